/*
 * Holds one static private preferences file named "config"; init must run before putString, which
 * writes asynchronously through apply.
 */
package com.jaldavia.meitushanghu.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}
}
