/*
 * Drives one game session through the QuickSDK plug-in classes, from a single activity. onCreate
 * first loads the host config, then registers the init, login, logout, pay and exit notifiers,
 * forwards onCreate to ActivityAdapter, and calls SdkAdapter.init last. Each later step starts
 * from a notifier: init success starts the login, and login success reports the role. The log,
 * user and screen fields are shared by every notifier through report. The buy, logout and exit
 * methods act as the game's buttons, and every lifecycle callback is passed on to ActivityAdapter
 * after super.
 */
package com.example.quickhost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.youchenshouyou.ActivityAdapter;
import com.quicksdk.apiadapter.youchenshouyou.PayAdapter;
import com.quicksdk.apiadapter.youchenshouyou.SdkAdapter;
import com.quicksdk.apiadapter.youchenshouyou.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The QuickSDK host's part, as a game activity: it loads the host config (the plug-in reads gameID,
 * gameName, secretKey and sdkAddress from it), registers notifiers that print what comes back, passes
 * its lifecycle on to the plug-in's ActivityAdapter, inits through SdkAdapter and, once init
 * succeeds, logs in through UserAdapter; after a login it reports the role. Its other methods stand
 * for the game's buttons: buy (PayAdapter.pay), logout and exit.
 */
public class QuickHostExample extends Activity {
    /** Path of the host config file (java.util.Properties); without it the app's assets are read. */
    public static final String EXTRA_CONFIG = "config";

    /** What came back through the notifiers, one line each. */
    public final List<String> log = new ArrayList<>();
    public UserInfo user;
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen must exist before loadConfig. A failed load calls report, which writes to
        // screen, so moving this line lower would throw a NullPointerException there.
        screen = new TextView(this);
        setContentView(screen);
        loadConfig(getIntent().getStringExtra(EXTRA_CONFIG));
        // QuickSDK calls this from the application's onCreate; this example has no Application of its own.
        ActivityAdapter.getInstance().onApplicationInit(getApplicationContext());
        QuickSDK quick = QuickSDK.getInstance();
        // All notifiers are registered before SdkAdapter.init at the end of onCreate, so they are
        // already in place when the SDK answers.
        quick.setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                report("init success");
                // Login runs only from init success, so a failed init reports its message and
                // never opens the login screen.
                UserAdapter.getInstance().login(QuickHostExample.this);
            }

            @Override
            public void onFailed(String message, String trace) {
                report("init failed " + message);
            }
        });
        quick.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
                report("login success uid=" + info.getUID() + " username=" + info.getUserName() + " token="
                        + info.getToken());
                user = info;
                // The role is reported again after each successful login, using a freshly built
                // GameRoleInfo.
                UserAdapter.getInstance().setGameRoleInfo(QuickHostExample.this, role(), false);
            }

            @Override
            public void onCancel() {
                report("login cancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                report("login failed " + message);
            }
        });
        quick.setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                report("logout success");
                // user is non-null only from a login success until a logout success. A login
                // cancel or failure leaves the previous value unchanged.
                user = null;
            }

            @Override
            public void onFailed(String message, String trace) {
                report("logout failed " + message);
            }
        });
        quick.setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                report("pay success order=" + sdkOrderID + " cpOrder=" + cpOrderID);
            }

            @Override
            public void onCancel(String cpOrderID) {
                report("pay cancel cpOrder=" + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                report("pay failed cpOrder=" + cpOrderID + " " + message);
            }
        });
        quick.setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                report("exit success");
                // Finishing the activity on exit success leads to onDestroy, which passes the
                // destroy on to ActivityAdapter.
                finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                report("exit failed " + message);
            }
        });
        // Lifecycle forwarding starts here, before init. onStart and onResume follow after
        // onCreate returns.
        ActivityAdapter.getInstance().onCreate(this);
        SdkAdapter.getInstance().init(this);
    }

    /**
     * A null path makes AppConfig read its own default source. Otherwise the file is read and then
     * closed by try-with-resources. An IOException is only reported, so onCreate still goes on to
     * init with whatever AppConfig already holds.
     */
    private void loadConfig(String path) {
        try {
            if (path == null) {
                AppConfig.getInstance().init(this);
                return;
            }
            try (InputStream in = new FileInputStream(path)) {
                AppConfig.getInstance().load(in);
            }
        } catch (IOException e) {
            report("config not loaded: " + e.getMessage());
        }
    }

    /** The game's role, reported after each login and handed to each payment. */
    public static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setVipLevel("1");
        role.setGameBalance("0");
        role.setProfession("战士");
        role.setGameRolePower("1000");
        return role;
    }

    /** The shop's buy button. */
    public void buy(String goods, double amount) {
        OrderInfo order = new OrderInfo();
        // The order id is "cp" followed by the current milliseconds, e.g. 1234 gives "cp1234". Two
        // buys in the same millisecond would share an id.
        order.setCpOrderID("cp" + System.currentTimeMillis());
        order.setGoodsName(goods);
        order.setGoodsDesc(goods);
        order.setAmount(amount);
        // The order is for exactly one item, so amount is the whole price charged.
        order.setCount(1);
        order.setExtrasParams("");
        // The cp order id is passed both as its own argument and inside the order, and role()
        // builds a new role object for each payment.
        PayAdapter.getInstance().pay(this, order.getCpOrderID(), "", order, role());
    }

    public void logout() {
        UserAdapter.getInstance().logout(this);
    }

    public void exit() {
        SdkAdapter.getInstance().exit(this);
    }

    /**
     * Each forwarded lifecycle method calls super first and then the adapter with the same
     * arguments.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityAdapter.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityAdapter.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityAdapter.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityAdapter.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityAdapter.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityAdapter.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityAdapter.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Every notifier line is appended to log, which callers search by prefix. The screen shows
     * only the latest line, and each line is also printed.
     */
    private void report(String line) {
        log.add(line);
        screen.setText(line);
        System.out.println("[quick host] " + line);
    }
}
