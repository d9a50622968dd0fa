/*
 * Serializable holder for one sub-account that a user has under a game: ids, nickname, uid,
 * creation time, status, and the transfer and default flags, plus a local is_selected flag. The
 * flags that come with the data are ints while is_selected is a boolean, and toString prints every
 * field.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

public class SubAccountBean implements Serializable {

    private int game_id;
    private String nickname;//附属账号名
    private String uid;//附属账号id
    private String createtime;
    private int id;
    private int user_id;
    private int status;
    /**
     * is_transfer and is_default are ints, so callers compare them against numbers rather than
     * booleans; both read 0 when unset.
     */
    private int is_transfer;//是否可互转
    private int is_default;//是否默认游戏账号

    /**
     * is_selected starts false. Its getter is isIs_selected, which adds the boolean is prefix in
     * front of the field name.
     */
    private boolean is_selected;//是否选中
    public int getGame_id() {
        return game_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_transfer() {
        return is_transfer;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIs_transfer(int is_transfer) {
        this.is_transfer = is_transfer;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order and quotes the three string fields.
        return "SubAccountBean{" +
                "game_id=" + game_id +
                ", nickname='" + nickname + '\'' +
                ", uid='" + uid + '\'' +
                ", createtime='" + createtime + '\'' +
                ", id=" + id +
                ", user_id=" + user_id +
                ", status=" + status +
                ", is_transfer=" + is_transfer +
                ", is_default=" + is_default +
                ", is_selected=" + is_selected +
                '}';
    }
}
