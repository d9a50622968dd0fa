/*
 * Serializable holder for a recommended game: icon and background image links, id, name, features,
 * file size, introduction and a game link. It has only getters and setters, and nothing is checked
 * or parsed.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

public class RecommendGameBean implements Serializable {
    private String icon;//游戏图标地址
    private int id;
    private String background;//游戏背景图片
    private String name;//游戏名称
    private String features;//游戏特色
    /**
     * filesize is a String, so its unit and number format come from whoever sets it.
     */
    private String filesize;
    private String introduction;//游戏介绍
    /**
     * url is stored exactly as given, and this class does not validate it.
     */
    private String url;//游戏地址

    public String getBackground() {
        return background;
    }

    public String getFeatures() {
        return features;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
