package com.example.quickhost;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cylanex.paysdk.activity.XTOrderPayActivity1;
import com.cylanex.paysdk.activity.XTPayActivity;
import com.cylanex.paysdk.dialog.ConfirmDialog;
import com.cylanex.paysdk.fragment.PwdLoginFragment;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the QuickSDK host example (QuickHostExample) against the stand-in backend, in-process, and
 * prints what came back through the host's notifiers: {@code mvn -q test -Dtest=QuickHostRun}.
 * It writes the host config pointing at the backend, starts the host's game activity (init, then
 * login on the SDK's own screens as a person would: account "player1" / "pass1234"), goes to the
 * background and back, buys (the stand-in's billing leaves the order unpaid), logs out and exits.
 * Its static steps serve the plug-in's tests too.
 */
public class QuickHostRun extends ExampleHost {
    public static final String ACCOUNT = "player1";
    public static final String PASSWORD = "pass1234";

    @Test
    public void run() throws Exception {
        ActivityController<QuickHostExample> controller = startHost(backend);
        QuickHostExample host = controller.get();
        logIn(backend, host);
        controller.pause().resume();
        pay(backend, host, "钻石", 6);
        host.logout();
        await(() -> host.log.contains("logout success"));
        confirmExit(host);
        System.out.println("QuickSDK host results:");
        for (String line : host.log) System.out.println("  " + line);
    }

    /** Writes the host config pointing at the backend and starts the host's game activity (init, then login). */
    public static ActivityController<QuickHostExample> startHost(BackendServer backend) throws IOException {
        File config = File.createTempFile("quicksdk_config", ".properties");
        config.deleteOnExit();
        String text = "quicksdk_channel_name=youchenshouyou\n"
                + "gameID=" + ExampleGameActivity.GAME_ID + "\n"
                + "gameName=quickhost\n"
                + "secretKey=" + ExampleGameActivity.ACCESS_KEY + "\n"
                + "sdkAddress=" + backend.url() + "\n";
        try (OutputStream out = new FileOutputStream(config)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent().putExtra(QuickHostExample.EXTRA_CONFIG, config.getPath());
        return Robolectric.buildActivity(QuickHostExample.class, intent).setup();
    }

    /**
     * Logs in on the login screen UserAdapter.login opened: the account page, then the first
     * sub-account. The account (real-named adult with a safety password) is made on the stand-in
     * if it has none. Returns once the login notifier has answered.
     */
    public static void logIn(BackendServer backend, QuickHostExample host) {
        BackendServer.User user = backend.findUser(ACCOUNT);
        if (user == null) {
            user = backend.addUser(ACCOUNT, PASSWORD, "13800000000");
            user.realName = "张三";
            user.idCard = "110101199001011234";
            user.payPassword = "135790";
        }
        Activity login = openNext(host);
        FragmentManager fragments = login.getFragmentManager();
        await(() -> fragments.findFragmentByTag("LoginDialog") != null);
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("LoginDialog");
        dialog.getView().findViewById(ViewUtils.getId(login, "xt_pwd_login")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        for (Fragment each : dialog.getChildFragmentManager().getFragments()) {
            if (each instanceof PwdLoginFragment) page = each.getView();
        }
        ((EditText) page.findViewById(ViewUtils.getId(login, "xt_edit_account"))).setText(ACCOUNT);
        ((EditText) page.findViewById(ViewUtils.getId(login, "xt_edit_password"))).setText(PASSWORD);
        page.findViewById(ViewUtils.getId(login, "xt_tv_login")).performClick();
        await(() -> fragments.findFragmentByTag("SubAccountDialog") != null || answered(host, "login "));
        if (!answered(host, "login ")) {
            DialogFragment subs = (DialogFragment) fragments.findFragmentByTag("SubAccountDialog");
            await(() -> subs.getView() != null);
            subs.getView().findViewById(ViewUtils.getId(login, "xt_tv_submit")).performClick();
        }
        await(() -> answered(host, "login "));
    }

    /**
     * Buys through PayAdapter.pay and pays on the SDK's screens: the order screen, then the pay page
     * (the web view's part played here: it follows the link the order got and hands the stand-in's
     * pay page answer to the screen). Returns once the pay notifier has answered.
     */
    public static void pay(BackendServer backend, QuickHostExample host, String goods, double amount)
            throws IOException {
        int answers = host.log.size();
        int orders = backend.orders.size();
        host.buy(goods, amount);
        XTOrderPayActivity1 order = next(host, XTOrderPayActivity1.class);
        await(() -> backend.orders.size() > orders);
        settle();
        order.findViewById(ViewUtils.getId(order, "xt_tv_pay")).performClick();
        XTPayActivity payPage = next(order, XTPayActivity.class);
        WebView webView = payPage.findViewById(ViewUtils.getId(payPage, "xt_pay_web_view"));
        ShadowWebView web = shadowOf(webView);
        Matcher link = Pattern.compile("location.href='([^']+)'").matcher(web.getLastLoadData().data);
        link.find();
        // The web view tells its client each page it starts, as a browser does.
        web.performSuccessfulPageLoadClientCallbacks();
        web.getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        settle();
        String page;
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        Matcher payRes = Pattern.compile("android.payRes\\('([^']*)'\\)").matcher(page);
        payRes.find();
        XTPayActivity.JavaScriptInterface js = (XTPayActivity.JavaScriptInterface) web.getJavascriptInterface("android");
        js.payRes(payRes.group(1));
        js.payResConfirm();
        await(() -> host.log.size() > answers);
    }

    /** Calls SdkAdapter.exit and confirms in the exit dialog. */
    public static void confirmExit(QuickHostExample host) {
        host.exit();
        FragmentManager fragments = host.getFragmentManager();
        await(() -> fragments.findFragmentByTag("ConfirmDialog") != null
                && ((DialogFragment) fragments.findFragmentByTag("ConfirmDialog")).getDialog() != null);
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("ConfirmDialog");
        dialog.getDialog().findViewById(ViewUtils.getId(host, "xt_tv_confirm_submit")).performClick();
        await(() -> answered(host, "exit "));
    }

    /** Whether a notifier has answered with a line starting so. */
    public static boolean answered(QuickHostExample host, String start) {
        for (String line : host.log) {
            if (line.startsWith(start)) return true;
        }
        return false;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
        return openNext(from);
    }
}
