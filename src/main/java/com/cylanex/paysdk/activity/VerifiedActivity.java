/*
 * Shows the real-name verification screen inside a frame hosted by AccountActivity. On creation it
 * posts the login token to the user-info endpoint. mNetWorkCallback parses the reply, stores the
 * ID card number and real name, and puts VerifiedFirstFragment or VerifiedTwoFragment into the
 * frameLayout_verified container. The getters and setters expose those two fields to other code.
 * setNumberPages adds either page into the same container through the manager captured in
 * onCreate.
 */
package com.cylanex.paysdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.fragment.VerifiedFirstFragment;
import com.cylanex.paysdk.fragment.VerifiedTwoFragment;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class VerifiedActivity extends XTBaseActivity {

    public static final String TAG = "VerifiedActivity";
    //标题栏
    private TextView xt_tv_title;
    private LinearLayout ll_back;
    /**
     * Both start as empty strings and keep those values until a user-info reply or a setter
     * replaces them.
     */
    private String idCard = "";
    private String realName = "";

    private FragmentManager manager;
    private FragmentTransaction transaction;

    public AccountActivity accountContext;

    public String getIdCard() {
        return idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_verified"));
        //获取到标题控件
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        xt_tv_title = (TextView) findViewById(getId("xt_tv_title"));
        xt_tv_title.setText("实名认证");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not finish this activity; it asks AccountActivity, through its static
                // method, to hide the frame that embeds this screen.
                AccountActivity.hideFrameLayout();
            }
        });
        // manager must be set here before setNumberPages runs, because that method uses this field
        // without fetching it again.
        manager = getFragmentManager();
        transaction = manager.beginTransaction();
        LoginUserModel userModel = LoginUserModel.getInstance();
        // The request is sent only for a logged-in user with a non-empty token. Without one, no
        // reply arrives, so onCreate itself puts no fragment into the container.
        if (userModel != null && !TextUtils.isEmpty(userModel.getToken())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", userModel.getToken());
            // The "getUserInfo" tag is what onSuccess and onFailure match on to recognise this
            // reply.
            HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, params, "getUserInfo");
        }
    }

    //是否更换fragment更新页面显示
    public void setNumberPages(int i) {

        // Hides the soft keyboard before the page changes, so it does not stay open over the new
        // fragment.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // 1 adds the second page and 0 adds the first; any other value commits an empty
        // transaction. add stacks the new fragment over whatever the container already holds,
        // unlike the replace calls in onSuccess.
        switch (i) {
            case 1:
                transaction.add(getId("frameLayout_verified"), new VerifiedTwoFragment());
                break;
            case 0:
                transaction.add(getId("frameLayout_verified"), new VerifiedFirstFragment());
                break;
        }
        transaction.commit();

    }

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onCancelled(Callback.CancelledException e, String tag) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String ex, String tag) {
            // Only failures tagged "getUserInfo" are logged; other tags are ignored.
            if (tag.equals("getUserInfo")) {
                LogUtils.i(TAG, tag + "--->获取个人信息异常:  " + ex);
            }
        }

        @Override
        public void onSuccess(String result, String tag) {
            LogUtils.i(TAG, tag + ":请求成功:" + result);
            if (tag.equals("getUserInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataJSONObject = jsonObject.optJSONObject("data");
                    JSONObject userInfo = dataJSONObject != null ? dataJSONObject.optJSONObject("userInfo") : null;
                    // idcard and realname are stored before code is checked, so the fields change
                    // even when code is not 200.
                    if (userInfo != null) {
                        idCard = userInfo.optString("idcard");
                        realName = userInfo.optString("realname");
                    }
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        manager = getFragmentManager();
                        transaction = manager.beginTransaction();
                        transaction.replace(getId("frameLayout_verified"), new VerifiedTwoFragment());
                        transaction.commit();
                        // The ID card value picks the page. For example, idcard "" shows
                        // VerifiedFirstFragment, while any other value shows VerifiedTwoFragment.
                        // replace removes whatever the container held before.
                        if (idCard.equals("")) {
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            transaction.replace(getId("frameLayout_verified"), new VerifiedFirstFragment());
                            transaction.commit();
                        } else {
                            manager = getFragmentManager();
                            transaction = manager.beginTransaction();
                            transaction.replace(getId("frameLayout_verified"), new VerifiedTwoFragment());
                            transaction.commit();
                        }
                        LogUtils.e(TAG, "个人信息获取成功");
                    } else {
                        // On a non-200 code the container is left as it was, and only the server's
                        // msg is logged.
                        String message = jsonObject.optString("msg");
                        LogUtils.e(TAG, "个人信息获取失败" + message);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "个人信息获取异常");
                    e.printStackTrace();
                }
            }
        }
    };
}
