package app.camera.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * GET request whose reply body is read as text, keeping the reply's media type (without
 * parameters such as charset), e.g. "text/xml" or "text/plain".
 */
public class StringWithTypeCall extends AfStringCall {
    private String contentType = null;

    public StringWithTypeCall(String url) {
        super(url);
    }

    public StringWithTypeCall(String url, int timeout) {
        super(url, timeout);
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    protected String parseResponse(HttpURLConnection connection) throws RequestException {
        String type = getContentTypeHeader(connection);
        if (type != null) {
            int semicolon = type.indexOf(';');
            contentType = (semicolon < 0 ? type : type.substring(0, semicolon)).trim();
        }
        try {
            return readText(connection.getInputStream());
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }
}
