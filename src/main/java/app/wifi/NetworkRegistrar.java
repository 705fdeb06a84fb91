/*
 * Watches Wi-Fi networks passively through registerNetworkCallback and forwards each event to a
 * NetworkListener; on loss it also clears the current camera. A single callback is built in the
 * constructor. On Android S and later it carries FLAG_INCLUDE_LOCATION_INFO, so location-sensitive
 * Wi-Fi details in the capabilities are not redacted. register first calls unregister and fetches
 * the ConnectivityManager if needed. unregister drops that manager, so a non-null manager marks an
 * active registration.
 */
package app.wifi;

import app.log.Logger2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import app.store.AppContainer;

public class NetworkRegistrar {

    private final Context context;
    /**
     * Non-null only between register and unregister; unregister sets it back to null and register
     * fetches it again.
     */
    private ConnectivityManager connectivityManager;
    /**
     * The same instance is reused on every register. The system rejects registering a callback
     * that is already registered, which is why register always unregisters first.
     */
    private final ConnectivityManager.NetworkCallback networkCallback;
    private boolean registered = false;
    private boolean requested = false;
    /**
     * May be null; every callback checks before forwarding.
     */
    private final NetworkListener listener;

    /**
     * Both branches build a callback that forwards the same way; they differ only in the
     * constructor flag.
     */
    NetworkRegistrar(Context context, final NetworkListener networkListener) {
        this.context = context;
        this.listener = networkListener;

        // FLAG_INCLUDE_LOCATION_INFO exists only from Android S onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            networkCallback = new ConnectivityManager.NetworkCallback(
                    ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger2.debug("registerNetwork", "onAvailable()");
                    if (listener != null) {
                        listener.onNetworkAvailable(network);
                    }
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    Logger2.debug("registerNetwork", "onCapabilitiesChanged()");
                    if (listener != null) {
                        listener.onCapabilitiesUpdate(network, networkCapabilities);
                    }
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    Logger2.debug("registerNetwork", "onLinkPropertiesChanged()");
                    super.onLinkPropertiesChanged(network, linkProperties);
                    if (listener != null) {
                        listener.onLinkChanged(network, linkProperties);
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Logger2.debug("registerNetwork", "onLost()");
                    // The current camera is cleared before the listener hears of the loss, so the
                    // listener already sees no current camera.
                    AppContainer.getCameraState().setCurrent(null);
                    if (listener != null) {
                        listener.onNetworkLost(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Logger2.debug("registerNetwork", "onUnavailable()");
                    if (listener != null) {
                        listener.onNetworkUnavailable();
                    }
                }
            };
        }
        else {
            // Before Android S the callback is built without the location flag; its forwarding
            // matches the branch above.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger2.debug("registerNetwork", "onAvailable()");
                    if (listener != null) {
                        listener.onNetworkAvailable(network);
                    }
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    Logger2.debug("registerNetwork", "onCapabilitiesChanged()");
                    if (listener != null) {
                        listener.onCapabilitiesUpdate(network, networkCapabilities);
                    }
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    Logger2.debug("registerNetwork", "onLinkPropertiesChanged()");
                    super.onLinkPropertiesChanged(network, linkProperties);
                    if (listener != null) {
                        listener.onLinkChanged(network, linkProperties);
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Logger2.debug("registerNetwork", "onLost()");
                    AppContainer.getCameraState().setCurrent(null);
                    if (listener != null) {
                        listener.onNetworkLost(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Logger2.debug("registerNetwork", "onUnavailable()");
                    if (listener != null) {
                        listener.onNetworkUnavailable();
                    }
                }
            };
        }
    }

    /**
     * context must be non-null on the first call, or connectivityManager stays null and the
     * registration call fails.
     */
    void register() {
        unregister();
        if (connectivityManager == null && !(context == null)) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // Matches any Wi-Fi network; unlike ApConnector's request, this one does not remove
        // NET_CAPABILITY_INTERNET.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * Does nothing when not registered, so calling it twice in a row is harmless.
     */
    void unregister() {
        if (connectivityManager == null) {
            return;
        }

        connectivityManager.unregisterNetworkCallback(networkCallback);
        connectivityManager = null;
    }

}
