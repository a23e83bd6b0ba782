/*
 * Holds the response of SDK initialization: an error code and message, a signature, app and
 * support details, keys for Google sign-in, GCM push, AppsFlyer and TalkingData, third-party
 * account records, a language, an int named assativeOpen and a list of payment channel ids. The
 * class only stores values through plain getters and setters. Nothing here reads errorCode or
 * verifies sign, so callers decide how to treat a failed response.
 */
package com.talrevik.user.bean;

public class SDKInitBean {

	private int errorCode;
	/**
	 * 签名
	 */
	private String sign;
	private String errorMessage;
	/**
	 * 应用名称
	 */
	private String appName;
	/**
	 * Google 登陆key
	 */
	private String googleKey;
	/**
	 * GCM 推送消息SenderId
	 */
	private String gcmSenderId;
	/**
	 * 网站
	 */
	private String website;
	/**
	 * AppsFlyer appKey
	 */
	private String appsFlyerKey;
    /**
     * TalkingData AppId
     */
	private String talkingDataAppId;
	/**
	 * RC SDK 公共Mail
	 */
	private String supportMail;
	/**
	 * 第三方账号列表
	 */
	private AccountThirdBean [] third;

	private int assativeOpen;

	private String language;

	/**
	 * Payment channels are int ids; the array is kept and returned by reference, so a caller's
	 * changes to its elements show up in later getPayChannelList calls.
	 */
	private int [] payChannelList;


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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getGoogleKey() {
		return googleKey;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}

	public String getGcmSenderId() {
		return gcmSenderId;
	}

	public void setGcmSenderId(String gcmSenderId) {
		this.gcmSenderId = gcmSenderId;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAppsFlyerKey() {
		return appsFlyerKey;
	}

	public void setAppsFlyerKey(String appsFlyerKey) {
		this.appsFlyerKey = appsFlyerKey;
	}

	public String getTalkingDataAppId() {
		return talkingDataAppId;
	}

	public void setTalkingDataAppId(String talkingDataAppId) {
		this.talkingDataAppId = talkingDataAppId;
	}

	public String getSupportMail() {
		return supportMail;
	}

	public void setSupportMail(String supportMail) {
		this.supportMail = supportMail;
	}

	/**
	 * Each entry is an AccountThirdBean, which can be turned into a comma-separated line and
	 * rebuilt from one with its formatToString and initFromString.
	 */
	public AccountThirdBean[] getThird() {
		return third;
	}

	public void setThird(AccountThirdBean[] third) {
		this.third = third;
	}

	public int getAssativeOpen() {
		return assativeOpen;
	}

	public void setAssativeOpen(int assativeOpen) {
		this.assativeOpen = assativeOpen;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int[] getPayChannelList() {
		return payChannelList;
	}

	public void setPayChannelList(int[] payChannelList) {
		this.payChannelList = payChannelList;
	}
}
