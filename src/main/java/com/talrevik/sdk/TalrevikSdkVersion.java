package com.talrevik.sdk;

/**
 * BUILD is reported as a plain string; keep it in the same dotted form.
 */
public final class TalrevikSdkVersion {

    /**
     * The human-readable version of this SDK.
     */
    public static final String BUILD = "1.1.2";
}
