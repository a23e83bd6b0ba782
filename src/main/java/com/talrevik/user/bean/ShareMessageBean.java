/*
 * Plain holder for one share entry: every field but id is a string, and description and award have
 * getters only, so nothing in this class sets them.
 */
package com.talrevik.user.bean;

/**
 * What the share tab posts, and the reward it gives.
 */
public class ShareMessageBean {

    private int id;
    private String title;
    private String description;
    /**
     * Both URLs are kept as raw strings; nothing here checks their form.
     */
    private String imageUrl;
    private String contentUrl;
    private String award;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getAward() {
        return award;
    }
}
