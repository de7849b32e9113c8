/*
 * Stand-in for the device-identifier (MSA) SDK, which is not available here. It gives each
 * installation one random OAID, kept in the app's preferences, as a device would keep its own.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JLibrary {

    private static final String PREFS = "miit_mdid";

    public static void InitEntry(Context context) {
        Log.i("JLibrary", "device identifier library ready");
    }

    public static String getOAID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = preferences.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            preferences.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
