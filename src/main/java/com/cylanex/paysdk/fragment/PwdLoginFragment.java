/*
 * Presents a username and password login screen whose account field can be filled from stored
 * login records. onCreateView builds a ConfigUtils from the constructor's context, binds the
 * views, attaches click handlers, then fills the account field from Utils.getLoginRecord. The host
 * must supply a PlatforLoginCallback and a forgot-password listener through the setters before the
 * user taps login or forgot password, because the handlers call them without checks. The record
 * icon toggles a PopupWindow listing every stored account; isShowPopwind tracks whether that popup
 * is open, so each tap alternates between showing and dismissing it.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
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

import com.cylanex.paysdk.adapter.LoginListAdapter;
import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.bean.UserInfoListBean;
import com.cylanex.paysdk.callback.PlatforLoginCallback;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PwdLoginFragment extends XTBaseFragment {
    private static String TAG = PwdLoginFragment.class.getSimpleName();

    private EditText xtEditAccount;
    private EditText xtEditPassword;
    private ImageView  xtRecordIcon;
    private ImageView xtLookPwdIcon;
    private TextView xtPwdRule;
    private TextView xtForgetPassword;
    private TextView xtLogin;
    private PopupWindow popWnd;
    private Context mContext;
    /**
     * True while the record popup is open; the popup's dismiss listener resets it, so a dismissal
     * from any source keeps the icon's toggle in step.
     */
    private boolean isShowPopwind = false;
    public ConfigUtils mConfig;
    private PlatforLoginCallback mLoginCallback;
    private View.OnClickListener mForgmentPwdClick;

    public PwdLoginFragment() {
    }

    /**
     * The context kept here is used for ConfigUtils, drawable lookup and the popup window; the
     * fragment does not take it from getActivity().
     */
    @SuppressLint("ValidFragment")
    public PwdLoginFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are resolved by resource name through base-class helpers, so these
        // strings must match names in the resources.
        View view = inflater.inflate(getLayout("xt_fragment_pwd_login"), container, false);
        // Must be created before initData, which reads the login record through it.
        mConfig = new ConfigUtils(mContext);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        xtEditAccount = (EditText) view.findViewById(getId("xt_edit_account"));
        xtRecordIcon = (ImageView) view.findViewById(getId("xt_rl_record_icon"));
        xtEditPassword = (EditText) view.findViewById(getId("xt_edit_password"));
        xtLookPwdIcon = (ImageView) view.findViewById(getId("xt_rl_look_pwd_icon"));
        xtPwdRule = (TextView) view.findViewById(getId("xt_pwd_rule"));
        xtForgetPassword = (TextView) view.findViewById(getId("xt_forget_password"));
        xtLogin = (TextView) view.findViewById(getId("xt_tv_login"));
    }

    private void initData(){
        Map<String, String> loginRecord = Utils.getLoginRecord(mConfig);
        if(loginRecord!=null&&!loginRecord.isEmpty()){
            // Only the first key the map's iterator returns is shown, so with several records the
            // chosen account depends on the map's iteration order.
            String username = loginRecord.keySet().iterator().next();
            String password = loginRecord.get(username);
            if(!TextUtils.isEmpty(username)){
                xtEditAccount.setText(username);
            }
            if(!TextUtils.isEmpty(password)){
                xtEditPassword.setText("");
            }
        }
    }


    private void initListener() {
        xtRecordIcon.setOnClickListener(new View.OnClickListener() {//查看登录记录
            @Override
            public void onClick(View v) {
                LogUtils.w(TAG,"查看历史登录账号记录");
                // Closing goes through dismiss, whose listener also clears the flag; setting it
                // here as well keeps the state right even if popWnd is null.
                if (isShowPopwind) {
                    if (popWnd != null) {
                        popWnd.dismiss();
                    }
                    isShowPopwind = false;
                } else {
                    // Each show inflates a new popup and rebuilds the list from the current
                    // records.
                    showPopWind();
                    isShowPopwind = true;
                }
            }
        });
        xtLookPwdIcon.setOnClickListener(new View.OnClickListener() {//是否查看密码
            @Override
            public void onClick(View v) {
                setPasswordEye(xtEditPassword);
            }
        });
        xtLogin.setOnClickListener(new View.OnClickListener() {//登录
            @Override
            public void onClick(View v) {
                // Both fields are trimmed of surrounding whitespace before being passed on; the
                // fragment performs no other checks on them.
                String username = xtEditAccount.getText().toString().trim();
                String password = xtEditPassword.getText().toString().trim();
                mLoginCallback.platformLogin(username, password, false);
            }
        });
        xtForgetPassword.setOnClickListener(new View.OnClickListener() {//忘记密码
            @Override
            public void onClick(View v) {
                mForgmentPwdClick.onClick(v);
            }
        });
    }


    /** 是否查看密码
     * @param editText 密码框
     */
    private void setPasswordEye(EditText editText) {
        // The current input type is compared with the exact visible-password combination; any
        // other type, including the type the layout sets at first, counts as hidden, so the first
        // tap reveals the password.
        if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {//设置不可见
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//修改成密码隐藏（若后续用户点击，则取反，变成可见）
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_unlook")));
        } else {//设置可见
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//修改成密码可见（若后续用户点击，则取反，变成不可见）
            xtLookPwdIcon.setImageDrawable(mContext.getResources().getDrawable(getDrawable("xt_password_look")));
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        editText.setSelection(editText.getText().toString().length());//使光标位于密码框最后
    }

    /**展示历史登录账号列表
     * @param listView 列表view
     */
    private void setUserIDList(ListView listView) {
        // The records are read again on every show; a null map gives an adapter with an empty
        // list.
        final Map<String, String> loginRecord = Utils.getLoginRecord(mConfig);
        final List<UserInfoListBean> userList = new ArrayList<>();
        if (loginRecord != null) {
            Set<String> keySet = (Set<String>)loginRecord.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                UserInfoListBean bean = new UserInfoListBean();
                bean.setUsername(key);
                bean.setPassword(loginRecord.get(key));
                userList.add(bean);
            }
        }
        LoginListAdapter adapter = new LoginListAdapter(mContext, userList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userList, the same list and order given to the adapter.
                UserInfoListBean userInfoListBean = userList.get(position);
                String username = userInfoListBean.getUsername();
                userInfoListBean.getPassword();
                xtEditAccount.setText(username);
                // Choosing an account fills only the name and empties the password box.
                xtEditPassword.setText("");
                // Dismissing runs the listener set in showPopWind, which clears isShowPopwind.
                popWnd.dismiss();
            }
        });
    }


    /**下拉展示用户列表
     */
    private void showPopWind() {
        View inflate = LayoutInflater.from(mContext).inflate(getLayout("xt_popwind_login_record"), null);
        ListView listView = (ListView) inflate.findViewById(getId("list"));
        setUserIDList(listView);
        // The popup is anchored to the account field's parent and takes its width from it; the
        // cast requires that parent to be a LinearLayout.
        LinearLayout parentView = (LinearLayout) xtEditAccount.getParent();
        popWnd = new PopupWindow(mContext);
        popWnd.setContentView(inflate);
        // getWidth returns the laid-out width, which is set once the layout has been measured, as
        // it has been by the time the user can tap the icon.
        popWnd.setWidth(parentView.getWidth());
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setOutsideTouchable(false);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the anchor, aligned with its left edge and offset 10 pixels down.
        popWnd.showAsDropDown(parentView, 0, 10);
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPopwind = false;
            }
        });
    }

    /**
     * Lets the host close the record popup; does nothing when none has been created yet.
     */
    public void dismissPopWnd() {
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }

    public void setForgmentPwdClick(View.OnClickListener forgmentPwdClick) {
        mForgmentPwdClick = forgmentPwdClick;
    }

    public void setLoginCallback(PlatforLoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }
}
