package id.luna.life.system;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part around the app: the stand-in server, the user's yes to each request, the clock. */
public class Host {
    public static StandInServer server;

    /**
     * Starts a fresh stand-in server and points the app (and photo loads, through the proxy) at it. Also drops
     * FileProvider's static cache of each authority's folders, which would still name the last test's folders.
     */
    public static StandInServer startServer() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server = StandInServer.start(0);
        System.setProperty("luna.server", "http://127.0.0.1:" + server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** A fresh stand-in around each test: {@code @Rule public final ExternalResource standIn = Host.standIn();} */
    public static ExternalResource standIn() {
        return new ExternalResource() {
            @Override
            protected void before() {
                startServer();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Launches SplashActivity, allows the overlay and every permission it asks for, lets its timer run. */
    public static Activity start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        if (overlay != null) {
            ShadowSettings.setCanDrawOverlays(true);
            shadow.receiveResult(overlay.intent, Activity.RESULT_OK, null);
        }
        Intent opened = opened(shadow);
        // Each request reaches the user, who allows it; the answer comes back through the activity's own
        // result path, which also closes the request so that Android takes the next one.
        for (int i = 0; i < 10 && opened == null; i++) {
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadow.grantPermissions(asked);
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
            idle();
            opened = opened(shadow);
        }
        return build(opened);
    }

    /** The app's own activity among those started (the system's permission and settings screens are passed over). */
    private static Intent opened(ShadowActivity shadow) {
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /** From the start, types the email and password on the login screen and taps Login; returns the next screen. */
    public static Activity login(String email, String password) {
        Activity login = start();
        ((EditText) login.findViewById(R.id.email_login)).setText(email);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return build(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T build(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (and its clock) until the condition holds: the app's requests run on threads. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity's name and the texts it shows, one per line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append("  ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
