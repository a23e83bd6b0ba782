/*
 * Stand-in for the Facebook Android SDK's ShareLinkContent: the link, title, description and
 * image of a share, built with its Builder.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's ShareLinkContent, this offers no getters, so the built values can only be read
 * through toString.
 */
public final class ShareLinkContent {

    private final String contentTitle;
    private final String contentDescription;
    private final Uri contentUrl;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.contentUrl = builder.contentUrl;
        this.imageUrl = builder.imageUrl;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{contentTitle=" + contentTitle + ", contentDescription=" + contentDescription
                + ", contentUrl=" + contentUrl + ", imageUrl=" + imageUrl + "}";
    }

    public static final class Builder {

        private String contentTitle;
        private String contentDescription;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
