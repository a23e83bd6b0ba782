/*
 * Mutable holder whose fields stay null until their setter runs; the keys, the init answer, the
 * role fields and the gift state are each set separately, so a reader cannot assume all of them
 * are present.
 */
package com.talrevik.user.bean;

/**
 * What the SDK knows about the app: its keys, its settings, the init answer, the player's role and
 * the gift state.
 */
public class AppInfo {

    private String appId;
    private String appKey;
    private SDKConfigBean config;
    /**
     * Holds the server's init answer; RegistrationIntentService reads the GCM sender id from it.
     */
    private SDKInitBean initParams;
    /**
     * The role and zone fields are plain strings, the level included.
     */
    private String roleId;
    private String roleName;
    private String zoneId;
    private String zoneName;
    private String roleLevel;
    /**
     * giftStatus and giftList are replaced whole by their setters, never merged.
     */
    private GiftStatus giftStatus;
    private GiftListBean giftList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Needs setInitParams first, since it reads through initParams.
     */
    public String getAppName() {
        return initParams.getAppName();
    }

    public SDKConfigBean getConfig() {
        return config;
    }

    public void setConfig(SDKConfigBean config) {
        this.config = config;
    }

    public SDKInitBean getInitParams() {
        return initParams;
    }

    public void setInitParams(SDKInitBean initParams) {
        this.initParams = initParams;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public GiftStatus getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(GiftStatus giftStatus) {
        this.giftStatus = giftStatus;
    }

    public GiftListBean getGiftList() {
        return giftList;
    }

    public void setGiftList(GiftListBean giftList) {
        this.giftList = giftList;
    }
}
