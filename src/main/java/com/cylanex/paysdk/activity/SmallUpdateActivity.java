/*
 * Edits the nickname of an existing sub-account, reusing the add screen's layout with the title
 * changed. initData reads the SubAccountBean from the intent extra "subAccountBean", keeps it in a
 * field and prefills the box. The confirm button later sends that bean's id with the trimmed
 * nickname, login token and MAC. The reply is handled by mNetWorkCallback, which on success hides
 * the host's frame layout and reloads the host's data through the static TrumpetManageActivity set
 * by setContext. onNewIntent reruns initData, so an instance that is brought back again edits the
 * newly passed account.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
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
import com.cylanex.paysdk.bean.SubAccountBean;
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

public class SmallUpdateActivity extends XTBaseActivity {
    private static final String TAG = "SmallUpdateActivity";

    //context
    private static TrumpetManageActivity trumpetManageActivity;

    private LinearLayout ll_back;
    private TextView tvTitle;
    private EditText editText;
    private TextView tvLength;
    private TextView tvCancel;
    private TextView tvDetermine;

    //小号信息
    private SubAccountBean subAccountBean;

    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onCancelled(Callback.CancelledException cex, String type) {
            LogUtils.i(TAG, "onCancelled:");
        }

        @Override
        public void onFailure(String ex, String type) {
            LogUtils.i(TAG, type + "--->onFailure:  " + ex);
            ToastUtil.show(SmallUpdateActivity.this, "添加失败，请稍后重试");
        }

        @Override
        public void onSuccess(String result, String type) {
            LogUtils.i(TAG, type + ":请求成功:" + result);
            // Must equal the tag passed to HttpCom.POST in addSmall ("userPlayCrt"); replies with
            // other tags are only logged.
            if (type.equals("userPlayCrt")) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    // Code 200 closes the form and refreshes the host's list. Any other code,
                    // including a missing one (optInt gives 0), shows the server's msg and leaves
                    // the form open for another try.
                    if (code == 200) {
                        ToastUtil.show(SmallUpdateActivity.this, "修改成功");
                        TrumpetManageActivity.hideFrameLayout();
                        trumpetManageActivity.initData();
                    } else {
                        String msg = json.optString("msg");
                        ToastUtil.show(SmallUpdateActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "UserPlayRegister 数据解析异常");
                }
            }
        }
    };

    //修改小号
    private void addSmall() {
        String nickname = editText.getText().toString().trim();
        // Validates the trimmed nickname by plain character count, 3 to 12, independent of the
        // weighted counter. For example, "ab " trims to "ab" and is rejected.
        if (!TextUtils.isEmpty(nickname) && nickname.length() >= 3 && nickname.length() <= 12) {
            LoginUserModel tokenModel = LoginUserModel.getInstance();
            if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getToken())) {
                Map<String, String> mp = new HashMap<>();
                mp.put("token", tokenModel.getToken());
                mp.put("nickname", nickname);
                // The numeric id is turned into a string, because the request map holds only
                // strings.
                mp.put("id", subAccountBean.getId()+"");
                mp.put("mac", DeviceInfoUtils.getMacDefault(this));
                HttpCom.POST(NetRequestURL.userPlayCrt, mNetWorkCallback, mp, "userPlayCrt");
            } else {
                ToastUtil.show(this, "请先登录");
            }
        } else {
            ToastUtil.show(this, "小号昵称格式不符");
        }
    }

    //字符长度
    private void changeEditLength(String str) {
        // Weights characters below 128 as 1 and all others as 2. For example, "小号a" gives 2+2+1 =
        // 5 and shows "5/12".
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
            // Stops once the total passes 12, so the label can show 13 or 14, never more.
            if (len > 12) {
                break;
            }
        }
        tvLength.setText(len + "/12");
    }

    private void initData() {
       Intent intent = getIntent();
       // The local shadows the field until the next line, where the field is overwritten even when
       // the extra is absent and this is null.
       SubAccountBean subAccountBean = (SubAccountBean) intent.getSerializableExtra("subAccountBean");

       this.subAccountBean = subAccountBean;

       // With no bean, the box keeps its current text.
       if (subAccountBean != null){
           // initData runs after initListener, so this setText fires the TextWatcher, and the
           // counter reflects the prefilled nickname at once.
           editText.setText(subAccountBean.getNickname());
       }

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
                // Trimmed before counting, so surrounding spaces never raise the counter, matching
                // the trim used in addSmall.
                String typeStr = editable.toString().trim();
                changeEditLength(typeStr);
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and back both close the form without a request and reload the host's
                // data, the same as a successful edit.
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
        tvTitle = (TextView) findViewById(getId("xt_tv_title"));
        editText = (EditText) findViewById(getId("xt_et_small"));
        tvLength = (TextView) findViewById(getId("xt_tv_length"));
        tvCancel = (TextView) findViewById(getId("xt_tv_cancel"));
        tvDetermine = (TextView) findViewById(getId("xt_tv_determine"));
        setEditTextInhibitInputSpace(editText);
        // The shared layout's title is overwritten here, since this screen reuses the add screen's
        // layout.
        tvTitle.setText("修改小号");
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
        // The order matters: views first, then listeners on them, then initData, whose setText
        // relies on the TextWatcher already being attached.
        setContentView(getLayout("xt_activity_small_add"));
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before initData, because initData reads getIntent.
        setIntent(intent);
        initData();
    }
}
