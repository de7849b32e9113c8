/*
 * Prepares a WebView for the SDK's web pages and loads one url into it.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebSettingsUtils {

    /**
     * 设置 WebView 并加载页面, 链接在本 WebView 内打开
     */
    public static void webSettings(Activity activity, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled so the page's scripts, including any bridge
        // calls, can run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());
        FLogger.d("Fusion_sdk", activity.getClass().getSimpleName() + " 加载:" + url);
        // The settings and the client are applied before loadUrl, so they take effect on the first
        // page.
        webView.loadUrl(url);
    }
}
