/*
 * Runs once at launch: starts LocationListenerService, posts to GET_ALL_CATEGORIES without
 * credentials, then opens LoginActivity whatever the outcome. A parsed reply replaces the shared
 * Constants.CATEGORIES list. CategoriesActivity and the category lookups in Utils read that list
 * later. This activity never finishes itself after opening login.
 */
package kz.dallalia.wapapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.models.Category;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.LocationListenerService;
import kz.dallalia.wapapp.volley.PostNoHeaderRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: starts the location service, loads the categories, then opens the login screen.
 * It stays under the other screens, so that they can close the app by sending it EXIT.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent with the boolean extra EXIT ends the activity before any layout, service or
        // request, so nothing is started a second time.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        startService(new Intent(this, LocationListenerService.class));
        PostNoHeaderRequest request = categoriesRequest(Constants.GET_ALL_CATEGORIES);
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private PostNoHeaderRequest categoriesRequest(String url) {
        return new PostNoHeaderRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray categories = new JSONObject(response).getJSONArray("categories");
                    // The list is cleared only after the "categories" array is found, so a reply
                    // without it keeps the old list. An entry that fails midway leaves the entries
                    // before it: if the third entry lacks "colour", the first two stay.
                    Constants.CATEGORIES.clear();
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        Constants.CATEGORIES.add(new Category(category.getString("id"),
                                category.getString("value"), category.getString("colour")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Login opens whether parsing succeeded or not, just as the error listener below
                // does.
                openLogin();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("categories", error.getMessage());
                openLogin();
            }
        });
    }
}
