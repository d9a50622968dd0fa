/*
 * Data holder for one question of a category, filled through setters. Only id, title and
 * description have getters, so content and createtime can be set but not read back from this
 * class.
 */
package com.cylanex.paysdk.bean.pay;

/**
 * One question of a customer-centre category.
 */
public class QuestionBean {
    private int id;
    private String title;
    private String description;
    private String content;
    private String createtime;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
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
}
