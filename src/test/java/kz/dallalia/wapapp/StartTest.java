/*
 * Checks app start and exit. SplashScreenActivity loads the server's categories into
 * Constants.CATEGORIES before login opens. Back on the login screen or the map restarts the splash
 * with FLAG_ACTIVITY_CLEAR_TOP to close the app. assertSplashExits replays that restart and checks
 * that nothing else starts.
 */
package kz.dallalia.wapapp;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import kz.dallalia.wapapp.activities.LoginActivity;
import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.activities.SplashScreenActivity;
import kz.dallalia.wapapp.models.Category;
import kz.dallalia.wapapp.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherLoadsTheServersCategoriesAndOpensLogin() throws Exception {
        // CATEGORIES is static and may still hold a list from an earlier test. With the sixth
        // server category dropped, a size of 5 proves the list came from the server.
        Constants.CATEGORIES.clear();
        server.categories.remove(5);
        startApp();
        assertEquals(5, Constants.CATEGORIES.size());
        for (int i = 0; i < 5; i++) {
            JSONObject expected = server.categories.get(i);
            Category loaded = Constants.CATEGORIES.get(i);
            assertEquals(expected.getString("id"), loaded.getId());
            assertEquals(expected.getString("value"), loaded.getValue());
            assertEquals(expected.getString("colour"), loaded.getColor());
        }
    }

    @Test
    public void backFromLoginOrMapClosesTheApp() {
        LoginActivity login = startApp();
        login.onBackPressed();
        assertSplashExits();
        type(login, R.id.edt_email, "anna@example.com");
        type(login, R.id.edt_pass, "secret1");
        click(login, R.id.btn_login);
        next(MainActivity.class).onBackPressed();
        assertSplashExits();
    }

    private void assertSplashExits() {
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Services started before the exit are cleared, so the null check below sees only what the
        // splash starts.
        shadowOf(app).clearStartedServices();
        // The splash is built with create only, from the exit intent. It must finish at once and
        // start no service, and after idle it must start no activity.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, exit).create().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
