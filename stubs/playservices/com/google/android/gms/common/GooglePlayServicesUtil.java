// A plain stand-in for the Google Play services client class of the same name, written for
// running the app under Robolectric, without the device's Google Play services host app.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    // The stand-in itself provides the services, so they are always present.
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    // 1 missing, 2 update required, 3 disabled, 9 invalid: the codes the user can fix.
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services tidak tersedia (" + errorCode + ")")
                .create();
    }
}
