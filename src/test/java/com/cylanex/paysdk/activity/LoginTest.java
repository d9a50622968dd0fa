/*
 * Tests covering each way the SDK lets a player into the game: password, SMS code, one-key
 * registration, password reset, sub-accounts, automatic login with a saved token, authorisation
 * from the companion app, and the refusals for a minor or a game that has not opened yet. Each
 * test sets up accounts on `backend`, starts the game, and operates the started login activity's
 * fragment dialogs through the helpers at the end. `click` idles the main looper after each tap so
 * posted work runs before the next step. Waits use `await`, and results are read from the game's
 * `log` lines and the backend's records.
 */
package com.cylanex.paysdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.dialog.AuthenticationNonCompulsoryConfirmDialog;
import com.cylanex.paysdk.dialog.AutoLoginDialog;
import com.cylanex.paysdk.dialog.ForgetPasswordDialog;
import com.cylanex.paysdk.dialog.LoginDialog;
import com.cylanex.paysdk.dialog.RefuseLoginDialog;
import com.cylanex.paysdk.dialog.SubAccountDialog;
import com.cylanex.paysdk.dialog.UnopenedServiceDialog;
import com.cylanex.paysdk.fragment.OneKeyRegisterFragment;
import com.cylanex.paysdk.fragment.PhoneLoginFragment;
import com.cylanex.paysdk.fragment.PwdLoginFragment;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every way into the game through TransparencyActivity's screens, against the stand-in backend. */
public class LoginTest extends ExampleHost {
    /**
     * The only number used for SMS codes and password resets; the backend files codes under it in
     * `smsCodes`.
     */
    private static final String MOBILE = "13900000001";

    @Test
    public void accountAndPasswordLoginEntersWithTheFirstSubAccount() {
        ExampleGameActivity game = loggedInGame();
        BackendServer.User user = backend.findUser("player1");
        // Passing `lastLine` as the assertion message shows the actual line whenever the prefix
        // does not match.
        assertTrue(lastLine(game), lastLine(game).startsWith("login 1 uid=" + game.user.getUid() + " nickname=xh"));
        // The game is given the sub-account's uid and a token of its own, not the account's uid or
        // token.
        assertFalse(game.user.getUid().equals(user.uid));
        assertFalse(game.user.getToken().isEmpty() || game.user.getToken().equals(user.token));
    }

