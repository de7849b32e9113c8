/*
 * Declares Application lifecycle hooks, each given the Application instance; onAttachBaseContext
 * also receives the base context being attached.
 */
package fusion.mj.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 生命周期回调接口
 */

public interface Appication {

    void onCreate(Application app);

    void onAttachBaseContext(Application app, Context base);

    void onConfigurationChanged(Application app, Configuration newConfig);

    void onTerminate(Application app);

}
