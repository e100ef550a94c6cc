// A plain stand-in for the Google Play services client class of the same name, written for
// running the app under Robolectric, without the device's Google Play services host app.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
