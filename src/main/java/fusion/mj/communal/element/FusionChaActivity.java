/*
 * Runs a payment web page in a WebView and reports the outcome to a static listener. onCreate
 * reads the page URL and two order ids from the intent, finds the views, configures the WebView
 * with a JavaScript bridge, and then loads the page. Links with payment-app schemes are handed to
 * external apps instead of being loaded. The page calls payClick through the bridge to mark that
 * payment was attempted, and onDestroy uses that flag to start a delayed order query whose result
 * goes to globalListener. The static get_url separately builds a signed, encrypted order URL for
 * the H5 order endpoint.
 */
package fusion.mj.communal.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import fusion.mj.communal.baseBean.OrderStatus;
import fusion.mj.communal.baseBean.SuperOrder;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FusionChaActivity extends Activity {

    WebView webview;
    String url;
    ImageView button_close;
    private Activity activity;
    private static final String TAG = "Fusion_sdk";
    /**
     * Order ids taken from the intent extras Fusion_orderId and cp_orderId and kept so onDestroy
     * can query the order after the page closes; they are null if the starter omitted the extras.
     */
    private String Fusion_orderId;
    private String cp_orderId;
    /**
     * Static and bound to the main looper, so the 5-second delayed query posted in query() does
     * not depend on this activity instance and still runs after it is destroyed.
     */
    private static Handler mHandler = new Handler(
            Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at run time, so fusion_commonsdk_cut,
        // daqian_webview and daqian_img_btn_close must exist in the host package; a missing name
        // resolves to 0.
        setContentView(getResources().getIdentifier("fusion_commonsdk_cut", "layout", getPackageName()));
        activity = this;
        url = getIntent().getStringExtra("url");
        Fusion_orderId = getIntent().getStringExtra("Fusion_orderId");
        cp_orderId = getIntent().getStringExtra("cp_orderId");
        FLogger.d(TAG, "切pa:" + url);
        // Order matters: initView assigns webview, initSettings enables JavaScript and registers
        // the bridge, and only then does loadPayPage start the load, so the first page already has
        // both.
        initView();
        initSettings();
        loadPayPage();
    }

    private void loadPayPage() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d("Fusion_http", "准备加载:" + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        FLogger.d("Fusion_http", "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // No installed app accepts the scheme, so the user gets a notice and the
                        // page closes; onDestroy then queries only if payClick was already
                        // reported.
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, "微信未安装或者版本太低.");
                            finish();
                            return true;
                        } else {
                            // Any other launch failure also closes the page, after logging the
                            // exception.
                            UIUtil.toastShortOnMain(activity, "支付异常");
                            finish();
                            FLogger.Ex("Fusion_http", e);
                        }
                    }
                    return true;
                } else if (parseScheme(url)) {
                    FLogger.d("Fusion_http", "准备调起支付宝..");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, "支付宝未安装或者版本太低.");
                        }
                        FLogger.Ex("Fusion_http", e);
                        return true;
                    }

                }
                // Ordinary links fall through to false so the WebView loads them itself.
                return false;
            }
        });
        Map<String, String> map = new HashMap<>();
        // Sent as an extra request header on this first load; navigations the page makes later do
        // not carry it.
        map.put("User-Agent", "Android");
        webview.loadUrl(url, map);
        // The chrome client is set right after loadUrl; alerts get default handling and progress
        // is only logged.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d("Fusion_http", "进度.." + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    Map<String, String> wxExtraHeaders = new HashMap<>();

    private void initSettings() {
        WebSettings webSettings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // JavaScript must be on for the page to call the webView bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches resources from the network instead of the cache, so the pay page
        // is requested fresh, even though app cache and DOM storage are enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        DaqianCutJS cutJS = new DaqianCutJS(this);
        // Page script reaches DaqianCutJS as window.webView; its methods are called on a WebView
        // background thread, not the UI thread.
        webview.addJavascriptInterface(cutJS, "webView");
    }

    private void initView() {
        webview = findViewById(getResources().getIdentifier("daqian_webview", "id", getPackageName()));
        button_close = findViewById(getResources().getIdentifier("daqian_img_btn_close", "id", getPackageName()));
        // Closing by hand sets result code 1 before finishing; onDestroy still queries the order
        // if payClick was reported.
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });
    }

    public boolean parseScheme(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bridge object exposed to the pay page; it holds the activity so JavaScript can close it or
     * flag that pay was clicked.
     */
    public class DaqianCutJS {

        private Activity mContext;

        public DaqianCutJS(Activity context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void PayConfirm() {
            // Called by the page when payment is confirmed; finishing runs onDestroy, which
            // queries the order only if payClick came first.
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick() {
            FLogger.i("Fusion_http", "payClick");
            // The only place hasClickPay becomes true; without this call onDestroy skips the order
            // query and this activity never calls the listener.
            hasClickPay = true;
        }

        @JavascriptInterface
        public void anLog(String msg) {
            FLogger.i("Fusion_http", "from js:" + msg);
        }
    }

    /**
     * Written by payClick on the JavaScript thread and read in onDestroy; it starts false for each
     * activity instance.
     */
    private boolean hasClickPay = false;
    /**
     * Static callbacks shared by every instance; globalListener must be set through the setter
     * below before a query finishes, because query() calls it from a pool thread.
     */
    public static FusionsdkListener globalListener;
    public static CommonInterface commonInterface;

    /**
     * Gathers head info plus user, role, price and order fields, signs them, serializes them to
     * JSON, and encrypts that JSON with a key derived from the current second. The cipher is
     * appended as p and the second as ts.
     */
    public static String get_url(PolymerChannelSdk channelSdk, FusionPayParams fusionPayParams) {
        Map<String, String> requestParams = PolymerApiUtil.getHeadInfo(channelSdk);
        requestParams.put("uid", channelSdk.getUser_id());
        requestParams.put("server_id", fusionPayParams.getServerId()+"");
        requestParams.put("server_name", fusionPayParams.getServerName());
        requestParams.put("role_id",fusionPayParams.getRoleId());
        requestParams.put("user_name", fusionPayParams.getRoleName());
        // Price and server id become strings through +""; callback_info carries the fusion order
        // id and cpOrderId carries the game's own order id.
        requestParams.put("fee", fusionPayParams.getTotalPrice()+"");
        requestParams.put("callback_info", fusionPayParams.getFusionOrder().getOrder_id());
        requestParams.put("app_package", PolymerParams.getInstance().getFusionGameName());
        requestParams.put("app_name", PolymerParams.getInstance().getFusionGameName());
        requestParams.put("device", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).deviceInfo);
        requestParams.put("platform", channelSdk.getChannelVersion());
        requestParams.put("system_language", PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext()).lang);
        // Milliseconds here, while ts below is in seconds; the two are read from the clock
        // separately and can differ.
        requestParams.put("timestamp", System.currentTimeMillis() + "");
        requestParams.put("sdk", "android");
        requestParams.put("cpOrderId", fusionPayParams.getOrderId());
        requestParams.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        requestParams.put("is_majia", "0");
        requestParams.put("notify_url", PolymerUrls.BASIC_URL_DAQIAN_H5);
        // Sign is the MD5 of uid, server_id, server_name, role_id, callback_info, notify_url and
        // timestamp, concatenated in that order with the platform key and no separators. Changing
        // the order or any of those values changes the sign, and a null value is concatenated as
        // the text null.
        String sign = MD5Provider.md5string(requestParams.get("uid") + requestParams.get("server_id") + requestParams.get("server_name")
                + requestParams.get("role_id") + requestParams.get("callback_info") + requestParams.get("notify_url")
                + requestParams.get("timestamp") + PolymerParams.getInstance().getFusionPfKey());

        // The sign is added after hashing so it is not part of its own input, and it ends up
        // inside the encrypted JSON.
        requestParams.put("sign", sign);
        String paramsJson = GsonUtil.GsonToString(requestParams);
        FLogger.d(TAG, "参数加密前:" + paramsJson);
        // Whole seconds as a decimal string; the same value goes out as ts, and the key below is
        // derived from nothing else.
        String time = System.currentTimeMillis() / 1000 + "";
        String time_md5 = MD5Provider.md5string(time);
        String tempstr = time_md5 + time_md5;
        // Eight copies of the digest: with a 32-character hex MD5 this gives 256 characters, more
        // than the 76 the loop reads.
        tempstr = tempstr + tempstr + tempstr + tempstr;
        String newStr = "";
        // 由时间戳MD5每隔5个字符取一位，拼出16位密钥
        for (int i = 0; i < tempstr.length(); i = i + 5) {
            // Sixteen picks use indices 0, 5, ..., 75. With a 32-character digest the key is
            // digest characters 0, 5, ..., 30, then 3, 8, ..., 28 from the second copy, then 1, 6,
            // 11 from the third.
            if (newStr.length() < 16) {
                newStr = newStr + tempstr.charAt(i);
            } else {
                break;
            }
        }
        String p = Encryption.encrypt(paramsJson, newStr);

        StringBuffer stringBuffer = new StringBuffer();
        // The base URL comes first, then &p= with the cipher and &ts= with the seconds value that
        // is the key's only input.
        stringBuffer.append(PolymerUrls.BASIC_URL_H5ORDER).append("&p=" + p).append("&ts=" + time);
        return stringBuffer.toString();
    }

    /**
     * Stores the listener that query() reports success or failure to; the field is static, so the
     * latest call applies to every instance.
     */
    public static void setIFusionsdkListener(FusionsdkListener fusionsdkListener) {
        globalListener = fusionsdkListener;
    }

    /**
     * Stored for query(), which passes it to the order-query request.
     */
    public static void setICommonInterface(CommonInterface commonInterface) {
        FusionChaActivity.commonInterface = commonInterface;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a page that reported payClick triggers a status query; closing without it just
        // logs.
        if (hasClickPay) {
            // The channel module is looked up with this activity before the query is scheduled;
            // the scheduled work itself captures only the three strings.
            CommonInterface channelPlugin = ModuleFactory.getInstance().getChannelModule(activity);
            query(Fusion_orderId, cp_orderId, channelPlugin.getChannelName());

        } else {
            FLogger.i(TAG, "NOT click");
        }
    }

    private static void query(final String daqian_orderId, final String cp_orderId, final String channel_name) {
        // Waits 5000 ms on the main looper, then moves the network call to a pool thread so the
        // request does not run on the UI thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("order_id", daqian_orderId);
                        paramMap.put("cp_order_id", cp_orderId);
                        // Blocking POST of order_id and cp_order_id to the order-query endpoint,
                        // parsed into OrderStatus.
                        OrderStatus orderStatus = PolymerApiUtil.postFusionCommonApi(commonInterface,
                                PolymerUrls.BASIC_URL_ORDER_QUERY, paramMap, OrderStatus.class);
                        FLogger.d(TAG, orderStatus.toString());
                        String paymentType = "";
                        if (orderStatus.gettype().equals("12")) {
                            paymentType = "alipay";
                        } else {
                            paymentType = "wxpay";
                        }
                        try {
                            // The game receives its own order id (cp_orderId) plus a status text
                            // in ext; the callback runs on the pool thread, not the UI thread.
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("orderId", cp_orderId);
                            // isStauts decides the outcome: true goes to onPaySuc and false to
                            // onPayFail. A JSON error skips both callbacks and is only printed.
                            if (orderStatus.isStauts()) {
                                resultJson.put("ext", "支付成功");
                                FLogger.w("Fusion_http", "回调cp 支付成功:" + resultJson.toString());
                                globalListener.onPaySuc(resultJson.toString());
                            } else {
                                resultJson.put("ext", "支付失败");
                                FLogger.w("Fusion_http", "回调cp 支付失败:" + resultJson.toString());
                                globalListener.onPayFail(resultJson.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            }
        }, 5000);
    }
}
