package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cylanex.open.OrderInfo;
import com.cylanex.open.UpdateRoleInfo;
import com.cylanex.open.XTApiFactory;
import com.cylanex.open.XTUserResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: a short example game that calls the SDK as a game would. It sets the params (the
 * backend's address comes in the intent), inits, and starts the login; after a login it reports the
 * role and shows the floating ball. Its other methods stand for the game's buttons.
 */
public class ExampleGameActivity extends Activity {
    public static final String EXTRA_SERVER = "server";
    public static final String ACCESS_KEY = "example-access-key";
    public static final String GAME_ID = "100";

    /** What came back from the SDK, one line each. */
    public final List<String> log = new ArrayList<>();
    public XTUserResult user;
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        setContentView(screen);
        XTApiFactory sdk = XTApiFactory.getInstance();
        sdk.setParams("1", "example", GAME_ID, "示例游戏", ACCESS_KEY, getIntent().getStringExtra(EXTRA_SERVER));
        sdk.setExitCallback(result -> report("exit " + result.mResultCode));
        sdk.initExitFromPersonInfoParams(result -> report("person centre exit " + result.mResultCode));
        sdk.initSwitchSmallCallback(result -> report("switch sub-account " + result.mResultCode));
        sdk.initAnnounceTimeCallBack(msg -> report("anti-addiction " + msg));
        sdk.init(this, result -> {
            report("init " + result.mInitErrCode);
            sdk.startLogin(this, this::onLogin);
        });
    }

    private void onLogin(XTUserResult result) {
        report("login " + result.getmErrCode() + " uid=" + result.getUid() + " nickname=" + result.getNickname()
                + " token=" + result.getToken());
        if (result.getmErrCode() != 1) return;
        user = result;
        XTApiFactory.getInstance().setUserPlayInfo(role(), this);
        XTApiFactory.getInstance().startFloating();
    }

    /** The game's role, reported after each login. */
    public static UpdateRoleInfo role() {
        UpdateRoleInfo role = new UpdateRoleInfo();
        role.setServerid("1");
        role.setServername("一区");
        role.setRoleid("r1");
        role.setRolename("勇者");
        role.setRolelevel("10");
        role.setRoleviplevel("1");
        role.setRoleprofession("战士");
        role.setCombat("1000");
        role.setRolegold("0");
        role.setRolediamond("0");
        role.setReincarnationlevel("0");
        role.setExtend("");
        return role;
    }

    /** The shop's buy button. */
    public void buy(String product, double price) {
        OrderInfo order = new OrderInfo();
        order.setCpNumber("cp" + System.currentTimeMillis());
        order.setGameID(GAME_ID);
        order.setGameName("示例游戏");
        order.setGameServerId("1");
        order.setGameServerName("一区");
        order.setGameUserId("r1");
        order.setGameUserName("勇者");
        order.setProductName(product);
        order.setProductDesc(product);
        order.setProductPrice(price);
        XTApiFactory.getInstance().startPay(this, order, msg -> report("pay " + msg));
    }

    public void logout() {
        XTApiFactory.getInstance().loginout(this);
    }

    public void exit() {
        XTApiFactory.getInstance().exitDialog(this);
    }

    private void report(String line) {
        log.add(line);
        screen.setText(line);
        System.out.println("[example game] " + line);
    }
}
