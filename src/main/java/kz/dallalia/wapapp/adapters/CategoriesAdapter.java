/*
 * Binds Category objects to row_category list rows. Each row shows the category's value as text
 * and a colored circle picked from its color string. getView reads the list given to the
 * constructor directly by position, and getDrawable chooses the drawable-loading call by platform
 * level.
 */
package kz.dallalia.wapapp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.models.Category;
import kz.dallalia.wapapp.utils.Constants;

public class CategoriesAdapter extends ArrayAdapter<Category> {

    Context context;
    List<Category> categoryList;

    public CategoriesAdapter(Context context, int resource, List<Category> categoryList) {
        super(context, resource, categoryList);
        this.context = context;
        this.categoryList = categoryList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when no recycled one is passed in. A reused row still holds the
        // previous item's text and background, so every branch below sets both.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_category, parent, false);
        }

        TextView name = (TextView) convertView.findViewById(R.id.tv_name);

        View color = convertView.findViewById(R.id.v_color);

        Category category = categoryList.get(position);

        name.setText(category.getValue());

        // Colors match case-insensitively against Constants. Any other value, including an unknown
        // one, falls through to the blue circle. getColor() must not be null, because
        // equalsIgnoreCase is called on it.
        if(category.getColor().equalsIgnoreCase(Constants.PURPLE)){
            color.setBackground(getDrawable(context, R.drawable.dark_purple_circle));
        }else if(category.getColor().equalsIgnoreCase(Constants.ORANGE)){
            color.setBackground(getDrawable(context, R.drawable.orange_circle));
        }else{
            color.setBackground(getDrawable(context, R.drawable.blue_circle));
        }

        return convertView;
    }

    /**
     * On API 21 (Lollipop) and later the drawable is loaded through ContextCompat, and on older
     * platforms through Resources.getDrawable(int). It is static, so it can be called without an
     * adapter instance.
     */
    public static final Drawable getDrawable(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }
}
