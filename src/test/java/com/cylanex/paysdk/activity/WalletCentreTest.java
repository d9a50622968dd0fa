/*
 * Checks the account tab's wallet, welfare coins, tickets, gift codes and orders against the test
 * server. Each test calls openAccount to log in and reach the account tab. It then seeds server
 * state, either directly on the user or the WalletEndpoints helpers or through the SDK's own post
 * requests, and opens a row's screen with open. Payments go through payOnPage, which plays the
 * browser's part: it takes the link from the pay WebView, fetches that page from the server and
 * feeds its result into the screen's JavaScript interface. The click helpers settle the looper
 * after each tap so asynchronous loads can land before assertions.
 */
package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.dialog.InputPasswordDialog;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.utils.ViewUtils;
import com.cylanex.paysdk.view.spring.SpringView;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.backend.PayEndpoints;
import standin.backend.WalletEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre's wallet, welfare coins, tickets, gift codes and orders, from the account tab. */
public class WalletCentreTest extends ExampleHost {

    @Test
    public void paidRechargeRaisesBalanceInWalletStatementAndAccount() throws Exception {
        AccountActivity account = openAccount();
        WalletActivity wallet = open(account, "xt_ll_wallet_over", "WalletActivity");
        // A new user starts with a zero balance and no statement rows, so the no-data layout is
        // shown.
        await(() -> text(wallet, "xt_tv_over").equals("0.00") && shown(wallet, "xt_layout_no_data_root"));

        click(wallet, "xt_tv_pay");
        BalanceRechargeActivity recharge = (BalanceRechargeActivity) wallet.localActivityManager.getActivity("BalanceRechargeActivity");
        // Picks the 200 preset, then calls setPaid before paying; that call is the only step added
        // over the unpaid test, and it turns the result read from the pay page into success.
        click(recharge, "xt_text_pay_200");
        setPaid();
        click(recharge, "xt_tv_pay");
        payOnPage(recharge);

        // After payment the wallet reloads: the balance reads 200.00 and the statement has one
        // credit row. The account tab and the server's balance then follow.
        await(() -> text(wallet, "xt_tv_over").equals("200.00") && list(wallet, "xt_wallet_list").getCount() == 1);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("+200.00", text(list(wallet, "xt_wallet_list").getAdapter().getView(0, null, null), "xt_tv_amount"));
        await(() -> text(account, "xt_tv_overage").equals("200.00"));
        // Compares doubles with a tolerance of 0.001.
        assertEquals(200, user().balance, 0.001);
    }

