// 替身: 环信 IM 客户端, 代替登录服务; 账号和密码非空即可登录
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private String currentUser;
	private String nick;

	public static EMClient getInstance() {
		return instance;
	}

	public void login(String user, String password, EMCallBack callback) {
		// Answers at once without a server; the real SDK checks credentials remotely and
		// asynchronously.
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			callback.onError(202, "用户名或密码为空");
			return;
		}
		currentUser = user;
		callback.onSuccess();
	}

	public void logout(boolean unbindToken) {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void updateCurrentUserNick(String nickname) {
		nick = nickname;
	}

	public String getCurrentUserNick() {
		return nick;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
