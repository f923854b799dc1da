/*
 * An eagerly created singleton whose profile manager stores the current user's avatar in
 * preferences under ueseLogoUrl; SharedPrefUtils.init must have run first.
 */
package com.jaldavia.meitushanghu.im;

import com.jaldavia.meitushanghu.utils.SharedPrefUtils;

public class DemoHelper {
	private static final DemoHelper instance = new DemoHelper();
	private final UserProfileManager userProfileManager = new UserProfileManager();

	public static DemoHelper getInstance() {
		return instance;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	public static class UserProfileManager {
		// 保存当前用户头像
		public void setCurrentUserAvatar(String avatar) {
			SharedPrefUtils.putString("ueseLogoUrl", avatar);
		}
	}
}
