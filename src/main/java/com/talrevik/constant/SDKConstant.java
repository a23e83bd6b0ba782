/*
 * Holds shared result codes and string keys for the SDK's login, payment and stored-user data. The
 * login-type keys are built from SDKChannelEnum ids, so the first use of this class also
 * initialises SDKChannelEnum and fills its account map before those keys are read.
 */
package com.talrevik.constant;

public class SDKConstant {

	/**
	 * 一次登陆成功
	 */
	public static final int RC_PLATFORM_NO_ERROR = 0;
	/**
	 *  初始化异常
	 */
	public static final int RC_PLATFORM_INIT_FAIL=1;
	/**
	 * 用户取消登陆
	 */
	public static final int RC_PLATFORM_LOGIN_CANCEL=2;
	/**
	 * 登陆错误
	 */
	public static final int RC_PLATFORM_LOGIN_FAIL=3;

	/**
	 * 支付错误
	 */
	public static final int RC_PLATFORM_PAYMENT_FAIL=4;

	/**
	 * 支付取消
	 */
	public static final int RC_PLATFORM_PAYMENT_CANCEL=5;

	/**
	 * 支付未完成
	 */
	public static final int RC_PLATFORM_PAYMENT_NETWORKERROR=6;
	
	/**
     * guest登陆
     */
    public final static String kGuestLogin = "guestLogin";
	
	public final static String kToken = "Token";
    public final static String kPassword = "Password";
    public final static String kUuid = "Uuid";
    public final static String kFormalBind = "FormalBind";
    public final static String kLastLoginName = "LastLoginName";
    public final static String kLastUid = "LastUid";
    public final static String kThirdInfoPrefix = "third_";
    public final static String kEmail = "email";
    public final static String kSdkVersion = "sdkVersion";
    public final static String kLoginType = "loginType";
    /**
     * Each login-type key is "loginType" followed by a channel id. For FACEBOOK, "loginType" +
     * "100000" gives "loginType100000". A channel missing from the map would give "loginTypenull",
     * since string concatenation turns null into "null".
     */
    public final static String kLoginTypefb = kLoginType+SDKChannelEnum.getChannelId(SDKChannelEnum.AccountChannel.FACEBOOK);
    public final static String kLoginTypegp = kLoginType+SDKChannelEnum.getChannelId(SDKChannelEnum.AccountChannel.GOOGLE);
    public final static String kLoginTypetw = kLoginType+SDKChannelEnum.getChannelId(SDKChannelEnum.AccountChannel.TWITTER);
    public final static String kThirdNum = "thirdNum";
    public final static String kStatus = "status";
    
    public static final String RC_SDK_USER_DATA_USERLIST = "sdkUserList";
    public static final String RC_SDK_USER_DATA_CUR_USER = "sdkCurUser";
    public static final String RC_SDK_DEVICE_IDFA = "rcidfa";
    
    public static final String SALT = "YOUR_SDK_SALT";
    
    /**
     * assist judgment from where
     */
    public final static String FROM_ASSITIVE = "fromeAssitive";
}
