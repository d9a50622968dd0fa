package com.cylanex.paysdk.utils;

import android.content.Context;

import com.cylanex.paysdk.bean.model.LoginSubUserModel;
import com.cylanex.paysdk.bean.model.LoginUserModel;

/**
 * Shared handling of a server reply whose code is not 200.
 */
public class ResponseCodeUtil {
    /** 登录token已过期 */
    private static final int CODE_TOKEN_EXPIRED = 1001;

    private static ResponseCodeUtil instance;

    private ResponseCodeUtil() {
    }

    public static ResponseCodeUtil getInstance() {
        if (instance == null) {
            instance = new ResponseCodeUtil();
        }
        return instance;
    }

    /**
     * Shows the server's msg. For 1001 the token has expired, so the local login is dropped first,
     * in the same way as a logout: main account, sub-account and the saved auto-login token. The
     * user then has to log in again.
     */
    public void responseDealWith(Context context, int code, String msg) {
        if (code == CODE_TOKEN_EXPIRED) {
            LoginUserModel.getInstance().offLine(context);
            LoginSubUserModel.getInstance().clearSubUserLoginInfo(context);
            new ConfigUtils(context).remove("auto_login_token");
        }
        ToastUtil.show(context, msg);
    }
}
