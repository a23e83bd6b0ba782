/*
 * Describes the share event of a gift list: enable and new flags, help text, an event image URL,
 * an int status and a nested ShareMessageBean. It is a plain holder. Status, enabled and isNew are
 * stored as given, and getShare returns null until a message is set.
 */
package com.talrevik.user.bean;

public class ShareEventBean {

    private int enabled;
    private int isNew;
    private String help;
    private String eventImageUrl;
    private int status;

    private ShareMessageBean share;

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

    public String getEventImageUrl() {
        return eventImageUrl;
    }

    public void setEventImageUrl(String eventImageUrl) {
        this.eventImageUrl = eventImageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ShareMessageBean getShare() {
        return share;
    }

    public void setShare(ShareMessageBean share) {
        this.share = share;
    }
}
