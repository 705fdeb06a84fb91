/*
 * Builds the request objects CameraClient runs, plus cam.cgi query paths. A timeout of 0 picks
 * each string request's constructor that takes no timeout argument.
 */
package app.camera;

import app.camera.http.AfStringCall;
import app.camera.http.BinaryRequest;
import app.camera.http.MultipartRequest;
import app.camera.http.StringWithTypeCall;

import java.io.ByteArrayInputStream;

public class RequestFactory {
    /**
     * Wraps the bytes in one multipart file part named "filename", with binary transfer encoding
     * and a Content-Length equal to the array length; for example, 2048 bytes gives "2048".
     */
    public static MultipartRequest newPostRequest(String url, byte[] filedata) {
        ByteArrayInputStream is = new ByteArrayInputStream(filedata);
        MultipartRequest.FilePart fp = new MultipartRequest.FilePart("filename", "application/octet-stream", "send", is);
        fp.putHeader("Content-Transfer-Encoding", "binary");
        fp.putHeader("Content-Length", Integer.toString(filedata.length));

        MultipartRequest request = new MultipartRequest(url);
        request.addPart(fp);

        return request;
    }

    /**
     * Appends each non-null argument in order as mode, type, value and value2, inserted as given.
     * For example, ("getstate", "a", null, null) gives "/cam.cgi?mode=getstate&type=a". A null
     * operation keeps the bare prefix, so a type then yields "/cam.cgi?&type=...".
     */
    public static String buildCommandUrl(String operation, String value, String value2, String value3) {
        String result = "/cam.cgi?";
        if (operation == null) {
            result = "/cam.cgi?";
        } else {
            result = result + String.format("mode=%s", operation);
        }
        if (value != null) {
            result += String.format("&type=%s", value);
        }
        if (value2 != null) {
            result += String.format("&value=%s", value2);
        }
        if (value3 != null) {
            result += String.format("&value2=%s", value3);
        }
        return result;
    }

    public static BinaryRequest newBinaryRequest(String url, int timeout) {
        return new BinaryRequest(url, timeout);
    }

    public static BinaryRequest newCameraInfoRequest(String url) {
        String cam_settings_url = "/cam.cgi?mode=getinfo&type=camsetting";
        // When reached from executeBinary this is always true, since that method calls here only
        // for urls already containing this path.
        boolean isCameraSettingsCmd = url.contains(cam_settings_url);
        return new BinaryRequest(url, isCameraSettingsCmd);
    }

    public static AfStringCall newAfStringRequest(String url, int timeout) {
        if (timeout == 0) {
            return new AfStringCall(url);
        } else {
            return new AfStringCall(url, timeout);
        }
    }

    public static StringWithTypeCall newStringWithTypeRequest(String url, int timeout) {
        if (timeout == 0) {
            return new StringWithTypeCall(url);
        } else {
            return new StringWithTypeCall(url, timeout);
        }
    }
}
