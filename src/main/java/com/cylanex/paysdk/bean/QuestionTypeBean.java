package com.cylanex.paysdk.bean;

import java.io.Serializable;

/**
 * One question category of the customer centre; Serializable so it can be passed to the question
 * list as an Intent extra. name is filled from the server's typename key.
 */
public class QuestionTypeBean implements Serializable {
    private int id;
    private String name;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
