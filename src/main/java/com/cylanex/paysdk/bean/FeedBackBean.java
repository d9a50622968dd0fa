/*
 * Serializable data holder for one feedback message with its reply, read flag and status; the
 * fields are public and also have getters and setters.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * changing fields makes earlier serialized instances fail to deserialize.
 */
public class FeedBackBean implements Serializable {
    /**
     * Public fields can be written directly, bypassing the setters, which only assign anyway.
     */
    public int id;
    public String message;
    public String replymessage;
    public String createtime;
    public int is_read;
    public int status;

    public String getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getMessage() {
        return message;
    }

    public String getReplymessage() {
        return replymessage;
    }

    public int getStatus() {
        return status;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplymessage(String replymessage) {
        this.replymessage = replymessage;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FeedBackBean{" +
                "id=" + id +
                ", message='" + message + '\'' +
                ", replymessage='" + replymessage + '\'' +
                ", createtime='" + createtime + '\'' +
                ", is_read=" + is_read +
                ", status=" + status +
                '}';
    }
}
