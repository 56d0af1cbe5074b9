/*
 * Shows another user's profile, identified by the "id" string extra of the launching Intent.
 * onCreate binds the views and calls getInfo, which loads the avatar through Picasso and posts an
 * info request authenticated with the signed-in user's stored credentials. The success handler
 * fills the text views directly from the JSON, and nothing is cached.
 */
package kz.dallalia.wapapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewUser activity
 */

public class ViewUserActivity extends BaseActivity {
    /**
     * Read only for the stored login credentials, and never written here.
     */
    private SharedPreferences shared;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_facebook)
    TextView tvFacebook;
    @BindView(R.id.tv_insta)
    TextView tvInsta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_user);
        ButterKnife.bind(this);

        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        getInfo();
    }

    @OnClick(R.id.iv_back)
    public void goBack() {
        super.onBackPressed();
    }

    /**
     * All three uses of the "id" extra read it again from the Intent. A missing extra becomes the
     * text "null" in both URLs.
     */
    private void getInfo() {
        String imageUrl = Constants.IMAGE_DOWNLOAD + "?l=" + getIntent().getStringExtra("id");

        // If the download fails, the error drawable is shown instead of leaving the view empty.
        Picasso.with(this).load(imageUrl)
                .error(R.drawable.restaurant_profile)
                .into(ivAvatar);

        Log.e("url", Constants.USER_INFO + "?user_id=" + getIntent().getStringExtra("id"));

        // The user id travels as a user_id query parameter even though the request is a POST.
        PostRequest getInfoRequest = getInfoRequest(Constants.USER_INFO + "?user_id=" + getIntent().getStringExtra("id"));
        getInfoRequest.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(getInfoRequest);
    }

    /**
     * Builds the POST whose success handler writes the JSON fields straight into the views. Any
     * JSONException, including a missing city or country key, is only printed and leaves the
     * remaining views as they are.
     */
    private PostRequest getInfoRequest(String url) {
        return new PostRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);

                            JSONObject jsonObject = new JSONObject(response);

                            String address = jsonObject.getString("city") + ", " +
                                    jsonObject.getString("country");

                            tvAddress.setText(address);
                            // Null optional values become "", but their rows stay visible because
                            // this screen has no row views to hide.
                            tvEmail.setText(jsonObject.isNull("email") ? "" : jsonObject.getString("email"));
                            tvTel.setText(jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile"));
                            tvJob.setText(jsonObject.isNull("workplace") ? "" : jsonObject.getString("workplace"));
                            tvFacebook.setText(jsonObject.isNull("url_facebook") ? "" : jsonObject.getString("url_facebook"));
                            tvInsta.setText(jsonObject.isNull("url_insta") ? "" : jsonObject.getString("url_insta"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Only a toast and a log entry. The views keep their layout defaults.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("registration", error.getMessage());
            }
        }
        );
    }
}
