package id.luna.life.system;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: the stand-in server, then the app from SplashActivity; prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Host.startServer();
        System.out.println("Stand-in server: http://127.0.0.1:" + Host.server.port());
        System.out.println(Host.screen(Host.start()));
    }

    @After
    public void stop() {
        Host.stopServer();
    }
}
