/*
 * Lets a logged-in user add a sub-account nickname: the text box drives a live length counter, and
 * the confirm button validates the nickname and POSTs it with the login token and device MAC. The
 * server reply comes back through mNetWorkCallback, which on success hides the host's frame layout
 * and reloads the host's data. The host is a TrumpetManageActivity held in a static field, so
 * setContext must be called before confirm, cancel or back can finish. onCreate must run initView
 * before initListener, since the listeners attach to views found there.
 */
package com.cylanex.paysdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.DeviceInfoUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.MyInputFilter;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SmallAddActivity extends XTBaseActivity {
    private static final String TAG = "SmallAddActivity";

    //context
    private static TrumpetManageActivity trumpetManageActivity;

    private LinearLayout ll_back;
    private EditText editText;
    private TextView tvLength;
    private TextView tvCancel;
    private TextView tvDetermine;

    /**
     * One callback serves every request this screen sends; the type string passed to HttpCom.POST
     * comes back here and picks the handling branch.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onCancelled(Callback.CancelledException cex, String type) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String ex, String type) {
            LogUtils.i(TAG, type + "--->onFailure:  " + ex);
            // A network-level failure leaves this screen open, so the user can retry with the same
            // text.
            ToastUtil.show(SmallAddActivity.this, "添加失败，请稍后重试");
        }

        @Override
        public void onSuccess(String result, String type) {
            LogUtils.i(TAG, type + ":请求成功:" + result);
            // Only the "UserPlayRegister" tag sent by addSmall is handled; a reply with any other
            // tag is only logged.
            if (type.equals("UserPlayRegister")) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    // Only code 200 closes the form. Any other code shows the server's msg text
                    // and keeps the form open. A missing code reads as 0 through optInt, so it
                    // also takes the error branch.
                    if (code == 200) {
                        ToastUtil.show(SmallAddActivity.this, "添加成功");
                        TrumpetManageActivity.hideFrameLayout();
                        trumpetManageActivity.initData();
                    } else {
                        String msg = json.optString("msg");
                        ToastUtil.show(SmallAddActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister 数据解析异常");
                }
            }
        }
    };

    //添加小号
    private void addSmall() {
        String nickname = editText.getText().toString().trim();
        // The nickname is trimmed, then checked with String.length, so each character counts as
        // one here. The weighted count shown by changeEditLength is not used. For example, "abcd"
        // passes with length 4, and "ab" fails.
        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 3 && nickname.length() <= 12) {
            LoginUserModel tokenModel = LoginUserModel.getInstance();
            if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getToken())) {
                Map<String, String> mp = new HashMap<>();
                mp.put("token", tokenModel.getToken());
                mp.put("nickname", nickname);
                mp.put("mac", DeviceInfoUtils.getMacDefault(this));
                // The "UserPlayRegister" tag must match the check in onSuccess, or the reply is
                // ignored.
                HttpCom.POST(NetRequestURL.userPlayRegister, mNetWorkCallback, mp, "UserPlayRegister");
            } else {
                ToastUtil.show(this, "请先登录");
            }
        } else {
            ToastUtil.show(this, "小号昵称格式不符");
        }
    }

    //字符长度
    private void changeEditLength(String str) {
        // Builds the counter shown beside the box. A character below 128 counts 1 and any other
        // counts 2. For example, "ab中" gives 1+1+2 = 4 and shows "4/12".
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            //获取一个字符
            char temp = str.charAt(i);
            //判断是否为中文字符
            if (temp < 128) {
                len++;
            } else {
                len += 2;
            }
            // Counting stops at the first character that pushes the total past 12, so the label
            // can read 13 or 14. For example, seven Chinese characters give 12 after six and 14
            // after the seventh, which shows "14/12".
            if (len > 12) {
                break;
            }
        }
        tvLength.setText(len + "/12");
    }

    private void initData() {
    }

    private void initListener() {

        tvDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSmall();
            }
        });

        //编辑内容变化监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming here matches addSmall, so leading and trailing spaces never add to the
                // counter.
                String typeStr = editable.toString().trim();
                changeEditLength(typeStr);
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing and closes the form the same way a successful add does.
                TrumpetManageActivity.hideFrameLayout();
                trumpetManageActivity.initData();
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrumpetManageActivity.hideFrameLayout();
                trumpetManageActivity.initData();
            }
        });
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(getId("ll_back"));
        editText = (EditText) findViewById(getId("xt_et_small"));
        tvLength = (TextView) findViewById(getId("xt_tv_length"));
        tvCancel = (TextView) findViewById(getId("xt_tv_cancel"));
        tvDetermine = (TextView) findViewById(getId("xt_tv_determine"));
        // Must run after editText is found, because the filter is set on that view.
        setEditTextInhibitInputSpace(editText);
    }

    public static void setContext(TrumpetManageActivity tactivity) {
        trumpetManageActivity = tactivity;
    }

    /**限制输入12个字符*/
    public static void setEditTextInhibitInputSpace(EditText editText){
        editText.setFilters(new InputFilter[]{new MyInputFilter(12)});
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_small_add"));
        initView();
        initListener();
        initData();
    }
}
