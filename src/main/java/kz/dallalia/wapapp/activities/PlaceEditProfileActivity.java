/*
 * Edits a place profile: contact and social-link fields, categories, weekly opening hours, map
 * location and avatar image. onCreate fills the form from default SharedPreferences, shows the
 * cached avatar and category rows, and loads the map, where taps move the stored coordinates.
 * saveInfo copies the form into fields, builds a JSON body and posts it with the stored
 * credentials. Only when the server answers successfully are those same values written back to
 * preferences, after which the activity finishes with RESULT_OK. A chosen avatar is cropped or
 * edited, uploaded, then downloaded into the private "photo" directory that the avatar display and
 * hasAvatar both read.
 */
package kz.dallalia.wapapp.activities;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostImageRequest;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own map, Play-services connection and location listener. The connection and location
 * callbacks only start and stop location updates; lat and lng change only from stored preferences
 * and map taps.
 */
public class PlaceEditProfileActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Default application preferences. They are both the source of the form in onCreate and the
     * store written after a successful save, and they also supply the login credentials and userId
     * used by the network requests.
     */
    private SharedPreferences shared;
    /**
     * Assigned only in the save-success callback, where it is created, filled and applied in one
     * go.
     */
    private SharedPreferences.Editor editor;
    /**
     * The bound view fields are null until ButterKnife.bind in onCreate. They have no access
     * modifier so the binder class in this package can assign them.
     */
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.edt_city)
    EditText edtCity;
    @BindView(R.id.edt_country)
    EditText edtCountry;
    @BindView(R.id.edt_tel)
    EditText edtTel;
    @BindView(R.id.edt_tel_2)
    EditText edtTel2;

    @BindView(R.id.edt_facebook)
    EditText edtFacebook;
    @BindView(R.id.edt_insta)
    EditText edtInsta;
    @BindView(R.id.edt_tripadvisor)
    EditText edttripadvisor;
    @BindView(R.id.edt_twitter)
    EditText edtTwitter;
    @BindView(R.id.edt_vk)
    EditText edtVk;
    @BindView(R.id.edt_pinterest)
    EditText edtPinterest;
    @BindView(R.id.edt_website)
    EditText edtWebsite;
    @BindView(R.id.edt_payment)
    EditText edtPayment;
    @BindView(R.id.edt_tags)
    EditText edtTags;
    @BindView(R.id.edt_note)
    EditText edtNote;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.llt_categories)
    LinearLayout lltCategories;
    @BindView(R.id.btn_add_category)
    Button btnAddCategory;

    @BindView(R.id.edt_from_mon)
    EditText edtFromMon;
    @BindView(R.id.edt_to_mon)
    EditText edtToMon;
    @BindView(R.id.edt_from_tue)
    EditText edtFromTue;
    @BindView(R.id.edt_to_tue)
    EditText edtToTue;
    @BindView(R.id.edt_from_wed)
    EditText edtFromWed;
    @BindView(R.id.edt_to_wed)
    EditText edtToWed;
    @BindView(R.id.edt_from_thu)
    EditText edtFromThu;
    @BindView(R.id.edt_to_thu)
    EditText edtToThu;
    @BindView(R.id.edt_from_fri)
    EditText edtFromFri;
    @BindView(R.id.edt_to_fri)
    EditText edtToFri;
    @BindView(R.id.edt_from_sat)
    EditText edtFromSat;
    @BindView(R.id.edt_to_sat)
    EditText edtToSat;
    @BindView(R.id.edt_from_sun)
    EditText edtFromSun;
    @BindView(R.id.edt_to_sun)
    EditText edtToSun;
    @BindView(R.id.edt_other_link_1)
    EditText edtOtherLink1;
    @BindView(R.id.edt_other_link_2)
    EditText edtOtherLink2;
    @BindView(R.id.sv_parent_scroll)
    ScrollView svParent;
    @BindView(R.id.iv_transparent)
    ImageView ivTransparent;
    /**
     * Start from the preference strings "loc_lat" and "loc_lng", are replaced by map taps, are
     * sent with the save request and are written back to preferences only after a successful save.
     */
    private double lat;
    private double lng;
    /**
     * Snapshot fields filled only by saveInfo from the form and read by the save-success callback.
     * This means the values stored are the ones that were sent, even if the user edits the form
     * while the request is in flight.
     */
    private String tel;
    private String tel2;
    private String city;
    private String name;
    private String country;
    private String address;
    private String email;
    private String facebook;
    private String insta;
    private String tripadvisor;
    private String twitter;
    private String pinterest;
    private String vk;
    private String website;
    private String payment;
    private String tags;
    private String note;
    private String otherLink1;
    private String otherLink2;

    /**
     * Raw opening-hour texts per day. The JSON body replaces any text shorter than two characters
     * with "", while preferences receive the raw text.
     */
    private String fromMon;
    private String toMon;
    private String fromTue;
    private String toTue;
    private String fromWed;
    private String toWed;
    private String fromThu;
    private String toThu;
    private String fromFri;
    private String toFri;
    private String fromSat;
    private String toSat;
    private String fromSun;
    private String toSun;
    /**
     * Keeps a strong reference to each pending Picasso Target, because Picasso holds targets
     * weakly and a download could otherwise be collected before its callback runs. Each target
     * removes itself from the list on success or failure.
     */
    private final List<Target> targets = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell results apart. They must stay distinct from
     * each other and from CropImage's own request code, which is checked in the same method.
     */
    private final int OPEN_GALLERY_CODE = 400;
    private final int EDIT_PHOTO_CODE = 500;
    private final int ADD_CATEGORY_CODE = 600;
    /**
     * Category ids in display order. The list is seeded from the comma list in "categoryIds",
     * grows from the picker result and shrinks from row remove buttons, and saveInfo refuses to
     * send while it is empty.
     */
    private ArrayList<String> categoriesList = new ArrayList<>();
    /**
     * Read from "colour", replaced by each category-picker result and passed back to the picker.
     * It is reset to "" when the last category row is removed.
     */
    private String color;
    private ArrayList<View> viewsList = new ArrayList<>();

    /**
     * Null until buildGoogleApiClient runs, which happens only while fine-location permission is
     * held. onDestroy and onLocationChanged therefore check it for null before using it.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Marker mCurrLocationMarker;
    GoogleMap mGoogleMap;
    SupportMapFragment mapFrag;
    /**
     * Permission request code, matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must happen before any bound field is
        // used below.
        setContentView(R.layout.activity_place_edit_profile);
        ButterKnife.bind(this);
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ivAvatar.setOnClickListener(avatarImageListener);
        // retrieveInfo fills categoriesList, so it has to run before createCategoryViews, which
        // builds the category rows from that list.
        retrieveInfo();
        setAvatarImgFromMemory();
        createCategoryViews();
        // The coordinates are read before getMapAsync so that onMapReady can place its first
        // marker at the saved point. They are stored with String.valueOf(double), so a value such
        // as "43.25" parses back to 43.25. A missing key falls back to "0", which gives 0.0, and a
        // non-numeric string would throw NumberFormatException.
        lat = Double.parseDouble(shared.getString("loc_lat", "0"));
        lng = Double.parseDouble(shared.getString("loc_lng", "0"));
        mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFrag.getMapAsync(this);

        // Keeps the parent scroll view from intercepting touches meant for the map
        ivTransparent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN and ACTION_MOVE the scroll view is told not to intercept, and
                // returning false lets the event reach the map beneath. ACTION_UP allows
                // interception again and consumes the event. Any other action is consumed without
                // changing the flag.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        svParent.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        svParent.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        svParent.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });
    }


    /**
     * If the private "photo" directory already has a file, this opens EditPhotoActivity. Otherwise
     * it opens a chooser for any image. Both results return to onActivityResult under their own
     * request codes.
     */
    View.OnClickListener avatarImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasAvatar()) {
                Intent intent = new Intent(PlaceEditProfileActivity.this, EditPhotoActivity.class);
                startActivityForResult(intent, EDIT_PHOTO_CODE);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), OPEN_GALLERY_CODE);
            }
        }
    };

    @OnClick(R.id.iv_back)
    public void goBack() {
        // Finishes through the normal back path without calling setResult, so the caller receives
        // RESULT_CANCELED.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edit screen returns a file path under "uriPath", and that file is uploaded as is,
        // with no crop step.
        if (requestCode == EDIT_PHOTO_CODE && resultCode == RESULT_OK) {
            File image = new File(data.getStringExtra("uriPath"));
            uploadAvatarPhoto(image, "file");
        }
        // A gallery pick is not uploaded directly. It is first sent to a crop screen fixed at a
        // 2:1 aspect ratio, and that screen answers under CropImage's request code, handled just
        // below.
        if (requestCode == OPEN_GALLERY_CODE && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            CropImage.activity(selectedImageUri)
                    .setAspectRatio(2, 1)
                    .setFixAspectRatio(true)
                    .start(this);
        }
        // On success the cropped file's path is uploaded under the same "file" field as edited
        // photos. The error result is read but not shown to the user.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                File image = new File(resultUri.getPath());
                uploadAvatarPhoto(image, "file");
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

        // The category picker returns one id plus its colour. The id is appended, and all rows are
        // rebuilt from the list.
        if (requestCode == ADD_CATEGORY_CODE && resultCode == RESULT_OK) {
            categoriesList.add(data.getStringExtra("id"));
            color = data.getStringExtra("color");
            createCategoryViews();
        }
    }

    /**
     * Fills the form from preferences, with "" as the default for every key. Some keys differ from
     * field names: edtTel reads "mobile", edtTel2 reads "phone" and edtNote reads "info". These
     * are the same keys the save callback writes.
     */
    private void retrieveInfo() {
        edtAddress.setText(shared.getString("address", ""));
        edtCity.setText(shared.getString("city", ""));
        edtName.setText(shared.getString("name", ""));
        edtCountry.setText(shared.getString("country", ""));
        edtTel.setText(shared.getString("mobile", ""));
        edtTel2.setText(shared.getString("phone", ""));
        edtPayment.setText(shared.getString("payment", ""));
        edtTags.setText(shared.getString("tags", ""));
        edtNote.setText(shared.getString("info", ""));
        edtFacebook.setText(shared.getString("url_facebook", ""));
        edtInsta.setText(shared.getString("url_insta", ""));
        edttripadvisor.setText(shared.getString("url_tripadvisor", ""));
        edtVk.setText(shared.getString("url_vk", ""));
        edtWebsite.setText(shared.getString("url_website", ""));
        edtTwitter.setText(shared.getString("url_twitter", ""));
        edtPinterest.setText(shared.getString("url_pinterest", ""));
        edtOtherLink1.setText(shared.getString("other_link1", ""));
        edtOtherLink2.setText(shared.getString("other_link2", ""));
        this.color = shared.getString("colour", "");
        // "3,7" splits to ["3","7"]. An empty stored string splits to [""], which the isEmpty
        // check skips, so the category list stays empty.
        String[] categoryIds = shared.getString("categoryIds", "").split(",");
        for (int i = 0; i < categoryIds.length; i++) {
            if (!categoryIds[i].isEmpty()) {
                categoriesList.add(categoryIds[i]);
            }
        }

        // Days are keyed 1 to 7, from Monday ("1_open", "1_close") through Sunday ("7_open",
        // "7_close"). The same keys are used in the JSON body and in the stored preferences.
        edtFromMon.setText(shared.getString("1_open", ""));
        edtToMon.setText(shared.getString("1_close", ""));
        edtFromTue.setText(shared.getString("2_open", ""));
        edtToTue.setText(shared.getString("2_close", ""));
        edtFromWed.setText(shared.getString("3_open", ""));
        edtToWed.setText(shared.getString("3_close", ""));
        edtFromThu.setText(shared.getString("4_open", ""));
        edtToThu.setText(shared.getString("4_close", ""));
        edtFromFri.setText(shared.getString("5_open", ""));
        edtToFri.setText(shared.getString("5_close", ""));
        edtFromSat.setText(shared.getString("6_open", ""));
        edtToSat.setText(shared.getString("6_close", ""));
        edtFromSun.setText(shared.getString("7_open", ""));
        edtToSun.setText(shared.getString("7_close", ""));
    }

    @OnClick(R.id.btn_add_category)
    public void addCategory() {
        Intent intent = new Intent(this, CategoriesActivity.class);
        intent.putExtra("color", this.color);
        intent.putStringArrayListExtra("categories", categoriesList);
        startActivityForResult(intent, ADD_CATEGORY_CODE);
    }

    /**
     * Rebuilds every row from categoriesList. removeAllViews runs first so that repeated calls do
     * not duplicate rows. Each row is tagged with its id, and its remove button deletes both the
     * row and that id.
     */
    private void createCategoryViews() {
        lltCategories.removeAllViews();
        for (int i = 0; i < categoriesList.size(); i++) {
            final View inflatedLayout = getLayoutInflater().inflate(R.layout.custom_category, lltCategories, false);
            TextView name = (TextView) inflatedLayout.findViewById(R.id.tv_name);
            ImageView removeLt = (ImageView) inflatedLayout.findViewById(R.id.iv_remove);
            name.setText(Utils.categoryName(categoriesList.get(i)));
            inflatedLayout.setTag(categoriesList.get(i));
            removeLt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lltCategories.removeView(inflatedLayout);
                    // getTag returns an Object, so this calls remove(Object), which drops the
                    // first element equal to the id rather than removing by index.
                    categoriesList.remove(inflatedLayout.getTag());
                    if (categoriesList.isEmpty()) {
                        color = "";
                    }
                }
            });
            lltCategories.addView(inflatedLayout);
        }
    }

    @OnClick(R.id.btn_save)
    public void saveInfo() {
        // At least one category is required. With none, only a toast is shown and no request is
        // sent.
        if (categoriesList.isEmpty()) {
            Toast.makeText(this, "You need to add at least one category", Toast.LENGTH_LONG).show();
        } else {
            // Copies every field into the snapshot members that the success callback later stores.
            address = edtAddress.getText().toString();
            city = edtCity.getText().toString();
            country = edtCountry.getText().toString();
            tel = edtTel.getText().toString();
            tel2 = edtTel2.getText().toString();
            payment = edtPayment.getText().toString();
            tags = edtTags.getText().toString();

            facebook = edtFacebook.getText().toString();
            insta = edtInsta.getText().toString();
            tripadvisor = edttripadvisor.getText().toString();
            twitter = edtTwitter.getText().toString();
            pinterest = edtPinterest.getText().toString();
            vk = edtVk.getText().toString();
            website = edtWebsite.getText().toString();

            note = edtNote.getText().toString();
            name = edtName.getText().toString();
            otherLink1 = edtOtherLink1.getText().toString();
            otherLink2 = edtOtherLink2.getText().toString();

            fromMon = edtFromMon.getText().toString();
            toMon = edtToMon.getText().toString();
            fromTue = edtFromTue.getText().toString();
            toTue = edtToTue.getText().toString();
            fromWed = edtFromWed.getText().toString();
            toWed = edtToWed.getText().toString();
            fromThu = edtFromThu.getText().toString();
            toThu = edtToThu.getText().toString();
            fromFri = edtFromFri.getText().toString();
            toFri = edtToFri.getText().toString();
            fromSat = edtFromSat.getText().toString();
            toSat = edtToSat.getText().toString();
            fromSun = edtFromSun.getText().toString();
            toSun = edtToSun.getText().toString();

            JSONObject allInfo = new JSONObject();
            try {
                allInfo.put("place_name", name);
                allInfo.put("city", city);
                allInfo.put("country", country);
                allInfo.put("address", address);
                allInfo.put("email", email);
                allInfo.put("mobile", tel);
                allInfo.put("phone", tel2);
                allInfo.put("info", note);
                allInfo.put("payment", payment);
                allInfo.put("tags", tags);

                allInfo.put("url_facebook", facebook);
                allInfo.put("url_insta", insta);
                allInfo.put("url_tripadvisor", tripadvisor);
                allInfo.put("url_website", website);
                allInfo.put("url_twitter", twitter);
                allInfo.put("url_pinterest", pinterest);
                allInfo.put("url_vk", vk);

                allInfo.put("lat", lat);
                allInfo.put("lng", lng);
                allInfo.put("otherlink_1", otherLink1);
                allInfo.put("otherlink_2", otherLink2);

                // new JSONArray over the list keeps its order, so ids ["3","7"] are sent as
                // ["3","7"].
                allInfo.put("place_categories", new JSONArray(categoriesList));
                JSONObject hoursInfo = new JSONObject();

                // setTime always writes five characters in "HH:mm" form, so any picked time passes
                // this check: for example "09:30" is sent unchanged. An empty field, or a
                // single-character entry, is sent as "".
                if (fromMon.length() > 1) {
                    hoursInfo.put("1_open", fromMon);
                } else {
                    hoursInfo.put("1_open", "");
                }

                if (toMon.length() > 1) {
                    hoursInfo.put("1_close", toMon);
                } else {
                    hoursInfo.put("1_close", "");
                }

                if (fromTue.length() > 1) {
                    hoursInfo.put("2_open", fromTue);
                } else {
                    hoursInfo.put("2_open", "");
                }
                if (toTue.length() > 1) {
                    hoursInfo.put("2_close", toTue);
                } else {
                    hoursInfo.put("2_close", "");
                }
                if (fromWed.length() > 1) {
                    hoursInfo.put("3_open", fromWed);
                } else {
                    hoursInfo.put("3_open", "");
                }
                if (toWed.length() > 1) {
                    hoursInfo.put("3_close", toWed);
                } else {
                    hoursInfo.put("3_close", "");
                }
                if (fromThu.length() > 1) {
                    hoursInfo.put("4_open", fromThu);
                } else {
                    hoursInfo.put("4_open", "");
                }
                if (toThu.length() > 1) {
                    hoursInfo.put("4_close", toThu);
                } else {
                    hoursInfo.put("4_close", "");
                }
                if (fromFri.length() > 1) {
                    hoursInfo.put("5_open", fromFri);
                } else {
                    hoursInfo.put("5_open", "");
                }
                if (toFri.length() > 1) {
                    hoursInfo.put("5_close", toFri);
                } else {
                    hoursInfo.put("5_close", "");
                }
                if (fromSat.length() > 1) {
                    hoursInfo.put("6_open", fromSat);
                } else {
                    hoursInfo.put("6_open", "");
                }
                if (toSat.length() > 1) {
                    hoursInfo.put("6_close", toSat);
                } else {
                    hoursInfo.put("6_close", "");
                }
                if (fromSun.length() > 1) {
                    hoursInfo.put("7_open", fromSun);
                } else {
                    hoursInfo.put("7_open", "");
                }
                if (toSun.length() > 1) {
                    hoursInfo.put("7_close", toSun);
                } else {
                    hoursInfo.put("7_close", "");
                }

                allInfo.put("working_hours", hoursInfo);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }
            Log.e("aa", allInfo.toString());
            // Hides the save button until the response arrives, so it cannot be tapped again. Both
            // the success and the error callback restore it.
            showProgress();
            PostRequest request = savePlaceInfoRequest(Constants.UPDATE_PLACE);
            // Credentials come from the "email_login" and "pass" preferences; "" is sent when they
            // are missing.
            request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
            request.setData(allInfo.toString());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }

    /**
     * Returns true when the private "photo" directory holds any entry. getDir creates that
     * directory if it is missing.
     */
    private boolean hasAvatar() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File parentDir = cw.getDir("photo", Context.MODE_PRIVATE);
        File[] files = parentDir.listFiles();
        return files.length > 0;
    }

    /**
     * parameter names the upload's file field; both callers pass "file". A successful upload
     * triggers a download of the stored image from the server.
     */
    private void uploadAvatarPhoto(File file, String parameter) {
        PostImageRequest postImageRequest = postImageRequest(Constants.IMAGE_UPLOAD, file, parameter);
        postImageRequest.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(postImageRequest);
    }

    /**
     * Writes the bitmap as PNG into the named private directory, replacing any file with the same
     * name. PNG is lossless, so the quality value 100 has no effect. Exceptions are only printed,
     * so a failed write leaves the earlier file in place.
     */
    private void saveBitmapLocally(final String filename, String path, Bitmap bmp) {
        File imagePath;
        FileOutputStream fos;

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(path, Context.MODE_PRIVATE);
        imagePath = new File(directory, filename);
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
     * invalidate drops Picasso's cached copy, and NO_STORE keeps the new load out of the cache, so
     * an overwritten image.png is shown fresh. Every non-directory file is loaded into the same
     * ImageView, and each load replaces the previous request, so the last file listed is the one
     * shown.
     */
    private void setAvatarImgFromMemory() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File parentDir = cw.getDir("photo", Context.MODE_PRIVATE);
        File[] files = parentDir.listFiles();
        if (files.length > 0) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    Picasso picasso = Picasso.with(getApplicationContext());
                    picasso.invalidate(file);
                    picasso.load(file).fit().memoryPolicy(MemoryPolicy.NO_STORE).into(ivAvatar);
                }
            }
        } else {
            ivAvatar.setImageResource(R.drawable.ic_no_photo_big);
        }
    }

    /**
     * NO_CACHE skips the memory-cache lookup, so the image just uploaded is fetched again rather
     * than an older copy being reused. On success the bitmap is saved under path/fileName and the
     * avatar view is refreshed.
     */
    private void downloadImage(String url, final String fileName, final String path) {
        final Target target = new Target() {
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
        targets.add(target);
        Picasso.with(getApplicationContext()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
    }

    /**
     * On success the image is downloaded again from IMAGE_DOWNLOAD with "?l=" plus the userId, and
     * saved as photo/image.png. That is the directory hasAvatar and setAvatarImgFromMemory read.
     */
    private PostImageRequest postImageRequest(String url, File file, String parameter) {
        return new PostImageRequest(Request.Method.POST, url, file, parameter, shared.getString("userId", ""),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        downloadImage(Constants.IMAGE_DOWNLOAD + "?l=" + shared.getString("userId", ""), "image.png", "photo");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null) {
                    Log.e("Profile", error.getMessage());
                }
            }
        });
    }

    /**
     * On success this stores exactly the snapshot that was sent, then finishes with RESULT_OK. On
     * failure it only restores the save button and shows a toast, and the form stays open.
     */
    private PostRequest savePlaceInfoRequest(String url) {
        return new PostRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        String categories = "";
                        String categoryIds = "";
                        // Builds two strings in parallel. With ids ["3","7"], categoryIds becomes
                        // "3,7", which retrieveInfo splits back into ids, and categories becomes
                        // the two display names joined by ", ".
                        for (int i = 0; i < categoriesList.size(); i++) {
                            if (i != 0) {
                                categories += ", ";
                                categoryIds += ",";
                            }
                            categories += Utils.categoryName(categoriesList.get(i));
                            categoryIds += categoriesList.get(i);
                        }
                        editor = shared.edit();
                        editor.putString("name", name);
                        editor.putString("mobile", tel);
                        editor.putString("phone", tel2);
                        editor.putString("city", city);
                        editor.putString("address", address);
                        editor.putString("info", note);
                        editor.putString("payment", payment);
                        editor.putString("country", country);
                        editor.putString("tags", tags);

                        editor.putString("url_facebook", facebook);
                        editor.putString("url_insta", insta);
                        editor.putString("url_tripadvisor", tripadvisor);
                        editor.putString("url_vk", vk);
                        editor.putString("url_website", website);
                        editor.putString("url_twitter", twitter);
                        editor.putString("url_pinterest", pinterest);

                        editor.putString("loc_lat", String.valueOf(lat));
                        editor.putString("loc_lng", String.valueOf(lng));

                        editor.putString("categories", categories);
                        editor.putString("categoryIds", categoryIds);
                        editor.putString("colour", color);

                        editor.putString("other_link1", otherLink1);
                        editor.putString("other_link2", otherLink2);

                        editor.putString("1_open", fromMon);
                        editor.putString("1_close", toMon);
                        editor.putString("2_open", fromTue);
                        editor.putString("2_close", toTue);
                        editor.putString("3_open", fromWed);
                        editor.putString("3_close", toWed);
                        editor.putString("4_open", fromThu);
                        editor.putString("4_close", toThu);
                        editor.putString("5_open", fromFri);
                        editor.putString("5_close", toFri);
                        editor.putString("6_open", fromSat);
                        editor.putString("6_close", toSat);
                        editor.putString("7_open", fromSun);
                        editor.putString("7_close", toSun);

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so a screen opened after finish already reads the new
                        // values.
                        editor.apply();
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null) {
                    Log.e("registration", error.getMessage());
                }
            }
        }
        );
    }

    /**
     * The save button and the progress bar swap visibility, so exactly one of them shows at a
     * time.
     */
    private void hideProgress() {
        btnSave.setVisibility(View.VISIBLE);
        pbProgress.setVisibility(View.GONE);
    }

    private void showProgress() {
        btnSave.setVisibility(View.GONE);
        pbProgress.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.edt_from_mon)
    public void setEdtFromMon() {
        // Each day handler only routes its own field to setTime; the shared logic lives there.
        setTime(edtFromMon);
    }

    @OnClick(R.id.edt_to_mon)
    public void setEdtToMon() {
        setTime(edtToMon);
    }

    @OnClick(R.id.edt_from_tue)
    public void setEdtFromTue() {
        setTime(edtFromTue);
    }

    @OnClick(R.id.edt_to_tue)
    public void setEdtToTue() {
        setTime(edtToTue);
    }

    @OnClick(R.id.edt_from_wed)
    public void setEdtFromWed() {
        setTime(edtFromWed);
    }

    @OnClick(R.id.edt_to_wed)
    public void setEdtToWed() {
        setTime(edtToWed);
    }

    @OnClick(R.id.edt_from_thu)
    public void setEdtFromThu() {
        setTime(edtFromThu);
    }

    @OnClick(R.id.edt_to_thu)
    public void setEdtToThu() {
        setTime(edtToThu);
    }

    @OnClick(R.id.edt_from_fri)
    public void setEdtFromFri() {
        setTime(edtFromFri);
    }

    @OnClick(R.id.edt_to_fri)
    public void setEdtToFri() {
        setTime(edtToFri);
    }

    @OnClick(R.id.edt_from_sat)
    public void setEdtFromSat() {
        setTime(edtFromSat);
    }

    @OnClick(R.id.edt_to_sat)
    public void setEdtToSat() {
        setTime(edtToSat);
    }

    @OnClick(R.id.edt_from_sun)
    public void setEdtFromSun() {
        setTime(edtFromSun);
    }

    @OnClick(R.id.edt_to_sun)
    public void setEdtToSun() {
        setTime(edtToSun);
    }

    /**
     * Opens a 24-hour picker that starts at the current time. The chosen time is written
     * zero-padded into edtView: 9:05 becomes "09:05" and 14:30 stays "14:30".
     */
    private void setTime(final EditText edtView) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                boolean addMinute = selectedMinute < 10;
                boolean addHour = selectedHour < 10;
                String finalTime = (addHour ? "0" + selectedHour : "" + selectedHour) + ":" + (addMinute ? "0" + selectedMinute : "" + selectedMinute);
                edtView.setText(finalTime);
            }
        }, hour, minute, true);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Each map tap removes the previous marker, moves lat and lng to the tapped point and adds
        // a new marker there. The new point is only stored after a successful save.
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                Log.d("Map", "Map clicked");

                if (mCurrLocationMarker != null)
                    mCurrLocationMarker.remove();

                lat = point.latitude;
                lng = point.longitude;

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(point);
                markerOptions.title("Current Position");
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
            }
        });

        // From API 23 on, the location layer and client are enabled only if permission has already
        // been granted. Earlier versions grant permissions at install time, so they are enabled
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            }

        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }
        // The first marker and camera use the saved coordinates at zoom level 15. With nothing
        // saved, this is 0.0, 0.0.
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * connect is asynchronous; location updates are requested later in onConnected, once the
     * connection is up.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Requests updates every second at balanced power, only while permission is held. The
        // updates never move the marker or change lat and lng.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if buildGoogleApiClient ran, hence the null check.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The first location fix stops further updates; the reported location itself is not used.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            Log.e("bb", "aa");
        }
    }

    /**
     * Returns true only if fine-location permission is already held. Otherwise both branches start
     * the same permission request and return false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        boolean hasLocationPermission = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            hasLocationPermission = true;
        }
        return hasLocationPermission;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // On a grant, this builds the Play-services client if it does not exist yet and
                // turns on the map's my-location layer. On a denial it shows a toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

}
