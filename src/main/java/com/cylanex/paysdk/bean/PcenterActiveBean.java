package com.cylanex.paysdk.bean;

import java.io.Serializable;

/**
 * One activity message in the personal centre list; Serializable so it can be passed to the
 * detail screen as an Intent extra. is_read is the server's int flag, 1 meaning read.
 */
public class PcenterActiveBean implements Serializable {
    private int id;
    private String title;
    private String description;
    private int type;
    private int is_read;
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getTitle() {
        return title;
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

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
