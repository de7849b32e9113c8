/*
 * Covers launch from the splash screen into the game and the permission step that must come before
 * init. The splash tests step the activity lifecycle by hand and use pass() so the fade can
 * finish, then check that the game is started exactly once and that the splash finishes. The
 * permission tests use the harness's answerPermission() to reach RequestPermissionsHelpActivity,
 * answer its request directly, and check whether init goes on or the settings dialog appears.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import fusion.mj.communal.element.RequestPermissionsHelpActivity;
import fusion.mj.communal.element.SplashScreenActivity;
import fusion.mj.communal.utils.various.AppPermissionUtil;
import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends SdkHarness {

    @Test
    public void splashPictureFadesInThenOpensTheGameOnce() {
        // The splash is resumed but not yet visible, so the fade has not ended and the game must
        // not have started.
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume();
        Activity splash = controller.get();
        // The splash's first content view is a FrameLayout carrying the picture as background and
        // the fade as a running animation.
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof FrameLayout);
        assertNotNull(content.getBackground());
        assertNotNull(content.getAnimation());
        assertNull("the game waits for the fade", shadowOf(splash).getNextStartedActivity());

        // Making the splash visible and then letting 1600 ms pass lets the fade finish, after
        // which the game is started.
        controller.visible();
        pass(1600);
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // A second getNextStartedActivity returns null, so the game was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheFadeAndComingBackStillOpensTheGameOnce() {
        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume();
        // Leaving and returning during the fade replays start and resume; the test checks this
        // does not start the game a second time.
        controller.pause().stop().restart().start().resume().visible();
        pass(1600);
        Activity splash = controller.get();
        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutSplashPictureTheGameOpensAtOnce() throws Exception {
        // Setting fusion_splash_pic to false in the meta-data removes the picture, so the splash
        // opens the game during setup() with no fade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("fusion_splash_pic", false);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionGrantedOnRequestGoesOnToInit() {
        GameActivity game = launchGame();
        // Passing false makes answerPermission return the helper without granting, so the test
        // answers the request itself.
        RequestPermissionsHelpActivity helper = answerPermission(game, false);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(helper).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 100 is the code the helper passes to its permission request, and the result
        // is delivered by hand because Robolectric does not answer it.
        helper.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // On a grant, the helper finishes and init goes on until the game receives initSuc.
        assertTrue(helper.isFinishing());
        awaitHeard("initSuc");
    }

    @Test
    public void permissionDeniedShowsTheDialogThatOpensSettings() {
        GameActivity game = launchGame();
        RequestPermissionsHelpActivity helper = answerPermission(game, false);
        helper.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // On a denial, the helper shows a dialog whose goto_settings button opens this app's page
        // in system settings.
        dialog.findViewById(app.getResources().getIdentifier("goto_settings", "id", app.getPackageName())).performClick();
        pass(0);
        Intent settings = shadowOf(helper).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // After a denial, init never starts, so the game has received no callback.
        assertTrue(heard().isEmpty());
    }

    @Test
    public void permissionDialogHelperDismissesTheDialogItShowed() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Shows and then hides the permission dialog through the helper's static methods, with no
        // request flow involved.
        AppPermissionUtil.showPermissionDialog(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppPermissionUtil.dissisPermissionDialog(game);
        assertFalse(dialog.isShowing());
    }
}
