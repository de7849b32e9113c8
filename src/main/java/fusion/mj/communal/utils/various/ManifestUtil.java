/*
 * Reads values from the application's manifest meta-data. Each call asks PackageManager again, and
 * a missing bundle or package is treated as an empty one.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class ManifestUtil {

    private static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without meta-data gets an empty Bundle, so the getters below never see null
            // here.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.Ex("Fusion_sdk", e);
            return new Bundle();
        }
    }

    public static String getMetaString(Context context, String key) {
        // toString accepts any stored type: a numeric entry such as 2001, which the manifest
        // stores as a number, comes back as "2001".
        Object value = getMetaData(context).get(key);
        return value == null ? null : value.toString();
    }

    public static int getMetaInt(Context context, String key) {
        // getInt gives 0 when the key is missing or holds a non-int value.
        return getMetaData(context).getInt(key);
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defaultValue) {
        return getMetaData(context).getBoolean(key, defaultValue);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.Ex("Fusion_sdk", e);
            // An unknown package gives "" rather than null.
            return "";
        }
    }
}
