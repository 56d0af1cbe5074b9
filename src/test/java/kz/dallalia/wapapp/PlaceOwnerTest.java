/*
 * Covers the place owner's screens: the owner profile, the edit screen with its categories, hours
 * and map location, the options screen with visitor counts, and the visitor lists. The helpers
 * chain together: options logs in as the place account, goes through profile and then opens
 * options; edit opens the edit screen from a profile. addCategory opens the category picker, taps
 * a row and hands the picker's result back to the edit screen directly. Tests read and change
 * server data through server.places and server.checkIns.
 */
package kz.dallalia.wapapp;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kz.dallalia.wapapp.activities.CategoriesActivity;
import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.activities.PlaceEditProfileActivity;
import kz.dallalia.wapapp.activities.PlaceOwnerOptionsActivity;
import kz.dallalia.wapapp.activities.PlaceOwnerProfileActivity;
import kz.dallalia.wapapp.activities.UsersListActivity;
import kz.dallalia.wapapp.activities.ViewUserActivity;
import kz.dallalia.wapapp.models.Category;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceOwnerTest extends AppTest {

    /**
     * Waiting for the place name keeps callers from reading the profile before its data is shown.
     */
    private PlaceOwnerProfileActivity profile(MainActivity main) {
        click(main, R.id.iv_profile);
        PlaceOwnerProfileActivity profile = next(PlaceOwnerProfileActivity.class);
        waitForText(profile, R.id.tv_place_name, "Blue Lagoon");
        return profile;
    }

    private PlaceEditProfileActivity edit(PlaceOwnerProfileActivity profile) {
        click(profile, R.id.iv_edit);
        PlaceEditProfileActivity edit = next(PlaceEditProfileActivity.class);
        idle();
        return edit;
    }

    private PlaceOwnerOptionsActivity options() {
        click(profile(login("lagoon@example.com", "secret3")), R.id.iv_plus);
        return next(PlaceOwnerOptionsActivity.class);
    }

    /**
     * Reads the adapter rather than the rows on screen. Category items are listed by their value,
     * and any other item is cast to String.
     */
    private List<String> shown(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lt_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof Category ? ((Category) item).getValue() : (String) item);
        }
        return names;
    }

    private void tapRow(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.lt_list)).performItemClick(null, position, position);
        idle();
    }

    private void addCategory(PlaceEditProfileActivity edit, List<String> offered, int position) {
        click(edit, R.id.btn_add_category);
        CategoriesActivity categories = next(CategoriesActivity.class);
        assertEquals(offered, shown(categories));
        tapRow(categories, position);
        // The picker's result code and intent are passed to the edit screen, which then adds the
        // chosen category as if the picker had returned.
        shadowOf(edit).receiveResult(categories.getIntent(), shadowOf(categories).getResultCode(),
                shadowOf(categories).getResultIntent());
        idle();
    }

    private static String category(PlaceEditProfileActivity edit, int row) {
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.llt_categories);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void removeCategory(PlaceEditProfileActivity edit, int row) {
        LinearLayout rows = (LinearLayout) edit.findViewById(R.id.llt_categories);
        rows.getChildAt(row).findViewById(R.id.iv_remove).performClick();
    }

    @Test
    public void ownerProfileShowsServerThenMemoryAndOpensLinksEditOptions() throws Exception {
        MainActivity main = login("lagoon@example.com", "secret3");
        PlaceOwnerProfileActivity profile = profile(main);
        assertEquals("Restaurant, Cafe", text(profile, R.id.tv_categories));
        assertEquals("Almaty, Abay Ave 10", text(profile, R.id.tv_address));
        assertEquals("23:59", text(profile, R.id.tv_to_sun));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llt_facebook).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.llt_insta).getVisibility());

        click(profile, R.id.tv_website);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://bluelagoon.example", browser.getDataString());
        click(profile, R.id.iv_edit);
        assertEquals(PlaceEditProfileActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(profile, R.id.iv_plus);
        next(PlaceOwnerOptionsActivity.class);

        // After a rename on the server, opening the profile again still shows the old name. So the
        // second open uses data kept from the first load, not a new request.
        server.places.get("101").put("place_name", "Renamed");
        click(main, R.id.iv_profile);
        assertEquals("Blue Lagoon", text(next(PlaceOwnerProfileActivity.class), R.id.tv_place_name));
    }

    @Test
    public void placeEditSavesNameCategoriesHoursAndLocation() throws Exception {
        PlaceOwnerProfileActivity profile = profile(login("lagoon@example.com", "secret3"));
        PlaceEditProfileActivity edit = edit(profile);
        assertEquals("Abay Ave 10", text(edit, R.id.edt_address));
        type(edit, R.id.edt_name, "Lagoon Bar");
        // Trace: the place starts with categories 1 and 2, shown as Restaurant, Cafe. Removing row
        // 0 leaves 2. The picker offers only Restaurant, which becomes row 1. The save therefore
        // sends 2 then 1, and the profile shows Cafe, Restaurant.
        removeCategory(edit, 0);
        addCategory(edit, Arrays.asList("Restaurant"), 0);
        assertEquals("Restaurant", category(edit, 1));

        click(edit, R.id.edt_from_mon);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:05 is confirmed and shown zero-padded as 09:05, and it is saved as Monday's 1_open.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:05", text(edit, R.id.edt_from_mon));

        View map = edit.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // An ACTION_UP 50 pixels right of and below the map's centre must move the saved point
        // below the starting latitude 43.2385 and beyond the starting longitude 76.9455.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                map.getWidth() / 2f + 50, map.getHeight() / 2f + 50, 0));
        click(edit, R.id.btn_save);
        waitUntil(edit::isFinishing);
        assertEquals(RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject place = server.places.get("101");
        assertEquals("Lagoon Bar", place.getString("place_name"));
        assertEquals("[\"2\",\"1\"]", place.getJSONArray("place_categories").toString());
        assertEquals("09:05", place.getJSONObject("working_hours").getString("1_open"));
        assertTrue(place.getDouble("loc_lat") < 43.2385 && place.getDouble("loc_lng") > 76.9455);

        // Returning RESULT_OK as if the edit screen had finished makes the profile show the new
        // name and categories.
        shadowOf(profile).receiveResult(edit.getIntent(), RESULT_OK, new Intent());
        assertEquals("Lagoon Bar", text(profile, R.id.tv_place_name));
        assertEquals("Cafe, Restaurant", text(profile, R.id.tv_categories));
    }

    @Test
    public void saveWithoutCategoryIsRefusedAndCategoriesKeepOneColour() throws Exception {
        PlaceOwnerProfileActivity profile = profile(login("lagoon@example.com", "secret3"));
        PlaceEditProfileActivity edit = edit(profile);
        // Removing row 0 twice empties the list. Save is then refused with a toast, the button
        // stays visible, and the server still holds the original 1 and 2.
        removeCategory(edit, 0);
        removeCategory(edit, 0);
        click(edit, R.id.btn_save);
        waitForToast("You need to add at least one category");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_save).getVisibility());
        assertFalse(edit.isFinishing());
        assertEquals("[\"1\",\"2\"]", server.places.get("101").getJSONArray("place_categories").toString());

        // With nothing chosen the picker offers all six. After Disco, it offers only Night club.
        // Once both are saved, a new picker offers nothing, so the choices stay within one group.
        addCategory(edit, Arrays.asList("Restaurant", "Cafe", "Bar", "Pub", "Disco", "Night club"), 4);
        assertEquals("Disco", category(edit, 0));
        addCategory(edit, Arrays.asList("Night club"), 0);
        assertEquals("Night club", category(edit, 1));
        click(edit, R.id.btn_save);
        waitUntil(edit::isFinishing);
        click(edit(profile), R.id.btn_add_category);
        assertEquals(Arrays.asList(), shown(next(CategoriesActivity.class)));
    }

    @Test
    public void placeWithoutCategoriesShowsNoneAndCanNotSave() throws Exception {
        // An empty category array from the server gives no rows, and save is refused the same way.
        server.places.get("101").put("place_categories", new JSONArray());
        PlaceEditProfileActivity edit = edit(profile(login("lagoon@example.com", "secret3")));
        assertEquals(0, ((LinearLayout) edit.findViewById(R.id.llt_categories)).getChildCount());
        click(edit, R.id.btn_save);
        waitForToast("You need to add at least one category");
    }

    @Test
    public void optionsShowCountsAndStoreChanges() throws Exception {
        PlaceOwnerOptionsActivity options = options();
        // Trace: 10 boys and 20 girls make 30, shown as 33 and 67 (10/30 and 20/30, rounded). One
        // more girl gives 21 of 31, so 68 and 32. Then one boy fewer gives 9.
        waitForText(options, R.id.tv_total_count, "30");
        assertEquals("33", text(options, R.id.tv_boys_percent));
        assertEquals("67", text(options, R.id.tv_girls_percent));

        click(options, R.id.iv_girls_plus);
        assertEquals("21", text(options, R.id.tv_girls_count));
        assertEquals("31", text(options, R.id.tv_total_count));
        assertEquals("32", text(options, R.id.tv_boys_percent));
        assertEquals("68", text(options, R.id.tv_girls_percent));
        final JSONObject place = server.places.get("101");
        // Each tap sends its new count to the server, and the wait confirms the first count is
        // stored before the next tap.
        waitUntil(() -> place.getInt("girls_num") == 21);
        click(options, R.id.iv_boys_minus);
        assertEquals("9", text(options, R.id.tv_boys_count));
        waitUntil(() -> place.getInt("boys_num") == 9 && place.getInt("girls_num") == 21);
    }

    @Test
    public void minusAtZeroGivesToastAndSendsNothing() throws Exception {
        // Both counts are zero when the screen loads. The server values change only after that, so
        // the minus taps must be judged against the zeros on screen.
        final JSONObject place = server.places.get("101").put("boys_num", 0).put("girls_num", 0);
        PlaceOwnerOptionsActivity options = options();
        waitForText(options, R.id.tv_total_count, "0");
        place.put("boys_num", 7).put("girls_num", 5);

        click(options, R.id.iv_girls_minus);
        waitForToast("The number of girls is already 0");
        click(options, R.id.iv_boys_minus);
        waitForToast("The number of boys is already 0");
        assertEquals("0", text(options, R.id.tv_girls_count));
        assertEquals("0", text(options, R.id.tv_boys_count));

        // A new options screen built from the same intent reads 7 + 5 = 12, and the server values
        // are unchanged, which shows the refused taps sent nothing.
        PlaceOwnerOptionsActivity again = Robolectric.buildActivity(
                PlaceOwnerOptionsActivity.class, options.getIntent()).setup().get();
        waitForText(again, R.id.tv_total_count, "12");
        assertEquals(7, place.getInt("boys_num"));
        assertEquals(5, place.getInt("girls_num"));
    }

    @Test
    public void usersListShowsVisitorsNowOrAllAndOpensUser() throws Exception {
        long now = server.clock.millis();
        // Three check-ins: user 2 at place 101 five hours ago, user 2 at place 102 now, and user 1
        // at place 101 now. Only user 1 counts as current at 101, while the all list includes both
        // users who ever checked in there.
        server.checkIns.add(new JSONObject().put("user_id", "2").put("place_id", "101").put("time", now - 5 * 3600000L));
        server.checkIns.add(new JSONObject().put("user_id", "2").put("place_id", "102").put("time", now));
        server.checkIns.add(new JSONObject().put("user_id", "1").put("place_id", "101").put("time", now));
        PlaceOwnerOptionsActivity options = options();

        click(options, R.id.llt_current_people);
        final UsersListActivity current = next(UsersListActivity.class);
        waitUntil(() -> !shown(current).isEmpty());
        assertEquals(Arrays.asList("Anna"), shown(current));
        tapRow(current, 0);
        // Tapping a row opens that user's screen, with the user id as the extra.
        Intent user = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1", user.getStringExtra("id"));

        click(options, R.id.llt_all_people);
        final UsersListActivity all = next(UsersListActivity.class);
        waitUntil(() -> shown(all).size() == 2);
        assertEquals(Arrays.asList("Anna", "Bob"), shown(all));
    }
}
