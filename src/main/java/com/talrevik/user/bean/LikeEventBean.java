/*
 * Describes the like event of a gift list: enable and new flags, help text, an app URL, the gift
 * items, a like count and a page URL and id. Each field has a matching getter and setter with no
 * checks, and enabled and isNew are ints whose meaning callers decide.
 */
package com.talrevik.user.bean;

public class LikeEventBean {

    private int enabled;
    private int isNew;
    private String help;
    private String appUrl;
    /**
     * Items here are GiftEventItemBean, unlike the invite event, which uses InviteEventItemBean.
     */
    private GiftEventItemBean[] list;

    private int likes;

    private String pageUrl;
    private String pageId;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public GiftEventItemBean[] getList() {
        return list;
    }

    public void setList(GiftEventItemBean[] list) {
        this.list = list;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
