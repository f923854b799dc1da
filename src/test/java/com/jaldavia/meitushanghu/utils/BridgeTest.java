/*
 * Robolectric tests that drive MainActivity through its JavaScript bridge as a page would, then
 * check loaded URLs, started intents, toasts and saved values. grant answers a pending permission
 * request, visit fakes history entries, and answered waits for the upload thread's callback.
 * Uploads go to a local HTTP server, and scanning feeds generated camera frames to
 * CaptureActivity.
 */
package com.jaldavia.meitushanghu.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.hardware.Camera;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.jpush.android.api.JPushInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hyphenate.chat.EMClient;
import com.jaldavia.meitushanghu.*;
import com.jaldavia.meitushanghu.im.ui.ChatActivity;
import com.jaldavia.meitushanghu.zxing.CaptureActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	Intent launch;
	MainActivity a;
	WebView web;
	JavaScriptInterface js;

	@Before
	public void start() {
		launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaldavia.meitushanghu");
		a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		web = (WebView) a.findViewById(R.id.webview);
		js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
	}

	void idle() {
		// Runs tasks posted to the main thread, such as runOnUiThread callbacks, which otherwise
		// would not run in the test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String last() {
		return shadowOf(web).getLastLoadedUrl();
	}

	Intent started() {
		return shadowOf(a).getNextStartedActivity();
	}

	void grant(int code, String permission) {
		// Checks the permission request code and that the system prompt started, then grants the
		// permission and replays the reply with 0, PERMISSION_GRANTED.
		assertEquals(code, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
		shadowOf(a.getApplication()).grantPermissions(permission);
		a.onRequestPermissionsResult(code, new String[] { permission }, new int[] { 0 });
	}

	void visit(String... urls) {
		for (String url : urls) {
			shadowOf(web).pushEntryToHistory(url);
		}
	}

	@Test
	public void startsOnOrderPage() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(Config.ORDER_URL, last());
	}

	@Test
	public void backKey() {
		// 直接调按键监听
		View.OnKeyListener key = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// From a plain page, back is consumed and returns to ORDER_URL. On the tab page PERSON_URL
		// it is not consumed and the page stays; on LOGOFF_URL it is not consumed and history is
		// cleared.
		visit(Config.ORDER_URL, Config.HOST + "a");
		assertTrue(key.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(Config.ORDER_URL, web.getUrl());
		visit(Config.PERSON_URL);
		assertFalse(key.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(Config.PERSON_URL, web.getUrl());
		visit(Config.LOGOFF_URL);
		assertFalse(key.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertTrue(shadowOf(web).wasClearHistoryCalled());
	}

	@Test
	public void pageLoads() {
		RelativeLayout error = (RelativeLayout) a.findViewById(R.id.error);
		// An error shows the error layout, exposes the failing URL to the page and loads nothing
		// new; tapping the layout reloads that URL and hides the layout.
		shadowOf(web).getWebViewClient().onPageFinished(web, Config.ORDER_URL);
		assertEquals(View.GONE, a.findViewById(R.id.bar).getVisibility());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", Config.PERSON_URL);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(Config.PERSON_URL, js.failUrlToJs());
		assertEquals(Config.ORDER_URL, last());
		error.performClick();
		assertEquals(Config.PERSON_URL, last());
		assertEquals(View.VISIBLE, error.getChildAt(1).getVisibility());
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void gobackAndTabs() throws Exception {
		RadioGroup group = (RadioGroup) a.findViewById(R.id.group);
		assertFalse(js.goback());
		visit(Config.ORDER_URL, Config.HOST + "a");
		assertTrue(js.goback());
		idle();
		assertEquals(View.VISIBLE, group.getVisibility());
		assertEquals(Config.ORDER_URL, web.getUrl());
		group.getChildAt(3).performClick();
		assertEquals(Config.PERSON_URL, last());
		// With the confirm page just before the current one, goback is expected to skip to
		// ORDER_URL; after two plain pages it steps back one, to d.
		visit(Config.HOST + "b", Config.AFFIRM_URL, Config.HOST + "c");
		js.goback();
		assertEquals(Config.ORDER_URL, web.getUrl());
		visit(Config.HOST + "d", Config.HOST + "e");
		js.goback();
		assertEquals(Config.HOST + "d", web.getUrl());
	}

	@Test
	public void openInFirstPage() {
		// The activity finishes, and the intent it started, built into a new MainActivity, opens
		// the given URL first.
		js.openInFirstPage(Config.HOST + "x");
		idle();
		assertTrue(a.isFinishing());
		MainActivity b = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
		assertEquals(Config.HOST + "x", shadowOf((WebView) b.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void toMainactivity() {
		js.toMainactivity();
		idle();
		assertEquals(launch.getComponent(), started().getComponent());
	}

	@Test
	public void smallCalls() {
		js.radiobuttonShow();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.group).getVisibility());
		js.toastToH5("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals(224, js.getPackCode());
		js.otherBack();
		assertTrue(a.isFinishing());
	}

	static Uri write(Uri uri, String text) throws Exception {
		// Writes text into the file behind a file Uri, as the camera or crop screen would.
		FileOutputStream out = new FileOutputStream(uri.getPath());
		out.write(text.getBytes());
		out.close();
		return uri;
	}

	void answered() throws Exception {
		// Polls up to 100 times, 50 ms apart, about 5 s, idling the looper so the upload thread's
		// posted loadUrl runs.
		for (int i = 0; i < 100 && !last().startsWith("javascript"); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("javascript:onUp('ok')", last());
		// Loads a normal page so the next wait does not see this javascript: URL and return early.
		web.loadUrl(Config.ORDER_URL);
	}

	@Test
	public void uploadPhotos() throws Exception {
		final List<String> got = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The body is img= followed by the encoded image; substring(4) drops img=, then URL
			// and Base64 decoding recover the file text.
			String body = new Scanner(ex.getRequestBody()).next();
			got.add(new String(Base64.decode(URLDecoder.decode(body.substring(4), "UTF-8"), 0)));
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
		// 拍照, 不裁剪
		js.uploadImageNoZoom(url, "onUp", "p1");
		((ViewGroup) js.window.getContentView()).getChildAt(0).performClick();
		// 没有媒体库, 不扫描相机文件
		a.getApplicationInfo().targetSdkVersion = 30;
		grant(71, "android.permission.CAMERA");
		Intent cam = started();
		write((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "photo");
		// The camera returns no data; MainActivity uses its own file and, with no crop for this
		// request, uploads photo at once.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		answered();
		// 相册, 裁剪后上传
		shadowOf(a.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		js.uploadImage(url, "onUp");
		((ViewGroup) js.window.getContentView()).getChildAt(1).performClick();
		Uri picked = write(Uri.fromFile(new File(a.getCacheDir(), "album.jpg")), "album");
		// Returning the album file must start the crop screen on that same Uri.
		shadowOf(a).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = started();
		assertEquals(picked, crop.getData());
		write((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "cropped");
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		answered();
		server.stop(0);
		// Only photo and cropped arrive, in that order, so the uncropped album file is never
		// uploaded.
		assertEquals(Arrays.asList("photo", "cropped"), got);
	}

	@Test
	public void scanLoadsLink() throws Exception {
		js.zxingToWeb();
		grant(66, "android.permission.CAMERA");
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		capture.surfaceCreated(null);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The NV21 size is width×height luminance bytes plus half that for colour; an all-white
		// frame holds no code, so scanning continues.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(capture.isFinishing());
		BitMatrix qr = new QRCodeWriter().encode(Config.HOST + "q", BarcodeFormat.QR_CODE, size.width, size.height);
		for (int i = 0; i < size.width * size.height; i++) {
			// Paints the QR into the luminance plane row by row, with x = i % width, y = i /
			// width, dark 0 and light 255.
			frame[i] = qr.get(i % size.width, i / size.width) ? 0 : (byte) 255;
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals(Config.HOST + "q", last());
	}

	@Test
	public void imSignInAndOut() {
		SharedPreferences sp = a.getSharedPreferences("config", 0);
		EMClient im = EMClient.getInstance();
		// An empty password gives the client's error toast and no user; with a password the user
		// becomes shop1.
		js.imLoginInfo("shop1", "", "t");
		assertNull(im.getCurrentUser());
		assertEquals("用户名或密码为空", ShadowToast.getTextOfLatestToast());
		js.imLoginInfo("shop1", "pw", "t");
		assertEquals("shop1", im.getCurrentUser());
		js.imUpdateNickname("小美");
		assertEquals("小美", im.getCurrentUserNick());
		js.sendUserInfo("n", "nick", "a.png", "acc", "7", null);
		js.getHeadUrl("b.png");
		assertEquals("b.png", sp.getString("ueseLogoUrl", null));
		// Logging out clears the IM user, and the push alias is then expected to be demo_user.
		js.imLoginOut();
		assertNull(im.getCurrentUser());
		assertEquals("demo_user", JPushInterface.alias);
	}

	ViewGroup chat(Intent i) {
		Activity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		assertEquals("cust1", chat.getTitle());
		return (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void imChat() {
		js.imIntoChat("cust1");
		ViewGroup root = chat(started());
		// The empty string is not sent, so the reopened chat shows only the other two.
		for (String text : new String[] { "你好", "", "在吗" }) {
			((EditText) root.getChildAt(1)).setText(text);
			root.getChildAt(2).performClick();
		}
		js.openChatVc();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("你好\n在吗\n", ((TextView) chat(started()).getChildAt(0)).getText().toString());
	}

	@Test
	public void push() {
		js.jPushTojs("shop_7", "vip,beauty");
		// Empty alias and tags are ignored, so the values from the first call remain.
		js.jPushTojs("", "");
		assertEquals("shop_7", JPushInterface.alias);
		assertEquals(new HashSet<String>(Arrays.asList("vip", "beauty")), JPushInterface.tags);
		js.exitJpush();
		assertTrue(JPushInterface.stopped);
		js.ResumeJpush();
		assertFalse(JPushInterface.stopped);
	}
}
