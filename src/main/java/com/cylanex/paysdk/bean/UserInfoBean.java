/*
 * Data holder for the logged-in main account, filled through setters and read field by field
 * through matching getters. Every field has both a getter and a setter. The int fields stay 0 and
 * the text fields stay null until they are set.
 */
package com.cylanex.paysdk.bean;

/**
 * Main account login information held by LoginUserModel; expires_in and score are ints as the
 * server sends them.
 */
public class UserInfoBean {
    private String username;
    /**
     * The token is stored exactly as given; nothing here checks, refreshes or clears it.
     */
    private String token;
    private String nickname;
    private String mobile;
    private int score;
    /**
     * Kept as the raw int received, with no unit conversion and no expiry check done in this
     * class.
     */
    private int expires_in;
    private String email;
    private String idcard;
    private String portrait;

    public String getEmail() {
        return email;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getScore() {
        return score;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
