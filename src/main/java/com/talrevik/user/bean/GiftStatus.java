package com.talrevik.user.bean;

/**
 * Whether the gift events are open, and whether any has news for the player.
 */
public class GiftStatus {

    private int errorCode;
    private String errorMessage;
    /**
     * Both flags are ints. An unset field holds 0, so an absent value reads as closed and as
     * nothing new.
     */
    private int enabled;
    private int isNew;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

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
}
