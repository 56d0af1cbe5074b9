// Stand-in for Google Play services' FusedLocationProviderApi: relays the device's own
// LocationManager GPS fixes to the registered listeners. As with the real one, removing updates needs a
// connected client.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, Relay> relays = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Relay relay = new Relay(manager, listener);
        relays.put(listener, relay);
        // The request is ignored and every GPS fix is passed on, with no interval, priority or
        // other providers.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, relay, Looper.getMainLooper());
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A cached fix is delivered inside this call, before it returns.
        if (last != null) {
            relay.onLocationChanged(last);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        Relay relay = relays.remove(listener);
        if (relay != null) {
            relay.manager.removeUpdates(relay);
        }
    }

    private class Relay implements android.location.LocationListener {
        final LocationManager manager;
        final LocationListener listener;

        Relay(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (relays.get(listener) == this) {
                listener.onLocationChanged(location);
            }
        }
    }
}
