/*
 * Keeps the sub-account session in one LoginUser behind a lazily created shared instance. Getters
 * return "" or 0 when loginUser is null and otherwise pass the stored value through. Setters skip
 * null arguments, so a field can be filled but not cleared through them. getToken and
 * getUser_play_token read the same value, and setToken and setUser_play_token write it. offLine
 * swaps in a fresh LoginUser and tells XTApiFactory to go offline.
 */
package com.cylanex.paysdk.bean.model;

import android.content.Context;

import com.cylanex.open.XTApiFactory;
import com.cylanex.paysdk.bean.LoginUser;
import com.cylanex.paysdk.utils.LogUtils;
import com.cylanex.paysdk.utils.TextUtils;

public class LoginSubUserModel
{

    private static final String TAG = "LoginSubUserModel";

    private static LoginSubUserModel instance = null;

    // 小号登录信息
    public LoginUser                loginUser = null;

    /**
     * Public, so callers may build instances beside the shared one, each with its own empty
     * LoginUser. The loginUser field is also public and can be reassigned from outside, which is
     * why every accessor checks it for null.
     */
    public LoginSubUserModel()
    {
        loginUser = new LoginUser();
    }

    public static LoginSubUserModel getInstance()
    {
        if (instance == null)
        {
            instance = new LoginSubUserModel();
        }
        return instance;
    }

    public void clearSubUserLoginInfo(Context context)
    {
        // 清理用户信息
        if (!TextUtils.isEmpty(LoginSubUserModel.getInstance().getToken()))
        {
            // Reached only when the shared instance's token is non-empty; otherwise nothing is
            // reset and nothing is logged.
            offLine(context);
            LogUtils.e(TAG,"已清理本地小号信息");
        }
    }

    public int getCode()
    {
        if (null == loginUser)
        {
            return 0;
        }
        return loginUser.getCode();
    }

    public String getIdCard()
    {
        if (null == loginUser)
        {
            return "";
        }
        return loginUser.getIdcard();
    }

    public String getNickname()
    {
        if (null == loginUser)
        {
            return "";
        }
        return loginUser.getNickname();
    }

    public String getRealName()
    {
        if (null == loginUser)
        {
            return "";
        }
        return loginUser.getRealname();
    }

    public String getToken()
    {
        if (null == loginUser)
        {
            return "";
        }
        return loginUser.getUser_play_token();
    }

    public String getUid()
    {
        if (null == loginUser)
        {
            return "";
        }
        return loginUser.getUid();
    }

    public String getUser_play_token()
    {
        if (null == loginUser)
        {
            return "";
        }
        return loginUser.getUser_play_token();
    }

    public void offLine(Context context)
    {
        // Replacing the object drops every stored field at once; the context argument is not used.
        loginUser = new LoginUser();
        XTApiFactory.getInstance().offline();
    }

    public void setCode(int code)
    {
        if (null != loginUser)
        {
            loginUser.setCode(code);
        }
    }

    public void setIdCard(String idCard)
    {
        if (null != loginUser && null != idCard)
        {
            loginUser.setIdcard(idCard);
        }
    }

    public void setNickname(String nickname)
    {
        if (null != loginUser && null != nickname)
        {
            loginUser.setNickname(nickname);
        }
    }

    public void setRealName(String realName)
    {
        if (null != loginUser && null != realName)
        {
            loginUser.setRealname(realName);
        }
    }

    public void setToken(String token)
    {
        if (null != loginUser && null != token)
        {
            loginUser.setUser_play_token(token);
        }
    }

    public void setUid(String uid)
    {
        if (null != loginUser && null != uid)
        {
            loginUser.setUid(uid);
        }
    }

    public void setUser_play_token(String user_play_token)
    {
        if (null != loginUser && null != user_play_token)
        {
            loginUser.setUser_play_token(user_play_token);
        }
    }
}
