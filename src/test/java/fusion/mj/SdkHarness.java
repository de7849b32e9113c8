package fusion.mj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;
import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionPlatformLifecycle;
import game.GameActivity;
import server.PlatformServer;

/**
 * Plays the system's part around the app: the platform server, launching what the SDK asks for,
 * and the main looper while worker threads run. The SDK's singletons outlive a Robolectric test,
 * so they are cleared after each one, before the next test's Application starts.
 */
public abstract class SdkHarness {

    protected PlatformServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start();
        app = RuntimeEnvironment.getApplication();
        Field context = PolymerParams.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, app);
        ShadowLog.clear();
    }

    @After
    public void resetSingletons() throws Exception {
        server.stop();
        clear(FusionCommonSdk.class, "instance");
        clear(FusionPlatformLifecycle.class, "instance");
        clear(ModuleFactory.class, "instance");
        clear(PolymerParams.class, "instance");
        clear(PhoneInfo.class, "instance");
        clear(OaidUtils.class, "instance");
        clear(OaidUtils.class, "context");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A pay request as the game fills it. */
    protected static FusionPayParams order(String orderId) {
        FusionPayParams pay = new FusionPayParams();
        pay.setServerId(5);
        pay.setServerName("S5");
        pay.setRoleId("r5");
        pay.setRoleName("Knight");
        pay.setRoleLevel(12);
        pay.setTotalPrice(30);
        pay.setCallBackUrl("https://game.example/notify");
        pay.setExtension("pack-1");
        pay.setOrderId(orderId);
        return pay;
    }

    /** Launcher start: the splash screen, then the game it opens. */
    protected GameActivity launchGame() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(GameActivity.class, next).setup().get();
    }

    /** The permission screen the SDK opened, with READ_PHONE_STATE granted or not. */
    protected RequestPermissionsHelpActivity answerPermission(Activity from, boolean grant) {
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        Intent request = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(RequestPermissionsHelpActivity.class, request).setup().get();
    }

    /** Launches the game, grants the permission and waits for the game to hear initSuc. */
    protected GameActivity initGame() {
        GameActivity game = launchGame();
        answerPermission(game, true);
        awaitHeard("initSuc");
        return game;
    }

    /** What the game heard, in order. */
    protected static List<String> heard() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private int consumed;

    /** Waits for the next message, after those already awaited, that starts with the prefix. */
    protected String awaitHeard(final String prefix) {
        final String[] found = new String[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> messages = heard();
                for (int i = consumed; i < messages.size(); i++) {
                    if (messages.get(i).startsWith(prefix)) {
                        found[0] = messages.get(i);
                        consumed = i + 1;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Waits for the activity the SDK starts from this one. */
    protected static Intent awaitStarted(final Activity from) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out; the game heard " + heard());
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Advances the main looper's clock, as time passing on a device. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
