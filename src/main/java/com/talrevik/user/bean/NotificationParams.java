/*
 * Plain holder that adds a string id beside the title and message; all three stay null until set.
 */
package com.talrevik.user.bean;

/**
 * A local notification the server sends: title and message.
 */
public class NotificationParams {

    private String id;
    private String title;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
