/*
 * Looks only at the history entry just before the current one and compares full URL strings. A tab
 * page gives 1 first; the confirm page gives 2 only from index 3 up; e.g. order, b, affirm, c at
 * index 3 gives 2.
 */
package com.jaldavia.meitushanghu.bz;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.jaldavia.meitushanghu.utils.Config;

public class UrlBz {
	// 1 回到标签页, 2 跳过确认页, 0 普通返回
	public static int historyType(WebView webView) {
		WebBackForwardList bf = webView.copyBackForwardList();
		int i = bf.getCurrentIndex();
		String prev = bf.getItemAtIndex(i - 1).getUrl();
		if (prev.equals(Config.ORDER_URL) || prev.equals(Config.RESERVATION_URL) || prev.equals(Config.CUSTOM_URL)
				|| prev.equals(Config.PERSON_URL)) {
			return 1;
		}
		if (prev.equals(Config.AFFIRM_URL) && i >= 3) {
			return 2;
		}
		return 0;
	}
}
