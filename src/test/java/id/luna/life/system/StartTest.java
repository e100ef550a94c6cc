package id.luna.life.system;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void server() {
        Host.startServer();
    }

    @After
    public void stop() {
        Host.stopServer();
    }

    @Test
    public void startOpensLoginWithoutProfileAndMainWithOne() {
        assertEquals(LoginActivity.class, Host.start().getClass());
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(Host.screen(main), Host.screen(main).contains("Sari Lestari"));
        assertEquals(MainActivity.class, Host.start().getClass());
    }
}
