/*
 * Helpers for running work and toasts on the main thread and for reading the screen orientation.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtil {

    public static void runUI(Activity activity, Runnable runnable) {
        // runOnUiThread runs the task at once when called on the UI thread; otherwise it posts the
        // task.
        activity.runOnUiThread(runnable);
    }

    /**
     * 任意线程都可调用, 吐司在主线程显示
     */
    public static void toastShortOnMain(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The toast is built inside the posted task, so the Context must still be usable
                // when it runs.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isOritationVertical(Context context) {
        // Only portrait counts; landscape or undefined gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
