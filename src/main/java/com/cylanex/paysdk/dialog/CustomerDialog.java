/*
 * Shows a frameless dialog with two contact rows whose text, icons and actions come from the
 * server. onCreateView finds the views and calls loadData, which posts the login token to the
 * basicConfig endpoint. The response reaches mNeNetWorkCallback, which parses four entries into
 * CustomerMethodBean fields, fills the rows and only then attaches their click listeners. The
 * first row asks for confirmation in a ConfirmDialog and then opens a chat intent if the named
 * package is installed. The second row copies its value to the clipboard. Builder.show adds a new
 * instance to the given FragmentManager.
 */
package com.cylanex.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseDialog;
import com.cylanex.paysdk.bean.CustomerMethodBean;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class CustomerDialog extends XTBaseDialog {

    private static final String TAG = "CustomerDialog";
    /**
     * The four beans stay null until a successful response, and the row listeners that read them
     * are attached only after they are filled.
     */
    CustomerMethodBean sdkqqBean;
    CustomerMethodBean sdkqqiconBean;
    CustomerMethodBean wechatBean;
    CustomerMethodBean wechaticonBean;

    private TextView tvTitle;


    /**
     * Context for toasts and for the nested ConfirmDialog; taken from the host activity in
     * onCreate when the no-argument constructor was used.
     */
    private Context mContent;
    TextView customerItemQq;
    TextView customerItemwx;

    public ImageView icon;
    public TextView title;
    public RelativeLayout llOne;


    public ImageView iconTwo;
    public TextView titleTwo;
    public RelativeLayout llTwo;
    /**
     * Holds the confirm dialog opened by toQQ so its own button listeners can dismiss it; the
     * field is set as soon as show returns, before any of its buttons can be pressed.
     */
    ConfirmDialog mConfirmDialog;

    public CustomerDialog() {
    }

    @SuppressLint("ValidFragment")
    public CustomerDialog(Context context) {
        mContent = context;
    }

    /**
     * Handles every response for this dialog. Each result is logged, but only the requestId
     * "basicConfig" passed by loadData is parsed.
     */
    NetWorkCallback mNeNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String result, String requestId) {
            LogUtils.logerI(TAG, "网络返回数据：" + result);

            if (requestId.equals("basicConfig")) {
                try {
                    JSONObject reqJson = new JSONObject(result);
                    // optInt yields 0 when "code" is missing, so such a response falls through
                    // like any non-200 code, leaving the rows unfilled and without listeners.
                    int code = reqJson.optInt("code");
                    if (code == 200) {
                        JSONObject data = reqJson.getJSONObject("data");

                        // getJSONObject throws JSONException when a key is missing, which the
                        // JSONException catch handles.
                        JSONObject sdkqq = data.getJSONObject("sdkqq");
                        sdkqqBean = new CustomerMethodBean();
                        sdkqqBean.setName(sdkqq.optString("name"));
                        sdkqqBean.setTitle(sdkqq.optString("title"));
                        sdkqqBean.setType(sdkqq.optString("type"));
                        sdkqqBean.setValue(sdkqq.optString("value"));
                        JSONObject sdkqqIcon = data.getJSONObject("sdkqq_icon");
                        sdkqqiconBean = new CustomerMethodBean();
                        sdkqqiconBean.setName(sdkqqIcon.optString("name"));
                        sdkqqiconBean.setTitle(sdkqqIcon.optString("title"));
                        sdkqqiconBean.setType(sdkqqIcon.optString("type"));
                        sdkqqiconBean.setValue(sdkqqIcon.optString("value"));

                        JSONObject wechat = data.getJSONObject("wechat");
                        wechatBean = new CustomerMethodBean();
                        wechatBean.setName(wechat.optString("name"));
                        wechatBean.setTitle(wechat.optString("title"));
                        wechatBean.setType(wechat.optString("type"));
                        wechatBean.setValue(wechat.optString("value"));
                        JSONObject wechatIcon = data.getJSONObject("wechat_icon");
                        wechaticonBean = new CustomerMethodBean();
                        wechaticonBean.setName(wechatIcon.optString("name"));
                        wechaticonBean.setTitle(wechatIcon.optString("title"));
                        wechaticonBean.setType(wechatIcon.optString("type"));
                        wechaticonBean.setValue(wechatIcon.optString("value"));


                        // The widgets were assigned in onCreateView before loadData started the
                        // request, so they are already set when this runs.
                        title.setText(sdkqqBean.getTitle());
                        customerItemQq.setText(sdkqqBean.getValue());
                        titleTwo.setText(wechatBean.getTitle());
                        customerItemwx.setText(wechatBean.getValue());

                        // Only the value of each icon entry is used, passed with the target image
                        // view to Utils.fillImage.
                        Utils.fillImage(icon,sdkqqiconBean.getValue());
                        Utils.fillImage(iconTwo,wechaticonBean.getValue());

                        // Listeners are attached only after parsing succeeds, so before a
                        // response, or after a failure, tapping the rows does nothing.
                        llOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toQQ(sdkqqBean.getValue());

                            }
                        });
                        llTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toWechat(wechatBean.getValue());

                            }
                        });


                    }
                } catch (JSONException e) {
                    // A missing nested object stops the whole fill. Beans parsed before it stay in
                    // their fields, but no view is updated.
                    e.printStackTrace();
                    LogUtils.logerE(TAG, "数据解析异常:" + e.getMessage());
                }
            }


        }

        @Override
        public void onFailure(String errMsg, String requestId) {
            // Failures and cancellations only log; the dialog stays open with the layout's default
            // content.
            LogUtils.logerI(TAG, requestId + "：" + errMsg);
        }

        @Override
        public void onCancelled(Callback.CancelledException e, String requestId) {
            LogUtils.logerI(TAG, requestId + "请求取消");
        }
    };

    /**
     * No request is made when LoginUserModel has no token, so the rows are then never filled.
     */
    private void loadData() {
        String token = LoginUserModel.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            HttpCom.POST(NetRequestURL.basicConfig, mNeNetWorkCallback, params, "basicConfig");
        }
    }

    /**
     * Asks for confirmation before leaving the app. On confirm it dismisses that dialog and checks
     * for the package through checkApkExist. If the package is present, it starts an ACTION_VIEW
     * intent with a chat URI whose uin parameter is value, appended as is; otherwise it shows a
     * toast.
     */
    private void toQQ(final String value){
        mConfirmDialog = new ConfirmDialog.Builder().setTtile("联系客服").setContent("即将打开QQ联系客服").setOnCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mConfirmDialog)
                    mConfirmDialog.dismiss();
            }
        }).setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mConfirmDialog)
                    mConfirmDialog.dismiss();
                if (checkApkExist(getActivity(), "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + value + "&version=1";//uin是发送过去的qq号码
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } else {
                    ToastUtil.show(mContent, "本机未安装QQ应用");
                }
            }
        }).show(mContent, getFragmentManager());
    }

    /**
     * An empty value shows a toast instead. Otherwise the value goes on the clipboard through the
     * application context from x.app(), not this dialog's context.
     */
    private void toWechat(String value) {
        if (TextUtils.isEmpty(value)) {
            ToastUtil.show(mContent, "暂未开放");
        } else {
            ClipboardManager cm = (ClipboardManager) x.app().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(value);
            ToastUtil.show(mContent, "复制成功");
        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */

    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty package names return false without asking PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // A NameNotFoundException means the package is absent. GET_UNINSTALLED_PACKAGES also
            // matches packages removed with their data kept, so those count as present here.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created instances come through the no-argument constructor, so the context is taken
        // from the host activity here.
        if (mContent == null) {
            mContent = getActivity();
        }
        // DialogFragment reads the style when it builds its dialog, so it has to be set here,
        // before onCreateView.
        setStyle(STYLE_NO_FRAME, getStyle("XtTranslucentNoTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View viewContent = inflater.inflate(getLayout("xt_dialog_customer"), container, false);
        tvTitle = (TextView) viewContent.findViewById(getId("xt_tv_title"));
        llOne = (RelativeLayout) viewContent.findViewById(getId("xt_ll_customer_item"));
        icon = (ImageView) viewContent.findViewById(getId("xt_customer_item_icon"));
        title = (TextView) viewContent.findViewById(getId("xt_customer_item_title"));
        llTwo = (RelativeLayout) viewContent.findViewById(getId("xt_ll_customer_item_two"));
        iconTwo = (ImageView) viewContent.findViewById(getId("xt_customer_item_icon_two"));
        titleTwo = (TextView) viewContent.findViewById(getId("xt_customer_item_title_two"));

        customerItemQq = (TextView) viewContent.findViewById(getId("xt_customer_item_qq"));
        customerItemwx = (TextView) viewContent.findViewById(getId("xt_customer_item_wx"));
        // Underline is added to the existing paint flags, so flags such as anti-alias are kept.
        customerItemQq.getPaint().setFlags(customerItemQq.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The request starts only after every row view has been found, since the response handler
        // writes to them.
        loadData();

        // Cancelable, unlike the other two dialogs. Back is still caught by the key listener
        // below, which dismisses the dialog and returns true.
        this.setCancelable(true);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监听按键
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });
        return viewContent;
    }


    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager wm = window.getWindowManager();
        Point size = new Point();
        Display d = wm.getDefaultDisplay();
        d.getSize(size);
        // The height is 0.55 of the shorter side, e.g. 594 pixels on a 1080-pixel short side; the
        // width follows the same rule as the other dialogs.
        if (size.x >= size.y) {
            window.getAttributes().width = (int) ((size.y * 0.7f) * 1.1);
            window.getAttributes().height = (int) (size.y * 0.55f);
        } else {
            window.getAttributes().width = (int) (size.x * 0.7f);
            window.getAttributes().height = (int) (size.x * 0.55f);
        }
        window.setGravity(Gravity.CENTER);
        super.onStart();
    }

    public static class Builder {
        private Bundle mmBundle = new Bundle();

        private CustomerDialog create(Context context) {
            CustomerDialog cnnd = new CustomerDialog(context);
            return cnnd;
        }

        /**
         * Returns null when fm is null. The dialog gets no arguments, and everything it shows
         * comes from the request made in onCreateView.
         */
        public CustomerDialog show(Context context, FragmentManager fm) {
            CustomerDialog dialog = null;
            if (fm == null) {
                LogUtils.e(TAG, "show error : fragment manager is null.");
            } else {
                dialog = create(context);
                LogUtils.d(TAG, "show ChangeNickNameDialog");
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(dialog, TAG);
                ft.show(dialog);
                ft.commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
