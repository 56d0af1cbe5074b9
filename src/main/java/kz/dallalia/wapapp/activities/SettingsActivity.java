/*
 * Shows the settings screen for the signed-in account, which is either a user or a place depending
 * on the boolean preference user. On creation it fills the header from values cached in default
 * shared preferences. When no name is cached yet, it posts a user or place info request instead;
 * the response handler writes the server fields into those preferences and then reuses the same
 * from-memory methods to fill the views. The avatar is loaded into ivAvatar on every start and
 * again after fresh info arrives. The other click handlers open screens, web pages, the store
 * listing or a dialog.
 */
package kz.dallalia.wapapp.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import kz.dallalia.wapapp.utils.LocationListenerService;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.lt_search_settings)
    LinearLayout ltSearchSettings;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_coma)
    TextView tvComa;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    /**
     * Default preferences; onCreate must assign this before any other method here reads it.
     */
    private SharedPreferences shared;
    /**
     * Reassigned to a fresh editor by each response handler; it carries nothing from one response
     * to the next.
     */
    private SharedPreferences.Editor editor;

    /**
     * Picasso targets whose download is still pending; each target removes itself when loading
     * ends.
     */
    private final List<Target> targets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // Preferences must be loaded before the branches below, since both the visibility rule and
        // the fetch-or-cache choice read them.
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Age, job and the comma between them are shown only for a user account; a place account,
        // or a missing flag, hides all three.
        if(!shared.getBoolean("user", false)) {
            tvAge.setVisibility(View.GONE);
            tvComa.setVisibility(View.GONE);
            tvJob.setVisibility(View.GONE);
        }

        // A missing cached name is taken to mean no profile is stored yet, so the info is fetched;
        // otherwise cached values are shown without any network call. In both branches the user
        // flag picks user or place handling.
        if(shared.getString("name", null) == null) {
            if(shared.getBoolean("user", false)) {
                getUserInfo();
            }
            else {
                getPlaceInfo();
            }
        }
        else {
            if(shared.getBoolean("user", false)) {
                getUserFromMemory();
            }
            else {
                getPlaceFromMemory();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the avatar is reloaded after returning from another screen; with
        // no stored userId the id part of the query is empty.
        getAvatarImage(Constants.IMAGE_DOWNLOAD + "?l=" + shared.getString("userId", "") + "_t");
    }

    @OnClick(R.id.llt_help)
    public void openHelp() {
        String url = "http://appsite.example/en/help/";
        // The address passes through Utils.getCorrectLink, and its result, not the literal, is
        // what the browser intent opens.
        url = Utils.getCorrectLink(url);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.llt_upgrade)
    public void openUpgrade() {
        // The handler only shows an informational dialog whose single button dismisses it.
        new AlertDialog.Builder(this)
                .setTitle("WAP?+")
                .setMessage("WAP?+ will be available soon, for more info, visit www.appsite.example")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.llt_business)
    public void openBusiness() {
        String url = "http://appsite.example/en/#wapbusiness";
        url = Utils.getCorrectLink(url);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void getUserInfo() {
        // Credentials come from preferences, with empty strings when none are stored. The answer
        // arrives later on the listener built in getInfoRequest, so the views stay as they are
        // until then.
        PostRequest request = getInfoRequest(Constants.USER_INFO);
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void getPlaceInfo() {
        JSONObject allInfo = new JSONObject();
        try {
            allInfo.put("place_id", shared.getString("userId", ""));
            // currentLocation is a static field read directly; if reading it throws, including a
            // NullPointerException when it is unset, the catch shows a toast and no request is
            // queued.
            allInfo.put("user_lat", LocationListenerService.currentLocation.getLatitude());
            allInfo.put("user_lng", LocationListenerService.currentLocation.getLongitude());
        } catch(Exception e) {
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        PostRequest request = getPlaceInfoRequest(Constants.PLACE_INFO);
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        // Unlike the user request, this one also sends a JSON body holding the place id and device
        // coordinates.
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void getUserFromMemory() {
        // The address is always city, comma, country; with neither stored it reads as a lone comma
        // and space.
        String address = shared.getString("city","") + ", " + shared.getString("country","");

        tvName.setText(shared.getString("name", ""));
        tvAddress.setText(address);
        tvEmail.setText(shared.getString("email", ""));
        tvTel.setText(shared.getString("mobile", ""));
        tvJob.setText(shared.getString("workplace", ""));
        // A birthdate that is empty or the text null leaves tvAge unchanged; the null text can be
        // stored because the user response handler copies birthdate with getString and no isNull
        // check.
        if(!TextUtils.isEmpty(shared.getString("birthdate", "")) && !shared.getString("birthdate", "").equalsIgnoreCase("null")) {
            tvAge.setText(parseDate(shared.getString("birthdate", "")));
        }
    }

    private void getPlaceFromMemory() {
        String address = shared.getString("city","") + ", " + shared.getString("country","");

        // Same as getUserFromMemory minus job and age, which onCreate hides for places.
        tvName.setText(shared.getString("name", ""));
        tvAddress.setText(address);
        tvEmail.setText(shared.getString("email", ""));
        tvTel.setText(shared.getString("mobile", ""));
    }

    private void getAvatarFromServer() {
        downloadImage(Constants.IMAGE_DOWNLOAD + "?l=" + shared.getString("userId", ""), "image.png", "photo");
    }

    /**
     * Writes the bitmap as PNG into an app-private directory named by path, which getDir creates
     * if absent, replacing any file of the same name. A FileNotFoundException is only logged, so a
     * failed save gives the caller no signal.
     */
    private void saveBitmapLocally(String filename, String path, Bitmap bmp) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(path, Context.MODE_PRIVATE);
        File imagePath = new File(directory, filename);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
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
     * Loads url through Picasso into an anonymous target that saves the bitmap under fileName in
     * the directory named by path.
     */
    private void downloadImage(String url, final String fileName, final String path) {
        Target saveTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                saveBitmapLocally(fileName, path, bitmap);
                // Removing itself from targets releases the strong reference once loading ends, on
                // success here and on failure below.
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
        // Keep a strong reference so Picasso's weakly held target is not collected before loading
        targets.add(saveTarget);

        Picasso.with(getApplicationContext()).load(url).into(saveTarget);
    }

    private void getAvatarImage(String url) {
        // Loaded with the activity as context; a failed load shows ic_no_photo in ivAvatar.
        Picasso.with(this)
                .load(url)
                .error(R.drawable.ic_no_photo)
                .into(ivAvatar);
    }

    @OnClick(R.id.lt_search_settings)
    public void openSearchSettings() {
        Intent intent = new Intent(this, SearchSettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.lt_app_settings)
    public void openAppSettings() {
        Intent intent = new Intent(this, AppSettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.llt_rateus)
    public void openMarket() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=kz.dallalia.wapapp"));
        startActivity(intent);
    }

    @OnClick(R.id.rlt_profile)
    public void openOwnerProfile() {
        Intent intent;
        // The user flag decides which owner profile screen opens; a missing flag counts as a
        // place.
        if(shared.getBoolean("user", false)) {
            intent = new Intent(this, UserOwnerProfileActivity.class);

        }
        else {
            intent = new Intent(this, PlaceOwnerProfileActivity.class);
        }
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void goBack() {
        // Delegates to the superclass back handling, bypassing any onBackPressed override in this
        // class.
        super.onBackPressed();
    }

    /**
     * Computes whole years from the given date to today, with _month zero-based as in Calendar. It
     * takes the year difference and subtracts one when this year's birthday has not come yet,
     * judged by month and then by day. Example: a year difference of 30 with birth month index 7
     * and current month index 3 gives 29; the same month with birth day 20 and today 12 also gives
     * 29. A date after today makes the result negative and throws IllegalArgumentException.
     */
    public int getAge (int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        // Today's fields are read before cal is reused for the birth date, because set overwrites
        // them.
        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if(a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    /**
     * Returns the age as text for a date made of a two-digit day, a two-digit month and a
     * four-digit year, each pair split by any single character; returns an empty string when
     * nothing matches or getAge rejects the date.
     */
    private String parseDate(String date) {
        String age = "";
        String pattern = "^(\\d{2}).(\\d{2}).(\\d{4})$";

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(date);
        if (m.find()) {
            System.out.println(m.group());
            // Calendar months are zero-based
            try {
                // The groups are day, month and year, so they are passed to getAge in reverse
                // order.
                int agez = getAge(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(1)));
                age = String.valueOf(agez);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return age;
    }

    /**
     * Builds the user info POST whose success handler copies the profile into preferences and
     * refreshes the screen from them. Optional fields go through isNull, so a JSON null becomes an
     * empty string. id, name, city, country and birthdate are required: a missing one throws
     * JSONException before apply, so nothing is saved and the screen stays unfilled.
     */
    private PostRequest getInfoRequest(final String url) {
        return new PostRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    editor = shared.edit();
                    editor.putString("userId", jsonObject.getString("id"));
                    editor.putString("name", jsonObject.getString("name"));
                    editor.putString("email", jsonObject.isNull("email") ? "" : jsonObject.getString("email"));
                    editor.putString("mobile", jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile"));
                    editor.putString("city", jsonObject.getString("city"));
                    editor.putString("country", jsonObject.getString("country"));
                    editor.putString("workplace", jsonObject.isNull("workplace") ? "" : jsonObject.getString("workplace"));
                    editor.putString("birthdate", jsonObject.getString("birthdate"));
                    editor.putString("url_facebook", jsonObject.isNull("url_facebook") ? "" : jsonObject.getString("url_facebook"));
                    editor.putString("url_insta", jsonObject.isNull("url_insta") ? "" : jsonObject.getString("url_insta"));
                    editor.apply();

                    // Filling from preferences right after apply works because apply updates the
                    // in-memory values at once and writes to disk later.
                    getUserFromMemory();

                    // userId is read again from preferences, which now hold the id from this
                    // response.
                    getAvatarImage(Constants.IMAGE_DOWNLOAD + "?l=" + shared.getString("userId", "") + "_t");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error only shows a toast, leaving the screen with its
                // current, possibly empty, values.
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if(error.getMessage() != null) {
                    Log.e("registration", error.getMessage());
                }
            }
        });
    }

    /**
     * The place counterpart reads every field as required, so any missing key, including any of
     * the fourteen opening-hours keys, aborts the whole save through JSONException.
     */
    private PostRequest getPlaceInfoRequest(final String url) {
        return new PostRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // working_hours and place_categories arrive as strings holding JSON, so each
                    // is parsed a second time.
                    JSONObject hours = new JSONObject(jsonObject.getString("working_hours"));

                    JSONArray categoriesArray = new JSONArray(jsonObject.getString("place_categories"));
                    String categories = "";
                    String categoryIds = "";
                    // Joins display names with comma and space and ids with a bare comma. Example:
                    // ids 3 and 7 give categoryIds 3,7 and categories made of the two names from
                    // Utils.categoryName joined by a comma and space; an empty array leaves both
                    // strings empty.
                    for (int j = 0; j < categoriesArray.length(); j++) {
                        if (j != 0) {
                            categories += ", ";
                            categoryIds += ",";
                        }

                        categories += Utils.categoryName(categoriesArray.getString(j));
                        categoryIds += categoriesArray.getString(j);
                    }

                    editor = shared.edit();
                    editor.putString("userId", jsonObject.getString("id"));
                    editor.putString("name", jsonObject.getString("place_name"));
                    editor.putString("categories", categories);
                    editor.putString("categoryIds", categoryIds);
                    // Stored in lowercase, whatever case the server sends.
                    editor.putString("colour", jsonObject.getString("colour").toLowerCase());
                    editor.putString("email", jsonObject.getString("email"));
                    editor.putString("mobile", jsonObject.getString("mobile"));
                    editor.putString("city", jsonObject.getString("city"));
                    editor.putString("address", jsonObject.getString("address"));
                    editor.putString("info", jsonObject.getString("info"));
                    editor.putString("loc_lat", jsonObject.getString("loc_lat"));
                    editor.putString("loc_lng", jsonObject.getString("loc_lng"));
                    editor.putString("payment", jsonObject.getString("payment"));
                    editor.putString("country", jsonObject.getString("country"));
                    editor.putString("tags", jsonObject.getString("tags"));
                    editor.putString("url_facebook", jsonObject.getString("url_facebook"));
                    editor.putString("url_insta", jsonObject.getString("url_insta"));
                    // Opening and closing times are stored per day under keys 1 to 7, each
                    // followed by _open or _close.
                    editor.putString("1_open", hours.getString("1_open"));
                    editor.putString("1_close", hours.getString("1_close"));
                    editor.putString("2_open", hours.getString("2_open"));
                    editor.putString("2_close", hours.getString("2_close"));
                    editor.putString("3_open", hours.getString("3_open"));
                    editor.putString("3_close", hours.getString("3_close"));
                    editor.putString("4_open", hours.getString("4_open"));
                    editor.putString("4_close", hours.getString("4_close"));
                    editor.putString("5_open", hours.getString("5_open"));
                    editor.putString("5_close", hours.getString("5_close"));
                    editor.putString("6_open", hours.getString("6_open"));
                    editor.putString("6_close", hours.getString("6_close"));
                    editor.putString("7_open", hours.getString("7_open"));
                    editor.putString("7_close", hours.getString("7_close"));
                    editor.apply();

                    // Refreshes the views only after all place fields are applied, since
                    // getPlaceFromMemory reads them back from preferences.
                    getPlaceFromMemory();

                    getAvatarImage(Constants.IMAGE_DOWNLOAD + "?l=" + shared.getString("userId", "") + "_t");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if(error.getMessage() != null) {
                    Log.e("registration", error.getMessage());
                }
            }
        });
    }
}
