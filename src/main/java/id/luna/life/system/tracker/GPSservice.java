/*
 * Tracks position through the fused location provider of Google Play services. onCreate builds the
 * client and a high-accuracy request, then connects, and the onConnected callback takes the last
 * known fix and starts updates that keep replacing mLastLocation. A suspended connection is
 * reconnected, while a failed one is only logged. Each start command calls foreground, which
 * GPSLservice shares, and asks to be restarted when killed; onDestroy stops updates and
 * disconnects only while connected.
 */
package id.luna.life.system.tracker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import id.luna.life.system.R;

/**
 * Location tracking through Google Play services while the app runs; keeps the latest fix.
 * GPSLservice is the fallback when Play services are missing.
 */
public class GPSservice extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String TAG = GPSservice.class.getName();
    /**
     * Both services use this id because foreground is shared, so either tracker shows the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 1701;
    private static final long UPDATE_INTERVAL = 10000;
    /**
     * Updates are asked for every 10 seconds but accepted as often as every 5 when fixes arrive
     * sooner.
     */
    private static final long FASTEST_INTERVAL = 5000;

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // connect returns before the connection exists, which is why updates are only requested in
        // onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        foreground(this);
        return START_STICKY;
    }

    /**
     * From Android 8 the trackers are started with startForegroundService, so each shows the
     * "gps" channel's notification at once.
     */
    static void foreground(Service service) {
        // Below Android 8 nothing is done here and the service runs without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists changes nothing, so calling this on every
            // start keeps a single channel.
            nm.createNotificationChannel(new NotificationChannel("gps", "GPS", NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(service, "gps")
                    .setSmallIcon(R.drawable.ic_update_notif)
                    .setContentTitle(service.getString(R.string.app_name))
                    .build();
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        try {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {
            // Only logged: no updates are requested, so mLastLocation stays as it was.
            Log.d(TAG, "No location permission");
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "Connection failed: " + result.getErrorCode());
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }

    @Override
    public void onDestroy() {
        // Removing updates needs a connected client; if it never connected, no request was made
        // that would need removing.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
