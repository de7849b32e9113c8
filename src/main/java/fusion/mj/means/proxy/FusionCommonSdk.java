/*
 * Gives the game one process-wide entry point. It forwards init, login, logout, payment, role-data
 * upload, exit and channel queries to a channel module, and forwards application and activity
 * lifecycle events to FusionPlatformLifecycle. The channel module comes from ModuleFactory in
 * onApplicationCreate, so that call must run before FusionInit or any other channel call. Until
 * then each channel call logs and returns, FusionInit reports initFailed, and the getters return
 * fallback values. The context field is shared state that attach, create and init each replace in
 * turn, and optcApi reaches methods outside CommonInterface by reflection on the module's class
 * name.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

import java.lang.reflect.Method;

/**
 * sdk业务
 */

public class FusionCommonSdk {
    /**
     * Holds the last context handed in: attach stores the raw base context, while
     * onApplicationCreate and FusionInit replace it with the application context.
     */
    private Context context;
    /**
     * Declared volatile so the double-checked lock in getInstance never hands a half-built object
     * to another thread.
     */
    private static volatile FusionCommonSdk instance = null;
    /**
     * Stays null until onApplicationCreate runs; every channel call below checks it first and
     * stops with a log line while it is absent.
     */
    private CommonInterface channelModule;

    public static FusionCommonSdk getInstance() {
        if (instance == null) {
            synchronized (FusionCommonSdk.class) {
                if (instance == null) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the shared instance.
     */
    private FusionCommonSdk() {

    }

    /**
     * The checks run in this order: a null activity or listener only logs, because there is
     * nowhere to report the failure. A missing channel module is reported through
     * listener.initFailed, and only after both checks pass does the module's own initModule run
     * with the same listener.
     */
    public void FusionInit(final Activity activity, final FusionsdkListener listener) {

        if (activity == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> init, activity 参数为空!");
            return;
        }

        if (listener == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> init listener 参数为空!");
            return;
        }
        // Stored before the module check, so getContext returns the application context even when
        // init then fails.
        context=activity.getApplicationContext();
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        }
        channelModule.initModule(activity, listener);

    }

    public void FusionExit(final Activity activity) {

        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> exit,channelModule == null");
            return;
        }
        channelModule.exit(activity);

    }

    public void FusionLogin(final Activity activity) {

        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> login,channelModule == null");
            return;
        }
        channelModule.login(activity);

    }

    public void FusionLogout(final Activity activity, boolean isRelogin) {
        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> logout,channelModule == null");
            return;
        }
        channelModule.logout(activity, isRelogin);

    }

    /**
     * Both params and the module must be non-null; a null params logs and returns before the
     * module is even checked.
     */
    public void FusionSubmitData(final Activity activity, FusionUserExtraData params) {
        if (params == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> submitData,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> submitExtraData,channelModule == null");
            return;
        }
        channelModule.submitData(activity, params);

    }

    public void FusionPay(final Activity activity, FusionPayParams params) {
        if (params == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> pay,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> pay,channelModule == null");
            return;
        }
        channelModule.pay(activity, params);

    }

    /**
     * Returns 0 as the channel id while no module is loaded.
     */
    public int getChannelId() {
        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> getChannelId,channelModule == null");
            return 0;
        }
        return channelModule.getChannelId();
    }

    public String getChannelName() {
        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> getChannelName,channelModule == null");
            return "";
        }
        return channelModule.getChannelName();
    }

    /**
     * Without a module, the version and the package id fall back to the string "0" rather than
     * null.
     */
    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();
    }
    public String getPackageId() {
        if (channelModule == null) {
            Log.e("Fusion_sdk", "FusionCommonsdk -> getPackageId,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }


    /**
     * Runs from Application.attachBaseContext, before onCreate, so channelModule is still null at
     * this point. JLibrary.InitEntry gets the base context before the lifecycle class loads and
     * registers the channel module.
     */
    public void onApplicationAttachBaseContextInApplication(Application application, Context context) {
        this.context=context;
        JLibrary.InitEntry(context);
        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, context);
    }

    /**
     * The steps run in this order: OaidUtils is initialised with the application context, then
     * channelModule is assigned, then the lifecycle's onCreate runs, which reaches the channel's
     * Appication hook if attach registered one.
     */
    public void onApplicationCreate(Application application) {
        context=application.getApplicationContext();
        OaidUtils.getInstance(context).init();
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
        FusionPlatformLifecycle.getInstance().onApplicationCreate(application);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(application, newConfig);
    }

    public void onApplicationTerminate(Application application) {
        FusionPlatformLifecycle.getInstance().onTerminate(application);
    }


    /**
     * The activity lifecycle methods from here on pass straight through to
     * FusionPlatformLifecycle, which ignores them unless its attach step created a callback set.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity activity) {
        FusionPlatformLifecycle.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        FusionPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfiguration);
    }

    public void onStart(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        FusionPlatformLifecycle.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        FusionPlatformLifecycle.getInstance().onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        FusionPlatformLifecycle.getInstance().onNewIntent(activity, newIntent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        FusionPlatformLifecycle.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        FusionPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity){
        FusionPlatformLifecycle.getInstance().onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus){
        FusionPlatformLifecycle.getInstance().onWindowFocusChanged(activity,hasFocus);
    }

    /**
     * Returns null if none of attach, create or init has run yet.
     */
    public Context getContext() {
        return context;
    }
    /*
    获取渠道独有特性api 通过反射得到
     */
    public  void optcApi(String type,String param)  {
        // Looks up the class named by getModuleName, finds its public method called type that
        // takes one String, and invokes it on channelModule with param; for example, a type of
        // "foo" calls foo(param). Any lookup or invocation failure is caught and logged, and
        // nothing is returned. With no module the call does nothing and logs nothing.
        if (channelModule != null) {
            try {
                Class<?> clazz = Class.forName(channelModule.getModuleName());
                Method method = clazz.getMethod(type,String.class);
                method.invoke(channelModule, param);
            } catch (Exception e) {
                FLogger.e("Fusion_sdk","执行渠道特殊api异常");
                FLogger.Ex("Fusion_sdk",e);
            }
        }
    }
}
