/*
 * Exercises the background code. LocationListenerService records the device position and sends it
 * to the server. A GCM message passes from GcmBroadcastReceiver to the notification posted by
 * GCMNotificationIntentService. push runs one receive intent through that path synchronously and
 * returns the notification under notifyID; every message uses that id, so each call sees the
 * newest one. opened unwraps a PendingIntent to check which activity it starts.
 */
package kz.dallalia.wapapp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPendingIntent;

import kz.dallalia.wapapp.AppTest;
import kz.dallalia.wapapp.activities.PlaceProfileActivity;
import kz.dallalia.wapapp.activities.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTest {

    @Test
    public void userLocationIsTrackedAndSentToTheServer() throws Exception {
        Robolectric.buildService(LocationListenerService.class).create().destroy();
        login("anna@example.com", "secret1");
        moveTo(43.2461, 76.9512);
        // The new position appears in the service's static currentLocation at once, while the
        // server copy arrives later.
        assertEquals(43.2461, LocationListenerService.currentLocation.getLatitude(), 1e-9);
        final JSONObject anna = server.users.get("1");
        waitUntil(() -> {
            // Read under the server's lock, so the read is ordered with updates made while holding
            // the same lock.
            synchronized (server) {
                return anna.optDouble("last_lat") == 43.2461;
            }
        });
        assertEquals(76.9512, anna.getDouble("last_lng"), 1e-9);
    }

    private Notification push(String type, String placeId, String message) {
        // Extras are added only when given, so a message can carry no place or no text.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", type);
        if (placeId != null) {
            gcm.putExtra("place_id", placeId);
        }
        if (message != null) {
            gcm.putExtra("message", message);
        }
        new GcmBroadcastReceiver().onReceive(app, gcm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // The service is built by hand and onHandleIntent is called directly, so the notification
        // exists when this returns.
        Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(GCMNotificationIntentService.notifyID);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static Intent opened(PendingIntent pending) {
        ShadowPendingIntent shadow = shadowOf(pending);
        assertTrue(shadow.isActivityIntent());
        return shadow.getSavedIntent();
    }

    @Test
    public void pushAsksToCheckInAndYesOpensThePlaceFromThePush() {
        // A push with a place id asks the user to check in. Its Yes action opens that place with
        // push set to true.
        Notification notification = push("gcm", "101", null);
        assertEquals("Do you want to check in at this place?", text(notification));
        assertEquals("Yes", notification.actions[0].title.toString());
        Intent yes = opened(notification.actions[0].actionIntent);
        assertEquals(PlaceProfileActivity.class.getName(), yes.getComponent().getClassName());
        assertEquals("101", yes.getStringExtra("id"));
        assertTrue(yes.getBooleanExtra("push", false));
        // Tapping the body of a second push opens the place from that push, here 102.
        assertEquals("102", opened(push("gcm", "102", null).contentIntent).getStringExtra("id"));
    }

    @Test
    public void pushMessageTypesPostTheirNotifications() {
        assertTrue(text(push("send_error", null, null)).startsWith("Send error: "));
        assertTrue(text(push("deleted_messages", null, null)).startsWith("Deleted messages on server: "));
        // A gcm push with only a message shows that text with no actions, and it opens the splash
        // screen.
        Notification admin = push("gcm", null, "Free entry tonight");
        assertEquals("Free entry tonight", text(admin));
        assertNull(admin.actions);
        assertEquals(SplashScreenActivity.class.getName(), opened(admin.contentIntent).getComponent().getClassName());
    }
}
