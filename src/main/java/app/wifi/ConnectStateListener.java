/*
 * Callbacks for changes in a connection's service state and for a disconnect.
 */
package app.wifi;

import com.zennolor.jp.service.NetworkStatus;

public abstract interface ConnectStateListener
{
  public abstract void onServiceInfo(NetworkStatus.ConnectionState state);

  public abstract void onDisconnect();
}
