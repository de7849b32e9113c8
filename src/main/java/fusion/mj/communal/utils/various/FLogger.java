/*
 * Thin wrapper over android.util.Log; its static show flag, on by default, switches every level on
 * or off at once.
 */
package fusion.mj.communal.utils.various;

import android.util.Log;

/**
 * 日志工具, 经 android.util.Log 输出; init(false) 关闭全部日志
 */
public class FLogger {

    private static final String TAG = "Fusion_sdk";

    /**
     * Process-wide and unsynchronized; the last init call wins.
     */
    private static boolean show = true;

    public static void init(boolean isShow) {
        show = isShow;
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as "null" instead of handing null to Log.
        if (show) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (show) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (show) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (show) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (show) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * Passing e as well makes Log print its stack trace after the message.
     */
    public static void Ex(String tag, Exception e) {
        if (show) Log.e(tag, "异常:" + e, e);
    }
}
