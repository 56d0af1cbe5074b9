/*
 * Fills row_place rows for a list of Place objects: name, joined category names, a people range, a
 * gender-ratio percentage, rating, distance and a thumbnail loaded with Picasso. The count fields
 * on Place are strings and are parsed with Integer.parseInt on every bind, so a null or
 * non-numeric value throws while the row is drawn. getPercentage builds the ratio text and guards
 * against a zero total.
 */
package kz.dallalia.wapapp.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.models.Place;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.Utils;

public class PlacesAdapter extends ArrayAdapter<Place> {

    private Context context;
    private List<Place> placesList;

    public PlacesAdapter(Context context, int resource, List<Place> placesList) {

        super(context, resource, placesList);

        this.context = context;
        this.placesList = placesList;

    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused when one is given. Every view in it is reassigned below, so
        // nothing from the previous place carries over.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_place, parent, false);
        }

        TextView placeName = (TextView) convertView.findViewById(R.id.tv_place_name);

        TextView placeCategory = (TextView) convertView.findViewById(R.id.tv_place_category);

        TextView people = (TextView) convertView.findViewById(R.id.tv_people);
        TextView peopleRatio = (TextView) convertView.findViewById(R.id.tv_ratio);
        TextView rating = (TextView) convertView.findViewById(R.id.tv_rating);
        TextView distance = (TextView) convertView.findViewById(R.id.tv_distance);

        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);

        Place place = placesList.get(position);

        placeName.setText(place.getPlaceName());

        // Each category key goes through Utils.categoryName, and the results are joined with ", "
        // before all but the first. A two-element array gives "A, B", and an empty array leaves
        // the text empty. The array itself must not be null.
        String categories = "";
        String[] catArray = place.getCategories();
        for (int i = 0; i < catArray.length; i++) {
            if (i != 0) {
                categories += ", ";
            }
            categories += Utils.categoryName(catArray[i]);
        }

        placeCategory.setText(categories);

        // The range shown is peopleTo minus 3 up to peopleTo plus 3, with the lower end clamped at
        // 0. For example, "2" shows 0 to 5 and "10" shows 7 to 13.
        int peopleFrom;
        if (Integer.parseInt(place.getPeopleTo()) - 3 < 0) {
            peopleFrom = 0;
        } else {
            peopleFrom = Integer.parseInt(place.getPeopleTo()) - 3;
        }

        int peopleTo = Integer.parseInt(place.getPeopleTo()) + 3;

        people.setText(context.getString(R.string.people_difference, peopleFrom, peopleTo));

        // showGirls picks the count. When it is set, girlsNum is shown as a percentage of
        // peopleFrom in pink. Otherwise boysNum is shown as a percentage of peopleFrom in blue.
        if (place.isShowGirls()) {
            peopleRatio.setText(getPercentage(Integer.parseInt(place.getPeopleFrom()), Integer.parseInt(place.getGirlsNum())));
            peopleRatio.setTextColor(Utils.getColor(context, R.color.colorPink));
        } else {
            peopleRatio.setText(getPercentage(Integer.parseInt(place.getPeopleFrom()), Integer.parseInt(place.getBoysNum())));
            peopleRatio.setTextColor(Utils.getColor(context, R.color.colorBlue));
        }

        rating.setText(context.getString(R.string.rating, place.getRating()));

        distance.setText(place.getDistance());

        // The thumbnail URL is IMAGE_DOWNLOAD plus the query l=<placeId>_t. Picasso loads it
        // asynchronously into the reused ImageView and shows ic_no_photo if the load fails.
        String imageUrl = Constants.IMAGE_DOWNLOAD + "?l=" + place.getPlaceId() +"_t";

        Picasso.with(getContext())
                .load(imageUrl)
                .error(R.drawable.ic_no_photo)
                .into(avatar);

        return convertView;
    }

    /**
     * Uses integer math, so the result is truncated. For example, 7 of 20 gives 700/20 = 35, or
     * "35%", and 1 of 3 gives "33%". A zero total returns "0%" instead of dividing by zero.
     */
    private String getPercentage(int totalCount, int num) {

        if (totalCount == 0) {
            return "0%";
        }

        return String.valueOf((num * 100) / totalCount) + "%";
    }
}
