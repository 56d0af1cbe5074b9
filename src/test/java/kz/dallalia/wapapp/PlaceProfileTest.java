/*
 * Tests the place profile as seen by a regular user and by a place account. It covers the shown
 * details, link intents, the sliding panel, asking how many people are there, rating, favourites,
 * check-in and the push entry point. open builds the profile with its id and an optional push
 * extra and waits until the name is filled in. rate fills in the rating dialog that is showing and
 * waits until the server holds exactly one more rating.
 */
package kz.dallalia.wapapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kz.dallalia.wapapp.activities.PlaceProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceProfileTest extends AppTest {

    private PlaceProfileActivity open(String id, boolean push) {
        Intent intent = new Intent(app, PlaceProfileActivity.class).putExtra("id", id);
        if (push) {
            intent.putExtra("push", true);
        }
        PlaceProfileActivity profile = Robolectric.buildActivity(PlaceProfileActivity.class, intent).setup().get();
        // Waiting for a non-empty name keeps tests from reading fields before the place data is
        // shown.
        waitUntil(() -> !text(profile, R.id.tv_place_name).isEmpty());
        return profile;
    }

    private Intent clicked(PlaceProfileActivity profile, int id) {
        click(profile, id);
        return shadowOf(profile).getNextStartedActivity();
    }

    /**
     * Advances the main looper 16 ms at a time for 60 frames, about 960 ms in all, and calls
     * computeScroll each frame so the panel's slide reaches its end.
     */
    private static void settle(View panel) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    private void rate(float stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // All six criteria get the same value, so a single rating averages to stars.
        for (int id : new int[]{R.id.srb_atmosphere, R.id.srb_music, R.id.srb_food, R.id.srb_drink, R.id.srb_service, R.id.srb_price}) {
            ((RatingBar) dialog.findViewById(id)).setRating(stars);
        }
        // The count is taken before submitting, so the wait detects exactly one new rating.
        int before = server.rates.size();
        dialog.findViewById(R.id.tv_rate).performClick();
        idle();
        assertFalse(dialog.isShowing());
        waitUntil(() -> server.rates.size() == before + 1);
    }

    @Test
    public void userSeesThePlaceAndOpensItsLinks() {
        login("anna@example.com", "secret1");
        PlaceProfileActivity profile = open("101", false);
        assertEquals("Blue Lagoon", text(profile, R.id.tv_header));
        assertEquals("27 - 33 people", text(profile, R.id.tv_people));
        assertEquals("66%", text(profile, R.id.tv_ratio));
        assertEquals("Rating: 0", text(profile, R.id.tv_rating));
        assertEquals("0.1", text(profile, R.id.tv_distance));
        assertEquals("Restaurant, Cafe", text(profile, R.id.tv_categories));
        assertEquals("+7 727 200 0101", text(profile, R.id.tv_tel2));
        assertEquals("00:00", text(profile, R.id.tv_from_mon));
        assertEquals("23:59", text(profile, R.id.tv_to_sun));
        assertEquals(View.GONE, profile.findViewById(R.id.llt_insta).getVisibility());

        assertEquals("http://facebook.com/bluelagoon", clicked(profile, R.id.tv_facebook).getDataString());
        assertEquals("http://bluelagoon.example", clicked(profile, R.id.tv_website).getDataString());
        // The started intent carries the send intent in EXTRA_INTENT, so it is read from there.
        Intent mail = clicked(profile, R.id.tv_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("lagoon@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent dial = clicked(profile, R.id.tv_tel);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 701 000 0101", dial.getDataString());
        assertEquals("geo:43.2385,76.9455", clicked(profile, R.id.tv_address).getDataString());

        SlidingPaneLayout panel = profile.findViewById(R.id.sliding_panel);
        // Only the change of state is checked, since the panel's starting state is not fixed here.
        boolean open = panel.isOpen();
        click(profile, R.id.toggle_slide_panel);
        settle(panel);
        assertEquals(!open, panel.isOpen());
        click(profile, R.id.toggle_slide_panel);
        settle(panel);
        assertEquals(open, panel.isOpen());
    }

    @Test
    public void userAsksHowManyPeopleAndRatesIntoTheAverage() {
        login("anna@example.com", "secret1");
        PlaceProfileActivity profile = open("101", false);
        click(profile, R.id.iv_people_num);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog sends one question for place 101.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil(() -> server.peopleQuestions.size() == 1);
        assertEquals("101", server.peopleQuestions.get(0).optString("place_id"));

        click(profile, R.id.iv_rate);
        rate(5);
        assertEquals(5, server.rates.get(0).optInt("rate_music"));
        click(profile, R.id.iv_rate);
        // Ratings of 5 and 2 average to 3.5, which shows when the profile is opened again.
        rate(2);
        assertEquals("Rating: 3.5", text(open("101", false), R.id.tv_rating));
    }

    @Test
    public void favouriteToggledTwiceIsBackAsBeforeAndWaitsForThePlace() throws Exception {
        login("anna@example.com", "secret1");
        // Removing place 102 makes its screen fail with a network error. The tap on that failed
        // screen must send nothing; the later check that favourites is empty once 101 is removed
        // proves 102 was not added.
        JSONObject place = server.places.remove("102");
        PlaceProfileActivity failed = Robolectric.buildActivity(PlaceProfileActivity.class,
                new Intent(app, PlaceProfileActivity.class).putExtra("id", "102")).setup().get();
        waitForToast("Network error");
        server.places.put("102", place);
        click(failed, R.id.iv_favor);
        PlaceProfileActivity profile = open("101", false);
        click(profile, R.id.iv_favor);
        waitForToast("Removed from favourites");
        assertEquals(0, server.users.get("1").getJSONArray("favourites").length());
        click(profile, R.id.iv_favor);
        waitForToast("Added to favourites");
        assertEquals("101", server.users.get("1").getJSONArray("favourites").getString(0));
    }

    @Test
    public void checkInIsRecordedNearAndRefusedFromTooFar() {
        login("bob@example.com", "secret2");
        click(open("101", false), R.id.iv_checkin);
        waitForToast("Checked in at this place");
        assertEquals(1, server.checkIns.size());
        assertEquals("2", server.checkIns.get(0).optString("user_id"));

        // After moveTo(43.30, 76.95) the user is too far from place 101, and no second check-in is
        // recorded.
        moveTo(43.30, 76.95);
        click(open("101", false), R.id.iv_checkin);
        waitForToast("Could not check in here. You are too far to check in this place");
        assertEquals(1, server.checkIns.size());
    }

    @Test
    public void placeAccountCanNotCheckInNorAsk() {
        login("lagoon@example.com", "secret3");
        PlaceProfileActivity profile = open("102", false);
        assertEquals(View.GONE, profile.findViewById(R.id.iv_people_num).getVisibility());
        click(profile, R.id.iv_checkin);
        // The refusal toast is already there right after the click, and the idle that follows
        // shows no request reached the server.
        assertEquals("Place user can not checkin", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(server.checkIns.isEmpty());
    }

    @Test
    public void openedFromPushChecksInAndAsksForRate() {
        login("anna@example.com", "secret1");
        // The push extra makes the profile check in by itself and then show the rating dialog,
        // which rate fills in with 4.
        open("101", true);
        waitForToast("Checked in at this place");
        assertEquals(1, server.checkIns.size());
        rate(4);
        assertEquals(4, server.rates.get(0).optInt("rate_price"));
    }
}
