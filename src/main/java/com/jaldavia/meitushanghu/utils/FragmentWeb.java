/*
 * Sets up a WebView for the app's embedded pages and wires its back-key, page-load and load-error
 * handling. It turns on JavaScript, DOM storage and file access, hides the scrollbars, swallows
 * long presses and blocks network images until a page finishes loading. The static fields settings
 * and failURL are overwritten on every initWebview call and by every load error, so they always
 * refer to the most recent WebView and failure. failURL is read back by
 * JavaScriptInterface.failUrlToJs. The error overlay reloads the failing page when tapped, but
 * only while a network is available.
 */
package com.jaldavia.meitushanghu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hyphenate.util.NetUtils;

public class FragmentWeb {
	public static WebSettings settings;

	public static String failURL;
	private static int step;

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebview(final WebView webView, final Context context, final ProgressBar bar,
			final RelativeLayout errorBackground) {
		// onPageFinished writes through this static field, so it acts on whichever WebView was
		// configured last.
		settings = webView.getSettings();
		// 设置是否支持javascript
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		// Images stay blocked until onPageFinished clears this flag.
		settings.setBlockNetworkImage(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView shows no default
				// long-press handling.
				return true;
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only back-key down events are handled here; every other key, and the key-up,
				// returns false and goes to the activity.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (webView.canGoBack()) {
						int index = webView.copyBackForwardList().getCurrentIndex();
						if (index > 0) {
							WebBackForwardList bf = webView.copyBackForwardList();
							// This is the URL of the page now shown, not the previous one, so back
							// is declined while the user is on any of the listed pages.
							String url = bf.getItemAtIndex(bf.getCurrentIndex()).getUrl();
							if ((url.equals(Config.ORDER_URL) || url.equals(Config.CUSTOM_URL)
									|| url.equals(Config.RESERVATION_URL) || url.equals(Config.PERSON_URL)
									|| url.equals(Config.INDENT_URL)
									|| url.equals(Config.BEAUTY_INDENT_URL) || url.equals(Config.TRANSACTION_URL)
									|| url.equals(Config.AFFIRM_URL) || url.equals(Config.OVERDUE_URL))) {
								// Returning false hands the back key to the activity instead of
								// stepping through web history.
								return false;
							}
							if (url.equals(Config.LOGOFF_URL)) {
								// Clearing history makes later canGoBack calls false, so further
								// back presses also go to the activity.
								webView.clearHistory();
								return false;
							}
						}
						webView.goBack();// 返回前一个页面
						return true;
					}
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Every link loads in this same WebView, and returning true tells the WebView
					// not to handle it itself; load exceptions are dropped.
					view.loadUrl(url);
				} catch (Exception e) {
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				settings.setBlockNetworkImage(false);
				// 隐藏加载进度条
				if (bar != null) {
					bar.setVisibility(View.GONE);
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				failURL = failingUrl;
				// The overlay stays visible until a tap finds a network; taps without a network
				// only show the spinner again.
				errorBackground.setVisibility(View.VISIBLE);
				errorBackground.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The overlay's second child must be a ProgressBar, otherwise this cast
						// throws.
						final ProgressBar loading = (ProgressBar) errorBackground.getChildAt(1);
						loading.setVisibility(View.VISIBLE);
						new Thread() {
							public void run() {
								try {
									// The spinner is hidden three seconds after the tap whatever
									// the load result, posted back through the class-level
									// Handler.
									sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.post(new Runnable() {
									public void run() {
										loading.setVisibility(View.GONE);
									}
								});
							}
						}.start();
						if (NetUtils.hasNetwork(context)) {
							errorBackground.setVisibility(View.GONE);
							view.loadUrl(failingUrl);
						}
					}
				});
			}
		});
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that first loads this class, so the
	 * posted Runnable runs on that thread.
	 */
	private static Handler handler = new Handler();

}
