/*
 * Static bridge between a Unity game and an SDK object held in sdkInstance. Calls from Unity are
 * forwarded to sdkInstance, most of them posted to the stored activity's UI thread. Results come
 * back through sdkHelper or an SdkInterface, which pass them to Unity with
 * UnityPlayer.UnitySendMessage as comma-joined strings. All state is static, so SetSdkHelper must
 * supply the activity before any method that posts to it runs. sdkInstance must be assigned before
 * the SDK calls do anything. ChUserLogin must run before login results can reach the Unity object
 * and method it names.
 */
package com.dg;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dg.talnolix.callback.UserCenterCallBack;
import com.dg.talnolix.callback.UserLoginCallBack;
import com.dg.talnolix.core.ISDKInstance;
import com.talnolix.callback.SDKMsgCallBack;
import com.unity3d.player.UnityPlayer;

import dalvik.system.DexClassLoader;

import java.util.HashMap;

public class CHSdkManager {

	/** 与unity通信 gameObject*/
	protected static String uniObjectName; 
	/** 与unity通信 方法*/
	protected static String functionName;
	static SdkHelper sdkHelper;
	/**
	 * Public and assigned from outside this class. ChUserUpLevel, ChPayAction, ChUserInfoBind and
	 * GetSourceId use it without a null check, so it must be set before they are called.
	 */
	public static ISDKInstance sdkInstance;
	public static DexClassLoader mDex;
	
	private static DCSdkManager dcManager;
	public static boolean isDownloaded = false;
	/**
	 * Returned as is by getDownloadDir; it stays the empty string until something assigns it.
	 */
	public static String downLoadedDir = "";
	private final static Object obj = new Object();
	/**
	 * Set only by SetSdkHelper, and used both for runOnUiThread and for package lookups.
	 */
	static Activity activity;

	public static void SetSdkHelper(SdkHelper _SdkHelper,Activity _activity)
	{
		sdkHelper=_SdkHelper;
		activity=_activity;
	}

	public static void InitDcSdk(DCSdkManager dm)
	{
		dcManager = dm;
	}
	
