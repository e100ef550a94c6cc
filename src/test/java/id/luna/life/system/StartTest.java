/*
 * Starts the app from its launch activity against a local HTTP server that the Host rule provides
 * around each test. The first test follows the route from launch. With no profile it reaches the
 * login screen with the listed runtime permissions granted. After a login it reaches the main
 * screen, whose drawer header shows the signed-in name, and a later launch goes straight to that
 * main screen. The second test presses Back on the splash screen, tears the screen down, and
 * checks that no activity was started afterwards.
 */
package id.luna.life.system;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final ExternalResource standIn = Host.standIn();


    @Test
    public void startOpensLoginWithoutProfileAndMainWithOne() {
        Activity login = Host.start();
        assertEquals(LoginActivity.class, login.getClass());
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}) {
            // The permission name is the assertion message, so a failure names the permission that
            // was not granted.
            assertEquals(permission, PackageManager.PERMISSION_GRANTED, login.checkSelfPermission(permission));
        }
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        assertEquals(MainActivity.class, main.getClass());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Sari Lestari", ((TextView) header.findViewById(R.id.nameNav)).getText().toString());
        assertEquals(MainActivity.class, Host.start().getClass());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Runs the main looper 3 seconds ahead, so any start the splash had posted with a delay
        // would have fired before the checks. Neither a plain start nor a start for result may be
        // recorded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivityForResult());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
