/*
 * Collects a real name and ID number, checks them, and posts them with the login token to the user
 * verification endpoint. Two TextWatchers copy the trimmed text of each EditText into fields after
 * every edit. The Next click handler and the response callback read those fields rather than the
 * views. On the reply, the callback stores the values in the hosting VerifiedActivity, hides that
 * activity's frame layout, clears the inputs and, only on success, fires the shared success
 * callback. The host activity must be a VerifiedActivity, because the callback casts getActivity()
 * to it.
 */
package com.cylanex.paysdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.activity.AccountActivity;
import com.cylanex.paysdk.activity.VerifiedActivity;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.CallbackUtil;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.ResponseCodeUtil;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;
import com.cylanex.paysdk.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class VerifiedFirstFragment extends XTBaseFragment {


    public static final String TAG = "VerifiedFirstFragment";
    private EditText etrRealName;
    private EditText etIdCard;
    private TextView tvNext;

    /**
     * Trimmed copies of the two inputs, kept current by the watchers below. The response callback
     * reads them when the reply arrives, not when the request is sent.
     */
    private String realName;
    private String idCard;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_verified_first"), container, false);

        etrRealName = (EditText) view.findViewById(getId("xt_et_real_name"));
        etIdCard = (EditText) view.findViewById(getId("xt_et_id_card"));
        tvNext = (TextView) view.findViewById(getId("xt_tv_next"));

        // Seeds the fields from whatever text the views already hold when inflated, since the
        // watchers only fire on later edits.
        realName = etrRealName.getText().toString().trim();
        idCard = etIdCard.getText().toString().trim();
        // Only afterTextChanged does any work. It re-reads the whole view instead of using the
        // Editable argument, which gives the same trimmed result.
        etrRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                realName = etrRealName.getText().toString().trim();
            }
        });

        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                idCard = etIdCard.getText().toString().trim();
            }
        });


        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The emptiness check runs first, so the format checks below never see an empty
                // value. A blank name or ID shows a toast asking for identity details and sends
                // nothing.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
                    ToastUtil.show(getActivity(), "请填写身份信息");
                    return;
                }

                // A failure of either Utils.isLegalName or Utils.isLegalId gives the same single
                // toast, so the user is not told which field failed.
                if (!Utils.isLegalName(realName) || !Utils.isLegalId(idCard)) {

                    ToastUtil.show(getActivity(), "姓名和身份证号码不匹配");

                    return;
                }

                LoginUserModel loginUserModel = LoginUserModel.getInstance();
                // With no LoginUserModel instance or an empty token, the tap does nothing and
                // shows no message.
                if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("realname", realName);
                    params.put("idcard", idCard);
                    params.put("token", loginUserModel.getToken());
                    params.put("version", "131");
                    // The "verified" tag is passed back as the type argument, and onSuccess only
                    // handles replies carrying that tag.
                    HttpCom.POST(NetRequestURL.userVerified, mNetWorkCallback, params, "verified");
                }

            }
        });
        return view;
    }

    /**
     * Held as a field rather than implemented by the fragment, so the fragment itself is not a
     * NetWorkCallback.
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {
        @Override
        public void onSuccess(String result, String type) {
            LogUtils.i(TAG, type + ":请求成功:" + result);

            if (type.equals("verified")) {
                try {

                    JSONObject jobj = new JSONObject(result);
                    jobj.optJSONObject("data");

                    int code = jobj.optInt("code");
                    // The order matters on success. setText("") fires the watchers, which reset
                    // realName and idCard to empty, so the values must go to the activity before
                    // the inputs are cleared.
                    if (code == 200) {

                        VerifiedActivity activity = (VerifiedActivity) getActivity();
                        activity.setRealName(realName);
                        activity.setIdCard(idCard);
                        activity.setNumberPages(1);
                        ToastUtil.show(getActivity(), "认证成功");
                        activity.accountContext.hideFrameLayout();
                        etrRealName.setText("");
                        etIdCard.setText("");
                        CallbackUtil.getInstance().getSuccessCallback().setOnSuccessCallback();

                    } else if (code == 102) {
                        LogUtils.i(TAG, type + "未满18岁 拒绝登录");
                        XTApiFactory.getInstance().showRefuseLoginDialog();

                        ((VerifiedActivity) getActivity()).accountContext.hideFrameLayout();
                        etrRealName.setText("");
                        etIdCard.setText("");

                    } else {
                        String msg = jobj.optString("msg");

                        // Code 1001 is handed to ResponseCodeUtil with the server message. The
                        // early return leaves the frame shown and the inputs filled.
                        if (code == 1001) {
                            ResponseCodeUtil.getInstance().responseDealWith(getActivity(), code, msg);
                            return;
                        }

                        // Any other code shows the server message in a failure toast, then hides
                        // the frame and clears the inputs like the other branches.
                        VerifiedActivity activity = (VerifiedActivity) getActivity();
                        ToastUtil.show(getActivity(), "认证失败:" + msg);
                        activity.accountContext.hideFrameLayout();
                        etrRealName.setText("");
                        etIdCard.setText("");

                    }

                } catch (JSONException e) {
                    // An unparsable reply is only printed, so the form stays as it was.
                    e.printStackTrace();
                }
            }

        }

        // A network failure or cancel only logs. The user gets no toast, and the inputs stay
        // filled for another attempt.
        @Override
        public void onFailure(String result, String type) {
            LogUtils.i(TAG, type + "--->onFailure:  " + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String type) {
            LogUtils.i(TAG, "onCancelled:");
        }

    };

}
