/*
 * Declares the Activity lifecycle and result events a listener can receive, each given the
 * activity it came from. ActivityCallBacks implements it to forward every event to its registered
 * listeners, so adding a method here means adding a forwarding loop there.
 */
package fusion.mj.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity 生命周期回调接口
 */

public interface ActivityCallback {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity,Intent newIntent);

    void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