	public synchronized static void InitChSdk()
	{
		// Login results go to the method name stored by ChUserLogin. The other callbacks call
		// fixed method names on the same uniObjectName.
		SdkInterface _sdkInterface=new SdkInterface() {
			
			@Override
			public void onLoginResult(long deviceID,String ChannelID,String UserId,String UserName,int SourceID,String Token) {
				// For example, deviceID 7, channel "c", user "u", name "n", source 2 and token "t"
				// become "7,c,u,n,2,t". Unity must split the string in this same order.
				String userMessage = deviceID+","+ChannelID+","+UserId+","+UserName+","+SourceID+","+Token;
				UnityPlayer.UnitySendMessage(uniObjectName, functionName,userMessage);
			}

			@Override
			public void OnLogoutResult(String UserID,String UserName) {
				String userMessage = UserID+","+UserName;
				UnityPlayer.UnitySendMessage(uniObjectName, "OnLogoutResult",userMessage);
				
			}
			
			@Override
			public void OnSwitchUserResult(String UserID, String UserName) {
				String UserMessage = UserID+","+UserName; 
				UnityPlayer.UnitySendMessage(uniObjectName,  "OnSwitchUserResult", UserMessage);
			}

			@Override
			public void OnUCShareResult(String ret) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnUCShareResult",ret);
				
			}

			@Override
			public void OnUCInviteResult(String message) {
				UnityPlayer.UnitySendMessage(uniObjectName, "OnUCInviteResult",message);
				
			}
			
			@Override
			public void OnAssetsDownloadedFinishResult(boolean ret) {
				// Concatenating with an empty string sends "true" or "false".
				UnityPlayer.UnitySendMessage(uniObjectName, "OnAssetsDownloadedFinishResult",ret+"");	
			}
			
		};
		// When SetSdkHelper was given no helper, no SdkInterface is installed, and SDK
		// initialization still goes ahead.
		if(sdkHelper !=null)
		{
			sdkHelper.SetSdkInterface(_sdkInterface);
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(sdkInstance != null)
				{
					sdkInstance.CH_SDKInit(activity,new SDKMsgCallBack() {
						
						@Override
						public void Md5UrlInited(String msg) {
							// The target is the fixed object "GameCenter", not uniObjectName, so
							// this message arrives even before ChUserLogin has stored a name.
							UnityPlayer.UnitySendMessage("GameCenter", "OnMd5UrlInited", msg);
						}
					});
				}else
				{
					System.out.println(" sdkInstance   error!!!!!!!!!!");
				}
			}

			});
		
		
	}
	
	public static void setTencentPlatForm(String pstr)
	{
		if(sdkInstance != null && pstr!= null)
		{
			sdkInstance.CH_SetPlatFormStr(pstr);
		}
	}
	
	/**
	 *  用户登陆
	 * @param _uniObjectName  unity回调对象名称
	 * @param _functionName unity回调方法
	 */
	public static void ChUserLogin(String _uniObjectName,String _functionName){
		// Both values are static and read by every SdkInterface callback, so a later login call
		// redirects all later results.
		uniObjectName = _uniObjectName;
		functionName = _functionName;
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(sdkInstance != null)
				{
					// All three callbacks call sdkHelper directly, so SetSdkHelper must have given
					// a non-null helper before the SDK answers.
					sdkInstance.CH_Login(new UserLoginCallBack() {
						
						@Override
						public void SwitchUser(String UserID, String UserName) {
							sdkHelper.SwitchSdkInterface(UserID, UserName);
							
						}
						
						@Override
						public void Success(long deviceID,String ChannelID, String UserId, String UserName, int SourceID,
								String Token) {
							sdkHelper.UseSdkInterface(deviceID,ChannelID, UserId, UserName, SourceID, Token);
							
						}
						
						@Override
						public void Logout(String UserID,String UserName) {
							sdkHelper.OutSdkInterface(UserID,UserName);
							
						}
					});
				}
			}
		});
	}
	
	/**
	 * 用户上报数据
	 *传入参数：
	 *区服ID      ,区服名称
	 *角色ID         ,角色名称             ，角色的游戏等级
	 *角色职业　　　　,帮派（如果没有则填0）VIP等级(没有,则填0)，战力 ，第三方平台ID
	 */
	public static void ChEnterGame(final String serverNo, final String serverName, final String roleId, final String roleName,
			final int level, final String Profession, final String GroupID, final String VIP, final String CE,
			final String platformId)
	{
		// With no sdkInstance the report is dropped without any message.
		if(sdkInstance != null)
		{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					sdkInstance.CH_EnterGame(serverNo,serverName,roleId, roleName, level, Profession, GroupID, VIP, CE, platformId);
					
				}
			});
		}
	
	}
	
	/**
	 * 上报角色升级
	 * @param level
	 */
	public static void ChUserUpLevel(int level)
	{
		// Unlike most calls here, this runs on the caller's thread, not the UI thread.
		sdkInstance.CH_UserUpLevel(level);
	}
	
	
	/**
	 * 用户充值
	 * @param orderId
	 * @param productName
	 * @param price
	 */
	
	public static void ChPayAction(final String orderId, final String serverNo, 
			final int productId, final String productName, final int price,final int pMoney) {
		// Uses UnityPlayer.currentActivity rather than the stored activity, so it does not depend
		// on SetSdkHelper. sdkInstance must still be set.
		Activity mActivity =  UnityPlayer.currentActivity;
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				sdkInstance.CH_PayAction(orderId,serverNo,productId, productName,price,pMoney);
			}
		});
	}
	
	
	public static void ChUserLogout()
	{
		if(sdkInstance != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					sdkInstance.CH_UserLogout();
				}
			});
		}
		
		
	}
	
	
	public static void ChUserInfoBind(String tokenResult)
	{
		sdkInstance.CH_UserInfoBind(tokenResult);
	}
	
	public static void ChShowFloatView(int show)
	{
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	/* 获取唯一标识，即账号系统的唯一标识 */
	
	public static String GetSourceId()
	{
		
		// String.valueOf turns whatever GetSourceID returns into text for Unity.
		return String.valueOf(sdkInstance.GetSourceID());
	}
	
	public static void UCShare(int plateForm ,int type,String ds,String describe)
	{
	}
	
	public static void DCBrightness(final int state)
	{
	
		if(dcManager != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// State 0 restores the recorded brightness and state 1 dims the window to 20
					// out of 255. Any other state does nothing. Nothing happens at all unless
					// InitDcSdk has supplied a manager.
					switch(state)
					{
					case 0:
						dcManager.resetBrightness();
						break;
					case 1:
						dcManager.reduceBrightness(20);
						break;
					}
				}
			});
		}
	}
	public static String GetAppVersion()
	{
		return getVersion();
		
	}
	
	public static String GetSDKVersion()
	{
		return "1.0";	
	}
	
