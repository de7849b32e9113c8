/*
 * Asks for runtime permissions and shows or hides one shared permission dialog. requestPermissions
 * either reports the grant at once on Android 5.1 and below or hands the permissions and listener
 * to a helper activity. The dialog methods keep a single static instance between show and dismiss.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import fusion.mj.communal.dialogUtil.PermissionDialog;
import fusion.mj.communal.element.RequestPermissionsHelpActivity;

public class AppPermissionUtil {

    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        // Null arguments throw instead of being ignored; an empty permissions array passes this
        // check.
        if (context == null || listener == null || permissions == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空,或者请求的权限为空");
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // 运行时权限之前的系统版本直接视为已授权
                listener.onPermissionGranted();
            } else {
                RequestPermissionsHelpActivity.start(context, permissions, listener);
            }
        }
    }

    public interface OnPermissionListener {
        void onPermissionGranted();
    }

    /**
     * Only the latest shown dialog is kept; dismiss clears it, so repeated dismiss calls do
     * nothing.
     */
    private static PermissionDialog dialog;

    public static void showPermissionDialog(Activity context){
        dialog = new PermissionDialog(context);
        dialog.show();
    }

    public static void dissisPermissionDialog(Activity context ){
        FLogger.e("dissisPermissionDialog");
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
