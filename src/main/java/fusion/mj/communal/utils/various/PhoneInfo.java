/*
 * Collects device identifiers and traits once into a lazily built, process-wide instance whose
 * public fields callers read directly. The constructor gathers everything up front, including a
 * random uuid kept in the fusion_device preferences so it survives restarts. Only network type and
 * location are read fresh on each call, through the stored application context.
 */
package fusion.mj.communal.utils.various;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import fusion.mj.communal.utils.encode.MD5Provider;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息, 随每个接口请求上报. Values the system withholds (no permission, no SIM) stay "".
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfo {

    // Volatile, so the double-checked locking in getInstance publishes a fully built object.
    private static volatile PhoneInfo instance;

    /**
     * Written by RequestPermissionsHelpActivity once READ_PHONE_STATE is granted.
     */
    public static String IMEI = "";
    // Static, so these are fixed when the class loads and can be read without an instance.
    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;

    public String OAID;
    public String mac;
    public String deviceInfo;
    public String utma;
    public String resolution;
    public int androidLevel = Build.VERSION.SDK_INT;
    public String androidVersion = Build.VERSION.RELEASE;
    public String isEmulator;
    public String isRoot;
    public String serial;
    public String serialNumber;
    public String IMSI;
    public String android_Id;
    public String operatCodeStr;
    public String uuidstr;
    public String lang = Locale.getDefault().getLanguage();

    private final Context context;

    public static PhoneInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneInfo.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's Activity, so the
                    // singleton does not hold on to a screen; the first caller decides everything
                    // gathered here.
                    instance = new PhoneInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PhoneInfo(Context context) {
        this.context = context;
        // A null OAID from OaidUtils becomes "".
        OAID = OaidUtils.getOaid() == null ? "" : OaidUtils.getOaid();
        android_Id = getIdfa(context);
        mac = readMac();
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;
        // Derived from android_Id and the build fingerprint, so it changes with either; an empty
        // ANDROID_ID still gives a full 32-digit hash of the fingerprint alone.
        utma = MD5Provider.md5string(android_Id + Build.FINGERPRINT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels for the orientation at construction, e.g. "1080*2340".
        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        // "1" when any of the three build markers matches, else "0"; this is a string check only.
        isEmulator = (Build.FINGERPRINT.contains("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK")) ? "1" : "0";
        // Only checks whether an su binary exists in the two usual system paths.
        isRoot = (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) ? "1" : "0";
        serial = Build.SERIAL;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getSerial throws SecurityException without phone-state permission; catching it lets
            // construction go on.
            serialNumber = Build.getSerial();
        } catch (SecurityException e) {
            serialNumber = "";
        }
        try {
            IMSI = telephony.getSubscriberId();
        } catch (SecurityException e) {
            IMSI = "";
        }
        // The SIM operator as MCC followed by MNC, e.g. MCC 460 with MNC 00 gives "46000"; it is
        // empty without a SIM.
        operatCodeStr = telephony.getSimOperator();
        SharedPreferences preferences = context.getSharedPreferences("fusion_device", Context.MODE_PRIVATE);
        uuidstr = preferences.getString("uuid", null);
        // Only the first run on a device, or a run after app data is cleared, writes a new uuid;
        // apply saves it in the background.
        if (uuidstr == null) {
            uuidstr = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuidstr).apply();
        }
    }

    /**
     * The device's ANDROID_ID, which stands in for the IMEI from Android 10 on.
     */
    public static String getIdfa(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String readMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // No wlan0 interface, or no readable address, gives "".
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                // The colon goes before each byte but the first, so bytes 02, 00, ab give
                // "02:00:ab"; %02x prints a negative byte in unsigned form, so -1 gives "ff".
                builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as mobile data or Ethernet, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * "latitude,longitude" of the last known network location, "" without one or without the
     * permission.
     */
    public String getLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
        } catch (Exception e) {
            // A missing location permission throws SecurityException, which lands here.
            return "";
        }
    }
}
