/*
 * Shows the phone number already bound to the account, read from the hosting BindPhoneActivity,
 * and offers to change it. Tapping the change button, or a code-200 reply to getUserInfo, replaces
 * the frameLayout_bind_phone container with BindPhoneThreeFragment. getUserInfo posts the login
 * token and gets its reply through the separate mNetWorkCallback field rather than through the
 * fragment itself.
 */
package com.cylanex.paysdk.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylanex.paysdk.activity.BindPhoneActivity;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.model.LoginUserModel;
import com.cylanex.paysdk.http.HttpCom;
import com.cylanex.paysdk.http.NetRequestURL;
import com.cylanex.paysdk.interfaces.NetWorkCallback;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 邦定二级界面
 * <p>
 */

public class BindPhoneTwoFragment extends XTBaseFragment {

    public static final String TAG = "BindPhoneTwoFragment";

    private TextView tvBindMobile, tvUpdateBindPhone;// 显示邦定手机号码


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //R.layout.xt_fragment_bind_phone_two
        View view = inflater.inflate(getLayout("xt_fragment_bind_phone_two"), container, false);
        //R.id.xt_tv_bind_mobile
        tvBindMobile = (TextView) view.findViewById(getId("xt_tv_bind_mobile"));
        //R.id.xt_tv_update_bind_phone
        tvUpdateBindPhone = (TextView) view.findViewById(getId("xt_tv_update_bind_phone"));


        // Requires BindPhoneActivity as the host; getMobile is read twice, once for the log and
        // once for the label.
        BindPhoneActivity activity = (BindPhoneActivity) getActivity();
        LogUtils.e(TAG, activity.getMobile());

        tvBindMobile.setText("已绑定手机号:" + activity.getMobile());


        tvUpdateBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFragmentManager is the host's manager, so this fragment itself is swapped out
                // of the shared container; a plain commit throws if the host has already saved its
                // state.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneThreeFragment());
                transaction.commit();
            }
        });
        return view;
    }


    /**
     * 获取用户个人信息
     */
    public void getUserInfo() {
        LoginUserModel mLoginUserModel = LoginUserModel.getInstance();
        // Nothing is sent and nothing is shown when there is no instance or the token is empty.
        if (mLoginUserModel != null && !TextUtils.isEmpty(mLoginUserModel.getToken())) {
            Map<String, String> params = new HashMap<>();
            // 用户TOKEN
            params.put("token", mLoginUserModel.getToken());
            HttpCom.POST(NetRequestURL.getUserInfo, mNetWorkCallback, params, "getUserInfo");
        }

    }

    /**
     * 请求后台用户个人信息返回结果 回调
     */
    NetWorkCallback mNetWorkCallback = new NetWorkCallback() {

        @Override
        public void onSuccess(String result, String type) {
            // A non-200 code or an unparsable body is only logged, and the screen stays as it is.
            LogUtils.i(TAG, type + ":请求成功:" + result);

            try {
                JSONObject object = new JSONObject(result);
                // code不为200不往下走
                int code = object.optInt("code");

                if (code == 200) {
                    // data and userInfo are read only on success, as an error reply may carry neither.
                    JSONObject mDataObj = object.optJSONObject("data");
                    JSONObject userInfoObj = mDataObj.optJSONObject("userInfo");
                    int status = userInfoObj.optInt("has_password");

                    // Any code-200 reply whose data holds userInfo moves on to
                    // BindPhoneThreeFragment, in the same host container the change button uses.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(getId("frameLayout_bind_phone"), new BindPhoneThreeFragment());
                    transaction.commit();

                } else {
                    LogUtils.e(TAG, "个人信息获取失败" + object.optString("msg"));
                }


            } catch (JSONException e) {
                LogUtils.e(TAG, "个人信息获取异常");
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(String result, String type) {
            LogUtils.i(TAG, type + "--->onFailure:  " + result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex, String name) {
            LogUtils.i(TAG, "onCancelled:");
        }
    };

}
