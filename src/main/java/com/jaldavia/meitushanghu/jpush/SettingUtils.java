/*
 * Passes the push alias and comma-separated tags to JPushInterface, skipping null or empty input
 * so earlier values stay.
 */
package com.jaldavia.meitushanghu.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class SettingUtils {
	// 设置推送别名, 空的不发
	public static void setAlias(String alias, Context context) {
		if (!TextUtils.isEmpty(alias)) {
			JPushInterface.setAlias(context, alias);
		}
	}

	// 设置推送标签, 逗号分隔
	public static void setTag(String tags, Context context) {
		if (!TextUtils.isEmpty(tags)) {
			// No trimming; the set drops repeats, so "vip,beauty,vip" gives vip and beauty.
			JPushInterface.setTags(context, new LinkedHashSet<String>(Arrays.asList(tags.split(","))));
		}
	}
}
