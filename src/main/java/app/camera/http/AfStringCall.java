/*
 * Fetches a URL and returns the reply body as UTF-8 text. The shared UrlRequest base calls
 * parseResponse with the open connection and calls onError when a request fails. The static
 * readText helper is shared with StringWithTypeCall.
 */
package app.camera.http;

import app.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * GET request whose reply body is read as UTF-8 text.
 */
public class AfStringCall extends UrlRequest<String> {
    private final String TAG = AfStringCall.class.getSimpleName();

    public AfStringCall(String url) {
        super(url);
    }

    public AfStringCall(String url, int timeout) {
        super(url, timeout);
    }

    @Override
    protected void onError(RequestException e) {
        // A status of -1 is not logged, so only failures that carry an HTTP status reach the error
        // log.
        int statusCode = e.getStatusCode();
        if (statusCode != -1) {
            Logger2.error(TAG, String.format(Locale.getDefault(), "[ERROR] HttpStatus = %d", statusCode));
        }
    }

    @Override
    protected String parseResponse(HttpURLConnection connection) throws RequestException {
        try {
            return readText(connection.getInputStream());
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    /**
     * Collects every byte before decoding, so a multi-byte UTF-8 character split across two
     * 2048-byte reads still decodes whole. The stream is closed in the finally block even when a
     * read throws.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[2048];
            int size;
            while ((size = in.read(buffer)) > 0) {
                baos.write(buffer, 0, size);
            }
        } finally {
            in.close();
        }
        return baos.toString("UTF-8");
    }
}
