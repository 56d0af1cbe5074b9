/*
 * Shows the signed-in user's own profile and caches it in default SharedPreferences, with the
 * avatar cached as a file in app-private storage. On first launch, when no "big_avatar" flag
 * exists, getInfo downloads the avatar and posts an authenticated info request. The response
 * handler writes every field to preferences and then getFromMemory fills the views from them.
 * Later launches, and returns from the edit screen with RESULT_OK, read preferences only. onStart
 * redraws the avatar from the "photo" directory each time the screen becomes visible.
 */
package kz.dallalia.wapapp.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile activity
 */
public class UserOwnerProfileActivity extends BaseActivity {
    /**
     * Created inside the response handler and reused only there. shared must be set in onCreate
     * before any method that reads it runs.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences shared;
    /**
     * Request code that pairs the startActivityForResult call in editInfo with the check in
     * onActivityResult.
     */
    private final int EDIT_INFO_CODE = 100;
    // Keeps strong references to Picasso targets until loading finishes
    private final List<Target> targets = new ArrayList<>();

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvName;
    @BindView(R.id.tv_user_gender)
    TextView tvUserGender;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_facebook)
    TextView tvFacebook;
    @BindView(R.id.tv_insta)
    TextView tvInsta;

    @BindView(R.id.llt_address)
    LinearLayout lltAddress;
    @BindView(R.id.llt_tel)
    LinearLayout lltTel;
    @BindView(R.id.llt_email)
    LinearLayout lltEmail;
    @BindView(R.id.llt_job)
    LinearLayout lltJob;
    @BindView(R.id.llt_fb)
    LinearLayout lltFb;
    @BindView(R.id.llt_insta)
    LinearLayout lltInsta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_owner_profile);
        ButterKnife.bind(this);

        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // "big_avatar" is written only by the response handler, so its presence means a full
        // profile has been stored before. Without it, every stored field would read as empty.
        if (shared.getString("big_avatar", null) == null) {
            //getting info
            getInfo();
        } else {
            //getting info from memory
            getFromMemory();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so a cached avatar appears at once. On the first launch the
        // directory is still empty at this point, and the download callback calls this again once
        // the file is saved.
        setAvatarImgFromMemory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the edit screen being cancelled, leaves the views as they are.
        if (requestCode == EDIT_INFO_CODE && resultCode == RESULT_OK ) {
            getFromMemory();
        }
    }

    /**
     * Fills every view from preferences. Each optional row is shown only when its stored value is
     * non-empty, so a missing email, phone, workplace, Facebook or Instagram value hides the whole
     * LinearLayout row instead of leaving an empty line.
     */
    private void getFromMemory() {
        // With city "Almaty" and country unset this yields "Almaty, ". The separator is always
        // added.
        String address = shared.getString("city", "") + ", " + shared.getString("country", "");
        String nameAndAge;
        // The literal text "null" is rejected as well as an empty value, because the response
        // handler stores birthdate with getString and no isNull check.
        if (!TextUtils.isEmpty(shared.getString("birthdate", "")) && !shared.getString("birthdate", "").equalsIgnoreCase("null")) {
            // For name "Aida" and an age of 33 the view shows "Aida, 33". If parseDate returns "",
            // it shows "Aida, ".
            nameAndAge = shared.getString("name", "") + ", " + parseDate(shared.getString("birthdate", ""));
        } else {
            nameAndAge = shared.getString("name", "");
        }

        tvAddress.setText(address);
        tvName.setText(nameAndAge);
        tvUserGender.setText(shared.getString("gender", ""));

        if (!TextUtils.isEmpty(shared.getString("email", ""))) {
            tvEmail.setText(shared.getString("email", ""));
            lltEmail.setVisibility(View.VISIBLE);
        } else {
            lltEmail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shared.getString("mobile", ""))) {
            tvTel.setText(shared.getString("mobile", ""));
            lltTel.setVisibility(View.VISIBLE);
        } else {
            lltTel.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shared.getString("workplace", ""))) {
            tvJob.setText(shared.getString("workplace", ""));
            lltJob.setVisibility(View.VISIBLE);
        } else {
            lltJob.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shared.getString("url_facebook", ""))) {
            tvFacebook.setText(shared.getString("url_facebook", ""));
            lltFb.setVisibility(View.VISIBLE);
        } else {
            lltFb.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(shared.getString("url_insta", ""))) {
            tvInsta.setText(shared.getString("url_insta", ""));
            lltInsta.setVisibility(View.VISIBLE);
        } else {
            lltInsta.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_back)
    public void goBack() {
        super.onBackPressed();
    }

    @OnClick(R.id.iv_plus)
    public void openOptions() {
    }

    @OnClick(R.id.iv_edit)
    public void editInfo() {
        // Started for a result so that onActivityResult can reload the profile from preferences
        // when the edit screen finishes with RESULT_OK.
        Intent editInfo = new Intent(UserOwnerProfileActivity.this, UserEditProfileActivity.class);
        startActivityForResult(editInfo, EDIT_INFO_CODE);
    }

    /**
     * Fetches url with Picasso into a Target that saves the bitmap under path/fileName and then
     * redraws the avatar. The Target is added to targets before loading starts and removed in both
     * the success and failure callbacks.
     */
    private void downloadImage(String url, final String fileName, final String path) {
        Target saveTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                saveBitmapLocally(fileName, path, bitmap);
                setAvatarImgFromMemory();
                targets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        targets.add(saveTarget);
        Picasso.with(getApplicationContext()).load(url).into(saveTarget);
    }

    /**
     * Writes bmp as PNG into the app-private directory named by path, replacing any file of the
     * same name. Open and close failures are only printed, so the caller cannot tell whether the
     * save succeeded.
     */
    private void saveBitmapLocally(String filename, String path, Bitmap bmp) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // getDir creates the directory if needed and returns it. Context.getDir places it under
        // the app's data directory with an "app_" prefix, for example app_photo.
        File directory = cw.getDir(path, Context.MODE_PRIVATE);

        File imagePath = new File(directory, filename);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // The quality value 100 is ignored for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cached avatar from the "photo" directory into ivAvatar, falling back to a built-in
     * placeholder drawable when the directory has no entries. Each non-directory file is loaded
     * into the same ImageView in turn.
     */
    private void setAvatarImgFromMemory() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        File parentDir = cw.getDir("photo", Context.MODE_PRIVATE);
        File[] files = parentDir.listFiles();

        if (files.length > 0) {
            for (final File file : files)
                if (!file.isDirectory()) {

                    // NO_CACHE makes Picasso read the file again instead of using a memory-cached
                    // copy, so an image.png rewritten under the same name shows its new content.
                    Picasso.with(getApplicationContext())
                            .load(file)
                            .fit()
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(ivAvatar);
                }
            } else {
            ivAvatar.setImageResource(R.drawable.ic_no_photo_big);
        }

    }

    // getting image from api
    private void getAvatarFromServer() {
        // The query uses the userId currently in preferences. On first launch that value is
        // whatever was stored earlier, because getInfo starts this download before its own request
        // stores a new userId.
        String url = Constants.IMAGE_DOWNLOAD + "?l=" + shared.getString("userId", "");
        downloadImage(url, "image.png", "photo");
    }

    private void getInfo() {
        getAvatarFromServer();

        PostRequest getInfoRequest = getInfoRequest(Constants.USER_INFO);
        // Credentials come from the stored "email_login" and "pass" entries, which are separate
        // from the "email" field shown on the profile.
        getInfoRequest.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(getInfoRequest);
    }

    /**
     * Returns full years between the given date and today, with _month zero-based as in Calendar.
     * It takes the difference of the years, then subtracts one if this year's birthday has not yet
     * come. It throws IllegalArgumentException for a date in the future.
     */
    public int getAge(int _year, int _month, int _day) {
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // The current year, month and day are read into y, m and d before cal is reused to hold
        // the birth date.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        // Example for today, 10 March 2024 (m = 2), and a birth date of 15 June 1990 (month 5): a
        // starts at 34, and since 2 < 5 it drops to 33.
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if (a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    /**
     * Turns a birthdate string of the form DD.MM.YYYY into an age string such as "33". It returns
     * "" when the text does not match or the date lies in the future.
     */
    private String parseDate(String birthdate) {
        String result;

        // Unescaped dots match any single character, so "15/06/1990" matches as well as
        // "15.06.1990". The anchors reject any surrounding text.
        String patternStr = "^(\\d{2}).(\\d{2}).(\\d{4})$";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(birthdate);
        if (matcher.find()) {
            System.out.println(matcher.group());
            // Calendar months are zero-based
            try {
                // Groups are reordered into year, month and day for getAge, for example
                // "15.06.1990" gives getAge(1990, 5, 15).
                int temp = getAge(Integer.parseInt(matcher.group(3)),
                        Integer.parseInt(matcher.group(2)) - 1, Integer.parseInt(matcher.group(1)));
                result = String.valueOf(temp);
            } catch (IllegalArgumentException e) {
                result = "";
            }

        } else {
            result = "";
        }
        return result;
    }

    /**
     * Builds a POST to url whose success handler copies the profile JSON into preferences and
     * refreshes the views. The error handler only shows a toast and logs the message.
     */
    private PostRequest getInfoRequest(String url) {
        return new PostRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);

                            JSONObject jsonObject = new JSONObject(response);
                            editor = shared.edit();

                            // Sets the flag that onCreate checks, so later launches read from
                            // preferences instead of the network. It is written in the same apply
                            // batch as the fields.
                            editor.putString("big_avatar", "set");
                            editor.putString("userId", jsonObject.getString("id"));
                            editor.putString("name", jsonObject.getString("name"));
                            // Optional fields are stored as "" when the JSON value is null, which
                            // is what makes getFromMemory hide their rows. A missing key throws
                            // JSONException and aborts the whole update before apply.
                            editor.putString("email", jsonObject.isNull("email") ? "" : jsonObject.getString("email"));
                            editor.putString("mobile", jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile"));
                            editor.putString("city", jsonObject.getString("city"));
                            editor.putString("country", jsonObject.getString("country"));
                            editor.putString("workplace", jsonObject.isNull("workplace") ? "" : jsonObject.getString("workplace"));
                            // Stored without an isNull check, so a JSON null is saved as the text
                            // "null", which getFromMemory filters out.
                            editor.putString("birthdate", jsonObject.getString("birthdate"));
                            editor.putString("url_facebook", jsonObject.isNull("url_facebook") ? "" : jsonObject.getString("url_facebook"));
                            editor.putString("url_insta", jsonObject.isNull("url_insta") ? "" : jsonObject.getString("url_insta"));
                            editor.putString("gender", jsonObject.getString("gender"));
                            editor.apply();

                            // Reads back the values just applied. apply updates the in-memory
                            // preferences at once, so the views see the new values even before the
                            // disk write finishes.
                            getFromMemory();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("registration", error.getMessage());
            }
        }
        );
    }
}
