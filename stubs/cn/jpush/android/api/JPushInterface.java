// 替身: 极光推送客户端, 只保存别名、标签和是否停止推送
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static String alias;
	public static Set<String> tags;
	public static boolean stopped;

	public static void setAlias(Context context, String a) {
		alias = a;
	}

	public static void setTags(Context context, Set<String> t) {
		tags = t;
	}

	public static void stopPush(Context context) {
		// Just a flag; the real SDK stops push.
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}
}
