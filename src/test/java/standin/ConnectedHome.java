/*
 * Test helper (shared): takes a test from the app's launcher to Home with the stand-in camera
 * connected through the app's own path, on the stand-ins and a host that does what the phone's
 * system would.
 *
 *   ConnectedHome h = ConnectedHome.start();   // launcher -> Home; Menu -> Bluetooth -> Register a
 *                                              // camera -> the stand-in; Home then links it again
 *                                              // and joins its Wi-Fi on its own: connected
 *   h.home, h.homeController                   // Home (resumed) and its controller
 *   h.camera                                   // the HTTP stand-in camera (stubs/standin)
 *   h.ble                                      // its Bluetooth LE side (StandInBleCamera)
 *   h.await("what", () -> condition);          // idles the main looper, lets the BLE stand-in and
 *                                              // the host act, sleeps; fails after 60 s
 *   A next = h.open(from, A.class);            // builds (set up) the screen `from` started last
 *   h.back(child, parent);                     // child finished: its result reaches parent
 *   h.menuAndBack();                           // Home's Menu, then back to Home
 *   A again = h.relaunch(screen);              // screen made anew from its saved state
 *   h.tap(activity, event, AlertDialog.BUTTON_POSITIVE); // a button of the dialog shown for event
 *   h.tapItem(activity, event, 0);             // an item of the list dialog shown for event
 *   h.stop();                                  // in @After: stand-ins stopped, proxy restored
 *                                              // (a start that fails does this before it throws)
 *
 * ConnectedHome.startByQr() connects over Wi-Fi alone instead (Menu -> Wi-Fi -> QR code, no
 * Bluetooth link); h.scanQrCode() is its menu part.
 * ConnectedHome.launch() stops at Home with nothing registered (the stand-ins and host running);
 * register() then does the registration. ConnectedHome.prepare() starts only the stand-ins and the
 * host; h.launchApp() then starts the app from its launcher (for a test that leaves saved state first),
 * h.launchToTerms() only up to the first run's terms screen. The host: Bluetooth (LE) and location on, the app's
 * permissions granted, the camera's access point in the Wi-Fi scan, a network request the app
 * makes answered by joining that access point, UPnP search and HTTP pointed at the stand-in
 * (DlnaWrapper's search address, a proxy selector). The camera restarting after an update: its
 * access point leaves and comes back and its BLE link drops (followRestart); h.awaitReconnectAfterRestart()
 * waits until the app has connected it again.
 * Debugging: mvn test -Dtest=... -Dstandin.log=true prints the app's log; -Dawait.ms=N changes
 * await's limit (surefire hands both to the tests).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;
import com.zennolor.jp.ImageAppLauncher;
import com.zennolor.jp.R;
import com.zennolor.jp.core.dlna.DlnaWrapper;
import com.zennolor.jp.view.bluetooth.BluetoothSettingActivity;
import com.zennolor.jp.view.home.CameraPreviewFragment;
import com.zennolor.jp.view.home.QrCodeReaderVisionActivity;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;

public final class ConnectedHome {
    public static final String BLE_ADDRESS = "02:11:22:33:44:55";
    public static final String BLE_NAME = "StandIn-BLE";
    public static final String AP_SSID = "STANDIN-AP-0001";

    public final StandInCamera camera;
    public final StandInBleCamera ble;
    public ActivityController<HomeActivity> homeController;
    public HomeActivity home;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ProxySelector savedProxy = ProxySelector.getDefault();
    private final Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Set<Activity> paused = new HashSet<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final List<StandInBleCamera> others = new ArrayList<>();
    private final Set<Activity> destroyed = new HashSet<>();
    /** The screen the launcher routes through (ImageAppBaseActivity): terms first, else Home. */
    public Activity route;
    private boolean joined;
    private final Network network = ShadowNetwork.newInstance(100);
    private int restartsSeen;
    private boolean restarting;

    private ConnectedHome() throws IOException {
        if (Boolean.getBoolean("standin.log")) {
            ShadowLog.stream = System.out;
        }
        camera = new StandInCamera().start().startDiscovery();
        DlnaWrapper.setSearchAddress(camera.host());
        camera.manufacturer = fromSource("src/main/java/com/zennolor/jp/service/CameraConnector.java",
                "getMaker\\(\\)\\.equalsIgnoreCase\\(\"([^\"]+)\"\\)");
        camera.appName = fromSource("src/main/java/com/zennolor/jp/view/home/HomeActivity.java",
                "getAppName\\(\\)\\.equalsIgnoreCase\\(\"([^\"]+)\"\\)");
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // the camera's address reaches the stand-in camera; other stand-in servers are reached directly
                return Collections.singletonList(camera.host().equals(uri.getHost()) ? camera.proxy() : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(wifi()).setScanResults(List.of(accessPoint()));
        ble = new StandInBleCamera(adapter, BLE_ADDRESS, BLE_NAME, AP_SSID);
        ble.httpCamera = camera;
    }

    /** Another camera's Bluetooth LE side in range (advertising and served as the stand-in's is). */
    public StandInBleCamera addCamera(String mac, String name, String ssid) {
        StandInBleCamera other = new StandInBleCamera(BluetoothAdapter.getDefaultAdapter(), mac, name, ssid);
        others.add(other);
        return other;
    }

    /** Stand-ins and host up, the app not started (a test may first leave saved state, then launchApp()). */
    public static ConnectedHome prepare() throws IOException {
        return new ConnectedHome();
    }

    /** Stand-ins, host, and the app started from its launcher up to Home (nothing registered). */
    public static ConnectedHome launch() throws Exception {
        ConnectedHome h = prepare();
        return h.orStop(h::launchApp);
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs a step of a start; if it fails, the stand-ins stop and the proxy is restored before it throws. */
    private ConnectedHome orStop(Step step) throws Exception {
        try {
            step.run();
            return this;
        } catch (Throwable t) {
            stop();
            throw t;
        }
    }

    /**
     * The app started from its launcher, following its routing to Home; on a first run the terms
     * are accepted and the usage-data consent declined on the screens that open before Home.
     */
    public ConnectedHome launchApp() throws Exception {
        Activity termsScreen = launchToTerms();
        if (termsScreen != null) {
            termsScreen.findViewById(R.id.terms_ok_button).performClick();
            Activity usages = open(termsScreen, Activity.class);
            usages.findViewById(R.id.usages_no_button).performClick();
            back(usages, route);
            openHome();
        }
        await("Home with its service bound", () -> shadowOf(app).getBoundServiceConnections().size() > 0);
        answered.addAll(shadowOf(connectivity()).getNetworkCallbacks());
        return this;
    }

    /**
     * The app started from its launcher, following its routing: returns the terms screen, the only
     * one shown on a first run (the routing screen `route` stopped beneath it), or null once the
     * terms were accepted and Home opened.
     */
    public Activity launchToTerms() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity launcher = build(ImageAppLauncher.class, launch);
        route = open(launcher, Activity.class);
        Intent next = shadowOf(route).peekNextStartedActivity();
        if (next != null && !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            return open(route, Activity.class);
        }
        openHome();
        return null;
    }

    /** Home, as the routing screen started it. */
    public void openHome() throws Exception {
        home = open(route, HomeActivity.class);
        homeController = controllerOf(home);
    }

    /** launch(), register(), and Home's own reconnect until the camera is connected. */
    public static ConnectedHome start() throws Exception {
        ConnectedHome h = launch();
        return h.orStop(() -> {
            h.register();
            h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
        });
    }

    /** Menu -> Bluetooth -> "Register a camera" -> the stand-in, until the pairing is confirmed and Home is back. */
    public void register() throws Exception {
        register(BLE_NAME, null);
    }

    /**
     * Menu -> Bluetooth -> "Register a camera" -> the camera of that name once the scan lists it
     * (whileScanning, if given, runs as the scan starts), until the pairing is confirmed and Home
     * is back.
     */
    public void register(String cameraName, Runnable whileScanning) throws Exception {
        home.findViewById(R.id.home_btn_menu).performClick();
        HomeAppSettingActivity menu = open(home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.Bluetooth.Setting").performClick();
        BluetoothSettingActivity bluetooth = open(menu, BluetoothSettingActivity.class);
        bluetooth.findViewById(R.id.bt_scan_button).performClick();
        pick(bluetooth, cameraName, whileScanning);
        back(bluetooth, menu);
        // the pairing's outcome closes the menu on its own and goes on to Home
        if (!menu.isFinishing()) {
            throw new AssertionError("the menu stayed open after the pairing");
        }
        back(menu, home);
    }

    /** The phone's Home button, then back to the app: the screen in front is paused and stopped, then restarted and resumed. */
    public void leaveAppAndReturn(Activity screen) {
        controllerOf(screen).pause().stop();
        ShadowLooper.idleMainLooper();
        controllerOf(screen).restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Home's Menu, then back to Home. */
    public void menuAndBack() throws ClassNotFoundException {
        home.findViewById(R.id.home_btn_menu).performClick();
        HomeAppSettingActivity menu = open(home, HomeAppSettingActivity.class);
        menu.onBackPressed();
        back(menu, home);
    }

    /** On the Bluetooth screen scanning: the camera of that name once listed, until the pairing is confirmed. */
    public void pick(BluetoothSettingActivity bluetooth, String cameraName, Runnable whileScanning) {
        if (whileScanning != null) {
            whileScanning.run();
        }
        ListView list = bluetooth.findViewById(R.id.bt_device_list);
        await(cameraName + " in the scan list", () -> indexOf(list, cameraName) >= 0);
        shadowOf(list).performItemClick(indexOf(list, cameraName));
        await("pairing confirmed", bluetooth::isFinishing);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * launch(), then Menu -> Wi-Fi -> the QR button -> the reader sees the camera's code ("SSID:..
     * PASS:.."); Home joins that Wi-Fi, searches, and the user picks the camera found: connected
     * over Wi-Fi alone (no Bluetooth link).
     */
    public static ConnectedHome startByQr() throws Exception {
        ConnectedHome h = launch();
        return h.orStop(() -> {
            h.back(h.scanQrCode(), h.home);
            h.tapItem(h.home, CameraAppEvent.ON_BT_AP_LIST, 0);
            h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
        });
    }

    /** From Home: Menu -> Wi-Fi -> the QR button -> the reader sees the camera's code; returns the menu, finished. */
    public HomeAppSettingActivity scanQrCode() throws Exception {
        return scanQrCode("SSID:" + AP_SSID + " PASS:standin-pass");
    }

    /** As scanQrCode(), the reader seeing this text (the camera's code in another form). */
    public HomeAppSettingActivity scanQrCode(String code) throws Exception {
        home.findViewById(R.id.home_btn_menu).performClick();
        HomeAppSettingActivity menu = open(home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.Wi-Fi.Setting").performClick();
        tap(menu, CameraAppEvent.ON_WIFI_CONNECT_SELECT, AlertDialog.BUTTON_NEUTRAL);
        QrCodeReaderVisionActivity reader = open(menu, QrCodeReaderVisionActivity.class);
        // what the Vision detector hands on when the phone's camera sees the code
        ((CameraPreviewFragment.CameraListener) reader).onQrCodeRead(code);
        back(reader, menu);
        return menu;
    }

    /**
     * Builds and sets up the screen `from` started last (for a launcher, the one it routes to); as
     * on Android, `from` is paused before and stopped after (destroyed if it finished).
     */
    public <T extends Activity> T open(Activity from, Class<T> expected) throws ClassNotFoundException {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        shadowOf(from).getNextStartedActivity();
        ActivityController<?> below = controllerOf(from);
        if (below != null && !stopped.contains(from) && paused.add(from)) {
            below.pause();
        }
        T opened = expected.cast(build(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        leave(from);
        return opened;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> controllerOf(T activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                return (ActivityController<T>) c;
            }
        }
        return null;
    }

    /** A screen no longer in front: stopped, and destroyed if it finished. */
    private void leave(Activity activity) {
        ActivityController<?> c = controllerOf(activity);
        if (c == null || destroyed.contains(activity)) {
            return;
        }
        if (stopped.add(activity)) {
            c.stop();
        }
        if (activity.isFinishing()) {
            destroyed.add(activity);
            c.destroy();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The screen as Android relaunches it when it comes back to the front after it was destroyed
     * beneath another (the phone turned, or the process ended): made anew from its saved state.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T relaunch(T activity) {
        ActivityController<T> c = controllerOf(activity);
        android.os.Bundle saved = new android.os.Bundle();
        c.saveInstanceState(saved);
        if (destroyed.add(activity)) {
            c.destroy();
        }
        ActivityController<T> again = Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(saved);
        controllers.add(again);
        ShadowLooper.idleMainLooper();
        return again.get();
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * The child screen finished: as on Android, it is paused, the parent beneath it comes back to
     * the front (restarted if it was stopped; the child's result reaches it before it resumes),
     * and the child is stopped and destroyed.
     */
    public void back(Activity child, Activity parent) {
        ActivityController<?> c = controllerOf(child);
        if (c != null && !stopped.contains(child) && paused.add(child)) {
            c.pause();
        }
        ActivityController<?> p = controllerOf(parent);
        boolean wasPaused = paused.remove(parent);
        if (p != null && stopped.remove(parent)) {
            p.restart();
        }
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        if (p != null && wasPaused && !parent.isFinishing()) {
            p.resume();
        }
        leave(child);
        if (parent.isFinishing()) {
            leave(parent);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Until condition holds: idles the main looper, lets the BLE stand-in advertise / accept a
     * link, and the host answer a network request; fails after 60 s.
     */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + Long.getLong("await.ms", 60000);
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (BLE stand-in: linked " + ble.isLinked()
                        + ", app's connections " + shadowOf(ble.device).getBluetoothGatts().size()
                        + ", written " + ble.getWritten() + ", read " + ble.getRead() + ")");
            }
            for (StandInBleCamera other : others) {
                other.serve();
            }
            if (!camera.isRestarting()) {
                ble.serve();
            }
            joinWhenRequested();
            followRestart();
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The phone joins the camera's access point when the app asks for a network. */
    private void joinWhenRequested() {
        List<ConnectivityManager.NetworkCallback> callbacks = new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks());
        boolean requested = false;
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            requested |= !answered.contains(callback);
        }
        if (!requested) {
            return;
        }
        answered.addAll(callbacks);
        join(AP_SSID, callbacks);
    }

    /**
     * The phone on a home network (not the camera's) with an address, before the app starts; an
     * app's request for a network is still answered by the camera's access point.
     */
    public void joinHomeNetwork(String ssid) {
        join(ssid, new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks()));
    }

    /** The phone on the network ssid: Wi-Fi state and each callback told, as Android does. */
    private void join(String ssid, List<ConnectivityManager.NetworkCallback> callbacks) {
        shadowOf(wifi()).setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).build());
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LinkProperties link = new LinkProperties();
        try {
            LinkAddress address = ReflectionHelpers.callConstructor(LinkAddress.class,
                    ClassParameter.from(InetAddress.class, InetAddress.getByName("192.168.54.10")),
                    ClassParameter.from(int.class, 24));
            ReflectionHelpers.callInstanceMethod(link, "addLinkAddress", ClassParameter.from(LinkAddress.class, address));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
            callback.onLinkPropertiesChanged(network, link);
        }
        joined = AP_SSID.equals(ssid);
    }

    /**
     * The camera restarting after an update (StandInCamera.isRestarting): its access point leaves
     * (the phone loses that network and the AP leaves the scan) and its BLE link drops, and while it
     * restarts its BLE side neither advertises nor accepts a link; then the AP is back in the scan,
     * and the phone joins it again by itself only where the app suggested that network.
     */
    private void followRestart() {
        if (!restarting && camera.getRestarts() > restartsSeen) {
            restarting = true;
            restartsSeen = camera.getRestarts();
            shadowOf(wifi()).setConnectionInfo(new WifiInfo.Builder().build());
            shadowOf(connectivity()).setActiveNetworkInfo(null);
            shadowOf(wifi()).setScanResults(List.of());
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks())) {
                callback.onLost(network);
            }
            ble.dropLink();
        } else if (restarting && !camera.isRestarting()) {
            restarting = false;
            shadowOf(wifi()).setScanResults(List.of(accessPoint()));
            if (!wifi().getNetworkSuggestions().isEmpty()) {
                join(AP_SSID, new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks()));
            }
        }
    }

    /** The camera restarted (after an update) and the app, on its own, connected it again. */
    public void awaitReconnectAfterRestart() {
        await("the camera restarted and connected again", () -> restartsSeen > 0 && restartsSeen == camera.getRestarts()
                && !restarting && AppContainer.getCameraState().getCurrentCamera() != null);
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE / _NEGATIVE / _NEUTRAL) of the dialog shown for event. */
    public void tap(Activity activity, CameraAppEvent event, int button) {
        await("dialog " + event, () -> DialogManager.isDialogShowing(activity, event));
        ((AlertDialog) DialogManager.getDialog(activity, event)).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the item at index in the list of the dialog shown for event. */
    public void tapItem(Activity activity, CameraAppEvent event, int index) {
        await("dialog " + event, () -> DialogManager.isDialogShowing(activity, event));
        ListView list = listIn(DialogManager.getDialog(activity, event).getWindow().getDecorView());
        shadowOf(list).performItemClick(index);
        ShadowLooper.idleMainLooper();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = listIn(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The phone is on the camera's access point. */
    public boolean isOnCameraWifi() {
        return joined;
    }

    private static android.net.wifi.ScanResult accessPoint() {
        return ShadowScanResult.newInstance(AP_SSID, "02:11:22:33:44:56", "[ESS]", -40, 2412);
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A value the app's source compares with (read from the source rather than repeated here). */
    public static String fromSource(String file, String regex) throws IOException {
        Matcher m = Pattern.compile(regex).matcher(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new AssertionError(regex + " not in " + file);
        }
        return m.group(1);
    }

    public void stop() {
        ProxySelector.setDefault(savedProxy);
        camera.stop();
    }
}
