/*
 * Plain holder for one server answer: errorCode and errorMessage carry the error, and each field
 * keeps its default of 0 or null until it is set.
 */
package com.talrevik.user.bean;

/**
 * Answer to a reward claim or an invite: the reward's new status, and for invites the new total and
 * per-item statuses.
 */
public class GiftAwardBean {

    private int errorCode;
    private String errorMessage;
    /**
     * awardType, awardId and total have no setters in this class.
     */
    private int awardType;
    private int awardId;
    private int status;
    private int isNew;
    private int total;
    /**
     * Null, not empty, while no list has been set.
     */
    private InviteEventItemBean[] list;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getAwardType() {
        return awardType;
    }

    public int getAwardId() {
        return awardId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getTotal() {
        return total;
    }

    public InviteEventItemBean[] getList() {
        return list;
    }

    public void setList(InviteEventItemBean[] list) {
        this.list = list;
    }
}
