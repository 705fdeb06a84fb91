/*
 * Implements BaseRequest for GET requests: parameters go into the query string, the connection is
 * made by connect, and subclasses supply only parsing and error handling.
 */
package app.camera.http;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public abstract class UrlRequest<T> extends BaseRequest<T> {

    public UrlRequest(String url) {
        super(url);
    }

    public UrlRequest(String url, int timeoutMs) {
        super(url, timeoutMs);
    }

    @Override
    protected void connect(HttpURLConnection connection) throws RequestException {

        // 接続を実施します。
        try {
            // Opens the connection only; no body is written, since doOutput is not set.
            connection.connect();
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    @Override
    protected HttpURLConnection openConnection2(String url) throws RequestException {

        try {

            // Get方式はクエリパラメータをURLに付与します。
            String query = encodeParams();
            // With parameters a=1 the path /x becomes /x?a=1, and with no parameters the URL is
            // used unchanged.
            if (!TextUtils.isEmpty(query)) {
                url += "?" + query;
            }

            URL u = new URL(url);

            // openConnection does not connect yet, so the method, timeouts and headers can still
            // be set here.
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();

            // リクエスト方式を設定します。
            connection.setRequestMethod(HttpMethod.Get.toHttpName());

            // タイムアウトを指定します。
            connection.setConnectTimeout(getTimeout());
            connection.setReadTimeout(getTimeout());

            // BOOLE値項目を設定します。
            connection.setDoInput(true);

            connection.setDefaultUseCaches(false);

            // User-Agent を設定します。
            connection.setRequestProperty("User-Agent", "PhotoLink");

            return connection;
        } catch (MalformedURLException e) {
            throw new RequestException(e);
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    /**
     * Looks up exactly the key Content-Type in the header map and returns its first value, or null
     * when the key is absent.
     */
    protected String getContentTypeHeader(HttpURLConnection conn) {
        Map<String, List<String>> header = conn.getHeaderFields();
        if (header.containsKey("Content-Type")) {
            List<String> values = header.get("Content-Type");
            return values.get(0);
        }

        return null;
    }
}
