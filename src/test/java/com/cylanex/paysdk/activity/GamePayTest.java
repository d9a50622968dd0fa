/*
 * Tests that drive the example game's purchase flow end to end. Each test buys from
 * ExampleGameActivity, follows the started screens (the order screen XTOrderPayActivity1, then
 * XTPayActivity) through `next`, and reads the outcome in three places: the game's `log` ("pay 0"
 * or "pay 1"), the toasts and dialogs the shadows record, and the orders and coupons held by
 * `backend`. `openPayPage` plays the web view's part, so the pay result reaches the game without a
 * real browser. Setup helpers change the backend user before buying, because the checks read that
 * state while the purchase runs.
 */
package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.GameTabEndpoints;
import standin.backend.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's buy → startPay → order screen → pay page → PayCallback, and the checks on the way. */
public class GamePayTest extends ExampleHost {

    /**
     * The page reports code 0, so the order keeps status 0 and the pay screen finishes itself
     * after passing the result on.
     */
    @Test
    public void unpaidOrderReportsZero() throws Exception {
        ExampleGameActivity game = gameWithSafetyPassword();
        XTPayActivity payPage = payFromOrderScreen(game, 6);

        String result = openPayPage(payPage);
        assertEquals("{\"code\":0,\"msg\":\"未支付\"}", result);
        assertTrue(game.log.contains("pay 0"));
        assertTrue(payPage.isFinishing());
        assertEquals(0, onlyOrder().status);
    }

    @Test
    public void paidOrderReportsOne() throws Exception {
        ExampleGameActivity game = gameWithSafetyPassword();
        // Must come before the purchase so the pay page served for this order reports it paid.
        setPaid();
        XTPayActivity payPage = payFromOrderScreen(game, 6);

        openPayPage(payPage);
        assertTrue(game.log.contains("pay 1"));
        assertFalse(game.log.contains("pay 0"));
        assertEquals(1, onlyOrder().status);
    }

    @Test
    public void backOnThePayPageAsksThenReportsZero() {
        ExampleGameActivity game = gameWithSafetyPassword();
        XTPayActivity payPage = payFromOrderScreen(game, 6);

        // The back key only opens a confirmation; the game hears nothing until that dialog's
        // confirm button is clicked.
        payPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认放弃支付？", text(dialog, "xt_tv_content"));
        assertFalse(game.log.contains("pay 0"));
        dialog.findViewById(ViewUtils.getId(payPage, "xt_tv_confirm_submit")).performClick();
        assertTrue(game.log.contains("pay 0"));
    }

