/*
 * Shows one place's profile. onCreate binds the layout, reads the gender preference and place id
 * from preferences and the intent, then posts a place-info request. Its response fills the header,
 * crowd estimate, gender ratio, contacts, links, categories, photo and weekly hours, and hides
 * every contact or link row whose value is empty. Click handlers open the shown links, phone
 * numbers, email and map location, or post favourite, check-in, rating and people-count requests;
 * each request carries the stored login credentials and a JSON body and goes through the shared
 * Volley queue. The place-info response also sets placeLat, placeLng and isFavourite, so openMap
 * and doFavor do nothing until it has arrived.
 */
package kz.dallalia.wapapp.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.LocationListenerService;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is package-private so the binder can assign it; none may be touched before
 * ButterKnife.bind runs in onCreate.
 */
public class PlaceProfileActivity extends BaseActivity {

    /**
     * Default preferences: the "user" flag, "set_gender", and the "email_login" and "pass" values
     * sent with every request.
     */
    private SharedPreferences shared;
    /**
     * Null until the place-info response arrives, then the server's string; doFavor treats null as
     * not loaded. After a successful favourite response it becomes "1" if it was "0", and "0" for
     * any other value.
     */
    private String isFavourite;
    /**
     * Read from "set_gender", defaulting to true; true shows the girls' share in pink, false the
     * boys' share in blue.
     */
    private boolean boysOrGirls;

    @BindView(R.id.sliding_panel)
    SlidingPaneLayout slidingPanel;

    @BindView(R.id.iv_people_num)
    ImageView ivPeopleNum;

    /**
     * From the intent extra "id"; sent as place_id in every request this screen makes.
     */
    private String placeId;
    /**
     * Kept as the strings from the response and null until then; openMap returns early while
     * either one is null.
     */
    private String placeLat;
    private String placeLng;

