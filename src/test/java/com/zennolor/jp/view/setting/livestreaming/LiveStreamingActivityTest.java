// Camera below answers for the camera's Bluetooth LE side through DeviceService (characteristic
// numbers and UUIDs as in GattBridge).
package com.zennolor.jp.view.setting.livestreaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.TextView;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.facebook.FacebookSdk;

import standin.StandInGraphApi;
import standin.StandInLivePlatform;

import app.bt.BtCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.KeyStoreCipher;
import app.model.ConnectionManager;
import ble.BluetoothGattCommand;

/**
 * Live streaming from LiveStreamingActivity: the stream URL the code computes (from the platform's
 * answer in modes ONE and TWO, from the user's server and key in mode THREE) goes to the camera over Bluetooth
 * LE, and a camera that requires RTMPS refuses plain RTMP.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {

    /** The camera's Bluetooth side as DeviceService sees it: answers reads, keeps what is written. */
    static class Camera {
        final Map<Integer, byte[]> written = new HashMap<>();
        final List<Integer> writeOrder = new ArrayList<>();
        final Map<Integer, byte[]> readable = new HashMap<>();
        DeviceService.EventListener listener;
        final Handler main = new Handler(Looper.getMainLooper());

        static final Map<Integer, String> UUIDS = new HashMap<>();
        static {
            UUIDS.put(35, "03e23a31-a54c-40fa-a668-de9acdc910bb");
            UUIDS.put(44, "31257262-74d3-429c-90e9-d29e55d3189c");
            UUIDS.put(45, "56819e6e-1b9d-48d0-a557-153935733956");
            UUIDS.put(54, "ab43993f-fac9-4f27-90e9-7726e88e7d39");
            UUIDS.put(46, "b611ace0-45f7-44a2-b896-6c6fafefd94e");
            UUIDS.put(47, "8aa7f657-8206-471b-a4d9-00f695dc74c4");
            UUIDS.put(50, "f052836b-87de-4fc1-b309-bc3fd968af03");
            UUIDS.put(51, "60d5527b-017f-43e0-943e-fb52a08d1aac");
            UUIDS.put(52, "721e4ef1-370e-46f9-9894-1aebae676550");
        }

        DeviceService service() {
            return (DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{DeviceService.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "registerCallback":
                                listener = (DeviceService.EventListener) args[0];
                                return null;
                            case "isConnected":
                                return true;
                            case "describeError": {
                                int type = (Integer) args[0];
                                Bundle b = new Bundle();
                                b.putByteArray("VALUE", readable.get(type));
                                main.post(() -> listener.onServiceChanged(UUID.fromString(UUIDS.get(type)), 0, b));
                                return "Success";
                            }
                            case "formatPacket": {
                                int type = (Integer) args[0];
                                written.put(type, (byte[]) args[1]);
                                writeOrder.add(type);
                                main.post(() -> listener.onCharacteristic(UUID.fromString(UUIDS.get(type)), 0));
                                if (type == 52) {
                                    Bundle b = new Bundle();
                                    b.putByteArray("VALUE", new byte[]{0});
                                    main.post(() -> listener.onDataBundle(b, "d009f95f-1a84-45ef-b242-8e4d645abd49"));
                                }
                                return "Success";
                            }
                            default:
                                Class<?> r = method.getReturnType();
                                if (r == boolean.class) return false;
                                if (r == int.class) return 0;
                                if (r == long.class) return 0L;
                                return null;
                        }
                    });
        }
    }

    /** The phone's key store: AES keys kept in memory for the test. */
    public static class MemoryKeyStoreProvider extends Provider {
        public MemoryKeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for tests");
            put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
            put("KeyGenerator.AES", MemoryKeyGenerator.class.getName());
        }
    }

    static final Map<String, javax.crypto.SecretKey> KEYS = new HashMap<>();

    public static class MemoryKeyStore extends java.security.KeyStoreSpi {
        @Override public java.security.Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public java.security.cert.Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public java.security.cert.Certificate engineGetCertificate(String alias) { return null; }
        @Override public java.util.Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, java.security.Key key, char[] password, java.security.cert.Certificate[] chain) { KEYS.put(alias, (javax.crypto.SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, java.security.cert.Certificate[] chain) { }
        @Override public void engineSetCertificateEntry(String alias, java.security.cert.Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public java.util.Enumeration<String> engineAliases() { return java.util.Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(java.security.cert.Certificate cert) { return null; }
        @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
        @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
        @Override public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter protection) {
            return KEYS.containsKey(alias) ? new java.security.KeyStore.SecretKeyEntry(KEYS.get(alias)) : null;
        }
    }

    public static class MemoryKeyGenerator extends javax.crypto.KeyGeneratorSpi {
        private String alias;
        @Override protected void engineInit(java.security.SecureRandom random) { }
        @Override protected void engineInit(java.security.spec.AlgorithmParameterSpec params, java.security.SecureRandom random) {
            alias = ((android.security.keystore.KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected void engineInit(int keysize, java.security.SecureRandom random) { }
        @Override protected javax.crypto.SecretKey engineGenerateKey() {
            byte[] raw = new byte[32];
            new java.security.SecureRandom().nextBytes(raw);
            javax.crypto.SecretKey key = new javax.crypto.spec.SecretKeySpec(raw, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    /**
     * The Graph SDK's connections as on the phone: the SDK puts every connection in chunked streaming
     * mode, which Android's HttpURLConnection ignores for a GET but the JVM's refuses
     * ("cannot write to a URLConnection if doOutput=false"). Made here without it; the JVM sends a
     * POST body with its length instead.
     */
    @Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
    public static class ShadowGraphConnection {
        @Implementation
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "FBAndroidSDK." + FacebookSdk.getSdkVersion());
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            return connection;
        }
    }

    private final Camera camera = new Camera();
    private ActivityController<LiveStreamingActivity> controller;
    private LiveStreamingActivity activity;

    @Before
    public void setUp() throws Exception {
        Security.addProvider(new MemoryKeyStoreProvider());
        setStatic(ConnectionManager.class, "eventService", camera.service());
        setStatic(ConnectionManager.class, "eventServiceStarted", true);
        // streaming over the camera's USB tethering ("wired"), so no access point has to be picked
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("livestream_connect_wifi", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        setStatic(ConnectionManager.class, "eventService", null);
        setStatic(ConnectionManager.class, "eventServiceStarted", false);
        Security.removeProvider("AndroidKeyStore");
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens LiveStreamingActivity for a camera of this version and picks the mode of that button. */
    private void openMode(int modeButton, String version) {
        camera.readable.put(44, "CAM-1\0".concat(version).concat("\0ntsc").getBytes(StandardCharsets.UTF_8));
        camera.readable.put(35, new byte[]{0, 0, 1, 44});
        controller = Robolectric.buildActivity(LiveStreamingActivity.class).setup();
        activity = controller.get();
        idle();
        activity.findViewById(modeButton).performClick();
        idle();
    }

    /** Starts the stream and waits for the platform calls made in the background and the camera's writes. */
    private void startAndWaitForTheCamera() {
        activity.findViewById(R.id.btn_livestream_start_mask).performClick();
        for (int i = 0; i < 500 && !camera.written.containsKey(52); i++) {
            idle();
            sleep(20);
        }
        idle();
    }

    private LiveStreamSettingFragment openRtmpSettings(String version) {
        openMode(R.id.button_location, version);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveStreamSettingFragment) {
                return (LiveStreamSettingFragment) f;
            }
        }
        throw new AssertionError("no settings screen");
    }

    @Test
    public void userServerAndKeyAreWrittenToTheCameraAndKeptEncrypted() {
        LiveStreamSettingFragment settings = openRtmpSettings("2.0");
        settings.setStreamUrl("rtmp://127.0.0.1:1935/live");
        settings.setStreamKeyMasked("abcd-1234");
        activity.findViewById(R.id.btn_livestream_start_mask).performClick();
        idle();

        assertEquals(Arrays.asList(46, 47, 52), camera.writeOrder);
        assertArrayEquals(BluetoothGattCommand.STREAM_MODE_DEFAULT, camera.written.get(46));
        assertEquals(AppUtils.padTo(448, "rtmp://127.0.0.1:1935/live/abcd-1234"),
                new String(camera.written.get(47), StandardCharsets.UTF_8));
        assertArrayEquals(BluetoothGattCommand.WIFI_OFF, camera.written.get(52));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("rtmp://127.0.0.1:1935/live", prefs.getString("livestream_rtmp_url", ""));
        String kept = prefs.getString("livestream_rtmp_key", "");
        assertNotEquals("abcd-1234", kept);
        assertEquals("abcd-1234", KeyStoreCipher.decrypt(kept));

        // the status screen starts the stream
        activity.findViewById(R.id.button_stream_state).performClick();
        TextView state = activity.findViewById(R.id.are_you_issuing);
        String stop = activity.getString(R.string.live_streaming_status_stop);
        // the screen redraws from a thread it starts, once the camera has answered
        for (int i = 0; i < 250 && !stop.contentEquals(state.getText()); i++) {
            idle();
            sleep(20);
        }
        assertArrayEquals(BtCommand.START, camera.written.get(52));
        assertEquals(stop, state.getText().toString());
    }

    @Test
    public void youTubeBroadcastGivesTheCameraItsIngestionUrl() throws Exception {
        StandInLivePlatform platform = new StandInLivePlatform().start();
        try {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                    .addAccount(new Account("user@example.com", "com.google"));
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("livestream_youtube_root_url", platform.getRootUrl())
                    .putString("livestream_google_account", "user@example.com").commit();
            openMode(R.id.button_youtube_live_event, "3.0");

            // privacy: unlisted
            activity.findViewById(R.id.ll_livestream_select_quality_two).performClick();
            idle();
            android.app.AlertDialog privacy = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            privacy.getListView().performItemClick(null, 1, 1);
            idle();

            // the broadcast is made in the background
            startAndWaitForTheCamera();

            assertEquals(1, platform.getBroadcasts().size());
            String broadcastId = platform.getBroadcasts().keySet().iterator().next();
            assertEquals("unlisted", platform.getBroadcasts().get(broadcastId)
                    .getAsJsonObject("status").get("privacyStatus").getAsString());
            String ingestion = platform.getIngestionUrl(broadcastId);
            assertTrue(ingestion.startsWith("rtmps://"));
            assertEquals(Arrays.asList(46, 47, 52), camera.writeOrder);
            assertEquals(AppUtils.padTo(448, ingestion), new String(camera.written.get(47), StandardCharsets.UTF_8));
            // the status screen shows where the broadcast is watched
            assertEquals("https://youtu.be/" + broadcastId,
                    ((TextView) activity.findViewById(R.id.text_address)).getText().toString());
        } finally {
            platform.stop();
        }
    }

    @Test
    @Config(shadows = ShadowGraphConnection.class)
    public void facebookLiveVideoGivesTheCameraItsStreamUrl() throws Exception {
        StandInGraphApi graph = new StandInGraphApi().start();
        SSLSocketFactory sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // the Graph API's https URLs reach the stand-in as their proxy
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(graph.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(graph.getSocketFactory());
        try {
            // Android starts the manifest's providers with the process, Robolectric only when first
            // asked: this starts the SDK's init provider
            RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient("com.zennolor.jp.FacebookInitProvider").close();
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("livestream_facebook_title", "Morning walk").commit();
            // the settings screen signs in as it opens
            openMode(R.id.button_facebook_live, "3.0");

            // the live video and its permalink are asked for in the background
            startAndWaitForTheCamera();

            assertEquals(1, graph.getLiveVideos().size());
            String videoId = graph.getLiveVideos().keySet().iterator().next();
            Map<String, String> video = graph.getLiveVideos().get(videoId);
            assertEquals("Morning walk", video.get("title"));
            assertEquals("LIVE_NOW", video.get("status"));
            assertTrue(video.get("stream_url").startsWith("rtmps://"));
            assertEquals(Arrays.asList(46, 47, 52), camera.writeOrder);
            assertEquals(AppUtils.padTo(448, video.get("stream_url")), new String(camera.written.get(47), StandardCharsets.UTF_8));
            // the status screen shows where the live video is watched
            assertEquals("https://www.facebook.com/video.php?v=" + videoId,
                    ((TextView) activity.findViewById(R.id.text_address)).getText().toString());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
            graph.stop();
        }
    }

    @Test
    public void plainRtmpIsRefusedForACameraThatRequiresRtmps() {
        LiveStreamSettingFragment settings = openRtmpSettings("3.0");
        settings.setStreamUrl("rtmp://127.0.0.1:1935/live");
        settings.setStreamKeyMasked("abcd-1234");
        activity.findViewById(R.id.btn_livestream_start_mask).performClick();
        idle();

        assertTrue(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_LIVESTREAM_NOT_RTMPS));
        assertTrue(camera.writeOrder.isEmpty());
    }
}
