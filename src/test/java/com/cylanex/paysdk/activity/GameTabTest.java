package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cylanex.paysdk.utils.ViewUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.backend.BackendServer;
import standin.backend.GameTabEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The personal centre's game tab, from the example game after its login: the ball opens
 * MenuActivity, its game tab embeds GameActivity, and that embeds the coupon, gift, rebate and
 * trade screens, all against the stand-in backend.
 */
public class GameTabTest extends ExampleHost {
    private ExampleGameActivity game;
    private GameActivity gameTab;

    /** Logs in, taps the floating ball and then the centre's game tab; waits for its badges. */
    private GameActivity openGameTab() {
        game = loggedInGame();
        View ball = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(ViewUtils.getId(root.getContext(), "yc_float_icon_iv")) != null) ball = root;
        }
        ball.performClick();
        MenuActivity menu = openNext(game);
        view(menu, "xt_rl_menu_game").performClick();
        gameTab = (GameActivity) menu.getLocalActivityManager().getCurrentActivity();
        TextView couponCount = view(gameTab, "xt_tv_discount_count");
        await(() -> couponCount.getVisibility() == View.VISIBLE);
        return gameTab;
    }

    /** Clicks one of GameActivity's tabs and hands back the screen it embeds. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T tab(String tab, String screen) {
        view(gameTab, tab).performClick();
        return (T) gameTab.localActivityManager.getActivity(screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Dialog dialog, String id) {
        return (T) dialog.findViewById(ViewUtils.getId(dialog.getContext(), id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Row i of a list once it holds at least i + 1 rows. */
    private static View row(ListView list, int i) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        await(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** Does the click and waits for the dialog it opens. */
    private static Dialog dialogOf(Runnable click) {
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponsAreClaimedOnceEachAndTheDotGoesWhenNoneIsLeft() {
        openGameTab();
        DiscountActivity discounts = (DiscountActivity) gameTab.localActivityManager.getActivity("DiscountActivity");
        ListView list = view(discounts, "xt_discount_list_view");
        assertEquals("3", text(view(gameTab, "xt_tv_discount_count")));
        assertEquals(View.VISIBLE, view(gameTab, "xt_iv_coupon_dot").getVisibility());
        assertEquals("新手代金券", text(view(row(list, 0), "xt_tv_discount_name")));
        assertEquals("满30元可用", text(view(row(list, 0), "xt_tv_use_condition")));

        for (int i = 0; i < 3; i++) {
            int index = i;
            view(row(list, i), "rlStart").performClick();
            awaitToast("领取优惠券成功");
            ShadowToast.reset();
            await(() -> "已领取".equals(text(view(row(list, index), "xt_tv_status"))));
            // Each claim also refreshes the tab's counts; that reply lands before the next claim's.
            settle();
        }
        // The claimed coupons are the player's: the wallet's my-coupons list reads them there.
        List<Map<String, Object>> mine = GameTabEndpoints.claimedCoupons(user());
        assertEquals(3, mine.size());
        assertEquals(1, mine.get(0).get("coupon_id"));
        // Nothing left to claim: the refreshed counts hide the coupon dot.
        await(() -> view(gameTab, "xt_iv_coupon_dot").getVisibility() == View.GONE);

        view(row(list, 0), "rlStart").performClick();
        awaitToast("您已领取过该优惠券");
        assertEquals(3, GameTabEndpoints.claimedCoupons(user()).size());
    }

    @Test
    public void aClaimedGiftShowsItsCodeToCopyInTheListAndTheDetails() {
        openGameTab();
        assertEquals(View.VISIBLE, view(gameTab, "xt_iv_gift_dot").getVisibility());
        GiftActivity gifts = tab("xt_layout_gift", "GiftActivity");
        ListView list = view(gifts, "xt_gift_list_view");
        assertEquals("充值礼包", text(view(row(list, 0), "xt_tv_title")));
        assertEquals("免费礼包", text(view(row(list, 1), "xt_tv_title")));
        assertEquals("新手礼包", text(view(row(list, 1), "xt_gift_name")));

        Dialog dialog = dialogOf(() -> view(row(list, 1), "xt_gift_receive").performClick());
        String code = GameTabEndpoints.claimedGifts(user()).get(21);
        assertEquals("礼包码 " + code, text(view(dialog, "xt_gift_code")));
        view(dialog, "xt_gift_receive").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());
        assertEquals("成功复制礼包码", ShadowToast.getTextOfLatestToast());

        // The list reloads on closing the dialog; the details then show the code with copy.
        await(() -> view(row(list, 1), "xt_gift_copy").getVisibility() == View.VISIBLE);
        view(row(list, 1), "xt_rl_view").performClick();
        GiftInfoActivity info = (GiftInfoActivity) gameTab.localActivityManager.getActivity("GiftInfoActivity");
        assertEquals(code, text(view(info, "xt_game_name")));
        assertEquals(View.VISIBLE, view(info, "xt_gift_copy").getVisibility());
        assertEquals(View.INVISIBLE, view(info, "xt_gift_receive").getVisibility());

        // A second claim of the same gift is refused by the server.
        view(row(list, 1), "xt_gift_receive").performClick();
        awaitToast("您已领取过该礼包");
    }

    @Test
    public void aRebateApplicationIsCheckedSentAndItsRecordRead() {
        openGameTab();
        BackendServer.User user = user();
        String sub = game.user.getUid();
        RebateActivityListActivity activities = tab("xt_layout_active", "RebateActivityListActivity");
        ListView list = view(activities, "xt_movable_list_view");
        assertEquals("累计充值返利|充值返利", text(view(row(list, 0), "txtActivityTitle")));
        list.performItemClick(row(list, 0), 0, 0);
        RebateActivityDetailActivity detail = (RebateActivityDetailActivity) gameTab.localActivityManager.getActivity("RebateActivityDetailActivity");
        assertEquals("发放方式：申请发放", text(view(detail, "txtDistributionMethod")));

        view(detail, "btnApplyRebate").performClick();
        RebateApplyActivity apply = (RebateApplyActivity) detail.localActivityManager.getActivity("RebateApplyActivity");
        TextView trumpet = view(apply, "txtTrumpet");
        await(() -> trumpet.getText().length() > 0);
        view(apply, "btnNowApply").performClick();
        assertEquals("请把必填项填写完整~~", ShadowToast.getTextOfLatestToast());

        // Nothing recharged since the chosen day: the amount is 0 and the form refuses it.
        view(dialogOf(() -> view(apply, "txtRechargeTime").performClick()), "xt_txt_ok").performClick();
        TextView money = view(apply, "txtRechargeMoney");
        await(() -> "0.0".equals(money.getText().toString()));
        // Picking the sub-account asks for its own amount again.
        view(dialogOf(() -> view(apply, "txtTrumpet").performClick()), "xt_txt_ok").performClick();
        await(() -> "0.0".equals(money.getText().toString()));
        ((EditText) view(apply, "editGameZone")).setText("一区");
        ((EditText) view(apply, "editRoleName")).setText("勇者");
        view(apply, "btnNowApply").performClick();
        assertEquals("充值金额不能为0~", ShadowToast.getTextOfLatestToast());

        // What billing records once a game order ends paid: 120 yuan by the sub-account today.
        GameTabEndpoints.recharges(user).add(BackendServer.map("uid", sub, "game_id", ExampleGameActivity.GAME_ID,
                "amount", 120.0, "time", System.currentTimeMillis()));
        view(dialogOf(() -> view(apply, "txtRechargeTime").performClick()), "xt_txt_ok").performClick();
        await(() -> "120.0".equals(money.getText().toString()));
        view(apply, "btnNowApply").performClick();
        awaitToast("申请已提交，请等待审核");
        List<Map<String, Object>> applies = GameTabEndpoints.applies(user);
        assertEquals(1, applies.size());
        assertEquals("1", applies.get(0).get("bt_id"));
        assertEquals(sub, applies.get(0).get("uid"));
        assertEquals("勇者", applies.get(0).get("role_name"));

        // The new record is unread; reading its remarks marks it read and clears the dot.
        view(detail, "txtRight").performClick();
        ApplyRecordActivity records = (ApplyRecordActivity) detail.localActivityManager.getActivity("ApplyRecordActivity");
        ListView recordList = view(records, "listView");
        assertEquals(View.VISIBLE, view(row(recordList, 0), "xt_iv_record_dot").getVisibility());
        assertEquals("审核中", text(view(row(recordList, 0), "txtApplyStatus")));
        Dialog remarks = dialogOf(() -> recordList.performItemClick(row(recordList, 0), 0, 0));
        assertEquals("您的返利申请已提交，客服将在 1-3 个工作日内审核。", text(view(remarks, "xt_tv_content")));
        view(remarks, "xt_tv_confirm_submit").performClick();
        await(() -> view(row(recordList, 0), "xt_iv_record_dot").getVisibility() == View.GONE);
        assertEquals(1, applies.get(0).get("is_read"));
        view(records, "imgBack").performClick();
        await(() -> view(detail, "xt_iv_title_dot").getVisibility() == View.GONE);

        // Closing the personal centre closes the pages the detail embeds as well.
        Activity menu = gameTab.getParent();
        view(menu, "xt_iv_menu_close").performClick();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(menu);
        host.callActivityOnStop(menu);
        host.callActivityOnDestroy(menu);
        assertTrue(records.isDestroyed());
        assertTrue(apply.isDestroyed());
    }

    @Test
    public void tradeListingsShowWithTheirCount() {
        openGameTab();
        assertEquals("2", text(view(gameTab, "xt_tv_transaction_count")));
        TransactionActivity trades = tab("xt_layout_transaction", "TransactionActivity");
        ListView list = view(trades, "xt_transaction_list_view");
        assertEquals("满级战士出售", text(view(row(list, 0), "xt_tv_title")));
        assertEquals("￥128.00", text(view(row(list, 0), "xt_tv_price")));
        assertEquals("区服:一区", text(view(row(list, 0), "xt_tv_server")));
        assertEquals(2, list.getAdapter().getCount());
    }
}
