package id.luna.life.system;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final ExternalResource standIn = Host.standIn();


    @Test
    public void startOpensLoginWithoutProfileAndMainWithOne() {
        assertEquals(LoginActivity.class, Host.start().getClass());
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(Host.screen(main), Host.screen(main).contains("Sari Lestari"));
        assertEquals(MainActivity.class, Host.start().getClass());
    }
}
