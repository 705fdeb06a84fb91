/*
 * Joins a Wi-Fi access point by SSID and password and reports progress to a ConnectListener.
 * connectAccessPoint stops the current camera service, then queues a task that frees any earlier
 * network request, scans for the SSID and calls connectWifi. connectWifi builds a network
 * specifier and optionally a suggestion, requests the network, and waits for system callbacks
 * before binding the process to it. Results use 3 for success and 4 for failure, and post* methods
 * and the final result reach the listener through the Handler. The networkCallback field, state
 * and the two ready flags are shared between the queued task and the system network callbacks.
 */
package app.wifi;

import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.model.WifiAccessPoint;
import app.store.AppContainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Handler;

import com.zennolor.jp.core.dlna.DlnaWrapper;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.service.NetworkStatus;
import com.zennolor.jp.service.TaskQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ApConnector
{
  /**
   * The notify helpers skip a null listener, but waitForApConnect and the cancelled branch of
   * connectAccessPoint call it without a check, so set it before starting either.
   */
  private ConnectListener listener;
  /**
   * Queue that runs the connect and wait tasks; their execute bodies block with sleeps and latch
   * waits.
   */
  private final TaskQueue callbacks;

  private final Context context;
  /**
   * Fetched again from ConnectionManager wherever it is found null before use.
   */
  private DeviceService service;
  private final ConnectivityManager connectivityManager;
  private final WifiManager wifiManager;
  private final Handler handler;
  /**
   * Holds the single outstanding network request. It is set in connectWifi and cleared by
   * releaseNetwork, onLost and the failure path of connectWifi, so non-null means a request is
   * still registered.
   */
  private ConnectivityManager.NetworkCallback networkCallback;

  /**
   * Each scan waits up to this many one-second latch periods for results, so at most about 10 s.
   */
  private final int scanRetryCount = 10;
  /**
   * Scan attempts per connect, with connectTimeoutMs of sleep after each miss.
   */
  private final int connectRetryCount = 5;
  private final int connectTimeoutMs = 5000;

  /**
   * Seconds connectWifi waits for the network callback: 90 one-second latch waits.
   */
  private final int requestWaitCount = 90;
  /**
   * After a successful connect the session SSID is polled 50 times at 100 ms, so for at most 5 s.
   */
  private final int ssidScanCount = 50;
  private final int ssidScanWaitMs = 100;

  /**
   * releaseNetwork waits up to 15 × 1000 ms = 15 s for another path to clear networkCallback.
   */
  private final int apRetryCount = 15;
  private final int apRetryWaitMs = 1000;

  /**
   * Seconds onUnavailable waits before requesting the network again.
   */
  private final int waitApConnectCount = 30;
  private final int waitApConnectWaitMs = 1000;

  /**
   * Both flags are reset in onAvailable and must both be set again before the connection counts as
   * ready.
   */
  private boolean linkPropertiesReady = false;
  private boolean capabilitiesReady = false;
  /**
   * Result of the last connectWifi call: 4 until the callbacks report readiness, then 3.
   */
  private int state;

  /**
   * wifiManager may come back null; every use checks for that.
   */
  public ApConnector (Context context, Handler handler, TaskQueue queue)
  {
    this.context = context;
    this.handler = handler;
    this.callbacks = queue;
    this.service = ConnectionManager.getEventService(context, handler);
    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * Matches the SSID case-insensitively and keeps the first hit; returns null for an empty list or
   * no match. ssid must be non-null.
   */
  private ScanResult findScanResultBySsid(String ssid, List<ScanResult> scanResults)
  {
    ScanResult foundResult = null;
    for (ScanResult result : scanResults)
    {
      if (ssid.equalsIgnoreCase(result.SSID))
      {
        foundResult = result;
        break;
      }
    }

    return foundResult;
  }

  /**
   * Returns null at once if the task is cancelled, there is no Wi-Fi manager, or location
   * permission is missing, since scan results need it. Otherwise it tries the cached scan list,
   * then starts a scan, waits for the results broadcast and searches the list again.
   */
  private ScanResult scanForNetwork(String ssid, TaskQueue.QueuedTask task)
  {
    if (task.isCancelled())
    {
      return null;
    }

    if (wifiManager == null)
    {
      return null;
    }

    if (!AppUtils.hasPermission(AppUtils.PermissionType.LOCATION, context))
    {
      return null;
    }

    //既にスキャンリストに登録されている場合
    List<ScanResult> scanResults = wifiManager.getScanResults();
    ScanResult foundResult = findScanResultBySsid(ssid, scanResults);
    if (foundResult != null)
    {
      Logger2.debug("APConnector", "scanResult:" + foundResult);
      return foundResult;
    }

    // Counted down once by the receiver when the scan-results broadcast arrives.
    final CountDownLatch latch = new CountDownLatch(1);

    //スキャン
    try {
      BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

          try {
            String action = intent.getAction();
            Logger2.verbose("APConnector", "action=" + action);
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
              //スキャン完了
              latch.countDown();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };

      // Registered before startScan so that a broadcast arriving quickly is not missed.
      context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));


      boolean result = wifiManager.startScan();
      if (result) {
        Logger2.debug("APConnector", "スキャン開始");
      } else {
        Logger2.debug("APConnector", "スキャン開始失敗");
      }

      // Waits in one-second slices so cancellation is seen within a second; with 10 slices a scan
      // gives up after about 10 s.
      for (int i = 0; i < scanRetryCount; i++) {
        if (task.isCancelled()) {
          Logger2.debug("APConnector", "キャンセル");
          break;
        }

        if (latch.await(1, TimeUnit.SECONDS)) {
          Logger2.debug("APConnector", "スキャン完了");
          break;
        }
        Logger2.debug("APConnector", "スキャン カウント : " + i);
      }

      context.unregisterReceiver(receiver);
    } catch (Exception e) {
      e.printStackTrace();;
    }

    // The list is re-read even if startScan failed or the wait timed out, since an older list may
    // still hold the SSID.
    scanResults = wifiManager.getScanResults();
    foundResult = findScanResultBySsid(ssid, scanResults);
    Logger2.debug("APConnector", "scanResult:" + foundResult);
    return foundResult;
  }

  /**
   * Calls onPrepare, then reports whether Wi-Fi is in the requested on/off state together with the
   * state code from getWifiStateCode.
   */
  private void notifyWifiState(boolean z)
  {
    if (this.listener != null)
    {
      this.listener.onPrepare();
      boolean isWifiStateMatched = isWifiStateMatched(z);
      int wifiStateCode = getWifiStateCode();
      this.listener.onWifiState(isWifiStateMatched, wifiStateCode, false);
    }
  }

  private void notifyProgress(int wifiStateCode)
  {
    if (this.listener != null)
    {
      this.listener.onStep(wifiStateCode, false);
    }
  }

  private void notifyConnectFailed(String ssid)
  {
    if (this.listener != null)
    {
      WifiAccessPoint ap = new WifiAccessPoint(null);
      ap.setFallbackSsid(ssid);
      // Failure is reported with result code 4 and cancelled=false.
      this.listener.onResult(ap, 4, false, false);
    }
  }

  /**
   * Polls once per second for networkCallback to be cleared by another path such as onLost, then
   * unbinds the process and unregisters whatever is left. A cancelled task returns without
   * releasing anything.
   */
  private void releaseNetwork(TaskQueue.QueuedTask task)
  {
    for (int i = 0; i < apRetryCount; i++) {
      if (task.isCancelled())
      {
        return;
      }

      if (networkCallback == null)
      {
        break;
      }

      Logger2.debug("APConnector", "unregist requestNetwork waiting : " + i);
      AppUtils.sleep(apRetryWaitMs);
    }

    if (networkCallback != null)
    {
      connectivityManager.bindProcessToNetwork(null);
      connectivityManager.unregisterNetworkCallback(networkCallback);
      networkCallback = null;
    }
  }

  /**
   * Maps the Wi-Fi state to the listener's codes: 0 with no manager, 2 when enabled, 3 when
   * disabled.
   */
  private int getWifiStateCode() {
    int state;
    if (wifiManager == null) {
      state = 0;
    }
    else if (wifiManager.isWifiEnabled()) {
      state = 2;
    }
    else {
      state = 3;
    }

    return state;
  }

  /**
   * True when isWifiEnabled equals the requested value. Otherwise it compares getWifiState with
   * the matching target: for isTurnOn true that is WIFI_STATE_ENABLED, for false
   * WIFI_STATE_DISABLED.
   */
  private boolean isWifiStateMatched(boolean isTurnOn) {
    boolean isMatched;
    if (wifiManager == null) {
      isMatched = false;
    }
    else if (wifiManager.isWifiEnabled() == isTurnOn) {
      isMatched = true;
    }
    else {
      int state_other;
      if (isTurnOn) {
        state_other = WifiManager.WIFI_STATE_ENABLED;
      }
      else {
          state_other = WifiManager.WIFI_STATE_DISABLED;
      }
      isMatched = (wifiManager.getWifiState() == state_other);
    }
    return isMatched;
  }

  /**
   * Returns 4 at once for a null ssid or password. Otherwise it returns 3 only if both the
   * capabilities and link-properties callbacks fire within the wait loop. An empty password sets
   * no passphrase and adds no suggestion.
   */
  private int connectWifi(String ssid, String password, ScanResult result, boolean addSuggestion, TaskQueue.QueuedTask task)
  {
    if ((ssid == null) || (password == null))
    {
      return 4;
    }
    else
    {
      this.state = 4;
      // Suggestion built
      WifiNetworkSuggestion.Builder suggestionBuilder = new WifiNetworkSuggestion.Builder();
      suggestionBuilder.setSsid(ssid);

      // Build network specifier
      WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
      builder.setSsid(ssid);

      // When a scan result is known, its BSSID pins both the specifier and the suggestion to that
      // access point.
      if (result != null && !result.BSSID.isEmpty()) {
        // Set bssid for specifier
        builder.setBssid(MacAddress.fromString(result.BSSID));

        // Set bssid for suggestionBuilder
        suggestionBuilder.setBssid(MacAddress.fromString(result.BSSID));
      }
      // Set password if available
      if (!password.isEmpty()) {
        // "SAE" in the scan capabilities marks WPA3. The WPA3 passphrase is used only if the
        // device supports SAE, otherwise WPA2; with no scan result, WPA2 is assumed.
        if (result != null && result.capabilities.contains("SAE")) {
          // check WPA3 supported or not
          if (wifiManager != null && wifiManager.isWpa3SaeSupported()) {
            // WPA3 Supported
            builder.setWpa3Passphrase(password);

            // Set the password to suggestionBuilder
            suggestionBuilder.setWpa3Passphrase(password);
          }
          else {
            // Fall back to WPA2
            builder.setWpa2Passphrase(password);

            // Set the password to suggestionBuilder
            suggestionBuilder.setWpa2Passphrase(password);
          }
        }
        else {
          builder.setWpa2Passphrase(password);
          suggestionBuilder.setWpa2Passphrase(password);
        }
      }

      // Suggestions are added only for secured networks and only when the caller asks for them.
      if (addSuggestion && !password.isEmpty()) {
        // List of network suggestions
        List<WifiNetworkSuggestion> list = new ArrayList<>();
        list.add(suggestionBuilder.build());

        if (wifiManager != null) {
          wifiManager.addNetworkSuggestions(list);
        }
      }

      // Build specifier
      WifiNetworkSpecifier specifier = builder.build();

      // Build network request
      NetworkRequest request = new NetworkRequest.Builder()
                                                 .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                                 .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                                 .setNetworkSpecifier(specifier)
                                                 .build();

      // Released by whichever of onCapabilitiesChanged or onLinkPropertiesChanged fires second.
      // The request built above removes NET_CAPABILITY_INTERNET, so an access point without
      // internet still satisfies it.
      final CountDownLatch latch = new CountDownLatch(1);

      // Only one callback can be tracked, so any earlier one is unbound and unregistered before a
      // new one replaces it.
      if (networkCallback != null) {
        connectivityManager.bindProcessToNetwork(null);
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
      }

      // Runs on a system thread and writes state, the ready flags and networkCallback that the
      // task thread reads.
      networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
          Logger2.info("APConnector", "onAvailable");
          // Reset per network so readiness reflects the network just made available.
          linkPropertiesReady = false;
          capabilitiesReady = false;
          super.onAvailable(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
          super.onCapabilitiesChanged(network, networkCapabilities);
          Logger2.info("APConnector", "onCapabilitiesChanged");
          capabilitiesReady = true;
          // Success needs both callbacks. For example, link properties arrive first and set the
          // flag; then capabilities arrive, set state 3, bind the process and release the latch.
          // Later capability changes bind again, and the extra countDown has no effect.
          if (linkPropertiesReady) {
            state = 3;
            AppUtils.bindProcessToNetwork(connectivityManager, network);
            latch.countDown();
          }
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
          super.onLinkPropertiesChanged(network, linkProperties);
          Logger2.info("APConnector", "onLinkPropertiesChanged");

          linkPropertiesReady = true;
          if (capabilitiesReady) {
            state = 3;
            AppUtils.bindProcessToNetwork(connectivityManager, network);
            latch.countDown();
          }
        }

        @Override
        public void onLost(Network network) {
          Logger2.info("APConnector", "onLost");
          super.onLost(network);
          // Undoes the binding and the request and clears the current camera; clearing
          // networkCallback also lets releaseNetwork's wait loop end early.
          AppUtils.unbindProcess(connectivityManager);
          connectivityManager.unregisterNetworkCallback(networkCallback);;
          networkCallback = null;
         AppContainer.getCameraState().setCurrent(null);
        }

        // Marks failure, waits up to 30 × 1 s on the callback thread unless the task is cancelled,
        // then re-requests the network with the same callback if it is still registered.
        @Override
        public void onUnavailable() {
          Logger2.info("APConnector", "onUnavailable");
          super.onUnavailable();;
          state = 4;
          AppUtils.unbindProcess(connectivityManager);

          for (int i =0; i < waitApConnectCount; i++) {
            if (task.isCancelled())
            {
              return;
            }
            // 1秒待つ
            AppUtils.sleep(1000L);
            Logger2.info("APConnector", "retry wait : " + i);
          }
          if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager.requestNetwork(request, networkCallback);
          }
        }
      };

      // Starts the request; the callbacks above then drive state and the latch.
      connectivityManager.requestNetwork(request, networkCallback);

      // Up to 90 one-second waits. Cancellation forces state 4 and stops, and a released latch
      // stops early with whatever state the callbacks set.
      for (int i =0; i < requestWaitCount; i++) {
          Logger2.info("APConnector", "connectWifiAP: requestNetwork() waiting..." + i);

          if (task.isCancelled())
          {
            Logger2.info("APConnector", "停止要求確認　Break");
            this.state = 4;
            break;
          }

        try {
          if (latch.await(1, TimeUnit.SECONDS)) {
            Logger2.info("APConnector", "latch確認　Break");
            break;
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      // On success the request stays registered so the process binding remains in place; in any
      // other case it is unbound and unregistered.
      if (this.state == 3) {
        // Success
      } else if (networkCallback != null) {
          connectivityManager.bindProcessToNetwork(null);
          connectivityManager.unregisterNetworkCallback(networkCallback);
          networkCallback = null;
      }

      return this.state;
    }
  }

  public void setListener(ConnectListener listener)
  {
    this.listener = listener;
  }

  /**
   * count is in milliseconds and is cut to whole seconds, so 2500 gives 2 polls. The task polls
   * once per second until the service reports it is connecting, then sleeps connectWaitSeconds
   * longer. onWaitStart and onComplete are called on the queue's thread, not through the handler.
   */
  public void waitForApConnect(int count)
  {
    int remainingCount = count / 1000;
    int afterConnectWaitMs = DlnaWrapper.connectWaitSeconds * 1000;

    callbacks.enqueue(new TaskQueue.QueuedTask("waitApConnect")
    {
      @Override
      public void execute()
      {
        listener.onWaitStart();

        for (int i = 0; i < remainingCount; i++)
        {
          Logger2.verbose("APConnector", "waitApConnect waiting...");

          if (service == null)
          {
            service = ConnectionManager.getEventService(context, handler);
          }

          if (!service.isConnecting())
          {
            try
            {
              Thread.sleep(1000L);
            } catch (InterruptedException e)
            {
              e.printStackTrace();
            }
          }
          else
          {
            Logger2.verbose("APConnector", "Ap connected!!!");
            try
            {
              Thread.sleep(afterConnectWaitMs);
            } catch (InterruptedException e)
            {
              e.printStackTrace();
            }
            break;
          }
        }

        listener.onComplete();
      }
    });
  }

  public void postWifiState(boolean z)
  {
    AppUtils.post(this.handler, () -> this.notifyWifiState(z));
  }

  /**
   * The state code is read when the method is called, not when the posted runnable runs.
   */
  public void postWifiStateCode() {
    int wifiStateCode = getWifiStateCode();
    AppUtils.post(this.handler, () -> this.notifyProgress(wifiStateCode));
  }

  /**
   * Reports failure only if there is no device, the service is not idle, or it is stopped;
   * otherwise nothing is posted.
   */
  public void postConnectFailed(String ssid)
  {
    if (this.service == null)
    {
      this.service = ConnectionManager.getEventService(this.context, this.handler);
    }
    if ((this.service.getDevice() == null) || (!this.service.isIdle()) || (this.service.isStopped()))
    {
      AppUtils.post(this.handler, () -> this.notifyConnectFailed(ssid));
    }
  }

  /**
   * Any running camera service is stopped before the connect task is queued, so the old connection
   * ends first.
   */
  public void connectAccessPoint(String ssid, String password, boolean isAddNetworkSuggestion)
  {
    Logger2.debug("APConnector", "connectAccessPoint ssid=" + ssid + " / password=" + (password != null ? "****" : null) + " / isAddNetworkSuggestion=" + isAddNetworkSuggestion);
    //接続状態にもつろうとしているので、既にある接続を切る。
    CameraService cameraService = ConnectionManager.getService(this.context, false);
    if (cameraService != null) {
      cameraService.stop();
    }

    this.callbacks.enqueue(new TaskQueue.QueuedTask("connectAccessPoint")
    {
      // The cancelled flag passed on is read when the posted runnable runs.
      private void notifyResult(String ssid, String password, int resultCode) {
        if (listener != null)
        {
          WifiAccessPoint ap = new WifiAccessPoint(null);
          ap.setFallbackSsid(ssid);
          ap.setKey(password);
          boolean cancelled = isCancelled();
          listener.onResult(ap, resultCode, cancelled, false);
        }
      }

      @Override
      public void execute()
      {
        if (service == null)
        {
          service = ConnectionManager.getEventService(context, handler);
        }
        // Release the network requested earlier unless the service is stopped
        if (!service.isStopped())
        {
          releaseNetwork(this);
        }

        // Up to 5 scans with 5 s of sleep after each miss, so in the worst case about 5 × (10 s +
        // 5 s) = 75 s. A null ssid skips scanning.
        ScanResult scanResult = null;
        if (ssid != null)
        {
          for (int i = 0; i < connectRetryCount; i++)
          {
            scanResult = scanForNetwork(ssid, this);
            if (isCancelled() || scanResult != null)
            {
              break;
            }

            Logger2.debug("APConnector", "ScanResult取得できなかった");
            AppUtils.sleep(connectTimeoutMs);
          }
        }

        // A cancelled task reports code 4 with cancelled set to true directly on the queue thread
        // and never calls connectWifi.
        if (isCancelled())
        {
          WifiAccessPoint ap = new WifiAccessPoint(null);
          ap.setFallbackSsid(ssid);
          ap.setKey(password);
          listener.onResult(ap, 4, true, false);
          return;
        }

        // scanResult may be null here; connectWifi then connects without a BSSID pin and assumes
        // WPA2.
        final int connectResult = connectWifi(ssid, password, scanResult, isAddNetworkSuggestion, this);
        if (service == null)
        {
          service = ConnectionManager.getEventService(context, handler);
        }
        // After success the session's SSID is polled for up to 5 s so it can catch up. The result
        // is posted whether or not it ever matches.
        if (connectResult == 3)
        {
          NetworkStatus networkStatus = service.getSession();
          if (networkStatus != null)
          {
            for (int i = 0; i < ssidScanCount; i++)
            {
              Logger2.debug("APConnector", "networkproperty ssid=" + networkStatus.getSsid());
              if (ssid.equals(networkStatus.getSsid()))
              {
                break;
              }

              AppUtils.sleep(ssidScanWaitMs);
            }
          }
        }

        AppUtils.post(handler, () -> notifyResult(ssid, password, connectResult));
      }
    });
  }
}
