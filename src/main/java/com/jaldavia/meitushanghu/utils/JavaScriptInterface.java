/*
 * A bridge object whose @JavascriptInterface methods are called from page JavaScript. Through it
 * the page can do IM login, logout and chat, store the user profile in shared preferences, set
 * push alias and tags, start QR scanning or image upload (requesting runtime permissions first),
 * and navigate. The WebView calls these methods on a background thread. UI work is therefore sent
 * to the instance Handler, run with runOnUiThread, or done by starting activities. Several methods
 * cast context to MainActivity. group is dereferenced by radiobuttonShow and the NULLMESSAGE case,
 * which need the three-argument constructor.
 */
package com.jaldavia.meitushanghu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jaldavia.meitu.pop.PhotoPopuWindow;
import com.jaldavia.meitushanghu.MainActivity;
import com.jaldavia.meitushanghu.R;
import com.jaldavia.meitushanghu.bz.UrlBz;
import com.jaldavia.meitushanghu.im.DemoHelper;
import com.jaldavia.meitushanghu.im.ui.ChatActivity;
import com.jaldavia.meitushanghu.im.ui.Login;
import com.jaldavia.meitushanghu.jpush.SettingUtils;
import com.jaldavia.meitushanghu.zxing.CaptureActivity;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class JavaScriptInterface {
	private Activity context;
	private RadioGroup group;
	public WebView webView;
	/**
	 * Message codes handled by the Handler at the end of the class.
	 */
	public static final int SWITCH_TO_MAIN_ACTIVITY = 1;
	public static final int OPEN_URL_IN_MAIN_ACTIVITY = 2;
	public static final int NULLMESSAGE = 0;

	public JavaScriptInterface(Activity context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	public JavaScriptInterface(Activity context, WebView webView, RadioGroup group) {
		this.context = context;
		this.webView = webView;
		this.group = group;
	}

	/**
	 * im登录
	 */
	@JavascriptInterface
	public void imLoginInfo(String userid, String userPassword, String token) {
		Login.login(context, userid, userPassword, token);
		Log.i("==", userid + "fffff" + token);
	}
	/**
	 * im  修改昵称
	 */
	@JavascriptInterface
	public void imUpdateNickname(String nick){
		Login.nickName(nick);
	}
	/**
	 * im  进入聊天界面
	 */
	@JavascriptInterface
	public void imIntoChat(String toChatUsername){
		Intent intent=new Intent(context,ChatActivity.class);
		intent.putExtra( "userId",toChatUsername);
		context.startActivity(intent);
	}
	/**
	 * im  注销退出登陆
	 */
	@JavascriptInterface
	public void imLoginOut(){
		// Alias and tag are reset to the fixed value "demo_user" before the IM client logs out.
		SettingUtils.setAlias("demo_user",context);
		SettingUtils.setTag("demo_user",context);
		EMClient.getInstance().logout(true);
	}
	/**
	 * 失败链接
	 */
	@JavascriptInterface
	public String failUrlToJs() {
		// Returns null until FragmentWeb has recorded a load error.
		return FragmentWeb.failURL;
	}

	/**
	 * 保存JS传来的用户信息
	 */
	@JavascriptInterface
	public void sendUserInfo(String userName, String nickName, String logoUrl, String userAccount, String userId,
			String psw) {
		// 用户名
		userName = (userName == null ? "" : userName);
		// Each value is turned from null into "" before it is stored, so readers of these keys
		// never get null. They must use these exact key strings.
		SharedPrefUtils.putString("userName", userName);
		// 用户昵称
		nickName = (nickName == null ? "" : nickName);
		SharedPrefUtils.putString("nickName", nickName);
		// 头像地址
		logoUrl = (logoUrl == null ? "" : logoUrl);
		SharedPrefUtils.putString("ueseLogoUrl", logoUrl);
		userAccount = (userAccount == null ? "" : userAccount);
		SharedPrefUtils.putString("userAccount", userAccount);
		// 用户userId
		userId = (userId == null ? "" : userId);
		SharedPrefUtils.putString("userId", userId);
		// 用户密码
		psw = (psw == null ? "" : psw);
		SharedPrefUtils.putString("psw", psw);
		// Receives the normalized logoUrl, so a null logo sets "" as the avatar.
		DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(logoUrl);
	}

	@JavascriptInterface
	public void getHeadUrl(String avatar) {
		DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(avatar);
	}

	@JavascriptInterface
	public void zxingToWeb() {
		System.out.println(context);
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			Log.e("动态权限测试:", "无权限去申请");
			// When permission is missing, this call only requests it (request code 66) and does
			// not open the scanner.
			ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.CAMERA }, 66);

		} else {
			Intent intent = new Intent(context, CaptureActivity.class);
			// The scan result returns to the activity's onActivityResult with request code
			// MainActivity.SCAN.
			context.startActivityForResult(intent, MainActivity.SCAN);
			Log.e("动态权限测试:", "动态权限申请成功");
		}
	}

	/**
	 * At most one popup is kept; each upload call dismisses the earlier one first.
	 */
	PhotoPopuWindow window = null;
	/**
	 * 供JS调用上传图片
	 */
	@JavascriptInterface
	public void uploadImage(String uploadUrl, String jsMethod) {
		// Both two-argument entry points are identical. They set the static
		// MainActivity.isOriginalPic, name the photo with the current time in milliseconds as a
		// decimal string, and delegate to the three-argument overload.
		MainActivity.isOriginalPic = true;
		String photoName = "" + System.currentTimeMillis();
		uploadImage(uploadUrl, jsMethod, photoName);
	}

	@JavascriptInterface
	public void uploadOriImage(String uploadUrl, String jsMethod) {
		MainActivity.isOriginalPic = true;
		String photoName = "" + System.currentTimeMillis();
		uploadImage(uploadUrl, jsMethod, photoName);
	}

	/**
	 * Popup labels. selectItem compares against the first one only, so any other choice takes the
	 * gallery path.
	 */
	String[] data = { "拍照", "相册" };
	/**
	 * 供JS调用上传图片
	 */
	@JavascriptInterface
	public void uploadImage(final String uploadUrl, final String jsMethod, final String photoName) {
		// Throws ClassCastException if context is not a MainActivity.
		final MainActivity camera = (MainActivity) context;
		Log.e("调用上传图片", "上传图片");
		List<String> dataList = new ArrayList<String>();
		for (String str : data) {
			dataList.add(str);
		}
		if (window != null) {
			window.dismiss();
			window = null;

		}
		// The request is stored on the activity before the popup opens, so these fields are set
		// even when a choice ends in a permission request rather than starting the camera or
		// picker.
		camera.prem_isOriginalPic = false;
		camera.prem_jsMethod = jsMethod;
		camera.prem_photoName = photoName;
		camera.prem_uploadUrl = uploadUrl;
		window = new PhotoPopuWindow(context, dataList);
		window.setPopClickListener(new PhotoPopuWindow.PopClick() {

			@Override
			public void selectItem(String content) {

				if (content.equals("拍照")) {
					if (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						Log.e("动态权限测试:", "没有相机权限，去申请相机权限");
						// Permission request codes used here: 71 for the camera and 70 for
						// storage. Neither request starts the capture in this call.
						ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.CAMERA }, 71);
					} else {
						// The last argument is false here and true in uploadImageNoZoom;
						// prem_isOriginalPic follows the same split.
						camera.startCamera(photoName, uploadUrl, jsMethod, false);

						Log.e("动态权限测试:", "相机权限成功-打开拍照");
					}

				} else {

					if (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						Log.e("动态权限测试:", "没有文件权限，去申请文件权限");
						ActivityCompat.requestPermissions(context,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 70);
					} else {
						camera.startPick(photoName, uploadUrl, jsMethod, false);
						Log.e("动态权限测试:", "文件权限成功-打开选择图片");
					}
				}

			}

		});
		// The popup is anchored at the bottom centre of the view with id activity_root.
		window.showAtLocation(camera.findViewById(R.id.activity_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Same flow as the three-argument uploadImage, except prem_isOriginalPic and the last argument
	 * of startCamera and startPick are true.
	 */
	@JavascriptInterface
	public void uploadImageNoZoom(final String uploadUrl, final String jsMethod, final String photoName) {

		final MainActivity camera = (MainActivity) context;

		List<String> dataList = new ArrayList<String>();
		for (String str : data) {
			dataList.add(str);
		}
		if (window != null) {
			window.dismiss();
			window = null;

		}
		window = new PhotoPopuWindow(context, dataList);

		camera.prem_isOriginalPic = true;
		camera.prem_jsMethod = jsMethod;
		camera.prem_photoName = photoName;
		camera.prem_uploadUrl = uploadUrl;
		window.setPopClickListener(new PhotoPopuWindow.PopClick() {

			@Override
			public void selectItem(String content) {

				if (content.equals("拍照")) {

					if (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						Log.e("动态权限测试:", "没有相机权限，去申请相机权限");
						ActivityCompat.requestPermissions(context,
								new String[] { Manifest.permission.CAMERA }, 71);
					} else {
						camera.startCamera(photoName, uploadUrl, jsMethod, true);

						Log.e("动态权限测试:", "相机权限成功-打开拍照");
					}

				} else {

					if (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						Log.e("动态权限测试:", "没有文件权限，去申请文件权限");
						ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},70);
					} else {
						camera.startPick(photoName, uploadUrl, jsMethod, true);
						Log.e("动态权限测试:", "文件权限成功-打开选择图片");
					}
				}

			}

		});
		window.showAtLocation(camera.findViewById(R.id.activity_root),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * 调用im打开聊天界面
	 */
	@JavascriptInterface
	public void openChatVc() {
		((MainActivity) context).showChat();
	}
	// 在主界面中打开链接
	@JavascriptInterface
	public void openInFirstPage(final String url) {
		Message m = new Message();
		m.what = OPEN_URL_IN_MAIN_ACTIVITY;
		m.obj = url;
		// The Handler starts MainActivity with the URL under the extra "openInFirstPage_url" and
		// finishes this activity.
		handler.sendMessage(m);
	}

	  public void openInFirstView(final String url) {
		  Message m = new Message();
		  m.what = OPEN_URL_IN_MAIN_ACTIVITY;
		  m.obj = url;
		  handler.sendMessage(m);
	  }

	 public String buildTransaction(String s) {
		 return "";
	 }

	/**
	 * 设置推送别名和标签
	 */
	@JavascriptInterface
	public void jPushTojs(String alias, String tags) {
		SettingUtils.setAlias(alias, context);
		SettingUtils.setTag(tags, context);
	}

	@JavascriptInterface
	public void radiobuttonShow() {
		// Sends NULLMESSAGE only when the group is hidden; the Handler then makes it visible.
		if (group.getVisibility() != View.VISIBLE) {
			handler.sendEmptyMessage(NULLMESSAGE);
		}
	}

	@JavascriptInterface
	public void toastToH5(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public boolean goback() throws Exception {
		// 在主线程操作网页
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				Log.i("==", "==>goback0");
				if (webView.canGoBack()) {
					Log.i("==", "==>goback1");
					// Value 0 goes back one entry, 1 also shows the radio group, and 2 jumps back
					// three entries. Any other value falls through to the can-not-go-back path.
					switch (UrlBz.historyType(webView)) {
					case 0:
						webView.goBack();
						return true;
					case 1:
						handler.sendEmptyMessage(NULLMESSAGE);
						webView.goBack();
						return true;
					case 2:
						webView.goBackOrForward(-3);
						return true;
					}
				}
				Log.i("==", "==>can not goback");
				// With no radio group, this switches to MainActivity and reports true. With a
				// group, it returns false to the page.
				if (group == null) {
					handler.sendEmptyMessage(SWITCH_TO_MAIN_ACTIVITY);
					return true;
				} else {
					return false;
				}
			}
		});
		context.runOnUiThread(task);
		// An exception inside call() arrives here as ExecutionException, hence the throws
		// Exception.
		return task.get();
	}

	@JavascriptInterface
	public void toMainactivity() {
		handler.sendEmptyMessage(SWITCH_TO_MAIN_ACTIVITY);
	}

	@JavascriptInterface
	public void otherBack() {
		context.finish();
	}

	@JavascriptInterface
	public int getPackCode() {
		// Returns 224 if the package lookup throws or reports versionCode 0.
		int versionCode = 224;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (versionCode == 0)
				return 224;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}

	/**
	 * 推送停止
	 */
	@JavascriptInterface
	public void exitJpush() {
		JPushInterface.stopPush(context);
	}

	@JavascriptInterface
	public void ResumeJpush() {
		JPushInterface.resumePush(context);
	}

	/**
	 * Created with each instance and bound to the Looper of the constructing thread, so messages
	 * sent from the JavaScript thread are handled there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_TO_MAIN_ACTIVITY:
				Intent intent = new Intent(context, MainActivity.class);
				context.startActivity(intent);
				// After each switch to MainActivity the current activity is finished.
				context.finish();
				break;
			case NULLMESSAGE:
				group.setVisibility(View.VISIBLE);
				break;
			case OPEN_URL_IN_MAIN_ACTIVITY:
				Intent intent1 = new Intent(context, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("openInFirstPage_url", (String) msg.obj);
				intent1.putExtras(bundle);
				context.startActivity(intent1);
				context.finish();
				break;
			}
		}
	};

}
