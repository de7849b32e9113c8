/*
 * Looks up the device OAID and exposes it through static getters. getInstance must run before
 * init, because it stores the application context that init passes to the helper. On Android 10
 * and later init starts the lookup, and the anonymous updater writes the result into the static
 * oaid field when it arrives. Until then, or on older versions, getOaid returns null.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class OaidUtils {

    private static Context context;
    private static boolean isSupportOaid;
    private static String oaid;
    private static volatile OaidUtils instance;

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        OaidUtils.isSupportOaid = isSupportOaid;
    }

    public static OaidUtils getInstance(Context _context) {

        //设置application,避免内存泄露
        if (context == null) {
            // The application context is kept so the static field holds no activity; only the
            // first caller's context is used.
            context = _context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (OaidUtils.class) {
                if (instance == null) {
                    instance = new OaidUtils();
                }
            }
        }
        return instance;
    }

    public void init() {
        // 仅在 android Q 及以上版本获取 oaid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
            miitHelper.getDeviceIds(context);
            FLogger.e("当前版本为androidQ,oaid初始化");
        } else {
            FLogger.e("当前版本不为androidQ,不加载oaid");
        }
    }

    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            Log.e("++++++ids: ", ids);
            oaid = ids;
            Log.e("oaid ", oaid);
        }
    };

}
