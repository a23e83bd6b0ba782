/*
 * Describes the invite event of a gift list: flags, help text, a current and maximum invite count,
 * the invite title and content, and its item list. Values are only stored. No method compares
 * inviteCurNum with inviteMaxNum or interprets enabled and isNew, which are plain ints rather than
 * booleans.
 */
package com.talrevik.user.bean;

public class InviteEventBean {

    private int enabled;
    private int isNew;
    private String help;
    private int inviteMaxNum;
    private int inviteCurNum;
    private String inviteTitle;
    private String inviteContent;
    /**
     * The array is stored and returned by reference, so a caller that changes its elements changes
     * this bean's items.
     */
    private InviteEventItemBean[] list;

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

    public int getInviteMaxNum() {
        return inviteMaxNum;
    }

    public void setInviteMaxNum(int inviteMaxNum) {
        this.inviteMaxNum = inviteMaxNum;
    }

    public int getInviteCurNum() {
        return inviteCurNum;
    }

    public void setInviteCurNum(int inviteCurNum) {
        this.inviteCurNum = inviteCurNum;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public void setInviteTitle(String inviteTitle) {
        this.inviteTitle = inviteTitle;
    }

    public String getInviteContent() {
        return inviteContent;
    }

    public void setInviteContent(String inviteContent) {
        this.inviteContent = inviteContent;
    }

    public InviteEventItemBean[] getList() {
        return list;
    }

    public void setList(InviteEventItemBean[] list) {
        this.list = list;
    }
}
