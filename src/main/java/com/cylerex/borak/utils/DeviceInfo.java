/*
 * Reports device facts: an id, a display model name, the OS API level and release, the default
 * locale and a fixed app type number. Every method is static and reads platform values at call
 * time, with nothing cached.
 */
package com.cylerex.borak.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    /**
     * Returns a generated device id on API levels above 28, otherwise the
     * telephony device id.
     *
     * @param ctx context used to reach the telephony service
     * @return the device id
     */
    public static String getDeviceId(Context ctx) {
        // A level above 28 means API 29 and later. On 28 and below, TelephonyManager.getDeviceId
        // needs the phone state permission at run time.
        if(android.os.Build.VERSION.SDK_INT > 28) {
            String deviceId = TaskUtils.randomDeviceId(ctx);
            Log.d(TAG," getDeviceId "+deviceId);
            return deviceId;
        }else {

            TelephonyManager tm = (TelephonyManager)
                    ctx.getSystemService(Context.TELEPHONY_SERVICE);

            return tm.getDeviceId();
        }
    }

    /**
     * Builds a display name from manufacturer and model. For "samsung" with "SM-G960F" the result
     * is "Samsung SM-G960F", while a model already starting with the manufacturer, such as
     * "samsung X", gives "Samsung X". The prefix check is case-sensitive.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if(model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " +model;
        }
    }


    /**
     * Upper-cases only the first character and leaves the rest as is, so "lg" becomes "Lg". Null
     * or empty input gives "".
     */
    private static String capitalize(String s) {
        if(s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if(Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceLang() {
        // The default locale in its toString form, such as "en_US".
        return Locale.getDefault().toString();
    }

    public static int getAppType() {
        return 2;
    }
}