    @Test
    public void unpaidRechargeLeavesBalance() throws Exception {
        AccountActivity account = openAccount();
        WalletActivity wallet = open(account, "xt_ll_wallet_over", "WalletActivity");
        click(wallet, "xt_tv_pay");
        BalanceRechargeActivity recharge = (BalanceRechargeActivity) wallet.localActivityManager.getActivity("BalanceRechargeActivity");
        click(recharge, "xt_tv_pay");
        // Without setPaid, the same path ends with the failure toast, and neither the screen nor
        // the server balance moves.
        payOnPage(recharge);

        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00", text(wallet, "xt_tv_over"));
        assertEquals(0, user().balance, 0.001);

        // A custom amount of only a point counts as none, and no order is placed for it.
        click(recharge, "xt_text_pay_customize");
        ((EditText) recharge.findViewById(ViewUtils.getId(recharge, "xt_et_amount"))).setText(".");
        click(recharge, "xt_tv_pay");
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welfareStatementPagesAndFilters() {
        AccountActivity account = openAccount();
        // Twelve grants of 100 make a welfare total of 1200, and the first page shows ten of the
        // twelve rows.
        for (int i = 1; i <= 12; i++) WalletEndpoints.grantWelfare(user(), 100, "签到奖励" + i);
        WelfareCurrencyActivity welfare = open(account, "xt_ll_welfare_currency", "WelfareCurrencyActivity");
        ListView list = list(welfare, "xt_wallet_list");
        await(() -> text(welfare, "xt_tv_over").equals("1200") && list.getCount() == 10);

        SpringView spring = welfare.findViewById(ViewUtils.getId(welfare, "xt_wallet_spring"));
        // A negative step pulls past the footer and loads the next page, adding the last two rows.
        // The positive step later refreshes back to the first ten.
        pull(spring, -40);
        await(() -> list.getCount() == 12);
        // Newest first, and a pulled-up row keeps its labels: the oldest grant ends the list.
        View last = list.getAdapter().getView(11, null, null);
        assertEquals("+100", text(last, "xt_tv_amount"));
        assertEquals("福利发放", text(last, "xt_tv_type"));
        assertEquals("签到奖励1", text(last, "xt_tv_mode"));
        pull(spring, 40);
        await(() -> list.getCount() == 10);

        // The filter list lives in the latest popup window, not in the screen's tree. Picking its
        // third entry selects a type none of the grants has, so the empty layout shows.
        click(welfare, "xt_tv_condition");
        ListView types = (ListView) shadowOf(welfare.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ViewUtils.getId(welfare, "list"));
        shadowOf(types).performItemClick(2);
        await(() -> shown(welfare, "xt_layout_no_data_root"));
        assertEquals("暂无明细哦", text(welfare, "xt_tv_no_data"));

        // The tips screen runs in the welfare screen's own group frame, and its back restores the
        // main layout.
        click(welfare, "xt_tv_text");
        assertTrue(shown(welfare, "xt_frame_layout_wallet_group"));
        click(welfare.localActivityManager.getActivity("BenefitCurrencyTipsActivity"), "ll_back");
        assertTrue(shown(welfare, "xt_ll_view"));
    }

    @Test
    public void ticketsListClaimedCouponsAndVouchersByState() {
        AccountActivity account = openAccount();
        // Claims coupon 1 through the SDK's own request before the screen loads, so the list
        // starts with one unused coupon.
        post(NetRequestURL.getCoupon, "coupon_id", "1");
        TicketListActivity tickets = open(account, "xt_ll_ticket_over", "TicketListActivity");
        await(() -> text(tickets, "xt_tv_unused_count").equals("1") && list(tickets, "xt_voucher_list").getCount() == 1);
        View coupon = list(tickets, "xt_voucher_list").getAdapter().getView(0, null, null);
        assertEquals("新手代金券", text(coupon, "xt_tv_coupon_name"));

        click(tickets, "xt_tv_voucher");
        // On the voucher tab the unused count is shown in brackets.
        await(() -> text(tickets, "xt_tv_unused_count").equals("(1)"));
        // The voucher page is a fragment in the ticket frame with child fragments for each state.
        // Index 2 is the expired list and index 1 the used list, each reached after tapping its
        // tab.
        Fragment vouchers = tickets.getFragmentManager().findFragmentById(ViewUtils.getId(tickets, "xt_ticket_ll"));
        click(vouchers.getView(), "xt_tv_expired");
        Fragment expired = vouchers.getChildFragmentManager().getFragments().get(2);
        await(() -> list(expired.getView(), "xt_voucher_list").getCount() == 1);
        // The server already holds one expired voucher with 5.00 left for this user, and no used
        // vouchers.
        assertEquals("余额：5.00", text(list(expired.getView(), "xt_voucher_list").getAdapter().getView(0, null, null), "xt_tv_voucher_balance"));
        click(vouchers.getView(), "xt_tv_used");
        Fragment used = vouchers.getChildFragmentManager().getFragments().get(1);
        await(() -> shown(used.getView(), "xt_layout_no_data_root"));
        assertEquals("暂无已使用代金券", text(used.getView(), "xt_tv_no_data"));
    }

    @Test
    public void myGiftsShowClaimedCodes() {
        AccountActivity account = openAccount();
        String[] code = new String[1];
        // Captures the claim's raw response; the code the screen shows must appear inside it, and
        // the raw text is the failure message.
        post(NetRequestURL.getGiftCode, "gift_id", "21", (NetResult) result -> code[0] = result);
        await(() -> code[0] != null);
        MyGiftListActivity gifts = open(account, "xt_rl_gift_over", "MyGiftListActivity");
        await(() -> text(gifts, "xt_tv_used_count").equals("1") && list(gifts, "xt_my_gift_list").getCount() == 1);
        View row = list(gifts, "xt_my_gift_list").getAdapter().getView(0, null, null);
        assertTrue(code[0], code[0].contains(text(row, "xt_tv_activation_code")));
        assertEquals("新手礼包", text(row, "xt_tv_gift_name"));

        click(gifts, "xt_tv_expired");
        await(() -> text(gifts, "xt_tv_no_data").equals("暂无已过期礼包"));
    }

    @Test
    public void cancellingAnOrderClosesIt() {
        AccountActivity account = openAccount();
        // Places an unpaid order of 30.00 and gets back its number, so the list starts with one
        // pending row.
        String number = order("月卡", "30.00");
        MyOrderListdActivity orders = open(account, "xt_ll_order_over", "MyOrderListdActivity");
        ListView list = list(orders, "xt_recharge_list_view");
        await(() -> list.getCount() == 1);
        assertEquals("待支付", text(list.getAdapter().getView(0, null, null), "xt_tv_spend_order_status"));

        // Tapping the row opens the order's detail with its number and buttons. Cancel asks for
        // confirmation in an AlertDialog before the request is sent.
        shadowOf(list).performItemClick(0);
        await(() -> text(orders, "xt_tv_order_number").equals(number) && shown(orders, "xt_ll_order_info_operating"));
        click(orders, "xt_tv_order_info_cancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(ViewUtils.getId(orders, "xt_alert_dialog_tv_confirm_submit")).performClick();

        await(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> firstOrderStatus(orders).equals("已关闭"));
        // After cancelling, the server's stored status for this order is 4.
        assertEquals(4, backend.orders.get(number).status);
    }

    @Test
    public void continuingAnOrderWithAVoucherAndThePayPassword() {
        AccountActivity account = openAccount();
        // Binds a mobile number and a pay password on the server user, so paying can end in the
        // password dialog.
        user().mobile = "13800000000";
        user().payPassword = "123456";
        String number = order("钻石", "8.00");
        MyOrderListdActivity orders = open(account, "xt_ll_order_over", "MyOrderListdActivity");
        await(() -> list(orders, "xt_recharge_list_view").getCount() == 1);
        shadowOf(list(orders, "xt_recharge_list_view")).performItemClick(0);
        await(() -> shown(orders, "xt_ll_order_info_operating"));
        click(orders, "xt_tv_order_info_make_up");

        // Make-up starts the pay-way chooser, which must list four ways.
        XTChoosePayActivityRecharge choose = openNext(orders);
        ListView ways = list(choose, "xt_order_list_view");
        await(() -> ways.getAdapter() != null && ways.getCount() == 4);
        // WeChat Pay is ticked first; the voucher that then covers the price drops it again.
        shadowOf(ways).performItemClick(2);
        shadowOf(ways).performItemClick(0);
        // The voucher chooser is started for a result. Its intent is peeked before openNext takes
        // it, so it can be handed to receiveResult with the chooser's code and data to route the
        // result back by hand.
        Intent chooserIntent = shadowOf(choose).peekNextStartedActivity();
        XTChooseVoucherActivity chooser = openNext(choose);
        ListView vouchers = list(chooser, "xt_voucher_list_view");
        await(() -> vouchers.getAdapter() != null && vouchers.getCount() == 1);
        shadowOf(vouchers).performItemClick(0);
        click(chooser, "xt_voucher_tv_submit");
        shadowOf(choose).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The voucher covers the 8.00 price, so the amount left to pay is zero.
        assertEquals("￥0.0去支付", text(choose, "xt_order_tv_pay"));

        click(choose, "xt_order_tv_pay");
        // Paying zero asks for the pay password in a dialog fragment, with no pay page involved.
        await(() -> choose.getFragmentManager().findFragmentByTag("InputPasswordDialog") != null);
        InputPasswordDialog dialog = (InputPasswordDialog) choose.getFragmentManager().findFragmentByTag("InputPasswordDialog");
        ((EditText) dialog.getView().findViewById(ViewUtils.getId(choose, "xt_et_password"))).setText("123456");
        click(dialog.getView(), "xt_tv_submit");

        // The server marks the order 1, then the success toast shows and the chooser finishes
        // before the list reads paid.
        await(() -> backend.orders.get(number).status == 1);
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()) && choose.isFinishing());
        await(() -> firstOrderStatus(orders).equals("支付完成"));
    }

