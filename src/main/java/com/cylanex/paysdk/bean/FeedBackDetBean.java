/*
 * Serializable holder pairing one message with its reply, each with its own creation time as a
 * String; its accessors only store and return values.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any change to the fields changes the computed one and stops
 * older serialized instances from being read.
 */
public class FeedBackDetBean implements Serializable {
    public String message;
    public String createtime;
    public String replymessage;
    public String replycreatetime;

    public String getCreatetime() {
        return createtime;
    }

    public String getMessage() {
        return message;
    }

    public String getReplycreatetime() {
        return replycreatetime;
    }

    public String getReplymessage() {
        return replymessage;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplycreatetime(String replycreatetime) {
        this.replycreatetime = replycreatetime;
    }

    public void setReplymessage(String replymessage) {
        this.replymessage = replymessage;
    }

    @Override
    public String toString() {
        // Prints all four fields in single quotes, and null ones as 'null'.
        return "FeedBackDetBean{" +
                "message='" + message + '\'' +
                ", createtime='" + createtime + '\'' +
                ", replymessage='" + replymessage + '\'' +
                ", replycreatetime='" + replycreatetime + '\'' +
                '}';
    }
}
