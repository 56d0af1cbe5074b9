/*
 * onBind returns null, so binding gives clients no interface; the class overrides no other
 * lifecycle method.
 */
package kz.dallalia.wapapp.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the app's ad service: ads cannot be had here, so it is started after a user's
 * login and does nothing else.
 */
public class AdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
