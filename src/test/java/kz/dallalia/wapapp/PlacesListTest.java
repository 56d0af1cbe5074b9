/*
 * Drives the places list against the fake server from AppTest. Each test logs in and reaches
 * PlacesListActivity from the map, then checks rows, paging, sort orders, search and
 * pull-to-refresh. open sets the list and rows fields that row, waitForRows, sortBy and refresh
 * all read, so it must run first in each test. A network failure is forced by blanking the user's
 * password on the server, and putting it back undoes it.
 */
package kz.dallalia.wapapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.activities.PlaceProfileActivity;
import kz.dallalia.wapapp.activities.PlacesListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PlacesListTest extends AppTest {

    /**
     * Set by open and shared by every helper; null until open runs.
     */
    private PlacesListActivity list;
    private ListView rows;

    @Test
    public void listPagesAfterAnErrorAndOpensAPlace() throws Exception {
        click(login("anna@example.com", "secret1"), R.id.iv_list);
        open(10);
        assertEquals("Neon Nights", row(0, R.id.tv_place_name));
        assertEquals("127 - 133 people", row(0, R.id.tv_people));
        // Kept so the password can be put back after the forced failure.
        String pwd = server.users.get("1").getString("pwd");
        // The server's lock is held while scrolling to the end. If the server synchronizes on
        // itself, it can't answer the next-page request before position 10, the footer past the
        // ten loaded rows, is checked as disabled.
        synchronized (server) {
            server.users.get("1").put("pwd", "");
            rows.setSelection(rows.getCount() - 1);
            idle();
            assertFalse(rows.getAdapter().isEnabled(10));
        }
        waitForToast("Network error");
        server.users.get("1").put("pwd", pwd);
        // Now that requests succeed, scrolling asks for the page again; waitForRows(11) counts one
        // new place, footer excluded.
        rows.scrollListBy(10);
        waitForRows(11);
        assertEquals("Tea House", row(10, R.id.tv_place_name));
        // Clicking row 10 must start the profile with that place's id, here "110".
        rows.performItemClick(null, 10, 0);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaceProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("110", profile.getStringExtra("id"));
    }

    @Test
    public void sortOrdersPutTheirFirstPlaceOnTopAndRefreshKeepsThem() throws Exception {
        click(login("anna@example.com", "secret1"), R.id.iv_list);
        open(10);
        sortBy(R.id.lt_pink, "Purple Haze");
        sortBy(R.id.lt_blue, "Orange Pub");
        // Gives place 108 a rating of 5 in every category before the green order is chosen.
        server.rates.add(new JSONObject("{place_id:'108',rate_atmos:5,rate_music:5,rate_food:5,"
                + "rate_drink:5,rate_service:5,rate_price:5}"));
        sortBy(R.id.lt_green, "Hop Bar");
        sortBy(R.id.lt_red, "Blue Lagoon");
        // After a refresh, the red order, the last one picked, must still apply.
        refresh();
        waitUntil(() -> rows.getCount() == 10 && row(0, R.id.tv_place_name).equals("Blue Lagoon"));
        sortBy(R.id.lt_purple, "Neon Nights");
    }

    @Test
    public void searchFromTheMapWithoutMatchShowsNoResultAndRefreshKeepsTheSearch() throws Exception {
        MainActivity main = login("anna@example.com", "secret1");
        // An unmatched query typed on the map opens the list with no rows and the no-result label
        // shown.
        type(main, R.id.edt_bar_search, "zzz");
        enter(main);
        open(0);
        waitUntil(() -> list.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
        String pwd = server.users.get("1").getString("pwd");
        // The uppercase query is expected to match both pubs, so matching ignores case.
        type(list, R.id.edt_bar_search, "PUB");
        enter(list);
        waitForRows(2);
        assertEquals("Rock Pub", row(0, R.id.tv_place_name));
        assertEquals("Orange Pub", row(1, R.id.tv_place_name));
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_result).getVisibility());
        server.users.get("1").put("pwd", "");
        refresh();
        waitForToast("Network error");
        // A failed refresh must also stop the spinner.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.srl_refresh)).isRefreshing());
        server.users.get("1").put("pwd", pwd);
        refresh();
        waitForRows(2);
        assertEquals("Rock Pub", row(0, R.id.tv_place_name));
    }

    /**
     * Calls the listener that PlacesListActivity registered, as a swipe would, read from
     * SwipeRefreshLayout's private mListener field. This breaks if that field name changes.
     */
    private void refresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.srl_refresh))).onRefresh();
    }

    private void open(int count) {
        list = next(PlacesListActivity.class);
        rows = (ListView) list.findViewById(R.id.lt_list);
        waitForRows(count);
    }

    private void waitForRows(int count) {
        // Footer views such as the paging row are not counted, and the progress bar must be hidden
        // so the count is final.
        waitUntil(() -> rows.getCount() - rows.getFooterViewsCount() == count
                && list.findViewById(R.id.pb_progress).getVisibility() == View.GONE);
    }

    private String row(int position, int id) {
        // A fresh row view is built without a recycled view, so rows off screen can be read too.
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void sortBy(int order, String first) {
        click(list, R.id.lt_sort_order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(order).performClick();
        dialog.findViewById(R.id.tv_ok_go).performClick();
        // Ten rows with the expected place first show that the chosen order was applied.
        waitUntil(() -> rows.getCount() == 10 && row(0, R.id.tv_place_name).equals(first));
    }

    private static void enter(Activity activity) {
        // Only the key-down Enter event is sent; idle then lets the search run.
        activity.findViewById(R.id.edt_bar_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }
}
