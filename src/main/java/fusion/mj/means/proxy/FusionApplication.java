/*
 * Forwards four application lifecycle events to the FusionCommonSdk singleton, each after the
 * framework's own handling.
 */
package fusion.mj.means.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The Application the manifest names: hands each application event to FusionCommonSdk.
 */
public class FusionApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first, so the base context is attached before the SDK sees it.
        super.attachBaseContext(base);
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FusionCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on real devices, only in emulated processes, so no
        // cleanup can depend on it.
        FusionCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
