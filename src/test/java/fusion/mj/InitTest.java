/*
 * Drives SDK initialization from the game activity through the permission step and checks each way
 * it can end. The tests set flags on the harness's fake server (downtime, refuseInit, updateLink,
 * noticeTypeId, or a stopped server) and then read the game's callbacks through heard() or
 * awaitHeard(), plus the server's ordered call list and the latest dialog or toast. A successful
 * init calls init and then spread/index, and a notice type makes the game start NoticeActivity,
 * whose WebView is checked separately. Some tests change package meta-data or the screen
 * qualifiers before launch, so the SDK reads the changed values when it starts.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.means.proxy.FusionCommonSdk;
import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkHarness {

    private int id(String name) {
        // Looks up view ids by name at runtime, since the ids belong to the app's resources and
        // not to the test.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private void startInit() {
        // Launches the game and grants the permission request, which starts init without waiting
        // for its result.
        answerPermission(launchGame(), true);
    }

    @Test
    public void initReachesTheGameAndKeepsThePlanIds() {
        initGame();
        // The success callback carries an empty message, hence the trailing space in "initSuc ".
        assertEquals("initSuc ", heard().get(0));
        assertEquals("88", PolymerParams.getInstance().getTf_planId());
        assertEquals("store_plan", PolymerParams.getInstance().getTf_pfname());
        assertEquals("2002", FusionCommonSdk.getInstance().getPackageId());
        // A successful init makes exactly two server calls, init and then spread/index, in that
        // order.
        assertEquals("[init, spread/index]", server.calls.toString());
    }

    @Test
    public void downtimeWindowShowsTheNoticeAndFailsInit() {
        server.downtime = true;
        startInit();
        // With the downtime window on, init fails with the downtime message before any API is
        // called, as the empty call list below shows.
        assertEquals("initFailed 发行渠道宕机中...", awaitHeard("initFailed"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("服务器维护中", ((TextView) dialog.findViewById(id("fusion_commonsdk_tv_content"))).getText().toString());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void failingInitApiIsTriedThreeTimesThenToastsAndFails() {
        server.refuseInit = true;
        startInit();
        assertEquals("initFailed 初始化接口请求失败", awaitHeard("initFailed"));
        assertEquals("平台初始化失败,请检查网络重启再试", ShadowToast.getTextOfLatestToast());
        // The refused init API is called three times before init gives up, so the recorded call
        // list is three "init" entries and nothing else.
        assertEquals(Collections.nCopies(3, "init"), server.calls);
    }

    @Test
    public void unreachableNoticeFileOrNoNetworkFailsInit() {
        // Stopping the server makes the notice file unreachable, which fails init with the same
        // downtime message but a different toast.
        server.stop();
        startInit();
        assertEquals("initFailed 发行渠道宕机中...", awaitHeard("initFailed"));
        assertEquals("静态文件不存在，可能服务器宕机...", ShadowToast.getTextOfLatestToast());

        // With no active network, init fails earlier with the no-network message, even though the
        // server is still stopped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startInit();
        assertEquals("initFailed 无网络", awaitHeard("initFailed"));
    }

    @Test
    public void withoutChannelModuleInitFails() throws Exception {
        // Removing fusion_userimp from the app's meta-data leaves the factory no channel module to
        // load.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("fusion_userimp");
        // The singletons are reset and onCreate runs again, so the changed meta-data is read from
        // scratch rather than served from state built at startup.
        resetSingletons();
        app.onCreate();
        Robolectric.buildActivity(GameActivity.class).setup();
        // No module means init fails at once, and this failure is the only callback the game
        // receives.
        assertEquals("[initFailed 拉起 渠道sdk失败]", heard().toString());
    }

    @Test
    public void forcedUpdateShowsTheDialogInsteadOfInitSuc() {
        // A non-empty update link in the reply turns the end of init into a forced-update dialog.
        server.updateLink = "https://file.online-host.example/game.apk";
        GameActivity game = launchGame();
        answerPermission(game, true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits until the update dialog is both created and showing, because it
                // is shown asynchronously once init has run.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog update = ShadowDialog.getLatestDialog();
        // While the update dialog is up, the game has received no init callback at all.
        assertTrue(heard().isEmpty());

        update.findViewById(id("Fusion_update_dialog_confirm")).performClick();
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Confirming starts a VIEW intent whose data is exactly the update link from the reply.
        assertEquals(server.updateLink, link.getDataString());

        update.findViewById(id("Fusion_update_dialog_exit")).performClick();
        // pass(0) runs work posted by the exit click, so the confirm-exit alert exists before it
        // is read.
        pass(0);
        assertEquals("确认退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void updateReplyWithoutSpreadStillInits() {
        // An empty update link counts as no update, so init succeeds and no dialog is shown.
        server.updateLink = "";
        initGame();
        assertEquals("[initSuc ]", heard().toString());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    private NoticeActivity openNotice(String typeId) {
        // The notice type id is set before init, because the game starts NoticeActivity as part of
        // init and the test catches that intent.
        server.noticeTypeId = typeId;
        GameActivity game = initGame();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        final NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page is loaded off the main thread, so the test waits until the WebView
                // reports a loaded URL.
                return shadowOf(webView(notice)).getLastLoadedUrl() != null;
            }
        });
        return notice;
    }

    private WebView webView(NoticeActivity notice) {
        return (WebView) notice.findViewById(id("fusion_anno_webView"));
    }

    @Test
    public void initNoticeLoadsThePageAndGivesItTheConfig() {
        NoticeActivity notice = openNotice("1");
        assertEquals("https://file.online-host.example/notice/portrait.html", shadowOf(webView(notice)).getLastLoadedUrl());
        // The page's JavaScript bridge is registered as "ANNOSDK"; getAnnoData hands the page the
        // notice config as a JSON string.
        NoticeActivity.JavaScriptImp anno = (NoticeActivity.JavaScriptImp) shadowOf(webView(notice)).getJavascriptInterface("ANNOSDK");
        assertEquals("{\"notice_id\":\"n1\"}", anno.getAnnoData());
        anno.getAnnoUrl("https://file.online-host.example/event.html");
        // A URL passed to getAnnoUrl is opened as a new activity, with the URL as its intent data.
        assertEquals("https://file.online-host.example/event.html", shadowOf(notice).getNextStartedActivity().getDataString());

        notice.findViewById(id("fusion_anno_close")).performClick();
        pass(0);
        assertEquals("确认退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // For type "1", closing asks for exit confirmation and the notice activity stays open.
        assertFalse(notice.isFinishing());
    }

    @Test
    public void landscapeNoticeClosesWithoutExitUnlessTypeOne() {
        // The "+land" qualifier makes the notice pick its landscape page.
        RuntimeEnvironment.setQualifiers("+land");
        NoticeActivity notice = openNotice("2");
        assertEquals("https://file.online-host.example/notice/landscape.html", shadowOf(webView(notice)).getLastLoadedUrl());
        notice.findViewById(id("fusion_anno_close")).performClick();
        // For a type other than "1" in landscape, close finishes the activity at once and shows no
        // confirm-exit alert.
        assertTrue(notice.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void noticeWorkerEndsSoTheNextNoticeLoadsToo() {
        NoticeActivity first = openNotice("2");
        // A second notice is built from the first one's intent, to check that the first load left
        // nothing behind that blocks the next.
        final NoticeActivity again = Robolectric.buildActivity(NoticeActivity.class, first.getIntent()).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    // The worker thread is found by name; while any of its frames is in a method
                    // named loop, it is still running and the wait goes on.
                    if (thread.getKey().getName().equals("Fusion_sdk-worker")) {
                        for (StackTraceElement frame : thread.getValue()) {
                            if (frame.getMethodName().equals("loop")) {
                                return false;
                            }
                        }
                    }
                }
                // Only once no such worker is looping must the second notice have loaded its page.
                return shadowOf(webView(again)).getLastLoadedUrl() != null;
            }
        });
    }
}
