/*
 * Five task classes send gift-event requests (init, list, claim award, invite friends, like)
 * through FacebookGiftClient and fold each JSON reply into the shared info object held by
 * SDKUtils. Each execute builds a map with the app id, the current user id and the access token,
 * plus any fields the task needs, logs it with the token removed, and posts it. The response
 * handler parses the body with Gson and branches on its error code, where 0 means success. The
 * list task stores a GiftListBean in the shared info, and the award, invite and like tasks later
 * patch item statuses inside that cached list, so their changes only land once a list has been
 * loaded. Four tasks show a loading dialog from their constructors, before execute runs, and
 * dismiss it on each response path.
 */
package com.talrevik.sdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.StringUtils;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.sdk.api.wrapper.SDKUtils;
import com.talrevik.sdk.center.callback.TalreVikInnerCallback;
import com.talrevik.user.bean.GiftAwardBean;
import com.talrevik.user.bean.GiftEventItemBean;
import com.talrevik.user.bean.GiftListBean;
import com.talrevik.user.bean.GiftStatus;
import com.talrevik.user.bean.InviteEventItemBean;
import com.talrevik.user.bean.LikeEventBean;
import com.talrevik.user.bean.LikeRespBean;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.util.HashMap;

public class FacebookGiftAPITask {
	/**
	 * Award type codes sent as awardType; on reply they are matched against
	 * GiftAwardBean.getAwardType() to pick the section to patch: the like list, the single share
	 * entry or the invite list.
	 */
	public static final int REWARD_TYPE_LIKE = 1;
	public static final int REWARD_TYPE_SHARE = 2;
	public static final int REWARD_TYPE_INVITE = 3;

	// Request parameters as text for logging, without the access token
	static String paramsForLog(HashMap<String, String> data) {
		// Copying first leaves the caller's map, which still holds the token, unchanged for the
		// real request.
		HashMap<String, String> copy = new HashMap<String, String>(data);
		copy.remove("access_token");
		return StringUtils.getParamsWithMap(copy).toString();
	}

	/**
	 * Registers the current user for gift events and caches the returned GiftStatus in the shared
	 * info; unlike the other tasks it shows no dialog and ignores its params.
	 */
	public static class FacebookGiftInit implements SDKAPITasks.TaskInterface {
		final static String TAG = "FacebookGiftInit";

		TalreVikInnerCallback callback;

		public FacebookGiftInit(TalreVikInnerCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		public void execute(String... params) {
			String uid = UserDataUtil.getInstance().getCurUid();
			// With no current uid nothing is sent and the callback is never called, so a caller
			// waiting on it gets no answer.
			if (!StringUtils.isEmpty(uid)) {
				HashMap<String, String> data = Maps.newHashMap();
				data.put("appid", SDKUtils.getInstance().getInfo().getAppId());
				data.put("userId", uid);
				data.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());

				RequestParams rps = StringUtils.getParamsWithMap(data);
				Log.i(TAG, "参数为:" + paramsForLog(data));
				FacebookGiftClient.initFacebookGift(rps, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Log.i("TAG", "onSuccess" + response.toString());
						super.onSuccess(statusCode, headers, response);
						GiftStatus gifStatus;
						try {
							gifStatus = new Gson().fromJson(response.toString(), GiftStatus.class);
							switch (gifStatus.getErrorCode()) {
							case 0:
								// The status is cached only for error code 0; any other code keeps
								// the earlier cached status and passes the server's message to
								// fail.
								SDKUtils.getInstance().getInfo().setGiftStatus(gifStatus);
								if (callback != null)
									callback.success("");
								break;
							default:
								if (callback != null)
									callback.fail(gifStatus.getErrorMessage());
								break;
							}
						} catch (Exception e) {
							// Parse errors and exceptions thrown while reading the bean both end
							// here and are reported through fail.
							Log.e(TAG, e.getMessage());
							if (callback != null)
								callback.fail(e.getLocalizedMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						// loopj calls this overload when the error body parsed as JSON and the
						// next one when it arrived as plain text; both report the throwable's
						// message.
						super.onFailure(statusCode, headers, throwable, errorResponse);
						if (callback != null)
							callback.fail(throwable.getLocalizedMessage());
						Log.i("TAG", "onFailure");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						if (callback != null)
							callback.fail(throwable.getLocalizedMessage());
						Log.i("TAG", "onFailure");
					}
				});
			}
		}
	}

