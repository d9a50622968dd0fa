/*
 * Serializable data holder for a game rebate activity, covering its text fields, type names, start
 * and end times, two read flags and href. Its getters and setters store and return values
 * unchanged, and toString gives a readable dump of most fields.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed id
 * and older serialized instances will not load.
 */
public class GameRebateActivityBean implements Serializable {
    private String id;
    private String title;
    private String content;
    private String type_name;
    private String bt_type_id;
    /**
     * starttime and endtime are longs with no unit applied here; they default to 0 when unset.
     */
    private long starttime;
    private long endtime;
    private String introduce;
    /**
     * pid_type and activity_time are plain ints with no range checks.
     */
    private int pid_type;
    private String activity_description;
    private int activity_time;
    private String reward_type_name;
    /**
     * is_read and is_read_list are two independent flags; setting one leaves the other unchanged.
     */
    private int is_read;
    private int is_read_list;
    private String bt_id;
    /**
     * href is stored as a plain String with no format check.
     */
    private String href;

    /**
     * activity_description is separate from content and introduce; each text field has its own
     * accessors.
     */
    public String getActivity_description() {
        return activity_description;
    }

    public int getActivity_time() {
        return activity_time;
    }

    public String getBt_id() {
        return bt_id;
    }

    public String getBt_type_id() {
        return bt_type_id;
    }

    public String getContent() {
        return content;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getIs_read_list() {
        return is_read_list;
    }

    public int getPid_type() {
        return pid_type;
    }

    public String getReward_type_name() {
        return reward_type_name;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getTitle() {
        return title;
    }

    public String getType_name() {
        return type_name;
    }

    public void setActivity_description(String activity_description) {
        this.activity_description = activity_description;
    }

    public void setActivity_time(int activity_time) {
        this.activity_time = activity_time;
    }

    public void setBt_id(String bt_id) {
        this.bt_id = bt_id;
    }

    public void setBt_type_id(String bt_type_id) {
        this.bt_type_id = bt_type_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setIs_read_list(int is_read_list) {
        this.is_read_list = is_read_list;
    }

    public void setPid_type(int pid_type) {
        this.pid_type = pid_type;
    }

    public void setReward_type_name(String reward_type_name) {
        this.reward_type_name = reward_type_name;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    @Override
    public String toString() {
        // String fields are quoted and the long and int fields mostly are not, but is_read and
        // is_read_list are quoted too, so is_read 1 prints as is_read='1'. The dump ends after
        // is_read_list.
        return "GameRebateActivityBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type_name='" + type_name + '\'' +
                ", bt_type_id='" + bt_type_id + '\'' +
                ", starttime=" + starttime +
                ", endtime=" + endtime +
                ", introduce='" + introduce + '\'' +
                ", pid_type=" + pid_type +
                ", activity_description='" + activity_description + '\'' +
                ", activity_time=" + activity_time +
                ", reward_type_name='" + reward_type_name + '\'' +
                ", is_read='" + is_read + '\'' +
                ", is_read_list='" + is_read_list + '\'' +
                '}';
    }
}
