/*
 * Runs the whole SDK flow once as the game would: init, a login under a chosen account, a
 * create-role report, a channel pay, an H5 pay driven through the pay page's JavaScript bridge,
 * then logout and exit. Each step waits for the callback it expects with awaitHeard and then
 * prints the callbacks that are new since the last step. The output therefore reads as the game's
 * view of the session, in call order.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import fusion.mj.SdkHarness;
import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionUserExtraData;
import game.GameActivity;

/**
 * The README's start: the app launched from its launcher against the stand-ins in stubs/, Robolectric
 * standing in for Android and this class for the system and the player. Prints what the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends SdkHarness {

    /**
     * Count of heard() messages already printed; print echoes only those after it, so each step
     * shows just what it caused.
     */
    private int printed;

    private void print(String step) {
        System.out.println("== " + step);
        // subList(printed, size) is empty when nothing new arrived, which leaves only the step
        // header.
        for (String message : heard().subList(printed, heard().size())) {
            System.out.println("game heard: " + message);
        }
        printed = heard().size();
    }

    @Test
    public void run() {
        FusionCommonSdk sdk = FusionCommonSdk.getInstance();
        GameActivity game = initGame();
        print("init");

        System.out.println("== channel " + sdk.getChannelId() + " " + sdk.getChannelName() + " "
                + sdk.getChannelVersion() + ", package " + sdk.getPackageId());
        // Chooses the account the login will carry, so it has to come before FusionLogin.
        sdk.optcApi("useAccount", "player-1");
        sdk.FusionLogin(game);
        awaitHeard("onLoginSuc");
        print("login");

        FusionUserExtraData role = new FusionUserExtraData();
        role.setDataType(FusionUserExtraData.TYPE_CREATE_ROLE);
        role.setServerId(1);
        role.setServerName("S1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(1);
        sdk.FusionSubmitData(game, role);
        print("role data");

        sdk.FusionPay(game, order("cp-1"));
        awaitHeard("onPay");
        print("channel pay");

        // From here the server answers pay with an H5 page, so the second order opens
        // FusionChaActivity through the returned Intent instead of finishing in the channel.
        server.h5Pay = true;
        sdk.FusionPay(game, order("cp-2"));
        Intent h5 = awaitStarted(game);
        ActivityController<FusionChaActivity> controller = Robolectric.buildActivity(FusionChaActivity.class, h5).setup();
        FusionChaActivity page = controller.get();
        // The WebView's id is resolved by name in the page's package, and its JavaScript bridge is
        // the object registered under "webView".
        WebView webView = (WebView) page.findViewById(page.getResources().getIdentifier("daqian_webview", "id", page.getPackageName()));
        FusionChaActivity.DaqianCutJS js = (FusionChaActivity.DaqianCutJS) shadowOf(webView).getJavascriptInterface("webView");
        // Plays the player's two taps on the page: choosing to pay, then confirming.
        js.payClick();
        js.PayConfirm();
        // The page is torn down before the wait, so onPay has to arrive after the Activity is
        // gone.
        controller.pause().stop().destroy();
        pass(5000);
        awaitHeard("onPay");
        print("H5 pay");

        sdk.FusionLogout(game, false);
        awaitHeard("onLogout");
        print("logout");

        sdk.FusionExit(game);
        pass(0);
        // Presses the exit dialog's neutral button; the pass(0) that follows lets whatever that
        // click posts run before the final print.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        pass(0);
        print("exit");
    }
}
