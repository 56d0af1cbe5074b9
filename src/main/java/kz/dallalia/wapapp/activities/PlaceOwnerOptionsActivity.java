/*
 * Shows and edits two counts, boys and girls, stored on the server as place settings. onCreate
 * posts for the current settings with the saved "email_login" and "pass" credentials, and the
 * reply fills the counters along with the derived total and percentages. Each plus or minus tap
 * changes the local count, posts the new pair to the server and redraws the fields from local
 * state. It neither waits for nor reads the server's answer.
 */
package kz.dallalia.wapapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.volley.PostRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOwnerOptionsActivity extends BaseActivity {

    @BindView(R.id.tv_total_count)
    TextView tvTotalCount;
    @BindView(R.id.tv_boys_count)
    TextView tvBoysCount;
    @BindView(R.id.tv_boys_percent)
    TextView tvBoysPercent;
    @BindView(R.id.tv_girls_count)
    TextView tvGirlsCount;
    @BindView(R.id.tv_girls_percent)
    TextView tvGirlsPercent;

    /**
     * totalCount and the two percents are derived from boysNum and girlsNum, never set from the
     * server directly.
     */
    private int totalCount, girlsNum, boysNum, boysPercent, girlsPercent;

    private SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_owner_options);
        ButterKnife.bind(this);
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        PostRequest request = settingsRequest(Constants.GET_PLACE_SETTINGS);
        // The stored pass is the MD5 hash saved at login, sent together with the saved email.
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @OnClick(R.id.llt_current_people)
    public void getCurPeople() {
        Intent intent = new Intent(this, UsersListActivity.class);
        // Both list buttons open UsersListActivity and differ only in the boolean "all" extra:
        // false here, true in getAllPeople.
        intent.putExtra("all", false);
        startActivity(intent);
    }

    @OnClick(R.id.llt_all_people)
    public void getAllPeople() {
        Intent intent = new Intent(this, UsersListActivity.class);
        intent.putExtra("all", true);
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void goBack() {
        super.onBackPressed();
    }

    @OnClick(R.id.iv_girls_plus)
    public void girlsPlus() {
        // The pre-increment updates girlsNum before setCount reads it, so the server receives the
        // new value; e.g. 3 girls becomes 4 both locally and in the request.
        setCount(++girlsNum, boysNum);
        setTextFields();
    }

    @OnClick(R.id.iv_girls_minus)
    public void girlsMinus() {
        // The zero guard keeps button taps from taking a count below 0; a tap at 0 only shows a
        // toast and sends nothing.
        if (girlsNum == 0) {
            Toast.makeText(getApplicationContext(), "The number of girls is already 0", Toast.LENGTH_LONG).show();
        } else {
            setCount(--girlsNum, boysNum);
            setTextFields();
        }
    }

    @OnClick(R.id.iv_boys_plus)
    public void boysPlus() {
        setCount(girlsNum, ++boysNum);
        setTextFields();
    }

    @OnClick(R.id.iv_boys_minus)
    public void boysMinus() {
        if (boysNum == 0) {
            Toast.makeText(getApplicationContext(), "The number of boys is already 0", Toast.LENGTH_LONG).show();
        } else {
            setCount(girlsNum, --boysNum);
            setTextFields();
        }
    }

    /**
     * Sends both counts, not just the changed one, as JSON with the stored credentials. If
     * building the JSON fails it shows a toast and returns before any request, but the caller
     * still redraws with the already changed local count.
     */
    private void setCount(int girls, int boys) {
        JSONObject allInfo = new JSONObject();
        try {
            allInfo.put("girls_num", girls);
            allInfo.put("boys_num", boys);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        Log.e("girls", String.valueOf(girls));
        PostRequest request = postPeopleRequest(Constants.CHANGE_PLACE_SETTINGS);
        request.setCredentials(shared.getString("email_login", ""), shared.getString("pass", ""));
        request.setData(allInfo.toString());
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void setTextFields() {
        // totalCount is updated before the percent getters run, because they divide by it.
        totalCount = boysNum + girlsNum;
        tvBoysCount.setText(String.valueOf(boysNum));
        tvGirlsCount.setText(String.valueOf(girlsNum));
        tvTotalCount.setText(String.valueOf(totalCount));
        tvBoysPercent.setText(String.valueOf(getBoysPercent()));
        tvGirlsPercent.setText(String.valueOf(getGirlsPercent()));
    }

    private int getBoysPercent() {
        if (totalCount == 0) {
            return 0;
        }
        // Integer division truncates: 1 boy and 2 girls give 100 / 3 = 33.
        boysPercent = (boysNum * 100) / totalCount;
        return boysPercent;
    }

    // Relies on boysPercent computed by the preceding getBoysPercent() call
    private int getGirlsPercent() {
        if (totalCount == 0) {
            return 0;
        }
        // Girls take the remainder, so the two sum to 100 whenever the total is above 0;
        // continuing the example, 100 - 33 = 67.
        girlsPercent = 100 - boysPercent;
        return girlsPercent;
    }

    private PostRequest settingsRequest(String url) {
        return new PostRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boysNum = jsonObject.getInt("boys_num");
                    girlsNum = jsonObject.getInt("girls_num");
                    // Same derivation as setTextFields, applied to the server's values. A missing
                    // or non-integer count raises JSONException before any setText, so the
                    // displayed text stays as it was.
                    totalCount = boysNum + girlsNum;
                    tvBoysCount.setText(jsonObject.getString("boys_num"));
                    tvGirlsCount.setText(jsonObject.getString("girls_num"));
                    tvTotalCount.setText(String.valueOf(totalCount));
                    tvBoysPercent.setText(String.valueOf(getBoysPercent()));
                    tvGirlsPercent.setText(String.valueOf(getGirlsPercent()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("registration", error.getMessage());
            }
        });
    }

    private PostRequest postPeopleRequest(String url) {
        // The success reply is ignored; a failed request shows a toast while the local counts keep
        // the changed value.
        return new PostRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("registration", error.getMessage());
            }
        });
    }

}
