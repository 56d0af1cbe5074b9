/*
 * Exercises the main map screen: markers and their icons, the info window, search, refresh,
 * toolbar buttons, colour and favourite filters, the tutorial, and a pause during startup. openMap
 * logs in and zooms in until all eleven places are separate child views of the map fragment's
 * view. shown, marker and icon then read those children: a marker is a child with no tag, and the
 * info window is the last child, tagged INFO_WINDOW_TAG. The filters are static Constants flags,
 * so resetFilters restores them after each test to stop later tests from inheriting them.
 */
package kz.dallalia.wapapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.activities.PlaceProfileActivity;
import kz.dallalia.wapapp.activities.PlacesListActivity;
import kz.dallalia.wapapp.activities.SettingsActivity;
import kz.dallalia.wapapp.activities.TutorialActivity;
import kz.dallalia.wapapp.activities.UserOwnerProfileActivity;
import kz.dallalia.wapapp.utils.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTest {

    /**
     * Place titles grouped by marker colour, as lists separated by a comma and a space that sorted
     * splits. The groups hold 4 + 4 + 3 = 11 titles, the count openMap waits for.
     */
    private static final String BLUE = "Blue Lagoon, Green Garden Cafe, Steak House, Tea House";
    private static final String ORANGE = "Hop Bar, Irish Corner, Orange Pub, Rock Pub";
    private static final String PURPLE = "Club Pulse, Neon Nights, Purple Haze";

    private MainActivity main;
    private ViewGroup map;

    @After
    public void resetFilters() {
        Constants.showBlue = Constants.showOrange = Constants.showPurple = true;
        Constants.showFavourites = false;
    }

    @Test
    public void mapShowsPlacesAndOpensThem() throws Exception {
        openMap();
        assertEquals(sorted(BLUE, ORANGE, PURPLE), shown());
        // Each icon is compared pixel by pixel with its drawable at the same scale. The first
        // place gets the fav variant of the food icon.
        assertTrue(icon("Blue Lagoon").sameAs(scaled(R.drawable.marker_fav_food)));
        assertTrue(icon("Steak House").sameAs(scaled(R.drawable.marker_food)));
        assertTrue(icon("Hop Bar").sameAs(scaled(R.drawable.marker_bar)));
        assertTrue(icon("Club Pulse").sameAs(scaled(R.drawable.marker_disco)));

        // A 7 by 5 PNG is served as place 101's photo, and Picasso's cache entry for that URL is
        // dropped so the photo must be fetched again. A width of 7 later proves this image
        // arrived.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.images.put("101_t", png.toByteArray());
        Picasso.with(app).invalidate(Constants.IMAGE_DOWNLOAD + "?l=101_t");
        marker("Blue Lagoon").performClick();
        idle();
        // The info window is added as the last child of the map view, which is why it is read from
        // the end.
        View window = map.getChildAt(map.getChildCount() - 1);
        assertEquals(GoogleMap.INFO_WINDOW_TAG, window.getTag());
        assertEquals("Blue Lagoon", text(window, R.id.tv_name));
        assertEquals("27 - 33 people", text(window, R.id.tv_people));
        assertEquals("66%", text(window, R.id.tv_ratio));
        assertEquals("Rating: 0", text(window, R.id.tv_rating));
        assertEquals("0.1", text(window, R.id.tv_distance));
        assertEquals("Restaurant, Cafe", text(window, R.id.tv_category));
        final ImageView photo = (ImageView) window.findViewById(R.id.iv_avatar);
        waitUntil(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 7);
        // Clicking the info window opens the place profile with the place id as the extra.
        map.getChildAt(map.getChildCount() - 1).performClick();
        assertEquals("101", opened(PlaceProfileActivity.class).getStringExtra("id"));

        type(main, R.id.edt_bar_search, "pub");
        // Enter in the search field opens the list in search mode, carrying the typed text.
        main.findViewById(R.id.edt_bar_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent search = opened(PlacesListActivity.class);
        assertTrue(search.getBooleanExtra("isSearch", false));
        assertEquals("pub", search.getStringExtra("name"));

        // After one place is removed and another is moved on the server, refresh must redraw from
        // the new data: the removed title disappears and a title that was absent appears. With
        // set_gender off, the info window's ratio label is the boys string.
        server.places.remove("110");
        server.places.get("112").put("loc_lat", 43.2300).put("loc_lng", 76.9700);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("set_gender", false).apply();
        click(main, R.id.lt_refresh);
        waitUntil(() -> shown().contains("Far Club"));
        assertFalse(shown().contains("Tea House"));
        marker("Far Club").performClick();
        idle();
        assertEquals("Far Club", text(map.getChildAt(map.getChildCount() - 1), R.id.tv_name));
        assertEquals(app.getString(R.string.boys), text(map.getChildAt(map.getChildCount() - 1), R.id.tv_ratio_name));

        click(main, R.id.iv_profile);
        opened(UserOwnerProfileActivity.class);
        click(main, R.id.iv_list);
        assertFalse(opened(PlacesListActivity.class).getBooleanExtra("isSearch", false));
        click(main, R.id.iv_settings);
        opened(SettingsActivity.class);
    }

    /**
     * Trace: purple off leaves blue and orange; orange off leaves blue; purple on gives blue and
     * purple. Favourites then narrows the colours that are on to the one favourite place. Blue off
     * leaves nothing, and favourites off brings back purple alone.
     */
    @Test
    public void colourAndFavouriteFiltersChooseMarkers() {
        openMap();
        click(main, R.id.iv_purple);
        assertEquals(sorted(BLUE, ORANGE), shown());
        // resource returns the drawable id Robolectric recorded for the image, so the off and on
        // icons are checked by id.
        assertEquals(R.drawable.ic_main_disco_off, resource(R.id.iv_purple));
        click(main, R.id.iv_orange);
        assertEquals(sorted(BLUE), shown());
        click(main, R.id.iv_purple);
        assertEquals(sorted(BLUE, PURPLE), shown());
        assertEquals(R.drawable.ic_main_disco_on, resource(R.id.iv_purple));
        click(main, R.id.iv_favourites);
        assertEquals(sorted("Blue Lagoon"), shown());
        click(main, R.id.iv_blue);
        assertEquals(sorted(), shown());
        click(main, R.id.iv_favourites);
        assertEquals(sorted(PURPLE), shown());
    }

    @Test
    public void tutorialExplainsTheMapAndCloses() {
        click(login("anna@example.com", "secret1"), R.id.iv_tutorial);
        TutorialActivity tutorial = next(TutorialActivity.class);
        // Each of the three help strings must appear exactly once in the tutorial's view tree.
        for (int help : new int[]{R.string.tutorial_filters, R.string.tutorial_markers, R.string.tutorial_search}) {
            ArrayList<View> found = new ArrayList<>();
            tutorial.getWindow().getDecorView().findViewsWithText(found, tutorial.getString(help), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
        }
        click(tutorial, R.id.iv_back);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void mapPausedWhileItsLocationClientConnects() throws Exception {
        login("anna@example.com", "secret1");
        // A second map screen is resumed and its main-looper tasks run one at a time until the
        // private mGoogleApiClient field is set. It is then paused and destroyed at once, covering
        // a pause while that client is still connecting.
        ActivityController<MainActivity> paused = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        Field client = MainActivity.class.getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        while (client.get(paused.get()) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        paused.pause().destroy();
    }

    /** Logs in and zooms the map in far enough that every place has its own marker. */
    private void openMap() {
        main = login("anna@example.com", "secret1");
        idle();
        SupportMapFragment fragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
        map = (ViewGroup) fragment.getView();
        fragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        });
        // The zoom is applied through getMapAsync, and the wait ends only when all eleven markers
        // are separate views.
        waitUntil(() -> shown().size() == 11);
    }

    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Tagged children, such as the info window, are left out of the titles.
            if (map.getChildAt(i).getTag() == null) {
                titles.add(String.valueOf(map.getChildAt(i).getContentDescription()));
            }
        }
        Collections.sort(titles);
        return titles;
    }

    private static List<String> sorted(String... groups) {
        List<String> titles = new ArrayList<>();
        for (String group : groups) {
            Collections.addAll(titles, group.split(", "));
        }
        Collections.sort(titles);
        return titles;
    }

    private View marker(String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.equals(map.getChildAt(i).getContentDescription())) {
                return map.getChildAt(i);
            }
        }
        // Throwing here gives a named failure instead of a null pointer further on.
        throw new AssertionError("no marker " + title);
    }

    private Bitmap icon(String title) {
        return ((BitmapDrawable) ((ImageView) marker(title)).getDrawable()).getBitmap();
    }

    private Bitmap scaled(int drawable) {
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(app, drawable)).getBitmap();
        // sameAs compares size and pixels, so the drawable is brought to 76 by 81 with filtering
        // off.
        return Bitmap.createScaledBitmap(bitmap, 76, 81, false);
    }

    private int resource(int imageView) {
        return shadowOf(((ImageView) main.findViewById(imageView)).getDrawable()).getCreatedFromResId();
    }

    private Intent opened(Class<?> type) {
        // Started activities are queued, and this takes the next one, so the order of calls
        // matters.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
