/*
 * Runs one HTTP request through fixed steps that subclasses fill in: openConnection2 builds the
 * connection, connect sends it, checkResponseCode requires status 200, parseResponse turns the
 * body into T, and deliver stores it. A RequestException from any step is kept in error, passed to
 * onError and makes execute return false. The cancel flag is checked between steps. The session ID
 * is static, so one value from setSessionId goes to every request of every subclass.
 */
package app.camera.http;

import app.camera.http.RequestException.ErrorType;
import app.log.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 共通の機能を提供します。
 */
public abstract class BaseRequest<T> {

    /**
     * リクエストを実行中か否か。
     */
    private boolean running;

    /**
     * X-SESSION_ID ヘッダーに付与するセッションID。
     */
    protected static String sessionId = "";

    /**
     * リクエストがキャンセルされたか否か。
     */
    private boolean cancelled;

    /**
     * Must return an unconnected connection for the given URL with method, timeouts and headers
     * already set, because execute adds the session header to it before calling connect.
     */
    protected abstract HttpURLConnection openConnection2(String url) throws RequestException;

    /**
     * Must send the request, for example by connecting or by writing a body, and must wrap
     * failures in RequestException.
     */
    protected abstract void connect(HttpURLConnection connection) throws RequestException;

    /**
     * リクエスト先となるURL。
     */
    private String url;

    /**
     * リクエストに対する結果。
     */
    private T result;

    /**
     * リクエストに対して発生した例外。
     */
    private RequestException error;
    /**
     * Subclasses use this value for both the connect and the read timeout through getTimeout.
     */
    private int timeoutMs;

    /**
     * リクエストパラメーター。
     */
    private Map<String, String> params;

    public static void setSessionId(String s) {
        sessionId = s;
    }

    /**
     * Uses a timeout of 10000 ms.
     */
    public BaseRequest(String url) {
        this(url, 10000);
    }

    public BaseRequest(String url, int timeoutMs) {
        this.url = url;
        this.params = new HashMap<String, String>();
        this.running = false;
        this.cancelled = false;
        this.timeoutMs = timeoutMs;
    }

    /**
     * HTTP処理をキャンセルする。
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * HTTP処理を実行します。
     *
     * @return 成功した場合は {@code true}。
     */
    public boolean execute() {
        boolean result = true;
        HttpURLConnection connection = null;
        try {
            // Guards against a second execute on the same instance while one is still running.
            if (running) {
                throw new RequestException(ErrorType.Executing);
            }
            running = true;

            // URLのオープンを行います。
            throwIfCancelled();
            connection = openConnection2(url);

            // The header is added only when a non-empty session ID was set, so with the default
            // empty string no header is sent.
            if (sessionId != null && !sessionId.isEmpty()
            ) {
                connection.setRequestProperty("X-SESSION_ID", sessionId);
            }

            // URLのオープン後にキャンセル状態となっている場合に、
            // 接続の強制解除を行います。
            disconnectIfCancelled(connection);

            // 接続の確立を行います。
            connect(connection);

            // 接続処理中にキャンセル状態となっている場合に、
            // 接続の強制解除を行います。
            disconnectIfCancelled(connection);

            // レスポンスコードが200の場合のみ正常処理とします。
            checkResponseCode(connection);

            // レスポンスコードの確認中にキャンセル状態となっている場合に、
            // 接続の強制解除を行います。
            disconnectIfCancelled(connection);

            // サブクラスの実装に従い例外をスローするので、エラーのハンドリングを実装します。
            T parse = parseResponse(connection);
            deliver(parse);
        } catch (RequestException e) {
            // エラーを記録します。
            error = e;
            // Errors from every step, including cancellation and a repeated execute, end up here,
            // and subclasses see them through onError after the field is set.
            onError(e);

            result = false;
        } finally {

            // 実行中状態を解除します。
            running = false;

            // 接続を切断します。
            if (connection != null) {
                // Runs on success and on failure alike, so the connection is released even after a
                // cancel has already disconnected it.
                connection.disconnect();
            }
        }

        return result;
    }

    protected abstract void onError(RequestException e);

    /**
     * リクエストパラメーターをURL形式の文字列にして取得します。
     *
     * @return リクエストパラメーターを表す文字列、パラメーターが無い場合は {@code null}。
     */
    protected String encodeParams() {
        // Returns null instead of an empty string so callers can skip the question mark; otherwise
        // pairs are joined as key=value with & in HashMap iteration order, so {a=1} gives a=1.
        if (params.size() == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String format = String.format(Locale.getDefault(), "%1$s%2$s=%3$s",
                    sb.length() > 0 ? "&" : "",
                    key,
                    params.get(key));
            sb.append(format);
        }

        return sb.toString();
    }

    /**
     * リクエストの結果をパースします。サブクラスはこのメソッドを実装します。
     *
     * @return パースされた結果。
     */
    protected abstract T parseResponse(HttpURLConnection connection) throws RequestException;

    /**
     * {@link #parseResponse(HttpURLConnection)}で取得された結果を外部通知します。
     *
     * @param result 結果。
     */
    protected void deliver(T result) {
        setResult(result);
    }

    protected void checkResponseCode(HttpURLConnection connection) throws RequestException {
        try {
            int responseCode = connection.getResponseCode();
            // Any status other than 200 fails, including other 2xx codes: a 204 becomes an
            // HttpStatus exception carrying 204 and the server's message, and an IOException while
            // reading the status is classified by RequestException.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new RequestException(
                        ErrorType.HttpStatus,
                        responseCode,
                        connection.getResponseMessage());
            }
        } catch (IOException e) {
            throw new RequestException(e);
        }
    }

    /**
     * キャンセル状態となっている場合に、
     * 接続の強制解除を行い、例外をスローします。
     *
     * @param connection
     * @throws RequestException
     */
    private void disconnectIfCancelled(HttpURLConnection connection) throws RequestException {

        // Disconnects before throwing so that the open connection is torn down as soon as
        // cancellation is noticed between steps.
        if (cancelled) {
            if (connection != null) {
                Logger2.debug("Test", "disconnect");
                connection.disconnect();
            }

            throw new RequestException(ErrorType.Cancel);
        }
    }

    /**
     * キャンセルされていた場合に、例外をスローします。
     *
     * @throws RequestException
     */
    private void throwIfCancelled() throws RequestException {
        if (cancelled) {
            throw new RequestException(ErrorType.Cancel);
        }
    }

    /**
     * {@link #parseResponse(HttpURLConnection)}の結果を設定します。
     *
     * @param result #parseResponseの結果。
     */
    protected void setResult(T result) {
        this.result = result;
    }

    /**
     * リクエストに対する結果を取得します。結果が未設定の場合には {@code null} を返します。
     *
     * @return #parseResponseにより取得された結果。
     */
    public T getResult() {
        return result;
    }

    public enum HttpMethod {
        Get, Post;

        /**
         * Gives the method name in upper case, so Post becomes POST, as setRequestMethod expects.
         */
        public String toHttpName() {
            return toString().toUpperCase();
        }
    }

    protected int getTimeout() {
        return timeoutMs;
    }

    /**
     * リクエストがキャンセル済み状態かを判定します。
     *
     * @return {@link #cancel()} が呼び出された場合は {@code true}。
     */
    protected boolean isCancelled() {
        return cancelled;
    }
}
