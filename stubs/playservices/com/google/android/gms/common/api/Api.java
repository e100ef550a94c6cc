// A plain stand-in for the Google Play services client class of the same name, written for
// running the app under Robolectric, without the device's Google Play services host app.
package com.google.android.gms.common.api;

public class Api {
}
