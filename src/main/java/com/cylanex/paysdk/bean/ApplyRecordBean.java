/*
 * Data holder for one application record. Most fields are Strings, a few time values are longs,
 * and status and the read flag are ints, all exposed through getters and setters that store and
 * return values unchanged. Only the implicit no-argument constructor exists, so each field starts
 * as null or 0 until it is set. toString gives a readable dump of the fields.
 */
package com.cylanex.paysdk.bean;

public class ApplyRecordBean {
    private String id;
    /**
     * uid and user_id are separate fields with separate accessors; setting one does not change the
     * other.
     */
    private String uid;
    private String user_id;
    private String icon;
    private String game_name;
    private String game_server;
    private String role_id;
    private String role_name;
    /**
     * Money is kept as a String, so it is never rounded here, but callers doing arithmetic must
     * parse it themselves.
     */
    private String recharge_money;
    /**
     * createtime and updatetime are Strings while recharge_time, finish_time, starttime and
     * endtime are longs, so the two groups cannot be compared without conversion.
     */
    private String createtime;
    private long recharge_time;
    private String apply_prop;
    private String remarks;
    /**
     * Plain int with no range check; an unset record reads as 0.
     */
    private int status;
    private String title;
    private String nickname;
    /**
     * Like starttime and endtime, this defaults to 0 when never set, which cannot be told apart
     * from an explicit 0.
     */
    private long finish_time;
    private String updatetime;
    private long endtime;
    private long starttime;
    private String type_id;
    private String btordernumber;
    private String btspendordernumber;
    private String bt_id;
    /**
     * Read flag as an int; its setter stores any value given, and a new bean starts at 0.
     */
    private int is_read;
    private String admin_remarks;

    /**
     * The accessors for admin_remarks are split: this getter sits at the top and the setter near
     * the end.
     */
    public String getAdmin_remarks() {
        return admin_remarks;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns whatever was stored, possibly null; no default is substituted.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_server() {
        return game_server;
    }

    public void setGame_server(String game_server) {
        this.game_server = game_server;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRecharge_money() {
        return recharge_money;
    }

    public void setRecharge_money(String recharge_money) {
        this.recharge_money = recharge_money;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Returned as a raw long; no unit or format is applied here.
     */
    public long getRecharge_time() {
        return recharge_time;
    }

    public void setRecharge_time(long recharge_time) {
        this.recharge_time = recharge_time;
    }

    public String getApply_prop() {
        return apply_prop;
    }

    public void setApply_prop(String apply_prop) {
        this.apply_prop = apply_prop;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getBtordernumber() {
        return btordernumber;
    }

    public void setBtordernumber(String btordernumber) {
        this.btordernumber = btordernumber;
    }

    public String getBtspendordernumber() {
        return btspendordernumber;
    }

    public void setBtspendordernumber(String btspendordernumber) {
        this.btspendordernumber = btspendordernumber;
    }

    public String getBt_id() {
        return bt_id;
    }

    public void setBt_id(String bt_id) {
        this.bt_id = bt_id;
    }

    /**
     * Setter counterpart of getAdmin_remarks; stores the value as given, null included.
     */
    public void setAdmin_remarks(String admin_remarks) {
        this.admin_remarks = admin_remarks;
    }

    @Override
    public String toString() {
        // Builds ApplyRecordBean{id='7', uid='...', ...}: String fields are wrapped in single
        // quotes and numbers are not, a null field prints as null (for example icon='null'), and
        // the fields run in declaration order from id through bt_id.
        return "ApplyRecordBean{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", user_id='" + user_id + '\'' +
                ", icon='" + icon + '\'' +
                ", game_name='" + game_name + '\'' +
                ", game_server='" + game_server + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", recharge_money='" + recharge_money + '\'' +
                ", createtime='" + createtime + '\'' +
                ", recharge_time=" + recharge_time +
                ", apply_prop='" + apply_prop + '\'' +
                ", remarks='" + remarks + '\'' +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", nickname='" + nickname + '\'' +
                ", finish_time=" + finish_time +
                ", updatetime='" + updatetime + '\'' +
                ", endtime=" + endtime +
                ", starttime=" + starttime +
                ", type_id='" + type_id + '\'' +
                ", btordernumber='" + btordernumber + '\'' +
                ", btspendordernumber='" + btspendordernumber + '\'' +
                ", bt_id='" + bt_id + '\'' +
                '}';
    }
}
