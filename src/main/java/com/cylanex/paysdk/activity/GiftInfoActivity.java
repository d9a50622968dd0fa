/*
 * Shows the details of one GiftBean received in the Intent extra "giftBean" and lets the user
 * claim its code or copy a code already claimed. onCreate reads the bean first, because initView
 * uses its gift_status to choose between the claim and copy buttons. initListener wires back,
 * claim and copy, and initData fills the text fields. Claiming posts gift_id and token tagged
 * "getGiftCode". On code 200 the callback marks the bean claimed, stores the returned code as its
 * key, opens a dialog built on the game activity and swaps the buttons. The back button depends on
 * both static references passed to setContext.
 */
package com.cylanex.paysdk.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.GiftBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;
import com.cylanex.paysdk.utils.XTInflaterUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class GiftInfoActivity extends XTBaseActivity {
    private static String TAG = GiftInfoActivity.class.getSimpleName();
    private TextView txtTitle, tvGiftName, tvGiftReceiver, tvGiftCopy, tvGiftPeriod, tvGiftContent, tvGiftInstructions, tvGameName,gift_code,xt_gift_receive;
    private FrameLayout imgBack;
    private ImageView ivGameIcon;
    private GiftBean giftBean;
    /**
     * Set by setContext; the back button and the claim dialog use these without null checks, so
     * setContext must run before either is used.
     */
    private static GameActivity gameActivity;
    private static GiftActivity giftActivity;
    private TextView xt_tv_draw_content,xt_tv_jihuo;
    /**
     * Holds the most recently shown claim dialog.
     */
    private AlertDialog alertDialog;

    private void initData() {
        Utils.fillImage(ivGameIcon, giftBean.getGame_icon());
        tvGiftName.setText(giftBean.getName());
        // A non-empty key means the code is already known, so it is shown together with the
        // xt_tv_jihuo label; an empty key hides the code field on the next line.
        if (!"".equals(giftBean.getKey())){
            tvGameName.setText(giftBean.getKey());
            xt_tv_jihuo.setVisibility(View.VISIBLE);
        }
        tvGameName.setVisibility("".equals(giftBean.getKey())?View.GONE:View.VISIBLE);
        tvGiftInstructions.setText(giftBean.getInstructions());
        tvGiftContent.setText(giftBean.getContent());
        // An end time starting with "永" is shown as is after the prefix. Any other end time gets
        // "至" inserted before it.
        tvGiftPeriod.setText("有效期 "+(giftBean.getEndtime().startsWith("永")?"":"至")+giftBean.getEndtime());
        xt_tv_draw_content.setText(giftBean.getAmount());
    }

    private void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the full-screen frame, reloads the gift list so a newly claimed status
                // shows there, then shows the normal frame again.
                GameActivity.hideFrameLayoutFull();
                giftActivity.initData();
                gameActivity.showFrameLayout();
            }
        });
        tvGiftReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG, "详情页领取礼包！");
                LoginUserModel user = LoginUserModel.getInstance();
                // With no user or no token the tap sends nothing and shows no message.
                if (user == null || TextUtils.isEmpty(user.getToken())) {
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("gift_id", "" + giftBean.getId());
                params.put("token", user.getToken());
                // The "getGiftCode" tag matches the only branch handled in
                // mNetworkCallback.onSuccess.
                HttpCom.POST(NetRequestURL.getGiftCode, mNetworkCallback, params, "getGiftCode");


            }
        });
        tvGiftCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context from x.app() to get the clipboard; copies whatever
                // key the bean currently holds.
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(giftBean.getKey());
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });
    }

    private void initView() {
        txtTitle = (TextView) findViewById(getId("txtTitle"));
        imgBack = (FrameLayout) findViewById(getId("imgBack"));
        xt_tv_draw_content = (TextView) findViewById(getId("xt_tv_draw_content"));
        ivGameIcon = (ImageView) findViewById(getId("xt_gift_icon"));
        tvGiftName = (TextView) findViewById(getId("xt_gift_name"));
        tvGameName = (TextView) findViewById(getId("xt_game_name"));
        xt_tv_jihuo = (TextView) findViewById(getId("xt_tv_jihuo"));
        tvGiftReceiver = (TextView) findViewById(getId("xt_gift_receive"));
        tvGiftCopy = (TextView) findViewById(getId("xt_gift_copy"));
        tvGiftPeriod = (TextView) findViewById(getId("xt_gift_period"));
        tvGiftContent = (TextView) findViewById(getId("xt_gift_content"));
        tvGiftInstructions = (TextView) findViewById(getId("xt_gift_instructions"));
        txtTitle.setText("礼包详情");
        // Status 1 (claimed) shows only the copy button and status 0 shows only the claim button.
        // Any other value leaves the layout's default visibility. INVISIBLE keeps each button's
        // space in the layout.
        if (giftBean.getGift_status() == 1) {
            tvGiftReceiver.setVisibility(View.INVISIBLE);
            tvGiftCopy.setVisibility(View.VISIBLE);
        } else if (giftBean.getGift_status() == 0) {
            tvGiftReceiver.setVisibility(View.VISIBLE);
            tvGiftCopy.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Static, so the values are shared by every instance and outlive any single detail screen.
     */
    public static void setContext(GameActivity gameActivity1, GiftActivity giftActivity1) {
        gameActivity = gameActivity1;
        giftActivity = giftActivity1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_gift_info"));
        // The bean must be read before initView, which dereferences it.
        giftBean = (GiftBean) getIntent().getSerializableExtra("giftBean");
        initView();
        initListener();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new extra replaces the bean; initView and initData run again so the buttons and
        // text fields follow it.
        giftBean = (GiftBean) getIntent().getSerializableExtra("giftBean");
        initView();
        initData();
    }


    private void  showAddSubAccountDialog(final String giftCode) {
        // The dialog layout is resolved by name and inflated on the game activity's context, not
        // this activity's.
        View inflate = View.inflate(gameActivity, XTInflaterUtils.getLayout(gameActivity, "xt_dialog_gift_receive"), null);
        alertDialog = new AlertDialog.Builder(gameActivity)
                .setView(inflate)
                .create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager wm = window.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Size follows the display's shorter side. Landscape 1920x1080 gives a width of about
        // 1080×0.7×1.1 = 831 and a height of 648. Portrait 1080x1920 gives a width of 756 and a
        // height of 648.
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (point.y * 0.7f * 1.1);
            window.getAttributes().height = (int) (point.y * 0.6f);
        } else {
            window.getAttributes().width = (int) (point.x * 0.7f);
            window.getAttributes().height = (int) (point.x * 0.6f);
        }
        window.setGravity(Gravity.CENTER);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        gift_code = (TextView) inflate.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_code"));
        xt_gift_receive = (TextView) inflate.findViewById(XTInflaterUtils.getId(gameActivity, "xt_gift_receive"));
        // The code is wrapped in an HTML font tag and rendered with Html.fromHtml so only the code
        // itself is coloured.
        String gitCode="礼包码 <font color='#0FC8C8'>"+giftCode+"</font>";
        gift_code.setText(Html.fromHtml(gitCode));
        xt_gift_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the code passed to this dialog, which is the one just returned by the
                // server.
                cmb.setText(giftCode);
                ToastUtil.show(GiftInfoActivity.this, "成功复制礼包码");
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Cancellation and failure are ignored: no message is shown and the buttons stay as they are.
     */
    NetWorkCallback mNetworkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException cancelledException, String s) {

        }

        @Override
        public void onFailure(String s, String baseType) {

        }

        @Override
        public void onSuccess(String result, String baseType) {
            if (baseType.equals("getGiftCode")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // data is read as a plain string and is the claimed gift code.
                    String data = jsonObject.optString("data");
                    if (code == 200) {
                        // The shared bean is updated before the dialog opens, so the copy button
                        // on this screen later copies the same code.
                        giftBean.setGift_status(1);
                        giftBean.setKey(data);
                        //展示对话框
                        showAddSubAccountDialog(data);
                        // The status was just set to 1, so this always swaps to the copy button.
                        if (giftBean.getGift_status() == 1) {
                            tvGiftReceiver.setVisibility(View.INVISIBLE);
                            tvGiftCopy.setVisibility(View.VISIBLE);
                        } else if (giftBean.getGift_status() == 0) {
                            tvGiftReceiver.setVisibility(View.VISIBLE);
                            tvGiftCopy.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // On a code other than 200 the server's msg is shown and the bean is left
                        // unchanged.
                        ToastUtil.show(GiftInfoActivity.this, "" + msg);
                    }
                } catch (JSONException e) {
                    // A parse error only prints the stack trace; the screen stays as it was.
                    e.printStackTrace();

                }
            }
        }
    };
}
