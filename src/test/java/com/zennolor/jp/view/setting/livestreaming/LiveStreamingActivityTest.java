package com.zennolor.jp.view.setting.livestreaming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zennolor.jp.R;
import com.zennolor.jp.view.setting.ToolsMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.ConnectedHome;
import standin.StandInBleCamera;
import standin.StandInGraphApi;
import standin.StandInLivePlatform;

import app.bt.BtCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.KeyStoreCipher;
import ble.BluetoothGattCommand;

/**
 * Live streaming from Home (Camera settings -> Live streaming) with the stand-in camera linked over
 * Bluetooth only (its access point out of the phone's sight), on the app's own bound service and
 * the BLE stand-in: the stream URL the code computes (from the platform's answer in modes ONE and
 * TWO, from the user's server and key in mode THREE) reaches the camera's live-streaming
 * characteristics, and a camera that requires RTMPS refuses plain RTMP.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {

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

    /** Play services are on the phone (the host's part: Robolectric's has none). */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private ConnectedHome h;
    private LiveStreamingActivity activity;

    @Before
    public void setUp() throws Exception {
        Security.addProvider(new MemoryKeyStoreProvider());
        h = ConnectedHome.launch();
        // the camera's access point is out of the phone's sight: the camera stays linked over
        // Bluetooth only, as streaming needs
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>());
        h.register();
        h.await("the camera linked again over Bluetooth", () -> h.ble.isLinked()
                && h.ble.getRead().lastIndexOf(StandInBleCamera.SSID) > h.ble.getWritten().lastIndexOf(StandInBleCamera.STATE));
    }

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
        Security.removeProvider("AndroidKeyStore");
    }

    /** Home -> Camera settings -> Live streaming, for a camera of this version; its mode screen reads the camera. */
    private void openLiveStreaming(String version) throws Exception {
        h.ble.firmwareVersion = version;
        h.home.findViewById(R.id.home_btn_camera_setting).performClick();
        ToolsMenuActivity tools = h.open(h.home, ToolsMenuActivity.class);
        tools.findViewById(R.id.tools_live_streaming_button).performClick();
        activity = h.open(tools, LiveStreamingActivity.class);
        TextView cameraName = activity.findViewById(R.id.ble_status_text);
        h.await("the camera's streaming settings read", () -> h.ble.name.contentEquals(cameraName.getText())
                && !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING));
    }

    private void tap(int view) {
        activity.findViewById(view).performClick();
        h.await("idle", () -> true);
    }

    /** Types text into the field of the input dialog shown for event and presses its OK; the dialog closes. */
    private void type(CameraAppEvent event, int field, int ok, String text) {
        h.await("dialog " + event, () -> DialogManager.isDialogShowing(activity, event));
        Dialog dialog = DialogManager.getDialog(activity, event);
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(ok).performClick();
        h.await("dialog " + event + " closed", () -> !DialogManager.isDialogShowing(activity, event));
    }

    /** Mode THREE's server and key, typed into their dialogs. */
    private void enterServerAndKey(String url, String key) {
        tap(R.id.ll_livestream_select_url);
        type(CameraAppEvent.ON_INPUT_LIVESTREAM_STREAMURL, R.id.inUrlText, R.id.detail_dlg_positive, url);
        tap(R.id.ll_livestream_select_key);
        type(CameraAppEvent.ON_INPUT_LIVESTREAM_STREAMKEY, R.id.edit_text, R.id.edit_dialog_positive, key);
    }

    /** Start; waits until the camera answered the stream's settings and the status screen shows. */
    private void startAndWaitForTheCamera() {
        tap(R.id.btn_livestream_start_mask);
        h.await("the status screen", () -> activity.findViewById(R.id.button_stream_state) != null);
    }

    /** The phone's HTTP to host goes through proxy (NO_PROXY: straight there); the rest as ConnectedHome routes it. */
    private static void route(String host, Proxy proxy) {
        ProxySelector others = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return host.equals(uri.getHost()) ? List.of(proxy) : others.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    private String written(String characteristic) {
        List<byte[]> values = h.ble.getValues(characteristic);
        return new String(values.get(values.size() - 1), StandardCharsets.UTF_8);
    }

    @Test
    public void userServerAndKeyReachTheCameraOverTheChosenAccessPoint() throws Exception {
        openLiveStreaming("2.0");
        // the phone turned: the screen comes back with its mode screen
        activity = h.relaunch(activity);
        tap(R.id.button_location);
        enterServerAndKey("rtmp://127.0.0.1:1935/live", "abcd-1234");
        assertEquals("●●●●●●●●●", ((TextView) activity.findViewById(R.id.tv_livestream_inputKeyText)).getText().toString());

        // Wi-Fi: the camera's list of networks, the one it has joined before picked
        h.ble.joinedNetworks.add("StandIn-LAN");
        tap(R.id.ll_livestream_select_wifi);
        h.await("the camera's networks listed", () -> {
            ListView list = activity.findViewById(R.id.ap_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView networks = activity.findViewById(R.id.ap_list);
        shadowOf(networks).performItemClick(0);
        h.await("the network shown", () -> "StandIn-LAN".contentEquals(
                ((TextView) activity.findViewById(R.id.tv_livestream_apConnect_wired)).getText()));

        activity.findViewById(R.id.btn_livestream_start_mask).performClick();
        h.tap(activity, CameraAppEvent.ON_LIVESTREAM_SELECT_WIFIAP, AlertDialog.BUTTON_POSITIVE);
        h.await("the status screen", () -> activity.findViewById(R.id.button_stream_state) != null);

        assertEquals(List.of(StandInBleCamera.STREAM_PASSWORD, StandInBleCamera.STREAM_MODE, StandInBleCamera.STREAM_URL,
                StandInBleCamera.STREAM_CONTROL), streamWrites());
        assertEquals(AppUtils.padTo(32, "StandIn-LAN"), written(StandInBleCamera.STREAM_PASSWORD));
        assertEquals(AppUtils.padTo(448, "rtmp://127.0.0.1:1935/live/abcd-1234"), written(StandInBleCamera.STREAM_URL));
        assertArrayEquals(BluetoothGattCommand.WIFI_ON, h.ble.getValues(StandInBleCamera.STREAM_CONTROL).get(0));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("rtmp://127.0.0.1:1935/live", prefs.getString("livestream_rtmp_url", ""));
        String kept = prefs.getString("livestream_rtmp_key", "");
        assertNotEquals("abcd-1234", kept);
        assertEquals("abcd-1234", KeyStoreCipher.decrypt(kept));

        // the status screen starts the stream
        tap(R.id.button_stream_state);
        TextView state = activity.findViewById(R.id.are_you_issuing);
        String stop = activity.getString(R.string.live_streaming_status_stop);
        h.await("the stream started", () -> stop.contentEquals(state.getText()));
        assertArrayEquals(BtCommand.START, last(StandInBleCamera.STREAM_CONTROL));
        assertTrue(h.ble.isStreaming());
    }

    @Test
    @Config(shadows = ShadowPlayServices.class)
    public void youTubeBroadcastGivesTheCameraItsIngestionUrl() throws Exception {
        StandInLivePlatform platform = new StandInLivePlatform().start();
        try {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                    .addAccount(new Account("user@example.com", "com.google"));
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("livestream_youtube_root_url", platform.getRootUrl()).commit();
            route(URI.create(platform.getRootUrl()).getHost(), Proxy.NO_PROXY);
            openLiveStreaming("3.0");
            tap(R.id.button_youtube_live_event);
            // no account chosen yet: the system's account picker opens and the user picks one
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
            h.await("the account shown", () -> "user@example.com".contentEquals(
                    ((TextView) activity.findViewById(R.id.tv_livestream_userName)).getText()));

            // privacy: unlisted; over the camera's USB tethering
            tap(R.id.ll_livestream_select_quality_two);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 1, 1);
            tap(R.id.ll_livestream_usbConnect_wired);

            // the broadcast is made in the background
            startAndWaitForTheCamera();

            assertEquals(1, platform.getBroadcasts().size());
            String broadcastId = platform.getBroadcasts().keySet().iterator().next();
            assertEquals("unlisted", platform.getBroadcasts().get(broadcastId)
                    .getAsJsonObject("status").get("privacyStatus").getAsString());
            String ingestion = platform.getIngestionUrl(broadcastId);
            assertTrue(ingestion.startsWith("rtmps://"));
            assertEquals(List.of(StandInBleCamera.STREAM_MODE, StandInBleCamera.STREAM_URL, StandInBleCamera.STREAM_CONTROL),
                    streamWrites());
            assertEquals(AppUtils.padTo(448, ingestion), written(StandInBleCamera.STREAM_URL));
            assertArrayEquals(BluetoothGattCommand.WIFI_OFF, last(StandInBleCamera.STREAM_CONTROL));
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
        route(StandInGraphApi.HOST, new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", graph.getPort())));
        HttpsURLConnection.setDefaultSSLSocketFactory(graph.getSocketFactory());
        try {
            // Android starts the manifest's providers with the process, Robolectric only when first
            // asked: this starts the SDK's init provider
            RuntimeEnvironment.getApplication().getContentResolver()
                    .acquireContentProviderClient("com.zennolor.jp.FacebookInitProvider").close();
            openLiveStreaming("3.0");
            // the settings screen signs in as it opens and shows who is signed in
            tap(R.id.button_facebook_live);
            // (its wait closed: the sign-in's last step, which closes every dialog then open)
            h.await("the user shown", () -> "Stand-in User".contentEquals(
                    ((TextView) activity.findViewById(R.id.tv_livestream_userName)).getText())
                    && !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING));
            tap(R.id.ll_livestream_choose_title_mode_2);
            type(CameraAppEvent.ON_INPUT_LIVESTREAM_TITLE, R.id.inPlaneText, R.id.ctrl_title_dlg_positive, "Morning walk");
            tap(R.id.ll_livestream_usbConnect_wired);

            // the live video and its permalink are asked for in the background
            startAndWaitForTheCamera();

            assertEquals(1, graph.getLiveVideos().size());
            String videoId = graph.getLiveVideos().keySet().iterator().next();
            Map<String, String> video = graph.getLiveVideos().get(videoId);
            assertEquals("Morning walk", video.get("title"));
            assertEquals("LIVE_NOW", video.get("status"));
            assertTrue(video.get("stream_url").startsWith("rtmps://"));
            assertEquals(List.of(StandInBleCamera.STREAM_MODE, StandInBleCamera.STREAM_URL, StandInBleCamera.STREAM_CONTROL),
                    streamWrites());
            assertEquals(AppUtils.padTo(448, video.get("stream_url")), written(StandInBleCamera.STREAM_URL));
            // the status screen shows where the live video is watched
            assertEquals("https://www.facebook.com/video.php?v=" + videoId,
                    ((TextView) activity.findViewById(R.id.text_address)).getText().toString());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
            graph.stop();
        }
    }

    @Test
    public void plainRtmpIsRefusedForACameraThatRequiresRtmps() throws Exception {
        openLiveStreaming("3.0");
        tap(R.id.button_location);
        enterServerAndKey("rtmp://127.0.0.1:1935/live", "abcd-1234");
        tap(R.id.ll_livestream_usbConnect_wired);
        tap(R.id.btn_livestream_start_mask);

        assertTrue(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_LIVESTREAM_NOT_RTMPS));
        assertTrue(streamWrites().isEmpty());
    }

    /** The app's writes on the camera's live-streaming characteristics, in order. */
    private List<String> streamWrites() {
        List<String> stream = List.of(StandInBleCamera.STREAM_MODE, StandInBleCamera.STREAM_URL, StandInBleCamera.STREAM_PASSWORD,
                StandInBleCamera.STREAM_CODED_URL, StandInBleCamera.STREAM_CONTROL);
        List<String> writes = new ArrayList<>();
        for (String c : h.ble.getWritten()) {
            if (stream.contains(c)) {
                writes.add(c);
            }
        }
        return writes;
    }

    private byte[] last(String characteristic) {
        List<byte[]> values = h.ble.getValues(characteristic);
        return values.get(values.size() - 1);
    }
}
