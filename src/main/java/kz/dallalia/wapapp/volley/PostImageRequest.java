/*
 * Builds the whole multipart body in memory inside getBody: an "id" text part, then the file part,
 * then the closing boundary. Headers and credentials come from PostRequest. The content type names
 * the same boundary string the body uses between parts.
 */
package kz.dallalia.wapapp.volley;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a file as multipart/form-data: the file under the field named by parameter, the
 * account id under "id"; credentials as PostRequest.
 */
public class PostImageRequest extends PostRequest {

    /**
     * Shared by getBodyContentType and getBody, so the declared boundary and the written one
     * always match.
     */
    private static final String BOUNDARY = "----WapImageBoundary";
    private final File file;
    private final String parameter;
    private final String id;

    public PostImageRequest(int method, String url, File file, String parameter, String id,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.file = file;
        this.parameter = parameter;
        this.id = id;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n"
                    + id + "\r\n").getBytes("UTF-8"));
            body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parameter
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // The file is copied whole into memory, 8 KB at a time, so the body grows with the
            // file's size. If reading fails, the body returned holds what was written so far,
            // without the closing boundary.
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }
}
