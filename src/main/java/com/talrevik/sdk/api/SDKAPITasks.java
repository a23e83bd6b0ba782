/*
 * Wraps the SDK's server calls for init, accounts, payments, role data, push tokens and
 * notifications as small task objects that share one shape. Most tasks show a non-cancelable
 * loading dialog in their constructor. Their execute method then merges the positional string
 * arguments with values from the UserDataUtil and SDKUtils singletons into a map, converts it to
 * RequestParams and passes it to AccountClient or PaymentClient with an async handler. Inline
 * handlers dismiss the dialog and report through the caller's callback; several tasks instead hand
 * themselves to a named response handler class. Two payment tasks post their params to a web
 * screen rather than the network. Both payment confirmations map server codes to callbacks through
 * paymentConfirmResult.
 */
package com.talrevik.sdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talrevik.common.utils.DialogUtils;
import com.talrevik.common.utils.JSONUtils;
import com.talrevik.common.utils.LoginUtil;
import com.talrevik.common.utils.NotificationUtil;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.constant.SDKChannelEnum;
import com.talrevik.sdk.activity.InAppBillingActivity;
import com.talrevik.sdk.activity.ThirdPartyPaymentActivity;
import com.talrevik.sdk.activity.WebViewCenterActivity;
import com.talrevik.sdk.api.wrapper.AccountUtils;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.analytics.AnalyticsEvents;
import com.talrevik.sdk.center.callback.TalreVikCallBack;
import com.talrevik.user.bean.NotificationParams;
import com.talrevik.user.bean.RCAccount;
import com.talrevik.user.bean.RCPaymentParams;
import com.talrevik.user.bean.RCResp;
import com.talrevik.user.bean.User;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

/**
 * ProgressDialog is deprecated on newer Android levels, and almost every nested task creates one,
 * so the suppression covers the whole class.
 */
@SuppressWarnings("deprecation")
public class SDKAPITasks {

	/**
	 * Every task below implements this; the positional strings passed to execute mean something
	 * different in each task, and several tasks read none of them.
	 */
	interface TaskInterface {
		void execute(String... params);
	}



	/**
	 * Values for the type argument of LoadLocalNotificationByTypeTask; that task sends whatever
	 * string it is given without checking it against these.
	 */
	public static final String PUSH_TYPE_TIMING = "1";
	public static final String PUSH_TYPE_TRIGGER = "2";
	public static final String PUSH_TYPE_MANUAL_CONTROL = "3";

	/**
	 * 支付返回 0：成功；25:重复购买；50：取消购买. A new purchase is also told to the attribution.
	 */
	static void paymentConfirmResult(Context context, TalreVikCallBack.PayCallBack callback, int errorCode, RCPaymentParams args) {
		// Only code 0 logs a PURCHASE event, with the goods price turned to text; code 25 reaches
		// paySucess without an event, so a repeated purchase is not counted twice.
		if (errorCode == 0) {
			AnalyticsEvents.send(context, AnalyticsEvents.PURCHASE, String.valueOf(args.getGoodsPrice()));
		}
		// Code 50 is the only one routed to payCancel; 0, 25 and any other value a caller passes
		// go to paySucess, so both confirm tasks filter to 0, 25 and 50 before calling this.
		if (errorCode == 50) {
			callback.payCancel(args.getOrderId());
		} else {
			callback.paySucess(args.getOrderId());
		}
	}

	/**
	 * Sends the app's identity (app id and key, app version, device id, package) to the init
	 * endpoint; the reply is handled by SDKInitResponseHandler, which receives this task.
	 */
	public static class SDKInitTask implements TaskInterface {
		static final String TAG = "SDKInitTask";
		Context context;
		TalreVikCallBack.InitSDKCallback callback;
        ProgressDialog pdialog;
		public SDKInitTask(Context context,TalreVikCallBack.InitSDKCallback callback) {
			super();
			this.context = context;
			this.callback = callback;
			// The dialog appears as soon as the task is constructed, not when execute runs;
			// setCancelable(false) keeps the back key from closing it, so it stays until a
			// response path dismisses it.
			pdialog = ProgressDialog.show(context,"",ResourceUtil.string("com_talrevik_loading_text"),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// Guava's Maps.newHashMap gives a plain mutable HashMap; every task fills one this way
			// and hands it to StringUtils.getParamsWithMap to build the RequestParams.
			HashMap<String, String> args = Maps.newHashMap();
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("appkey",SDKUtils.getInstance().getInfo().getAppKey());
			args.put("appver",StringUtils.getVersion(context));
			args.put("idfa",StringUtils.getDeviceId(context));
			args.put("package",StringUtils.getPackageName(context));

			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +args.keySet());
			// The handler gets the task itself; being in the same package, it can reach the task's
			// package-private context, callback and dialog fields.
			AccountClient.sdkInit(reqParams, new SDKInitResponseHandler(this));
			
		}
		
	}
	
