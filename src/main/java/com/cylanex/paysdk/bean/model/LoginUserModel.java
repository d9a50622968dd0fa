/*
 * Keeps the main account's session data in one UserInfoBean behind a lazily created shared
 * instance. AntiAddictionModel and OffLineModel read the token from here. Getters return "" or 0
 * when userInfo is null and otherwise return the bean's value. String setters ignore null, while
 * setExpires_in and setScore accept any int. clearUserLoginInfo wraps offLine with a toast saying
 * either that no user is logged in or that logout happened.
 */
package com.cylanex.paysdk.bean.model;

import android.content.Context;

import com.cylanex.paysdk.bean.UserInfoBean;
import com.cylanex.paysdk.utils.TextUtils;
import com.cylanex.paysdk.utils.ToastUtil;

/**
 * Description:登陆用户信息
 */

public class LoginUserModel
{
    private static LoginUserModel instance = null;
    /**
     * Public, so outside code may replace it or set it to null; each accessor guards against null
     * for that reason.
     */
    public UserInfoBean           userInfo = null;

    public LoginUserModel()
    {
        userInfo = new UserInfoBean();
    }

    public static LoginUserModel getInstance()
    {
        if (instance == null)
        {
            instance = new LoginUserModel();
        }
        return instance;
    }

    public void clearUserLoginInfo(Context context)
    {
        // 清理用户信息
        if (TextUtils.isEmpty(LoginUserModel.getInstance().getToken()))
        {
            // Reached when the token is empty; the bean is left untouched. In the other branch the
            // bean is reset before the logout toast appears.
            ToastUtil.show(context, "用户未登录");
        }
        else
        {
            offLine(context);
            ToastUtil.show(context, "已退出登录");
        }
    }

    public String getEmail()
    {
        if (null == userInfo)
        {
            return "";
        }
        return userInfo.getEmail();
    }

    public int getExpires_in()
    {
        if (null == userInfo)
        {
            return 0;
        }
        return userInfo.getExpires_in();
    }

    public String getIdcard()
    {
        if (null == userInfo)
        {
            return "";
        }
        return userInfo.getIdcard();
    }

    public String getMobile()
    {
        if (null == userInfo)
        {
            return "";
        }
        return userInfo.getMobile();
    }

    public String getNickname()
    {
        if (null == userInfo)
        {
            return "";
        }
        return userInfo.getNickname();
    }

    public String getPortrait()
    {
        if (null == userInfo)
        {
            return "";
        }
        return userInfo.getPortrait();
    }

    public int getScore()
    {
        if (null == userInfo)
        {
            return 0;
        }
        return userInfo.getScore();
    }

    public String getToken()
    {
        if (null == userInfo)
        {
            return "";
        }
        return userInfo.getToken();
    }

    public String getUsername()
    {
        if (null == userInfo)
        {
            return "";
        }
        return userInfo.getUsername();
    }

    public void offLine(Context context)
    {
        // Resets every field together and ignores the context. Unlike the sub-account model, it
        // makes no XTApiFactory call and sends nothing to the server; the server request lives in
        // OffLineModel.requestOffLine.
        userInfo = new UserInfoBean();
    }

    public void setEmail(String email)
    {
        if (null != userInfo && null != email)
        {
            userInfo.setEmail(email);
        }
    }

    /**
     * Accepts any int, including 0 or negative values, with no range check.
     */
    public void setExpires_in(int expires_in)
    {
        if (null != userInfo)
        {
            userInfo.setExpires_in(expires_in);
        }
    }

    public void setIdcard(String idcard)
    {
        if (null != userInfo && null != idcard)
        {
            userInfo.setIdcard(idcard);
        }
    }

    public void setMobile(String mobile)
    {
        if (null != userInfo && null != mobile)
        {
            userInfo.setMobile(mobile);
        }
    }

    public void setNickname(String nickname)
    {
        if (null != userInfo && null != nickname)
        {
            userInfo.setNickname(nickname);
        }
    }

    public void setPortrait(String portrait)
    {
        if (null != userInfo && null != portrait)
        {
            userInfo.setPortrait(portrait);
        }
    }

    public void setScore(int score)
    {
        if (null != userInfo)
        {
            userInfo.setScore(score);
        }
    }

    public void setToken(String token)
    {
        if (null != userInfo && null != token)
        {
            userInfo.setToken(token);
        }
    }

    public void setUsername(String username)
    {
        if (null != userInfo && null != username)
        {
            userInfo.setUsername(username);
        }
    }
}
