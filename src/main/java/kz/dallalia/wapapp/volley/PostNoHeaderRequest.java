/*
 * Replaces the body and content type of a Volley StringRequest, so the listener still receives the
 * reply as a String. Call setData before the queue sends the request; without it the body is
 * empty.
 */
package kz.dallalia.wapapp.volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * A request whose body is the JSON given to setData, sent without credentials.
 */
public class PostNoHeaderRequest extends StringRequest {

    private String data;

    public PostNoHeaderRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null data gives a zero-length body rather than failing.
        return data == null ? new byte[0] : data.getBytes(Charset.forName("UTF-8"));
    }
}
