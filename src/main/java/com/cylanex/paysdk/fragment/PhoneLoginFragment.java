/*
 * Lets the user log in with a phone number and a verification code. The actual send-code and login
 * work goes to two callbacks, which the host sets through the setters before any button is tapped.
 * When the view is created, the phone field is filled with the most recent saved login number and
 * the buttons are wired. A record icon opens and closes a popup under the phone field listing
 * saved numbers; picking one fills the field and closes the popup. A dismiss listener keeps
 * isShowPopwind in step with the popup however it closes.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylanex.paysdk.adapter.LoginPhoneListAdapter;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.callback.GetVerificationCodeCallback;
import com.cylanex.paysdk.callback.PhoneLoginCallback;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 手机号登陆
 */
public class PhoneLoginFragment extends XTBaseFragment {


    private static String TAG = "PhoneLoginFragment";

    //控件
    private TextView xtSendCode;
    private TextView xtLogin;
    private EditText xtEditPhone;
    private EditText xtEditCode;
    private ImageView xtRecordIcon;

    private PopupWindow popWnd;
    /**
     * True while the record popup is open. The icon toggle sets it, and the popup's dismiss
     * listener clears it.
     */
    private boolean isShowPopwind = false;

    private PhoneLoginCallback mPhoneLoginCallback;
    private GetVerificationCodeCallback mGetVerificationCodeCallback;
    private Context mContext;
    /**
     * Passed unchanged to the send-code callback. It comes from the constructor, or from the
     * "type" argument when a bundle is present.
     */
    private String type;
    public ConfigUtils mConfig;
    private static final String KEY_TYPE = "type";

    public PhoneLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Lint is suppressed for this constructor because the system recreates fragments through the
     * empty one, and then mContext and type start unset.
     */
    @SuppressLint("ValidFragment")
    public PhoneLoginFragment(Context context, String type) {
        mContext = context;
        this.type = type;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout("xt_fragment_phone_login"), container, false);
        // Uses the context passed to the constructor, or the hosting activity when the fragment
        // was recreated through the empty constructor.
        if (mContext == null) {
            mContext = getActivity();
        }
        // mConfig must exist before initData, which reads the saved phone records through it.
        mConfig = new ConfigUtils(mContext);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initData() {
        // A "type" in the arguments bundle overrides the value given to the constructor.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(KEY_TYPE);
        }
        //显示电话登陆历史记录
        List<String> phoneList = Utils.getPhoneLoginRecord(mConfig);
        if (phoneList != null && phoneList.size() > 0) {
            // Reversed so the last stored number comes first, and that number fills the phone
            // field.
            Collections.reverse(phoneList);
            String phone = phoneList.get(0);
            if (!TextUtils.isEmpty(phone)) {
                xtEditPhone.setText(phone);
            }
        }
    }


    private void initListener() {
        //登陆
        xtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = xtEditPhone.getText().toString().trim();
                String code = xtEditCode.getText().toString().trim();
                // setPhoneLoginCallback must have been called first, or this tap throws a
                // NullPointerException. Empty fields are passed on as empty strings, and any
                // checking is left to the callback.
                mPhoneLoginCallback.phoneLoglin(phone, code);
            }
        });
        //发送验证码
        xtSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = xtEditPhone.getText().toString().trim();
                // Passes an empty first argument, the trimmed phone, the send-code view itself so
                // the callback can act on it, and type.
                mGetVerificationCodeCallback.verificationCodeCallback("", phone, xtSendCode, type);
            }
        });
        //记录弹出框
        xtRecordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.w(TAG, "查看手机号登录历史记录");
                // The flag decides between closing the current popup and building a new one. It
                // cannot tell whether popWnd is showing.
                if (isShowPopwind) {
                    if (popWnd != null) {
                        popWnd.dismiss();
                    }
                    isShowPopwind = false;
                } else {
                    showPopWind();
                    isShowPopwind = true;
                }
            }
        });
    }

    private void initView(View view) {
        //手机号码
        xtEditPhone = (EditText) view.findViewById(getId("xt_edit_phone"));
        xtRecordIcon = (ImageView) view.findViewById(getId("xt_rl_record_icon"));
        //验证码
        xtEditCode = (EditText) view.findViewById(getId("xt_edit_verification_code"));
        xtSendCode = (TextView) view.findViewById(getId("xt_send_code"));
        xtLogin = (TextView) view.findViewById(getId("xt_tv_login"));
    }

    /**
     * 设置记录
     *
     * @param list
     */
    private void setUserIDList(ListView list) {
        final List<String> records = Utils.getPhoneLoginRecord(mConfig);
        // Reads the records again and reverses them the same way initData does, so the first row
        // is the number filled in there. With no records no adapter is set, and the popup opens
        // with an empty list.
        if (records != null && records.size() > 0) {
            Collections.reverse(records);
            LoginPhoneListAdapter adapter = new LoginPhoneListAdapter(mContext, records);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the same reversed list the adapter shows, so position maps to the
                    // tapped row.
                    String account = records.get(position);
                    xtEditPhone.setText(account);
                    // showPopWind assigns popWnd right after this setup, so it is set by the time
                    // a row can be tapped.
                    popWnd.dismiss();
                }
            });
        }
    }

    /**
     * 展示手机登陆输入记录
     */
    private void showPopWind() {
        // A fresh content view and a new PopupWindow are built every time the popup opens.
        View view = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"), null);
        ListView listView = (ListView) view.findViewById(getId("list"));
        setUserIDList(listView);
        // The phone field's parent must be a LinearLayout. The popup takes that parent's width and
        // drops 10 pixels below it.
        LinearLayout layoutContainer = (LinearLayout) xtEditPhone.getParent();
        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(view);
        popWnd.setWidth(layoutContainer.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.showAsDropDown(layoutContainer, 0, 10);
        // Clears the flag however the popup closes, including a row pick or dismissPopWnd, so the
        // next icon tap opens it again.
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopwind = false;
            }
        });
    }

    /**
     * 取消弹出窗
     */
    public void dismissPopWnd() {
        // popWnd is null until the popup is first shown. A dismiss here also clears isShowPopwind
        // through the listener.
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }

    public void setPhoneLoginCallback(PhoneLoginCallback mPhoneLoginCallback) {
        this.mPhoneLoginCallback = mPhoneLoginCallback;
    }

    public void setGetVerificationCodeCallback(GetVerificationCodeCallback mGetVerificationCodeCallback) {
        this.mGetVerificationCodeCallback = mGetVerificationCodeCallback;
    }


}
