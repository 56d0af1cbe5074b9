/*
 * Covers the owner's profile, the edit screen, avatar picking and cropping, and viewing another
 * user, all against the fake server from AppTest. The profile loads from the server first; later
 * opens read SharedPreferences, which editing fills. Tests write preferences directly, then
 * deliver RESULT_OK so the profile rereads them. Avatars pass from the chooser through
 * CropImageActivity, or through EditPhotoActivity once a photo exists. The upload lands in
 * server.images under the user id, and a copy is kept as image.png in the private photo directory.
 */
package kz.dallalia.wapapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;

import javax.imageio.ImageIO;

import kz.dallalia.wapapp.activities.EditPhotoActivity;
import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.activities.UserEditProfileActivity;
import kz.dallalia.wapapp.activities.UserOwnerProfileActivity;
import kz.dallalia.wapapp.activities.ViewUserActivity;
import kz.dallalia.wapapp.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserProfileTest extends AppTest {

    /**
     * Whole years from the server's birthdate to today, so the expected name lines follow the
     * calendar.
     */
    private static final int AGE = Period.between(LocalDate.of(1995, 3, 15), LocalDate.now()).getYears();

    @Before
    public void forgetCachedAvatar() {
        // Drops Picasso's cached image for the avatar download URI, so an avatar from an earlier
        // test is not shown.
        Picasso.with(app).invalidate(Uri.parse(Constants.IMAGE_DOWNLOAD + "?l=1"));
    }

    @Test
    public void profileShowsServerDetailsKeepsAvatarAndRereadsMemoryAfterEdit() throws Exception {
        server.images.put("1", Files.readAllBytes(png(40, 40).toPath()));
        // A null Instagram link hides its row.
        server.users.get("1").put("url_insta", JSONObject.NULL);
        MainActivity main = login("anna@example.com", "secret1");
        UserOwnerProfileActivity profile = profile(main);
        waitForText(profile, R.id.tv_user_name, "Anna, " + AGE);
        assertEquals("Almaty, Kazakhstan", text(profile, R.id.tv_address));
        assertEquals("anna@example.com", text(profile, R.id.tv_email));
        assertEquals("+7 700 111 2233", text(profile, R.id.tv_tel));
        assertEquals("Bank", text(profile, R.id.tv_job));
        assertEquals("facebook.com/anna", text(profile, R.id.tv_facebook));
        assertEquals(View.GONE, profile.findViewById(R.id.llt_insta).getVisibility());
        // The server avatar must also be written to the kept file at its full 40 by 40.
        waitForSize(kept(), "40x40");

        click(profile, R.id.iv_edit);
        IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(UserEditProfileActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The test writes the edited values itself, then delivers RESULT_OK so the profile rereads
        // preferences. The empty workplace then hides the job row.
        prefs().edit().putString("name", "Anna K").putString("workplace", "").apply();
        shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Anna K, " + AGE, text(profile, R.id.tv_user_name));
        assertEquals(View.GONE, profile.findViewById(R.id.llt_job).getVisibility());
        // A future birthdate leaves the age empty, and a non-empty Instagram link shows its row
        // again.
        prefs().edit().putString("url_insta", "insta.com/k").putString("birthdate", "01.01.2999").apply();
        shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llt_insta).getVisibility());

        // A server rename is ignored on reopening: the profile shows the stored name with an empty
        // age, so later opens read preferences.
        server.users.get("1").put("name", "Server");
        assertEquals("Anna K, ", text(profile(main), R.id.tv_user_name));
    }

    @Test
    public void editPrefillsChoosesGenderAndDateAndSavesToServer() throws Exception {
        UserEditProfileActivity edit = openEdit();
        assertEquals("Anna", text(edit, R.id.edt_name));
        assertEquals("15.03.1995", text(edit, R.id.edt_date));
        assertEquals("female", text(edit, R.id.edt_gender));
        assertEquals("Bank", text(edit, R.id.edt_job));
        assertEquals("instagram.com/anna", text(edit, R.id.edt_insta));

        click(edit, R.id.edt_gender);
        // Item 2 of the gender list gives male, which the server and preferences store as "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("male", text(edit, R.id.edt_gender));
        click(edit, R.id.edt_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 5 is June and the field reads 20.06.1990.
        picker.updateDate(1990, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20.06.1990", text(edit, R.id.edt_date));
        type(edit, R.id.edt_city, "Astana");
        click(edit, R.id.btn_save);

        // Save uploads the changes and finishes with RESULT_OK. Untouched fields such as workplace
        // keep their values.
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("1", server.users.get("1").getString("gender"));
        assertEquals("20.06.1990", server.users.get("1").getString("birthdate"));
        assertEquals("Astana", server.users.get("1").getString("city"));
        assertEquals("Bank", server.users.get("1").getString("workplace"));
        assertEquals("1", prefs().getString("gender", null));
        assertEquals("Astana", prefs().getString("city", null));
    }

    @Test
    public void avatarWithoutPhotoPicksCropsUploadsAndKeepsIt() throws Exception {
        UserEditProfileActivity edit = openEdit();
        // With no photo, clicking the avatar goes straight to the chooser.
        click(edit, R.id.iv_avatar);
        pickAndCrop(edit, png(300, 100));
        waitUntil(() -> server.images.containsKey("1"));
        // A 300 by 100 pick is expected on the server as 200 by 100 after cropping, with the same
        // size kept locally.
        assertEquals("200x100", size(server.images.get("1")));
        waitForSize(kept(), "200x100");
    }

    @Test
    public void avatarWithPhotoOpensEditPhotoToChangeOrDelete() throws Exception {
        server.images.put("1", Files.readAllBytes(png(40, 40).toPath()));
        UserEditProfileActivity edit = openEdit();
        // The server photo is kept locally first; with a photo present, the avatar click opens
        // EditPhotoActivity instead of the chooser.
        waitForSize(kept(), "40x40");

        click(edit, R.id.iv_avatar);
        IntentForResult photo = shadowOf(edit).getNextStartedActivityForResult();
        EditPhotoActivity screen = Robolectric.buildActivity(EditPhotoActivity.class, photo.intent).setup().get();
        // Change runs the same pick and crop inside EditPhotoActivity. The edit screen receives
        // its result and uploads it, replacing the 40 by 40 image.
        click(screen, R.id.tv_change);
        pickAndCrop(screen, png(300, 100));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(edit).receiveResult(photo.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitUntil(() -> "200x100".equals(size(server.images.get("1"))));
        waitForSize(kept(), "200x100");

        click(edit, R.id.iv_avatar);
        photo = shadowOf(edit).getNextStartedActivityForResult();
        screen = Robolectric.buildActivity(EditPhotoActivity.class, photo.intent).setup().get();
        // Delete finishes with result code 600 and removes the kept file, leaving the photo
        // directory empty.
        click(screen, R.id.tv_delete);
        assertEquals(600, shadowOf(screen).getResultCode());
        assertEquals(0, photoDir().listFiles().length);
    }

    @Test
    public void viewUserShowsAnotherUsersDetailsById() throws Exception {
        // Extra fields on user 2 give every row of the view screen a value.
        server.users.get("2").put("city", "Astana").put("mobile", "+7 700 222 3344")
                .put("workplace", "School").put("url_facebook", "facebook.com/bob").put("url_insta", "instagram.com/bob");
        login("anna@example.com", "secret1");
        // The screen takes the user to show from the "id" extra, while user 1 is logged in.
        ViewUserActivity view = Robolectric.buildActivity(ViewUserActivity.class,
                new Intent(app, ViewUserActivity.class).putExtra("id", "2")).setup().get();
        waitForText(view, R.id.tv_email, "bob@example.com");
        // The city is shown with the country appended.
        assertEquals("Astana, Kazakhstan", text(view, R.id.tv_address));
        assertEquals("+7 700 222 3344", text(view, R.id.tv_tel));
        assertEquals("School", text(view, R.id.tv_job));
        assertEquals("facebook.com/bob", text(view, R.id.tv_facebook));
        assertEquals("instagram.com/bob", text(view, R.id.tv_insta));
    }

    private UserOwnerProfileActivity profile(MainActivity main) {
        click(main, R.id.iv_profile);
        return next(UserOwnerProfileActivity.class);
    }

    private UserEditProfileActivity openEdit() {
        UserOwnerProfileActivity profile = profile(login("anna@example.com", "secret1"));
        // Waits until the profile has loaded before clicking edit, then builds the edit screen
        // from the intent the profile started.
        waitForText(profile, R.id.tv_user_name, "Anna, " + AGE);
        click(profile, R.id.iv_edit);
        return Robolectric.buildActivity(UserEditProfileActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Answers the chooser the activity started with a PNG file, then runs the cropper it starts. */
    private void pickAndCrop(Activity activity, File png) {
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser wraps the GET_CONTENT request in its EXTRA_INTENT.
        Intent content = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The cropper is only created; its result code and intent are then passed back to the
        // activity as the crop result.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private File png(int width, int height) throws Exception {
        // A black PNG in the app's cache directory, passed to the app by file URI.
        File file = File.createTempFile("pick", ".png", app.getCacheDir());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Gives the decoded size as width x height; bytes ImageIO can't read give null and then a
     * NullPointerException.
     */
    private static String size(byte[] image) throws Exception {
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
        return decoded.getWidth() + "x" + decoded.getHeight();
    }

    private void waitForSize(File file, String size) {
        // exists is checked first, so the file is not read before it has been written.
        waitUntil(() -> file.exists() && size.equals(size(Files.readAllBytes(file.toPath()))));
    }

    private File photoDir() {
        return app.getDir("photo", Context.MODE_PRIVATE);
    }

    private File kept() {
        return new File(photoDir(), "image.png");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
