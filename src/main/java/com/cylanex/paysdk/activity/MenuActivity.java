/*
 * Activity group that sets the floating menu layout, looked up by name through
 * XTInflaterUtils, as its content.
 * It is the personal centre: four tab buttons swap the account, game, message or customer screen,
 * run by this group's LocalActivityManager, into the xt_fl_menu frame; the account tab shows
 * first. Activity results and permission replies are passed on to the current tab, and the game
 * and message tabs get red dots from getRedBall whenever SetRedDotCallbackGameManager asks.
 */
package com.cylanex.paysdk.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.callback.SetRedDotGameCallback;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 悬浮窗口
 */
public class MenuActivity extends ActivityGroup implements SetRedDotGameCallback, NetWorkCallback {

    // Tab screens in the order of the tab button ids below.
    private static final Class<?>[] TABS = {AccountActivity.class, GameActivity.class, MessageActivity.class, CustomerActivity.class};
    private static final String[] TAB_IDS = {"xt_rl_menu_account", "xt_rl_menu_game", "xt_rl_menu_message", "xt_rl_menu_customer"};
    private final View[] tabViews = new View[TABS.length];
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XTInflaterUtils.getLayout(this,"xt_floating_menu"));
        frameLayout = findViewById(XTInflaterUtils.getId(this, "xt_fl_menu"));
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            tabViews[i] = findViewById(XTInflaterUtils.getId(this, TAB_IDS[i]));
            tabViews[i].setOnClickListener(v -> showTab(index));
        }
        findViewById(XTInflaterUtils.getId(this, "xt_iv_menu_close")).setOnClickListener(v -> finish());
        showTab(0);
        XTApiFactory.getInstance().setShowMenuActivity(true);
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);
        setOnUpateGameRefresh();
    }

    /**
     * Marks the tab selected and embeds a fresh instance of its screen, as GameActivity does for
     * its own tabs.
     */
    private void showTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        frameLayout.removeAllViews();
        Intent intent = new Intent(this, TABS[index]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        frameLayout.addView(getLocalActivityManager().startActivity(TABS[index].getSimpleName(), intent).getDecorView());
    }

    /**
     * The account tab starts the camera, album and crop screens through this host (see
     * LQRPhotoSelectUtils), so their results arrive here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity child = getLocalActivityManager().getCurrentActivity();
        if (child instanceof AccountActivity) {
            ((AccountActivity) child).handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity child = getLocalActivityManager().getCurrentActivity();
        if (child != null) {
            child.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Asks the server for the red dots again; needs a login token.
     */
    @Override
    public void setOnUpateGameRefresh() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            params.put("token", loginUserModel.getToken());
            HttpCom.POST(NetRequestURL.getRedBall, this, params, "getRedBall");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
        XTApiFactory.getInstance().setShowMenuActivity(false);
    }

    /**
     * tidings 1 shows the message tab dot and gamedraw 1 the game tab dot, as on the floating ball.
     */
    @Override
    public void onSuccess(String result, String tag) {
        if ("getRedBall".equals(tag)) {
            try {
                JSONObject data = new JSONObject(result).optJSONObject("data");
                if (data != null) {
                    findViewById(XTInflaterUtils.getId(this, "xt_iv_menu_message_dot")).setVisibility(data.optInt("tidings") == 1 ? View.VISIBLE : View.GONE);
                    findViewById(XTInflaterUtils.getId(this, "xt_iv_menu_game_dot")).setVisibility(data.optInt("gamedraw") == 1 ? View.VISIBLE : View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String msg, String tag) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, String tag) {
    }
}
