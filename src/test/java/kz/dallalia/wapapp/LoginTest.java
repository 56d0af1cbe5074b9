/*
 * Checks the login screen end to end against the test server. A good login stores the user flag,
 * id, hashed password and push id, then leads to the map, and later launches skip the form. Bad
 * input or failed requests keep the form open. Each test gets the login activity from startApp and
 * reads results from the default shared preferences, the server's user records and Robolectric's
 * record of started services and activities.
 */
package kz.dallalia.wapapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import kz.dallalia.wapapp.activities.LoginActivity;
import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.utils.AdService;
import kz.dallalia.wapapp.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Takes the next pending service start from the application shadow, so each call uses up one
     * start and fails if none is pending.
     */
    private void assertAdServiceStarted() {
        assertEquals(AdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void userLogsInWithMd5AndPushIdAndLaterOpensStraightOnTheMap() throws Exception {
        LoginActivity login = startApp();
        // The push id must be stored before logging in, because the test later checks that the
        // server saved this same id as the user's device_id.
        waitUntil(() -> prefs().getString("push_regid", null) != null);
        type(login, R.id.edt_email, "anna@example.com");
        type(login, R.id.edt_pass, "secret1");
        click(login, R.id.btn_login);
        next(MainActivity.class);
        assertTrue(prefs().getBoolean("user", false));
        assertEquals("1", prefs().getString("userId", null));
        // Preferences hold the md5 hash, so a comparison against the raw password would fail.
        assertEquals(Utils.md5("secret1"), prefs().getString("pass", null));
        assertEquals(prefs().getString("push_regid", null), server.users.get("1").getString("device_id"));
        assertAdServiceStarted();

        // A second launch with the saved login goes straight to the map and starts the ad service
        // again.
        startApp();
        next(MainActivity.class);
        assertAdServiceStarted();
    }

    @Test
    public void placeAccountLogsInWithoutAds() {
        login("lagoon@example.com", "secret3");
        // A default of true makes this fail if the flag was never written, so it proves a place
        // account stores user as false.
        assertFalse(prefs().getBoolean("user", true));
        assertEquals("101", prefs().getString("userId", null));
        // No service start is recorded for a place account, neither at login nor on relaunch.
        assertNull(shadowOf(app).getNextStartedService());

        startApp();
        next(MainActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void registerAndForgotPasswordLinksOpenTheBrowser() {
        LoginActivity login = startApp();
        click(login, R.id.tv_registration);
        assertBrowserOpens("http://nightlife-app.example/en/register/");
        click(login, R.id.tv_forgot_pass);
        assertBrowserOpens("http://nightlife-app.example/en/help/");
    }

    private void assertBrowserOpens(String url) {
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void badFieldsShowErrorsAndSendNothing() {
        LoginActivity login = startApp();
        EditText email = login.findViewById(R.id.edt_email);
        EditText pass = login.findViewById(R.id.edt_pass);
        String emailError = login.getString(R.string.email_is_incorrect);
        String passError = login.getString(R.string.password_is_incorrect);

        click(login, R.id.btn_login);
        // With both fields empty, both errors show. String.valueOf turns a missing error into the
        // text null, so the comparison fails clearly.
        assertEquals(emailError, String.valueOf(email.getError()));
        assertEquals(passError, String.valueOf(pass.getError()));

        // A partial address and a four-character password are both still rejected.
        type(login, R.id.edt_email, "anna@");
        type(login, R.id.edt_pass, "1234");
        click(login, R.id.btn_login);
        assertEquals(emailError, String.valueOf(email.getError()));
        assertEquals(passError, String.valueOf(pass.getError()));

        type(login, R.id.edt_email, "anna@example.com");
        type(login, R.id.edt_pass, "");
        click(login, R.id.btn_login);
        // Once the email is valid its error clears. The empty password keeps its error and the
        // login button stays visible.
        assertNull(email.getError());
        assertEquals(passError, String.valueOf(pass.getError()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void wrongCredentialsOrNetworkErrorKeepTheLoginOpen() {
        LoginActivity login = startApp();
        type(login, R.id.edt_email, "anna@example.com");
        type(login, R.id.edt_pass, "secret2");
        click(login, R.id.btn_login);
        // A wrong password is refused with a toast, and no email_login is saved.
        waitForToast("Wrong email or password");
        assertNull(prefs().getString("email_login", null));

        // Stopping the server turns the same request into a network failure: no activity starts
        // and the form stays usable.
        server.stop();
        type(login, R.id.edt_pass, "secret1");
        click(login, R.id.btn_login);
        waitForToast("Network error");
        assertNull(prefs().getString("email_login", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }
}
