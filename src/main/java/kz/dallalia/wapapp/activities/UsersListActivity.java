/*
 * Lists the names that CHECKEDIN_PEOPLE returns and opens ViewUserActivity for a tapped name.
 * onCreate binds the list view to names, then posts {"all": bool} with the stored credentials. The
 * reply fills ids and names side by side and notifies the adapter. The two lists stay parallel, so
 * the row at position i uses the id at index i.
 */
package kz.dallalia.wapapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users checked in at the owner's place: now, or with the extra "all", everyone who ever did.
 */
public class UsersListActivity extends BaseActivity {

    /**
     * Backs the adapter directly, so rows appear only after items are added here and
     * notifyDataSetChanged is called.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Holds the id for the name at the same index and is filled in the same loop as names.
     */
    private final List<String> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_list);

        ListView list = (ListView) findViewById(R.id.lt_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(UsersListActivity.this, ViewUserActivity.class);
                intent.putExtra("id", ids.get(i));
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        JSONObject allInfo = new JSONObject();
        try {
            // With the extra absent the body is {"all":false}; if building the body throws,
            // onCreate returns and no request is sent.
            allInfo.put("all", getIntent().getBooleanExtra("all", false));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        PostRequest request = usersRequest(Constants.CHECKEDIN_PEOPLE);
        // The credentials are read from the preference keys "email_login" and "pass".
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private PostRequest usersRequest(String url) {
        return new PostRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray users = new JSONObject(response).getJSONArray("users");
                    // The lists are only appended to, never cleared. A missing "id" or "name"
                    // throws JSONException, ending the loop before notifyDataSetChanged runs.
                    for (int i = 0; i < users.length(); i++) {
                        ids.add(users.getJSONObject(i).getString("id"));
                        names.add(users.getJSONObject(i).getString("name"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("users", error.getMessage());
            }
        });
    }
}
