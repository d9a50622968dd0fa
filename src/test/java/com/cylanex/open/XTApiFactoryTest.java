/*
 * Drives XTApiFactory's game-facing calls from the example game against a local backend. It checks
 * what reaches the game's log, the screen, the saved config and the backend's records. Helpers
 * find a showing dialog fragment by class, tap its views by resource name, and fill in the
 * real-name screen. Tests wait on log lines or dialog state with await, and use settle where they
 * must show that nothing happened. Result codes are read from log lines such as "exit -2" or
 * "login 2 ", so that log text is part of what is asserted.
 */
package com.cylanex.open;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.paysdk.activity.AuthenticationActivity;
import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.dialog.AuthenticationConfirmDialog;
import com.cylanex.paysdk.dialog.AuthenticationNonCompulsoryConfirmDialog;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.dialog.NoticeDialog;
import com.cylanex.paysdk.dialog.RefuseLoginDialog;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.GameApiEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's own XTApiFactory calls, from the example game against the stand-in server. */
public class XTApiFactoryTest extends ExampleHost {

    /** The showing dialog of that type on the activity, or null. */
    private static <T extends DialogFragment> T shown(Activity activity, Class<T> type) {
        // Returns the first fragment of the type whose dialog exists and is showing. A dismissed
        // fragment that is still attached is skipped, so a test can wait for the result to turn
        // null after a button closes the dialog.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static void click(Activity activity, DialogFragment dialog, String id) {
        // The id is looked up by its resource name at run time and searched in the dialog's
        // window, not the activity's. A missing dialog or view ends in a NullPointerException.
        dialog.getDialog().findViewById(ViewUtils.getId(activity, id)).performClick();
    }

