/*
 * Carries the cause of a failed request as an ErrorType, plus the HTTP status and message when the
 * failure came from a non-200 response.
 */
package app.camera.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class RequestException extends Exception {

    public enum ErrorType {

        /**
         * URLのエンコードに失敗しました。
         */
        URLEncode,

        /**
         * 誤ったURL形式です。
         */
        MalformedURL,

        /**
         * 誤ったXML形式です。
         */
        MalformedXML,

        /**
         * HTTPの応答が不正です。
         */
        HttpResponse,

        /**
         * デバイスからの応答が不正です。
         */
        DeviceResponse,

        /**
         * IO エラーです。
         */
        Io,

        /**
         * タイムアウトです。
         */
        Timeout,

        /**
         * HTTP レスポンスコードが 200 ではありません。
         */
        HttpStatus,

        /**
         * JSON の形式が不正です。
         */
        MalformedJSON,

        /**
         * データが大きすぎます。
         */
        LargeData,

        /**
         * 内部エラーです。
         */
        Internal,

        /**
         * リクエストがキャンセルされました。
         */
        Cancel,

        /**
         * 既に実行中です。
         */
        Executing,

        /**
         * その他エラーです。
         */
        Other;

        /**
         * The order matters: UnsupportedEncodingException, MalformedURLException and
         * SocketTimeoutException are all IOExceptions, so they are tested before the general
         * IOException case. A SocketTimeoutException maps to Timeout, not Io, and anything
         * unlisted maps to Other.
         */
        static ErrorType fromThrowable(Throwable th) {
            if (th instanceof UnsupportedEncodingException) {
                return ErrorType.URLEncode;
            } else if (th instanceof MalformedURLException) {
                return ErrorType.MalformedURL;
            } else if (th instanceof SocketTimeoutException) {
                return ErrorType.Timeout;
            } else if (th instanceof IOException) {
                return ErrorType.Io;
            } else if (th instanceof JSONException) {
                return ErrorType.MalformedJSON;
            } else {
                return ErrorType.Other;
            }
        }
    }

    /**
     * スローされた例外のタイプです。
     */
    private ErrorType type;

    /**
     * HTTPレスポンスコードです。
     */
    private int statusCode = -1;

    /**
     * 生成します。
     *
     * @param type スローされた例外のタイプ。
     */
    public RequestException(ErrorType type) {
        // This constructor sets neither a message nor a cause, and getStatusCode returns -1.
        this.type = type;
    }

    /**
     * The only constructor that sets a status code; BaseRequest uses it with HttpStatus for
     * non-200 replies.
     */
    public RequestException(
            ErrorType type,
            int statusCode,
            String message) {
        super(message);
        this.statusCode = statusCode;
        this.type = type;
    }

    /**
     * The type is derived from the cause, so an IOException thrown while reading becomes Io.
     */
    public RequestException(Throwable cause) {
        super(cause);
        this.type = ErrorType.fromThrowable(cause);
    }

    public ErrorType getType() {
        return type;
    }

    /**
     * Returns -1 unless the status constructor was used.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
