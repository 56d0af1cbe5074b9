/*
 * Adds an Authorization header on top of PostNoHeaderRequest's JSON body. Until setCredentials is
 * called, no header is sent.
 */
package kz.dallalia.wapapp.volley;

import android.util.Base64;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request sent with the account's HTTP Basic credentials (email and md5 of the password).
 */
public class PostRequest extends PostNoHeaderRequest {

    private String credentials;

    public PostRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setCredentials(String email, String password) {
        // Joins email and password as email:password and Base64-encodes the result with NO_WRAP,
        // so no line break ends up inside the header value; getBytes uses the platform default
        // charset.
        credentials = Base64.encodeToString((email + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (credentials != null) {
            headers.put("Authorization", "Basic " + credentials);
        }
        return headers;
    }
}
