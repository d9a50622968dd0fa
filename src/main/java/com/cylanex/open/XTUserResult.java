/*
 * Holds what a login returns: a result code plus the user id, nickname, token and real-name
 * details, all set through plain setters and read back unchanged.
 */
package com.cylanex.open;

/**
 * SDK登录返回结果
 * mErrCode: 1 登录成功, -1 登录失败, 2 实名认证成功, -2 实名认证失败
 */
public class XTUserResult {

    /** 登录结果码 */
    private int mErrCode;
    /** 用户ID */
    private String uid;
    /** 昵称 */
    private String nickname;
    /** 登录token */
    private String token;
    /** 身份证号 */
    private String idCard;
    /** 真实姓名 */
    private String realName;

    /**
     * The example game treats only code 1 as a successful login. For any other code it stores
     * nothing and does not report the role.
     */
    public int getmErrCode() {
        return mErrCode;
    }

    public void setmErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
