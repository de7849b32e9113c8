/*
 * Robolectric tests of the account flow against the harness server. Login succeeds only after a
 * good init and is refused while already logged in, logout ends the session, a server refusal
 * fails the login, and channel facts and optcApi reach the SDK. Outcomes are read from three
 * places: the callbacks the game heard, the latest toast or log, and the calls and requests the
 * server recorded.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import fusion.mj.means.proxy.FusionCommonSdk;
import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SdkHarness {

    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    /**
     * awaitHeard returns the whole message; dropping the "onLoginSuc " prefix leaves the JSON user
     * object the game received.
     */
    private JSONObject login(GameActivity game) throws Exception {
        sdk.FusionLogin(game);
        return new JSONObject(awaitHeard("onLoginSuc ").substring("onLoginSuc ".length()));
    }

    /**
     * The count must match exactly; one call more keeps the condition false.
     */
    private void awaitCalls(final String api, final int count) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                for (String call : server.calls) {
                    n += call.equals(api) ? 1 : 0;
                }
                return n == count;
            }
        });
    }

    @Test
    public void loginGivesTheGameTheVerifiedUser() throws Exception {
        JSONObject user = login(initGame());
        // users is keyed "channelName:account", here "store:player".
        assertEquals(server.users.get("store:player"), user.getString("userId"));
        assertEquals("7", user.getString("channelId"));
        assertEquals("store", user.getString("channelName"));
        assertEquals("1.0.0", user.getString("channelVersion"));
        assertEquals("2002", user.getString("packageId"));
        assertEquals("18", user.getString("age"));
        assertEquals("player", user.getString("account"));
        assertEquals("", user.getString("cp_ext"));
        // A length of 32 matches an MD5 hex digest.
        assertEquals(32, user.getString("new_sign").length());
        assertTrue(user.getString("guid").length() > 0 && user.getString("timestamp").length() > 0);
        // The login request's data parameter carries the account inside its JSON.
        assertTrue(server.requests.get("user/login").get("data").contains("\"account\":\"player\""));
    }

    @Test
    public void loginIsRefusedBeforeAnInitReplyAndAfterAFailedInit() {
        // launchGame, unlike initGame, leaves the permission prompt unanswered, so no init reply
        // exists yet and login gets the waiting toast.
        GameActivity game = launchGame();
        sdk.FusionLogin(game);
        pass(0);
        assertEquals("初始化未完成,请等待...", ShadowToast.getTextOfLatestToast());

        server.refuseInit = true;
        // Granting the permission starts init, which refuseInit makes fail; login then shows the
        // retry toast and never reaches user/login.
        answerPermission(game, true);
        awaitHeard("initFailed");
        sdk.FusionLogin(game);
        pass(0);
        assertEquals("未初始化成功,请检查网络重启!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("user/login"));
    }

    @Test
    public void secondLoginIsRefusedAndLogoutEndsTheSession() throws Exception {
        GameActivity game = initGame();
        // A logout before any login produces no callback: only initSuc has been heard.
        sdk.FusionLogout(game, false);
        pass(0);
        assertEquals("[initSuc ]", heard().toString());

        login(game);
        sdk.FusionLogin(game);
        pass(0);
        assertEquals("已处于登录状态,请先登出...", ShadowToast.getTextOfLatestToast());

        // The true flag comes back in onLogout, and a fresh login then succeeds.
        sdk.FusionLogout(game, true);
        assertEquals("onLogout true", awaitHeard("onLogout"));
        login(game);
    }

    @Test
    public void bannedInitReplyMakesLoginAskTheServerAgain() {
        // With ban set, login asks for init again instead of logging in; the second init reply is
        // a success, yet no user/login call follows.
        server.ban = true;
        GameActivity game = initGame();
        sdk.FusionLogin(game);
        awaitCalls("init", 2);
        awaitHeard("initSuc");
        assertFalse(server.calls.contains("user/login"));
    }

    @Test
    public void serverRefusalFailsTheLoginAndAfterExitTheSameUserSignsInAgain() throws Exception {
        server.refuseLogin = true;
        GameActivity game = initGame();
        sdk.FusionLogin(game);
        assertEquals("onLoginFailed 验证失败 code is not 0!", awaitHeard("onLoginFailed"));
        // The refusal also shows the server's message as a toast.
        assertEquals("账号已被封禁", ShadowToast.getTextOfLatestToast());

        server.refuseLogin = false;
        String userId = login(game).getString("userId");
        sdk.FusionExit(game);
        pass(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        awaitHeard("onExit");
        // After exit through the dialog's neutral button, logging in again gives the same userId,
        // since users are keyed by channel and account.
        assertEquals(userId, login(game).getString("userId"));
    }

    @Test
    public void channelFactsAndOptcApiReachTheModule() throws Exception {
        assertEquals(7, sdk.getChannelId());
        assertEquals("store", sdk.getChannelName());
        assertEquals("1.0.0", sdk.getChannelVersion());
        // Before init the package id is 2001; the init reply changes it to 2002.
        assertEquals("2001", sdk.getPackageId());

        GameActivity game = initGame();
        assertEquals("2002", sdk.getPackageId());
        sdk.optcApi("useAccount", "alice");
        assertEquals("alice", login(game).getString("account"));
        assertTrue(server.users.containsKey("store:alice"));

        // Clearing the log makes index 0 the message from the unknown api call.
        ShadowLog.clear();
        sdk.optcApi("noSuchApi", "x");
        assertEquals("执行渠道特殊api异常", ShadowLog.getLogsForTag("Fusion_sdk").get(0).msg);
    }
}
