package com.example.game;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.activity.EmbeddedActivityShadow;
import com.cylanex.paysdk.activity.NoSandboxActivities;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.fragment.PwdLoginFragment;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in backend in-process and the example game started against it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EmbeddedActivityShadow.class, NoSandboxActivities.class})
public abstract class ExampleHost {
    protected BackendServer backend;

    /** The SDK's singletons; each test starts, as an app would, with none made yet. */
    private static final String[] SINGLETONS = {"com.cylanex.open.XTApiFactory", "com.cylanex.paysdk.bean.SdkDomain",
            "com.cylanex.paysdk.bean.model.LoginUserModel", "com.cylanex.paysdk.bean.model.LoginSubUserModel",
            "com.cylanex.paysdk.bean.model.OffLineModel", "com.cylanex.paysdk.bean.model.AntiAddictionModel",
            "com.cylanex.paysdk.bean.pay.XTPayModel", "com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager",
            "com.cylanex.paysdk.floatwindow.ShadowFloat"};

    @Before
    public void startBackend() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type
                        && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        backend = BackendServer.start(ExampleGameActivity.ACCESS_KEY);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the example game: setParams, init and startLogin run in its onCreate. */
    protected ExampleGameActivity startGame() {
        Intent intent = new Intent().putExtra(ExampleGameActivity.EXTRA_SERVER, backend.url());
        return Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
    }

    /** Switches the billing stand-in to paid: the one way to, and it lies among the tests. */
    protected void setPaid() {
        ReflectionHelpers.setField(backend, "paid", true);
    }

    /** Runs the main looper until the condition holds, letting the worker threads answer. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lets pending requests answer: runs the main looper for a short while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The view of that id name in the activity. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(ViewUtils.getId(activity, id));
    }

    /** The view of that id name under root. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(View root, String id) {
        return (T) root.findViewById(ViewUtils.getId(root.getContext(), id));
    }

    /** The text of the text view of that id name in the activity. */
    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The text of the text view of that id name under root. */
    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** The logged-in player, as the backend keeps him. */
    protected BackendServer.User user() {
        return backend.tokens.get(LoginUserModel.getInstance().getToken());
    }

    /** Creates and shows the activity that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected interface NetResult {
        void done(String result);
    }

    /** A request of the client with the login token, e.g. claiming a coupon or a gift. */
    protected static void post(String url, Object... keysValuesAndCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", LoginUserModel.getInstance().getToken());
        int n = keysValuesAndCallback.length;
        NetResult done = n % 2 == 1 ? (NetResult) keysValuesAndCallback[n - 1] : result -> { };
        for (int i = 0; i + 1 < n; i += 2) params.put((String) keysValuesAndCallback[i], (String) keysValuesAndCallback[i + 1]);
        HttpCom.POST(url, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                done.done(result);
            }

            @Override
            public void onFailure(String ex, String tag) {
                done.done("failed " + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "test");
        if (n % 2 == 0) settle();
    }

    /**
     * Starts the game and logs in as a person would: account "player1" / "pass1234" (real-named,
     * adult) on the account page (or, when it logged in before in the test, by auto login), then
     * enters the game with the sub-account offered. Returns the game once its log has "login 1 ...".
     */
    protected ExampleGameActivity loggedInGame() {
        BackendServer.User user = backend.findUser("player1");
        if (user == null) {
            user = backend.addUser("player1", "pass1234", "13800000000");
            user.realName = "张三";
            user.idCard = "110101199001011234";
        }
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        FragmentManager fragments = login.getFragmentManager();
        await(() -> fragments.findFragmentByTag("AutoLoginDialog") != null || (fragments.findFragmentByTag("LoginDialog") != null
                && fragments.findFragmentByTag("LoginDialog").getView() != null));
        if (fragments.findFragmentByTag("AutoLoginDialog") != null) {
            // Logged in before in this test: the saved token logs in after the 3 s auto-login bar.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } else {
            DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("LoginDialog");
            dialog.getView().findViewById(ViewUtils.getId(login, "xt_pwd_login")).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View pwdPage = null;
            for (Fragment each : dialog.getChildFragmentManager().getFragments()) {
                if (each instanceof PwdLoginFragment) pwdPage = each.getView();
            }
            ((EditText) pwdPage.findViewById(ViewUtils.getId(login, "xt_edit_account"))).setText("player1");
            ((EditText) pwdPage.findViewById(ViewUtils.getId(login, "xt_edit_password"))).setText("pass1234");
            pwdPage.findViewById(ViewUtils.getId(login, "xt_tv_login")).performClick();
        }
        await(() -> fragments.findFragmentByTag("SubAccountDialog") != null || hasLogin(game));
        if (!hasLogin(game)) {
            DialogFragment subs = (DialogFragment) fragments.findFragmentByTag("SubAccountDialog");
            await(() -> subs.getView() != null);
            // A person takes a moment to choose: the dialog's sub-account tips come up after 300 ms.
            settle();
            settle();
            subs.getView().findViewById(ViewUtils.getId(login, "xt_tv_submit")).performClick();
        }
        await(() -> hasLogin(game));
        return game;
    }

    private static boolean hasLogin(ExampleGameActivity game) {
        for (String line : game.log) {
            if (line.startsWith("login 1 ")) return true;
        }
        return false;
    }
}
