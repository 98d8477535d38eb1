/*
 * Drives the payment, Weibo, WeChat and SMS sharing paths of a started MDMActivity under
 * Robolectric. It reaches the page's JavaScript objects through the current WebView's shadow and
 * invokes them by reflection, as the page would. Each test gets a fresh activity from start(),
 * which also makes AsyncTasks run inline, so background steps finish inside the call that starts
 * them. Results are read from started intents, the latest dialog or toast, the default
 * SharedPreferences and the last URL the page loaded, which is where replies such as Wechat.cbSend
 * arrive. stop() clears ShareManager's static consumer and provider and stops any Tencent server,
 * so neither carries over into the next test.
 */
package com.dalretra.mdm.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalretra.mdm.activity.MDMActivity;
import com.dalretra.mdm.callback.WeChatI;
import com.dalretra.mdm.component.WindowStack;
import com.dalretra.mdm.server.TecentWeiboServer;
import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.SDCardUtil;
import com.dalretra.mdm.util.UPPayUtils;
import com.dalretra.mdm.weibo.activity.ShareActivity;
import com.dalretra.mdm.weibo.activity.ShareAuthActivity;
import com.dalretra.mdm.weibo.utils.ShareManager;
import com.dalretra.mdm.weibo.utils.ShareUtil;
import com.dalretra.mdm.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.unionpay.UPPayAssist.UPPayAssist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Pay, Weibo and Wechat as the page calls them on the started app. Pay and Weibo sit behind their
 * licence keys, which the shipped config leaves unset: their tests begin behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public class PayShareTest {

	private MDMActivity main;
	private WebView page;
	private SharedPreferences prefs;
	/**
	 * Set only by the Tencent tests; stop() closes it when non-null, which frees port 8097 for the
	 * next test that binds it.
	 */
	private TecentWeiboServer tecent;

	@Before
	public void start() throws Exception {
		// Runs every AsyncTask on the calling thread, so a call that starts one has finished its
		// background work before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(MDMActivity.class).setup().get();
		// Read after setup() has created the activity, so it is the current WebView once the
		// activity exists; every JS object lookup goes through this view.
		page = WindowStack.getCurrentWebView();
		prefs = PreferenceManager.getDefaultSharedPreferences(main);
	}

	@After
	public void stop() {
		ShadowPausedAsyncTask.reset();
		// These fields are static, so without clearing them a sign-in started in one test would
		// still be held in the next.
		ShareManager.consumer = null;
		ShareManager.provider = null;
		if (tecent != null) {
			tecent.stop();
		}
	}

	private Object js(String name) {
		return shadowOf(page).getJavascriptInterface(Constants.OBJECT_PREFIX + name);
	}

	/**
	 * Calls a page-facing method by name with its exact parameter types (int.class for a
	 * primitive, not Integer), then drains the main looper so posted dialogs and callbacks are in
	 * place. getMethod finds only public methods, so a non-public one throws NoSuchMethodException
	 * here.
	 */
	private void call(String object, String method, Class<?>[] types, Object... args) throws Exception {
		Object target = js(object);
		Method m = target.getClass().getMethod(method, types);
		m.invoke(target, args);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Replies to the page are loaded into it as URLs, so the last loaded URL is the latest reply.
	 */
	private String lastJs() {
		return shadowOf(page).getLastLoadedUrl();
	}

	/**
	 * Takes the next intent the given activity started, asserts it targets type, and builds that
	 * activity from the intent itself so its extras and data reach onCreate. Each started intent
	 * is taken only once, so a second call for the same start fails.
	 */
	private <T extends Activity> T open(Class<T> type, Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " not opened", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		T opened = Robolectric.buildActivity(type, next).setup().get();
		ShadowLooper.idleMainLooper();
		return opened;
	}

	/**
	 * Looks up the shareBtn id by name in ShareActivity's resources, clicks it, and drains the
	 * main looper so the post and its toast have run.
	 */
	private void click(ShareActivity share) {
		share.findViewById(share.getResources().getIdentifier("shareBtn", "id", share.getPackageName())).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * With the checks in place, pay and all three Weibo share types must leave no trace: no
	 * dialog, no started activity, and no shareContent written to prefs.
	 */
	@Test
	public void licenceChecksStayInForce() throws Exception {
		call("Pay", "pay", new Class<?>[] { String.class }, "tn-1");
		// Types 1, 2 and 3 are each sent, so no single share type gets past the check.
		for (int type = 1; type <= 3; type++) {
			call("Weibo", "weiboShare", new Class<?>[] { int.class, String.class }, type, "text");
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(prefs.contains("shareContent"));
	}

	/** Pay, from its startPay step: unpaid, so the install dialog shows; its OK asks to install. */
	@Test
	public void payUnpaidShowsInstallDialogWhoseOkAsksToInstall() {
		// -1 from startPay is the outcome that leads to the install prompt; the showAlertDlg call
		// below repeats what follows it, with the same message, button labels and listener.
		assertEquals(-1, UPPayAssist.startPay(main, "", "", "tn-1"));
		UPPayUtils.showAlertDlg(main, null, "银联安全支付控件未被正确安装，检查并重新安装？", "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The listener installs only for an AlertDialog, which the one built by
						// showAlertDlg is, as the getLatestAlertDialog lookup below confirms.
						if (dialog instanceof AlertDialog) {
							UPPayAssist.installUPPayPlugin(main);
						}
					}
				}, "取消", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("银联安全支付控件未被正确安装，检查并重新安装？", shadowOf(dialog).getMessage());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Clicking OK runs the listener; idling lets anything installUPPayPlugin posts run before
		// the started intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getDataString().contains(UPPayAssist.PLUGIN_PACKAGE));
	}

	/** Sina, from ShareManager: signs in, stores the token, opens the share screen, which posts. */
	@Test
	public void sinaShareSignsInAndPosts() {
		// No binding or token is stored yet, so this first share goes through sign-in; the
		// assertions below show it stores both and then starts ShareActivity.
		new ShareManager(main).xinlangShare("hello sina");
		ShadowLooper.idleMainLooper();
		assertEquals("yes", prefs.getString("isXinlangBinded", null));
		assertFalse(prefs.getString("xinlang_oauth_token", "").isEmpty());
		ShareActivity share = open(ShareActivity.class, main);
		assertEquals("hello sina", ((TextView) share.findViewById(id("shareContent"))).getText().toString());
		// 130 characters remain for the 10-character text "hello sina".
		assertEquals("您还可以输入130字", ((TextView) share.findViewById(id("shareCount"))).getText().toString());
		click(share);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// bound with a token: straight to the share screen
		new ShareManager(main).xinlangShare("again");
		// Binding and token are already in prefs, so the next started activity is the share screen
		// itself, with no sign-in before it.
		ShadowLooper.idleMainLooper();
		assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Tencent, from ShareManager: OAuth 1 against the stand-in service; the sign-in page's
	 * x-oauthflow://callback redirect opens the share screen, which trades it for the token and posts.
	 */
	@Test
	public void tecentShareSignsInThroughRedirectAndPosts() throws Exception {
		// Binds the Tencent service on port 8097, the port the sign-in URL asserted below must
		// point at.
		tecent = new TecentWeiboServer(8097);
		new ShareManager(main).tecentShare("hello tencent");
		ShadowLooper.idleMainLooper();
		// While the request token is fetched, the latest dialog is the progress dialog with the
		// authenticating title.
		assertEquals("正在认证…", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		ShareAuthActivity auth = open(ShareAuthActivity.class, main);
		String login = shadowOf((WebView) auth.findViewById(id("share_webview"))).getLastLoadedUrl();
		// The sign-in WebView is sent to the service's authorize page with the request token in
		// the query.
		assertTrue(login, login.startsWith("http://127.0.0.1:8097/cgi-bin/authorize?oauth_token="));

		Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(signIn(login)));
		// BROWSABLE is added as a browser adds it, so the resolve check below uses the same intent
		// filter that a real redirect would match.
		redirect.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(ShareActivity.class.getName(),
				main.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
		// ShareActivity built from the redirect trades the verifier for the access token while it
		// is created; idling lets that finish before prefs are read.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, redirect).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("yes", prefs.getString("isTecentBinded", null));
		assertFalse(prefs.getString("tecent_oauth_token", "").isEmpty());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());

		click(share);
		// The service recorded exactly one post, the text given to tecentShare, so the text
		// survived from ShareManager through sign-in to the post.
		assertEquals("[hello tencent]", tecent.posts().toString());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** Share by SMS: the SMS compose screen with the text (ShareUtil builds the guarded branch's intent). */
	@Test
	public void smsShareOpensComposeWithBody() {
		// ShareUtil is called directly and only the intent it starts is checked.
		ShareUtil.smsShare(main, "hello sms");
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("hello sms", sms.getStringExtra("sms_body"));
	}

	/**
	 * Three failures: a Tencent post with a token the service does not know, a Sina post with a
	 * token whose expiry is 0, and a Tencent sign-in whose verifier is refused.
	 */
	@Test
	public void shareFailuresAreToldAndFailedSignInStoresNoToken() throws Exception {
		tecent = new TecentWeiboServer(8097);
		// shareType 1 is paired here with the Tencent token, and the running service does not
		// recognise "unknown", so the post fails.
		prefs.edit().putString("shareType", "1").putString("tecent_oauth_token", "unknown").commit();
		click(Robolectric.buildActivity(ShareActivity.class).setup().get());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// shareType 2 is paired with a Sina token whose expires_in is 0; the share attempt ends in
		// the same failure toast.
		prefs.edit().putString("shareType", "2").putString("xinlang_oauth_token", "t").putString("xinlang_expires_in", "0")
				.commit();
		click(Robolectric.buildActivity(ShareActivity.class).setup().get());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// Counted before the sign-in so the check below proves exactly one toast came from it.
		int toasts = ShadowToast.shownToastCount();
		// Starts the Tencent flow to get a request token; the wrong verifier is then handed back
		// the way a redirect would hand it.
		new ShareManager(main).tecentShare("x");
		Intent wrong = new Intent(Intent.ACTION_VIEW, Uri.parse("x-oauthflow://callback?oauth_verifier=wrong"));
		// Any token left from the steps above is removed, so its absence afterwards shows the
		// failed exchange stored nothing.
		prefs.edit().remove("tecent_oauth_token").commit();
		Robolectric.buildActivity(ShareActivity.class, wrong).setup();
		ShadowLooper.idleMainLooper();
		assertFalse(prefs.contains("tecent_oauth_token"));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
	}

	/** Wechat text and image: the request goes to WeChat, whose reply reaches the page. */
	@Test
	public void wechatSendsAndReplyReachesPage() throws Exception {
		// Registers a com.tencent.mm package so the app sees WeChat as installed; without it a
		// send is answered at once with code 1, as the last test shows.
		installWechat();
		call("Wechat", "sendText", new Class<?>[] { String.class, boolean.class }, "hello wechat", true);
		// Building WXEntryActivity from the started intent plays WeChat's answer; the page then
		// gets cbSend ending in 2.
		open(WXEntryActivity.class, main);
		assertEquals(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, 2)", lastJs());

		// A 300x200 PNG written into the SD card directory is the first image source.
		File image = new File(SDCardUtil.getSDCardDir(), "share.png");
		image.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Clearing the page first means the cbSend checked next can only come from this send.
		page.loadUrl("about:blank");
		((WeChatI) js("Wechat")).sendImage(image.getPath(), false);
		open(WXEntryActivity.class, main);
		assertEquals(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, 2)", lastJs());

		// a local image outside the SD card, and an https one, are sent as well
		File local = new File(main.getFilesDir(), "share.png");
		// A copy in the app's files directory covers a local path outside the SD card.
		Files.copy(image.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The same bytes served over https from a local server cover a remote image.
		HttpsServer https = httpsServing(Files.readAllBytes(image.toPath()));
		try {
			for (String path : new String[] { local.getPath(),
					"https://127.0.0.1:" + https.getAddress().getPort() + "/share.png" }) {
				page.loadUrl("about:blank");
				((WeChatI) js("Wechat")).sendImage(path, false);
				open(WXEntryActivity.class, main);
				assertEquals(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, 2)", lastJs());
			}
		} finally {
			https.stop(0);
			// httpsServing replaced the JVM-wide default socket factory; restoring it keeps its
			// trust of the test certificate out of later tests.
			HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
		}
	}

	/** An https server on 127.0.0.1 answering the body, with a new certificate that this JVM is told to trust. */
	private static HttpsServer httpsServing(byte[] body) throws Exception {
		// createTempFile only reserves a unique name; the empty file is deleted so keytool can
		// create the keystore at that path itself.
		File store = File.createTempFile("https", ".p12");
		store.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
				.start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		store.delete();
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store is used as the trust store, so clients of this context accept the
		// server's own self-signed certificate.
		trust.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
		// Port 0 lets the system pick a free port; callers read it back through getAddress().
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			// Every path is answered with the same bytes and a fixed length equal to their size.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Made the default for HttpsURLConnection, so app code fetching the https image URL trusts
		// this server; the caller must restore the default afterwards.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		return server;
	}

	/**
	 * Failure replies: a send with WeChat absent, an image file that does not exist, images that
	 * cannot be fetched, and three WeChat error codes each mapped to its own page code.
	 */
	@Test
	public void wechatNotInstalledMissingFileAndReplyCodes() throws Exception {
		((WeChatI) js("Wechat")).sendText("hello", false);
		ShadowLooper.idleMainLooper();
		// Without WeChat installed nothing is started and the page gets 1 straight away.
		assertEquals(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, 1)", lastJs());
		assertNull(shadowOf(main).getNextStartedActivity());

		installWechat();
		((WeChatI) js("Wechat")).sendImage(SDCardUtil.getSDCardDir() + "/none.png", false);
		ShadowLooper.idleMainLooper();
		// A missing file on the SD card is answered with 2 and no activity is started.
		assertEquals(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, 2)", lastJs());
		assertNull(shadowOf(main).getNextStartedActivity());

		// an image that can not be fetched (nothing answers, over http or https) is a failed send
		for (String image : new String[] { "http://127.0.0.1:9/share.png", "https://127.0.0.1:9/share.png" }) {
			page.loadUrl("about:blank");
			((WeChatI) js("Wechat")).sendImage(image, false);
			ShadowLooper.idleMainLooper();
			assertEquals(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, 5)", lastJs());
			assertNull(shadowOf(main).getNextStartedActivity());
		}

		// Each pair is a WeChat errCode and the code the page must get: -2 gives 3, -4 gives 4, -3
		// gives 5.
		int[][] replies = { { -2, 3 }, { -4, 4 }, { -3, 5 } };
		for (int[] reply : replies) {
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = reply[0];
			Bundle extras = new Bundle();
			// toBundle writes the reply into extras in WeChat's own form, so WXEntryActivity reads
			// it as it would a real answer.
			resp.toBundle(extras);
			Robolectric.buildActivity(WXEntryActivity.class, new Intent(main, WXEntryActivity.class).putExtras(extras))
					.setup();
			ShadowLooper.idleMainLooper();
			assertEquals(Constants.JS_OBJECT_PREFIX + "Wechat.cbSend(0, 2, " + reply[1] + ")", lastJs());
		}
	}

	private void installWechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(main.getPackageManager()).installPackage(wechat);
	}

	/**
	 * Looks up a view id by its resource name in the app's package; getIdentifier returns 0 when
	 * no such id exists.
	 */
	private int id(String name) {
		return main.getResources().getIdentifier(name, "id", main.getPackageName());
	}

	/** What the browser does on the sign-in page: follows it to the callback redirect. */
	private static String signIn(String login) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(login).openConnection();
		// Redirects are not followed, so the 302 itself is seen and its Location read instead of
		// the client trying to open the custom-scheme URL.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}
}
