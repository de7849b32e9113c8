/*
 * Robolectric tests that role data the game submits reaches both the store channel and the
 * platform server's role APIs, that nothing is sent before init, and that the exit dialog changes
 * once init has finished. Each test starts from SdkHarness: it launches the game, grants the
 * permission where init is needed, and logs in before submitting roles. channelSubmits reads back
 * what the channel logged, and the server's recorded requests show what reached the role APIs.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.Callable;

import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionUserExtraData;
import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class RoleAndExitTest extends SdkHarness {

    /**
     * JUnit builds a new test instance for each test method, so this reads the singleton that
     * exists after the harness cleared the previous test's one.
     */
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    /**
     * Every field is fixed except type and level, so a test can tell which submission reached
     * which API by its level.
     */
    private static FusionUserExtraData role(int type, int level) {
        FusionUserExtraData role = new FusionUserExtraData();
        role.setDataType(type);
        role.setServerId(3);
        role.setServerName("S3");
        role.setRoleId("r9");
        role.setRoleName("Mage");
        role.setRoleLevel(level);
        role.setVip(2);
        role.setRemainCoinNum(50);
        role.setPartyId(4);
        role.setPartyName("Guild");
        role.setPower(900);
        return role;
    }

    /**
     * Joins the text after the prefix from each matching channel log line, in order: submissions
     * of types 1 to 4 give "1234", and no submission gives "".
     */
    private static String channelSubmits() {
        StringBuilder types = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fusion_sdk")) {
            if (item.msg.startsWith("store channel role data, type ")) {
                types.append(item.msg.substring("store channel role data, type ".length()));
            }
        }
        return types.toString();
    }

    @Test
    public void roleDataReachesTheRoleApisAndTheChannel() throws Exception {
        GameActivity game = initGame();
        sdk.FusionLogin(game);
        awaitHeard("onLoginSuc");
        // Levels are type times ten, so type 2 carries 20, type 3 carries 30 and type 4 carries
        // 40.
        for (int type = 1; type <= 4; type++) {
            sdk.FusionSubmitData(game, role(type, type * 10));
        }
        // Three server records are expected for four submissions; by the asserts below, type 1
        // reaches only the channel.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.roles.size() == 3;
            }
        });
        assertEquals("1234", channelSubmits());
        assertEquals("20", server.requests.get("role/add").get("role_level"));
        assertEquals("30", server.requests.get("role/login").get("role_level"));
        Map<String, String> level = server.requests.get("role/level");
        assertEquals("40", level.get("role_level"));
        assertEquals("r9", level.get("role_id"));
        assertEquals("Mage", level.get("role_name"));
        assertEquals("3", level.get("server_id"));
        assertEquals("S3", level.get("server_name"));
        assertEquals("2", level.get("vip_level"));
        assertEquals("50", level.get("balance"));
        assertEquals("Guild", level.get("guild_name"));
        assertEquals("4", level.get("guild_id"));
        assertEquals("900", level.get("fighting"));
        // The expected user id is the one the server gave to "store:player", which is the channel
        // name plus the channel's default account.
        assertEquals(server.users.get("store:player"), level.get("user_id"));
    }

    @Test
    public void roleDataBeforeInitGoesNowhere() {
        // The permission is never granted here, so init never completes.
        GameActivity game = launchGame();
        sdk.FusionSubmitData(game, role(2, 1));
        // Runs the tasks already queued on the main looper without advancing the clock, so any
        // posted submission would have happened before the asserts.
        pass(0);
        assertEquals("", channelSubmits());
        assertTrue(server.roles.isEmpty());
    }

    private AlertDialog exitDialog(GameActivity game) {
        sdk.FusionExit(game);
        pass(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void exitDialogBeforeAndAfterInitConfirmsOrContinues() {
        GameActivity game = launchGame();
        AlertDialog dialog = exitDialog(game);
        // Before init the dialog only offers to continue, and clicking it must send the game no
        // callback at all.
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(0);
        assertTrue(heard().isEmpty());

        // Granting the permission lets init finish, after which the same exit call shows a dialog
        // with an exit button.
        answerPermission(game, true);
        awaitHeard("initSuc");
        dialog = exitDialog(game);
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("onExit", awaitHeard("onExit"));
    }
}
