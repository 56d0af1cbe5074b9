/*
 * Data holder for a place shown in lists and on the map. It implements ClusterItem so map
 * clustering can group places by getPosition(). That position is fixed in the constructor and is
 * stored apart from the lattitude/longitude fields set later through setters, so the two can
 * differ. Counts, rating, distance and the favourite flag are kept as strings, and readers such as
 * PlacesAdapter parse them.
 */
package kz.dallalia.wapapp.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class Place implements ClusterItem {

    private String placeId;
    private String boysNum;
    private String distance;
    private String girlsNum;
    /**
     * PlacesAdapter uses this as the denominator of the displayed gender percentage and parses it
     * as an int.
     */
    private String peopleFrom;
    /**
     * PlacesAdapter builds the displayed people range from this value, plus and minus 3.
     */
    private String peopleTo;
    private String placeCategory;
    private String placeName;
    private String rating;
    private String address;
    private String isFavourite;
    /**
     * Set only through setLattitude/setLongitude. Nothing here ties these values to mPosition.
     */
    private double lattitude;
    private double longitude;
    /**
     * Selects whether PlacesAdapter shows girlsNum or boysNum as the ratio.
     */
    private boolean showGirls;
    /**
     * Category keys. PlacesAdapter loops over this array without a null check, so it must be set
     * before the place is shown in a list.
     */
    private String[] categories;

    /**
     * The only coordinate that clustering sees. It is final and comes from the constructor
     * argument as given.
     */
    private final LatLng mPosition;

    public Place(LatLng position) {
        mPosition = position;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getBoysNum() {
        return boysNum;
    }

    public String getDistance() {
        return distance;
    }

    public String getGirlsNum() {
        return girlsNum;
    }

    public String getPeopleFrom() {
        return peopleFrom;
    }

    public String getPeopleTo() {
        return peopleTo;
    }

    public String getPlaceCategory() {
        return placeCategory;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getRating() {
        return rating;
    }

    public String getAddress() {
        return address;
    }

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements are visible through
     * this object.
     */
    public String[] getCategories() {
        return categories;
    }

    public boolean isShowGirls() {
        return showGirls;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setBoysNum(String boysNum) {
        this.boysNum = boysNum;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setGirlsNum(String girlsNum) {
        this.girlsNum = girlsNum;
    }

    public void setPeopleFrom(String peopleFrom) {
        this.peopleFrom = peopleFrom;
    }

    public void setPeopleTo(String peopleTo) {
        this.peopleTo = peopleTo;
    }

    public void setPlaceCategory(String placeCategory) {
        this.placeCategory = placeCategory;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setShowGirls(boolean showGirls) {
        this.showGirls = showGirls;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }
}
