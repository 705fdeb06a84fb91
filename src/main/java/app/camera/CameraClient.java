/*
 * Wraps HTTP calls to a camera. Each execute method builds a request through RequestFactory, sets
 * the session from the stored address and runs the request under one static lock. It then records
 * the success time. All fields are static, so every instance shares the address, timestamp,
 * content type and AF/AE flags, while synchronized methods only serialize calls on one instance. A
 * failed lock-off or lock-on makes executeString return null until a lock-on succeeds or
 * resetAfAeFlags runs.
 */
package app.camera;

import app.log.Logger2;
import app.camera.http.BaseRequest;
import app.camera.http.BinaryRequest;
import app.camera.http.StringWithTypeCall;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CameraClient {
    private final static String LOG_TAG = "m";
    /**
     * Epoch milliseconds of the last successful request; 0 means none yet or reset by
     * resetTimestamp.
     */
    private static long lastUpdateMillis = 0;
    /**
     * Holds the content type of the last successful executeBinary call, not a response body.
     */
    private static String lastResponse = null;

    /**
     * Static monitor held around every network call here, so only one of this class's requests
     * runs at a time across all instances.
     */
    private static final Object lock = new Object();

    private static String ipAddress = "";

    public static String getLastResponse() {
        return lastResponse;
    }

    private void touchTimestamp() {
        lastUpdateMillis = System.currentTimeMillis();
    }

    // AF/AE lock state; while a lock-off is pending or has failed, executeString refuses to run
    private static boolean afLockOffPending = false;
    private static boolean afAeLockOffFailed = false;
    private static boolean afAeLocked = false;
    private static boolean afAeLockOn = false;

    public static void setIpAddress(String ip) {
        ipAddress = ip;
    }

    /**
     * Posts a ContentDirectory Browse SOAP body and returns the reply with line breaks removed,
     * since readLine drops them and the lines are appended back to back. It returns "" on any
     * IOException. A null postData throws NullPointerException, as only IOException is caught.
     */
    public String browse(String url, String postData, String ip) {
        Logger2.debug(LOG_TAG, "[CALLED] BrowseCall(String, String, ipAddress)");
        HttpURLConnection uc = null;
        String returnData = "";
        synchronized (lock) {
            try {
                byte[] xmlByteArray = postData.getBytes("UTF-8");

                URL outUrl = new URL(url);
                uc = (HttpURLConnection) outUrl.openConnection();

                uc.setRequestProperty("Accept-Charset", "UTF-8");
                uc.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                uc.setRequestProperty("SOAPAction", "urn:schemas-upnp-org:service:ContentDirectory:1#Browse");
                uc.setRequestProperty("User-Agent", "ExampleVendor MIL DLNA CP UPnP/1.0");
                // The Host header takes the ip argument and port 60606, whatever host and port url
                // holds.
                uc.setRequestProperty("Host", ip + ":60606");
                uc.setRequestMethod("POST");
                uc.setDoOutput(true);
                uc.setDoInput(true);

                OutputStream os = uc.getOutputStream();
                os.write(xmlByteArray, 0, xmlByteArray.length);
                os.flush();
                os.close();

                InputStream inStream = uc.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
                StringBuilder stBuilder = new StringBuilder();
                String readStr;
                while ((readStr = bReader.readLine()) != null) {
                    stBuilder.append(readStr);
                }
                returnData = stBuilder.toString();

                bReader.close();
            } catch (IOException e) {
                Logger2.error(LOG_TAG, e.toString());
            } finally {
                if (uc != null) {
                    uc.disconnect();
                }
            }
        }
        return returnData;
    }

    /**
     * Returns the raw body, or null when execute fails. The camera settings query gets a dedicated
     * request, and any other url gets a binary request with attribute as its second argument.
     */
    public synchronized byte[] executeBinary(String url, int attribute) {
        Logger2.debug(LOG_TAG, "[CALLED] ExecuteBinary(String, int)");

        BinaryRequest request;

        String cam_settings_url = "/cam.cgi?mode=getinfo&type=camsetting";
        if (url.contains(cam_settings_url)) {
            request = RequestFactory.newCameraInfoRequest(url);
        } else {
            request = RequestFactory.newBinaryRequest(url, attribute);
        }
        boolean result = false;
        synchronized (lock) {
            // The session is set and the request run inside one lock, so another thread cannot
            // replace the shared session between the two.
            BaseRequest.setSessionId(ipAddress);
            result = request.execute();
        }
        if (!result) {
            return null;
        }
        touchTimestamp();
        lastResponse = request.getContentType();
        return request.getResult();
    }

    /**
     * Because the flags are static, a lock-off in progress on one instance blocks this method on
     * other instances. On the same instance, the monitor already keeps the two calls apart.
     */
    public synchronized String executeString(String url, int timeout) {
        Logger2.debug(LOG_TAG, "[CALLED] ExecuteString(String, int):" + url);
        if (afAeLockOffFailed || afLockOffPending) {
            return null;
        }
        BaseRequest afStringCall = RequestFactory.newAfStringRequest(url, timeout);
        boolean result = false;
        synchronized (lock) {
            BaseRequest.setSessionId(ipAddress);
            result = afStringCall.execute();
        }
        if (result) {
            touchTimestamp();
            return (String) afStringCall.getResult();
        }
        return null;
    }

    public synchronized String executeStringAfAeLockOff(String url, int timeout) {
        Logger2.debug(LOG_TAG, "[CALLED] ExecuteStringAfAeLockOff(String)");
        // Set before the request so other instances see the lock-off as in progress; both outcomes
        // below clear it.
        afLockOffPending = true;
        BaseRequest afStringCall = RequestFactory.newAfStringRequest(url, timeout);
        boolean result = false;
        synchronized (lock) {
            BaseRequest.setSessionId(ipAddress);
            result = afStringCall.execute();
        }
        if (!result) {
            // Stays set, so executeString returns null until executeStringAfAeLockOn succeeds or
            // resetAfAeFlags runs.
            afAeLockOffFailed = true;
            afLockOffPending = false;
            afAeLocked = false;
            return null;
        }
        touchTimestamp();
        afLockOffPending = false;
        afAeLocked = true;
        return (String) afStringCall.getResult();
    }

    public synchronized String executeStringAfAeLockOn(String url, int timeout) {
        Logger2.debug(LOG_TAG, "[CALLED] ExecuteStringAfAeLockOn(String)");
        BaseRequest afStringCall = RequestFactory.newAfStringRequest(url, timeout);
        boolean result = false;
        synchronized (lock) {
            BaseRequest.setSessionId(ipAddress);
            result = afStringCall.execute();
        }
        if (!result) {
            // A failed lock-on also sets the lock-off failure flag, so it blocks executeString
            // just as a failed lock-off does.
            afAeLockOffFailed = true;
            afAeLockOn = false;
            afLockOffPending = false;
            return null;
        }
        touchTimestamp();
        afAeLockOffFailed = false;
        afAeLockOn = true;
        afLockOffPending = false;
        return (String) afStringCall.getResult();
    }

    /**
     * st is an out-parameter that is never cleared first. The content type is appended only when
     * the request succeeds and reports a non-null type.
     */
    public synchronized String executeStringWithContentType(String url, StringBuffer st, int timeout) {
        Logger2.debug(LOG_TAG, "[CALLED] ExecuteStringWithContentType(String, StringBuffer)");
        StringWithTypeCall stringWithTypeCall = RequestFactory.newStringWithTypeRequest(url, timeout);
        boolean result = false;
        synchronized (lock) {
            BaseRequest.setSessionId(ipAddress);
            result = stringWithTypeCall.execute();
        }
        if (!result) {
            return null;
        }
        touchTimestamp();
        String contentType = stringWithTypeCall.getContentType();
        if (contentType != null) {
            st.append(contentType);
        }
        return stringWithTypeCall.getResult();
    }

    public long getLastUpdateMillis() {
        return lastUpdateMillis;
    }

    public String postByteArrayData(String url, byte[] filedata) {
        // Uses the same monitor as the synchronized methods, so posts are serialized with the
        // other execute calls on this instance.
        synchronized (this) {
            Logger2.debug(LOG_TAG, "[CALLED] PostByteArrayData(String, byte[])");
            ByteArrayInputStream is = new ByteArrayInputStream(filedata);
            BaseRequest request = RequestFactory.newPostRequest(url, filedata);
            boolean result = false;
            synchronized (lock) {
                BaseRequest.setSessionId(ipAddress);
                result = request.execute();
            }
            if (!result) {
                return null;
            }
            touchTimestamp();
            return (String) request.getResult();
        }
    }

    public void resetTimestamp() {
        lastUpdateMillis = 0;
    }

    /**
     * Does not touch afLockOffPending, which both lock methods clear before returning.
     */
    public void resetAfAeFlags() {
        afAeLockOffFailed = false;
        afAeLockOn = false;
        afAeLocked = false;
    }
}
