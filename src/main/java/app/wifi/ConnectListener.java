/*
 * Callback set through which the connection flow reports to its user. ApConnector calls onPrepare,
 * onWifiState, onStep, onResult, onWaitStart and onComplete.
 */
package app.wifi;

import java.util.List;

import app.camera.CameraInfo;

import app.model.WifiAccessPoint;

public interface ConnectListener
{
  void onStep(int step, boolean disabled);

  /**
   * ApConnector passes 3 or 4 as appState, and the cancelled state as the third argument.
   */
  void onResult(WifiAccessPoint result, int appState, boolean disabled, boolean enabled);

  void onScanList(List<CameraInfo> cameras, boolean refresh, boolean complete, int count);

  void onWifiState(boolean matched, int state, boolean flag);

  void onConnectInfo(boolean success, CameraInfo camera, boolean flag, int code);

  void onWaitStart();

  void onError(int code, String message, CameraInfo camera);

  void onEnabled(boolean enabled);

  void onVisible(boolean visible);

  void onFinish();

  void onPrepare();

  void onCancel();

  void onComplete();
}
