/*
 * Gives the settings screen three actions: go back, log out, and delete the account. Log out
 * clears the shared preferences except the push registration id, empties the private "photo"
 * directory and restarts at LoginActivity in a fresh task. Deletion posts to DELETE_ACCOUNT
 * through the shared Volley queue, using the stored email and password as credentials. It runs the
 * same log-out only when the server answers with code "1".
 */
package kz.dallalia.wapapp.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log out, and delete the account.
 */
public class AppSettingsActivity extends BaseActivity {

    /**
     * The default shared preferences, assigned in onCreate before any click handler can read them;
     * logOut empties them.
     */
    private SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });
        findViewById(R.id.tv_delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setData call is made, so the body is empty and only the credentials identify
                // the account to the server.
                PostRequest request = deleteAccountRequest(Constants.DELETE_ACCOUNT);
                request.setCredentials(shared.getString(Constants.EMAIL, ""), shared.getString(Constants.PASS, ""));
                VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
            }
        });
    }

    // Forgets the account (but keeps the push registration) and its local photo
    private void logOut() {
        String regId = shared.getString(Constants.PUSH_REGID, null);
        // regId is read before clear() so it can be put back in the same edit, and the push
        // registration survives the log-out; apply writes the change asynchronously.
        shared.edit().clear().putString(Constants.PUSH_REGID, regId).apply();
        File photoDir = new ContextWrapper(getApplicationContext()).getDir("photo", Context.MODE_PRIVATE);
        for (File file : photoDir.listFiles()) {
            file.delete();
        }
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so Back from
        // the login screen cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private PostRequest deleteAccountRequest(String url) {
        return new PostRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any other code leaves the account signed in and shows nothing; a reply
                    // without "code" or that is not JSON makes getString or the constructor throw
                    // JSONException, which is only printed.
                    if (new JSONObject(response).getString("code").equals("1")) {
                        logOut();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("delete", error.getMessage());
            }
        });
    }
}
