/*
 * Keeps the list of known accounts and the current account's uid in one shared instance, saved in
 * the SDK's preferences as a JSON list and a plain string. initData must run first: it stores the
 * context that saveData writes through, loads the saved list and uid, and moves an account stored
 * under older per-field keys into the list. Each add or update goes through addUser, which saves
 * at once, so the stored list tracks every change.
 */
package com.talrevik.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrevik.constant.SDKConstant;
import com.talrevik.sdk.TalrevikSdkVersion;
import com.talrevik.user.bean.AccountThirdBean;
import com.talrevik.user.bean.User;

import java.util.ArrayList;

/**
 * 管理账户数据
 */
public class UserDataUtil {
	private String curUid;// 当前uid
	private ArrayList<User> userList;
	private static UserDataUtil _instance = null;

	private Context context;

	/**
	 * The first call seeds an empty uid and list, so lookups work before initData loads anything.
	 */
	public static UserDataUtil getInstance() {
		if (_instance == null) {
			_instance = new UserDataUtil();
			_instance.curUid = "";
			_instance.userList = Lists.newArrayList();
		}
		return _instance;
	}

	public User getCurUser() {
		return this.getUserByUid(curUid);
	}

	/**
	 * The uid is set before adding, so the save started by addUser also writes it as the current
	 * user. A new user is appended at the end, because addUser ignores the index for unknown uids.
	 */
	public void setCurUser(User user) {
		this.setCurUid(user.getUserId());

		User oldInfo = this.getUserByUid(user.getUserId());
		if (oldInfo != null) {
			this.updateUser(user);
		} else {
			this.addUser(user, 0);
		}
	}

	public int getCurUserIndex() {
		int res = -1;
		User temp;
		for (int i = 0; i < userList.size(); i++) {
			temp = userList.get(i);
			if (temp.getUserId().equals(curUid)) {
				res = i;
				break;
			}
		}
		return res;
	}

	public User getUserByIndex(int index) {
		User res = null;
		if (index >= 0 && index < userList.size()) {
			res = userList.get(index);
		}
		return res;
	}

	/**
	 * Linear scan that returns the first user with that id, or null. The given uid must be
	 * non-null because equals is called on it.
	 */
	public User getUserByUid(String uid) {
		User res = null;
		if (userList.size() > 0) {
			for (User user : userList) {
				if (uid.equals(user.getUserId())) {
					res = user;
					break;
				}
			}
		}
		return res;
	}

	public void updateUser(User user) {
		int index = -1;
		for (int i = 0; i < userList.size(); i++) {
			if (userList.get(i).getUserId().equals(user.getUserId())) {
				index = i;
				break;
			}
		}
		// addUser replaces the entry at its old index, keeping the list order, and saves.
		if (index != -1) {
			addUser(user, index);
		}
	}

	private void removeUser(User user) {
		for (int i = 0; i < userList.size(); i++) {
			if (userList.get(i).getUserId().equals(user.getUserId())) {
				userList.remove(i);
				break;
			}
		}
	}

	/**
	 * For a known uid the old entry is removed first, and the new one is inserted at index in the
	 * shortened list. For example, with [A, B, C], updating B finds index 1, removal leaves [A,
	 * C], and insertion gives [A, B', C].
	 */
	public void addUser(User user, int index) {
		User oldInfo = this.getUserByUid(user.getUserId());
		if (oldInfo != null) {
			this.removeUser(oldInfo);
			this.userList.add(index, user);
		} else {
			this.userList.add(user);
		}
		this.saveData();
	}

	public ArrayList<User> getUserList() {
		return this.userList;
	}

	public String getCurUid() {
		return curUid;
	}

	public void setCurUid(String curUid) {
		this.curUid = curUid;
	}

	private String formatUserListToString() {
		return new Gson().toJson(this.getUserList());
	}

	@SuppressWarnings("unchecked")
	private void initUserListFromString(String info) {
		Gson gson = new Gson();
		// Replaces the whole list with the decoded one rather than merging.
		userList = gson.fromJson(info, new TypeToken<ArrayList<User>>() {
		}.getType());
	}

	public void saveData() {
		SharedPreferences.Editor editor = PreferencesUtil.getRCPreferenceEdit(context);
		// An empty uid or an empty list is not written, so earlier stored values stay. The version
		// key is written on each save, and check in TalreVikGeneraryUsing compares against it.
		if (!curUid.isEmpty()) {
			editor.putString("sdkCurUser", this.curUid);
		}
		if (userList.size() > 0) {
			editor.putString("sdkUserList", this.formatUserListToString());
		}
		editor.putString("sdkVersion", TalrevikSdkVersion.BUILD);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public void initData(Context context) {
		this.context = context;
		String userListStr = PreferencesUtil.getString(context, "sdkUserList",
				"");
		if (!userListStr.isEmpty()) {
			this.initUserListFromString(userListStr);
		}

		String userStr = PreferencesUtil.getString(context, "sdkCurUser", "");
		if (!userStr.isEmpty()) {
			this.setCurUid(userStr);
		} else {
			// 恢复old data
			String uid = PreferencesUtil.getString(context, "LastUid", "");
			if (!uid.isEmpty()) {
				User tempUser = new User();
				tempUser.setUserId(uid);
				tempUser.setEmail(PreferencesUtil.getString(context, "email",
						""));
				tempUser.setToken(PreferencesUtil.getString(context, "Token", ""));
				tempUser.setLoginName(PreferencesUtil.getString(context,
						"LastLoginName", ""));
				tempUser.setFormalBind(PreferencesUtil.getInt(context,
						"FormalBind", 0));
				tempUser.setStatus(PreferencesUtil.getInt(context, "status", 0));

				int thirdNum = PreferencesUtil
						.getInt(context, "thirdNum", 0);
				if (thirdNum > 0) {
					AccountThirdBean[] third = new AccountThirdBean[thirdNum];

					String tempStr;
					String[] tempData;
					for (int i = 0; i < thirdNum; i++) {
						tempStr = PreferencesUtil.getString(context, "third_"
								+ i, "");
						if (!tempStr.isEmpty()) {
							// The limit of -1 keeps trailing empty fields, so a record like
							// a,b,c,d,, still yields six entries for indexes 0 to 5.
							tempData = tempStr.split(",", -1);
							third[i] = new AccountThirdBean();
							third[i].setUid(tempData[0]);
							third[i].setChannel(tempData[1]);
							third[i].setThirdparty_uid(tempData[2]);
							third[i].setThirdparty_token(tempData[3]);
							// The fifth field holds Base64 text and is decoded only when
							// non-empty.
							String name = tempData[4];
							if (!name.isEmpty()) {
								name = new String(Base64.decode(name.getBytes(),
										Base64.NO_WRAP));
							}
							third[i].setThirdparty_name(name);
							third[i].setThirdparty_email(tempData[5]);
						}
					}
					tempUser.setThird(third);
				}

				// setCurUser saves the user in the new format through addUser before the old keys
				// are removed.
				this.setCurUser(tempUser);

				this.cleanOldData();
			}
		}
	}

	private void cleanOldData() {
		SharedPreferences.Editor editor = PreferencesUtil.getRCPreferenceEdit(context);
		editor.remove("LastLoginName");
		editor.remove("LastUid");
		editor.remove("Token");
		editor.remove(SDKConstant.kLoginTypefb);
		editor.remove("thirdNum");
		editor.remove("third_0");
		editor.remove("FormalBind");
		editor.remove("email");
		editor.remove("status");
		editor.commit();
	}
}
