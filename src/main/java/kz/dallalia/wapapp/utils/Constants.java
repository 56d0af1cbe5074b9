/*
 * Shared application-wide values: the server base URL and the endpoint URLs built on it,
 * SharedPreferences keys, category color names, and mutable static flags and lists used across
 * screens. API_URL is read once from the system property wap.api.url when the class loads, with a
 * fixed default otherwise. Every endpoint is concatenated at that same moment, so changing the
 * property later does not alter them.
 */
package kz.dallalia.wapapp.utils;

import java.util.ArrayList;

import kz.dallalia.wapapp.models.Category;

public class Constants {

    /**
     * Read once during class initialization. All endpoint constants below are derived from this
     * value at that time.
     */
    private static final String API_URL = System.getProperty("wap.api.url", "https://203.0.113.10:8080/wapproject/ws/");
    public static final String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";

    /**
     * CategoriesAdapter compares Category.getColor() against these names case-insensitively to
     * choose the row's circle drawable.
     */
    public static final String BLUE = "blue";
    public static final String ORANGE = "orange";
    public static final String PURPLE = "purple";

    /**
     * These are keys into the default SharedPreferences. LocationListenerService sends EMAIL and
     * PASS as request credentials and sends locations only while IS_USER is true.
     */
    public static final String EMAIL = "email_login";
    public static final String PASS = "pass";
    public static final String IS_USER = "user";
    public static final String PUSH_REGID = "push_regid";
    public static final String PUSH_CHECKIN = "push_checkin";
    public static final String PUSH_RATE = "push_rate";

    public static final String SETTINGS_DISTANCE = "set_distance";
    public static final String SETTINGS_WORKING = "set_working";
    public static final String SETTINGS_GENDER = "set_gender";

    //API endpoint URLs

    public static final String CHECKIN = API_URL + "place/checkin";
    public static final String CHECKEDIN_PEOPLE = API_URL + "/place/checked_in";
    public static final String FAVOUR = API_URL + "place/favourite";
    public static final String GET_ALL_CATEGORIES = API_URL + "/common/get_categories";
    public static final String GET_PLACE_SETTINGS = API_URL + "place/get_p_settings";
    public static final String CHANGE_PLACE_SETTINGS = API_URL + "place/change_p_settings";
    public static final String IMAGE_UPLOAD = API_URL + "common/image_upload";
    /**
     * PlacesAdapter appends ?l=<placeId>_t to this URL to fetch a place thumbnail.
     */
    public static final String IMAGE_DOWNLOAD = API_URL + "common/image";
    public static final String LOGIN_URL = API_URL + "common/login";
    public static final String PLACE_INFO = API_URL + "place/place_full";
    public static final String RATE_PLACE = API_URL + "place/rate";
    public static final String FILTERED_PLACES = API_URL + "place/filtered_places";
    public static final String MAP_PLACES = API_URL + "place/filtered_places_wopaging";
    public static final String SEARCH_PLACES = API_URL + "place/place_by_name";
    public static final String UPDATE_PLACE = API_URL + "place/update_place";
    public static final String UPDATE_USER = API_URL + "user/update_user";
    public static final String USER_INFO = API_URL + "user/user_full";
    /**
     * LocationListenerService posts each new location fix as JSON to this endpoint.
     */
    public static final String SEND_LOCATION = API_URL + "/user/send_location";
    public static final String HOW_MANY_PEOPLE = API_URL + "/user/how_many_people";
    public static final String DELETE_ACCOUNT = API_URL + "/user/delete_account";
    public static final String GET_ADD = API_URL + "/public/ad_image";

    /**
     * Mutable statics with no synchronization. Every component in the process reads and writes the
     * same values.
     */
    public static boolean APP_IS_RUNNING = true;

    public static boolean showBlue = true;
    public static boolean showOrange = true;
    public static boolean showPurple = true;
    public static boolean showFavourites = false;

    /**
     * A single shared list. Any code holding the reference sees additions and removals made
     * elsewhere.
     */
    public static ArrayList<Category> CATEGORIES = new ArrayList<>();

}
