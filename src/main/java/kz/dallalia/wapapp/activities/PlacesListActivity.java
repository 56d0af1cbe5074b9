/*
 * Shows a paged, sortable list of places fetched from the server, either filtered by the saved
 * preferences or searched by name. getPlaces and getPlacesByName clear the list, build the request
 * body in allInfo and queue a POST. getPlacesNext reuses that same allInfo with only the page
 * changed, so it must follow one of them. Every request uses the response handler from
 * placesRequest, which updates curPage and totalPages, appends the parsed places and hides
 * whichever spinner was shown. The listLoading flag tells that handler whether a reply is a next
 * page, shown with the footer, or a first page, shown with the centre progress bar.
 */
package kz.dallalia.wapapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.adapters.PlacesAdapter;
import kz.dallalia.wapapp.models.Place;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.LocationListenerService;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.lt_list)
    ListView lvList;
    @BindView(R.id.lt_sort_order)
    LinearLayout ltSortOrder;
    @BindView(R.id.tv_order_text)
    TextView tvOrderText;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.edt_bar_search)
    EditText edtSearch;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    /**
     * Check marks of the sort dialog; they are reassigned each time the dialog is built, so they
     * hold views only once a dialog has been opened.
     */
    ImageView ivOkBlue, ivOkGreen, ivOkPink, ivOkPurple, ivOkRed;

    private PlacesAdapter adapter;
    private JSONObject allInfo;
    private SharedPreferences shared;
    private PostRequest request;
    private View footerView;
    private Dialog dialog;
    /**
     * True while a next-page request is in flight; it blocks further page loads from onScroll and
     * marks the reply as a page to append.
     */
    private boolean listLoading = false;
    /**
     * Copied from each response's current_page and total_pages; onScroll loads more only while
     * curPage+1 is within totalPages.
     */
    private int curPage;
    private int totalPages;
    private List<Place> places=new ArrayList<>();
    boolean boysOrGirls;
    boolean working;
    /**
     * Selects which query onRefresh and getPlacesNext repeat: the name search or the filtered
     * list.
     */
    boolean isSearch;
    /**
     * Set by pull-to-refresh so that getPlaces keeps the centre progress bar hidden while the
     * swipe spinner shows; every response or error clears it.
     */
    boolean isRefreshing;
    int distance;
    /**
     * Sort codes sent as place_order; each matches one coloured row of the sort dialog.
     */
    final int ORDER_PEOPLE = 1, ORDER_GIRLS = 2, ORDER_BOYS = 3, ORDER_RATING = 4, ORDER_DISTANCE = 5;
    int order = ORDER_PEOPLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_list);
        ButterKnife.bind(this);

        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boysOrGirls = shared.getBoolean("set_gender", true);
        working = shared.getBoolean("set_working", false);
        distance = shared.getInt("set_distance", 0);
        // The stored setting is turned into a distance in steps of ten: a saved 0 gives 10 and a
        // saved 2 gives 30. The request bodies then send this value multiplied by 1000.
        distance = (distance*10)+10;

        srlRefresh.setOnRefreshListener(this);
        adapter = new PlacesAdapter(getApplicationContext(), R.layout.activity_places_list, places);
        footerView = ( (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE) )
                .inflate(R.layout.list_footer_progress, lvList, false);
        // The footer is added before setAdapter and removed right after, so that addFooterView can
        // be called again later; on older platform versions a footer cannot be added once an
        // adapter is set unless one was there at that time.
        lvList.addFooterView(footerView);
        lvList.setAdapter(adapter);
        lvList.removeFooterView(footerView);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PlacesListActivity.this, PlaceProfileActivity.class);
                intent.putExtra("id", places.get(i).getPlaceId());
                startActivity(intent);
            }
        });
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 9) {
                    // For example, 5 visible rows starting at row 5 of 10 gives 5+5 == 10, so a
                    // load starts; lists of 9 rows or fewer never page.
                    if (!listLoading) {
                        if(curPage+1 <= totalPages) {
                            listLoading = true;
                            // The footer is added as not selectable, so it takes no clicks. It is
                            // added only if absent, because the error handler leaves it in place.
                            if (lvList.getFooterViewsCount() == 0) lvList.addFooterView(footerView, null, false);
                            getPlacesNext(curPage + 1);
                        }
                    }
                }
            }
        });
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press sends one request;
                // other keys return false and reach the EditText as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    getPlacesByName(edtSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // A caller can open this screen straight into a name search by passing the isSearch and
        // name extras; otherwise the first filtered page loads with ORDER_PEOPLE (1).
        if(getIntent().getBooleanExtra("isSearch", false)){
            getPlacesByName(getIntent().getStringExtra("name"));
        }
        else getPlaces(1);
        ltSortOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is rebuilt on every tap, and its check mark views replace the fields
                // from any earlier dialog.
                dialog = new Dialog(PlacesListActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_sort_order);
                TextView dialogButton = (TextView) dialog.findViewById(R.id.tv_ok_go);
                LinearLayout ltPurple = (LinearLayout) dialog.findViewById(R.id.lt_purple);
                LinearLayout ltBlue = (LinearLayout) dialog.findViewById(R.id.lt_blue);
                LinearLayout ltPink = (LinearLayout) dialog.findViewById(R.id.lt_pink);
                LinearLayout ltGreen = (LinearLayout) dialog.findViewById(R.id.lt_green);
                LinearLayout ltRed = (LinearLayout) dialog.findViewById(R.id.lt_red);
                ivOkRed = (ImageView) dialog.findViewById(R.id.iv_ok_red);
                ivOkPurple = (ImageView) dialog.findViewById(R.id.iv_ok_purple);
                ivOkPink = (ImageView) dialog.findViewById(R.id.iv_ok_pink);
                ivOkGreen = (ImageView) dialog.findViewById(R.id.iv_ok_green);
                ivOkBlue = (ImageView) dialog.findViewById(R.id.iv_ok_blue);
                selectCurrentOrder();
                // Tapping a row stores its order code at once and moves the check mark. The list
                // reloads only when OK is pressed, but a later refresh also uses the stored order.
                ltBlue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAllOkInDialog();
                        ivOkBlue.setVisibility(View.VISIBLE);
                        order = ORDER_BOYS;
                    }
                });
                ltPurple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAllOkInDialog();
                        ivOkPurple.setVisibility(View.VISIBLE);
                        order = ORDER_PEOPLE;
                    }
                });
                ltGreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAllOkInDialog();
                        ivOkGreen.setVisibility(View.VISIBLE);
                        order = ORDER_RATING;
                    }
                });
                ltPink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAllOkInDialog();
                        ivOkPink.setVisibility(View.VISIBLE);
                        order = ORDER_GIRLS;
                    }
                });
                ltRed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideAllOkInDialog();
                        ivOkRed.setVisibility(View.VISIBLE);
                        order = ORDER_DISTANCE;
                    }
                });
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        places.clear();
                        // The chosen order goes out as place_order, and the listing always
                        // restarts at page 1.
                        getPlaces(order);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onRefresh() {
        srlRefresh.setRefreshing(true);
        // The flag is set before reloading so that getPlaces skips the centre progress bar;
        // getPlacesByName shows that bar either way.
        isRefreshing=true;
        // A search refresh repeats the last name, which getPlacesByName stored in allInfo under
        // place_name.
        if (isSearch) getPlacesByName(allInfo.optString("place_name"));
        else getPlaces(order);
    }

    /**
     * Called at the start of every fresh load so that a new first page never appends to old rows.
     */
    private void emptyPlacesList(){
        places.clear();
        lvList.removeFooterView(footerView);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.iv_back)
    public void goBack(){
        super.onBackPressed();
    }

    /**
     * Builds the filtered request body from the preferences and the global Constants flags and
     * sends it for page 1; the order argument becomes place_order.
     */
    private void getPlaces(int order){
        isSearch = false;
        emptyPlacesList();
        if(!isRefreshing)
            pbProgress.setVisibility(View.VISIBLE);
        ArrayList<String> colorsList = new ArrayList<>();
        allInfo = new JSONObject();
        try {
            allInfo.put("search", 1);
            allInfo.put("min_rating", 0);
            allInfo.put("distance", distance*1000);
            // The working setting is sent as 2 when on and 1 when off.
            allInfo.put("working", working ? 2 : 1);
            // If currentLocation is null, the exception is caught below, the "Incorrect data"
            // toast shows and no request is sent.
            allInfo.put("user_lat", LocationListenerService.currentLocation.getLatitude());
            allInfo.put("user_lng", LocationListenerService.currentLocation.getLongitude());
            allInfo.put("place_order", order);
            allInfo.put("page", 1);
            if(Constants.showFavourites){
                allInfo.put("is_favourite", 1);
            }
            if(Constants.showBlue) colorsList.add("Blue");
            if(Constants.showPurple) colorsList.add("Purple");
            if(Constants.showOrange) colorsList.add("Orange");
            // With no colour flag set, an empty array is sent rather than no key.
            allInfo.put("colours", new JSONArray(colorsList));
            Log.e("info", allInfo.toString());
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        request = placesRequest(Constants.FILTERED_PLACES);
        // Credentials come from the saved login and fall back to empty strings when none is
        // stored.
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * The name search sends only the name, distance, position and page, so sort order, colours,
     * favourites and working are not applied. It always shows the centre progress bar, even during
     * a pull-to-refresh.
     */
    private void getPlacesByName(String name){
        isSearch = true;
        emptyPlacesList();
        pbProgress.setVisibility(View.VISIBLE);
        allInfo = new JSONObject();
        try {
            allInfo.put("place_name", name);
            allInfo.put("distance", distance*1000);
            allInfo.put("user_lat", LocationListenerService.currentLocation.getLatitude());
            allInfo.put("user_lng", LocationListenerService.currentLocation.getLongitude());
            allInfo.put("page", 1);
            Log.e("info", allInfo.toString());
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        request = placesRequest(Constants.SEARCH_PLACES);
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Uses allInfo from the last first-page load and changes only page; isSearch picks the
     * matching endpoint so the new page continues the same query.
     */
    private void getPlacesNext(int pageNum){
        try {
            allInfo.put("page", pageNum);
        }catch (JSONException e) {e.printStackTrace();}
        if(isSearch){
            request = placesRequest(Constants.SEARCH_PLACES);
        }else
            request = placesRequest(Constants.FILTERED_PLACES);
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Both listeners stop the refresh spinner, so every reply or failure clears isRefreshing.
     */
    private PostRequest placesRequest(String url) {
        return new PostRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                isRefreshing = false;
                srlRefresh.setRefreshing(false);
                try {
                    Log.e("response", response);
                    JSONObject json = new JSONObject(response);
                    // The page counts arrive as strings. For example, "2" and "5" let onScroll
                    // later ask for page 3.
                    curPage = Integer.valueOf(json.getString("current_page"));
                    totalPages = Integer.valueOf(json.getString("total_pages"));
                    JSONArray jsonArray = json.getJSONArray("place_minimal");
                    // listLoading tells a next-page reply from a first page. A next-page reply
                    // only drops the footer; a first-page reply hides the centre bar and shows the
                    // no-result text when the page is empty.
                    if(listLoading){
                        listLoading = false;
                        lvList.removeFooterView(footerView);
                    }else {
                        pbProgress.setVisibility(View.GONE);
                        if(jsonArray.length() == 0) tvNoResult.setVisibility(View.VISIBLE);
                        else tvNoResult.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries without both coordinates are skipped, because a Place is built
                        // from its position.
                        if(jsonObject.has("loc_lat") && jsonObject.has("loc_lng")) {
                            Place place = new Place(new LatLng(jsonObject.getDouble("loc_lat"), jsonObject.getDouble("loc_lng")));
                            place.setPlaceId(jsonObject.getString("id"));
                            place.setPlaceName(jsonObject.getString("place_name"));
                            place.setBoysNum(jsonObject.getString("number_of_boys"));
                            place.setGirlsNum(jsonObject.getString("number_of_girls"));
                            place.setIsFavourite(jsonObject.getString("is_favourite"));
                            place.setRating(jsonObject.getString("rating"));
                            place.setPeopleFrom(jsonObject.getString("number_of_people"));
                            // number_of_people fills both the from and the to values.
                            place.setPeopleTo(jsonObject.getString("number_of_people"));
                            place.setDistance(Utils.roundOneDecimals(jsonObject.getString("distance")));
                            place.setAddress(jsonObject.getString("address"));
                            place.setLattitude(jsonObject.getDouble("loc_lat"));
                            place.setLongitude(jsonObject.getDouble("loc_lng"));
                            place.setShowGirls(boysOrGirls);
                            // place_categories holds a JSON array encoded as a string, so it is
                            // parsed a second time. Its first entry, passed through
                            // Utils.colorName, becomes the place category.
                            JSONArray categoriesArray = new JSONArray(jsonObject.getString("place_categories"));
                            String[] categories = new String[categoriesArray.length()];
                            for (int j = 0; j < categoriesArray.length(); j++){
                                if(j==0) place.setPlaceCategory(Utils.colorName(categoriesArray.getString(j)));
                                categories[j] = categoriesArray.getString(j);
                            }
                            place.setCategories(categories);
                            places.add(place);
                        }
                    }
                    // This also covers a non-empty page in which every entry lacked coordinates.
                    if(places.size()==0) tvNoResult.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed reply hides only the centre bar; entries parsed before the error
                    // stay in places.
                    pbProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isRefreshing = false;
                srlRefresh.setRefreshing(false);
                // The footer stays until the next page comes: scrolling to it asks again
                listLoading = false;
                pbProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if(error.getMessage()!=null)
                    Log.e("registration", error.getMessage());
            }
        });
    }

    /**
     * Needs the dialog's check marks to be assigned, so it is called only from inside the sort
     * dialog.
     */
    private void hideAllOkInDialog(){
        ivOkBlue.setVisibility(View.GONE);
        ivOkGreen.setVisibility(View.GONE);
        ivOkPink.setVisibility(View.GONE);
        ivOkPurple.setVisibility(View.GONE);
        ivOkRed.setVisibility(View.GONE);
    }

    /**
     * Marks the row of the stored order when the dialog opens; an order outside 1 to 5 leaves all
     * marks hidden.
     */
    private void selectCurrentOrder(){
        hideAllOkInDialog();
        if(order == ORDER_PEOPLE) ivOkPurple.setVisibility(View.VISIBLE);
        else if(order == ORDER_GIRLS) ivOkPink.setVisibility(View.VISIBLE);
        else if(order == ORDER_BOYS) ivOkBlue.setVisibility(View.VISIBLE);
        else if(order == ORDER_RATING) ivOkGreen.setVisibility(View.VISIBLE);
        else if(order == ORDER_DISTANCE) ivOkRed.setVisibility(View.VISIBLE);
    }
}
