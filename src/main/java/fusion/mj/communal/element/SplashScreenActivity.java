/*
 * Splash activity that lets a channel module take part in start-up and then launches the app's
 * entry activity named in manifest meta-data. onCreate gets the channel module from ModuleFactory,
 * reads the fusion_splash_pic flag and calls dealSplash. If the module implements
 * IwelcomeActivityProxy, its proxy gets welcomeActivityOnCreate and afterwards each overridden
 * lifecycle and result callback. With the flag set, an orientation-specific image fades in and the
 * animation end launches the entry activity; without it, the launch can be asked for both right
 * away and from the proxy callback, and hasEnter lets only the first through. setPermission checks
 * READ_PHONE_STATE, and the request's result either reruns dealSplash or shows a PermissionDialog.
 */
package fusion.mj.communal.element;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.mj.communal.dialogUtil.PermissionDialog;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.callback.CommonCallBack;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SplashScreenActivity extends Activity {
    /**
     * Set in dealSplash only when the channel module implements IwelcomeActivityProxy; otherwise
     * it stays null, which is why each forwarder below checks it.
     */
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;
    private Activity activity;
    private String TAG = "Fusion_sdk";
    /**
     * Read from fusion_splash_pic meta-data with default false; decides whether the launch waits
     * for the fade-in animation.
     */
    private boolean hasPic = false;
    CommonInterface channelPlugin;


    String[] permissions = {Manifest.permission.READ_PHONE_STATE};//还要申请的权限列表
    List<String> mPermissionList = new ArrayList<>();//还未通过的权限
    private final int mRequestCode = 100;//权限请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // onRestart runs onCreate again after content is set, when the feature is already
        // requested.
        if (!getWindow().hasFeature(Window.FEATURE_NO_TITLE)) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        activity = this;


        // Looked up on every onCreate, including the call that onRestart makes.
        channelPlugin = ModuleFactory.getInstance().getChannelModule(activity);


        FLogger.e(TAG, "onCreate");

        FLogger.e(TAG, "渠道sdk对接实例化成功,类名:" + channelPlugin.getModuleName());
        Log.e(this.getClass().getName(), "");

        hasPic = ManifestUtil.getMetaBoolean(activity, "fusion_splash_pic", false);

        dealSplash();
    }

    private void setPermission(Context context) {
        Log.e("SplashScreenActivity","setPermission");
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        // Any missing permission asks for the whole array with code 100, while a full grant runs
        // dealSplash at once.
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);

        } else {
            //说明权限都已经通过，可以做你想做的事情去
            dealSplash();
        }

    }
    public void dealSplash(){

        if (channelPlugin != null) {
            // 渠道自身的代理方法
            if (channelPlugin instanceof IwelcomeActivityProxy) {
                IwelcomeActivityProxy welcomeActivityProxy = (IwelcomeActivityProxy) channelPlugin;
                FLogger.d("welcomeActivityProxy", String.valueOf(welcomeActivityProxy));

                if (welcomeActivityProxy != null) {
                    proxy = welcomeActivityProxy.getProxy();
                    FLogger.d("welcomeActivityProxy", String.valueOf(proxy));
                    // Success and failure lead to the same launch; which one fired only changes
                    // the log level.
                    proxy.welcomeActivityOnCreate(activity, new CommonCallBack() {

                        @Override
                        public void onSuccess(int code, String msg) {
                            FLogger.d(TAG, "code:" + code + " msg:" + msg);
                            // 使用自己的开屏图时由动画结束后跳转，否则这里直接跳转
                            if (!hasPic) {
                                goCpLauncherActivity();
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            FLogger.e(TAG, "code:" + code + " msg:" + msg);
                            if (!hasPic) {
                                goCpLauncherActivity();
                            }
                        }
                    });
                }

            }
        }

        // This branch runs whether or not the proxy was set up; with hasPic false the launch is
        // asked for here and again from the proxy callback, and hasEnter keeps only the first.
        if (hasPic) {
            // Fades from half to full opacity over 1500 ms, and the end of the fade is what
            // triggers the launch.
            Animation mAnimation = new AlphaAnimation(0.5f, 1.0f);
            mAnimation.setDuration(1500);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FLogger.d(TAG, "onAnimationEnd");
                    goCpLauncherActivity();
                }
            });

            Drawable drawable = null;
            // Any orientation other than landscape or portrait leaves drawable null, as does a
            // missing image resource, and both cases launch at once.
            int ori = getResources().getConfiguration().orientation;
            FLogger.d(TAG, "ori:" + ori);
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
            }
            if (drawable == null) {
                FLogger.e(TAG, "drawable == null");
                goCpLauncherActivity();
                return;
            }
            FLogger.e(TAG, "drawable:" + drawable);

            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackground(drawable);
            // The animation is attached before setContentView, so it runs when the new layout is
            // first drawn.
            frameLayout.setAnimation(mAnimation);

            setContentView(frameLayout);

        } else {
            FLogger.e(TAG, " this channel hasPic :"+hasPic+" ");
            goCpLauncherActivity();
        }

    }

    /**
     * One-shot latch that is never reset, so each instance launches the entry activity at most
     * once.
     */
    private boolean hasEnter = false;

    private void goCpLauncherActivity() {
        try {
            if (hasEnter) {
                FLogger.e(TAG, "goCpLauncherActivity return!");
                return;
            }
            hasEnter = true;
            // The class name comes from fusion_entryactivity meta-data; a missing or wrong name
            // throws, is only logged, and leaves the splash open with hasEnter already true.
            Class<?> clazz = Class.forName(ManifestUtil.getMetaString(activity, "fusion_entryactivity"));
            Intent intent = new Intent();
            intent.setClass(SplashScreenActivity.this,
                    clazz);
            startActivity(intent);
            this.finish();

        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FLogger.e(TAG, "onStart");
        // Each lifecycle forwarder calls super first and then the proxy, if there is one.
        if (proxy != null) {
            proxy.welcomeActivityOnStart(activity);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        FLogger.e(TAG, "welcomeActivityOnResume");
        if (proxy != null) {
            proxy.welcomeActivityOnResume(activity);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        FLogger.e(TAG, "onPause");
        if (proxy != null) {
            proxy.welcomeActivityOnPause(activity);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        FLogger.e(TAG, "onStop");
        if (proxy != null) {
            proxy.welcomeActivityOnStop(activity);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e(TAG, "onRestart");
        // Re-running onCreate repeats the channel lookup and dealSplash; the window feature is
        // already set. hasEnter stops a second launch of the entry activity.
        onCreate(null);
        if (proxy != null) {
            proxy.welcomeActivityOnRestart(activity);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasPermissionDismiss = grantResults.length == 0;//有权限没有通过
        // Any denial, or an interrupted request with no results, shows the PermissionDialog, while
        // a full grant runs dealSplash again.
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showPermissionDialog(activity);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                dealSplash();
            }


        }

        // The proxy sees every permission result, whatever the request code, after this activity's
        // own handling.
        if (proxy != null) {
            proxy.welcomeActivityOnRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onBackPressed() {
        // super runs first, so by the time the proxy hears of the back press, the activity may
        // already be finishing.
        super.onBackPressed();
        if (proxy != null) {
            proxy.onBackPressed(activity);
        }

    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (proxy != null) {
            // The proxy receives the new intent as delivered; this activity does not read it.
            proxy.welcomeActivityOnNewIntent(activity, newIntent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (proxy != null) {
            proxy.welcomeActivityOnDestroy(activity);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (proxy != null) {
            proxy.welcomeActivityOnWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            // The activity itself does not reload its splash image here; only the proxy reacts to
            // the new configuration.
            proxy.welcomeActivityOnConfigurationChanged(activity, newConfig);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            // Activity results are passed to the proxy unchanged; this activity starts no activity
            // for a result itself.
            proxy.welcomeActivityOnActivityResult(activity, requestCode, resultCode, data);
        }

    }

    /**
     * 显示权限对话框
     */
    private void showPermissionDialog(Activity context) {
        // A new dialog is built on each denial, so repeated denials each show their own.
        new PermissionDialog(context).show();
    }
}
