/*
 * Shows an announcement web page. init fetches a fixed JSON config on a pool thread and posts the
 * text to a main-looper handler. The handler reads notice.landscape and notice.portrait, picks one
 * by screen orientation, wires the close button, and loads the page with an ANNOSDK JavaScript
 * bridge. The bridge opens links in external apps and hands the page the noticeCfg intent extra.
 * When typeId is "1", close and back exit through the SDK instead of finishing.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import fusion.mj.communal.utils.network.HttpUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.communal.utils.various.WebSettingsUtils;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class NoticeActivity extends Activity {
	private Button closeBtn;
	private WebView webView;
	private String webViewUrl;
	private String noticeCfg;
	private String typeId;
	private String account_notice_landscape_url;
	private String account_notice_portrait_url;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("fusion_anno", "layout", getPackageName()));
		activity = this;
		init(this);

	}

	private void threadNotice(final Context context) {
	}

	private void init(final Context context) {

		// Built on the main looper so the parsing, view lookup and WebView calls in handleMessage
		// run on the UI thread, even though the message is sent from a pool thread.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String str = (String) msg.obj;
				// A null body or malformed JSON leaves both URLs unchanged (null on first use),
				// and the page is still set up with that value.
				if (str != null) {
					try {
						{
							// getString on a nested object returns its JSON text, so notice may be
							// either an object or a JSON-encoded string; both parse into objs.
							JSONObject obj = new JSONObject(str);
							String notice = obj.getString("notice");
							JSONObject objs = new JSONObject(notice);
							account_notice_landscape_url = objs.getString("landscape");
							account_notice_portrait_url = objs.getString("portrait");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				noticeCfg = getIntent().getStringExtra("noticeCfg");
				typeId = getIntent().getStringExtra("typeId");
				// Anything UIUtil does not report as vertical uses the landscape URL.
				if (!UIUtil.isOritationVertical(context)) {
					webViewUrl = account_notice_landscape_url;
					Log.i("info", "landscape");
				} else {
					webViewUrl = account_notice_portrait_url;
					Log.i("info", "portrait");
				}

				// Views are found here rather than in onCreate, so webView stays null until the
				// config reply arrives.
				closeBtn = findViewById(getResources().getIdentifier("fusion_anno_close", "id",
						context.getPackageName()));
				webView = findViewById(context.getResources().getIdentifier("fusion_anno_webView", "id",
						context.getPackageName()));
				closeBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// typeId "1" exits through the SDK; any other value just closes this
						// screen.
						if (typeId.equals("1")) {
							FusionCommonSdk.getInstance().FusionExit(activity);
						} else {
							finish();
						}

					}
				});
				loadWebView(webViewUrl);
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				// A pool thread may be reused and keeps the looper it prepared before.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				String url = "https://cdn.notice-config.example/yisdk/sdk_conf.json";

				// Blocking GET on the pool thread; whatever it returns, including null, becomes
				// msg.obj.
				String json = HttpUtil.executeHttpGet(url);

				Message msg = new Message();
				msg.obj = json; // 把从网络得到的数据赋加到消息对象的obj成员
				handler.sendMessage(msg); // 发送消息

				// The handler runs on the main looper; quitting first lets loop() return and frees
				// the thread.
				Looper.myLooper().quit();
				Looper.loop();

			}
		});

	}

	/**
	 * Reads line by line and adds "\n" after each line, so a\nb comes back as a\nb\n. The stream
	 * is always closed, and on a read error the text read so far is returned.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Exposed to page script as window.ANNOSDK; its methods run on a WebView background thread.
	 */
	public class JavaScriptImp {

		@JavascriptInterface
		public void getAnnoUrl(String url) {
			FLogger.d("announ_url" + url);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri targetUrl = Uri.parse(url);
			intent.setData(targetUrl);
			startActivity(intent);

		}

		@JavascriptInterface
		public void getAnnoRemind(boolean bool) {
		}

		@JavascriptInterface
		public String getAnnoData() {

			FLogger.d(noticeCfg);
			// Returns the raw noticeCfg extra, or null when the starter did not pass one.
			return noticeCfg;
		}

	}

	private void loadWebView(String webViewUrl) {
		WebSettingsUtils.webSettings(this, webView, webViewUrl);
		webView.addJavascriptInterface(new JavaScriptImp(), "ANNOSDK");
	}

	@Override
	public void onBackPressed() {
		// "1".equals tolerates a missing typeId; only the exact value 1 routes back to the SDK
		// exit.
		if ("1".equals(typeId)) {
			FusionCommonSdk.getInstance().FusionExit(activity);
		} else {
			doFinish();
		}

	}

	private void doFinish() {
		// Back first walks the page history; the screen closes only when there is nothing left to
		// go back to.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView is assigned only when the config reply arrives, so a screen closed before then
		// has nothing to destroy.
		if (webView != null) {
			webView.destroy();
		}
	}

}
