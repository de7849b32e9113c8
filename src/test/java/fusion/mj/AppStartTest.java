/*
 * Checks that the application loads the store channel module and passes application and activity
 * lifecycle events to it. The module logs each event under the tag Fusion_sdk, and channelHeard()
 * reduces those logs to a list that each test compares with an exact expected sequence.
 * ShadowLog.clear() runs just before the actions under test, so events from setup do not appear in
 * the list. The last test builds an ActivityCallBacks list by hand to check what the dispatch loop
 * does with an exception and with a duplicate registration.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import channel.StoreChannel;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.means.callback.ActivityCallBacks;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionApplication;
import fusion.mj.means.proxy.FusionCommonSdk;
import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends SdkHarness {

    /** What the channel module logged, each "store channel …" line without its prefix. */
    private static List<String> channelHeard() {
        // Keeps only lines starting with "store channel on" and cuts the prefix, so "store channel
        // onPause" becomes "onPause" and any other message under the tag is dropped.
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fusion_sdk")) {
            if (item.msg.startsWith("store channel on")) {
                events.add(item.msg.substring("store channel ".length()));
            }
        }
        return events;
    }

    @Test
    public void applicationLoadsTheChannelModuleOnceAndForwardsItsEvents() {
        assertTrue(app instanceof FusionApplication);
        // The factory is asked again for the module, so the instanceof check also confirms that
        // the module loaded at startup is the store channel.
        assertTrue(ModuleFactory.getInstance().getChannelModule(app) instanceof StoreChannel);
        assertEquals("store", FusionCommonSdk.getInstance().getChannelName());
        assertNotNull(OaidUtils.getOaid());
        // PhoneInfo must hold the same OAID that OaidUtils reports, not a separately fetched
        // value.
        assertEquals(OaidUtils.getOaid(), PhoneInfo.getInstance(app).OAID);

        // Clearing here drops the startup logs, so only the two calls below are counted, and each
        // must appear exactly once.
        ShadowLog.clear();
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        app.onTerminate();
        assertEquals("[onConfigurationChanged, onTerminate]", channelHeard().toString());
    }

    @Test
    public void gameActivityEventsReachTheModuleOnceEachInOrder() {
        // setup() runs create, start, post-create, resume and visible before the log is cleared,
        // so those first events are excluded from the comparison.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        ShadowLog.clear();
        // restart() is expected to yield both onRestart and onStart, which is why the list holds
        // onStart before the single onResume that follows.
        controller.windowFocusChanged(true).pause().stop().restart().resume()
                .newIntent(new Intent()).configurationChange(new Configuration(app.getResources().getConfiguration()));
        game.onBackPressed();
        // The request code reaches the module unchanged and is logged with the event, as
        // "onRequestPermissionsResult 7".
        game.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        game.startActivityForResult(new Intent(Intent.ACTION_VIEW), 9);
        // The shadow delivers the result for the request started with code 9, so the module logs
        // "onActivityResult 9".
        shadowOf(game).receiveResult(new Intent(Intent.ACTION_VIEW), Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onWindowFocusChanged true", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onConfigurationChanged", "onBackPressed", "onRequestPermissionsResult 7",
                "onActivityResult 9", "onPause", "onStop", "onDestroy"), channelHeard());
    }

    @Test
    public void aFailingCallbackDoesNotStopTheOthers() {
        // A dynamic proxy that throws on every callback method, used to test that one failing
        // listener does not stop the others.
        ActivityCallback failing = (ActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ActivityCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        throw new IllegalStateException("callback failed");
                    }
                });
        StoreChannel module = (StoreChannel) ModuleFactory.getInstance().getChannelModule(app);
        ActivityCallBacks callBacks = new ActivityCallBacks();
        callBacks.addActivityCallBack(failing);
        // The module is registered twice, but the expected list holds each event once, so a
        // repeated registration is not added a second time.
        callBacks.addActivityCallBack(module);
        callBacks.addActivityCallBack(module);
        ShadowLog.clear();
        // Null activities are passed because only dispatch order and error handling are under
        // test; the failing proxy runs first and the module must still hear the event.
        callBacks.onPause(null);
        callBacks.onWindowFocusChanged(null, false);
        assertEquals("[onPause, onWindowFocusChanged false]", channelHeard().toString());
    }
}