    private static boolean logged(ExampleGameActivity game, String prefix) {
        for (String line : game.log) {
            // This is a prefix match because login lines carry more text after the code. The
            // trailing space in a prefix such as "login -2 " keeps it from matching a longer code
            // such as "login -20".
            if (line.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Types a name and ID number into the real-name screen and submits them. */
    private static void verify(AuthenticationActivity screen, String name, String idCard) {
        ((EditText) screen.findViewById(ViewUtils.getId(screen, "xt_et_real_name"))).setText(name);
        ((EditText) screen.findViewById(ViewUtils.getId(screen, "xt_et_id_card"))).setText(idCard);
        screen.findViewById(ViewUtils.getId(screen, "xt_tv_next")).performClick();
    }

    @Test
    public void exitDialogReportsConfirmAsMinus2AndCancelAsMinus3() {
        ExampleGameActivity game = startGame();
        game.exit();
        // The exit dialog is shown asynchronously, so the test waits before reading it.
        await(() -> shown(game, ConfirmDialog.class) != null);
        ConfirmDialog dialog = shown(game, ConfirmDialog.class);
        TextView content = dialog.getDialog().findViewById(ViewUtils.getId(game, "xt_tv_content"));
        assertEquals("是否退出游戏", content.getText().toString());
        click(game, dialog, "xt_tv_confirm_submit");
        // Waiting for the dialog to close as well means the second exit below finds its new
        // dialog, not this one.
        await(() -> game.log.contains("exit -2") && shown(game, ConfirmDialog.class) == null);

        game.exit();
        await(() -> shown(game, ConfirmDialog.class) != null);
        click(game, shown(game, ConfirmDialog.class), "xt_tv_confirm_cancel");
        await(() -> game.log.contains("exit -3") && shown(game, ConfirmDialog.class) == null);
    }

    @Test
    public void logoutClearsTheLoginAndAfterwardsOnlyToasts() {
        ExampleGameActivity game = loggedInGame();
        // The token is captured before logout so the backend can afterwards be checked for the
        // removed session.
        String token = LoginUserModel.getInstance().getToken();
        game.logout();
        await(() -> game.log.contains("exit -5"));
        assertTrue(TextUtils.isEmpty(LoginUserModel.getInstance().getToken()));
        assertFalse(backend.tokens.containsKey(token));

        // A second logout with no login only shows a toast. The unchanged log size proves the game
        // got no callback.
        int lines = game.log.size();
        game.logout();
        // Nothing is expected to happen here, so pending work is run instead of waiting on a
        // condition.
        settle();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(lines, game.log.size());
    }

    @Test
    public void logoutTheServerDoesNotAnswerReportsMinus6AndKeepsTheLogin() {
        ExampleGameActivity game = loggedInGame();
        // With the backend down the logout request fails. The game hears -6 and the saved main
        // token stays.
        backend.stop();
        game.logout();
        await(() -> game.log.contains("exit -6"));
        assertFalse(TextUtils.isEmpty(LoginUserModel.getInstance().getToken()));
    }

    @Test
    public void inGameReportsReachTheServerAndOnDestroyForgetsTheSubAccount() {
        ExampleGameActivity game = loggedInGame();
        BackendServer.User user = backend.findUser("player1");
        // The example game reports its role after the login.
        await(() -> user.extra.containsKey(GameApiEndpoints.ROLE));
        // The role map holds the sub-account's uid together with the role's name and level as
        // strings.
        Map<?, ?> role = (Map<?, ?>) user.extra.get(GameApiEndpoints.ROLE);
        assertEquals(LoginSubUserModel.getInstance().getUid(), role.get("uid"));
        assertEquals("勇者", role.get("rolename"));
        assertEquals("10", role.get("rolelevel"));

        // Anti-addiction reports 0 to the game for this account. Offline is seen as the backend
        // recording an offline time.
        XTApiFactory.getInstance().requestAntiAddiction();
        await(() -> game.log.contains("anti-addiction 0"));
        XTApiFactory.getInstance().offline();
        await(() -> user.extra.containsKey(GameApiEndpoints.OFFLINE_AT));

        ConfigUtils config = new ConfigUtils(game);
        assertEquals("player1", config.getString("user_name", ""));
        // onDestroy clears the sub-account token and the saved user name and password. It leaves
        // the main login token equal to the one the backend issued.
        XTApiFactory.getInstance().onDestroy(game);
        assertTrue(TextUtils.isEmpty(LoginSubUserModel.getInstance().getToken()));
        assertEquals("", config.getString("user_name", ""));
        assertEquals("", config.getString("password", ""));
        assertEquals(user.token, LoginUserModel.getInstance().getToken());
    }

    @Test
    public void aNoticeShowsOnlyWhenItHasALink() {
        ExampleGameActivity game = startGame();
        XTApiFactory.getInstance().initNotice(game);
        // With no notice link on the backend no dialog appears. settle is used rather than await,
        // since an absence has no moment to wait for.
        settle();
        assertNull(shown(game, NoticeDialog.class));

        // Giving the backend's notice a link makes the next initNotice show the dialog.
        backend.game.noticeHref = backend.url() + "/notice/1";
        XTApiFactory.getInstance().initNotice(game);
        await(() -> shown(game, NoticeDialog.class) != null);
        NoticeDialog dialog = shown(game, NoticeDialog.class);
        TextView title = dialog.getDialog().findViewById(ViewUtils.getId(game, "xt_tv_title"));
        assertEquals("开服公告", title.getText().toString());
        click(game, dialog, "xt_tv_confirm_submit");
        await(() -> shown(game, NoticeDialog.class) == null);
    }

    @Test
    public void compulsoryRealNameLeadsToTheVerifiedResult() {
        backend.addUser("player1", "pass1234", "13800000000");
        ExampleGameActivity game = loggedInGame();
        // Real-name status is switched to compulsory only after the login, so it is
        // initAuthentication that raises the confirm dialog.
        backend.game.idcardStatus = 1;
        XTApiFactory.getInstance().initAuthentication(game);
        await(() -> shown(game, AuthenticationConfirmDialog.class) != null);
        click(game, shown(game, AuthenticationConfirmDialog.class), "xt_tv_confirm_submit");

        // openNext picks up the activity that the confirm button started.
        AuthenticationActivity screen = openNext(game);
        verify(screen, "李四", "110101199003071234");
        // After a successful compulsory verification the game hears login code 2, the backend
        // stores the ID number and the screen shows its second step.
        await(() -> logged(game, "login 2 "));
        assertEquals("110101199003071234", backend.findUser("player1").idCard);
        assertEquals(View.VISIBLE, screen.findViewById(ViewUtils.getId(screen, "xt_authentication_two")).getVisibility());
    }

    @Test
    public void aMinorIsRefusedAndLoggedOut() {
        // An account without a real name: the login itself asks for one.
        backend.addUser("player1", "pass1234", "13800000000");
        ExampleGameActivity game = loggedInGame();
        await(() -> shown(game, AuthenticationNonCompulsoryConfirmDialog.class) != null);
        click(game, shown(game, AuthenticationNonCompulsoryConfirmDialog.class), "xt_tv_confirm_submit");

        AuthenticationActivity screen = openNext(game);
        screen.onBackPressed();
        // Back is ignored on this screen, which stays open until the form is submitted.
        assertFalse(screen.isFinishing());
        // The birth-date digits of this number fall in 2015, so the holder counts as a minor. The
        // login is refused with -2, the ID is not stored and the screen finishes.
        verify(screen, "王小明", "110101201501011234");
        await(() -> logged(game, "login -2 ") && shown(game, RefuseLoginDialog.class) != null);
        assertTrue(screen.isFinishing());
        assertEquals("", backend.findUser("player1").idCard);

        // Confirming the refusal logs the player out, and the game hears -5.
        click(game, shown(game, RefuseLoginDialog.class), "xt_tv_confirm_submit");
        await(() -> game.log.contains("exit -5"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deviceInfoComesFromTheHost() {
        ExampleGameActivity game = startGame();
        // Every host value is set before any getter runs, so each getter is checked against a
        // known source.
        Context context = game;
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("Acme One");
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15/AP3A/1:userdebug/test-keys");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setNetworkOperatorName("Android");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:1a:11:f0:c4:55");
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Editing this package info in place changes what the package manager reports for the
        // app's version.
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.versionCode = 234;
        info.versionName = "2.3.4";

        assertEquals("a1b2c3d4e5f60718", XTApiFactory.getIDFA(context));
        assertEquals("356938035643809", XTApiFactory.getIMEI(context));
        assertEquals("Acme", XTApiFactory.getBrand());
        assertEquals("Acme One", XTApiFactory.getModel());
        // The qualifiers give 360x640 dp at xhdpi, which is twice the baseline density, so the
        // screen is 720x1280 pixels.
        assertEquals("720x1280", XTApiFactory.getResolution(game));
        assertEquals(35, XTApiFactory.getSDK());
        assertEquals(Build.VERSION.RELEASE, XTApiFactory.getRelease());
        assertEquals(Build.DEVICE, XTApiFactory.getDevice());
        assertEquals(Build.BOARD, XTApiFactory.getBoard());
        assertEquals(Build.MANUFACTURER, XTApiFactory.getFacturer());
        assertEquals(Build.PRODUCT, XTApiFactory.getProduct());
        assertEquals(Build.SERIAL, XTApiFactory.getSerial());
        assertEquals("02:1a:11:f0:c4:55", XTApiFactory.getMAC(context));
        assertEquals(234, XTApiFactory.getVersionCode(context));
        assertEquals("2.3.4", XTApiFactory.getVersionName(context));
        // The fingerprint set above is a generic sdk build with test keys, and both emulator
        // checks are expected to flag it.
        assertTrue(XTApiFactory.isEmulator());
        assertTrue(XTApiFactory.isEmulator2(context));
    }
}
