/*
 * Receives Wi-Fi network events forwarded one for one by NetworkRegistrar's callback:
 * availability, capability and link changes, loss, and unavailability.
 */
package app.wifi;

import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

public abstract interface NetworkListener
{
  public abstract void onLinkChanged(Network network, LinkProperties linkProperties);

  public abstract void onNetworkLost(Network network);

  public abstract void onCapabilitiesUpdate(Network network, NetworkCapabilities networkCapabilities);

  public abstract void onNetworkAvailable(Network network);

  public abstract void onNetworkUnavailable();
}