    @Test
    public void type8888ForcesTheLoginDialogWhichOffersTheSavedAccount() {
        ExampleGameActivity game = loggedInGame();
        // Type 8888 brings the login dialog back even when a login was saved; the callback logs
        // the error code under "again".
        XTApiFactory.getInstance().startLogin(game, result -> game.log.add("again " + result.getmErrCode()), 8888);
        Activity login = openNext(game);
        assertNotNull(dialog(login, "LoginDialog"));
        View page = page(login, PwdLoginFragment.class);
        assertEquals("player1", text(page, "xt_edit_account"));
        click(page, "xt_rl_record_icon");
        // Tapping the record icon opens a popup listing saved accounts, and only player1 has
        // logged in before.
        PopupWindow records = shadowOf(login.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) records.getContentView().findViewById(id("list"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("player1", text(row, "tv_login_account"));
        type(page, "xt_edit_password", "pass1234");
        click(page, "xt_tv_login");
        enterWithChosenSubAccount(login);
        await(() -> game.log.contains("again 1"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        // The account has an empty phone number; only the password matters here.
        backend.addUser("player1", "pass1234", "");
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        View page = page(login, PwdLoginFragment.class);
        type(page, "xt_edit_account", "player1");
        type(page, "xt_edit_password", "pass9999");
        click(page, "xt_tv_login");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the login screen stays open and the game's log does not grow past its
        // one line.
        assertFalse(login.isFinishing());
        assertEquals(1, game.log.size());
    }

    @Test
    public void phoneLoginWithSmsCodeThenSettingAPassword() {
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        View page = page(login, PhoneLoginFragment.class);
        type(page, "xt_edit_phone", MOBILE);
        click(page, "xt_send_code");
        await(() -> backend.smsCodes.containsKey(MOBILE));
        // The code is read from the backend's record of sent codes, exactly what a player would
        // type from the SMS.
        type(page, "xt_edit_verification_code", backend.smsCodes.get(MOBILE));
        click(page, "xt_tv_login");
        // The phone permission prompt appears only after the login tap; once granted, the
        // password-setting dialog follows.
        allowPhonePermission(login);
        View setting = dialog(login, "SettingPasswordDialog").getView();
        type(setting, "xt_et_again_new_password", "phone123");
        click(setting, "xt_tv_submit");
        enterWithChosenSubAccount(login);
        await(() -> lastLine(game).startsWith("login 1 "));
        // The account created for the phone is keyed by the number and now has the password just
        // set.
        assertEquals("phone123", backend.findUser(MOBILE).password);
    }

    @Test
    public void oneKeyRegisterThenLogsIn() {
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        // Permission is granted first, then the one-key register button is tapped and the account
        // name it fills in is awaited.
        allowPhonePermission(login);
        LoginDialog loginDialog = (LoginDialog) dialog(login, "LoginDialog");
        click(loginDialog.getView(), "xt_one_key_register");
        View page = page(login, OneKeyRegisterFragment.class);
        await(() -> !text(page, "xt_edit_account").isEmpty());
        String username = text(page, "xt_edit_account");
        type(page, "xt_edit_password", "reg12345");
        click(page, "xt_tv_register");
        enterWithChosenSubAccount(login);
        await(() -> lastLine(game).startsWith("login 1 "));
        assertEquals("reg12345", backend.findUser(username).password);
    }

    @Test
    public void forgotPasswordSetsANewOneToLogInWith() {
        backend.addUser("player1", "pass1234", MOBILE);
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        View page = page(login, PwdLoginFragment.class);
        click(page, "xt_forget_password");
        View verify = dialog(login, "VerificationCodeDialog").getView();
        type(verify, "xt_et_account", MOBILE);
        // The phone is shown masked, keeping the first three and last four digits: 13900000001
        // becomes 139****0001.
        assertTrue(text(verify, "xt_tv_phone").contains("139****0001"));
        click(verify, "xt_tv_send");
        await(() -> backend.smsCodes.containsKey(MOBILE));
        type(verify, "xt_et_code", backend.smsCodes.get(MOBILE));
        click(verify, "xt_tv_next");
        // Found by type rather than by tag because the reset dialog may share a tag with other
        // dialogs.
        View reset = dialog(login.getFragmentManager(), ForgetPasswordDialog.class).getView();
        type(reset, "xt_et_new_password", "newpass1");
        type(reset, "xt_et_again_new_password", "newpass1");
        click(reset, "xt_tv_submit");
        await(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The login page behind the dialogs is reused to prove the new password works.
        type(page, "xt_edit_account", "player1");
        type(page, "xt_edit_password", "newpass1");
        click(page, "xt_tv_login");
        enterWithChosenSubAccount(login);
        await(() -> lastLine(game).startsWith("login 1 "));
    }

    @Test
    public void subAccountsAreAddedChosenAndTheirTipsClosed() {
        ExampleGameActivity game = loggedInGame();
        // The popup shown by the earlier login is recorded, so the wait below notices when a new
        // tips popup appears.
        PopupWindow earlierTips = shadowOf(game.getApplication()).getLatestPopupWindow();
        XTApiFactory.getInstance().startLogin(game, null, 8888);
        Activity login = openNext(game);
        View page = page(login, PwdLoginFragment.class);
        type(page, "xt_edit_password", "pass1234");
        click(page, "xt_tv_login");
        SubAccountDialog subs = dialog(login.getFragmentManager(), SubAccountDialog.class);
        await(() -> shadowOf(login.getApplication()).getLatestPopupWindow() != earlierTips);
        PopupWindow tips = shadowOf(login.getApplication()).getLatestPopupWindow();
        click(tips.getContentView(), "xt_iv_close");
        // Closing the tips is written to the user's extra map on the backend, so they are not
        // shown again.
        await(() -> Boolean.TRUE.equals(backend.findUser("player1").extra.get("login.tipsSeen")));
        click(subs.getView(), "xt_tv_add_account");
        View add = dialog(login, "AddSubAccountDialog").getView();
        type(add, "xt_et_nickname", "second");
        // The counter reports the nickname's length against the limit: "second" has 6 characters,
        // giving 6/12.
        assertEquals("6/12", text(add, "xt_tv_count"));
        click(add, "xt_tv_submit");
        // Submitting dismisses the sub-account dialog; a fresh one is then looked up instead of
        // reusing the old reference.
        await(() -> subs.isRemoving() || subs.isDetached() || subs.getDialog() == null);
        SubAccountDialog again = dialog(login.getFragmentManager(), SubAccountDialog.class);
        ListView list = (ListView) again.getView().findViewById(id("xt_list_view"));
        await(() -> list.getAdapter().getCount() == 2);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("second", text(second, "xt_tv_small_account"));
        // Selecting the second row and submitting makes the new sub-account the one the game logs
        // in with.
        second.findViewById(id("xt_root_layout")).performClick();
        click(again.getView(), "xt_tv_submit");
        await(() -> lastLine(game).contains("nickname=second "));
    }

    @Test
    public void nextStartLogsInAutomaticallyWithTheSavedToken() {
        // The first login saves a token, which the second start below reuses.
        loggedInGame();
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        assertNotNull(dialog(login.getFragmentManager(), AutoLoginDialog.class));
        // Advances the main looper by three seconds so the auto-login dialog's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        enterWithChosenSubAccount(login);
        await(() -> lastLine(game).startsWith("login 1 "));
    }

    @Test
    public void anExpiredSavedTokenLeadsBackToTheLoginDialog() {
        loggedInGame();
        // Invalidates every token on the backend, so the saved token is rejected when it is
        // checked.
        backend.tokens.clear();
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> find(login.getFragmentManager(), LoginDialog.class) != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.log.size());
    }

    @Test
    public void theCompanionAppsAuthorisationLogsIn() {
        BackendServer.User user = backend.addUser("player1", "pass1234", "");
        // The token comes from the backend directly, as the companion app would hold one.
        String token = backend.login(user);
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        dialog(login, "LoginDialog");
        // The broadcast carries code 200 and the account's token and name; the login screen takes
        // it up as an authorisation.
        login.sendBroadcast(new Intent("com.youcsy.gameapp.authorization").putExtra("code", 200)
                .putExtra("token", token).putExtra("username", "player1").putExtra("app_pkg", "com.youcsy.gameapp"));
        enterWithChosenSubAccount(login);
        await(() -> lastLine(game).startsWith("login 1 "));
    }

    @Test
    public void anAccountWithoutRealNameEntersAndIsAskedForIt() {
        backend.addUser("player1", "pass1234", "");
        // With no real name or ID card on file the player still gets in and is then asked to
        // provide them.
        ExampleGameActivity game = enter("player1", "pass1234");
        await(() -> lastLine(game).startsWith("login 1 "));
        settle();
        // The request appears on the game's own fragment manager, after the login screen has
        // closed.
        assertNotNull(dialog(game.getFragmentManager(), AuthenticationNonCompulsoryConfirmDialog.class));
    }

    @Test
    public void aMinorIsRefused() {
        BackendServer.User user = backend.addUser("player1", "pass1234", "");
        user.realName = "李四";
        // The ID card's birth-date digits read 20200101, which makes the holder a minor; a refusal
        // dialog appears on the game.
        user.idCard = "11010120200101123X";
        ExampleGameActivity game = enter("player1", "pass1234");
        assertNotNull(dialog(game.getFragmentManager(), RefuseLoginDialog.class));
        assertEquals(1, game.log.size());
    }

    @Test
    public void aGameNotOpenYetShowsWhenItOpens() {
        BackendServer.User user = backend.addUser("player1", "pass1234", "");
        user.realName = "张三";
        // Birth date 19900101, an adult, so the only thing that stops this login is the opening
        // time.
        user.idCard = "110101199001011234";
        // The opening time is in seconds, one day (86400 s) ahead of now.
        backend.openTime = System.currentTimeMillis() / 1000 + 86400;
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        View page = page(login, PwdLoginFragment.class);
        type(page, "xt_edit_account", "player1");
        type(page, "xt_edit_password", "pass1234");
        click(page, "xt_tv_login");
        SubAccountDialog subs = dialog(login.getFragmentManager(), SubAccountDialog.class);
        enterWithChosenSubAccount(login);
        // The not-open dialog is a child of the sub-account dialog, so it is searched for in that
        // dialog's child fragments.
        View notOpen = dialog(subs.getChildFragmentManager(), UnopenedServiceDialog.class).getView();
        // The expected text multiplies the seconds by 1000 for Date and formats them in the
        // device's default time zone.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(backend.openTime * 1000)), text(notOpen, "xt_tv_time"));
        assertEquals("游戏暂未开服，敬请期待", text(notOpen, "xt_tv_content"));
        assertEquals(1, game.log.size());
    }

    /** Logs in on the account page and enters with the sub-account offered; hands back the game. */
    private ExampleGameActivity enter(String username, String password) {
        // The shared path for tests whose account is already on the backend: start the game, log
        // in by password, enter.
        ExampleGameActivity game = startGame();
        Activity login = openNext(game);
        View page = page(login, PwdLoginFragment.class);
        type(page, "xt_edit_account", username);
        type(page, "xt_edit_password", password);
        click(page, "xt_tv_login");
        enterWithChosenSubAccount(login);
        return game;
    }

    /**
     * Returns an empty string when the log is empty, so prefix checks fail instead of throwing.
     */
    private static String lastLine(ExampleGameActivity game) {
        return game.log.isEmpty() ? "" : game.log.get(game.log.size() - 1);
    }

    /** The sub-account dialog that follows a login: enters with the sub-account it has selected. */
    private void enterWithChosenSubAccount(Activity login) {
        // The sub-account dialog is looked up by tag and submitted only after its list has at
        // least one row.
        View subs = dialog(login, "SubAccountDialog").getView();
        await(() -> ((ListView) subs.findViewById(id("xt_list_view"))).getAdapter().getCount() > 0);
        settle();
        settle();
        click(subs, "xt_tv_submit");
    }

    /** Answers the system's permission prompt with "allow" when the screen asked for one. */
    private static void allowPhonePermission(Activity activity) {
        // Idles first so any permission request the screen posted has been made before it is
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A result is delivered only if a request was recorded, and it reuses that request's code
        // so the screen accepts it.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        FragmentManager fragments = activity.getFragmentManager();
        // Waits for the tagged fragment and for its view; the cast assumes the tag belongs to a
        // DialogFragment.
        await(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    /** The shown dialog of that type among the fragments (several dialogs share one tag). */
    private static <T extends DialogFragment> T dialog(FragmentManager fragments, Class<T> type) {
        // Waits until a fragment of that type exists and has a view, then looks it up once more to
        // return it.
        await(() -> find(fragments, type) != null && find(fragments, type).getView() != null);
        return find(fragments, type);
    }

    /**
     * Returns the first fragment of the type in the manager's list order, or null when there is
     * none.
     */
    private static <T extends DialogFragment> T find(FragmentManager fragments, Class<T> type) {
        for (Fragment each : fragments.getFragments()) {
            if (type.isInstance(each)) return type.cast(each);
        }
        return null;
    }

    /** The login dialog's page of that type, after choosing its tab when it is hidden. */
    private static View page(Activity login, Class<? extends Fragment> type) {
        // Only the password and phone pages have tab buttons; other page types are returned as
        // found, hidden or not.
        LoginDialog loginDialog = (LoginDialog) dialog(login, "LoginDialog");
        for (Fragment each : loginDialog.getChildFragmentManager().getFragments()) {
            if (type.isInstance(each)) {
                if (each.isHidden() && type == PwdLoginFragment.class) click(loginDialog.getView(), "xt_pwd_login");
                if (each.isHidden() && type == PhoneLoginFragment.class) click(loginDialog.getView(), "xt_phone_login");
                shadowOf(Looper.getMainLooper()).idle();
                return each.getView();
            }
        }
        // Fails the test when the login dialog has no page of the requested type.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Resolves ids against the application, so a single lookup serves activities, dialogs and
     * popups alike.
     */
    private static int id(String name) {
        return ViewUtils.getId(org.robolectric.RuntimeEnvironment.getApplication(), name);
    }

    /**
     * Idles the main looper after the click so the handlers it posted run before the test
     * continues.
     */
    private static void click(View root, String name) {
        root.findViewById(id(name)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the text, with no idle, because typing posts nothing the following steps wait on.
     */
    private static void type(View root, String name, String text) {
        ((EditText) root.findViewById(id(name))).setText(text);
    }
}
