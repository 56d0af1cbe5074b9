/*
 * Checks the settings hub and the screens it opens against the fake server from AppTest. This
 * covers the user or place summary, the link rows, search settings saved on every change, log out
 * and account deletion. Tests read the app's default SharedPreferences through prefs to see what
 * the screens store. Robolectric's recorded activities and dialogs show what the screens open.
 * settings logs in and opens SettingsActivity, where most tests begin.
 */
package kz.dallalia.wapapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;

import javax.imageio.ImageIO;

import kz.dallalia.wapapp.activities.AppSettingsActivity;
import kz.dallalia.wapapp.activities.LoginActivity;
import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.activities.SearchSettingsActivity;
import kz.dallalia.wapapp.activities.SettingsActivity;
import kz.dallalia.wapapp.activities.UserOwnerProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private SettingsActivity settings(String email, String password) {
        click(login(email, password), R.id.iv_settings);
        return next(SettingsActivity.class);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Clicks a row that must start an ACTION_VIEW intent and returns that intent's URI, so each
     * link can be compared.
     */
    private String viewed(SettingsActivity settings, int id) {
        click(settings, id);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void userSettingsShowTheSummaryLinksAndScreens() throws Exception {
        // A 7 by 5 PNG is stored under "1_t" on the server; an avatar bitmap 7 wide below shows
        // the image came from there.
        BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.images.put("1_t", png.toByteArray());

        SettingsActivity settings = settings("anna@example.com", "secret1");
        waitForText(settings, R.id.tv_name, "Anna");
        // The expected age is whole years from the server's birthdate to today, so the assertion
        // holds as time passes.
        int age = Period.between(LocalDate.of(1995, 3, 15), LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), text(settings, R.id.tv_age));
        assertEquals("Bank", text(settings, R.id.tv_job));
        assertEquals("Almaty, Kazakhstan", text(settings, R.id.tv_address));
        assertEquals("+7 700 111 2233", text(settings, R.id.tv_tel));
        assertEquals("anna@example.com", text(settings, R.id.tv_email));
        final ImageView avatar = settings.findViewById(R.id.iv_avatar);
        waitUntil(() -> {
            Drawable drawable = avatar.getDrawable();
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 7;
        });

        assertEquals("http://appsite.example/en/help/", viewed(settings, R.id.llt_help));
        assertEquals("http://appsite.example/en/#wapbusiness", viewed(settings, R.id.llt_business));
        assertEquals("market://details?id=kz.dallalia.wapapp", viewed(settings, R.id.llt_rateus));
        // Upgrade only shows a dialog, and its positive button must close it.
        click(settings, R.id.llt_upgrade);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) upgrade.findViewById(android.R.id.message)).getText().toString().startsWith("WAP?+ will be available soon"));
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(upgrade.isShowing());

        // Each of these rows must start its own screen.
        click(settings, R.id.lt_search_settings);
        next(SearchSettingsActivity.class);
        click(settings, R.id.lt_app_settings);
        next(AppSettingsActivity.class);
        click(settings, R.id.rlt_profile);
        next(UserOwnerProfileActivity.class);
        // With a future birthdate, a newly built SettingsActivity shows an empty age, so the age
        // is read from preferences on create.
        prefs().edit().putString("birthdate", "01.01.2999").apply();
        assertEquals("", text(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.tv_age));
    }

    @Test
    public void placeSummaryComesFromTheServerThenFromMemory() throws Exception {
        MainActivity main = login("lagoon@example.com", "secret3");
        click(main, R.id.iv_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        // A place account shows name, address, email and phone, but hides age and job.
        waitForText(settings, R.id.tv_name, "Blue Lagoon");
        assertEquals("Almaty, Kazakhstan", text(settings, R.id.tv_address));
        assertEquals("lagoon@example.com", text(settings, R.id.tv_email));
        assertEquals("+7 701 000 0101", text(settings, R.id.tv_tel));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_age).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_job).getVisibility());

        // After a rename on the server, reopening settings still shows the old name, so later
        // opens read the stored summary rather than the server.
        server.places.get("101").put("place_name", "Renamed");
        click(main, R.id.iv_settings);
        assertEquals("Blue Lagoon", text(next(SettingsActivity.class), R.id.tv_name));
    }

    @Test
    public void searchSettingsAreSavedAtOnce() {
        click(settings("anna@example.com", "secret1"), R.id.lt_search_settings);
        SearchSettingsActivity search = next(SearchSettingsActivity.class);
        // 10 is the distance shown before any change.
        assertEquals("10", text(search, R.id.tv_kms));
        // Each switch writes its preference at once, with no save step.
        click(search, R.id.sw_boys_girls);
        click(search, R.id.sw_working);
        assertFalse(prefs().getBoolean("set_gender", true));
        assertFalse(prefs().getBoolean("set_working", true));

        SeekBar bar = search.findViewById(R.id.sb_distance);
        // The touch point is three ninths along the track between the paddings. The assertions
        // expect that to store progress 3 and show 40.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 3f / 9;
        // A down and then an up event at the same point set the bar as a tap would.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
        idle();
        assertEquals("40", text(search, R.id.tv_kms));
        assertEquals(3, prefs().getInt("set_distance", 0));
    }

    @Test
    public void logOutForgetsTheAccountButThePushRegistration() throws Exception {
        SettingsActivity settings = settings("anna@example.com", "secret1");
        // The push registration id is stored in the background after login, so the test waits for
        // it.
        waitUntil(() -> prefs().contains("push_regid"));
        String regId = prefs().getString("push_regid", null);
        // A file in the private photo directory, where the avatar copy is kept, must be deleted by
        // log out.
        File photo = new File(app.getDir("photo", Context.MODE_PRIVATE), "image.png");
        assertTrue(photo.createNewFile());

        click(settings, R.id.lt_app_settings);
        click(next(AppSettingsActivity.class), R.id.tv_logout);
        next(LoginActivity.class);
        // Every preference except the push registration id is removed, and that id keeps its
        // value.
        assertEquals(Collections.singleton("push_regid"), prefs().getAll().keySet());
        assertEquals(regId, prefs().getString("push_regid", null));
        assertFalse(photo.exists());
    }

    @Test
    public void deletedAccountIsGoneAndCanNotLogInAgain() {
        click(settings("anna@example.com", "secret1"), R.id.lt_app_settings);
        click(next(AppSettingsActivity.class), R.id.tv_delete_account);
        LoginActivity login = next(LoginActivity.class);
        // Deleting removes the user on the server and the stored login email.
        assertFalse(server.users.containsKey("1"));
        assertFalse(prefs().contains("email_login"));

        type(login, R.id.edt_email, "anna@example.com");
        type(login, R.id.edt_pass, "secret1");
        click(login, R.id.btn_login);
        // Logging in again with the same details must fail.
        waitForToast("Wrong email or password");
    }
}
