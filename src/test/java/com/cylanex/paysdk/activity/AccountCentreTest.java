/*
 * Exercises the floating ball and the personal centre's account tab through the real views. The
 * example game is logged in against a local backend, and each test reads and edits that backend's
 * records directly. openAccount taps the ball, keeps the opened MenuActivity in a field and
 * returns the account tab's embedded activity once the profile has loaded. Rows then open further
 * screens inside that tab; their pages are swapped fragments that step waits for. Views are found
 * by resource name and dialogs by tag or class after settle. Each server round trip is awaited
 * through the toast, label or backend field it changes, and sendCode clears the previous SMS code
 * and toast first.
 */
package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.dialog.DeleteTrumpetVerificationDialog;
import com.cylanex.paysdk.fragment.BindPhoneFirstFragment;
import com.cylanex.paysdk.fragment.BindPhoneFourFragment;
import com.cylanex.paysdk.fragment.BindPhoneThreeFragment;
import com.cylanex.paysdk.fragment.BindPhoneTwoFragment;
import com.cylanex.paysdk.fragment.SetLevel2PwdFirstFragment;
import com.cylanex.paysdk.fragment.SetLevel2PwdFourFragment;
import com.cylanex.paysdk.fragment.SetLevel2PwdTwoFragment;
import com.cylanex.paysdk.fragment.VerifiedFirstFragment;
import com.cylanex.paysdk.fragment.VerifiedTwoFragment;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.Supplier;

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
    /**
     * Each test sets game. menu is filled by openAccount and later serves as the host for activity
     * results and lifecycle calls.
     */
    private ExampleGameActivity game;
    private MenuActivity menu;

    /** The user the SDK is signed in as, on the server. */
    /** The floating ball's window, or null when it isn't shown. */
    private static View ball() {
        // Scans every window root that the window manager knows for the ball's icon. This finds
        // the ball even though it lives in its own window, not in the activity.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(ViewUtils.getId(root.getContext(), "yc_float_icon_iv")) != null) return root;
        }
        return null;
    }

    /** Taps the ball and waits for the account tab's profile. */
    private AccountActivity openAccount() {
        // Fails with a NullPointerException if the ball is not showing.
        ball().performClick();
        menu = openNext(game);
        // The account tab runs as a child activity in the menu's local activity manager.
        AccountActivity account = (AccountActivity) menu.getLocalActivityManager().getCurrentActivity();
        TextView username = view(account, "xt_tv_username");
        // The user name is filled in only when the profile reply arrives, so non-empty text marks
        // the tab as loaded.
        await(() -> username.getText().length() > 0);
        return account;
    }

    /** Clicks a row of the account tab and hands back the screen it opened in the tab. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openRow(AccountActivity account, String row) {
        click(account, row);
        // The cast is unchecked, so a wrong type parameter surfaces as a ClassCastException at the
        // caller's assignment.
        return (T) account.localActivityManager.getCurrentActivity();
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    private static void type(View root, String id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    /** The view of the dialog fragment shown in the activity under that tag. */
    private static View dialog(Activity activity, String tag) {
        // Settling first lets a pending fragment transaction commit; otherwise the tag lookup
        // could miss a dialog that was just shown.
        settle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        return ((DialogFragment) fragment).getView();
    }


    /** The dialog fragment of that class shown in the activity. */
    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialogOf(Activity activity, Class<T> type) {
        settle();
        T found = null;
        for (Fragment each : activity.getFragmentManager().getFragments()) {
            // The last match in the manager's list is kept, so with several instances of the class
            // the most recently added one is returned.
            if (type.isInstance(each)) found = (T) each;
        }
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /** Waits for the fragment in the frame of that id to be of the type, and hands back its view. */
    private static View step(Activity activity, android.app.FragmentManager fragments, String frame, Class<?> type) {
        // The fragment is read again on every poll, because each page change replaces the fragment
        // in the frame.
        Supplier<Fragment> current = () -> fragments.findFragmentById(ViewUtils.getId(activity, frame));
        // The view is required too, since a fragment can be attached before its view is created.
        await(() -> type.isInstance(current.get()) && current.get().getView() != null);
        return current.get().getView();
    }

    /** Asks for an SMS code for the number and hands back the code the server sent. */
    private String sendCode(View page, String phoneId, String phone) {
        // Removing the old code ensures the returned value comes from this request. A null return
        // means the backend sent no code.
        backend.smsCodes.remove(phone);
        // Resetting the toast keeps awaitToast from matching the same text left behind by an
        // earlier send.
        ShadowToast.reset();
        type(page, phoneId, phone);
        view(page, "xt_tv_send").performClick();
        // The page's own reply must be handled too, or its toast may land after a later step's.
        awaitToast("发送验证成功");
        return backend.smsCodes.get(phone);
    }

    private static void writePng(OutputStream out, int color) throws Exception {
        // Builds a 40x40 bitmap filled with one colour. PNG is lossless, so the quality argument
        // of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed here, so callers pass in a fresh one.
        out.close();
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
        // isShowMenuActivity reports true while the centre is open, and the account tab is the
        // selected one.
        assertTrue(XTApiFactory.getInstance().isShowMenuActivity());
        assertTrue(view(menu, "xt_rl_menu_account").isSelected());
        assertEquals(user().username, ((TextView) view(account, "xt_tv_username")).getText().toString());
        // A pause without a stop, e.g. a permission prompt, hides the head row only until the resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(menu);
        assertEquals(View.GONE, view(account, "xt_head_icon_rl").getVisibility());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(menu);
        assertEquals(View.VISIBLE, view(account, "xt_head_icon_rl").getVisibility());

        // The close button finishes the menu.
        click(menu, "xt_iv_menu_close");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ballHidesOnStopFloatingAndOnAShake() {
        // The device has an accelerometer; init (in the game's onCreate) starts listening to it.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // The sensor must be registered before the game starts, since the listening starts in the
        // game's onCreate.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        game = loggedInGame();
        assertNotNull(ball());

        // stopFloating removes the ball's window and startFloating puts it back.
        XTApiFactory.getInstance().stopFloating();
        assertNull(ball());
        XTApiFactory.getInstance().startFloating();
        assertNotNull(ball());

        // The events carry distinct timestamps. The first, with x at 8, is expected to stay below
        // a shake; the second, with x at 25, is expected to count as one and hide the ball.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{8f, 9.8f, 1f}).setTimestamp(1).build());
        assertNotNull("a small move is no shake", ball());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{25f, 9.8f, 3f}).setTimestamp(2).build());
        assertNull(ball());

        // The game's onDestroy stops the listening.
        XTApiFactory.getInstance().onDestroy(game);
        // onDestroy unregisters the listener and leaves the sensor manager with none.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void profileShowsTheServersTotalsAndTheNicknameChanges() {
        game = loggedInGame();
        // The backend totals are set before the profile loads. The balance of 12.5 is shown with
        // two decimals as "12.50".
        user().balance = 12.5;
        user().welfare = 30;
        AccountActivity account = openAccount();
        await(() -> "12.50".equals(((TextView) view(account, "xt_tv_overage")).getText().toString()));
        assertEquals("30", ((TextView) view(account, "xt_tv_fuli_count")).getText().toString());
        assertEquals("已绑定", ((TextView) view(account, "tv_bind_flag")).getText().toString());

        click(account, "xt_tv_nick_name");
        View dialog = dialog(account, "ChangeNickNameDialog");
        // A name of only spaces is rejected without a request, so the toast can be read at once.
        type(dialog, "xt_et_nickname", "   ");
        view(dialog, "xt_tv_submit").performClick();
        assertEquals("请输入昵称", toast());

        type(dialog, "xt_et_nickname", "勇者大人");
        // The counter reads 8/12 for four characters, so each of these characters counts as two
        // against a limit of 12.
        assertEquals("8/12", ((TextView) view(dialog, "xt_tv_count")).getText().toString());
        view(dialog, "xt_tv_submit").performClick();
        // A success updates the backend, the profile label and the shared login model.
        awaitToast("昵称修改成功");
        assertEquals("勇者大人", user().nickname);
        assertEquals("勇者大人", ((TextView) view(account, "xt_tv_nick_name")).getText().toString());
        assertEquals("勇者大人", LoginUserModel.getInstance().getNickname());
    }

    @Test
    public void portraitGoesFromTheAlbumThroughTheOssBucketToTheProfile() throws Exception {
        game = loggedInGame();
        BackendServer.User me = user();
        AccountActivity account = openAccount();
        // The permissions are granted first so that the photo sheet's options can start their
        // activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(account, "xt_iv_head_icon");
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // Picking the album closes the sheet and starts ACTION_PICK for a result.
        view(sheet.getContentView(), "xiangce").performClick();
        assertFalse(sheet.isShowing());

        // The album answers with a picture; the crop screen writes its square where it is told.
        ShadowActivity host = shadowOf(menu);
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(menu.getFilesDir(), "album.png");
        writePng(new FileOutputStream(picture), 0xFF3366CC);
        // Handing the picked file back makes the menu start the crop activity, again for a result.
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = host.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // (the file behind the content Uri; Robolectric can't open a provider's file descriptor here)
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output Uri is mapped by its last path segment to a file under the app's
        // external pictures directory. The picture is written there before the crop result is
        // delivered with no data.
        File cropped = new File(menu.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        writePng(new FileOutputStream(cropped), 0xFF3366CC);
        host.receiveResult(crop, Activity.RESULT_OK, null);

        // The upload and the profile update run asynchronously, and the portrait URL appears on
        // the backend when both finish.
        await(() -> !me.portrait.isEmpty());
        // http://<bucket>.<endpoint host>/image/yyyyMMdd/<uuid>.jpg, and the bucket holds the picture.
        assertTrue(me.portrait, me.portrait.matches("http://\\w[\\w-]*\\.127\\.0\\.0\\.1:\\d+/image/\\d{8}/[\\w-]+\\.jpg"));
        URL portrait = new URL(me.portrait);
        // The bucket is the host up to its first dot; for example, host "pics.127.0.0.1" gives
        // "pics". The object is then fetched path-style from the backend as "/pics" followed by
        // the URL path.
        String bucket = portrait.getHost().substring(0, portrait.getHost().indexOf('.'));
        HttpURLConnection get = (HttpURLConnection) new URL(backend.url() + "/" + bucket + portrait.getPath()).openConnection();
        assertEquals(200, get.getResponseCode());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (InputStream in = get.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) stored.write(b);
        }
        // ISO-8859-1 maps each byte to the char of the same value, so the first four bytes read as
        // the PNG signature 0x89 'P' 'N' 'G'. This shows the bucket holds the uploaded picture.
        assertEquals("\u0089PNG", new String(stored.toByteArray(), 0, 4, "ISO-8859-1"));
    }

    @Test
    public void switchAccountLogsOutReportsMinusFiveAndLogsInAgain() {
        game = loggedInGame();
        // The token is kept so the backend can be checked for the ended session.
        String token = LoginUserModel.getInstance().getToken();
        AccountActivity account = openAccount();
        click(account, "xt_iv_change_sub_account");
        ConfirmDialog confirm = dialogOf(account, ConfirmDialog.class);
        view(confirm.getView(), "xt_tv_confirm_submit").performClick();

        // Confirming the switch logs out on the backend, reports -5 to the game, removes the ball
        // and finishes the tab.
        await(() -> game.log.contains("person centre exit -5"));
        assertNull("logged out on the server", backend.tokens.get(token));
        assertNull(ball());
        assertTrue(account.isFinishing());
        // Login then starts again through TransparencyActivity, with type 8888 in its intent.
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(TransparencyActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(8888, login.getIntExtra("type", 0));
    }

    @Test
    public void changePasswordChecksTheFieldsThenLogsOut() {
        game = loggedInGame();
        BackendServer.User me = user();
        AccountActivity account = openAccount();
        ChangePwdActivity screen = openRow(account, "xt_rl_update_password");
        // Opening a row shows the tab's shared frame, which hosts the setting screens.
        assertEquals(View.VISIBLE, AccountActivity.frameLayout_account_group.getVisibility());

        // With every field empty, the first check that fails is the old password.
        click(screen, "xt_commit_change");
        assertEquals("请输入原密码", toast());
        type(screen.getWindow().getDecorView(), "xt_old_pwd", "pass1234");
        type(screen.getWindow().getDecorView(), "xt_new_pwd", "abc12345");
        type(screen.getWindow().getDecorView(), "xt_re_new_pwd", "abc12346");
        // Differing new passwords are rejected locally, so the toast is read without waiting.
        click(screen, "xt_commit_change");
        assertEquals("两次输入的新密码不一致", toast());
        type(screen.getWindow().getDecorView(), "xt_re_new_pwd", "abc12345");
        // A wrong old password goes to the backend, which refuses it and leaves the stored
        // password unchanged.
        type(screen.getWindow().getDecorView(), "xt_old_pwd", "wrong999");
        click(screen, "xt_commit_change");
        awaitToast("修改密码失败:原密码错误");
        assertEquals("pass1234", me.password);

        type(screen.getWindow().getDecorView(), "xt_old_pwd", "pass1234");
        click(screen, "xt_commit_change");
        // A successful change logs out the same way as switching account, and the game hears -5.
        await(() -> game.log.contains("person centre exit -5"));
        assertEquals("abc12345", me.password);
        // The conditional covers a user with no recorded token; in either case no live session may
        // remain.
        assertNull("no session left", me.token == null ? null : backend.tokens.get(me.token));
        assertNull(ball());
        // valueOf turns a null token into "null" and replace drops that text, so both null and
        // empty compare equal to "".
        assertEquals("", String.valueOf(LoginUserModel.getInstance().getToken()).replace("null", ""));
    }

    @Test
    public void bindAPhoneThenChangeIt() {
        // The account is created without a phone but with a real name, so the phone row starts as
        // unbound.
        BackendServer.User me = backend.addUser("player1", "pass1234", "");
        me.realName = "张三";
        me.idCard = "110101199001011234";
        game = loggedInGame();
        AccountActivity account = openAccount();
        assertEquals("未绑定", ((TextView) view(account, "tv_bind_flag")).getText().toString());
        BindPhoneActivity bind = openRow(account, "xt_rl_binding_phone");
        View first = step(bind, bind.getFragmentManager(), "frameLayout_bind_phone", BindPhoneFirstFragment.class);
        view(first, "xt_tv_next").performClick();
        assertEquals("请输入手机号", toast());
        // The phone number is checked before the code.
        String code = sendCode(first, "xt_et_account", "13900001111");
        view(first, "xt_tv_next").performClick();
        assertEquals("请输入验证码", toast());
        // Picks whichever of two codes differs from the real one, so this attempt is always wrong.
        type(first, "xt_et_code", code.equals("111111") ? "222222" : "111111");
        view(first, "xt_tv_next").performClick();
        awaitToast("验证码错误");
        // The failed attempt leaves the backend's mobile empty.
        assertEquals("", me.mobile);
        type(first, "xt_et_code", code);
        view(first, "xt_tv_next").performClick();
        awaitToast("绑定成功");
        assertEquals("13900001111", me.mobile);
        await(() -> "已绑定".equals(((TextView) view(account, "tv_bind_flag")).getText().toString()));

        // Changing it: the bound number is verified first, then the new one.
        bind = openRow(account, "xt_rl_binding_phone");
        // With a number bound, the same row opens on the second page, which shows that number.
        View two = step(bind, bind.getFragmentManager(), "frameLayout_bind_phone", BindPhoneTwoFragment.class);
        assertEquals("已绑定手机号:13900001111", ((TextView) view(two, "xt_tv_bind_mobile")).getText().toString());
        view(two, "xt_tv_update_bind_phone").performClick();
        View three = step(bind, bind.getFragmentManager(), "frameLayout_bind_phone", BindPhoneThreeFragment.class);
        type(three, "xt_et_code", sendCode(three, "xt_et_phone", "13900001111"));
        view(three, "xt_tv_submit").performClick();
        // The fourth page is hosted by the third page's child fragment manager, in a frame of the
        // same id name, so the lookup goes through that fragment.
        BindPhoneThreeFragment threeFragment = (BindPhoneThreeFragment) bind.getFragmentManager().findFragmentById(ViewUtils.getId(bind, "frameLayout_bind_phone"));
        View four = step(bind, threeFragment.getChildFragmentManager(), "frameLayout_bind_phone", BindPhoneFourFragment.class);
        type(four, "xt_et_code", sendCode(four, "xt_et_phone", "13900002222"));
        view(four, "xt_tv_submit").performClick();
        awaitToast("换绑成功");
        assertEquals("13900002222", me.mobile);
    }

    @Test
    public void setThePayPasswordAfterTheSmsCheck() {
        game = loggedInGame();
        BackendServer.User me = user();
        AccountActivity account = openAccount();
        assertEquals("未设置", ((TextView) view(account, "tv_set_level2_password_flag")).getText().toString());
        SetLevel2PwdActivity pay = openRow(account, "xt_rl_set_level2_password");
        View first = step(pay, pay.getFragmentManager(), "frameLayout_set_level2_pwd", SetLevel2PwdFirstFragment.class);
        // The code is sent to the account's own bound number.
        type(first, "xt_et_code", sendCode(first, "xt_et_account", me.mobile));
        awaitToast("发送验证成功");
        // After a send, the button stays disabled while it counts down.
        assertFalse("the send button counts down", view(first, "xt_tv_send").isEnabled());
        view(first, "xt_tv_next").performClick();

        View four = step(pay, pay.getFragmentManager(), "frameLayout_set_level2_pwd", SetLevel2PwdFourFragment.class);
        type(four, "xt_et_level2_pwd", "123456");
        type(four, "xt_et_level2_repwd", "123457");
        view(four, "xt_tv_set_level2_pwd_confirm").performClick();
        // A mismatch is rejected without a request.
        assertEquals("两次输入的密码不一致", toast());
        type(four, "xt_et_level2_pwd", "12345");
        type(four, "xt_et_level2_repwd", "12345");
        view(four, "xt_tv_set_level2_pwd_confirm").performClick();
        // Five matching digits still fail the six-digit rule.
        assertEquals("安全密码必须为6位数字", toast());
        type(four, "xt_et_level2_pwd", "123456");
        type(four, "xt_et_level2_repwd", "123456");
        view(four, "xt_tv_set_level2_pwd_confirm").performClick();
        awaitToast("设置成功");
        assertEquals("123456", me.payPassword);
        await(() -> "已设置".equals(((TextView) view(account, "tv_set_level2_password_flag")).getText().toString()));

        // The next page sets it again with the same SMS check.
        View two = step(pay, pay.getFragmentManager(), "frameLayout_set_level2_pwd", SetLevel2PwdTwoFragment.class);
        // This page takes the new password directly and needs no further code.
        type(two, "xt_et_level2_pwd", "654321");
        type(two, "xt_et_level2_repwd", "654321");
        view(two, "xt_tv_set_level2_pwd_confirm").performClick();
        await(() -> "654321".equals(me.payPassword));
    }

    @Test
    public void realNameIsCheckedThenShownMasked() {
        game = loggedInGame();
        BackendServer.User me = user();
        // Clearing the backend's real-name fields makes the row offer verification.
        me.realName = "";
        me.idCard = "";
        AccountActivity account = openAccount();
        assertEquals("去认证", ((TextView) view(account, "tv_verified_flag")).getText().toString());
        VerifiedActivity verified = openRow(account, "xt_rl_verified");
        View form = step(verified, verified.getFragmentManager(), "frameLayout_verified", VerifiedFirstFragment.class);
        view(form, "xt_tv_next").performClick();
        assertEquals("请填写身份信息", toast());
        type(form, "xt_et_real_name", "李四");
        type(form, "xt_et_id_card", "1101011990");
        view(form, "xt_tv_next").performClick();
        // A 10-character ID is refused at once, with no server reply awaited.
        assertEquals("姓名和身份证号码不匹配", toast());
        // The 18-character number ending in X is accepted and stored unchanged.
        type(form, "xt_et_id_card", "11010119900307123X");
        view(form, "xt_tv_next").performClick();
        awaitToast("认证成功");
        assertEquals("李四", me.realName);
        assertEquals("11010119900307123X", me.idCard);

        View shown = step(verified, verified.getFragmentManager(), "frameLayout_verified", VerifiedTwoFragment.class);
        assertEquals("李四", ((TextView) view(shown, "xt_tv_verified_real_name")).getText().toString());
        // The shown ID keeps the first five and last two characters and masks the eleven between
        // them: 5 + 11 + 2 = 18.
        assertEquals("11010***********3X", ((TextView) view(shown, "xt_tv_verified_id_card")).getText().toString());
        await(() -> "已认证".equals(((TextView) view(account, "tv_verified_flag")).getText().toString()));
    }

    /** The window of the screen embedded in the frame (a search from outside stops at its root). */
    private static View screen(View frame) {
        android.view.ViewGroup group = (android.view.ViewGroup) frame;
        // The last child is the screen that was added most recently.
        return group.getChildAt(group.getChildCount() - 1);
    }

    /** The list's footer, with the switch and add buttons. */
    private static View footer(ListView list) {
        // The footer is the adapter's last position. Since getView is given no recycled view, it
        // builds a fresh row on each call from the adapter's current data.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subAccountsAddRenameDeleteAndSwitch() {
        game = loggedInGame();
        BackendServer.User me = user();
        AccountActivity account = openAccount();
        TrumpetManageActivity trumpets = openRow(account, "xt_rl_trumpet_manage");
        ListView list = view(trumpets, "pcenter_sublist");
        await(() -> list.getAdapter().getCount() == 2);    // one sub-account and the footer
        View frame = view(trumpets, "xt_frame_layout_trumpet_manage");

        view(footer(list), "xt_tv_add_sub_account").performClick();
        // Two characters fail the nickname format check, and no request is made.
        type(screen(frame), "xt_et_small", "ab");
        view(screen(frame), "xt_tv_determine").performClick();
        assertEquals("小号昵称格式不符", toast());
        type(screen(frame), "xt_et_small", "二号小号");
        view(screen(frame), "xt_tv_determine").performClick();
        awaitToast("添加成功");
        // The list grows to three entries: two sub-accounts and the footer.
        await(() -> list.getAdapter().getCount() == 3);

        // The new sub-account sits at position 1, just before the footer. Its edit button opens
        // the form filled in with its name.
        view(list.getAdapter().getView(1, null, list), "xt_iv_update").performClick();
        assertEquals("二号小号", ((TextView) view(screen(frame), "xt_et_small")).getText().toString());
        type(screen(frame), "xt_et_small", "改名小号");
        view(screen(frame), "xt_tv_determine").performClick();
        awaitToast("修改成功");
        // The row is rebuilt inside the wait, because a row view fetched earlier would keep the
        // old name.
        await(() -> "改名小号".equals(((TextView) view(list.getAdapter().getView(1, null, list), "xt_tv_sub_account_name")).getText().toString()));

        view(list.getAdapter().getView(1, null, list), "xt_iv_delete").performClick();
        // Deleting first asks for confirmation and then for the picture code in
        // DeleteTrumpetVerificationDialog.
        view(dialogOf(account, ConfirmDialog.class).getView(), "xt_tv_confirm_submit").performClick();
        DeleteTrumpetVerificationDialog check = dialogOf(account, DeleteTrumpetVerificationDialog.class);
        String shownCode = check.getmCode();
        type(check.getView(), "xt_edit_code", "????");
        view(check.getView(), "xt_tv_confirm_submit").performClick();
        assertEquals("验证码错误", toast());
        assertFalse("a wrong code shows a new picture", shownCode.equals(check.getmCode()));
        // The current code typed in lower case is accepted, so the comparison ignores case.
        type(check.getView(), "xt_edit_code", check.getmCode().toLowerCase());
        view(check.getView(), "xt_tv_confirm_submit").performClick();
        awaitToast("删除成功");
        await(() -> list.getAdapter().getCount() == 2);

        // Switching: pick another sub-account, confirm; the game hears -7 and login starts again.
        view(footer(list), "xt_tv_add_sub_account").performClick();
        type(screen(frame), "xt_et_small", "三号小号");
        view(screen(frame), "xt_tv_determine").performClick();
        await(() -> list.getAdapter().getCount() == 3);
        // The newest sub-account is again at position 1, and tapping it selects it before the
        // switch button is pressed.
        View third = list.getAdapter().getView(1, null, list);
        view(third, "xt_root_layout").performClick();
        view(footer(list), "xt_tv_cutover_sub_account").performClick();
        settle();
        // The switch confirmation is a plain dialog, found as the latest one shown.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewUtils.getId(game, "xt_alert_dialog_tv_confirm_submit")).performClick();
        assertTrue(game.log.contains("switch sub-account -7"));
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(TransparencyActivity.class.getName(), login.getComponent().getClassName());
        String chosen = null;
        // Looks up the chosen sub-account's uid in the list the backend sent at login; the config
        // must have saved that uid as the switch target.
        for (java.util.Map<?, ?> sub : (java.util.List<java.util.Map<?, ?>>) me.extra.get("login.subAccounts")) {
            if ("三号小号".equals(sub.get("nickname"))) chosen = String.valueOf(sub.get("uid"));
        }
        assertEquals(chosen, new ConfigUtils(game).getString("xt_is_switch_trumpet", ""));
    }
}
