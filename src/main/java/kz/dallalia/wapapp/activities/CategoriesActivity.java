/*
 * Filters the categories loaded at launch into Constants.CATEGORIES by the caller's extras and
 * returns the tapped one to the caller. The filtered list keeps the order of Constants.CATEGORIES.
 * The adapter and the click handler share that same list, so a row position maps straight to a
 * category. The result carries the category's id under "id" and its colour under "color".
 */
package kz.dallalia.wapapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.adapters.CategoriesAdapter;
import kz.dallalia.wapapp.models.Category;
import kz.dallalia.wapapp.utils.Constants;

/**
 * Picks a category to add to a place: those not chosen yet, of the place's colour when it has one.
 */
public class CategoriesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        // An empty or absent "color" lets every colour through, and the colour match ignores case,
        // so "Blue" accepts "blue". The caller must pass a "categories" list, even an empty one,
        // because chosen is used without a null check.
        String color = getIntent().getStringExtra("color");
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("categories");
        final List<Category> categories = new ArrayList<>();
        for (Category category : Constants.CATEGORIES) {
            if (!chosen.contains(category.getId())
                    && (TextUtils.isEmpty(color) || category.getColor().equalsIgnoreCase(color))) {
                categories.add(category);
            }
        }

        ListView list = (ListView) findViewById(R.id.lt_list);
        list.setAdapter(new CategoriesAdapter(this, R.layout.row_category, categories));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent result = new Intent();
                result.putExtra("id", categories.get(i).getId());
                result.putExtra("color", categories.get(i).getColor());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
