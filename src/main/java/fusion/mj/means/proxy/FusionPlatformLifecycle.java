/*
 * Dispatches application and activity lifecycle events to the channel module when that module
 * implements the Appication or ActivityCallback hooks. onApplicationAttachBaseContext must run
 * first: it installs MultiDex, obtains the module from ModuleFactory and registers it in the two
 * holders. Every later event checks its holder and does nothing while that holder is null.
 * Application events go to one stored Appication, and activity events go through an
 * ActivityCallBacks collection; onApplicationCreate also sets the online switch and the logger
 * from manifest metadata before forwarding.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.callback.ActivityCallBacks;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;

/**
 * 生命周期分发
 */
public class FusionPlatformLifecycle {
    /**
     * Declared volatile for the double-checked lock in getInstance.
     */
    private static volatile FusionPlatformLifecycle instance;
    /**
     * Holds the first module seen that implements Appication; it is set once and never replaced.
     */
    private Appication appication;
    /**
     * Created on the first attach that finds a module; it stays null when the module is missing,
     * which silences every activity event.
     */
    private ActivityCallBacks activityCallBacks;

    private FusionPlatformLifecycle() {
    }

    public static FusionPlatformLifecycle getInstance() {
        if (instance == null) {
            synchronized (FusionPlatformLifecycle.class) {
                if (instance == null) {
                    instance = new FusionPlatformLifecycle();
                }
            }
        }
        return instance;
    }

    public void onApplicationAttachBaseContext(Application application, Context context) {
        Log.v("Fusion_sdk", "FusionApplication attachBaseContext");
        // MultiDex is installed before ModuleFactory is called, so channel classes packed in
        // secondary dex files can be loaded.
        MultiDex.install(application);//分包
        CommonInterface channelModule = ModuleFactory.getInstance().getChannelModule(context);
        // With no module, neither holder is set, so all later application and activity events
        // become no-ops.
        if (channelModule == null) {
            FLogger.e("Fusion_sdk", "渠道sdk对接实例化失败,channelModule is null");
            return;
        }
        String channelModuleName = channelModule.getModuleName();
        FLogger.e("Fusion_sdk", "渠道sdk对接实例化成功,类名:" + channelModuleName);
        setApplicationLife(application, context, channelModule);
        setActivityLife(channelModule);
    }

    /**
     * The holder is created only once, but each call with a module that implements
     * ActivityCallback adds that module again; nothing here checks for duplicates.
     */
    private void setActivityLife(CommonInterface channelModule) {
        if (this.activityCallBacks == null) {
            this.activityCallBacks = new ActivityCallBacks();
        }

        if (channelModule instanceof ActivityCallback) {
            ActivityCallback activityCallback = (ActivityCallback) channelModule;
            activityCallBacks.addActivityCallBack(activityCallback);
        }
    }

    /**
     * On later calls the attach hook still runs on the Appication stored first, even if the module
     * passed in is a different object.
     */
    private void setApplicationLife(Application application, Context context, CommonInterface channelModule) {
        if (this.appication == null && channelModule instanceof Appication) {
            this.appication = (Appication) channelModule;
        }
        if (appication != null) {
            appication.onAttachBaseContext(application, context);
        }
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Log.v("Fusion_sdk", "FusionApplication onConfigurationChanged");
        if (appication != null) {
            appication.onConfigurationChanged(application, newConfig);
        }
    }

    public void onApplicationCreate(Application application) {
        Log.v("Fusion_sdk", "FusionApplication onCreate");
        ResUtils.init(application);
        // Reads the boolean meta-data "fusion_online" from the manifest, defaulting to true when
        // it is absent, before the logger is set up from ReleaseSwitch.SHOW_LOG.
        ReleaseSwitch.ON_LINE = ManifestUtil.getMetaBoolean(application, "fusion_online", true);
        FLogger.e("ReleaseSwitch.ON_LINE :", ReleaseSwitch.ON_LINE + "");
        FLogger.init(ReleaseSwitch.SHOW_LOG);
        // The channel's onCreate hook runs only after resources and logging are set up.
        if (appication != null) {
            appication.onCreate(application);
        }
    }

    public void onTerminate(Application application) {
        Log.v("Fusion_sdk", "FusionApplication onTerminate");
        if (appication != null) {
            appication.onTerminate(application);
        }
    }

    /**
     * Compares this process id against the running app processes and returns the matching entry's
     * name, or null when no entry matches.
     */
    private String getCurrentProcessName(Context context) {

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Every activity callback below follows one pattern: it forwards to activityCallBacks when
     * attach created it, and otherwise drops the event.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityCallBacks != null) {
            activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        if (activityCallBacks != null) {
            activityCallBacks.onConfigurationChanged(activity, newConfiguration);
        }
    }

    public void onStart(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onResume(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent newIntent) {
        if (activityCallBacks != null) {
            activityCallBacks.onNewIntent(activity, newIntent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallBacks != null) {
            activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onStop(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallBacks != null) {
            activityCallBacks.onRestart(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallBacks != null) {
            activityCallBacks.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
