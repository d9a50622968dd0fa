package com.cylanex.paysdk.activity;

import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.utils.XTInflaterUtils;
import com.example.game.ExampleGameActivity;
import com.example.game.ExampleHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import standin.backend.BackendServer;

public class GameTabScratchTest extends ExampleHost {
    public static class Host extends ActivityGroup {
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout f = new FrameLayout(this);
            setContentView(f);
            f.addView(getLocalActivityManager().startActivity("GameActivity", new Intent(this, GameActivity.class)).getDecorView());
        }
    }

    @Test
    public void scratch() {
        XTApiFactory.getInstance().setParams("1", "example", "100", "示例游戏", ExampleGameActivity.ACCESS_KEY, backend.url());
        x.Ext.init((Application) RuntimeEnvironment.getApplication());
        NetRequestURL.getInstance().setIpAddress(backend.url());
        NetRequestURL.getInstance().initUrl();
        BackendServer.User u = backend.addUser("tester", "pw", "");
        LoginUserModel.getInstance().userInfo.setToken(backend.login(u));
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(new com.android.sdksandbox.flags.FeatureFlagsImpl());
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
        org.robolectric.util.ReflectionHelpers.setField(XTApiFactory.getInstance(), "activity", Robolectric.buildActivity(android.app.Activity.class).setup().get());
        com.cylanex.paysdk.utils.LogUtils.DEBUG = true; org.robolectric.shadows.ShadowLog.stream = System.out;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        GameActivity game = (GameActivity) host.getLocalActivityManager().getActivity("GameActivity");
        settle(); settle();
        DiscountActivity d = (DiscountActivity) game.localActivityManager.getActivity("DiscountActivity");
        ListView lv = d.findViewById(XTInflaterUtils.getId(d, "xt_discount_list_view"));
        System.out.println("coupons: " + lv.getAdapter().getCount());
        TextView cnt = game.findViewById(XTInflaterUtils.getId(game, "xt_tv_discount_count"));
        System.out.println("count: " + cnt.getText() + " vis " + cnt.getVisibility());
        for (String tab : new String[]{"xt_layout_gift", "xt_layout_active", "xt_layout_transaction"}) {
            game.findViewById(XTInflaterUtils.getId(game, tab)).performClick();
            settle();
        }
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        // discount claim
        game.findViewById(XTInflaterUtils.getId(game, "xt_layout_discount")).performClick(); settle();
        d = (DiscountActivity) game.localActivityManager.getActivity("DiscountActivity");
        lv = d.findViewById(XTInflaterUtils.getId(d, "xt_discount_list_view"));
        lv.measure(0,0); lv.layout(0,0,1000,2000);
        View row = lv.getChildAt(0);
        System.out.println("rows " + lv.getChildCount());
        row.findViewById(XTInflaterUtils.getId(d, "rlStart")).performClick(); settle(); settle();
        row = lv.getChildAt(0);
        System.out.println("status " + ((TextView) row.findViewById(XTInflaterUtils.getId(d, "xt_tv_status"))).getText() + " toast " + ShadowToast.getTextOfLatestToast() + " claimed " + u.extra);
        // gift
        game.findViewById(XTInflaterUtils.getId(game, "xt_layout_gift")).performClick(); settle();
        GiftActivity g = (GiftActivity) game.localActivityManager.getActivity("GiftActivity");
        ListView gl = g.findViewById(XTInflaterUtils.getId(g, "xt_gift_list_view"));
        gl.measure(0,0); gl.layout(0,0,1000,2000);
        System.out.println("gift rows " + gl.getChildCount() + " parent " + g.getParent() + " gameparent " + game.getParent());
        gl.getChildAt(1).findViewById(XTInflaterUtils.getId(g, "xt_gift_receive")).performClick(); settle(); settle();
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("gifts " + u.extra + " toast " + ShadowToast.getTextOfLatestToast() + " " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        System.out.println("gift dialog " + ((TextView) dlg.findViewById(XTInflaterUtils.getId(g, "xt_gift_code"))).getText());
        dlg.findViewById(XTInflaterUtils.getId(g, "xt_gift_receive")).performClick(); settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        // rebate
        java.util.Map<String, Object> sub = new java.util.HashMap<>(); sub.put("uid", "s1"); sub.put("nickname", "小号一"); sub.put("game_id", 100); sub.put("id", 1);
        java.util.List<Object> subs = new java.util.ArrayList<>(); subs.add(sub); u.extra.put("login.subAccounts", subs);
        java.util.Map<String, Object> rec = new java.util.HashMap<>(); rec.put("uid", "s1"); rec.put("game_id", "100"); rec.put("amount", 120.0); rec.put("time", System.currentTimeMillis());
        java.util.List<Object> recs = new java.util.ArrayList<>(); recs.add(rec); u.extra.put("gametab.recharges", recs);
        game.findViewById(XTInflaterUtils.getId(game, "xt_layout_active")).performClick(); settle();
        RebateActivityListActivity rl = (RebateActivityListActivity) game.localActivityManager.getActivity("RebateActivityListActivity");
        ListView rlv = rl.findViewById(XTInflaterUtils.getId(rl, "xt_movable_list_view"));
        rlv.performItemClick(null, 0, 0); settle();
        RebateActivityDetailActivity det = (RebateActivityDetailActivity) game.localActivityManager.getActivity("RebateActivityDetailActivity");
        System.out.println("detail " + ((TextView) det.findViewById(XTInflaterUtils.getId(det, "txtActivityTitle"))).getText());
        det.findViewById(XTInflaterUtils.getId(det, "btnApplyRebate")).performClick(); settle();
        RebateApplyActivity ap = (RebateApplyActivity) det.localActivityManager.getActivity("RebateApplyActivity");
        System.out.println("trumpet " + ((TextView) ap.findViewById(XTInflaterUtils.getId(ap, "txtTrumpet"))).getText());
        ap.findViewById(XTInflaterUtils.getId(ap, "btnNowApply")).performClick(); settle();
        System.out.println("empty toast " + ShadowToast.getTextOfLatestToast());
        ap.findViewById(XTInflaterUtils.getId(ap, "txtRechargeTime")).performClick(); settle();
        dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dlg.findViewById(XTInflaterUtils.getId(ap, "xt_txt_ok")).performClick(); settle(); settle();
        System.out.println("time " + ((TextView) ap.findViewById(XTInflaterUtils.getId(ap, "txtRechargeTime"))).getText() + " money " + ((TextView) ap.findViewById(XTInflaterUtils.getId(ap, "txtRechargeMoney"))).getText());
        ap.findViewById(XTInflaterUtils.getId(ap, "txtTrumpet")).performClick(); settle();
        dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("trumpet dialog " + dlg);
        dlg.findViewById(XTInflaterUtils.getId(ap, "xt_txt_ok")).performClick(); settle();
        ((TextView) ap.findViewById(XTInflaterUtils.getId(ap, "editGameZone"))).setText("一区");
        ((TextView) ap.findViewById(XTInflaterUtils.getId(ap, "editRoleName"))).setText("勇者");
        ap.findViewById(XTInflaterUtils.getId(ap, "btnNowApply")).performClick(); settle(); settle();
        System.out.println("submit toast " + ShadowToast.getTextOfLatestToast() + " extra " + u.extra.get("gametab.rebateApplies"));
        det.findViewById(XTInflaterUtils.getId(det, "txtRight")).performClick(); settle(); settle();
        ApplyRecordActivity ar = (ApplyRecordActivity) det.localActivityManager.getActivity("ApplyRecordActivity");
        ListView arl = ar.findViewById(XTInflaterUtils.getId(ar, "listView"));
        System.out.println("records " + arl.getAdapter().getCount());
        arl.performItemClick(null, 0, 0); settle();
        dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("remarks " + ((TextView) dlg.findViewById(XTInflaterUtils.getId(ar, "xt_tv_content"))).getText());
        dlg.findViewById(XTInflaterUtils.getId(ar, "xt_tv_confirm_submit")).performClick(); settle(); settle();
        System.out.println("after read " + u.extra.get("gametab.rebateApplies") + " dot " + game.findViewById(XTInflaterUtils.getId(game, "xt_iv_active_dot")).getVisibility());
        ar.findViewById(XTInflaterUtils.getId(ar, "imgBack")).performClick(); settle(); settle();
        System.out.println("title dot " + det.findViewById(XTInflaterUtils.getId(det, "xt_iv_title_dot")).getVisibility());
        // transaction
        GameActivity.hideFrameLayoutFull(); game.showFrameLayout();
        game.findViewById(XTInflaterUtils.getId(game, "xt_layout_transaction")).performClick(); settle();
        TransactionActivity t = (TransactionActivity) game.localActivityManager.getActivity("TransactionActivity");
        System.out.println("listings " + ((ListView) t.findViewById(XTInflaterUtils.getId(t, "xt_transaction_list_view"))).getAdapter().getCount());
    }
}
