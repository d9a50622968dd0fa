package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating ball and the personal centre's account tab, from the example game after its login:
 * the ball opens MenuActivity, whose account tab runs the profile and its setting screens against
 * the stand-in backend.
 */
public class AccountCentreTest extends ExampleHost {
    private ExampleGameActivity game;
    private MenuActivity menu;

    @Before
    public void embeddedActivitiesRun() {
        // LocalActivityManager children: this framework build asks a system context that
        // Robolectric doesn't have whether an intent is an SDK sandbox one; with the flag off it
        // doesn't ask.
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                new com.android.sdksandbox.flags.FeatureFlagsImpl());
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
    }

    // TEMPORARY until ExampleHost.loggedInGame() exists.
    private ExampleGameActivity loggedInGame() {
        ExampleGameActivity game = startGame();
        BackendServer.User user = backend.addUser("player1", "abc123", "");
        String token = backend.login(user);
        LoginUserModel.getInstance().setToken(token);
        LoginUserModel.getInstance().setUsername("player1");
        LoginUserModel.getInstance().setNickname("player1");
        XTApiFactory.getInstance().startFloating();
        return game;
    }

    /** The user the SDK is signed in as, on the server. */
    private BackendServer.User user() {
        return backend.tokens.get(LoginUserModel.getInstance().getToken());
    }

    /** The floating ball's window, or null when it isn't shown. */
    private static View ball() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(ViewUtils.getId(root.getContext(), "yc_float_icon_iv")) != null) return root;
        }
        return null;
    }

    /** Taps the ball and waits for the account tab's profile. */
    private AccountActivity openAccount() {
        ball().performClick();
        menu = openNext(game);
        AccountActivity account = (AccountActivity) menu.getLocalActivityManager().getCurrentActivity();
        TextView username = view(account, "xt_tv_username");
        await(() -> username.getText().length() > 0);
        return account;
    }

    /** Clicks a row of the account tab and hands back the screen it opened in the tab. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openRow(AccountActivity account, String row) {
        click(account, row);
        return (T) account.localActivityManager.getCurrentActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(ViewUtils.getId(activity, id));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(View root, String id) {
        return (T) root.findViewById(ViewUtils.getId(root.getContext(), id));
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    private static void type(View root, String id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    /** The view of the dialog fragment shown in the activity under that tag. */
    private static View dialog(Activity activity, String tag) {
        settle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        return ((DialogFragment) fragment).getView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the toast says the text. */
    private static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    @Test
    public void ballShowsTheDotAndOpensTheCentreOnTheAccountTab() {
        game = loggedInGame();
        View ball = ball();
        assertNotNull("no floating ball after login", ball);
        // A new player has notices he hasn't read: the server's getRedBall lights the dot.
        await(() -> view(ball, "yc_floating_dot").getVisibility() == View.VISIBLE);

        AccountActivity account = openAccount();
        assertTrue(XTApiFactory.getInstance().isShowMenuActivity());
        assertTrue(view(menu, "xt_rl_menu_account").isSelected());
        assertEquals(user().username, ((TextView) view(account, "xt_tv_username")).getText().toString());

        click(menu, "xt_iv_menu_close");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ballHidesOnStopFloatingAndOnAShake() {
        // The device has an accelerometer; init (in the game's onCreate) starts listening to it.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ReflectionHelpers.setField(XTApiFactory.getInstance(), "shakeUtils", null);
        game = loggedInGame();
        assertNotNull(ball());

        XTApiFactory.getInstance().stopFloating();
        assertNull(ball());
        XTApiFactory.getInstance().startFloating();
        assertNotNull(ball());

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{8f, 9.8f, 1f}).setTimestamp(1).build());
        assertNotNull("a small move is no shake", ball());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{25f, 9.8f, 3f}).setTimestamp(2).build());
        assertNull(ball());
    }

    @Test
    public void profileShowsTheServersTotalsAndTheNicknameChanges() {
        game = loggedInGame();
        user().balance = 12.5;
        user().welfare = 30;
        AccountActivity account = openAccount();
        await(() -> "12.50".equals(((TextView) view(account, "xt_tv_overage")).getText().toString()));
        assertEquals("30", ((TextView) view(account, "xt_tv_fuli_count")).getText().toString());
        assertEquals("未绑定", ((TextView) view(account, "tv_bind_flag")).getText().toString());

        click(account, "xt_tv_nick_name");
        View dialog = dialog(account, "ChangeNickNameDialog");
        type(dialog, "xt_et_nickname", "   ");
        view(dialog, "xt_tv_submit").performClick();
        assertEquals("请输入昵称", toast());

        type(dialog, "xt_et_nickname", "勇者大人");
        assertEquals("8/12", ((TextView) view(dialog, "xt_tv_count")).getText().toString());
        view(dialog, "xt_tv_submit").performClick();
        awaitToast("昵称修改成功");
        assertEquals("勇者大人", user().nickname);
        assertEquals("勇者大人", ((TextView) view(account, "xt_tv_nick_name")).getText().toString());
        assertEquals("勇者大人", LoginUserModel.getInstance().getNickname());
    }
}
