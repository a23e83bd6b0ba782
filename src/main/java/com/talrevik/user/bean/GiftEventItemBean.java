/*
 * Plain holder for one like reward: id identifies it, title, description and award are text, and
 * likes and status are plain ints.
 */
package com.talrevik.user.bean;

/**
 * One like reward: claimable once the like count reaches likes. status 0 not reached, 1 claimable,
 * 2 claimed.
 */
public class GiftEventItemBean {

    private int id;
    private String title;
    private String description;
    private String award;
    private int likes;
    /**
     * No constant or check limits status to the listed values; any int is stored as given.
     */
    private int status;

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

    public String getAward() {
        return award;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
