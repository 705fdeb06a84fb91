/*
 * Fetches a URL with GET and returns the whole response body as a byte array, optionally keeping
 * the Content-Type header for getContentType.
 */
package app.camera.http;

import app.log.LogWriter;
import app.log.Logger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Locale;

public class BinaryRequest extends UrlRequest<byte[]> {
    private final String TAG = BinaryRequest.class.getSimpleName();
    private String contentType = null;
    private boolean captureContentType;

    public BinaryRequest(String url, boolean captureContentType) {
        super(url);
        this.captureContentType = captureContentType;
    }

    /**
     * Leaves Content-Type capture off, so getContentType stays null for requests built this way.
     */
    public BinaryRequest(String url, int timeout) {
        super(url, timeout);
        this.captureContentType = false;
    }

    @Override
    protected void onError(RequestException e) {
        e.printStackTrace();
        int statusCode = e.getStatusCode();
        // Only HttpStatus errors carry a status code; others keep -1 and are only printed, not
        // logged.
        if (statusCode != -1) {
            Logger2.error(TAG, String.format(Locale.getDefault(), "[ERROR] HttpStatus = %d", statusCode));
            LogWriter.write(TAG, String.format(Locale.getDefault(), "[ERROR] HttpStatus = %d", statusCode));
        }
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    protected byte[] parseResponse(HttpURLConnection connection) throws RequestException {
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {

            // The header is read before the body, and only when capture was requested.
            if (captureContentType) {
                contentType = getContentTypeHeader(connection);
            }

            bis = new BufferedInputStream(connection.getInputStream());
            byte[] buffer = new byte[2048];
            int size;
            // Copies the body in 2048-byte chunks until the stream reports no more data; an empty
            // body yields an empty array, not null.
            while ((size = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, size);
            }
            Logger2.info(TAG, "[SUCCESS] Result is unavailable(binary data)");
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RequestException(e);
        } finally {
            // Close failures are ignored, and the connection itself is disconnected by
            // BaseRequest.execute.
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {

            }
        }
    }
}
