/*
 * Checks the three layouts NoticeDialog can show and which listener methods each button calls.
 * show() builds a fresh game activity, shows the dialog with the given type, and flushes the main
 * looper so the dialog exists before ShadowAlertDialog is asked for it. Every click is followed by
 * pass(0), and the events list must then read the listener's calls in order, always ending with
 * dismiss.
 */
package fusion.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import fusion.mj.communal.dialogUtil.NoticeDialog;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest extends SdkHarness {

    /**
     * Records listener calls in order, so each test can match the exact sequence of the button's
     * method and then onDismiss.
     */
    private final List<String> events = new ArrayList<>();

    private final dialogListener listener = new dialogListener() {
        @Override
        public void clickCancel() {
            events.add("cancel");
        }

        @Override
        public void clickConfirm() {
            events.add("confirm");
        }

        @Override
        public void onDismiss() {
            events.add("dismiss");
        }
    };

    private AlertDialog show(int type) {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Arguments in order: title, content, and an exit label used only by the exit layout.
        new NoticeDialog(activity, "公告", "维护中", "退出游戏", listener).show(type);
        // The dialog is shown through the main looper, so without this flush the latest dialog
        // would not exist yet.
        Robolectric.flushForegroundThreadScheduler();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, String id) {
        return ((TextView) dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(id, "id", dialog.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void noticeShowsTitleAndContentAndConfirms() {
        AlertDialog dialog = show(NoticeDialog.TYPE_NORMAL);
        assertEquals("公告", text(dialog, "fusion_commonsdk_tv_title"));
        assertEquals("维护中", text(dialog, "fusion_commonsdk_tv_content"));
        dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("fusion_commonsdk_tv_comfi", "id", dialog.getContext().getPackageName())).performClick();
        pass(0);
        assertEquals("[confirm, dismiss]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void warningConfirmsFromItsWholeButtonArea() {
        AlertDialog dialog = show(NoticeDialog.TYPE_WARNING);
        // The warning layout prefixes the content with two tabs and labels its button with a fixed
        // text instead of any of the given strings.
        assertEquals("\t\t维护中", text(dialog, "tv_msg"));
        assertEquals("确定", text(dialog, "confi"));
        dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("rl_confrim", "id", dialog.getContext().getPackageName())).performClick();
        pass(0);
        assertEquals("[confirm, dismiss]", events.toString());
    }

    @Test
    public void exitDialogPositiveCancelsAndNeutralConfirms() {
        AlertDialog dialog = show(NoticeDialog.TYPE_EXIT);
        // In the exit layout, the positive button shows the content text and counts as cancel, not
        // confirm.
        assertEquals("维护中", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(0);
        assertEquals("[cancel, dismiss]", events.toString());

        events.clear();
        // A fresh dialog is shown for the second half, since the first was dismissed by its click.
        dialog = show(NoticeDialog.TYPE_EXIT);
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        pass(0);
        assertEquals("[confirm, dismiss]", events.toString());
    }

    @Test
    public void unknownTypeShowsNothing() {
        // Resetting the shadow first makes a null result mean that type 4 showed nothing, rather
        // than that no earlier dialog exists.
        ShadowAlertDialog.reset();
        assertNull(show(4));
        assertEquals("[]", events.toString());
    }
}
