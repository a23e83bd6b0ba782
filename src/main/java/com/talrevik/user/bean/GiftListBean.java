/*
 * Carries a gift-list response: an error code and message plus three event sections for likes,
 * shares and invites. The class only stores and returns these values. Nothing here checks the
 * error code or requires any section to be present, so each event getter may return null.
 */
package com.talrevik.user.bean;

public class GiftListBean {

    private int errorCode;
    private String errorMessage;
    private LikeEventBean likeEvent;
    private ShareEventBean shareEvent;
    private InviteEventBean inviteEvent;


    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public LikeEventBean getLikeEvent() {
        return likeEvent;
    }

    public void setLikeEvent(LikeEventBean likeEvent) {
        this.likeEvent = likeEvent;
    }

    public ShareEventBean getShareEvent() {
        return shareEvent;
    }

    public void setShareEvent(ShareEventBean shareEvent) {
        this.shareEvent = shareEvent;
    }

    public InviteEventBean getInviteEvent() {
        return inviteEvent;
    }

    public void setInviteEvent(InviteEventBean inviteEvent) {
        this.inviteEvent = inviteEvent;
    }
}
