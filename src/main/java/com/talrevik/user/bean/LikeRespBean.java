/*
 * Plain holder: likes stays 0 and list null until set, and list is an array of GiftEventItemBean,
 * so code reading it must handle null.
 */
package com.talrevik.user.bean;

/**
 * Answer to a like: the new like count and the like rewards' statuses.
 */
public class LikeRespBean {

    private int errorCode;
    private String errorMessage;
    private int likes;
    private GiftEventItemBean[] list;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public GiftEventItemBean[] getList() {
        return list;
    }

    public void setList(GiftEventItemBean[] list) {
        this.list = list;
    }
}
