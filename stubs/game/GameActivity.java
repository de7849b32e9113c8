/*
 * Stand-in for the game that embeds the SDK: the activity the manifest names in
 * fusion_entryactivity. It initialises the SDK, logs every callback it hears under the tag "Game",
 * and forwards its activity events, as a game does.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionCommonSdk;

public class GameActivity extends Activity {

    public static final String TAG = "Game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FusionCommonSdk.getInstance().FusionInit(this, new FusionsdkListener() {
            @Override
            public void initSuc(String data) {
                Log.i(TAG, "initSuc " + data);
            }

            @Override
            public void initFailed(String data) {
                Log.i(TAG, "initFailed " + data);
            }

            @Override
            public void onLoginSuc(String data) {
                Log.i(TAG, "onLoginSuc " + data);
            }

            @Override
            public void onLoginFailed(String data) {
                Log.i(TAG, "onLoginFailed " + data);
            }

            @Override
            public void onLogout(boolean isExitGame) {
                Log.i(TAG, "onLogout " + isExitGame);
            }

            @Override
            public void onPaySuc(String data) {
                Log.i(TAG, "onPaySuc " + data);
            }

            @Override
            public void onPayFail(String data) {
                Log.i(TAG, "onPayFail " + data);
            }

            @Override
            public void onExit() {
                Log.i(TAG, "onExit");
            }

            @Override
            public void onResult(int code, String data) {
                Log.i(TAG, "onResult " + code + " " + data);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionCommonSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Unlike Activity's own handler, super is not called, so a back press does not finish this
        // activity; only the SDK sees it.
        FusionCommonSdk.getInstance().onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionCommonSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FusionCommonSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FusionCommonSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FusionCommonSdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionCommonSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionCommonSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FusionCommonSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FusionCommonSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FusionCommonSdk.getInstance().onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionCommonSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }
}
