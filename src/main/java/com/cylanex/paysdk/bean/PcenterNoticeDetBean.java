/*
 * Data holder for one notice's detail, filled through setters. Only content, createtime and title
 * can be read back; id, description and type have setters but no getters. Unlike the list item it
 * has no read flag and is not Serializable.
 */
package com.cylanex.paysdk.bean;

/**
 * Detail of one notice; content is the address loaded into the page view.
 */
public class PcenterNoticeDetBean {
    private int id;
    private String title;
    private String description;
    private String content;
    private int type;
    private String createtime;

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
