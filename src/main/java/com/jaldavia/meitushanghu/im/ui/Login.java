/*
 * Logs in to the IM client and updates its nickname. Login outcomes, success or the client's error
 * text, are shown as short toasts, posted through runOnUiThread because the callback may not run
 * on the main thread.
 */
package com.jaldavia.meitushanghu.im.ui;

import android.app.Activity;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class Login {
	// im登录, 结果在主线程提示
	public static void login(final Activity context, String userid, String userPassword, String token) {
		EMClient.getInstance().login(userid, userPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				toast(context, "登录成功");
			}

			@Override
			public void onError(int code, String error) {
				toast(context, error);
			}
		});
	}

	private static void toast(final Activity context, final String msg) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 修改昵称
	public static void nickName(String nick) {
		EMClient.getInstance().updateCurrentUserNick(nick);
	}
}
