/*
 * Runs the sign-in screen. On start it sends a user who already has a saved login straight to
 * MainActivity; otherwise it makes sure a push registration id is in shared preferences,
 * registering in the background when none is stored. The login button validates the inputs, then
 * posts the email, the MD5-hashed password and the stored push id. On a recognised reply code it
 * saves the account type, user id, email and hash before opening MainActivity. The saved
 * "email_login" and "pass" values are the credentials other screens send with their requests.
 */
package kz.dallalia.wapapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import kz.dallalia.wapapp.R;
import kz.dallalia.wapapp.utils.AdService;
import kz.dallalia.wapapp.utils.Constants;
import kz.dallalia.wapapp.utils.Utils;
import kz.dallalia.wapapp.volley.PostNoHeaderRequest;
import kz.dallalia.wapapp.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.edt_pass)
    EditText edtPass;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /**
     * Filled by doLogin and saved later by the response listener, so by then password holds the
     * MD5 hash.
     */
    private String email, password;

    SharedPreferences shared;

    private SharedPreferences.Editor editor;

    private GoogleCloudMessaging gcmObj;
    /**
     * Written on the background thread by registerInBackground and read in onPostExecute; staying
     * empty means registration failed.
     */
    private String regId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "email_login" is written when a login response succeeds, so its presence means the user
        // is already signed in.
        if (shared.getString("email_login", null) != null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // "user" is true for code "1" accounts from the login reply; only those get AdService
            // started here, matching the login response path.
            if (shared.getBoolean("user", false))
                startService(new Intent(LoginActivity.this, AdService.class));
        } else {
            Log.e("shared", shared.getString("push_regid",""));
            // Registration is skipped once a push id has been saved, and also when Play services
            // are unavailable.
            if (shared.getString("push_regid", null) == null) {
                if (checkPlayServices()) {
                    registerInBackground();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen itself. It returns to SplashScreenActivity with
        // CLEAR_TOP and an EXIT=true extra, and that activity handles whatever happens next.
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    @OnClick(R.id.tv_registration)
    public void openRegistration() {
        String url = "http://nightlife-app.example/en/register/";
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.tv_forgot_pass)
    public void openForgotPass() {
        String url = "http://nightlife-app.example/en/help/";
        url = Utils.getCorrectLink(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @OnClick(R.id.btn_login)
    public void doLogin() {
        email = edtEmail.getText().toString();
        password = edtPass.getText().toString();

        Utils.hideSoftKeyboard(this);
        edtEmail.setError(null);
        edtPass.setError(null);

        // Both fields are checked every time so both errors can show at once. focusView ends on
        // the last failing field: a bad email plus an invalid password leaves focus on the
        // password.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(email) || !Utils.checkEmail(email)) {
            edtEmail.setError(getString(R.string.email_is_incorrect));
            focusView = edtEmail;
            cancel = true;
        }

        if (TextUtils.isEmpty(password) || !Utils.isPasswordValid(password)) {
            edtPass.setError(getString(R.string.password_is_incorrect));
            focusView = edtPass;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // From here the request and the saved "pass" preference both carry the MD5 hash, not
            // the typed text.
            password = Utils.md5(password);
            // Hiding the button behind the spinner also blocks another tap until a listener calls
            // hideProgress.
            showProgress();
            JSONObject allInfo = new JSONObject();
            try {
                allInfo.put("login", email);
                allInfo.put("pwd", password);
                // An empty device_id is sent when push registration has not stored an id yet.
                allInfo.put("device_id", shared.getString("push_regid", ""));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Incorrect data", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }
            PostNoHeaderRequest request = loginRequest(Constants.LOGIN_URL);
            request.setData(allInfo.toString());
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        }
    }

    private PostNoHeaderRequest loginRequest(String url) {
        return new PostNoHeaderRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Progress is hidden first, so every outcome below, including a rejected login
                    // or a JSON error, restores the button.
                    hideProgress();

                    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = shared.edit();


                    JSONObject res;
                    res = new JSONObject(response);

                    String code = res.getString("code");
                    // Codes "1" and "2" both count as success and differ only in the "user" flag;
                    // in both, userId comes from message, and only "1" starts AdService. Any other
                    // code, e.g. "0", shows a toast and returns before anything is saved.
                    if (code.equals("1")) {
                        editor.putBoolean("user", true);
                        editor.putString("userId", res.getString("message"));
                        startService(new Intent(LoginActivity.this, AdService.class));
                    } else if (code.equals("2")) {
                        editor.putBoolean("user", false);
                        editor.putString("userId", res.getString("message"));
                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong email or password", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Reached only for codes "1" and "2". apply writes these asynchronously, and
                    // they become the stored credentials that later requests send.
                    editor.putString("email_login", email);
                    editor.putString("pass", password);
                    editor.apply();

                    // Resets the shared display flags in Constants before MainActivity opens.
                    Constants.showFavourites = false;
                    Constants.showBlue = true;
                    Constants.showOrange= true;
                    Constants.showPurple = true;

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    hideProgress();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures also restore the button so the user can retry.
                hideProgress();
                Toast.makeText(getApplicationContext(), "Network error", Toast.LENGTH_LONG).show();
                if (error.getMessage() != null)
                    Log.e("registration", error.getMessage());
            }
        });
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable problem shows the
     * platform's error dialog and an unsupported device shows a toast; both return false, so
     * registration is skipped.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();
                return false;
            }
            return false;
        }
        return true;
    }

    private void registerInBackground(){
        // doInBackground runs off the main thread because register blocks on the network.
        // onPostExecute then runs on the main thread and decides by regId, using msg only for the
        // failure text.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GoogleCloudMessaging instance is created lazily and kept in gcmObj for
                    // reuse.
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging
                                .getInstance(getApplicationContext());
                    }
                    regId = gcmObj
                            .register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + regId;

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // An IOException leaves regId at its previous value, "" on a first attempt, so the
                // toast branch is taken and shows the error message.
                if (!TextUtils.isEmpty(regId)) {
                    Log.e("reg", regId);
                    editor = shared.edit();
                    editor.putString("push_regid",regId);
                    editor.apply();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Reg ID Creation Failed"+msg, Toast.LENGTH_LONG).show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * showProgress and hideProgress swap the spinner and the login button, so exactly one of them
     * is visible.
     */
    private void showProgress() {
        pbProgress.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
    }

    private void hideProgress() {
        pbProgress.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
    }

}
