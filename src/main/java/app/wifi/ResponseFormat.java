/*
 * Turns network callbacks into a step-by-step connection status. startMonitoring registers with
 * NetworkRegistrar, which calls back the NetworkListener methods here. A network first becomes
 * CONNECTING with its name and no address, and turns CONNECTED only once a link change brings an
 * IPv4 address. Loss or unavailability clears it. The ssid field carries the name from the
 * available and capability callbacks to the link callback, and the listener hears each state only
 * after status has been updated.
 */
package app.wifi;

import android.content.Context;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.Inet4Address;

import app.log.AppUtils;
import app.log.Logger2;

import com.zennolor.jp.service.NetworkStatus;

/**
 * Keeps the phone's Wi-Fi connection as a NetworkStatus (type, state, network name, IPv4 address)
 * from NetworkRegistrar's callbacks while monitoring runs, and tells the ConnectStateListener of
 * each state and of a lost network.
 */
public class ResponseFormat implements NetworkListener {
    private static final String TAG = "ResponseFormat";

    private final Context context;
    private final NetworkRegistrar registrar;
    private final NetworkStatus status = new NetworkStatus();
    private ConnectStateListener listener;
    /**
     * Guards register and unregister, so repeated start or stop calls reach the registrar once per
     * change of state.
     */
    private boolean active = false;
    /**
     * Last known network name, kept between callbacks so onLinkChanged can report it together with
     * the address.
     */
    private String ssid = "";

    public ResponseFormat(Context context) {
        this.context = context.getApplicationContext();
        this.registrar = new NetworkRegistrar(this.context, this);
    }

    public void setListener(ConnectStateListener listener) {
        this.listener = listener;
    }

    public synchronized void startMonitoring() {
        if (active) {
            return;
        }
        active = true;
        registrar.register();
    }

    public synchronized void stopMonitoring() {
        if (!active) {
            return;
        }
        active = false;
        registrar.unregister();
    }

    public synchronized boolean isActive() {
        return active;
    }

    public NetworkStatus getStatus() {
        return status;
    }

    /** The name of the Wi-Fi network the phone is on; "" while there is none. */
    public String getNetwork() {
        return status.getSsid();
    }

    private void notifyState(NetworkStatus.ConnectionState state) {
        if (listener != null) {
            listener.onServiceInfo(state);
        }
    }

    @Override
    public void onNetworkAvailable(Network network) {
        ssid = AppUtils.getConnectedSsid(context);
        status.update(NetworkStatus.ConnectionType.WIFI, NetworkStatus.ConnectionState.CONNECTING, ssid, "");
        notifyState(NetworkStatus.ConnectionState.CONNECTING);
    }

    @Override
    public void onCapabilitiesUpdate(Network network, NetworkCapabilities capabilities) {
        String name = AppUtils.getConnectedSsid(context);
        // A capability update that reads no name keeps the name found earlier instead of blanking
        // it.
        if (name != null && !name.isEmpty()) {
            ssid = name;
        }
    }

    @Override
    public void onLinkChanged(Network network, LinkProperties linkProperties) {
        String address = "";
        for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
            if (linkAddress.getAddress() instanceof Inet4Address) {
                address = linkAddress.getAddress().getHostAddress();
                break;
            }
        }
        // Without an IPv4 address the status stays CONNECTING, so a link that has only IPv6
        // addresses never reaches CONNECTED.
        if (address.isEmpty()) {
            return;
        }
        Logger2.debug(TAG, "connected ssid:" + ssid + " / address:" + address);
        status.update(NetworkStatus.ConnectionType.WIFI, NetworkStatus.ConnectionState.CONNECTED, ssid, address);
        notifyState(NetworkStatus.ConnectionState.CONNECTED);
    }

    @Override
    public void onNetworkLost(Network network) {
        ssid = "";
        status.update(NetworkStatus.ConnectionType.UNKNOWN, NetworkStatus.ConnectionState.DISCONNECTED, "", "");
        // onDisconnect is called after status is already cleared and before the DISCONNECTED state
        // is passed on.
        if (listener != null) {
            listener.onDisconnect();
        }
        notifyState(NetworkStatus.ConnectionState.DISCONNECTED);
    }

    @Override
    public void onNetworkUnavailable() {
        status.update(NetworkStatus.ConnectionType.UNKNOWN, NetworkStatus.ConnectionState.NONE, "", "");
        notifyState(NetworkStatus.ConnectionState.NONE);
    }
}
