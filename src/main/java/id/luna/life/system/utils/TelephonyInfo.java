/*
 * Process-wide holder of the application context that reads the device identifiers and the
 * manufacturer and model strings. The identifier getters never return null; a missing or refused
 * value becomes an empty string.
 */
package id.luna.life.system.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ids and names sent with the requests. From Android 10 apps cannot read the IMEI, so
 * SIM1 is the ANDROID_ID there and SIM2 is empty.
 */
public class TelephonyInfo {

    /**
     * Created by the first getInstance call and reused after that; later contexts are ignored.
     */
    private static TelephonyInfo telephonyInfo;
    private final Context context;

    private TelephonyInfo(Context context) {
        this.context = context;
    }

    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            // Keeping the application context means the singleton does not hold on to the Activity
            // that first asked.
            telephonyInfo = new TelephonyInfo(context.getApplicationContext());
        }
        return telephonyInfo;
    }

    public String getImeiSIM1() {
        String id;
        // From API 29 (Q) the device id is not read at all; ANDROID_ID is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            try {
                id = getTelephonyManager().getDeviceId();
            } catch (SecurityException e) {
                id = "";
            }
        }
        return id == null ? "" : id;
    }

    public String getImeiSIM2() {
        String id = "";
        // Slot index 1 is read only from API 23 to 28: getDeviceId(int) starts at 23, and from 29
        // the ids are not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                id = getTelephonyManager().getDeviceId(1);
            } catch (SecurityException e) {
                id = "";
            }
        }
        return id == null ? "" : id;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Looked up on each call rather than kept.
     */
    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
