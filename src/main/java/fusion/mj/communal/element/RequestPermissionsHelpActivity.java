/*
 * Shows a helper activity that asks for a caller-supplied list of runtime permissions and tells a
 * listener when they are granted. start puts the permission array in the intent and parks the
 * listener in a static field; getIntentData moves it into an instance field, clears the static
 * one, then calls setPermission. If any permission is missing, the request's answer flows through
 * onRequestPermissionsResult into requestPermissionsResult. Once everything is granted, the
 * listener is called, PhoneInfo.IMEI may be filled and the activity finishes. A denial shows
 * AppPermissionUtil's dialog instead, and onRestart runs the check again.
 */
package fusion.mj.communal.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import fusion.mj.communal.utils.various.AppPermissionUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissionsHelpActivity extends Activity {
    private Activity context;
    private String[] permissions;
    /**
     * Permissions not yet granted, rebuilt on each setPermission call; only its size decides
     * whether a request is made.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Hand-off slot between start and getIntentData, since an intent cannot carry the listener
     * object; getIntentData reads it and sets it back to null.
     */
    private static AppPermissionUtil.OnPermissionListener transferOnPermissionListener;
    private AppPermissionUtil.OnPermissionListener mOnPermissionListener;
    /**
     * Results with any other request code are ignored by requestPermissionsResult.
     */
    private final int mRequestCode = 100;//权限请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        context =this;
        super.onCreate(savedInstanceState);

        FLogger.e("RequestPermissionsHelpActivity","onCreate");
        getIntentData();
    }

    private void getIntentData() {
        // After this, the instance field is the only holder of the listener, and onDestroy drops
        // that reference too.
        mOnPermissionListener = transferOnPermissionListener;
        transferOnPermissionListener = null;
        permissions = getIntent().getStringArrayExtra("permissions");
        // An absent or empty array throws out of onCreate rather than finishing quietly.
        if (permissions == null || permissions.length <= 0) {
            throw new NullPointerException("申请的权限列表不能为空！");
        }

        // 判断是否已经赋予权限
        setPermission(context);

    }

    private void setPermission(Activity context) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Asks for the whole array, not just mPermissionList; the answer arrives later in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);

        } else {
            //说明权限都已经通过，可以做你想做的事情去
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionGranted();
            }

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // From Android 10 (Q) on, the identifier comes from PhoneInfo.getIdfa; below that,
            // TelephonyManager.getDeviceId supplies it.
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {
                FLogger.e("Build.VERSION: ", String.valueOf(android.os.Build.VERSION.SDK_INT));

                PhoneInfo.getInstance(context);
                PhoneInfo.IMEI = PhoneInfo.getIdfa(context);
            }else{
                PhoneInfo.getInstance(context);
                PhoneInfo.IMEI = telephonyManager.getDeviceId();
            }
            PhoneInfo.getInstance(context);
            FLogger.e("IMEI :", PhoneInfo.IMEI);

            if (!isFinishing()) {
                finish();
            }
        }

    }

    @SuppressLint("MissingPermission")
    public void requestPermissionsResult(int requestCode,
                                         int[] grantResults) {
        // An interrupted request delivers no results and counts as not granted.
        boolean hasPermissionDismiss = grantResults.length == 0;//有权限没有通过
        // For example results {GRANTED, DENIED} set hasPermissionDismiss and show the dialog,
        // while {GRANTED} alone takes the else branch.
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // Any denial shows the permission dialog and leaves this activity open.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                FLogger.e("hasPermissionDismiss:", String.valueOf(hasPermissionDismiss));
                AppPermissionUtil.showPermissionDialog(context);
            } else {
                // The identifier is stored only when there was exactly one result and it was
                // granted; with two granted permissions this block is skipped, yet the listener
                // still runs and the activity finishes.
                if ((requestCode == mRequestCode) && (grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    FLogger.e("Build.VERSION: ", String.valueOf(android.os.Build.VERSION.SDK_INT));
                    if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {

                        PhoneInfo.getInstance(context);
                        PhoneInfo.IMEI = PhoneInfo.getIdfa(context);

                    }else{
                        PhoneInfo.getInstance(context);
                        PhoneInfo.IMEI = telephonyManager.getDeviceId();
                    }
                    PhoneInfo.getInstance(context);
                    FLogger.e("IMEI :", PhoneInfo.IMEI);
                }
                //说明权限都已经通过，可以做你想做的事情去
                if (mOnPermissionListener != null) {
                    mOnPermissionListener.onPermissionGranted();
                }
                if (!isFinishing()) {
                    finish();
                }
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FLogger.e("RequestPermissionsHelpActivity","onRequestPermissionsResult");

        // Only the request code and results are passed on; the permission names are not used.
        requestPermissionsResult(requestCode, grantResults);
    }

    //权限检测
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    /**
     * True only if every entry is granted, so an empty array yields true.
     */
    private static boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once destroyed, no later path can call the listener.
        mOnPermissionListener = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e("tPermissionsActivity","RequestPermissionsHelpActivity --- onRestart");

        // When the activity comes back after being stopped, the check runs again, so permissions
        // granted in the meantime lead to the listener call and finish.
        mPermissionList.clear();
        setPermission(context);
    }

    public static void start(Context context,String[] permissions,AppPermissionUtil.OnPermissionListener listener) {
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra("permissions", permissions);
        // NEW_TASK lets a Context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // getIntentData picks the listener up from here when the activity is created.
        transferOnPermissionListener = listener;
    }
}
