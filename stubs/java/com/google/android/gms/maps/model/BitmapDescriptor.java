// Stand-in for Google Maps' BitmapDescriptor: a marker's icon, a bitmap or the default marker (bitmap null).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Used by the stand-in map to draw the marker.
    public Bitmap getBitmap() {
        return bitmap;
    }
}