	/**
	 * Loads the whole gift-event list and stores it as the cached GiftListBean that the award,
	 * invite and like tasks later change in place.
	 */
	public static class FacebookGiftInfo implements SDKAPITasks.TaskInterface {
		final static String TAG = "FacebookGiftInfo";

		TalreVikInnerCallback callback;
		Context context;
		ProgressDialog pdialog;

		public FacebookGiftInfo(Context context, TalreVikInnerCallback callback) {
			super();
			this.context = context;
			this.callback = callback;
			// The dialog appears as soon as the task is constructed and cannot be cancelled by the
			// user, so it stays up until one of the response handlers below dismisses it.
			pdialog = ProgressDialog.show(context, "", ResourceUtil.string("com_talrevik_loading_text"), true);
			pdialog.setCancelable(false);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		@Override
		public void execute(String... params) {
			HashMap<String, String> data = Maps.newHashMap();
			data.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			data.put("userId", UserDataUtil.getInstance().getCurUid());
			data.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());

			RequestParams rps = StringUtils.getParamsWithMap(data);
			Log.i(TAG, "参数为:" + paramsForLog(data));
			FacebookGiftClient.getFacebookGiftInfo(rps, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					try {
						GiftListBean glb = new Gson().fromJson(response.toString(), GiftListBean.class);
						switch (glb.getErrorCode()) {
						case 0:
							// Replaces the whole cached list, so status changes the other tasks
							// patched into the previous list are dropped in favour of the server's
							// copy.
							SDKUtils.getInstance().getInfo().setGiftList(glb);
							if (callback != null)
								callback.success("");
							break;
						default:
							if (callback != null)
								callback.fail(glb.getErrorMessage());
							break;
						}

					} catch (Exception e) {
						Log.e("FacebookGiftInfo", e.getMessage());
						if (callback != null)
							callback.fail(e.getMessage());
					}
					// Runs after the callback, whether parsing succeeded, returned an error code
					// or threw.
					pdialog.dismiss();
				}

				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					pdialog.dismiss();
					// In this overload a null throwable skips the fail callback, while the dialog
					// is still dismissed.
					if (callback != null && throwable != null)
						callback.fail(throwable.getMessage());
				};

				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					pdialog.dismiss();
					if (callback != null)
						callback.fail(throwable.getMessage());
				};
			});
		}
	}

	/**
	 * Claims one award, given by type (a REWARD_TYPE constant) and id, for the current role on the
	 * current server, then updates the matching entry's status and the section's isNew flag in the
	 * cached list.
	 */
	public static class FacebookGiftRewards implements SDKAPITasks.TaskInterface {
		final static String TAG = "FacebookGiftRewards";

		int type;
		int id;
		TalreVikInnerCallback callback;
		Context context;
		ProgressDialog pdialog;

		public FacebookGiftRewards(Context context, int type, int id, TalreVikInnerCallback callback) {
			super();
			this.type = type;
			this.context = context;
			this.callback = callback;
			this.id = id;
			pdialog = ProgressDialog.show(context, "", ResourceUtil.string("com_talrevik_loading_text"), true);
			pdialog.setCancelable(false);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		@Override
		public void execute(String... params) {
			HashMap<String, String> data = Maps.newHashMap();
			data.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			data.put("userId", UserDataUtil.getInstance().getCurUid());
			// Both ints are sent as decimal strings, e.g. type 2 and id 15 become awardType "2"
			// and awardId "15"; serverId and roleId come from the zone and role ids held in the
			// shared info.
			data.put("awardType", String.valueOf(type));
			data.put("awardId", String.valueOf(id));
			data.put("serverId", SDKUtils.getInstance().getInfo().getZoneId());
			data.put("roleId", SDKUtils.getInstance().getInfo().getRoleId());
			data.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());

			RequestParams rps = StringUtils.getParamsWithMap(data);
			Log.i(TAG, "参数为:" + paramsForLog(data));
			FacebookGiftClient.getFacebookGiftReward(rps, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						GiftAwardBean gab = new Gson().fromJson(response.toString(), GiftAwardBean.class);

						// The cache is patched only for error code 0 and a non-null cached list;
						// the awardType in the reply, not the type this task sent, selects the
						// section.
						if (gab != null) {
							switch (gab.getErrorCode()) {
							case 0:
								GiftListBean glb = SDKUtils.getInstance().getInfo().getGiftList();
								if (glb != null) {
									switch (gab.getAwardType()) {
									case REWARD_TYPE_LIKE:
										if (glb.getLikeEvent() != null) {
											// The scan stops at the first item whose id equals the
											// awarded id; isNew is still copied to the section
											// when no item matched.
											for (GiftEventItemBean beb : glb.getLikeEvent().getList()) {
												if (beb != null && beb.getId() == gab.getAwardId()) {
													beb.setStatus(gab.getStatus());
													break;
												}
											}
											glb.getLikeEvent().setIsNew(gab.getIsNew());
										}
										break;
									case REWARD_TYPE_SHARE:
										if (glb.getShareEvent() != null) {
											// The share section holds one entry rather than a
											// list, so its status is set on the section itself
											// when that entry's id matches.
											if (glb.getShareEvent().getShare() != null
													&& glb.getShareEvent().getShare().getId() == gab.getAwardId()) {
												glb.getShareEvent().setStatus(gab.getStatus());
											}
											glb.getShareEvent().setIsNew(gab.getIsNew());
										}
										break;
									case REWARD_TYPE_INVITE:

										if (glb.getInviteEvent() != null) {
											for (InviteEventItemBean beb : glb.getInviteEvent().getList()) {
												if (beb != null && beb.getId() == gab.getAwardId()) {
													beb.setStatus(gab.getStatus());
													break;
												}
											}
											glb.getInviteEvent().setIsNew(gab.getIsNew());
										}
										break;
									// An unknown award type changes nothing in the cache but still
									// reports success.
									default:
										break;
									}
								}

								if (callback != null)
									callback.success("");
								break;
							default:
								if (callback != null)
									callback.fail(gab.getErrorMessage());
								break;
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						if (callback != null)
							callback.fail(e.getMessage());
					}
					pdialog.dismiss();
				}

				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					pdialog.dismiss();
					if (callback != null)
						callback.fail(throwable.getMessage());
				};

				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					pdialog.dismiss();
					if (callback != null)
						callback.fail(throwable.getMessage());
				};
			});
		}
	}

	/**
	 * Sends the chosen friends to the server and merges the returned invite total and item
	 * statuses into the cached invite section.
	 */
	public static class FacebookGiftInvite implements SDKAPITasks.TaskInterface {
		final static String TAG = "FacebookGiftInvite";

		TalreVikInnerCallback callback;
		Context context;
		ProgressDialog pdialog;

		public FacebookGiftInvite(Context context, TalreVikInnerCallback callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context, "", ResourceUtil.string("com_talrevik_loading_text"), true);
			pdialog.setCancelable(false);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		@Override
		public void execute(String... params) {
			// The friends value is a single string taken from params[0]; with no params the dialog
			// is closed and fail is reported without sending a request.
			if (params.length == 0) {
				if (callback != null)
					callback.fail("没有邀请的好友");
				pdialog.dismiss();
				return;
			}
			String friends = params[0];
			
			HashMap<String, String> data = Maps.newHashMap();
			data.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			data.put("userId", UserDataUtil.getInstance().getCurUid());
			data.put("friends", friends);
			data.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());

			RequestParams rps = StringUtils.getParamsWithMap(data);
			Log.i(TAG, "参数为:" + paramsForLog(data));
			FacebookGiftClient.inviteFacebookFriend(rps, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						GiftAwardBean gab = new Gson().fromJson(response.toString(), GiftAwardBean.class);
						if (gab != null) {
							switch (gab.getErrorCode()) {
							case 0:
								GiftListBean glb = SDKUtils.getInstance().getInfo().getGiftList();
								if (glb != null) {
									// The reply's total becomes the current invite count, then
									// each cached item takes the status of the reply item with the
									// same id. Cached items missing from the reply keep their
									// status and extra reply items are ignored. For example cached
									// ids 1, 2, 3 and reply ids 2, 3 with status 1 leave item 1 as
									// it was and set items 2 and 3 to status 1.
									glb.getInviteEvent().setInviteCurNum(gab.getTotal());
									InviteEventItemBean[] beforList = glb.getInviteEvent().getList();
									InviteEventItemBean[] afterList = gab.getList();
									for (InviteEventItemBean item1 : beforList) {
										for (InviteEventItemBean item2 : afterList) {
											if (item1.getId() == item2.getId()) {
												item1.setStatus(item2.getStatus());
												break;
											}
										}
									}
									glb.getInviteEvent().setList(beforList);
								}
								if (callback != null)
									callback.success("");
								break;
							default:
								if (callback != null)
									callback.fail(gab.getErrorMessage());
								break;
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						if (callback != null)
							callback.fail(e.getMessage());
					}
					// Reached on every onSuccess path, including error codes, a null parse result
					// and exceptions.
					pdialog.dismiss();
				}

				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					pdialog.dismiss();
					if (callback != null)
						callback.fail(throwable.getMessage());
				};

				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					pdialog.dismiss();
					if (callback != null)
						callback.fail(throwable.getMessage());
				};
			});
		}
	}

	/**
	 * Records a like for the current user and copies the returned item statuses and like count
	 * into the cached like section.
	 */
	public static class FacebookPlayerLikeTask implements SDKAPITasks.TaskInterface {
		final static String TAG = "FacebookPlayerLikeTask";

		TalreVikInnerCallback callback;
		Context context;
		ProgressDialog pdialog;

		public FacebookPlayerLikeTask(Context context, TalreVikInnerCallback callback) {
			super();
			this.context = context;
			this.callback = callback;
			pdialog = ProgressDialog.show(context, "", ResourceUtil.string("com_talrevik_loading_text"), true);
			pdialog.setCancelable(false);
			pdialog.setMax(100);
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		@Override
		public void execute(String... params) {
			HashMap<String, String> data = Maps.newHashMap();
			data.put("appid", SDKUtils.getInstance().getInfo().getAppId());
			data.put("userId", UserDataUtil.getInstance().getCurUid());
			data.put("access_token", UserDataUtil.getInstance().getCurUser().getToken());
			RequestParams rps = StringUtils.getParamsWithMap(data);
			Log.i(TAG, "参数为:" + paramsForLog(data));

			FacebookGiftClient.likeFacebookApp(rps, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						LikeRespBean lgb = new Gson().fromJson(response.toString(), LikeRespBean.class);
						if (lgb != null) {
							switch (lgb.getErrorCode()) {
							case 0:

								GiftListBean glb = SDKUtils.getInstance().getInfo().getGiftList();
								if (glb != null) {
									LikeEventBean lebb = glb.getLikeEvent();
									GiftEventItemBean[] cachedList = lebb.getList();
									GiftEventItemBean[] returnedList = lgb.getList();

									// Same id-matching merge as the invite task: each cached item
									// takes the status of the first reply item with an equal id,
									// and unmatched items on either side are left alone.
									for (GiftEventItemBean item1 : cachedList) {
										for (GiftEventItemBean item2 : returnedList) {
											if (item1.getId() == item2.getId()) {
												item1.setStatus(item2.getStatus());
												break;
											}
										}
									}
									// The like count is replaced by the server's value, not
									// incremented locally.
									lebb.setLikes(lgb.getLikes());
								}

								if (callback != null)
									callback.success("");
								break;
							default:
								if (callback != null)
									callback.fail(lgb.getErrorMessage());
								break;
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
						if (callback != null)
							callback.fail(e.getMessage());
					}
					pdialog.dismiss();
				}

				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					pdialog.dismiss();
					if (callback != null)
						callback.fail(throwable.getMessage());
				};

				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					pdialog.dismiss();
					if (callback != null)
						callback.fail(throwable.getMessage());
				};
			});
		}
	}

}