    @BindView(R.id.tv_header) TextView tvHeader;
    @BindView(R.id.tv_people) TextView tvPeople;
    @BindView(R.id.tv_ratio) TextView tvRatio;
    @BindView(R.id.tv_rating) TextView tvRating;
    @BindView(R.id.tv_distance) TextView tvDistance;
    @BindView(R.id.tv_categories) TextView tvCategories;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_tel) TextView tvTel;
    @BindView(R.id.tv_tel2) TextView tvTel2;
    @BindView(R.id.tv_email) TextView tvEmail;
    @BindView(R.id.tv_payment) TextView tvPayment;
    @BindView(R.id.tv_facebook) TextView tvFacebook;
    @BindView(R.id.tv_insta) TextView tvInsta;
    @BindView(R.id.tv_tripadvisor) TextView tvTripadvisor;
    @BindView(R.id.tv_twitter) TextView tvTwitter;
    @BindView(R.id.tv_vk) TextView tvVk;
    @BindView(R.id.tv_pinterest) TextView tvPinterest;
    @BindView(R.id.tv_website) TextView tvWebsite;
    @BindView(R.id.tv_note) TextView tvNote;
    @BindView(R.id.tv_place_name) TextView tvPlaceName;
    @BindView(R.id.iv_avatar) ImageView ivAvatar;
    @BindView(R.id.tv_other_link1) TextView tvOtherLink1;
    @BindView(R.id.tv_other_link2) TextView tvOtherLink2;

    /**
     * Row containers hidden by the place-info handler when the matching response field is empty.
     */
    @BindView(R.id.llt_other_link1) LinearLayout lltOtherLink1;
    @BindView(R.id.llt_other_link2) LinearLayout lltOtherLink2;
    @BindView(R.id.llt_tel1) LinearLayout lltTel1;
    @BindView(R.id.llt_tel2) LinearLayout lltTel2;
    @BindView(R.id.llt_payment) LinearLayout lltPayment;
    @BindView(R.id.llt_facebook) LinearLayout lltFacebook;
    @BindView(R.id.llt_insta) LinearLayout lltInsta;
    @BindView(R.id.llt_tripadvisor) LinearLayout lltTripadvisor;
    @BindView(R.id.llt_pinterest) LinearLayout lltPinterest;
    @BindView(R.id.llt_twitter) LinearLayout lltTwitter;
    @BindView(R.id.llt_vk) LinearLayout lltVk;
    @BindView(R.id.llt_website) LinearLayout lltWebsite;

    /**
     * Weekday hour views, filled from working_hours keys 1 to 7 in the order Monday to Sunday.
     */
    @BindView(R.id.tv_from_mon) TextView tvFromMon;
    @BindView(R.id.tv_to_mon) TextView tvToMon;
    @BindView(R.id.tv_from_tue) TextView tvFromTue;
    @BindView(R.id.tv_to_tue) TextView tvToTue;
    @BindView(R.id.tv_from_wed) TextView tvFromWed;
    @BindView(R.id.tv_to_wed) TextView tvToWed;
    @BindView(R.id.tv_from_thu) TextView tvFromThu;
    @BindView(R.id.tv_to_thu) TextView tvToThu;
    @BindView(R.id.tv_from_fri) TextView tvFromFri;
    @BindView(R.id.tv_to_fri) TextView tvToFri;
    @BindView(R.id.tv_from_sat) TextView tvFromSat;
    @BindView(R.id.tv_to_sat) TextView tvToSat;
    @BindView(R.id.tv_from_sun) TextView tvFromSun;
    @BindView(R.id.tv_to_sun) TextView tvToSun;

    /**
     * Order matters: the layout is bound before any field is used, and shared is read before
     * getPlaceInfo, which needs it for credentials.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_profile);
        // Must follow setContentView so the views exist; before this every @BindView field is
        // null.
        ButterKnife.bind(this);

        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read once here; a change to the preference while this screen is open is not picked up.
        boysOrGirls = shared.getBoolean("set_gender", true);
        placeId = getIntent().getStringExtra("id");

        // The request is asynchronous, so the views stay empty until placeInfoRequest's listener
        // runs.
        getPlaceInfo();
        // Opened with "push" set, the screen starts a check-in request and shows the rating dialog
        // at once, alongside the info request.
        if (getIntent().getBooleanExtra("push", false)) {
            cameFromPush();
        }
        // Accounts without the "user" flag cannot ask for the people count, so its icon is removed
        // from the layout.
        if (!shared.getBoolean("user", false)) {
            ivPeopleNum.setVisibility(View.GONE);
        }
    }

    /**
     * Check-in is queued first, then the rating dialog is shown; doCheckin still refuses accounts
     * without the "user" flag with a toast.
     */
    private void cameFromPush() {
        doCheckin();
        ratePlace();
    }

    /**
     * Returns the same way the parent class's back handling does.
     */
    @OnClick(R.id.iv_back)
    public void goBack() {
        super.onBackPressed();
    }

    /**
     * The link comes from the text view rather than a stored field, so whatever the response last
     * wrote there is opened after Utils.getCorrectLink rewrites it. The other link handlers below
     * repeat these steps for their own views.
     */
    @OnClick(R.id.tv_facebook)
    public void openFacebook() {
        String url = tvFacebook.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the tvInsta text.
     */
    @OnClick(R.id.tv_insta)
    public void openInsta() {
        String url = tvInsta.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the tvTripadvisor text.
     */
    @OnClick(R.id.tv_tripadvisor)
    public void openTrip() {
        String url = tvTripadvisor.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the tvPinterest text.
     */
    @OnClick(R.id.tv_pinterest)
    public void openPinterest() {
        String url = tvPinterest.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the tvVk text.
     */
    @OnClick(R.id.tv_vk)
    public void openVk() {
        String url = tvVk.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the tvTwitter text.
     */
    @OnClick(R.id.tv_twitter)
    public void openTwitter() {
        String url = tvTwitter.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the tvWebsite text.
     */
    @OnClick(R.id.tv_website)
    public void openWeb() {
        String url = tvWebsite.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the first extra link text.
     */
    @OnClick(R.id.tv_other_link1)
    public void openOther1() {
        String url = tvOtherLink1.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same steps as openFacebook, using the second extra link text.
     */
    @OnClick(R.id.tv_other_link2)
    public void openOther2() {
        String url = tvOtherLink2.getText().toString();
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Builds an ACTION_SEND intent with the shown address as the only entry in EXTRA_EMAIL, plus a
     * fixed subject and text. The chooser lets the user pick which app sends it.
     */
    @OnClick(R.id.tv_email)
    public void openEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{tvEmail.getText().toString()});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. trim
     * drops surrounding whitespace from the shown text before it is added after "tel:".
     */
    @OnClick(R.id.tv_tel)
    public void openTel() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + tvTel.getText().toString().trim()));
        startActivity(callIntent);
    }

    /**
     * Same as openTel, for the second number shown in tvTel2.
     */
    @OnClick(R.id.tv_tel2)
    public void openTel2() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + tvTel2.getText().toString().trim()));
        startActivity(callIntent);
    }

    /**
     * Returns silently until the info response has set both coordinates. With lat "43.2" and lng
     * "76.9" the URI is "geo:43.2,76.9", which any installed map app can open.
     */
    @OnClick(R.id.tv_address)
    public void openMap() {
        if (placeLat == null || placeLng == null) {
            return;
        }
        String uri = String.format(Locale.ENGLISH, "geo:%s,%s", placeLat, placeLng);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(uri));
        startActivity(intent);
    }

    /**
     * Flips the sliding pane's state: an open pane is closed and a closed one is opened.
     */
    @OnClick(R.id.toggle_slide_panel)
    public void togglePanel() {
        if (slidingPanel.isOpen())
            slidingPanel.closePane();
        else
            slidingPanel.openPane();
    }

    /**
     * The body holds place_id plus the user's current latitude and longitude taken from
     * LocationListenerService.currentLocation. If building it throws anything, including a
     * NullPointerException when no location is stored, an "Incorrect data" toast is shown and no
     * request is sent.
     */
    private void getPlaceInfo() {
        final JSONObject allInfo = new JSONObject();
        try {
            allInfo.put("place_id", placeId);
            allInfo.put("user_lat", LocationListenerService.currentLocation.getLatitude());
            allInfo.put("user_lng", LocationListenerService.currentLocation.getLongitude());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        PostRequest request = placeInfoRequest(Constants.PLACE_INFO);
        // Missing preferences fall back to empty strings; the request is still sent.
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        request.setData(allInfo.toString());
        // Queued on the shared Volley queue; the result arrives later on placeInfoRequest's
        // listeners.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Ignored until the info response has set isFavourite, because the response handler reads it
     * to report an add or a removal. The body carries only place_id.
     */
    @OnClick(R.id.iv_favor)
    public void doFavor() {
        if (isFavourite == null) {
            return;
        }
        final JSONObject allInfo = new JSONObject();
        try {
            allInfo.put("place_id", placeId);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        PostRequest request = favorActionsRequest(Constants.FAVOUR);
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Accounts without the "user" flag get a toast and no request. Otherwise the user's current
     * position is sent with place_id; a failure to read it is caught and shown as "Incorrect
     * data".
     */
    @OnClick(R.id.iv_checkin)
    public void doCheckin() {
        if (!shared.getBoolean("user", false)) {
            Toast.makeText(getApplicationContext(), "Place user can not checkin", Toast.LENGTH_LONG).show();
        } else {
            final JSONObject allInfo = new JSONObject();
            try {
                allInfo.put("place_id", placeId);
                allInfo.put("user_lat", LocationListenerService.currentLocation.getLatitude());
                allInfo.put("user_lng", LocationListenerService.currentLocation.getLongitude());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }

            PostRequest request = checkinActionsRequest(Constants.CHECKIN);
            request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
            request.setData(allInfo.toString());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }

    /**
     * Builds a title-less dialog from dialog_rate with six rating bars; nothing is sent until its
     * rate button is tapped.
     */
    @OnClick(R.id.iv_rate)
    public void ratePlace() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        TextView dialogButton = (TextView) dialog.findViewById(R.id.tv_rate);

        final SimpleRatingBar srbAtmosphere = (SimpleRatingBar) dialog.findViewById(R.id.srb_atmosphere);
        final SimpleRatingBar srbDrink = (SimpleRatingBar) dialog.findViewById(R.id.srb_drink);
        final SimpleRatingBar srbFood = (SimpleRatingBar) dialog.findViewById(R.id.srb_food);
        final SimpleRatingBar srbMusic = (SimpleRatingBar) dialog.findViewById(R.id.srb_music);
        final SimpleRatingBar srbPrice = (SimpleRatingBar) dialog.findViewById(R.id.srb_price);
        final SimpleRatingBar srbService = (SimpleRatingBar) dialog.findViewById(R.id.srb_service);

        // Tapping the button posts all six ratings. If building the body fails the method returns
        // before dismiss, so the dialog stays open.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject allInfo = new JSONObject();
                try {
                    allInfo.put("place_id", placeId);
                    // Each rating is cast to int, which truncates: a bar at 3.5 sends 3.
                    allInfo.put("rate_atmos", (int) srbAtmosphere.getRating());
                    allInfo.put("rate_music", (int) srbMusic.getRating());
                    allInfo.put("rate_food", (int) srbFood.getRating());
                    allInfo.put("rate_drink", (int) srbDrink.getRating());
                    allInfo.put("rate_service", (int) srbService.getRating());
                    allInfo.put("rate_price", (int) srbPrice.getRating());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }

                PostRequest request = rateActionsRequest(Constants.RATE_PLACE);
                request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
                request.setData(allInfo.toString());
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
                // Dismissed only after the request is queued; the response itself produces no
                // feedback here.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Tap handler for the people-count icon; it only opens the confirmation dialog.
     */
    @OnClick(R.id.iv_people_num)
    public void askPeopleNum() {
        askPeopleNumDialog();
    }

    /**
     * The positive button posts place_id to HOW_MANY_PEOPLE using rateActionsRequest's listeners.
     * The negative button only closes the dialog.
     */
    public void askPeopleNumDialog() {
        new AlertDialog.Builder(this)
                .setMessage("Ask how many people at this place?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final JSONObject allInfo = new JSONObject();
                        try {
                            allInfo.put("place_id", placeId);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            return;
                        }

                        PostRequest request = rateActionsRequest(Constants.HOW_MANY_PEOPLE);
                        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
                        request.setData(allInfo.toString());
                        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns num as a whole-number share of totalCount, truncated: 7 of 20 gives 700/20 = "35%",
     * and 1 of 3 gives 100/3 = "33%". A total of 0 returns "0%" instead of dividing by zero.
     */
    private String getPercentage(int totalCount, int num) {
        if (totalCount==0)
            return "0%";
        else
            return String.valueOf((num*100) / totalCount) + "%";
    }

    /**
     * Parses the place-info JSON and fills the screen in order; a JSONException at any key stops
     * there, leaving earlier views set and later ones unchanged.
     */
    private PostRequest placeInfoRequest(String URL) {
        return new PostRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Coordinates and favourite state are stored before the views are filled, so
                    // openMap and doFavor work even if a later key is missing.
                    placeLat = jsonObject.getString("loc_lat");
                    placeLng = jsonObject.getString("loc_lng");
                    isFavourite = jsonObject.getString("is_favourite");
                    tvHeader.setText(jsonObject.getString("place_name"));
                    tvPlaceName.setText(jsonObject.getString("place_name"));

                    // The crowd is shown as a range of plus or minus 3 with the lower bound
                    // clamped at zero: 10 people gives 7 to 13, and 2 gives 0 to 5.
                    int peopleFrom;
                    if (Integer.parseInt(jsonObject.getString("number_of_people")) - 3 < 0) {
                        peopleFrom = 0;
                    } else {
                        peopleFrom = Integer.parseInt(jsonObject.getString("number_of_people")) - 3;
                    }
                    int peopleTo = Integer.parseInt(jsonObject.getString("number_of_people")) + 3;
                    tvPeople.setText(getString(R.string.people_difference, peopleFrom, peopleTo));
                    // The share is computed against number_of_people: for example 5 girls out of
                    // 20 shows "25%" in pink.
                    if (boysOrGirls) {
                        tvRatio.setText(getPercentage(Integer.parseInt(jsonObject.getString("number_of_people")), Integer.parseInt(jsonObject.getString("number_of_girls"))));
                        tvRatio.setTextColor(Utils.getColor(PlaceProfileActivity.this, R.color.colorPink));
                    } else {
                        tvRatio.setText(getPercentage(Integer.parseInt(jsonObject.getString("number_of_people")), Integer.parseInt(jsonObject.getString("number_of_boys"))));
                        tvRatio.setTextColor(Utils.getColor(PlaceProfileActivity.this, R.color.colorBlue));
                    }
                    tvRating.setText(getString(R.string.rating, jsonObject.getString("rating")));
                    // Utils.roundOneDecimals formats the distance string the server sent.
                    tvDistance.setText(Utils.roundOneDecimals(jsonObject.getString("distance")));
                    tvAddress.setText(jsonObject.getString("address"));
                    tvEmail.setText(jsonObject.getString("email"));
                    tvNote.setText(jsonObject.getString("info"));

                    // Each optional contact or link is written to its text view when non-empty;
                    // otherwise its whole row is hidden, so its click handler cannot be reached.
                    if (!TextUtils.isEmpty(jsonObject.getString("mobile")))
                        tvTel.setText(jsonObject.getString("mobile"));
                    else
                        lltTel1.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("phone")))
                        tvTel2.setText(jsonObject.getString("phone"));
                    else
                        lltTel2.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("url_facebook")))
                        tvFacebook.setText(jsonObject.getString("url_facebook"));
                    else
                        lltFacebook.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("url_insta")))
                        tvInsta.setText(jsonObject.getString("url_insta"));
                    else
                        lltInsta.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("url_tripadvisor")))
                        tvTripadvisor.setText(jsonObject.getString("url_tripadvisor"));
                    else
                        lltTripadvisor.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("url_vk")))
                        tvVk.setText(jsonObject.getString("url_vk"));
                    else
                        lltVk.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("url_website")))
                        tvWebsite.setText(jsonObject.getString("url_website"));
                    else
                        lltWebsite.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("url_twitter")))
                        tvTwitter.setText(jsonObject.getString("url_twitter"));
                    else
                        lltTwitter.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("url_pinterest")))
                        tvPinterest.setText(jsonObject.getString("url_pinterest"));
                    else
                        lltPinterest.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("payment")))
                        tvPayment.setText(jsonObject.getString("payment"));
                    else
                        lltPayment.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("otherlink_1")))
                        tvOtherLink1.setText(jsonObject.getString("otherlink_1"));
                    else
                        lltOtherLink1.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(jsonObject.getString("otherlink_2")))
                        tvOtherLink2.setText(jsonObject.getString("otherlink_2"));
                    else
                        lltOtherLink2.setVisibility(View.GONE);

                    // place_categories is a string that holds a JSON array; each entry is mapped
                    // through Utils.categoryName and joined with ", ", so two entries read "A, B"
                    // and an empty array leaves the text empty.
                    JSONArray categoriesArray = new JSONArray(jsonObject.getString("place_categories"));
                    String categories = "";
                    for (int j = 0; j < categoriesArray.length(); j++) {
                        if (j != 0)
                            categories = categories + ", ";
                        categories = categories + Utils.categoryName(categoriesArray.getString(j));
                    }
                    tvCategories.setText(categories);

                    // The photo URL is IMAGE_DOWNLOAD plus "?l=" and the place id; Picasso loads
                    // it in the background and shows ic_no_photo_big if loading fails.
                    String imageUrl = Constants.IMAGE_DOWNLOAD + "?l=" + jsonObject.getString("id");
                    Picasso.with(PlaceProfileActivity.this)
                            .load(imageUrl)
                            .error(R.drawable.ic_no_photo_big)
                            .into(ivAvatar);

                    // working_hours is also a string holding a JSON object, with keys "1_open"
                    // through "7_close"; 1 fills the Monday views and 7 the Sunday views.
                    JSONObject hours = new JSONObject(jsonObject.getString("working_hours"));
                    tvFromMon.setText(hours.getString("1_open"));
                    tvToMon.setText(hours.getString("1_close"));

                    tvFromTue.setText(hours.getString("2_open"));
                    tvToTue.setText(hours.getString("2_close"));

                    tvFromWed.setText(hours.getString("3_open"));
                    tvToWed.setText(hours.getString("3_close"));

                    tvFromThu.setText(hours.getString("4_open"));
                    tvToThu.setText(hours.getString("4_close"));

                    tvFromFri.setText(hours.getString("5_open"));
                    tvToFri.setText(hours.getString("5_close"));

                    tvFromSat.setText(hours.getString("6_open"));
                    tvToSat.setText(hours.getString("6_close"));

                    tvFromSun.setText(hours.getString("7_open"));
                    tvToSun.setText(hours.getString("7_close"));

                } catch (JSONException e) {
                    // A parse failure is only printed; no toast tells the user the screen is
                    // incomplete.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure shows the same toast; the message is logged only when Volley
                // supplies one.
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("registration", error.getMessage());
            }
        });
    }

    /**
     * A response code of "1" reports success; any other code is shown as being too far away to
     * check in.
     */
    private PostRequest checkinActionsRequest(String URL) {
        return new PostRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("code").equals("1")) {
                        Toast.makeText(PlaceProfileActivity.this,
                                "Checked in at this place", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PlaceProfileActivity.this,
                                "Could not check in here. You are too far to check in this place", Toast.LENGTH_SHORT).show();
                    }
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
        });
    }


    /**
     * On code "1" the shown message and the new isFavourite value both come from the previous
     * value; any other code shows a failure toast and leaves isFavourite unchanged.
     */
    private PostRequest favorActionsRequest(String URL) {
        return new PostRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("code").equals("1")) {
                        if (isFavourite.equalsIgnoreCase("0")) {
                            Toast.makeText(PlaceProfileActivity.this,
                                    "Added to favourites", Toast.LENGTH_SHORT).show();
                            isFavourite = "1";
                        } else {
                            Toast.makeText(PlaceProfileActivity.this,
                                    "Removed from favourites", Toast.LENGTH_SHORT).show();
                            isFavourite = "0";
                        }
                    } else {
                        Toast.makeText(PlaceProfileActivity.this,
                                "Could not add to favourites", Toast.LENGTH_SHORT).show();
                    }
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
        });
    }

    /**
     * Used by both the rating and the people-count requests. A successful response shows nothing;
     * only a network error produces a toast.
     */
    private PostRequest rateActionsRequest(String URL) {
        return new PostRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The code key is read only to check that it is present; a missing key ends in
                    // the catch below.
                    jsonObject.getString("code");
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
        });
    }
}
