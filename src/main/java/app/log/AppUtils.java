package app.log;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import app.store.FwUpdateDbHelper;
import app.store.InformationDbHelper;
import app.wifi.WifiEntry;

import com.zennolor.jp.service.DeviceService;

import com.adobe.marketing.mobile.MobileCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's static helpers: threads, permissions, Bluetooth / Wi-Fi / network state, the saved
 * devices and firmware records, name and byte formatting, screen layout and the stored capture.
 * Where the callers use several names for one purpose, the extra names call the one method.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    /** "distinction" column of camera_lens: the row is a camera body or a lens. */
    public static final String CAMERA_DISTINCTION = "camera";
    public static final String LENS_DISTINCTION = "lens";
    /** Firmware target kinds; the same values as the "distinction" column. */
    public static final String TYPE_CAMERA = CAMERA_DISTINCTION;
    public static final String TYPE_LENS = LENS_DISTINCTION;
    public static final String TARGET_CAMERA = CAMERA_DISTINCTION;
    public static final String TARGET_LENS = LENS_DISTINCTION;

    /** Request code of {@link #requestPermissions}; the activity answers it in onRequestPermissionsResult. */
    public static final int PERMISSION_REQUEST_CODE = 20;

    private static final String PRIVATE_PREFS = "com.zennolor.jp.lumixsync.privatekey";
    private static final String KEY_PRIVATE_KEY = "PrivateKey";
    private static final String KEY_DEVICE_ID = "DeviceId";
    private static final String KEY_PHOTO_STYLE = "PhotoStyleKey";
    private static final String KEY_REVIEW_SHOWN = "review_shown";
    private static final String CAPTURE_FILE = "captured_image.png";

    private static final Uri BLUETOOTH_URI = Uri.parse("content://com.zennolor.jp.view.bluetooth.bluetoothprovider");
    private static final Uri CAMERA_SETTING_URI = Uri.parse("content://com.zennolor.jp.view.bluetooth.camerasettingprovider");

    /** Camera models whose app name differs from this app's are not supported. */
    private static final boolean OLD_MODEL_SUPPORTED = false;

    private static final AtomicInteger logTagCount = new AtomicInteger();

    /** Application context, kept from the first call that passes a context; used by the context-free methods. */
    private static volatile Context appContext;
    private static volatile Boolean networkState;
    private static ConnectivityManager.NetworkCallback networkWatcher;

    private AppUtils() {
    }

    private static Context remember(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return context;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(remember(context));
    }

    // ---------------------------------------------------------------- threads

    /** Sleeps for ms milliseconds; an interrupt ends the wait early and is kept on the thread. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs r on the handler's thread. */
    public static void post(Handler handler, Runnable r) {
        handler.post(r);
    }

    public static boolean isMainThread(Context context) {
        return Looper.myLooper() == remember(context).getMainLooper();
    }

    /** A task with onPreExecute / doInBackground / onPostExecute / onCancelled; started with execute. */
    public abstract static class BackgroundTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
    }

    // ---------------------------------------------------------------- permissions

    public enum PermissionType {
        LOCATION, LOCATION_BG, BLUETOOTH, CAMERA, STORAGE, NOTIFICATION;

        /** The runtime permissions this type stands for on this Android version; empty when none is needed. */
        String[] permissions() {
            int sdk = Build.VERSION.SDK_INT;
            switch (this) {
                case LOCATION:
                    return new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
                case LOCATION_BG:
                    return sdk >= Build.VERSION_CODES.Q
                            ? new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[0];
                case BLUETOOTH:
                    return sdk >= Build.VERSION_CODES.S
                            ? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                            : new String[0];
                case CAMERA:
                    return new String[] {Manifest.permission.CAMERA};
                case STORAGE:
                    if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                        return new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                    }
                    if (sdk >= Build.VERSION_CODES.R) {
                        return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
                    }
                    return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                case NOTIFICATION:
                default:
                    return sdk >= Build.VERSION_CODES.TIRAMISU
                            ? new String[] {Manifest.permission.POST_NOTIFICATIONS} : new String[0];
            }
        }
    }

    /** True when every permission of the type is granted. */
    public static boolean hasPermission(PermissionType type, Context context) {
        remember(context);
        for (String permission : type.permissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions of all types in one request with {@link #PERMISSION_REQUEST_CODE}; context is the activity. */
    public static void requestPermissions(List<PermissionType> types, Context context) {
        List<String> permissions = new ArrayList<>();
        for (PermissionType type : types) {
            for (String permission : type.permissions()) {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /** False once the user has refused the storage permission for good, so only the settings screen can grant it. */
    public static boolean canRequestPermission(Activity activity) {
        for (String permission : PermissionType.STORAGE.permissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** Android 10 without the storage permission: transfers to the phone cannot start. */
    public static boolean isStoragePermissionDenied(Context context) {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !hasPermission(PermissionType.STORAGE, context);
    }

    public static boolean needsStoragePermission(Context context) {
        return isStoragePermissionDenied(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return isStoragePermissionDenied(context);
    }

    public static boolean isMediaPermissionDenied(Context context) {
        return isStoragePermissionDenied(context);
    }

    public static boolean isMediaStorageDenied(Context context) {
        return isStoragePermissionDenied(context);
    }

    // ---------------------------------------------------------------- Bluetooth

    public static BluetoothManager getBluetoothManager(Context context) {
        return (BluetoothManager) remember(context).getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /** The phone has a Bluetooth adapter and it is switched on. */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = getBluetoothManager(context);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothSupported(Context context) {
        return isBluetoothEnabled(context);
    }

    public static boolean isNetworkReady(Context context) {
        return isBluetoothEnabled(context);
    }

    /** The phone supports Bluetooth Low Energy. */
    public static boolean isBleAvailable(Context context) {
        return remember(context).getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** A BLE scan may start: Bluetooth is on and the scan permissions are granted (location as well before Android 12). */
    public static boolean canScanBluetooth(Context context) {
        return isBluetoothEnabled(context)
                && hasPermission(PermissionType.BLUETOOTH, context)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || hasPermission(PermissionType.LOCATION, context));
    }

    // ---------------------------------------------------------------- network, Wi-Fi, location

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) remember(context).getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The phone has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = connectivity(context);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** The state seen by the network watcher; before it runs, the state asked of the system. */
    public static boolean isNetworkAvailable() {
        Boolean watched = networkState;
        if (watched != null) {
            return watched;
        }
        Context context = appContext;
        return context != null && isNetworkAvailable(context);
    }

    /** Follows the default network from now on, for {@link #isNetworkAvailable()}; started once. */
    public static synchronized void startNetworkWatcher(Context context) {
        if (networkWatcher != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        ConnectivityManager manager = connectivity(context);
        if (manager == null) {
            return;
        }
        networkState = isNetworkAvailable(context);
        networkWatcher = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                networkState = Boolean.TRUE;
            }

            @Override
            public void onLost(Network network) {
                networkState = Boolean.FALSE;
            }
        };
        manager.registerDefaultNetworkCallback(networkWatcher);
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) remember(context).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiOn(Context context) {
        WifiManager manager = wifi(context);
        return manager != null && manager.isWifiEnabled();
    }

    /** The active network is a connected Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = connectivity(context);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Chooses the connect error dialog: true while the phone's network goes over Bluetooth tethering. */
    public static boolean getConnectErrorType(Context context) {
        ConnectivityManager manager = connectivity(context);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_BLUETOOTH;
    }

    /** SSID of the connected Wi-Fi without the quotes; "" when unknown. */
    public static String getConnectedSsid(Context context) {
        WifiManager manager = wifi(context);
        WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
        String ssid = info != null ? info.getSSID() : null;
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The phone is still on the camera: the given camera SSID or address is the current one. */
    public static boolean isSameConnection(Context context, String currentSsid, String currentAddress, String target) {
        remember(context);
        if (target == null || target.isEmpty()) {
            return false;
        }
        return target.equalsIgnoreCase(currentSsid) || target.equalsIgnoreCase(currentAddress);
    }

    public static boolean isSameNetwork(Context context, String currentSsid, String currentAddress, String target) {
        return isSameConnection(context, currentSsid, currentAddress, target);
    }

    /** Sends the app's sockets through network (the camera's Wi-Fi). */
    @SuppressWarnings("deprecation")
    public static void bindProcessToNetwork(ConnectivityManager manager, Network network) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.bindProcessToNetwork(network);
        } else {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }

    public static void unbindProcess(ConnectivityManager manager) {
        bindProcessToNetwork(manager, null);
    }

    /**
     * Disconnects the camera service (on the handler's thread) and waits up to timeoutMs for the
     * link to drop. True when it is down within the time.
     */
    public static boolean disconnectWithTimeout(final DeviceService service, Handler handler, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        if (handler.getLooper() == Looper.myLooper()) {
            service.disconnect();
        } else {
            final CountDownLatch done = new CountDownLatch(1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    service.disconnect();
                    done.countDown();
                }
            });
            try {
                done.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        while (service.isConnected() && System.currentTimeMillis() < end) {
            sleep(100L);
        }
        return !service.isConnected();
    }

    public static boolean waitForConnection(DeviceService service, Handler handler, long timeoutMs) {
        return disconnectWithTimeout(service, handler, timeoutMs);
    }

    public static boolean disconnectCamera(DeviceService service, Handler handler, long timeoutMs) {
        return disconnectWithTimeout(service, handler, timeoutMs);
    }

    public static boolean disconnectService(DeviceService service, Handler handler, long timeoutMs) {
        return disconnectWithTimeout(service, handler, timeoutMs);
    }

    /** The local port can be listened on. */
    public static boolean isPortUsable(int port) {
        ServerSocket socket = null;
        try {
            socket = new ServerSocket(port);
            socket.setReuseAddress(true);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The location service of the phone is on. */
    @SuppressWarnings("deprecation")
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) remember(context).getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    // ---------------------------------------------------------------- saved devices and camera settings

    /** The cameras paired with this phone (bluetooth table: address, name, ssid, keys). */
    public static List<WifiEntry> getSavedDevices(Context context) {
        List<WifiEntry> devices = new ArrayList<>();
        Cursor cursor = remember(context).getContentResolver().query(BLUETOOTH_URI,
                new String[] {"address", "name", "ssid", "keys"}, null, null, null);
        if (cursor == null) {
            return devices;
        }
        try {
            while (cursor.moveToNext()) {
                devices.add(new WifiEntry(nonNull(cursor.getString(0)), nonNull(cursor.getString(1)),
                        nonNull(cursor.getString(2)), nonNull(cursor.getString(3))));
            }
        } finally {
            cursor.close();
        }
        return devices;
    }

    public static List<WifiEntry> getRegisteredDevices(Context context) {
        return getSavedDevices(context);
    }

    public static List<WifiEntry> getPairedDevices(Context context) {
        return getSavedDevices(context);
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }

    /** Name saved for the paired camera at address; "" when none. */
    public static String getDisplayName(Context context, String address) {
        Cursor cursor = remember(context).getContentResolver().query(BLUETOOTH_URI, new String[] {"name"},
                "address = ?", new String[] {address}, null);
        if (cursor == null) {
            return "";
        }
        try {
            String name = cursor.moveToFirst() ? cursor.getString(0) : null;
            return name != null ? name : "";
        } finally {
            cursor.close();
        }
    }

    public static void saveDeviceName(Context context, String address, String name) {
        updateSavedDevice(context, address, "name", name);
    }

    public static void saveSsid(Context context, String address, String ssid) {
        updateSavedDevice(context, address, "ssid", ssid);
    }

    private static void updateSavedDevice(Context context, String address, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        remember(context).getContentResolver().update(BLUETOOTH_URI, values, "address = ?", new String[] {address});
    }

    public static void removeSavedDevice(Context context, String address) {
        remember(context).getContentResolver().delete(BLUETOOTH_URI, "address = ?", new String[] {address});
    }

    /** Saves a camera registered on the Bluetooth setting screen (keys stay empty until paired). */
    public static void addSavedDevice(Context context, String address, String name) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("name", name);
        values.put("ssid", name);
        values.put("keys", "");
        remember(context).getContentResolver().insert(Uri.withAppendedPath(BLUETOOTH_URI, "insert"), values);
    }

    /**
     * Stores whether the camera answers the camera-setting characteristic (1) or not (0), in the
     * column ssid under the key the screens pass: the camera's Bluetooth address they link
     * (CurrentConnectedAddress), which the camera settings screen reads it by.
     */
    public static void saveCameraSettingSupport(Context context, String ssid, int supported) {
        ContentResolver resolver = remember(context).getContentResolver();
        ContentValues values = new ContentValues();
        values.put("support", supported);
        if (resolver.update(CAMERA_SETTING_URI, values, "ssid = ?", new String[] {ssid}) <= 0) {
            values.put("ssid", ssid);
            resolver.insert(Uri.withAppendedPath(CAMERA_SETTING_URI, "insert"), values);
        }
    }

    private static SharedPreferences privatePrefs(Context context) {
        return remember(context).getSharedPreferences(PRIVATE_PREFS, Context.MODE_PRIVATE);
    }

    /** This phone's id towards the camera, made once and kept. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = privatePrefs(context);
        String id = prefs.getString(KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** The pairing key of this phone as hex, made once (16 random bytes) and kept. */
    public static synchronized String readPrivateKey(Context context) {
        SharedPreferences prefs = privatePrefs(context);
        String key = prefs.getString(KEY_PRIVATE_KEY, "");
        if (key.isEmpty()) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = toHexString(bytes);
            prefs.edit().putString(KEY_PRIVATE_KEY, key).apply();
        }
        return key;
    }

    // ---------------------------------------------------------------- names and text

    /** A device name for display: null becomes "", control characters (such as NUL padding) are dropped, ends trimmed. */
    public static String formatDeviceName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isISOControl(c)) {
                builder.append(c);
            }
        }
        return builder.toString().trim();
    }

    public static String toDisplayName(String name) {
        return formatDeviceName(name);
    }

    public static String cleanName(String name) {
        return formatDeviceName(name);
    }

    /** A whole number with an optional sign, e.g. "-200" (callers then parse it with Integer.valueOf). */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[-+]?\\d+");
    }

    /** text followed by NUL characters up to length characters; longer text is returned as it is. */
    public static String padTo(int length, String text) {
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        while (builder.length() < length) {
            builder.append('\0');
        }
        return builder.toString();
    }

    /** The app's string resource of that name; the name itself when there is none. */
    public static String getStringByName(String name) {
        Context context = appContext;
        if (context == null || name == null) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }

    public static String getText(String name) {
        return getStringByName(name);
    }

    public static String toDisplayString(String name) {
        return getStringByName(name);
    }

    /** Title of a photo style, from the string "title_ph_sty_" + style. */
    public static String toPhotoStyleTitle(String style) {
        String title = getStringByName("title_ph_sty_" + style);
        return title.startsWith("title_ph_sty_") ? style : title;
    }

    public static String getStyleDisplayName(String style) {
        return toPhotoStyleTitle(style);
    }

    /** Message text without its HTML tags. */
    public static String stripTags(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "");
    }

    public static String formatFirmwareVersion(String version) {
        return version == null ? "" : version.trim();
    }

    /** Whole calendar months from from to to (negative when to is earlier). */
    public static int diffMonths(Date from, Date to) {
        Calendar a = Calendar.getInstance();
        a.setTime(from);
        Calendar b = Calendar.getInstance();
        b.setTime(to);
        int months = (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
        if (months > 0 && b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH)) {
            months--;
        } else if (months < 0 && b.get(Calendar.DAY_OF_MONTH) > a.get(Calendar.DAY_OF_MONTH)) {
            months++;
        }
        return months;
    }

    public static void markReviewShown(Context context) {
        prefs(context).edit().putBoolean(KEY_REVIEW_SHOWN, true).apply();
    }

    /** A log tag of its own for each new client, e.g. "CameraRemote#3". */
    public static String newLogTag() {
        return "CameraRemote#" + logTagCount.incrementAndGet();
    }

    // ---------------------------------------------------------------- bytes

    /**
     * Up to count NUL-terminated strings (UTF-8) from data; the last may end with the data
     * instead. Fewer come back when the data ends first.
     */
    public static String[] parseStrings(int count, byte[] data) {
        List<String> result = new ArrayList<>();
        int start = 0;
        while (data != null && result.size() < count && start < data.length) {
            int end = start;
            while (end < data.length && data[end] != 0) {
                end++;
            }
            result.add(new String(data, start, end - start, StandardCharsets.UTF_8));
            start = end + 1;
        }
        return result.toArray(new String[0]);
    }

    public static String[] decodeStrings(int count, byte[] data) {
        return parseStrings(count, data);
    }

    /** For each of the strings of {@link #parseStrings}: its first character is '1'. */
    public static boolean[] parseFlags(int count, byte[] data) {
        String[] strings = parseStrings(count, data);
        boolean[] flags = new boolean[strings.length];
        for (int i = 0; i < strings.length; i++) {
            flags[i] = strings[i].startsWith("1");
        }
        return flags;
    }

    /** The UTF-8 text of data up to its first NUL. */
    public static String parseBytes(byte[] data) {
        String[] strings = parseStrings(1, data);
        return strings.length > 0 ? strings[0] : "";
    }

    /** Upper-case hex, two digits a byte, no separator; "" for null. */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /** The bytes of a hex string (two digits a byte); a trailing odd digit is ignored. */
    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    // ---------------------------------------------------------------- firmware and information records

    /** Model name as the camera reports it: the list's name without surrounding blanks. */
    public static String normalizeModelName(String model) {
        return model == null ? "" : model.trim();
    }

    /** Models whose versions are compared number by number rather than as text. */
    public static boolean isVersionCheckedModel(String model) {
        return model != null && !model.trim().isEmpty();
    }

    /**
     * newVersion is later than installed, comparing the dot-separated numbers one by one, the minor
     * as the app sends it (FwUpdateActivity): one digit is tens, so 2.2 (V2.20) is later than 2.10.
     */
    public static boolean isUpdatableVersion(String model, String installed, String newVersion) {
        if (installed == null || newVersion == null) {
            return false;
        }
        String[] a = installed.trim().split("\\.");
        String[] b = newVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? versionPart(a[i], i) : 0;
            int y = i < b.length ? versionPart(b[i], i) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    private static int versionPart(String part, int index) {
        int value = leadingNumber(part);
        return index == 1 && part.trim().length() == 1 ? value * 10 : value;
    }

    private static int leadingNumber(String part) {
        int value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)) && value < 100000000; i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

    private static int countRows(SQLiteDatabase db, String table) {
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    /** Index for the next fwUpdate row. */
    public static int nextDownloadIndex(Context context) {
        SQLiteDatabase db = new FwUpdateDbHelper(remember(context)).getReadableDatabase();
        try {
            return countRows(db, "fwUpdate") + 1;
        } finally {
            db.close();
        }
    }

    /** Records a downloaded firmware file. */
    public static void addDownloadRecord(Context context, int index, String model, String version,
            String zipFile, String localFile) {
        ContentValues values = new ContentValues();
        values.put("info_index", String.valueOf(index));
        values.put("info_name", model);
        values.put("info_fw", version);
        values.put("info_zip_file", zipFile);
        values.put("info_local_file", localFile);
        SQLiteDatabase db = new FwUpdateDbHelper(remember(context)).getWritableDatabase();
        try {
            db.insert("fwUpdate", null, values);
        } finally {
            db.close();
        }
    }

    /** Stores the unpacked firmware file of model / version once it has been sent to the camera. */
    public static void saveFwUpdateHistory(Context context, String model, String version, String localFile) {
        ContentValues values = new ContentValues();
        values.put("info_local_file", localFile);
        SQLiteDatabase db = new FwUpdateDbHelper(remember(context)).getWritableDatabase();
        try {
            db.update("fwUpdate", values, "info_name = ? and info_fw = ?", new String[] {model, version});
        } finally {
            db.close();
        }
    }

    public static void deleteFwUpdateRecord(Context context, String model, String version) {
        SQLiteDatabase db = new FwUpdateDbHelper(remember(context)).getWritableDatabase();
        try {
            db.delete("fwUpdate", "info_name = ? and info_fw = ?", new String[] {model, version});
        } finally {
            db.close();
        }
    }

    /** info_index for a new information row (the rows are numbered 1..n). */
    public static int getNextInformationId(Context context) {
        SQLiteDatabase db = new InformationDbHelper(remember(context)).getReadableDatabase();
        try {
            return countRows(db, "information") + 1;
        } finally {
            db.close();
        }
    }

    /** Adds one row to the information table, the values in column order. */
    public static void saveInformation(Context context, int index, String date, String type, String fw,
            String title, String text, String link, String author, String start, String finish, String unread,
            String localVersion, String deliverId, String messageId, String imageUrl) {
        ContentValues values = new ContentValues();
        values.put("info_index", String.valueOf(index));
        values.put("info_date", date);
        values.put("info_type", type);
        values.put("info_fw", fw);
        values.put("info_title", title);
        values.put("info_text", text);
        values.put("info_link", link);
        values.put("info_author", author);
        values.put("info_start", start);
        values.put("info_finish", finish);
        values.put("info_unread", unread);
        values.put("info_local_ver", localVersion);
        values.put("info_deliver_id", deliverId);
        values.put("info_message_id", messageId);
        values.put("info_image_url", imageUrl);
        SQLiteDatabase db = new InformationDbHelper(remember(context)).getWritableDatabase();
        try {
            db.insert("information", null, values);
        } finally {
            db.close();
        }
    }

    /** Starts the analytics session; called when the user allows it (preference "Auto"). */
    public static void initAnalytics(Context context) {
        remember(context);
        MobileCore.lifecycleStart(null);
    }

    /** Some activity of the app is started. */
    public static boolean isForeground() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    // ---------------------------------------------------------------- app and model switches

    /** Whether a camera made for another app (an old model) may be used. */
    public static boolean isCameraSupported() {
        return OLD_MODEL_SUPPORTED;
    }

    public static boolean isModelSupported() {
        return isCameraSupported();
    }

    /** The hand-over to the companion image app is not part of this app. */
    public static boolean isImageAppAvailable() {
        return false;
    }

    /** The ICP licence number is shown in mainland China only. */
    public static boolean isIcpNumberRequired() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    // ---------------------------------------------------------------- screen and layout

    private static Configuration configuration() {
        Context context = appContext;
        return context != null ? context.getResources().getConfiguration() : Resources.getSystem().getConfiguration();
    }

    public static boolean isTablet(Context context) {
        return remember(context).getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletLayout() {
        return configuration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape() {
        return configuration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return !isLandscape();
    }

    /*
     * The live view's layout switches. Nothing in the app sets them; the standard layout is used.
     */

    public static boolean useAlternateLayout() {
        return false;
    }

    public static boolean isExtendedLayout() {
        return false;
    }

    public static boolean isExtendedUi() {
        return false;
    }

    public static boolean useNewPanelLayout() {
        return false;
    }

    public static boolean isCompactLayout() {
        return false;
    }

    public static boolean isDefaultLayout() {
        return true;
    }

    public static boolean isProMode() {
        return false;
    }

    public static boolean isRestricted() {
        return false;
    }

    public static boolean hasExtendedRange() {
        return false;
    }

    public static boolean supportsExtendedRange(Context context) {
        remember(context);
        return hasExtendedRange();
    }

    /** Writes "d" after angles when the font has no degree sign. */
    public static boolean useTextDegreeUnit() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !new Paint().hasGlyph("\u00b0");
    }

    public static Display getDisplay(WindowManager windowManager) {
        return windowManager.getDefaultDisplay();
    }

    /** Full width of the display in pixels less margin. */
    public static int getDisplayWidth(WindowManager windowManager, int margin) {
        Point size = new Point();
        getDisplay(windowManager).getRealSize(size);
        return size.x - margin;
    }

    /** The part of the display outside any cutout, in pixels. */
    public static Rect getSafetyAreaRect(WindowManager windowManager) {
        Display display = getDisplay(windowManager);
        Point size = new Point();
        display.getRealSize(size);
        Rect rect = new Rect(0, 0, size.x, size.y);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DisplayCutout cutout = display.getCutout();
            if (cutout != null) {
                rect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        size.x - cutout.getSafeInsetRight(), size.y - cutout.getSafeInsetBottom());
            }
        }
        return rect;
    }

    /** Height of the system bar below the app's area (0 when there is none). */
    public static int getBottomOffset(WindowManager windowManager) {
        Display display = getDisplay(windowManager);
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return Math.max(0, real.y - usable.y);
    }

    public static float getStatusBarHeight(Activity activity) {
        Resources resources = remember(activity).getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimension(id) : 0f;
    }

    /** The system click sound. */
    public static void playClickFeedback(Context context) {
        AudioManager audio = (AudioManager) remember(context).getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    public static void notifyUserAction(Context context) {
        playClickFeedback(context);
    }

    // ---------------------------------------------------------------- photo style of the connected camera

    /** The connected camera's embedded photo style key ("sp_embeded_ph_styN"); "" when none is stored. */
    public static String getPhotoStyleLayoutKey(Context context) {
        return prefs(context).getString(KEY_PHOTO_STYLE, "");
    }

    public static String getModelCode(Context context) {
        return getPhotoStyleLayoutKey(context);
    }

    public static String getPhotoStyleSupportType(Context context) {
        return getPhotoStyleLayoutKey(context);
    }

    public static String getPhotoStyleSpec(Context context) {
        return getPhotoStyleLayoutKey(context);
    }

    public static String getPhotoStyleSetting(Context context) {
        return getPhotoStyleLayoutKey(context);
    }

    public static boolean isNewPhotoStyleSupported(Context context) {
        return prefs(context).getBoolean("IsNewPhotoStyle", false);
    }

    public static boolean isNewPhotoStyleModel(Context context) {
        return isNewPhotoStyleSupported(context);
    }

    public static boolean isColorPhotoStyleSupported(Context context) {
        return prefs(context).getBoolean("IsColorPhotoStyle", false);
    }

    // ---------------------------------------------------------------- the last captured image

    private static File captureFile(Context context) {
        return new File(remember(context).getFilesDir(), CAPTURE_FILE);
    }

    /** Keeps bitmap as the last captured image (a PNG in the app's files). */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(captureFile(context));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger2.warn(TAG, "saveBitmap: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The last captured image; null when there is none. */
    public static Bitmap loadBitmap(Context context) {
        File file = captureFile(context);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void clearCapturedImage(Context context) {
        File file = captureFile(context);
        if (file.exists() && !file.delete()) {
            Logger2.warn(TAG, "clearCapturedImage: not deleted");
        }
    }

    public static void setCapturedImage(Context context, Bitmap bitmap) {
        saveBitmap(context, bitmap);
    }

    public static Bitmap getLastImage(Context context) {
        return loadBitmap(context);
    }

    public static Bitmap getPreviewSource(Context context) {
        return loadBitmap(context);
    }

    public static Bitmap getBackgroundBitmap(Context context) {
        return loadBitmap(context);
    }
}
