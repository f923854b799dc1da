// 替身: 环信 IM 客户端的回调
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);
}