    @Test
    public void notLoggedInOnlyToasts() {
        ExampleGameActivity game = loggedInGame();
        game.logout();
        // The token may end up null or empty, so both count as logged out.
        await(() -> LoginUserModel.getInstance().getToken() == null || LoginUserModel.getInstance().getToken().isEmpty());
        // Clearing the started intents lets the null check below prove that the buy started no
        // screen.
        shadowOf(game).clearNextStartedActivities();

        game.buy("钻石", 6);
        settle();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(game).peekNextStartedActivity());
    }

    @Test
    public void noSafetyPasswordLeadsToPersonalCentre() {
        ExampleGameActivity game = loggedInGame();
        shadowOf(game).clearNextStartedActivities();

        game.buy("钻石", 6);
        // With no pay password the flow stops at a dialog instead of starting the order screen.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未设置安全密码", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("还未设置安全密码，现在去设置？", text(dialog, "xt_tv_content"));
        dialog.findViewById(ViewUtils.getId(game, "xt_tv_confirm_submit")).performClick();
        // Confirming leads to the personal centre, no order is created, and the game is still told
        // the purchase failed.
        assertEquals(MenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.orders.isEmpty());
        assertTrue(game.log.contains("pay 0"));
    }

    @Test
    public void badOrderCannotBePaidAndBackReportsZero() {
        ExampleGameActivity game = gameWithSafetyPassword();
        // A price of 0 gives a bad order: the screen opens but only shows the amount error, and
        // paying is refused.
        game.buy("钻石", 0);
        XTOrderPayActivity1 orderScreen = next(game, XTOrderPayActivity1.class);
        await(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));

        orderScreen.findViewById(ViewUtils.getId(orderScreen, "xt_tv_pay")).performClick();
        assertEquals("订单创建失败，请返回刷新后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.orders.isEmpty());

        // The back arrow closes the screen and reports failure to the game, just as the pay page's
        // back does.
        orderScreen.findViewById(ViewUtils.getId(orderScreen, "xt_iv_back")).performClick();
        assertTrue(orderScreen.isFinishing());
        assertTrue(game.log.contains("pay 0"));
    }

    @Test
    public void claimedCouponAndDiscountComeOffThePrice() {
        XTOrderPayActivity1 orderScreen = orderWithClaimedCoupons(gameWithSafetyPassword());
        assertEquals("满30.00减5.00", text(orderScreen, "xt_tv_voucher_num"));

        orderScreen.findViewById(ViewUtils.getId(orderScreen, "xt_tv_voucher_num")).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(ViewUtils.getId(orderScreen, "xt_tv_cancel")).performClick();
        // Cancelling the coupon sheet leaves the order without a coupon, so only the discount
        // applies: 30 * 0.98 = 29.40.
        assertEquals("29.40", text(orderScreen, "xt_tv_pay_amount"));
    }

    @Test
    public void paidOrderSpendsItsCoupon() throws Exception {
        ExampleGameActivity game = gameWithSafetyPassword();
        setPaid();
        XTOrderPayActivity1 orderScreen = orderWithClaimedCoupons(game);
        orderScreen.findViewById(ViewUtils.getId(orderScreen, "xt_tv_pay")).performClick();

        openPayPage(next(orderScreen, XTPayActivity.class));
        assertEquals(1, onlyOrder().status);
        // Only the coupon used by the paid order is marked spent (status 1); the other claimed
        // coupon stays 0.
        assertEquals(1, GameTabEndpoints.claimedCoupons(user()).get(0).get("status"));
        assertEquals(0, GameTabEndpoints.claimedCoupons(user()).get(1).get("status"));
    }

    /**
     * Claims the 满30减5 and 满100减10 coupons, buys for 30 and waits for the order screen. Only the
     * first is reached; it is picked at once, then the game's 9.8 discount: (30 - 5) * 0.98.
     */
    private XTOrderPayActivity1 orderWithClaimedCoupons(ExampleGameActivity game) {
        // Both coupons are claimed on the backend for the current user before the game asks for
        // the order.
        post(NetRequestURL.getCoupon, "coupon_id", "1");
        post(NetRequestURL.getCoupon, "coupon_id", "2");
        game.buy("钻石", 30);
        XTOrderPayActivity1 orderScreen = next(game, XTOrderPayActivity1.class);
        await(() -> "24.50".equals(text(orderScreen, "xt_tv_pay_amount")));
        return orderScreen;
    }

    /** A logged-in game whose player has set a safety password, as paying needs. */
    private ExampleGameActivity gameWithSafetyPassword() {
        ExampleGameActivity game = loggedInGame();
        // Written straight into the backend's user record; the SDK reads it when the purchase
        // starts.
        user().payPassword = "135790";
        // Drops intents left over from logging in, so `next` only matches screens started by the
        // purchase.
        shadowOf(game).clearNextStartedActivities();
        return game;
    }

    /** Buys from the game, waits for the order, pays it by WeChat and opens the pay screen. */
    private XTPayActivity payFromOrderScreen(ExampleGameActivity game, double price) {
        game.buy("钻石", price);
        XTOrderPayActivity1 orderScreen = next(game, XTOrderPayActivity1.class);
        // Waits for the order to exist on the backend and for the amount label to stop starting
        // with ￥, so the assertion below reads the computed price.
        await(() -> backend.orders.size() == 1 && !text(orderScreen, "xt_tv_pay_amount").startsWith("￥"));
        // Price 6 with the game's 0.98 discount: 6 * 0.98 = 5.88.
        assertEquals("5.88", text(orderScreen, "xt_tv_pay_amount"));
        orderScreen.findViewById(ViewUtils.getId(orderScreen, "xt_tv_pay")).performClick();
        return next(orderScreen, XTPayActivity.class);
    }

    /**
     * Plays the web view's part: follows the link payOrderNew handed over (through the screen's own
     * WebViewClient), loads the stand-in's pay page, and runs its two script calls on the screen's
     * "android" interface. Hands back what the page passed to payRes.
     */
    private String openPayPage(XTPayActivity payPage) throws Exception {
        WebView webView = payPage.findViewById(ViewUtils.getId(payPage, "xt_pay_web_view"));
        ShadowWebView shadow = shadowOf(webView);
        // The pay screen first loads generated HTML that redirects through location.href; the link
        // is taken from that markup.
        Matcher link = Pattern.compile("location.href='([^']+)'").matcher(shadow.getLastLoadData().data);
        assertTrue(link.find());
        // Runs the client's page-loaded callbacks before the link is followed, as a real load
        // would.
        shadow.performSuccessfulPageLoadClientCallbacks();
        // Returning true means the screen's own client handled the URL itself, which loads the pay
        // page recorded below.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        settle();
        String page;
        // The pay page is fetched from the backend over a real connection; "\A" makes the Scanner
        // read the whole stream as one token.
        try (InputStream in = new URL(shadow.getLastLoadedUrl()).openStream()) {
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // The result is the quoted argument of the page's android.payRes call; an empty argument
        // also matches.
        Matcher payRes = Pattern.compile("android.payRes\\('([^']*)'\\)").matcher(page);
        assertTrue(payRes.find());
        XTPayActivity.JavaScriptInterface js = (XTPayActivity.JavaScriptInterface) shadow.getJavascriptInterface("android");
        // Calls the JavaScript interface in the same order the page's script would: first the
        // result, then the confirmation.
        js.payRes(payRes.group(1));
        js.payResConfirm();
        return payRes.group(1);
    }

    /**
     * Fails unless the purchase produced exactly one order, then returns it.
     */
    private PayEndpoints.Order onlyOrder() {
        assertEquals(1, backend.orders.size());
        return backend.orders.values().iterator().next();
    }

    /**
     * Waits until the next started intent targets the requested class, then hands it to
     * `openNext`; the cast to T relies on that match.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from, Class<T> type) {
        await(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
        return openNext(from);
    }

    /**
     * Resolves the id against the dialog's own context, which also works for dialogs shown by the
     * game.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ViewUtils.getId(dialog.getContext(), id))).getText().toString();
    }
}
