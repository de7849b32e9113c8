/*
 * Checks payment from the game through the SDK into either the channel's own billing or an H5 page
 * in FusionChaActivity. Each test inits and logs in through the harness, sets flags on the fake
 * server (refuseOrder, h5Pay, markPaid) or on the store channel module, and then reads the game's
 * pay callback and the server's recorded requests. The H5 test decrypts the page's p parameter
 * with a key derived from ts and verifies the order signature, then drives the page's JavaScript
 * bridge so the SDK queries the order once the page is gone. The last test registers fake wallet
 * apps to check how the page's WebViewClient routes wallet links.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import channel.StoreChannel;
import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;
import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkHarness {

    /**
     * All tests share the SDK singleton that the game reaches through
     * FusionCommonSdk.getInstance().
     */
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    private GameActivity loggedInGame() {
        // Runs init to success and then login, so payment checks on both pass.
        GameActivity game = initGame();
        sdk.FusionLogin(game);
        awaitHeard("onLoginSuc");
        return game;
    }

    @Test
    public void channelPayAnswersUnpaidUnlessTheBillingPays() {
        GameActivity game = loggedInGame();
        sdk.FusionPay(game, order("cp-1"));
        // By default the store channel does not pay, so the game gets onPayFail with ext "unpaid".
        assertEquals("onPayFail {\"orderId\":\"cp-1\",\"ext\":\"unpaid\"}", awaitHeard("onPay"));
        Map<String, String> made = server.requests.get("pay/make_order");
        // The make_order request carries ext as the literal string "null".
        assertEquals("null", made.get("ext"));
        // The user id is the one the server issued for this login; server.users is keyed by
        // channel and user name.
        assertEquals(server.users.get("store:player"), made.get("user_id"));
        assertEquals("5", made.get("server_id"));
        assertEquals("S5", made.get("server_name"));
        assertEquals("r5", made.get("role_id"));
        assertEquals("Knight", made.get("role_name"));
        assertEquals("12", made.get("role_level"));
        assertEquals("30", made.get("amount"));
        assertEquals("https://game.example/notify", made.get("notify_url"));
        assertEquals("pack-1", made.get("callback_info"));

        ((StoreChannel) ModuleFactory.getInstance().getChannelModule(app)).setPays(true);
        // After setPays(true) the same flow succeeds, and ext holds the order amount, 30.
        sdk.FusionPay(game, order("cp-2"));
        assertEquals("onPaySuc {\"orderId\":\"cp-2\",\"ext\":\"30\"}", awaitHeard("onPay"));
    }

    @Test
    public void payIsRefusedBeforeInitAndLoginAndAFailedOrderOnlyToasts() {
        GameActivity game = launchGame();
        sdk.FusionPay(game, order("cp-1"));
        pass(0);
        // Before init the SDK only toasts and stops, with no order request and no pay callback.
        assertEquals("未初始化成功，停止支付!", ShadowToast.getTextOfLatestToast());

        answerPermission(game, true);
        awaitHeard("initSuc");
        sdk.FusionPay(game, order("cp-1"));
        pass(0);
        assertEquals("未登录成功，停止支付!", ShadowToast.getTextOfLatestToast());
        // Before login, pay is refused in the same way and make_order is never called.
        assertFalse(server.calls.contains("pay/make_order"));

        server.refuseOrder = true;
        sdk.FusionLogin(game);
        awaitHeard("onLoginSuc");
        sdk.FusionPay(game, order("cp-1"));
        // With refuseOrder set, a failed order only shows a toast with the server code, 2.
        await(() -> "订单获取失败 code:2".equals(ShadowToast.getTextOfLatestToast()));
        // The game still has just its init and login callbacks, so a failed order produces no pay
        // callback.
        assertEquals(2, heard().size());
    }

    private ActivityController<FusionChaActivity> openH5(GameActivity game, String cpOrderId) {
        // The h5Pay flag makes the order reply send the SDK to the H5 page, which the game starts
        // as an activity.
        server.h5Pay = true;
        sdk.FusionPay(game, order(cpOrderId));
        Intent intent = awaitStarted(game);
        assertEquals(FusionChaActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FusionChaActivity.class, intent).setup();
    }

    private static WebView webView(FusionChaActivity page) {
        // The WebView id is looked up by name in the page's resources.
        return (WebView) page.findViewById(page.getResources().getIdentifier("daqian_webview", "id", page.getPackageName()));
    }

    private static FusionChaActivity.DaqianCutJS js(FusionChaActivity page) {
        // The page registers its bridge under the JavaScript name "webView", which the test calls
        // directly.
        return (FusionChaActivity.DaqianCutJS) shadowOf(webView(page)).getJavascriptInterface("webView");
    }

    @Test
    public void h5PayOpensTheEncryptedPageAndTheQueryReportsTheOrder() throws Exception {
        GameActivity game = loggedInGame();
        ActivityController<FusionChaActivity> controller = openH5(game, "cp-3");
        FusionChaActivity page = controller.get();
        Intent intent = page.getIntent();
        // The server numbers its orders F1, F2 and so on, so the first H5 order in this test is F1
        // and the second is F2.
        assertEquals("F1", intent.getStringExtra("Fusion_orderId"));
        assertEquals("cp-3", intent.getStringExtra("cp_orderId"));
        String url = intent.getStringExtra("url");
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(url.startsWith(PolymerUrls.BASIC_URL_H5ORDER + "&p="));

        Uri uri = Uri.parse(url);
        String twice = MD5Provider.md5string(uri.getQueryParameter("ts"));
        // Eight copies of the ts digest are joined so the index walk below never runs past the
        // end.
        String repeated = twice + twice + twice + twice + twice + twice + twice + twice;
        StringBuilder key = new StringBuilder();
        // The key is every fifth character from index 0 until 16 are taken, that is indices 0, 5,
        // …, 75; with a 32-character digest, index 35 wraps to 3 and index 75 to 11.
        for (int i = 0; key.length() < 16; i += 5) {
            key.append(repeated.charAt(i));
        }
        JSONObject p = new JSONObject(Encryption.decrypt(uri.getQueryParameter("p"), key.toString()));
        assertEquals("cp-3", p.getString("cpOrderId"));
        assertEquals("F1", p.getString("callback_info"));
        assertEquals("30", p.getString("fee"));
        // The sign is the MD5 of uid, server id 5, server name S5, role id r5, order F1,
        // notify_url, timestamp and the platform key, concatenated in that order.
        assertEquals(MD5Provider.md5string(p.getString("uid") + "5S5r5F1" + p.getString("notify_url")
                + p.getString("timestamp") + PolymerParams.getInstance().getFusionPfKey()), p.getString("sign"));

        // payClick marks that a payment was tried and PayConfirm closes the page; the order query
        // only runs after both.
        js(page).payClick();
        js(page).PayConfirm();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        // The query runs after the page is destroyed, so time is let pass before the callback is
        // awaited; F1 is unpaid, so the result is onPayFail.
        pass(5000);
        assertEquals("onPayFail {\"orderId\":\"cp-3\",\"ext\":\"支付失败\"}", awaitHeard("onPay"));

        controller = openH5(game, "cp-4");
        // Marking F2 paid on the server makes the same query report success for cp-4.
        server.markPaid("F2");
        js(controller.get()).payClick();
        js(controller.get()).PayConfirm();
        controller.pause().stop().destroy();
        pass(5000);
        assertEquals("onPaySuc {\"orderId\":\"cp-4\",\"ext\":\"支付成功\"}", awaitHeard("onPay"));
    }

    @Test
    public void closingWithoutAPayClickQueriesNothing() {
        GameActivity game = loggedInGame();
        ActivityController<FusionChaActivity> controller = openH5(game, "cp-5");
        FusionChaActivity page = controller.get();
        // The close button finishes the page with result code 1.
        page.findViewById(page.getResources().getIdentifier("daqian_img_btn_close", "id", page.getPackageName())).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        controller.pause().stop().destroy();
        pass(5000);
        // Without a payClick, closing the page makes no check_h5 query and the game gets no pay
        // callback.
        assertFalse(server.calls.contains("order/check_h5"));
        assertEquals(2, heard().size());
    }

    private void install(String link) {
        // A fake wallet app that resolves VIEW intents for exactly this link, so starting that
        // link finds an activity.
        ResolveInfo wallet = new ResolveInfo();
        wallet.activityInfo = new ActivityInfo();
        wallet.activityInfo.packageName = "wallet.app";
        wallet.activityInfo.name = "wallet.app.Pay";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), wallet);
    }

    /** Robolectric's ActivityNotFoundException lacks Android's "No Activity found" text, so a
     * missing wallet app reads here as a pay error: a toast, and the page closes. */
    @Test
    public void walletLinksGoToTheirAppsAndAMissingOneToastsAndCloses() {
        GameActivity game = loggedInGame();
        FusionChaActivity page = openH5(game, "cp-6").get();
        WebView webView = webView(page);
        String weixin = "weixin://wap/pay?prepay=1";
        String alipay = "alipays://platformapi/startapp?x=1";
        install(weixin);
        install(alipay);
        // With activity checking on, starting an intent that nothing resolves throws, as it would
        // on a device.
        shadowOf(app).checkActivities(true);
        // Wallet-scheme links are taken over by the client and opened as activities, with the link
        // as intent data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, weixin));
        assertEquals(weixin, shadowOf(page).getNextStartedActivity().getDataString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, alipay);
        assertEquals(alipay, shadowOf(page).getNextStartedActivity().getDataString());
        // An ordinary https link is not overridden, so the WebView loads it and the page stays
        // open.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://pay.online-host.example/next"));
        assertFalse(page.isFinishing());

        // This link differs from the installed one only in its query, so no fake wallet resolves
        // it and starting it throws.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay=2");
        pass(0);
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