    // ---- helpers ----

    /** The status shown on the first row of the order list, once the list is back in the frame. */
    private static String firstOrderStatus(Activity orders) {
        // The list may be missing while the detail replaces it in the frame. Both null and empty
        // return "", so await simply tries again.
        ListView list = list(orders, "xt_recharge_list_view");
        if (list == null || list.getCount() == 0) return "";
        return text(list.getAdapter().getView(0, null, null), "xt_tv_spend_order_status");
    }

    /** Logs in, taps the floating ball and hands back the account tab of the personal centre. */
    private AccountActivity openAccount() {
        ExampleGameActivity game = loggedInGame();
        View ball = null;
        // Takes the window-manager view that has a click listener as the ball; if several have
        // one, the last wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view.hasOnClickListeners()) ball = view;
        }
        ball.performClick();
        Activity menu = openNext(game);
        // Gets the account tab by id from the menu's manager instead of through the current
        // activity.
        return (AccountActivity) ((MenuActivity) menu).getLocalActivityManager().getActivity("AccountActivity");
    }

    /** Taps a row of the account tab and hands back the screen it starts in its frame. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(AccountActivity account, String row, String id) {
        click(account, row);
        return (T) account.localActivityManager.getActivity(id);
    }

    /** An unpaid game order of the logged-in sub-account, made as the pay screen makes it. */
    private String order(String goods, String amount) {
        String[] answer = new String[1];
        // The uptime suffix gives each order its own cpnumber.
        post(NetRequestURL.createSpendOrder, "cpnumber", "cp" + SystemClock.uptimeMillis(), "orderamount", amount,
                "goods_name", goods, "goods_desc", goods, "uid", LoginSubUserModel.getInstance().getUid(),
                "game_id", ExampleGameActivity.GAME_ID, (NetResult) result -> answer[0] = result);
        await(() -> answer[0] != null);
        // The answer is not parsed: the new order is found on the server by goods name, and the
        // first match wins, so goods names must differ within one test. With no match the failure
        // shows the raw answer.
        for (PayEndpoints.Order order : backend.orders.values()) {
            if (order.goodsName.equals(goods)) return order.ordernumber;
        }
        throw new AssertionError(answer[0]);
    }

    /**
     * Does what the pay page does in a browser: XTPayActivity shows the link the server gave, the
     * page says how the payment went through android.payRes, and its button calls payResConfirm.
     */
    private static void payOnPage(Activity from) throws Exception {
        // Waits until the recharge request comes back and starts the pay screen.
        await(() -> shadowOf(from.getApplication()).peekNextStartedActivity() != null);
        XTPayActivity pay = openNext(from);
        WebView view = pay.findViewById(ViewUtils.getId(pay, "xt_pay_web_view"));
        ShadowWebView web = shadowOf(view);
        String link = web.getLastLoadData().data;
        // The pay WebView is loaded with HTML data holding the link. The link is the text between
        // href=" and the next quote; 6 is the length of href=".
        link = link.substring(link.indexOf("href=\"") + 6, link.indexOf('"', link.indexOf("href=\"") + 6));
        web.performSuccessfulPageLoadClientCallbacks();
        // Finishes the page load, then requires the client to intercept the link (true), since the
        // screen handles that navigation itself.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, link));
        settle();
        String page;
        // The link is a real URL on the test server. Its page is fetched and the argument of the
        // first payRes(' call is cut out; 8 is the length of payRes('.
        try (InputStream in = new URL(link).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String result = page.substring(page.indexOf("payRes('") + 8, page.indexOf("');", page.indexOf("payRes('")));
        XTPayActivity.JavaScriptInterface js = (XTPayActivity.JavaScriptInterface) web.getJavascriptInterface("android");
        // Reports the result, then confirms, both through the interface registered as "android".
        js.payRes(result);
        js.payResConfirm();
    }

    /**
     * A finger pulling the list past its footer (step &lt; 0, scrolled to its end: the next page) or
     * past its header (step &gt; 0, at its top: page 1 again).
     */
    private static void pull(SpringView spring, int step) {
        ListView list = (ListView) spring.getChildAt(0);
        // Selects the last row for a pull up or the first for a pull down, and idles so the scroll
        // settles before the drag.
        list.setSelection(step < 0 ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // One down at y=400, ten moves of one step each 10 ms apart, then an up at the last point.
        // A step of -40 drags 400 pixels upward.
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 10; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 400 + i * step, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 400 + 10 * step, 0));
        // Idles long enough for the spring's release and the load it triggers to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void click(Activity activity, String id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, String id) {
        // Resolves the id against the root's context, clicks, then settles so the click's effects
        // are in place for the next assertion.
        root.findViewById(ViewUtils.getId(root.getContext(), id)).performClick();
        settle();
    }

    private static boolean shown(Activity activity, String id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static boolean shown(View root, String id) {
        return root.findViewById(ViewUtils.getId(root.getContext(), id)).getVisibility() == View.VISIBLE;
    }

    private static ListView list(Activity activity, String id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    private static ListView list(View root, String id) {
        // Returns null when no view has that id; firstOrderStatus relies on this.
        return (ListView) root.findViewById(ViewUtils.getId(root.getContext(), id));
    }
}
