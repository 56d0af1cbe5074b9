/*
 * Shows nearby places on a Google map as clustered category markers, with toggle buttons that
 * filter by category and by favourites, and a search box that opens the list screen. onResume and
 * the refresh button call getPlaces, which reads the settings from shared preferences, clears the
 * map and posts a search to the server. The response fills places, and setMapMarkers redraws them
 * through the ClusterManager built in onMapReady. Location permission, the Google API client and
 * one-shot location updates center the camera on the user. Info windows are drawn by
 * MapMarkersAdapter from the last clicked cluster item, with images loaded by Picasso.
 */
package kz.dallalia.wapapp.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.models.Place;
import kz.dallalia.wapapp.utils.Application;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.LocationListenerService;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ClusterManager.OnClusterClickListener<Place>,
        ClusterManager.OnClusterItemClickListener<Place>,
        ClusterManager.OnClusterItemInfoWindowClickListener<Place> {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @BindView(R.id.iv_purple)
    ImageView ivPurpleFilter;
    @BindView(R.id.iv_orange)
    ImageView ivOrangeFilter;
    @BindView(R.id.iv_blue)
    ImageView ivBlueFilter;
    @BindView(R.id.iv_favourites)
    ImageView ivFavourites;
    @BindView(R.id.edt_bar_search)
    EditText edtSearch;
    SupportMapFragment mapFrag;
    GoogleMap mGoogleMap;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    /**
     * Read in onCreate and again on every getPlaces. working is sent as 2 or 1, and distance holds
     * the converted search radius.
     */
    private boolean working;
    private int distance;
    private SharedPreferences shared;
    /**
     * Maps a place id to whether its info-window image load has been started. The same table is
     * handed to MapMarkersAdapter; getPlaces clears it, and addNewMarker resets each entry to
     * false.
     */
    private Hashtable<String, Boolean> markerSet = new Hashtable<>();
    /**
     * Places parsed from the last server response. setMapMarkers filters this list on every
     * redraw, so the filter toggles need no new request.
     */
    private List<Place> places = new ArrayList<>();
    private ClusterManager<Place> mClusterManager;
    private HashMap<Marker, Place> mMarkersHashMap = new HashMap<>();
    private Application app;
    private Cluster<Place> clickedCluster;
    /**
     * Set by the cluster item click listener and read by getInfoWindow, which takes the place from
     * here rather than from the marker.
     */
    private Place clickedClusterItem;
    /**
     * Selects whether the info window shows the girls or the boys ratio.
     */
    private boolean isGirls;
    /**
     * Title of the hidden user-position marker. getInfoWindow compares marker titles against it to
     * choose the short layout.
     */
    private final static String CURRENT_POSITION = "current_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        app = (Application) getApplication();
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isGirls = shared.getBoolean("set_gender", true);
        working = shared.getBoolean("set_working", false);
        distance = shared.getInt("set_distance", 0);
        // The stored setting is a step index: 0 gives 10, 1 gives 20 and 4 gives 50. getPlaces
        // repeats this and sends the result times 1000.
        distance = (distance * 10) + 10;
        // On API 23 and up the permission is requested at runtime, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23)
            checkLocationPermission();
        //map
        mapFrag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is created asynchronously. Until onMapReady builds the cluster manager,
        // setMapMarkers returns without drawing.
        mapFrag.getMapAsync(this);

        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts the search, opening the list screen in search
                // mode with the typed text. Returning true consumes it; the key-up and all other
                // keys return false and are handled normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    Intent intent = new Intent(MainActivity.this, PlacesListActivity.class);
                    intent.putExtra("isSearch", true);
                    intent.putExtra("name", edtSearch.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while paused. The client itself stays connected until onDestroy.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads places on every resume, so preference values changed while away are used.
        getPlaces();
    }

    @Override
    public void onBackPressed() {
        // Instead of finishing, this opens the splash screen with an EXIT extra and CLEAR_TOP,
        // which closes the activities above it when it is already in the task.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    @OnClick(R.id.iv_profile)
    public void openProfile() {
        Intent intent;
        // The "user" preference picks the screen: true opens the user profile, otherwise the place
        // owner profile opens.
        if (shared.getBoolean("user", false)) {
            intent = new Intent(this, UserOwnerProfileActivity.class);
        } else {
            intent = new Intent(this, PlaceOwnerProfileActivity.class);
        }
        startActivity(intent);
    }

    @OnClick(R.id.iv_favourites)
    public void favouritesFilter() {
        // The icon shows the state after the flip below: when favourites-only was on, it turns
        // off. The map is then redrawn from places without a new request.
        if (Constants.showFavourites) {
            ivFavourites.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_bottom_favourites_off));
        } else {
            ivFavourites.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_bottom_favourites_on));
        }
        Constants.showFavourites = !Constants.showFavourites;
        setMapMarkers();
    }

    @OnClick(R.id.iv_list)
    public void openList() {
        Intent intent = new Intent(this, PlacesListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_tutorial)
    public void openTutorial() {
        Intent intent = new Intent(this, TutorialActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_settings)
    public void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_purple)
    public void discoFilter() {
        // Each category toggle flips its static Constants flag, swaps the icon, and adds or
        // removes the color name in the application's colors list before redrawing. Because the
        // flags are static, the choice outlasts this activity instance.
        if (Constants.showPurple) {
            ivPurpleFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_disco_off));
            Constants.showPurple = false;
            app.getColorsList().remove("purple");
        } else {
            ivPurpleFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_disco_on));
            Constants.showPurple = true;
            app.getColorsList().add("purple");
        }
        setMapMarkers();
    }

    @OnClick(R.id.iv_orange)
    public void barFilter() {
        if (Constants.showOrange) {
            ivOrangeFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_bar_off));
            Constants.showOrange = false;
            app.getColorsList().remove("orange");
        } else {
            ivOrangeFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_bar_on));
            Constants.showOrange = true;
            app.getColorsList().add("orange");
        }
        setMapMarkers();
    }

    @OnClick(R.id.iv_blue)
    public void foodFilter() {
        if (Constants.showBlue) {
            ivBlueFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_food_off));
            Constants.showBlue = false;
            app.getColorsList().remove("blue");
        } else {
            ivBlueFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_food_on));
            Constants.showBlue = true;
            app.getColorsList().add("blue");
        }
        setMapMarkers();
    }

    @OnClick(R.id.lt_refresh)
    public void doRefresh() {
        getPlaces();
    }

    /**
     * Resets the filters to their defaults: all three categories shown and favourites-only off,
     * with matching icons. It neither touches the application's colors list nor redraws.
     */
    private void refreshFilters() {
        ivBlueFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_food_on));
        ivOrangeFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_bar_on));
        ivPurpleFilter.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_main_disco_on));
        ivFavourites.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_bottom_favourites_off));
        Constants.showPurple = true;
        Constants.showOrange = true;
        Constants.showBlue = true;
        Constants.showFavourites = false;
    }

    private void setMapMarkers() {
        // Returns early before onMapReady has created the cluster manager. onMapReady calls this
        // again, so places that loaded earlier are drawn then.
        if (mClusterManager == null) {
            return;
        }
        // Clearing removes every map marker, including the user-position marker, so that marker is
        // added again before the places.
        clearMap();
        putCurrentPositionMarker();
        for (Place place : places) {
            // A place is drawn when its category is non-null and not hidden. For example, with
            // showOrange false an "orange" place is skipped, while a category outside the three
            // colors always passes. Favourites-only mode then also skips places whose flag is "0".
            if (place.getPlaceCategory() != null &&
                    (Constants.showPurple || !place.getPlaceCategory().equals("purple")) &&
                    (Constants.showOrange || !place.getPlaceCategory().equals("orange")) &&
                    (Constants.showBlue || !place.getPlaceCategory().equals("blue"))) {
                if (Constants.showFavourites && place.getIsFavourite().equals("0")) {
                    continue;
                }
                addNewMarker(place);
            }
        }
    }

    private void addNewMarker(Place place) {
        // Re-clusters after each item. The image flag for the place is reset to false, so its next
        // info window starts a fresh image load.
        mClusterManager.addItem(place);
        mClusterManager.cluster();
        markerSet.put(place.getPlaceId(), false);
    }

    /**
     * Same rule as the loop in setMapMarkers, but case-insensitive on the color and with the
     * favourites check folded in. Returns true when the color is not hidden and, in
     * favourites-only mode, the flag is not "0".
     */
    private boolean filterPlaces(String color, String favorite) {
        return (Constants.showPurple || !color.equalsIgnoreCase("purple")) &&
                (Constants.showOrange || !color.equalsIgnoreCase("orange")) &&
                (Constants.showBlue || !color.equalsIgnoreCase("blue")) &&
                (!Constants.showFavourites || !favorite.equals("0"));
    }

    /**
     * Skipped until a location has arrived. The marker is invisible and carries only the position
     * and the CURRENT_POSITION title.
     */
    private void putCurrentPositionMarker() {
        if (mLastLocation != null) {
            LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(CURRENT_POSITION);
            markerOptions.visible(false);
            mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The cluster manager must exist before PlaceRenderer is built, because the renderer's
        // constructor reads mGoogleMap and mClusterManager.
        mClusterManager = new ClusterManager<>(this, mGoogleMap);
        mClusterManager.setRenderer(new PlaceRenderer());
        // The info window adapter sits on the cluster manager's marker collection. The map's own
        // adapter and its click, idle and marker listeners are the cluster manager and its
        // MarkerManager, which pass events on to the collection and re-cluster when the camera
        // stops.
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MapMarkersAdapter(markerSet));
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
        mGoogleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mGoogleMap.setOnInfoWindowClickListener(mClusterManager);
        mGoogleMap.setOnCameraIdleListener(mClusterManager);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        // Records the clicked cluster, then zooms through onClusterClick, whose true result
        // consumes the click.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Place>() {
            @Override
            public boolean onClusterClick(Cluster<Place> cluster) {
                clickedCluster = cluster;
                return MainActivity.this.onClusterClick(cluster);
            }
        });
        // Stores the clicked place for getInfoWindow and returns false, so the default click
        // handling still opens the info window.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Place>() {
            @Override
            public boolean onClusterItemClick(Place item) {
                clickedClusterItem = item;
                return false;
            }
        });
        // Below API 23 the permission is granted at install time, so the client is built directly.
        // On 23 and up it is built only if already granted; otherwise onRequestPermissionsResult
        // builds it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }
        // Draws any places that a getPlaces response delivered before the map was ready.
        setMapMarkers();
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The connection result arrives in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    private void getPlaces() {
        // Preferences are re-read on each call so the request uses current values. For example, a
        // stored distance of 2 becomes 30 and is sent as 30000.
        isGirls = shared.getBoolean("set_gender", true);
        working = shared.getBoolean("set_working", false);
        distance = shared.getInt("set_distance", 0);
        distance = (distance * 10) + 10;
        // Old places, image flags and markers are dropped before the request, so the map stays
        // empty until a response arrives.
        markerSet.clear();
        places.clear();
        clearMap();
        JSONObject allInfo = new JSONObject();
        // Any exception here, including one from reading LocationListenerService.currentLocation,
        // shows a toast and returns without sending a request.
        try {
            allInfo.put("search", 1);
            allInfo.put("min_rating", 0);
            allInfo.put("distance", distance * 1000);
            allInfo.put("user_lat", LocationListenerService.currentLocation.getLatitude());
            allInfo.put("user_lng", LocationListenerService.currentLocation.getLongitude());
            allInfo.put("place_order", 1);
            allInfo.put("page", 1);
            allInfo.put("working", working ? 2 : 1);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        Log.e("allinfo", allInfo.toString());
        PostRequest request = mapPlacesRequest(Constants.MAP_PLACES);
        // Credentials come from preferences, with empty strings when none are stored.
        request.setCredentials(shared.getString("email_login", ""),
                shared.getString("pass", ""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void clearMap() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
        }
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
    }

    private PostRequest mapPlacesRequest(String url) {
        return new PostRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            putCurrentPositionMarker();
                            JSONObject jsonObject = new JSONObject(response);
                            // Entries without both coordinates are skipped. A JSONException on any
                            // other missing key stops parsing: places added before it stay in the
                            // list, but setMapMarkers is not called for them.
                            JSONArray jsonArray = jsonObject.getJSONArray("place_minimal");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject place = jsonArray.getJSONObject(i);
                                if (!place.has("loc_lat") || !place.has("loc_lng")) {
                                    continue;
                                }
                                Place item = new Place(new LatLng(place.getDouble("loc_lat"),
                                        place.getDouble("loc_lng")));
                                item.setPlaceId(place.getString("id"));
                                item.setPlaceName(place.getString("place_name"));
                                item.setBoysNum(place.getString("number_of_boys"));
                                item.setGirlsNum(place.getString("number_of_girls"));
                                item.setIsFavourite(place.getString("is_favourite"));
                                item.setRating(place.getString("rating"));
                                // Both people fields hold the same number_of_people value, and
                                // getInfoWindow derives the shown range from it.
                                item.setPeopleFrom(place.getString("number_of_people"));
                                item.setPeopleTo(place.getString("number_of_people"));
                                item.setDistance(Utils.roundOneDecimals(place.getString("distance")));
                                item.setAddress(place.getString("address"));
                                item.setLattitude(place.getDouble("loc_lat"));
                                item.setLongitude(place.getDouble("loc_lng"));
                                item.setShowGirls(isGirls);
                                // place_categories arrives as JSON array text. Only its first
                                // entry, turned into a color name by Utils.colorName, becomes the
                                // category used by the filters and the renderer. All raw entries
                                // are kept for the info window.
                                JSONArray categoriesArray = new JSONArray(place.getString("place_categories"));
                                String[] categories = new String[categoriesArray.length()];
                                for (int j = 0; j < categoriesArray.length(); j++) {
                                    if (j == 0) {
                                        item.setPlaceCategory(Utils.colorName(categoriesArray.getString(j)));
                                    }
                                    categories[j] = categoriesArray.getString(j);
                                }
                                item.setCategories(categories);
                                places.add(item);
                            }
                            setMapMarkers();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                        if (error.getMessage() != null)
                            Log.e("registration", error.getMessage());
                    }
                });
    }

    /**
     * Returns the truncated integer percentage of num in totalCount. For example, 7 and 3 give 300
     * / 7 = 42, so "42%". A zero total gives "0%" instead of dividing by zero.
     */
    private String getPercentage(int totalCount, int num) {
        if (totalCount == 0) {
            return "0%";
        }
        return String.valueOf((num * 100 / totalCount)) + "%";
    }

    /* infoWindow display logic */
    private class MapMarkersAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * The single inflated view is reused for every info window, so each call resets the
         * visibility and text of all its parts.
         */
        private final View v = getLayoutInflater().inflate(R.layout.layout_map_marker, null);
        private final Hashtable<String, Boolean> markerSet;

        MapMarkersAdapter(Hashtable<String, Boolean> markerSet) {
            this.markerSet = markerSet;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Not used while getInfoWindow returns a view, which it always does here.
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // The place comes from the last cluster item click, not from the marker argument. The
            // marker is used only for its title and for the refresh callback.
            Place place = clickedClusterItem;
            LinearLayout lltStats = (LinearLayout) v.findViewById(R.id.llt_stats);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            TextView tvCategory = (TextView) v.findViewById(R.id.tv_category);
            TextView tvPeople = (TextView) v.findViewById(R.id.tv_people);
            TextView tvRatio = (TextView) v.findViewById(R.id.tv_ratio);
            TextView tvRatioName = (TextView) v.findViewById(R.id.tv_ratio_name);
            TextView tvRating = (TextView) v.findViewById(R.id.tv_rating);
            TextView tvDistance = (TextView) v.findViewById(R.id.tv_distance);
            ImageView ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);

            // The hidden user-position marker gets the short layout with only its title.
            if (marker.getTitle().equals(CURRENT_POSITION)) {
                lltStats.setVisibility(View.GONE);
                tvCategory.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.GONE);
                tvName.setText(mCurrLocationMarker.getTitle());
            } else {
                lltStats.setVisibility(View.VISIBLE);
                tvCategory.setVisibility(View.VISIBLE);
                ivAvatar.setVisibility(View.VISIBLE);
                tvName.setText(place.getPlaceName());
                String categories = "";
                String[] catArray = place.getCategories();
                for (int j = 0; j < catArray.length; j++) {
                    if (j != 0) {
                        categories += ", ";
                    }
                    categories += Utils.categoryName(catArray[j]);
                }
                // The shown range is number_of_people plus or minus 3, floored at 0: 2 gives 0 to
                // 5, and 10 gives 7 to 13.
                int peopleFrom = Integer.parseInt(place.getPeopleTo()) - 3 < 0 ? 0 :
                        Integer.parseInt(place.getPeopleTo()) - 3;
                int peopleTo = Integer.parseInt(place.getPeopleTo()) + 3;
                tvPeople.setText(getString(R.string.people_difference, peopleFrom, peopleTo));
                if (isGirls) {
                    // The ratio is the girls or boys count over number_of_people, chosen by the
                    // gender setting. For example, 4 girls out of 10 people shows "40%".
                    tvRatio.setText(getPercentage(Integer.parseInt(place.getPeopleFrom()), Integer.parseInt(place.getGirlsNum())));
                    tvRatio.setTextColor(Utils.getColor(MainActivity.this, R.color.colorPink));
                    tvRatioName.setText(R.string.girls);
                } else {
                    tvRatio.setText(getPercentage(Integer.parseInt(place.getPeopleFrom()), Integer.parseInt(place.getBoysNum())));
                    tvRatio.setTextColor(Utils.getColor(MainActivity.this, R.color.colorBlue));
                    tvRatioName.setText(R.string.boys);
                }
                tvRating.setText(getString(R.string.rating, place.getRating()));
                tvDistance.setText(place.getDistance());
                tvCategory.setText(categories);
                final String imageUrl = Constants.IMAGE_DOWNLOAD + "?l=" + place.getPlaceId() + "_t";
                // Map info windows are drawn as a static image. So the first time a place's window
                // opens, its image load gets a callback that reopens the window once the image is
                // ready. The flag is set to true before that load, so the reopened window takes
                // the plain branch and the refresh happens only once.
                boolean isImageLoaded = markerSet.get(place.getPlaceId());
                if (isImageLoaded) {
                    Picasso.with(MainActivity.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.disco)
                            .error(R.drawable.disco)
                            .into(ivAvatar);
                } else {
                    markerSet.put(place.getPlaceId(), true);
                    Picasso.with(MainActivity.this)
                            .load(imageUrl)
                            .placeholder(R.drawable.disco)
                            .into(ivAvatar, new InfoWindowRefresher(marker));
                }
            }
            return v;
        }
    }

    /**
     * Picasso callback that reopens the marker's info window after a successful load, so the
     * loaded image is drawn. A failed load leaves the window as it is.
     */
    private class InfoWindowRefresher implements Callback {
        private Marker markerToRefresh;

        InfoWindowRefresher(Marker markerToRefresh) {
            this.markerToRefresh = markerToRefresh;
        }

        @Override
        public void onSuccess() {
            markerToRefresh.showInfoWindow();
        }

        @Override
        public void onError() {
        }
    }
    /* end stuff infoWindow display logic */

    private class PlaceRenderer extends DefaultClusterRenderer<Place> {

        PlaceRenderer() {
            // Built in onMapReady after mGoogleMap and mClusterManager are set, so both are
            // non-null here.
            super(getApplicationContext(), mGoogleMap, mClusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(Place item, MarkerOptions markerOptions) {
            // Places without a category keep the default marker. Others get an icon by category:
            // "orange" gets the bar icon, "purple" the disco icon and anything else the food icon,
            // with the favourite variant when the flag is "1".
            if (item.getPlaceCategory() != null) {
                int height = 81;
                int width = 76;
                BitmapDrawable bitmapdraw;
                switch (item.getPlaceCategory()) {
                    case "orange":
                        if (item.getIsFavourite().equals("1")) {
                            bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.drawable.marker_fav_bar);
                            break;
                        }
                        bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.drawable.marker_bar);
                        break;
                    case "purple":
                        if (item.getIsFavourite().equals("1")) {
                            bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.drawable.marker_fav_disco);
                            break;
                        }
                        bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.drawable.marker_disco);
                        break;
                    default:
                        if (item.getIsFavourite().equals("1")) {
                            bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.drawable.marker_fav_food);
                            break;
                        }
                        bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(MainActivity.this, R.drawable.marker_food);
                        break;
                }
                Bitmap b = bitmapdraw.getBitmap();
                // Icons are scaled to a fixed 76 by 81 pixels without filtering.
                Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

                markerOptions.title(item.getPlaceName());
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));
            }
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Two or more places at one spot render as a single cluster marker, while a lone place
            // gets its own icon.
            return cluster.getSize() > 1;
        }
    }

    @Override
    public void onClusterItemInfoWindowClick(Place place) {
        Intent intent = new Intent(this, PlaceProfileActivity.class);
        intent.putExtra("id", place.getPlaceId());
        startActivity(intent);
    }

    @Override
    public boolean onClusterClick(Cluster<Place> cluster) {
        // Zooms to fit all places of the cluster with 100 pixels of padding. A failure of the
        // camera move is only logged, and the click is still consumed.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        try {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onClusterItemClick(Place place) {
        return false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for updates every second at balanced accuracy, only when the permission is granted.
        // onLocationChanged stops them after the first location.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // Replaces the old user marker with a hidden one at the new spot, then centers the camera
        // and zooms to level 11.
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        putCurrentPositionMarker();
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(11));

        //stop location updates
        if (mGoogleApiClient != null) {
            // Removing updates after the first location means the camera is centered once per
            // connection and does not follow the user afterwards.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            Log.e("bb", "aa");
        }
    }

    /**
     * Returns whether fine location is already granted. When it is not, the method asks for it in
     * both the rationale and the plain case, and the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        boolean state;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            state = false;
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
            state = true;
        }
        return state;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Builds the API client only if onMapReady has not already done so, then turns
                    // on the map's my-location layer.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                } else {
                    // On denial no client is built, so no location updates arrive and the camera
                    // is not centered.
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
