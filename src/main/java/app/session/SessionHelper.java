package app.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import app.log.AppUtils;
import app.log.Logger2;

/**
 * Keeps the app's traffic on the Wi-Fi network a Bluetooth-started session (connect, auto send)
 * brought up (ConnectionManager.getHelper): start asks for the Wi-Fi network and binds the process
 * to it once it is there, stop / finish / release let it go, reset drops the binding so the next
 * network is taken, update binds again to the Wi-Fi network there is now.
 */
public class SessionHelper {
    private static final String TAG = "SessionHelper";

    private final ConnectivityManager connectivity;
    private ConnectivityManager.NetworkCallback callback;
    private Network network;

    public SessionHelper(Context context) {
        this.connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public synchronized void start() {
        if (connectivity == null || callback != null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network available) {
                bind(available);
            }

            @Override
            public void onLost(Network lost) {
                synchronized (SessionHelper.this) {
                    if (lost.equals(network)) {
                        network = null;
                        AppUtils.unbindProcess(connectivity);
                    }
                }
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        try {
            connectivity.requestNetwork(request, callback);
        } catch (RuntimeException e) {
            Logger2.warn(TAG, "requestNetwork: " + e);
            callback = null;
        }
    }

    private synchronized void bind(Network available) {
        network = available;
        AppUtils.bindProcessToNetwork(connectivity, available);
        Logger2.debug(TAG, "bound to " + available);
    }

    /** Binds again to the Wi-Fi network there is now, starting the session if it is not running. */
    public synchronized void update() {
        if (callback == null) {
            start();
            return;
        }
        if (connectivity == null) {
            return;
        }
        for (Network candidate : connectivity.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(candidate);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                bind(candidate);
                return;
            }
        }
    }

    /** The session runs but has no Wi-Fi network at the moment (lost, or not yet there). */
    public synchronized boolean isSuspended() {
        return callback != null && network == null;
    }

    /** Drops the binding; a session still running binds to the next Wi-Fi network. */
    public synchronized void reset() {
        network = null;
        if (connectivity != null) {
            AppUtils.unbindProcess(connectivity);
        }
    }

    public synchronized void stop() {
        if (connectivity != null && callback != null) {
            try {
                connectivity.unregisterNetworkCallback(callback);
            } catch (RuntimeException e) {
                Logger2.warn(TAG, "unregisterNetworkCallback: " + e);
            }
        }
        callback = null;
        reset();
    }

    /** The session's work is done. */
    public void finish() {
        stop();
    }

    public void release() {
        stop();
    }
}
