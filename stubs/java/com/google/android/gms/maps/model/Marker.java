// Stand-in for Google Maps' Marker: a marker on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    // The map that shows the marker (the stand-in GoogleMap).
    public interface Owner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    /**
     * Fields are fixed when the marker is made, unlike the Google Maps Marker, whose position,
     * title, icon and visibility can be changed later.
     */
    private final boolean visible;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        owner.removeMarker(this);
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }
}
