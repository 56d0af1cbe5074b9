/*
 * Background service that tracks the device location through the fused location provider and
 * reports it to the server. onCreate builds the GoogleApiClient and the LocationRequest, and
 * onStartCommand connects the client. onConnected starts updates if fine-location permission is
 * held. Each onLocationChanged stores the fix in a static field and, when the IS_USER preference
 * is true, posts it with Volley using the saved credentials. onDestroy stops updates and
 * disconnects. Binding through LocalBinder returns the running service instance.
 */
package kz.dallalia.wapapp.utils;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONObject;

public class LocationListenerService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Given to in-process clients from onBind so they can call this service directly.
     */
    public class LocalBinder extends Binder {
        public LocationListenerService getServerInstance() {
            return LocationListenerService.this;
        }
    }

    IBinder mBinder = new LocalBinder();
    protected static final String TAG = "dLocationService";

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;

    private SharedPreferences shared;

    /**
     * 600000 ms is 10 minutes between requested fixes. The fastest interval is half of that, 5
     * minutes.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 600000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * The latest fix, kept static so other code can read it without binding. It stays null until
     * the first update arrives.
     */
    public static Location currentLocation;

    @Override
    public void onCreate(){
        super.onCreate();

        Log.i(TAG, "onCreate()");

        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        buildGoogleApiClient();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Whenever the client is not connected, including while it is still connecting, the else
        // branch calls connect(). Repeated start commands on a connected client only log.
        if (mGoogleApiClient.isConnected()) {
            Log.i(TAG, "Connected");
        } else if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
            Log.i(TAG, "GoogleApiClient not Connected");
            mGoogleApiClient.connect();
        }

        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read here, so a restart with a null intent is handled the same way.
        return START_STICKY;
    }

    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // The request is built together with the client, so it exists before onConnected uses it.
        createLocationRequest();
    }

    protected void createLocationRequest() {
        Log.i(TAG, "createLocationRequest()");

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    protected void startLocationUpdates() {
        Log.i(TAG, "Started Location Updates");

        // Without ACCESS_FINE_LOCATION no updates are requested and nothing is reported. Here the
        // permission is checked only when a connection completes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    protected void stopLocationUpdates() {
        Log.i(TAG, "Stopped Location Updates");
        // Removal needs a connected client, which is why onDestroy checks isConnected() first.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");
        startLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {

        Log.i(TAG, "lattitude" + location.getLatitude());

        // Stored before any upload, so currentLocation updates even when nothing is sent.
        currentLocation = location;

        // IS_USER defaults to false, so no location is posted until that preference has been set
        // to true.
        if(shared.getBoolean(Constants.IS_USER, false)){
            sendLocation(currentLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
        // Reconnects right away. A successful reconnect calls onConnected, which requests updates
        // again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        // Disconnects in every case, even when the client never connected.
        mGoogleApiClient.disconnect();
    }

    private void sendLocation(Location loc){

        // Refers to the same default preferences as the field, fetched again here.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        JSONObject allInfo = new JSONObject();

        // JSONObject.put(double) throws for NaN or infinite values. In that case the catch shows a
        // toast and no request is sent.
        try {
            allInfo.put("lat", loc.getLatitude());
            allInfo.put("lng", loc.getLongitude());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        PostRequest request = sendLocationRequest(Constants.SEND_LOCATION);
        // Missing credentials are sent as empty strings rather than skipping the request.
        request.setCredentials(shared.getString(Constants.EMAIL, ""), shared.getString(Constants.PASS, ""));
        request.setData(allInfo.toString());

        // The request is queued on the shared Volley queue and sent asynchronously. Its result is
        // handled only by the listeners below.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

    }

    /**
     * Builds a POST request for the given URL. Success only logs the response body. Failure shows
     * a "Network error" toast and logs the error message when one exists.
     */
    private PostRequest sendLocationRequest(String url) {
        return new PostRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                        if (error.getMessage() != null) {
                            Log.e("registration", error.getMessage());
                        }
                    }
                });
    }
}
