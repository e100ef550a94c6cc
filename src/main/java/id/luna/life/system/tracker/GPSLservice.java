/*
 * Tracks position with the platform LocationManager: onCreate seeds mLastLocation with the last
 * GPS fix and asks both the GPS and network providers for updates every 10 seconds with no minimum
 * distance, and each callback from either provider replaces the kept fix. Each start puts the
 * service in the foreground through GPSservice.foreground and asks to be restarted if killed, and
 * onDestroy stops the updates.
 */
package id.luna.life.system.tracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * Location tracking through Android's LocationManager, used when Google Play services are
 * missing; keeps the latest fix.
 */
public class GPSLservice extends Service implements LocationListener {

    public static final String TAG = GPSLservice.class.getName();
    private static final long UPDATE_INTERVAL = 10000;

    private LocationManager locationManager;
    private Location mLastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            mLastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL, 0, this);
        } catch (Exception e) {
            Log.d(TAG, "No location updates: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GPSservice.foreground(this);
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // removeUpdates unregisters this listener from both providers at once.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
