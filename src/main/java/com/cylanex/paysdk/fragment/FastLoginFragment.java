/*
 * Shows a single authorisation-login button; a click opens another app through Utils.openApp,
 * using a URI built by formatting Utils.mUri with Utils.AUTHORIZATION.
 */
package com.cylanex.paysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cylanex.paysdk.base.XTBaseFragment;
import com.cylanex.paysdk.utils.ConfigUtils;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.Utils;

public class FastLoginFragment extends XTBaseFragment implements View.OnClickListener {

    private static String TAG = "FastLoginFragment";
    private View rootView;
    private Context mContext;
    private ConfigUtils mConfig;
    private Button btnAuthoriseLogin; //授权登录按钮

    /**
     * Used when the system recreates the fragment; mContext then stays null until onCreateView
     * falls back to the host activity.
     */
    public FastLoginFragment() {
    }

    /**
     * Stores the context used by ConfigUtils and openApp; with the no-argument constructor
     * the host activity is used instead.
     */
    @SuppressLint("ValidFragment")
    public FastLoginFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout("xt_fragment_fast_login"), container, false);
        if (mContext == null) {
            mContext = getActivity();
        }
        // By this line mContext is set on both construction paths, so ConfigUtils is built with
        // the resolved context.
        mConfig = new ConfigUtils(mContext);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        btnAuthoriseLogin = (Button) rootView.findViewById(getId("btnAuthoriseLogin"));
        btnAuthoriseLogin.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by name through getId, the same way initView found the button, so a
        // click on that button passes this check.
        if (v.getId() == getId("btnAuthoriseLogin")){
            LogUtils.e("fastlogin","Utils.mUri" + Utils.mUri);
            // String.format substitutes AUTHORIZATION into the format specifier in mUri before the
            // resulting URI is handed to openApp.
            Utils.openApp(mContext, String.format(Utils.mUri, Utils.AUTHORIZATION));
        }
    }
}
