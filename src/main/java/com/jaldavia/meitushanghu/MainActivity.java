/*
 * Hosts the web pages in one WebView and gives them native features through a JavaScript bridge
 * named "android": tabs that load fixed pages, photo capture or gallery pick with optional crop
 * and upload, QR scanning and an IM conversation list. A photo request is saved in the prem_
 * fields because the permission prompt and the camera, gallery and crop screens all return only
 * through request codes. onActivityResult then chains a pick or capture into crop and then into
 * upload.
 */
package com.jaldavia.meitushanghu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.jaldavia.meitushanghu.im.ui.ChatActivity;
import com.jaldavia.meitushanghu.utils.Config;
import com.jaldavia.meitushanghu.utils.FragmentWeb;
import com.jaldavia.meitushanghu.utils.Http;
import com.jaldavia.meitushanghu.utils.JavaScriptInterface;
import com.jaldavia.meitushanghu.utils.SharedPrefUtils;
import com.jaldavia.meitushanghu.zxing.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

public class MainActivity extends Activity {
	public static boolean isOriginalPic;
	public boolean prem_isOriginalPic;
	public String prem_jsMethod;
	public String prem_photoName;
	public String prem_uploadUrl;
	public static final int CAMERA = 1, PICK = 2, CROP = 3, SCAN = 31;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before any preference write, since SharedPrefUtils keeps one static instance.
		SharedPrefUtils.init(getApplicationContext());
		webView = (WebView) findViewById(R.id.webview);
		RadioGroup group = (RadioGroup) findViewById(R.id.group);
		FragmentWeb.initWebview(webView, this, (ProgressBar) findViewById(R.id.bar),
				(RelativeLayout) findViewById(R.id.error));
		webView.addJavascriptInterface(new JavaScriptInterface(this, webView, group), "android");
		// 底部标签: 订单、预约、顾客、我的
		final String[] tabs = { Config.ORDER_URL, Config.RESERVATION_URL, Config.CUSTOM_URL, Config.PERSON_URL };
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's index among the group's children picks the URL, so the
				// button order must match tabs; e.g. index 3 loads PERSON_URL.
				webView.loadUrl(tabs[group.indexOfChild(group.findViewById(checkedId))]);
			}
		});
		String url = getIntent().getStringExtra("openInFirstPage_url");
		webView.loadUrl(url != null ? url : Config.ORDER_URL);
	}

	private void keep(String photoName, String uploadUrl, String jsMethod, boolean isOriginalPic) {
		prem_photoName = photoName;
		prem_uploadUrl = uploadUrl;
		prem_jsMethod = jsMethod;
		prem_isOriginalPic = isOriginalPic;
	}

	/**
	 * The file name comes from the saved photo name, so keep must run first; e.g. "p1" gives
	 * p1.jpg for the shot and p1_crop.jpg for the crop output.
	 */
	private Uri photoUri(String suffix) {
		return Uri.fromFile(new File(getExternalFilesDir(null), prem_photoName + suffix + ".jpg"));
	}

	// 拍照
	public void startCamera(String photoName, String uploadUrl, String jsMethod, boolean isOriginalPic) {
		keep(photoName, uploadUrl, jsMethod, isOriginalPic);
		// EXTRA_OUTPUT makes the camera write to that file, so onActivityResult rebuilds the same
		// Uri instead of reading data.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri("")), CAMERA);
	}

	// 相册
	public void startPick(String photoName, String uploadUrl, String jsMethod, boolean isOriginalPic) {
		keep(photoName, uploadUrl, jsMethod, isOriginalPic);
		startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denied prompt, or one that returns empty arrays, does nothing.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// Each code replays the saved request: 71 for camera, 70 for gallery, 66 for the scanner.
		if (requestCode == 71) {
			startCamera(prem_photoName, prem_uploadUrl, prem_jsMethod, prem_isOriginalPic);
		} else if (requestCode == 70) {
			startPick(prem_photoName, prem_uploadUrl, prem_jsMethod, prem_isOriginalPic);
		} else if (requestCode == 66) {
			startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled screens stop here, before data is used, since data may then be null.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == SCAN) {
			webView.loadUrl(data.getStringExtra("result"));
			return;
		}
		// Gallery results carry a content Uri in data; camera and crop results are the known
		// files, with "_crop" only for CROP.
		Uri uri = requestCode == PICK ? data.getData() : photoUri(requestCode == CROP ? "_crop" : "");
		// Crop output or an isOriginalPic request is uploaded now. Any other image goes to the
		// crop screen and comes back here as CROP, so a cropped gallery pick uploads only the
		// cropped file.
		if (requestCode == CROP || prem_isOriginalPic) {
			upload(uri);
			return;
		}
		// 裁剪
		startActivityForResult(new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
				.putExtra("crop", "true").putExtra(MediaStore.EXTRA_OUTPUT, photoUri("_crop")), CROP);
	}

	// 上传图片, 结果交给页面的 jsMethod
	private void upload(final Uri uri) {
		// Copied before the thread starts, so the thread keeps this request's values even if a new
		// request overwrites the fields.
		final String uploadUrl = prem_uploadUrl;
		final String jsMethod = prem_jsMethod;
		new Thread() {
			public void run() {
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;) {
						bos.write(buf, 0, n);
					}
					in.close();
					// Base64 without line breaks, then URL-encoded, so that +, / and = survive as
					// the img form field.
					String img = URLEncoder.encode(Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP), "UTF-8");
					byte[] answer = Http.doPostSubmit(uploadUrl, "img=" + img);
					// A null answer becomes ''; e.g. jsMethod onUp with server body ok gives
					// javascript:onUp('ok').
					final String js = "javascript:" + jsMethod + "('" + (answer == null ? "" : new String(answer)) + "')";
					runOnUiThread(new Runnable() {
						public void run() {
							webView.loadUrl(js);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 返回 View, showAtLocation 才不会有歧义
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	// 会话列表, 选中打开聊天
	public void showChat() {
		// The peers are the keys of the conversation map, in its order; an item opens ChatActivity
		// with that peer as userId.
		final String[] users = EMClient.getInstance().chatManager().getAllConversations().keySet().toArray(new String[0]);
		new AlertDialog.Builder(this).setTitle("会话").setItems(users, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(MainActivity.this, ChatActivity.class).putExtra("userId", users[which]));
			}
		}).show();
	}
}
