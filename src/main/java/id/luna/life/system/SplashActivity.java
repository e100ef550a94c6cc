/*
 * Shows a splash screen for two seconds, then walks the user through a fixed chain of runtime
 * grants before routing them into the app. On API levels above 22 the chain starts with the
 * draw-over-other-apps setting and then asks in turn for storage write, camera, phone state,
 * coarse location and fine location. Each step either requests its permission or moves on.
 * onRequestPermissionsResult uses the request code to call the next step. When the chain ends,
 * openIntent sends the user to MainActivity if a stored profile exists, and to LoginActivity
 * otherwise. On API 22 and below the timer goes straight to openIntent.
 */
package id.luna.life.system;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import id.luna.life.system.db.DBCreateTable;
import id.luna.life.system.db.DBProfile;

public class SplashActivity extends BaseActivity {

    public static final String TAG = SplashActivity.class.getName();
    /**
     * Request codes for the permission chain; onRequestPermissionsResult uses them to pick the
     * step that follows the permission just answered.
     */
    public static final int PERMISSION_CAMERA = 1608;
    public static final int PERMISSION_WRITE = 1607;
    public static final int PERMISSION_READPHONE = 1609;
    public static final int PERMISSION_LOCATION1 = 1610;
    public static final int PERMISSION_LOCATION2 = 1611;
    /**
     * Request code that onActivityResult uses to recognise the return from the overlay settings
     * screen.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1634;
    private Context ctx;
    private Activity atv;
    private String data = "";
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        atv = this;
        // Built only for what its constructor does; the instance is not kept. It runs before the
        // timer starts.
        new DBCreateTable(ctx);
        // Runs for 2000 ms with 1000 ms ticks; onTick does nothing, so only onFinish matters,
        // about two seconds after onCreate.
        mCountDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Overlay and runtime permissions are only handled above API 22; older devices
                // skip the whole chain.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    requestOverlayPermission();
                } else {
                    openIntent();
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending onFinish from starting the permission chain or another activity after
        // this screen is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored. On API 22 and below nothing happens here, because the
        // overlay screen is only opened above that level.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                // The result code is not used; whether the user enabled the overlay is checked
                // directly with canDrawOverlays.
                if (Settings.canDrawOverlays(this)) {
                    requestWriteExternal();
                } else {
                    // Without the overlay grant the chain stops here. The user can retry from the
                    // dialog or close the activity.
                    notSupportDialog("Silahkan Hidupkan Overlay Popup Message, Jika Tidak Anda Tidak Bisa Masuk System");
                }
            }
        }
    }

    /**
     * Opens the system overlay settings for this package if the grant is missing; the answer comes
     * back in onActivityResult. If already granted, it goes straight on to the storage step.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(this)) {
                Intent serviceIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(serviceIntent, OVERLAY_PERMISSION_REQ_CODE);
            } else {
                requestWriteExternal();
            }
        }
    }

    /**
     * The dialog is not cancelable, so the user must press one of its two buttons. One button
     * reopens the overlay settings and the other finishes the activity.
     */
    private void notSupportDialog(String text) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirmation);

        TextView textTitle = (TextView) dialog.findViewById(R.id.textInfo);
        textTitle.setText(text);

        TextView textOK = (TextView) dialog.findViewById(R.id.buttonYes);
        textOK.setText("Hidupkan");
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user back to the settings screen; onActivityResult checks the grant
                // again when they return.
                requestOverlayPermission();
                dialog.dismiss();
            }
        });
        TextView textCancel = (TextView) dialog.findViewById(R.id.buttonCancel);
        textCancel.setText("Tutup");
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the dialog also ends the splash screen, so the user never reaches login
                // or the main screen.
                finish();
            }
        });

        dialog.show();
    }


    /**
     * Asks for WRITE_EXTERNAL_STORAGE with code PERMISSION_WRITE. A permission that is already
     * granted reaches the second branch and is requested again. The system then answers it at
     * once, and the result callback moves on to the camera step.
     */
    private void requestWriteExternal() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String perm[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(perm, PERMISSION_WRITE);
            } else if (permissionCheck != PackageManager.PERMISSION_DENIED) {
                String perm[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(perm, PERMISSION_WRITE);
            } else {
                requestCamera();
            }
        }
    }

    /**
     * Same pattern as the storage step for CAMERA, with code PERMISSION_CAMERA; the callback then
     * continues with phone state.
     */
    private void requestCamera() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String perm[] = {Manifest.permission.CAMERA};
                requestPermissions(perm, PERMISSION_CAMERA);
            } else if (permissionCheck != PackageManager.PERMISSION_DENIED) {
                String perm[] = {Manifest.permission.CAMERA};
                requestPermissions(perm, PERMISSION_CAMERA);
            } else {
                requestReadPhone();
            }
        }
    }

    /**
     * Same pattern for READ_PHONE_STATE, with code PERMISSION_READPHONE; the callback then
     * continues with coarse location.
     */
    private void requestReadPhone() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String perm[] = {Manifest.permission.READ_PHONE_STATE};
                requestPermissions(perm, PERMISSION_READPHONE);
            } else if (permissionCheck != PackageManager.PERMISSION_DENIED) {
                String perm[] = {Manifest.permission.READ_PHONE_STATE};
                requestPermissions(perm, PERMISSION_READPHONE);
            } else {
                requestLocation1();
            }
        }
    }

    /**
     * Same pattern for ACCESS_COARSE_LOCATION, with code PERMISSION_LOCATION1; the callback then
     * continues with fine location.
     */
    private void requestLocation1() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String perm[] = {Manifest.permission.ACCESS_COARSE_LOCATION};
                requestPermissions(perm, PERMISSION_LOCATION1);
            } else if (permissionCheck != PackageManager.PERMISSION_DENIED) {
                String perm[] = {Manifest.permission.ACCESS_COARSE_LOCATION};
                requestPermissions(perm, PERMISSION_LOCATION1);
            } else {
                requestLocation2();
            }
        }
    }

    /**
     * Last step of the chain. Unlike the earlier steps, it requests ACCESS_FINE_LOCATION only when
     * missing and otherwise routes on directly.
     */
    private void requestLocation2() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String perm[] = {Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermissions(perm, PERMISSION_LOCATION2);
            } else {
                openIntent();
            }

        }
    }


    // Each permission result moves the request chain on to the next permission
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not read: a denied permission still moves the chain on, so the
        // user reaches openIntent whatever they answer.
        switch (requestCode) {
            case PERMISSION_WRITE:
                requestCamera();
                break;
            case PERMISSION_CAMERA:
                requestReadPhone();
                break;
            case PERMISSION_READPHONE:
                requestLocation1();
                break;
            case PERMISSION_LOCATION1:
                requestLocation2();
                break;
            case PERMISSION_LOCATION2:
                openIntent();
                break;

        }
    }

    /**
     * Both buttons get the same listener, which can tell them apart by the button argument it
     * receives.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        // Ends the splash without going through the chain or openIntent.
        this.finish();
    }

    private void openIntent() {
        // A stored profile record marks a user as registered; when there is none, the login screen
        // is shown.
        if (new DBProfile(ctx).getRegisterItem() != null) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // The splash is finished after either start, so Back from the next screen does not
            // return here.
            SplashActivity.this.finish();
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            SplashActivity.this.finish();
        }
    }
}
