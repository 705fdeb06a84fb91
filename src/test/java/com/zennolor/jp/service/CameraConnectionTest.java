package com.zennolor.jp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.camera.CameraInfo;
import app.log.AppUtils;
import app.model.ConnectionManager;
import app.model.WifiAccessPoint;
import app.store.AppContainer;
import app.wifi.ConnectListener;
import com.zennolor.jp.core.dlna.DlnaWrapper;
import standin.StandInBleCamera;
import standin.StandInCamera;

/**
 * The home screen's way to a camera: DeviceService (NetworkManager) bound to ImageAppTotalService;
 * GattBridge's scan and pairing with the camera's Bluetooth LE side (StandInBleCamera on the
 * Bluetooth shadows), ApConnector joining the camera's access point, then CameraConnector's search,
 * pairing and connect against the stand-in camera (stubs/standin), which answers the UPnP search
 * and access control; the app's HTTP reaches it through a proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectionTest {
    private StandInCamera camera;
    private ProxySelector savedProxySelector;
    private final Recorder recorder = new Recorder();
    private final Screen screen = new Screen();
    private DeviceService service;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContainer.init(app);
        clearEventService();

        DlnaWrapper.setSearchAddress("127.0.0.1");
        camera = new StandInCamera().start().startDiscovery();
        camera.manufacturer = makerTheConnectorAccepts();
        savedProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(camera.proxy());
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });

        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ImageAppTotalService bound = Robolectric.buildService(ImageAppTotalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ImageAppTotalService.class), bound.onBind(null));

        service = ConnectionManager.getEventService(app, new Handler(Looper.getMainLooper()));
        service.applyOptions(recorder);
        service.registerCallback(screen);
        service.open();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        CameraService cameraService = ReflectionHelpers.getStaticField(ConnectionManager.class, "service");
        if (cameraService != null) {
            cameraService.stop();
        }
        ProxySelector.setDefault(savedProxySelector);
        camera.stop();
        clearEventService();
    }

    /** No event service (nor binding) is left from another test's application. */
    private static void clearEventService() {
        ReflectionHelpers.setStaticField(ConnectionManager.class, "eventServiceStarted", false);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "eventService", null);
        ReflectionHelpers.setStaticField(ConnectionManager.class, "service", null);
        ReflectionHelpers.setStaticField(NetworkManager.class, "bindCount", 0);
    }

    @Test
    public void scanPairJoinSearchAndConnectMakesTheCameraCurrent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInBleCamera ble = new StandInBleCamera(adapter, "02:11:22:33:44:55", "StandIn-BLE", "STANDIN-AP-0001");
        // the scan the service started when bound finds the camera
        assertEquals(1, ble.advertise(adapter, (byte) 0));
        await("scan result", () -> screen.scanned != null);
        assertEquals("normal", screen.scannedState);

        // the screen connects it; the camera accepts; the pairing handshake runs
        service.bondDevice(screen.scanned, screen.scannedAddress, false);
        assertTrue(ble.acceptConnection());
        await("camera SSID read", () -> screen.ssid != null);
        assertEquals(List.of(StandInBleCamera.KEY, StandInBleCamera.NAME), ble.getWritten());
        assertEquals(List.of(StandInBleCamera.NONCE, StandInBleCamera.SSID, StandInBleCamera.CODED_NAME), ble.getRead());
        assertEquals(ble.ssid, screen.ssid);

        // Wi-Fi hand-over: the screen hands the SSID read to the service; the camera's access point
        // (open, so no key) is in sight and the phone joins it
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                List.of(ShadowScanResult.newInstance(ble.ssid, "02:11:22:33:44:56", "[ESS]", -40, 2412)));
        int callbacks = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().size();
        service.startPairing(screen.ssid, "", false);
        await("network request", () -> shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().size() > callbacks);
        joinWifi(context, ble.ssid);
        await("access point joined", () -> recorder.joined != null);
        assertEquals(ble.ssid, recorder.joined);

        camera.answerPairing("ok_under_research", "ok_under_research", "ok");
        CameraInfo found = search();

        service.addListener(found);
        await("pairing approved", () -> recorder.errors.contains(17));
        assertEquals(List.of(4, 17), recorder.errors);

        service.removeEntry(found);
        await("connect result", () -> !recorder.connectInfos.isEmpty());
        assertEquals("true/0", recorder.connectInfos.get(0));
        assertSame(found, AppContainer.getCameraState().getCurrentCamera());
    }

    @Test
    public void cameraRefusingThePairingEndsInTheRefusalResult() throws Exception {
        camera.answerPairing("ok_under_research", "ok_under_research", "err_user_refused");
        joinWifi(RuntimeEnvironment.getApplication(), "STANDIN-AP-0001");
        CameraInfo found = search();

        service.addListener(found);
        await("pairing result", () -> !recorder.connectInfos.isEmpty());
        assertEquals("false/5", recorder.connectInfos.get(0));
        assertEquals(List.of(4, 5), recorder.errors);
        assertNull(AppContainer.getCameraState().getCurrentCamera());
    }

    /** The search the home screen starts; the stand-in is the one camera found. */
    private CameraInfo search() throws Exception {
        service.setTimeout(10);
        await("search result", () -> recorder.scanList != null);
        assertEquals(1, recorder.scanList.size());
        CameraInfo found = recorder.scanList.get(0);
        assertEquals(StandInCamera.UUID, found.getUuid());
        assertFalse(found.model.isEncrypted());
        return found;
    }

    /** The phone's Wi-Fi comes up on the network with an IPv4 address, as the system reports it. */
    private static void joinWifi(Context context, String ssid) throws Exception {
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(
                new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).build());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(100);
        LinkProperties link = new LinkProperties();
        LinkAddress address = ReflectionHelpers.callConstructor(LinkAddress.class,
                ClassParameter.from(InetAddress.class, InetAddress.getByName("192.168.54.10")),
                ClassParameter.from(int.class, 24));
        ReflectionHelpers.callInstanceMethod(link, "addLinkAddress", ClassParameter.from(LinkAddress.class, address));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
            callback.onLinkPropertiesChanged(network, link);
        }
    }

    /** The maker name CameraConnector accepts, read from its source rather than repeated here. */
    private static String makerTheConnectorAccepts() throws IOException {
        String source = new String(Files.readAllBytes(
                Paths.get("src/main/java/com/zennolor/jp/service/CameraConnector.java")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("getMaker\\(\\)\\.equalsIgnoreCase\\(\"([^\"]+)\"\\)").matcher(source);
        assertTrue(m.find());
        return m.group(1);
    }

    interface Condition {
        boolean holds();
    }

    private static void await(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The screen's Bluetooth events: the camera scanned, and the SSID read from it. */
    static class Screen implements DeviceService.EventListener {
        volatile BluetoothDevice scanned;
        volatile String scannedAddress;
        volatile String scannedState;
        volatile String ssid;

        @Override
        public void onDeviceBonded(BluetoothDevice device, String name, String address, String state) {
            scanned = device;
            scannedAddress = address;
            scannedState = state;
        }

        @Override
        public void onServiceChanged(UUID uuid, int status, Bundle data) {
            if (uuid.equals(UUID.fromString(StandInBleCamera.SSID))) {
                ssid = AppUtils.parseStrings(1, data.getByteArray("VALUE"))[0];
            }
        }

        @Override
        public void onPacket(int eventType, byte[] data) {
        }

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onError(int errorCode) {
        }

        @Override
        public void onMessage(String tag, int code, String message) {
        }

        @Override
        public void onCharacteristic(UUID serviceId, int characteristicId) {
        }

        @Override
        public void onDataBundle(Bundle bundle, String source) {
        }

        @Override
        public void onServiceFound(UUID serviceId, int status, Bundle bundle) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
        }

        @Override
        public void onNameChanged(String name) {
        }

        @Override
        public void onMutedChanged(boolean muted) {
        }
    }

    /** The screen's ConnectListener: what it is told. */
    static class Recorder implements ConnectListener {
        volatile String joined;
        volatile List<CameraInfo> scanList;
        final List<Integer> errors = Collections.synchronizedList(new ArrayList<Integer>());
        final List<String> connectInfos = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onScanList(List<CameraInfo> cameras, boolean refresh, boolean complete, int count) {
            scanList = cameras;
        }

        @Override
        public void onConnectInfo(boolean success, CameraInfo camera, boolean flag, int code) {
            connectInfos.add(success + "/" + code);
        }

        @Override
        public void onError(int code, String message, CameraInfo camera) {
            errors.add(code);
        }

        @Override
        public void onStep(int step, boolean disabled) {
        }

        @Override
        public void onResult(WifiAccessPoint result, int appState, boolean disabled, boolean enabled) {
            if (appState == 3) {
                joined = result.getSsid();
            }
        }

        @Override
        public void onWifiState(boolean matched, int state, boolean flag) {
        }

        @Override
        public void onWaitStart() {
        }

        @Override
        public void onEnabled(boolean enabled) {
        }

        @Override
        public void onVisible(boolean visible) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete() {
        }
    }
}
