/*
 * Runs on the IntentService worker thread and turns incoming GCM intents into notifications.
 * onHandleIntent logs every extra, then branches on the GCM message type. A data message carrying
 * place_id becomes a check-in prompt through sendNotification. Other data messages, send errors
 * and deleted-message reports go to sendAdminNotification. The placeId field carries the id from
 * onHandleIntent into sendNotification, so it must be assigned before that call.
 */
package kz.dallalia.wapapp.utils;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Set;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.activities.PlaceProfileActivity;
import kz.dallalia.wapapp.activities.SplashScreenActivity;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GCMNotificationIntentService extends IntentService {

    /**
     * Both notification kinds post under this one ID, so each new notification replaces whatever
     * this service showed before.
     */
    public static final int notifyID = 9001;
    /**
     * Overwritten for every data message and read by sendNotification when it builds the activity
     * intents.
     */
    private String placeId = "";

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // extras is used without a null check, both for keySet() here and for isEmpty() below.
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Every key and value is written to the error log, each pair followed by "\n\r".
        Set<String> keys = extras.keySet();

        StringBuilder str = new StringBuilder();

        for(String key: keys){
            str.append(key);
            str.append(":");
            str.append(extras.get(key));
            str.append("\n\r");
        }

        Log.e("extras", str.toString());

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

            /*
            * Filter messages based on message type; message types not handled here are ignored.
            **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendAdminNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendAdminNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.

                placeId = intent.getStringExtra("place_id");
                // The presence of place_id decides the branch. With it, the user gets a check-in
                // prompt for that place. Without it, the message extra is shown as plain text and
                // may be null.
                if (placeId != null) {
                    placeId = intent.getStringExtra("place_id");
                    sendNotification("Do you want to check in at this place?");
                } else{
                    String message = intent.getStringExtra("message");
                    sendAdminNotification(message);
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        // Both intents open PlaceProfileActivity for the same place. Only the one behind the Yes
        // action also carries push=true, which lets the activity tell that action apart from a tap
        // on the notification body.
        Intent resultIntent = new Intent(this, PlaceProfileActivity.class);
        resultIntent.putExtra("id", placeId);
        resultIntent.putExtra("push", true);

        Intent resultMainIntent = new Intent(this, PlaceProfileActivity.class);
        resultMainIntent.putExtra("id", placeId);

        // The request code comes from the current time cast to int. This gives each Yes action a
        // distinct PendingIntent rather than matching an earlier one.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int)System.currentTimeMillis(), resultIntent, 0);

        // Request code 0 with FLAG_UPDATE_CURRENT means the body-tap PendingIntent is shared and
        // its extras are replaced with the newest place id. FLAG_ONE_SHOT lets it fire once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultMainIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("WAP?")
                .setSmallIcon(R.mipmap.ic_launcher)
                .addAction(R.drawable.ic_yes, "Yes", pIntent);

        mNotifyBuilder.setContentIntent(resultPendingIntent);
        // DEFAULT_ALL enables the default sound, vibration and lights. Maximum priority and
        // auto-cancel follow, so a tap dismisses the notification.
        mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
        mNotifyBuilder.setContentText(msg);
        mNotifyBuilder.setPriority(Notification.PRIORITY_MAX);
        mNotifyBuilder.setAutoCancel(true);

        mNotificationManager.notify(notifyID, mNotifyBuilder.build());

    }

    /**
     * Shows a plain text notification with no action button that opens SplashScreenActivity. The
     * text is either a GCM error description or the server's message extra.
     */
    private void sendAdminNotification(String msg) {

        Intent resultMainIntent = new Intent(this, SplashScreenActivity.class);

        // Uses request code 0 with FLAG_ONE_SHOT only, so the tap fires at most once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultMainIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("WAP?")
                .setSmallIcon(R.mipmap.ic_launcher);

        mNotifyBuilder.setContentIntent(resultPendingIntent);
        mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
        mNotifyBuilder.setContentText(msg);
        mNotifyBuilder.setPriority(Notification.PRIORITY_MAX);
        mNotifyBuilder.setAutoCancel(true);

        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    }
}