	/**
	 * 打开订单记录页面
	 * */
	public static class OrderListWebViewTask implements TaskInterface {
		private static final String TAG = "OrderListWebViewTask";
		public OrderListWebViewTask() {
			super();
		}

		/**
		 * Opens the order history web screen instead of sending a request: user id, app id,
		 * package and access token are built into RequestParams and passed as the text extra
		 * postView, alongside the page URL and title.
		 */
		public void execute(String... params) {
			Log.d(TAG,"goto order list webview");
			HashMap<String, String> paramsArgs = Maps.newHashMap();
			paramsArgs.put("userId", UserDataUtil.getInstance().getCurUid());
			paramsArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());			
			
			// This task keeps no context of its own, so SDKUtils' appContext supplies the package
			// name and also starts the screen; it is used as an Activity, since
			// overridePendingTransition is called on it.
			paramsArgs.put("package", StringUtils.getPackageName(SDKUtils.getInstance().appContext));
			// getCurUser() is dereferenced directly, so a user must already be stored when this
			// runs.
			paramsArgs.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams reqParams = StringUtils.getParamsWithMap(paramsArgs);
			// The built params go to the web screen as one string, so the page receives the same
			// fields a network task would send.
			String reqDataString = reqParams.toString();
			Intent intent = new Intent();
			intent.putExtra("loadURL",  PaymentClient.getOrderListViewURL());
			intent.putExtra("title", ResourceUtil.string("RCSDK_Record"));
			intent.putExtra("postView", reqDataString);
			// NEW_TASK allows the start from whatever context appContext is; SINGLE_TOP reuses the
			// screen when it is already on top instead of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP );
			intent.setClass(SDKUtils.getInstance().appContext, WebViewCenterActivity.class);
			SDKUtils.getInstance().appContext.startActivity(intent);
			// Called right after startActivity, it sets the enter and exit animations for this
			// transition.
			SDKUtils.getInstance().appContext.overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
		}
	}

	/**
	 * 打开第三方支付页面
	 * */
	public static class RegisterThirdPartyPaymentTask implements TaskInterface {
		static final String TAG = "RegisterThirdPartyPaymentTask";
		Activity context;
		TalreVikCallBack.PayCallBack callback;
		RCPaymentParams args;
		/**
		 * The context is cast to Activity, so callers must pass one or the cast throws; the
		 * callback is stored but execute never calls it.
		 */
		public RegisterThirdPartyPaymentTask(Context context,RCPaymentParams args,TalreVikCallBack.PayCallBack callback) {
			super();
			this.context = (Activity) context;
			this.args = args;
			this.callback = callback;
		}

		public void execute(String... params) {

			String  payChannel ="";
			// An explicit channel in params[0] wins; null params, no arguments or an empty first
			// argument fall back to the THIRD_PAYMENT channel value. For example, execute() and
			// execute("") both send that default.
			if (params != null&& params.length>0) {
				payChannel = params[0];
			}
			if (StringUtils.isEmpty(payChannel)) {
				payChannel = SDKChannelEnum.paymentChannel.get(SDKChannelEnum.PaymentChannel.THIRD_PAYMENT);
			}

			HashMap<String, String> paramsArgs = Maps.newHashMap();
			paramsArgs.put("userId", UserDataUtil.getInstance().getCurUid());
			paramsArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			paramsArgs.put("serverId", args.getServerId());	
			paramsArgs.put("cpOrderId", args.getCpOrderId());
			paramsArgs.put("goodsId", args.getGameGoodsId());	
			paramsArgs.put("payChannel",payChannel);
			paramsArgs.put("language",ResourceUtil.getCurrentLanguage());
			paramsArgs.put("extParams", args.getExtData());
			// The role id comes from the SDK info object, not from args, so it must have been set
			// before paying.
			paramsArgs.put("roleId", SDKUtils.getInstance().getInfo().getRoleId());
			paramsArgs.put("package", StringUtils.getPackageName(context));

			// As with the order list, a stored user with a token is required here.
			paramsArgs.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams reqParams = StringUtils.getParamsWithMap(paramsArgs);
			Log.e(TAG, "请求第三方支付:"+paramsArgs.keySet());
			
			// Same hand-off as the order list: the params travel as the postView string, and
			// ThirdPartyPaymentActivity is started with the third-party payment URL and title.
			String reqDataString = reqParams.toString();
			Intent intent = new Intent();
			intent.putExtra("loadURL",  PaymentClient.getThirdPartyPaymentURL());
			intent.putExtra("title", ResourceUtil.string("THIRDPARTY_PATMENT_TITLE"));
			intent.putExtra("postView", reqDataString);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP );
			intent.setClass(SDKUtils.getInstance().appContext, ThirdPartyPaymentActivity.class);
			SDKUtils.getInstance().appContext.startActivity(intent);
			SDKUtils.getInstance().appContext.overridePendingTransition(ResourceUtil.animLeft(), ResourceUtil.animRight());
		}
	}
	
	/**
	 * 谷歌支付
	 * */
	public static class RegisterOrderTask implements TaskInterface {
		static final String TAG = "RegisterOrderTask";
		Context context;
		TalreVikCallBack.PayCallBack callback;
		RCPaymentParams args;
        ProgressDialog pdialog;
		/**
		 * The dialog is built on this context, so it must be one that can show a window, such as
		 * an Activity.
		 */
		public RegisterOrderTask(Context context,RCPaymentParams args,TalreVikCallBack.PayCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			this.args = args;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		/**
		 * Registers an order with the GOOLE_PLAY channel value, using the game's server, order,
		 * goods and extra data from args.
		 */
		public void execute(String... params) {

			HashMap<String, String> paramsArgs = Maps.newHashMap();
			paramsArgs.put("userId", UserDataUtil.getInstance().getCurUid());
			paramsArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			paramsArgs.put("serverId", args.getServerId());
			paramsArgs.put("cpOrderId", args.getCpOrderId());
			paramsArgs.put("goodsId", args.getGameGoodsId());
			paramsArgs.put("payChannel", SDKChannelEnum.paymentChannel.get(SDKChannelEnum.PaymentChannel.GOOLE_PLAY));//支付渠道参数
			paramsArgs.put("extParams", args.getExtData());
			paramsArgs.put("roleId", SDKUtils.getInstance().getInfo().getRoleId());
			paramsArgs.put("package", StringUtils.getPackageName(context));
			paramsArgs.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams reqParams = StringUtils.getParamsWithMap(paramsArgs);
			Log.i(TAG, "创建订单/获取支付方式："+paramsArgs.keySet());
			
			// RegisterOrderResponseHandler receives this task and so can read its args, callback
			// and dialog; nothing else here closes the dialog.
			PaymentClient.registerOrder(reqParams, new RegisterOrderResponseHandler(this));
		}
	}


	/**
	 * 支付宝的创建订单
	 * */
	public static class RegisterAlipayOrderTask implements TaskInterface {
		static final String TAG = "RegisterAlipayOrderTask";
		Context context;
		TalreVikCallBack.PayCallBack callback;
		RCPaymentParams args;
        ProgressDialog pdialog;
		public RegisterAlipayOrderTask(Context context,RCPaymentParams args,TalreVikCallBack.PayCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			this.args = args;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		/**
		 * Same request as RegisterOrderTask; only the channel value (ALIPAY) and the endpoint and
		 * handler differ.
		 */
		public void execute(String... params) {

			HashMap<String, String> paramsArgs = Maps.newHashMap();
			paramsArgs.put("userId", UserDataUtil.getInstance().getCurUid());
			paramsArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			paramsArgs.put("serverId", args.getServerId());	
			paramsArgs.put("cpOrderId", args.getCpOrderId());
			paramsArgs.put("goodsId", args.getGameGoodsId());	
			paramsArgs.put("payChannel",SDKChannelEnum.paymentChannel.get(SDKChannelEnum.PaymentChannel.ALIPAY));
			paramsArgs.put("extParams", args.getExtData());
			paramsArgs.put("roleId", SDKUtils.getInstance().getInfo().getRoleId());
			paramsArgs.put("package", StringUtils.getPackageName(context));

			paramsArgs.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams reqParams = StringUtils.getParamsWithMap(paramsArgs);
			
			Log.i(TAG, "注册支付宝订单："+paramsArgs.keySet());
			
			// The reply goes to RegisterAlipayOrderResponseHandler, which gets this task and its
			// fields.
			PaymentClient.registerAlipayOrder(reqParams, new RegisterAlipayOrderResponseHandler(this));
		}
	}
	
	
	
	
	
	/**
	 * 支付宝确认订单
	 * */
	public static class ConfirmAlipayOrderTask implements TaskInterface {
		static final String TAG = "ConfirmAlipayOrderTask";
	    Activity context;
		TalreVikCallBack.PayCallBack callback;
        ProgressDialog pdialog;
		RCPaymentParams args;
		String alipayStr;
		/**
		 * The context is cast to Activity because both response paths finish it; alipayStr is sent
		 * unchanged under the key alipayStr.
		 */
		public ConfirmAlipayOrderTask(Context context,RCPaymentParams args,String alipayStr,TalreVikCallBack.PayCallBack callback) {
			super();
			this.context = (Activity) context;
			this.args = args;
			this.alipayStr = alipayStr;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			HashMap<String, String> paramsArgs = Maps.newHashMap();
			paramsArgs.put("userId", UserDataUtil.getInstance().getCurUid());
			paramsArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());

			// args must already hold the order id; it is also what every callback below receives.
			paramsArgs.put("orderId", args.getOrderId());
			// This task always sends payStatus as "0", and so does ConfirmOrderTask.
			paramsArgs.put("payStatus", "0");
			paramsArgs.put("goodsId", args.getGameGoodsId());	
			paramsArgs.put("alipayStr",alipayStr);
			
			paramsArgs.put("package", StringUtils.getPackageName(context));
			paramsArgs.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams reqParams = StringUtils.getParamsWithMap(paramsArgs);
			Log.e(TAG, "确认订单信息:"+paramsArgs.keySet());
			
			PaymentClient.confirmAlipayOrder(reqParams, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Dismissing first means the dialog closes on every outcome below, including a
					// parse exception.
					pdialog.dismiss();
					String content =new String(responseBody);
					try {
						// The body is read as an RCResp wrapping RCPaymentParams, but only its
						// code is used; the returned data is ignored.
						RCResp<RCPaymentParams> rcrsp = JSONUtils.getJsonToGoogleBeanV2(content,RCPaymentParams.class);
						
						int errorCode  = rcrsp.getCode();
						// Codes other than 0, 25 and 50 produce no callback: a code of 30, for
						// example, just closes the screen. A null callback skips the call as well.
						if (callback!= null&&(errorCode ==0||errorCode==25 || errorCode ==50)) {
							paymentConfirmResult(context, callback, errorCode, args);
						}
						
					} catch (Exception e) {
						// Any exception in the try, from parsing or from the callback itself, ends
						// in payFail with the order id.
						Log.e(TAG, e.getMessage());
						callback.payFail(args.getOrderId());
					}						
					// This sits after the try and catch, so the screen closes after a good reply
					// and after a parse failure alike.
					context.finish(); // the Alipay screen
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// loopj reports transport errors and non-2xx statuses here; the caller gets
					// payNetWorkError and the screen closes, as on success.
					Log.e(TAG, error.getMessage());
					pdialog.dismiss();
					if (callback != null) {
						callback.payNetWorkError(args.getOrderId());
					}
					context.finish();
				}
			});
			
		}
	}
	
	
	
	
	
	
	/**
	 * 确认订单
	 * */
	public static class ConfirmOrderTask implements TaskInterface {
		static final String TAG = "ConfirmOrderTask";
	    Activity context;
		TalreVikCallBack.PayCallBack callback;
        ProgressDialog pdialog;
		RCPaymentParams args;
		/**
		 * The context is cast to Activity so finishBillingScreen can call finish on it; any
		 * non-Activity context throws here.
		 */
		public ConfirmOrderTask(Context context,RCPaymentParams args,TalreVikCallBack.PayCallBack callback) {
			super();
			this.context = (Activity) context;
			this.args = args;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			HashMap<String, String> paramsArgs = Maps.newHashMap();
			paramsArgs.put("userId", UserDataUtil.getInstance().getCurUid());
			paramsArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());

			paramsArgs.put("orderId", args.getOrderId());
			paramsArgs.put("payStatus", "0");
			paramsArgs.put("goodsId", args.getGameGoodsId());	
			// The purchase code goes under transactionNumber, and the purchase data, turned to
			// text with String.valueOf, under purchaseData.
			paramsArgs.put("transactionNumber",args.getPurchaseCode());
			paramsArgs.put("purchaseData",String.valueOf(args.getPurchaseData()));
			
			paramsArgs.put("package",StringUtils.getPackageName(context));
			paramsArgs.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams reqParams = StringUtils.getParamsWithMap(paramsArgs);
			Log.e(TAG, "确认订单信息:"+paramsArgs.keySet());
			
			PaymentClient.confirmOrder(reqParams, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Dismissed before parsing, so every outcome leaves no dialog behind.
					pdialog.dismiss();
					String content =new String(responseBody);
					try {
						RCResp<RCPaymentParams> rcrsp = JSONUtils.getJsonToGoogleBeanV2(content,
								RCPaymentParams.class);
						int errorCode  = rcrsp.getCode();
						//支付返回 0：成功；25:重复购买；50：取消购买
						if (callback!= null&&(errorCode ==0||errorCode==25 || errorCode ==50)) {
							// The same code filter as the ALIPAY confirmation: 0 and 25 reach
							// paySucess, 50 reaches payCancel, and other codes get no callback.
							paymentConfirmResult(context, callback, errorCode, args);
						}
						// Each of the three paths ends with this check, after its callback has
						// run.
						finishBillingScreen();
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						// A parse failure or an exception from the callback reports payFail with
						// the order id.
						callback.payFail(args.getOrderId());
						finishBillingScreen();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// On a network failure or non-2xx status the caller gets payNetWorkError, then
					// the same screen check runs.
					Log.e(TAG, error.getMessage());
					pdialog.dismiss();
					if (callback != null) {
						callback.payNetWorkError(args.getOrderId());
					}
					finishBillingScreen();
				}
			});
			
		}

		/**
		 * Only the billing screen closes; a confirmation sent again from the game's screen leaves it open.
		 */
		void finishBillingScreen() {
			// instanceof is false for null, so a null context is simply left alone.
			if (context instanceof InAppBillingActivity) {
				context.finish();
			}
		}
	}
	
	
	/**
	 * 忘记密码后,发送验证码
	 * */
	public static class ForgetPasswordWithSendCodeTask implements TaskInterface {
		static final String TAG = "ForgetPasswordWithSendCodeTask";
		Context context;
        ProgressDialog pdialog;
		public ForgetPasswordWithSendCodeTask(Context context) {
			super();
			this.context = context;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// At least one argument is needed: params[0] is the email, and with no arguments this
			// line throws. An empty email closes the dialog and returns; this task has no callback
			// to tell.
			String email = params[0];
			if (StringUtils.isEmpty(email)) {
				pdialog.dismiss();
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("email", email);
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("package", StringUtils.getPackageName(context));		
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +reqParams.toString());
			// Both outcomes only close the dialog. The body is never read, so the caller learns
			// nothing of whether the code was sent.
			AccountClient.sendResetPasswordCode(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					pdialog.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					pdialog.dismiss();
					Log.e(TAG, "onFailure:"+error.getMessage());
				}
			});
			
		}
	}
	
	
	/**
	 * 确认重置密码时的验证码
	 * */
	public static class ConfirmResetPasswordCodeTask implements TaskInterface {
		static final String TAG = "ConfirmResetPasswordCodeTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public ConfirmResetPasswordCodeTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// The arguments are the email, then the code sent to it; only the email is checked for
			// emptiness.
			String email = params[0];
			if (StringUtils.isEmpty(email)) {
				pdialog.dismiss();
				return;
			}
			// This is read only after the email check, so a single empty-email argument returns
			// before params[1] is needed.
			String code = params[1];
			HashMap<String, String> args = Maps.newHashMap();
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("email", email);
			args.put("code", code);
			
			args.put("package",  StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +args.keySet());
			// Unlike the login tasks, the reply is parsed with Gson straight into User rather than
			// into an RCResp wrapper.
			AccountClient.confirmResetPasswordCode(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					pdialog.dismiss();
					// The user carries the reset token that the reset screen needs.
					User user = new Gson().fromJson(new String(responseBody), User.class);
					// errorCode 0 passes the parsed User to loginSuccess. Any other code shows its
					// error message as a toast and passes the same User to loginFail, so the
					// caller can read the message too.
					if (user.getErrorCode() == 0) {
						callback.loginSuccess(user);
					} else {
						DialogUtils.showToast(context, user.getErrorMessage());
						callback.loginFail(user);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// A transport failure only closes the dialog and logs; neither callback is
					// called.
					pdialog.dismiss();
					Log.e(TAG, "onFailure:"+error.getMessage());
				}
			});
			
		}
	}

	
	
	
	/**
	 * 重置密码
	 * */
	public static class ResetPasswordTask implements TaskInterface {
		static final String TAG = "ResetPasswordTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public ResetPasswordTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// Three arguments are required: email, reset token and new password. Fewer, or any of
			// them empty, closes the dialog and returns with no callback and no request.
			if (params ==null||params.length<3) {				
				pdialog.dismiss();
				return;
			}

			String email = params[0];
			String resetToken = params[1];
			String password = params[2];
			if (StringUtils.isEmpty(email) || StringUtils.isEmpty(resetToken) || StringUtils.isEmpty(password)) {
				pdialog.dismiss();
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("email", email);
			// The token from the earlier code check is sent as resetPwdToken next to the new
			// password; ResetPasswordResponseHandler receives this task for the reply.
			args.put("resetPwdToken", resetToken);
			args.put("newPassword", password);
			
			args.put("package",  StringUtils.getPackageName(context));		
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +args.keySet());
			AccountClient.resetPassword(reqParams, new ResetPasswordResponseHandler(this));
			
		}
	}
	
	
	
	/*******设置角色信息***/
	public static class ExtDataTask implements TaskInterface {
		static final String TAG = "ExtDataTask";
		Context context;
        ProgressDialog pdialog;
		public ExtDataTask(Context context) {
			super();
			this.context = context;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		/**
		 * Expects five positional arguments: role id, role name, zone id, zone name and level.
		 * With fewer, the first missing index throws ArrayIndexOutOfBoundsException before any
		 * request is sent.
		 */
		public void execute(String... params) {
			HashMap<String, String> args = Maps.newHashMap();
			args.put("roleId",params[0]);
			args.put("roleName",params[1]);
			args.put("zoneId",params[2]);
			args.put("zoneName",params[3]);
			args.put("level",params[4]);
			
			
			// The user id comes from the stored user, not from the arguments.
			args.put("userId", UserDataUtil.getInstance().getCurUid());
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("package",  StringUtils.getPackageName(context));		
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +reqParams.toString());
			AccountClient.setExtData(reqParams, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Success only closes the dialog; the reply body is not read.
					pdialog.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					pdialog.dismiss();
					// The body can be null on failure, hence the check before turning it into text
					// for the log.
					Log.e(TAG, "onFailure:"+(responseBody==null?"null":new String(responseBody)));
				}
			});
			
		}
	}

	/**
	 * 修改密码
	 * */
	public static class RevisePasswordTask implements TaskInterface {
		static final String TAG = "RevisePasswordTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public RevisePasswordTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// The user id comes from the stored user; the old and new passwords are params[0] and
			// params[1].
			String uid = UserDataUtil.getInstance().getCurUid();
			String oldPassword = params[0];
			String newPassword = params[1];
			if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
				pdialog.dismiss();
				// Empty input reports loginFail(null) only when nobody is logged in. A logged-in
				// user with, say, an empty new password sees the dialog close and gets no
				// callback.
				if (!SDKUtils.getInstance().isLogin()&&callback!=null) {
					callback.loginFail(null);
				}
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("userId", uid);
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("oldPassword", oldPassword);
			args.put("newPassword", newPassword);
			
			args.put("package", StringUtils.getPackageName(context));
			// The stored user's token authorises the change, alongside the old password.
			args.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +args.keySet());
			AccountClient.revisePassword(reqParams, new RevisePasswordResponseHandler(this));
			
		}
	}
	
	/**
	 * 用户绑定
	 * */
	public static class UserBindTask implements TaskInterface {
		static final String TAG = "UserBindTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public UserBindTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// The email and password of the account to bind to the current user are params[0] and
			// params[1].
			String email = params[0];
			String password = params[1];
			if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
				pdialog.dismiss();
				if (!SDKUtils.getInstance().isLogin()&&callback!=null) {
					callback.loginFail(null);
				}
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("userId", UserDataUtil.getInstance().getCurUid());
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			// The same stored token is sent under both token and access_token.
			args.put("token", UserDataUtil.getInstance().getCurUser().getToken());

			args.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			
			args.put("email", email);
			args.put("password", password);
			
			args.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +args.keySet());
			// UserBindResponseHandler receives this task, and with it the dialog and callback, for
			// the reply.
			AccountClient.userBind(reqParams, new UserBindResponseHandler(this));
			
		}
	}
	
	
	
	
	/**
	 * 登录
	 * */
	public static class UserLoginTask implements TaskInterface {
		static final String TAG = "UserLoginTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public UserLoginTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			String email = params[0];
			String password = params[1];
			// The email must pass StringUtils.isEmail and the password must be non-empty.
			// Otherwise the caller gets loginFail(null) and no request is made, so a bad address
			// and an empty one look the same to it.
			if (!StringUtils.isEmail(email) || StringUtils.isEmpty(password)) {
				pdialog.dismiss();
				if (callback != null) {
					callback.loginFail(null);
				}
				return;
			}
			HashMap<String, String> loginArgs = Maps.newHashMap();
			loginArgs.put("email", email);
			loginArgs.put("password", password);
			loginArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			loginArgs.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(loginArgs);
			Log.i(TAG, "参数为:" +loginArgs.keySet());
			// UserLoginResponseHandler receives this task and so its dialog and callback; nothing
			// here closes the dialog on the request path.
			AccountClient.userLogin(reqParams, new UserLoginResponseHandler(this));
			
		}
	}
	
	
	/**
	 * 注册
	 * */
	public static class RegisterTask implements TaskInterface {
		static final String TAG = "RegisterTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public RegisterTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// The same argument order and checks as UserLoginTask.
			String email = params[0];
			String password = params[1];
			if (!StringUtils.isEmail(email) || StringUtils.isEmpty(password)) {
				pdialog.dismiss();
				if (callback != null) {
					callback.loginFail(null);
				}
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("email", email);
			args.put("password", password);
			// Unlike login, registration also sends the device id under idfa.
			args.put("idfa", StringUtils.getDeviceId(context));
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +args.keySet());
			AccountClient.registerUser(reqParams, new RegisterResponseHandler(this));

		}
	}
	
	
	/**
	 * 快速注册
	 * */
	public static class QuickRegisterTask implements TaskInterface {
		static final String TAG = "QuickRegisterTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public QuickRegisterTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		/**
		 * Reads no arguments: the account is requested with only device id, app id and package, so
		 * no email or password is involved.
		 */
		public void execute(String... params) {
			HashMap<String, String> args = Maps.newHashMap();
			args.put("idfa", StringUtils.getDeviceId(context));

			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			
			args.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +reqParams.toString());
			AccountClient.quickRegisterUser(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Closed first, so the dialog goes away on every outcome below.
					pdialog.dismiss();
					String content =new String(responseBody);
					try {
						RCResp<RCAccount> rcrsp = JSONUtils.getJsonToGoogleBeanV2(content, RCAccount.class);
						int errorCode  = rcrsp.getCode();
						
						// On code 0 the new account is stored as the current user before the
						// window closes and the callback runs, so code run from loginSuccess
						// already sees it through UserDataUtil.
						if (errorCode ==0) {
							UserDataUtil.getInstance().setCurUser(rcrsp.getData());
							AccountUtils.getInstance().closeWindow(context);
							if(callback != null){
								callback.loginSuccess(rcrsp.getData());
							}
							//发送登陆广播
							LoginUtil.sendLoginBroadcast(SDKUtils.getInstance().appContext, rcrsp.getData(),rcrsp.getData().getPhone());
						}else{
							// A non-zero code reports loginFail(null) rather than the response, so
							// the caller gets no server message.
							callback.loginFail(null);
						}
					} catch (Exception e) {
						// Any exception in the try, from parsing or from a later success step,
						// ends in loginFail(null).
						Log.e(TAG, e.getMessage());
						callback.loginFail(null);
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
					pdialog.dismiss();
					Log.e(TAG, "onFailure:"+error.getMessage());
					// Network failures and non-2xx statuses end in loginFail(null) as well.
					callback.loginFail(null);
				}
			});
			
		}
	}
	
	
	/**
	 * 第三方账号登陆
	 * */
	public static class LoginWithThirdPartyAccount implements TaskInterface {
		static final String TAG = "LoginWithThirdPartyAccount";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public LoginWithThirdPartyAccount(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			// At least three arguments are needed: channel, third-party user id and third-party
			// token. Null or fewer reports loginFail(null) without a request.
			if (params == null|| params.length<3) {
				pdialog.dismiss();
				if (callback != null) {
					callback.loginFail(null);
				}
				return;
			}
			String channel = params[0];
			String thirdPartyUserId = params[1];
			String thirdpartytoken = params[2];
			
			String thirdpartyUserName="";
			String thirdpartyEmail = "";
			String thirdPartyBusinessToken = "";
			// Name and email are read together, and only when there are five or more arguments; a
			// sixth adds the business token. With exactly four arguments, the fourth is ignored
			// and both name and email are sent empty.
			if (params.length>=5) {
				thirdpartyUserName= params[3];
				thirdpartyEmail = params[4];
				if (params.length>=6) {
					thirdPartyBusinessToken = params[5];
				}
			}
			
			

            // Every key is sent, with empty strings for the optional ones that were not given.
            HashMap<String, String> paramsArgs = Maps.newHashMap();

			paramsArgs.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			paramsArgs.put("channel", channel);
			paramsArgs.put("thirdpartytoken", thirdpartytoken);
			paramsArgs.put("thirdpartyuserId", thirdPartyUserId);
			paramsArgs.put("thirdpartyuserName", thirdpartyUserName);
			
			paramsArgs.put("thirdpartyEmail", thirdpartyEmail);
			paramsArgs.put("thirdpartyBusinessToken", thirdPartyBusinessToken);
			paramsArgs.put("package", StringUtils.getPackageName(context));
			
			RequestParams reqParams = StringUtils.getParamsWithMap(paramsArgs);
			Log.i(TAG, "第三方账号登陆:" +paramsArgs.keySet());
			
			AccountClient.loginWithThirdParty(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
					pdialog.dismiss();
					String content =new String(responseBody);
					
					try {
						RCResp<RCAccount> rcrsp = JSONUtils.getJsonToGoogleBeanV2(content,RCAccount.class);
						int errorCode  = rcrsp.getCode();

						// On success the account is stored, the window closed, loginSuccess called
						// and the login broadcast sent, in the same order as quick register.
						if (errorCode ==0) {
							RCAccount curUser = rcrsp.getData();
							UserDataUtil.getInstance().setCurUser(curUser);
							AccountUtils.getInstance().closeWindow(context);
							callback.loginSuccess(curUser);
							//发送登陆广播
							LoginUtil.sendLoginBroadcast(SDKUtils.getInstance().appContext, curUser, curUser.getPhone());
							
						}else{
							// A non-zero code, a parse failure or a network failure all give the
							// caller the same loginFail(null).
							callback.loginFail(null);
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						callback.loginFail(null);
					}

					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e(TAG, "onFailure:"+error.getMessage());
					pdialog.dismiss();
					
					callback.loginFail(null);
				}
			});
			
		}
	}
	
	
	/**
	 * 快速登录
	 * */
	public static class QuickLoginTask implements TaskInterface {
		static final String TAG = "QuickLoginTask";
		Context context;
		TalreVikCallBack.UserCallBack callback;
        ProgressDialog pdialog;
		public QuickLoginTask(Context context,TalreVikCallBack.UserCallBack callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context,"",context.getString(ResourceUtil.getStringId(context,"com_talrevik_loading_text")),true);
            pdialog.setCancelable(false);
            pdialog.setMax(100);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		public void execute(String... params) {
			String uid = UserDataUtil.getInstance().getCurUid();
			// Works only with a stored user: an empty current uid reports loginFail(null) without
			// a request. No arguments are read.
			if (StringUtils.isEmpty(uid)) {
				pdialog.dismiss();
				if (callback != null) {
					callback.loginFail(null);
				}
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("userId", UserDataUtil.getInstance().getCurUid());
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			// No password is sent; the stored user id and its token are the only credentials in
			// this request.
			args.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			
			args.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +args.keySet());
			
			AccountClient.quickLogin(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
					pdialog.dismiss();
					String content =new String(responseBody);
					try {
						RCResp<RCAccount> rcrsp = JSONUtils.getJsonToGoogleBeanV2(content,RCAccount.class);
						int errorCode  = rcrsp.getCode();

						// On code 0 the returned account replaces the stored one before the window
						// closes and the callbacks run.
						if (errorCode ==0) {
							RCAccount curUser = rcrsp.getData();
							UserDataUtil.getInstance().setCurUser(curUser);
							AccountUtils.getInstance().closeWindow(context);
							callback.loginSuccess(curUser);
							//发送登陆广播
							LoginUtil.sendLoginBroadcast(SDKUtils.getInstance().appContext, curUser, curUser.getPhone());
							
						}else{
							if (callback != null) {
								callback.loginFail(null);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						callback.loginFail(null);
					}

					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Log.e(TAG, "onFailure:"+error.getMessage());
					pdialog.dismiss();
					
					callback.loginFail(null);
				}
			});
			
		}
	}
	
	
	
	
	/**
	 * 注册Device Token
	 * */
	public static class RegisteDeviceTokenTask implements TaskInterface {
		private static final String TAG = "RegisteDeviceTokenTask";
		Context context;
		/**
		 * No dialog and no callback: the registration runs in the background, and its result is
		 * only logged.
		 */
		public RegisteDeviceTokenTask(Context context) {
			super();
			this.context = context;
		}

		public void execute(String... params) {
			// params[0] is the push device token; an empty token returns before any request, and
			// no arguments at all throws here.
			String deviceToken =params[0];
			if (StringUtils.isEmpty(deviceToken)) {
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("deviceToken", deviceToken);
			args.put("idfa", StringUtils.getDeviceId(context));
			args.put("platform", "android");
			
			args.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "RegisteDeviceTokenTask参数为:" +reqParams.toString());
			// The reply is logged on success and on failure alike; nothing else reads it.
			AccountClient.regDeviceToken(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content =new String(responseBody);
					Log.e(TAG, content);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
					Log.e(TAG, "onFailure:"+error.getMessage());
				}
			});
			
		}
	}
	
	
	
	/**
	 * 根据ID获取通知信息
	 * */
	public static class LoadLocalNotificationByIdTask implements TaskInterface {
		private static final String TAG = "LoadLocalNotificationByIdTask";
		Context context;
		public LoadLocalNotificationByIdTask(Context context) {
			super();
			this.context = context;
		}

		/**
		 * An empty id returns without a request; a notification it gets back is shown.
		 */
		public void execute(String... params) {
			// Needs at least one argument; with none, this index throws before the empty check.
			String id = params[0];
			if (StringUtils.isEmpty(id)) {
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("id", id);
			
			args.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +reqParams.toString());
			AccountClient.getLocalNotificationById(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content =new String(responseBody);
					Log.e(TAG, content);
					// This parse is not inside a try, so an exception from it leaves onSuccess;
					// the by-type task catches the same case.
					RCResp<NotificationParams> rcrs = JSONUtils.getJsonToGoogleBeanV2(content, NotificationParams.class);
					// The notification is shown only when the code is 0 and data is present; any
					// other reply is just logged.
					if (rcrs.getCode()==0&&rcrs.getData()!=null) {
						NotificationUtil.getInstance().showNotification(rcrs.getData());
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
					Log.e(TAG, "onFailure:"+error.getMessage());
				}
			});
			
		}
	}
	
	
	/**
	 * 根据类型获取通知信息
	 * */
	public static class LoadLocalNotificationByTypeTask implements TaskInterface {
		private static final String TAG = "LoadLocalNotificationByTypeTask";
		Context context;
		public LoadLocalNotificationByTypeTask(Context context) {
			super();
			this.context = context;
		}

		public void execute(String... params) {
			//类型 1：定时；2：触发；3：手动
			String type = params[0];
			// The type is sent as given, normally one of the PUSH_TYPE_* values; only an empty
			// type stops the request.
			if (StringUtils.isEmpty(type)) {
				return;
			}
			HashMap<String, String> args = Maps.newHashMap();
			args.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			args.put("type", type);
			
			args.put("package", StringUtils.getPackageName(context));
			RequestParams reqParams = StringUtils.getParamsWithMap(args);
			Log.i(TAG, "参数为:" +reqParams.toString());
			AccountClient.getLocalNotificationByType(reqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content =new String(responseBody);
					Log.e(TAG, content);
					// Parsing and display sit inside a try, so a malformed body prints a stack
					// trace and shows no notification.
					try {
						//根据返回参数显示通知栏
						RCResp<NotificationParams> rcrs = JSONUtils.getJsonToGoogleBeanV2(content, NotificationParams.class);

						// As in the by-id task, a notification needs code 0 and non-null data.
						if (rcrs.getCode()==0&&rcrs.getData()!=null) {
							NotificationUtil.getInstance().showNotification(rcrs.getData());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,	Throwable error) {
					Log.e(TAG, "onFailure:"+error.getMessage());
				}
			});
			
		}
	}
}
