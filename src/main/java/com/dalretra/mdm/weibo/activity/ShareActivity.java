/*
 * Posts a text to Tencent Weibo or Sina Weibo, picking the path from the same shareType preference
 * that sets the title. All state passes through the default SharedPreferences: onCreate reads them
 * first, and then share, TencentPostTask and the token exchange read the stored text, tokens and
 * secrets from them. Both posting paths end by sending one MessageHandler message whose obj holds
 * the result text. When the activity is opened by the OAuth callback URI, the exchange task starts
 * behind a dialog before any share is possible.
 */
package com.dalretra.mdm.weibo.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.mdm.activity.BaseActivity;
import com.dalretra.mdm.util.MessageHandler;
import com.dalretra.mdm.util.ResourcesUtil;
import com.dalretra.mdm.weibo.Constants;
import com.dalretra.mdm.weibo.RetrieveAccessTokenTask;
import com.dalretra.mdm.weibo.utils.CreateDialogFactory;
import com.dalretra.mdm.weibo.utils.ShareManager;
import com.dalretra.mdm.weibo.utils.SignedRequestClient;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享主界面: the text to share (preference shareContent) with a 140-character counter, sent for the
 * bound account (shareType "1" Tencent, "2" Sina). Also opened by the Tencent sign-in's
 * x-oauthflow://callback redirect, whose verifier is traded for the access token first.
 */
public class ShareActivity extends BaseActivity {

	public static final String TAG = "ShareActivity";

	EditText contentEdit;
	TextView hintView;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutResIndentifier("share"));
		// Read before anything else, because the title, the prefilled text and every later post
		// depend on these preferences.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing shareType counts as "1", so with nothing stored the Tencent title and posting
		// path are used.
		setTitle(ResourcesUtil.getStringResIndentifier("1".equals(prefs.getString("shareType", "1"))
				? "tencent_share" : "xinlang_share"));
		contentEdit = (EditText) findViewById(ResourcesUtil.getIDResIndentifier("shareContent"));
		hintView = (TextView) findViewById(ResourcesUtil.getIDResIndentifier("shareCount"));
		// The watcher is added before setText, so the counter also reflects the prefilled text and
		// not only what the user types.
		contentEdit.addTextChangedListener(new CharCountWatcher(this));
		contentEdit.setText(prefs.getString("shareContent", ""));
		findViewById(ResourcesUtil.getIDResIndentifier("shareBtn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share(contentEdit.getText().toString());
			}
		});

		Uri uri = getIntent().getData();
		// A plain launch has no intent data and skips the exchange; only a URI that starts with
		// the Tencent callback URL triggers it.
		if (uri != null && uri.toString().startsWith(Constants.TECENT_OAUTH_CALLBACK_URL)) {
			showDialog(Constants.WEIBO_AUTHENTICATION);
			// The WEIBO_AUTHENTICATION dialog is shown first, and nothing in this class dismisses
			// it, so closing it is left to the task.
			new RetrieveAccessTokenTask(this, ShareManager.consumer, ShareManager.provider, prefs).execute(uri);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id shown here, WEIBO_AUTHENTICATION and SUBMIT_DATA, is built by the
		// factory rather than in this class.
		return CreateDialogFactory.getDialog(this, id);
	}

	/**
	 * Posts the text for the bound account; the result is told by a toast (MessageHandler 6).
	 */
	private void share(String content) {
		// The message is obtained once and handed to whichever path runs; that path fills obj and
		// sends it.
		Message message = MessageHandler.getInstance().obtainMessage(6);
		if ("1".equals(prefs.getString("shareType", "1"))) {
			// Only the Tencent path shows SUBMIT_DATA; onPostExecute of the task dismisses it, so
			// the dialog lasts exactly as long as the post.
			showDialog(Constants.SUBMIT_DATA);
			new TencentPostTask(message).execute(content);
		} else {
			// With no stored Sina token, the token is built from an empty string and an expiry of
			// "0".
			Oauth2AccessToken token = new Oauth2AccessToken(prefs.getString("xinlang_oauth_token", ""),
					prefs.getString("xinlang_expires_in", "0"));
			// No dialog is shown on this path; ShareRequestListener receives the activity and the
			// message so it can report the outcome.
			new StatusesAPI(token).update(content, null, null, new ShareRequestListener(this, message));
		}
	}

	private final class TencentPostTask extends AsyncTask<String, Void, String> {
		private final Message message;

		TencentPostTask(Message message) {
			this.message = message;
		}

		@Override
		protected String doInBackground(String... content) {
			Map params = new HashMap();
			params.put("format", "json");
			params.put("content", content[0]);
			// The client IP sent with the post is always the loopback address, not the device's
			// own.
			params.put("clientip", "127.0.0.1");
			List keysToDecode = new ArrayList();
			keysToDecode.add("oauth_signature");
			try {
				return new SignedRequestClient(Constants.TECENT_CONSUMER_KEY, Constants.TECENT_CONSUMER_SECRET,
						prefs.getString("tecent_oauth_token", ""), prefs.getString("tecent_oauth_token_secret", ""))
						.executeSignedPost(Constants.TECENT_ADD_URL, params, keysToDecode);
			} catch (Exception e) {
				// Any failure, network or signing, becomes null, and onPostExecute reports null as
				// a failed share.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			dismissDialog(Constants.SUBMIT_DATA);
			// Spaces are removed first, so a reply such as {"ret": 0,"msg":"ok"} becomes
			// {"ret":0,...} and counts as success; a null reply or any other ret counts as
			// failure.
			boolean ok = response != null && response.replace(" ", "").contains("\"ret\":0");
			message.obj = getString(ResourcesUtil.getStringResIndentifier(ok ? "share_success" : "share_failre"));
			MessageHandler.getInstance().sendMessage(message);
		}
	}
}