//	get an app version code
	
	public static int GetAppVersionCode()
	{
		// Remains 0 when the package lookup throws NameNotFoundException.
		int versionCode = 0;
		PackageManager pManager = activity.getPackageManager();
		
		try {
			PackageInfo packageInfo = pManager.getPackageInfo(activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}
		System.out.println(" lynSDK GetAppVersionCode ="+versionCode);
		return versionCode;
	}
	
	
	private static String getVersion() {
		
		// Falls back to "0" when the package lookup fails.
		String versionName = "0";
		PackageManager pManager = activity.getPackageManager();
		try {
			PackageInfo packageInfo = pManager.getPackageInfo(activity.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
		
	}
	
	
	/**
	 * 简单的logout
	 * 
	 */
	
	public static void ChUserLogout1()
	{
		if(sdkInstance != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Same path as ChUserLogout but calls the SDK's CH_UserLogout1.
					sdkInstance.CH_UserLogout1();
				}
			});
		}
		
		
	}
	
	public static void UC_share(int plateform,String title,String posturl,String imageurl,String description)
	{
		if(sdkInstance != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The share result string is passed on through sdkHelper's
					// UCShareSdkInterface, and the event code is not used.
					sdkInstance.UC_Share(plateform,title, posturl, imageurl, description,new UserCenterCallBack() {
						
						@Override
						public void UCEvent(int event, String ret) {
							System.out.println("callBack ---  UC_share ret="+ret);
							sdkHelper.UCShareSdkInterface(ret);
							
						}
					});
				}
			});
		}
	}
	
	public static void UC_invite(int plateform,String title,String description)
	{
		if(sdkInstance != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					sdkInstance.UC_Invite(plateform, title, description,new UserCenterCallBack() {
						
						@Override
						public void UCEvent(int event, String message) {
							System.out.println("callBack ---  UC_invite message="+message);
							// The invite message is handed to sdkHelper, which must be non-null
							// when the SDK answers.
							sdkHelper.UCInviteSdkInterface(message);
							
						}
					});
				}
			});
		}
		
	}
	/*显示用户中心*/
	public static void UC_showCenter()
	{
		if(sdkInstance != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					sdkInstance.UC_ShowCenter();
				}
			});
		}
		
	}
	
	/*得到热更下载保存的路径*/
	public static String getDownloadDir()
	{
		return downLoadedDir;
	}

	public static void getHttpsResponse(final String url, final String operate,
			final HashMap<String, String> parms, final String uniObjectName,
			final String functionName) {

		if (sdkInstance == null) {
		}
	}
	
	public static void AssertsDownloadedFinish()
	{
		// Always reports true, and sdkHelper must already be set.
		sdkHelper.AssetsDownloadedFinishResult(true);
	}
	
	/*返回资源是否已经下载，true表示不用下载*/
	public static boolean QueryAssetsIsDownloaded()
	{
		return isDownloaded;
	}
	
	public static void ShutDown()
	{
		
	}
	
	public static String getHotPatchUrl(String SourceId,String AppVersion)
	{
		// Gives the empty string when no sdkInstance is assigned. Otherwise it takes the URL from
		// the SDK.
		return sdkInstance == null? "" : sdkInstance.SYS_GetHotPatchUrl();
	}
	
	public static void SetNotificationInfos(int type,String notificationTime,String notificationTitle,String notificationMessage)
	{
		if(sdkInstance != null)
		{
			// Runs on the caller's thread.
			sdkInstance.UC_SetNotification(type,notificationTime,notificationTitle,notificationMessage);
		}
		
	}
	
	public static void ReportConnectionLose(String scene,String cause)
	{
		if(sdkInstance != null)
		{
			sdkInstance.SYS_ReportConnectionLose(scene,cause);
		}
	}
	
	public static void UC_OpenUrlBYSDK(int type)
	{
		if(sdkInstance != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The parameter type is captured by the Runnable, which Java allows because it
					// is never reassigned.
					sdkInstance.UC_OpenUrlBYSDK(type);
				}
			});
		}
	}
	
	/**
	 * 解压初始化回调
	 * @param msg
	 */
	public static void OnDecompressionInited(String msg)
	{
		// Sent to the fixed object "GameCenter", like the Md5 callback in InitChSdk.
		UnityPlayer.UnitySendMessage("GameCenter", "OnDecompressionInited", msg);
	}
}
