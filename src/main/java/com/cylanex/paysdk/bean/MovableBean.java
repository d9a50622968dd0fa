/*
 * Plain data holder for one activity entry, filled through setters; only id and title have
 * getters, so these are the only two fields that can be read back from an instance.
 */
package com.cylanex.paysdk.bean;

import java.io.Serializable;

/**
 * One game activity from the activity list; Serializable so it can be passed to the detail screen
 * as an Intent extra.
 */
public class MovableBean implements Serializable {
    private int id;
    /**
     * game_id and game_name are set separately, and nothing here keeps them consistent with each
     * other.
     */
    private int game_id;
    private String identification;
    private String title;
    private String cover;
    private String game_name;
    private String introduce;
    private String label;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
