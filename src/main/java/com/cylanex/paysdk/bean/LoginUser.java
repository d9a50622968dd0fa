/*
 * Plain holder for a logged-in user: uid, nickname, play token, real name, ID card number and an
 * int code, with getters and setters only.
 */
package com.cylanex.paysdk.bean;

public class LoginUser {

    private String uid;
    private String nickname;
    private String user_play_token;
    private String realname;
    private String idcard;
    /**
     * Unlike the other fields this one is an int, so an unset code reads as 0, not null.
     */
    private int code;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_play_token() {
        return user_play_token;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUser_play_token(String user_play_token) {
        this.user_play_token = user_play_token;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    @Override
    public String toString() {
        // Lists all six fields and quotes the five strings; a null string prints as null inside
        // the quotes.
        return "LoginUser{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", user_play_token='" + user_play_token + '\'' +
                ", realname='" + realname + '\'' +
                ", idcard='" + idcard + '\'' +
                ", code=" + code +
                '}';
    }
}
