package com.zennolor.jp.view.home;

import app.log.AppUtils;
import app.log.Logger2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import com.zennolor.jp.core.dlna.DlnaWrapper;
import com.zennolor.jp.service.BluetoothCameraService;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.setting.ToolsMenuActivity;
import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.bt.BtCommand;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.store.AppContainer;
import app.ui.HomeLayoutHelper;
import app.wifi.ConnectListener;
import java.util.List;
import java.util.UUID;

@SuppressLint({"StringFormatMatches", "InflateParams", "StringFormatInvalid"})
public class HomeActivity extends BaseConnectActivity {
   // Integer division truncates, so a scaleFactor of 4 gives 18, not 18.75. A scaleFactor of zero
   // throws ArithmeticException when the class is initialised.
   private static final int CONNECTING_WAIT = 75 / DlnaWrapper.scaleFactor;
   
   private boolean bleDisconnectedFlag = false;
   private boolean btConnected = false;
   private String deviceName = "";
   private BleCallbackListener btCallback;
 private ConnectionState connectionState = ConnectionState.Unknown;
private ActivityResultHelper activityResultHelper;
private CameraInfo selectedCamera;
private BroadcastReceiver broadcastReceiver;

private HomeLayoutHelper homeLayoutHelper;
private boolean dialogShowing = false;
private boolean connectPending = false;
private int retryCount = 0;
 private HomeViewModel viewModel;
private List<CameraInfo> cameraList;

private boolean active = true;

// Handles the end of the access point connect wait.
private class CameraConnectionCallback implements ConnectListener {
      @Override
      public void onComplete() {
         Logger2.trace("HomeActivity", "OnFinishWaitApConnect()");
         // There are three branches here. Sleep mode shows the wakeup prompt and records the
         // device. A non-normal mode that is not yet "Connected" is ignored. Otherwise a
         // connecting dialog is shown unless a cancel mode is pending.
         if(HomeActivity.this.dialogShowing) {
            if(HomeActivity.this.isSleepMode(HomeActivity.this.sleepMode)) {
               if(HomeActivity.this.bluetoothDevice != null) {
                  HomeActivity.this.showBtWakeup(AppUtils.toDisplayName(HomeActivity.this.bluetoothDevice.getName()));
                  HomeActivity.this.updateConnectedDevice(HomeActivity.this.bluetoothDevice, HomeActivity.this.connectedSsid, false);
               }
            } else if(!HomeActivity.this.sleepMode.equalsIgnoreCase("normal") && !HomeActivity.this.connectedAddress.equals("Connected")) {
               // do nothing
            } else {
               // The device is taken from the service only when none is held yet.
               if(HomeActivity.this.bluetoothDevice == null && HomeActivity.this.cameraService != null) {
                  HomeActivity.this.bluetoothDevice = HomeActivity.this.cameraService.getDevice();
               }

               if(HomeActivity.this.bluetoothDevice != null) {
                  // A pending cancel consumes this completion and returns mode to NONE without
                  // showing anything.
                  if(HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                     HomeActivity.this.mode = ConnectDlgMode.CONNECT_DLG_NONE;
                     return;
                  }

                  HomeActivity.this.showBtConnecting(AppUtils.toDisplayName(HomeActivity.this.bluetoothDevice.getName()));
                  HomeActivity.this.notifyCameraMode();
               }
            }
         } else {
            HomeActivity.this.openAppSettings();
            if(HomeActivity.this.cameraService != null) {
               // The first flag is the inverse of btConnectedFlag.
               HomeActivity.this.cameraService.setFlags(!HomeActivity.this.btConnectedFlag, true);
            }
         }

      }
   }
   
// Receives DeviceService events. Most view changes are posted through the handler, but several
// callbacks update the view or dialogs directly.
private class BleCallbackListener implements DeviceService.EventListener {
      
      /**
       * 연결 시작시 
       */
      @Override
      public void onBleConnectStart() {
         Logger2.debug("HomeActivity", "onBleConnectStart");
         HomeActivity.this.connectedAddress = "Connecting";
         // The view is forced to NotConnected only when no current camera is stored.
         if (AppContainer.getCameraState().getCurrent() == null && HomeActivity.this.handler != null) {
            HomeActivity.this.handler.post(new Runnable() {
               @Override
               public void run() {
                  HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
               }
            });
         }

         // BT cancel returns early. WiFi cancel falls through with nothing further to do. Mode is
         // not reset in this callback.
         if (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
            if (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
               return;
            }
         } else if (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            HomeActivity.this.showBtConnectingWait(AppUtils.toDisplayName(HomeActivity.this.bluetoothDevice.getName()));
         }

      }

      @Override
      public void onBleConnected() {
         Logger2.debug("HomeActivity", "onBleConnected");
         Logger2.debug("HomeActivity", "_btAdvertisingState:" + HomeActivity.this.sleepMode);
         if (HomeActivity.this.cameraService == null) {
            return;
         }
         // Both cancel modes are reset to NONE, but only BT cancel stops here. WiFi cancel goes on
         // as a normal connect.
         if (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
            if (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
               HomeActivity.this.mode = ConnectDlgMode.CONNECT_DLG_NONE;
               return;
            }
            HomeActivity.this.mode = ConnectDlgMode.CONNECT_DLG_NONE;
         }
         if (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC) {
            HomeActivity.this.showBtConnecting(AppUtils.toDisplayName(HomeActivity.this.bluetoothDevice.getName()));
         }
         HomeActivity.this.connectedAddress = "Connected";
         // If the service is not attached, the session is cancelled, yet connectedAddress stays
         // "Connected" from the line above.
         if (!HomeActivity.this.cameraService.isAttached()) {
            HomeActivity.this.openAppSettings();
            HomeActivity.this.cameraService.cancel();
         }
         // Java binds && before ||, so this reads as (service neither idle nor busy) or
         // (connectionState is not Connected). Either one posts the Bluetooth-only view.
         if (!HomeActivity.this.cameraService.isIdle() && !HomeActivity.this.cameraService.isBusy() || HomeActivity.this.connectionState != ConnectionState.Connected) {
            if (HomeActivity.this.handler != null) {
               HomeActivity.this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
                  }
               });
            }
            return;
         }
      }
      
      @Override
      public void onBleServicePrepared() {
         Logger2.debug("HomeActivity", "onBleServicePrepared");
         if (HomeActivity.this.cameraService == null) {
            return;
         }
         if (HomeActivity.this.isCameraConnected()) {// bt 가 연결된 경우 
            HomeActivity.this.connectedAddress = "Connected";
            HomeActivity.this.btState = ConnectionState.Connected;
            if (HomeActivity.this.bluetoothDevice == null) {
               HomeActivity.this.bluetoothDevice = HomeActivity.this.cameraService.getDevice();
            }
         }

         CameraInfo i = AppContainer.getCameraState().getCurrent();
         Logger2.debug("HomeActivity", "isBTConnected():" + HomeActivity.this.isCameraConnected());
         // With a current camera, the view shows btState, which is Connected if the camera was
         // found connected just above and otherwise keeps its earlier value. With no camera, not
         // connected and a connect in progress, nothing is changed.
         if (i == null) {
            if (HomeActivity.this.isCameraConnected()) {
               HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
            } else if (!HomeActivity.this.isCameraConnected() && HomeActivity.this.connectionState != ConnectionState.Connecting) {
               HomeActivity.this.connectedAddress = "Disconnected";
               HomeActivity.this.btState = ConnectionState.NotConnected;
               HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
            }
         } else {
            HomeActivity.this.updateConnectionView(HomeActivity.this.btState);
         }
      }

      
      /**
       * disconnected 역시 현재 상태를 분기중 
       */
      @Override
      public void onSendDisconnected() {
         Logger2.debug("HomeActivity", "onSendDisconnected");
         // The service is closed and the current camera cleared synchronously. The view is updated
         // later on the handler, and its branch depends on isCameraConnected, not on the stored
         // camera.
         BluetoothCameraService service = (BluetoothCameraService) ConnectionManager.getService(HomeActivity.this.context, false);
         if (service != null) {
            service.close();
         }
         
         AppContainer.getCameraState().setCurrent(null);

         HomeActivity.this.handler.post(new Runnable() {
            @Override
            public void run() {
               HomeActivity.this.openAppSettings();
               if (HomeActivity.this.cameraService != null && HomeActivity.this.isCameraConnected()) {
                  HomeActivity.this.connectedAddress = "Connected";
                  HomeActivity.this.btState = ConnectionState.NotConnected;
                  HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
               } else {
                  HomeActivity.this.connectedAddress = "Disconnected";
                  HomeActivity.this.btState = ConnectionState.NotConnected;
                  HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
               }

            }
         });
      }
      /**
       * 연결 해제시 분기
       */
      @Override
      public void onBleDisconnected(final int status) {
         Logger2.debug("HomeActivity", "onBleDisconnected");
         Logger2.info("HomeActivity", "status:" + status);
         if(HomeActivity.this.cameraService == null) {
            return;
         }

         HomeActivity.this.connectedAddress = "Disconnected";
         HomeActivity.this.sleepMode = "none";
         // Priority falls back to the first BtCommand entry only when the service is neither
         // attached nor enabled2.
         if(!HomeActivity.this.cameraService.isAttached() && !HomeActivity.this.cameraService.isEnabled2()) {
            HomeActivity.this.cameraService.setPriority(BtCommand.commands[0]);
         }

         // The posted runnable reads this field when it runs, not the parameter, so a second
         // disconnect that lands first changes the status it sees.
         HomeActivity.this.connectedChannel = status;
         HomeActivity.this.bleDisconnectedFlag = false;

         if(HomeActivity.this.handler != null) {
            HomeActivity.this.handler.post(new Runnable() {
               @Override
               public void run() {
                  // The DMS receiving dialog is dismissed on every disconnect, whatever the
                  // status.
                  if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING)) {
                     DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING);
                  }

                  // The dialog swap below runs only when status 19 arrives while the connecting
                  // dialog is up in a wakeup or BT connect mode. Every other case falls through to
                  // the general view refresh.
                  if(HomeActivity.this.connectedChannel == 19) {
                     if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) && (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT)) {
                        DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                        DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_DISCONNECTED, null);
                        HomeActivity.this.mode = ConnectDlgMode.CONNECT_DLG_NONE;
                        CameraInfo i = AppContainer.getCameraState().getCurrent();
                        HomeActivity.this.updateConnectionView(i == null ? ConnectionState.NotConnected : ConnectionState.Connected);
                        return;
                     }
                  }

                  // This is reached with status 19 only when the swap above did not return. It
                  // clears the search and in-progress flags and shows the network error, and the
                  // view refresh below still runs.
                  if((HomeActivity.this.cameraService.isEnabled2() || HomeActivity.this.cameraService.isAttached()) && HomeActivity.this.connectedChannel == 19) {
                     HomeActivity.this.wifiSearching = false;
                     HomeActivity.this.connectInProgress = false;
                     HomeActivity.this.openAppSettings();
                     DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
                  }

                  CameraInfo i1 = AppContainer.getCameraState().getCurrent();
                  HomeActivity.this.updateConnectionView(i1 == null ? ConnectionState.NotConnected : ConnectionState.Connected);
               }
            });
         }

      }
      
      @Override
      public void onBleCopyStatus(final String state) {
         Logger2.debug("HomeActivity", "onBleCopyStatus");
         Logger2.debug("HomeActivity", "state:" + state);
      }
      
      @Override
      public void onBleNotification(Bundle response, String uuid) {
         Logger2.debug("HomeActivity", "onBleNotification");
         byte[] data = response.getByteArray("VALUE");
         if(HomeActivity.this.cameraService == null) {
            return;
         }
         // Notifications are routed by characteristic UUID. A UUID matching none of these branches
         // is ignored.
         if(uuid.equals("18345be1-3217-11e6-b56c-0002a5d5c51b")) { 
            // result starts at 1 and drops to 0 only when the first byte is 0. Any non-zero first
            // byte takes the SSID connecting path. Null or empty data skips the whole block.
            byte result = 1;
            if(data != null && data.length > 0) {
               Logger2.debug("HomeActivity", "result[0]:" + data[0]);
               if(data[0] != 0) {
                  Logger2.debug("HomeActivity", "WifiConnectSoftAP");
               } else {
                  result = 0;
               }

               if(!HomeActivity.this.cameraService.isAttached() && !HomeActivity.this.cameraService.isIdle() && !HomeActivity.this.cameraService.isBusy() && HomeActivity.this.viewModel != null) {
                  if(result == 0) {
                     HomeActivity.this.onConnectingCamera(2, CONNECTING_WAIT);
                  } else {
                     String deviceName1 = "";
                     String retry3 = "";
                     if(HomeActivity.this.bluetoothDevice != null) {
                        deviceName1 = HomeActivity.this.getConnectedDeviceName();
                        retry3 = HomeActivity.this.getWifiSsid();
                     }

                     // A null or empty device name skips the SSID dialog. In either cancel mode
                     // the notification is consumed and mode goes back to NONE.
                     if(deviceName1 != null && !deviceName1.equalsIgnoreCase("")) {
                        if(HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_WIFICANCEL || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BTCANCEL) {
                           HomeActivity.this.mode = ConnectDlgMode.CONNECT_DLG_NONE;
                           return;
                        }

                        if(!HomeActivity.this.checkWifiAutoConnect()) {
                           return;
                        }

                        HomeActivity.this.showWifiApConnectingBySsid(deviceName1, retry3, false, true, 90);
                     }
                  }
               }
            }
         } else if(!uuid.equals("e182ec43-3213-11e6-ab07-0002a5d5c51b")) {
            if(!uuid.equals("e182ec41-3213-11e6-ab07-0002a5d5c51b")) {
               if(uuid.equals("d009f95f-1a84-45ef-b242-8e4d645abd49") && response.getByteArray("VALUE")[0] == 2) {
                  Intent retry2 = new Intent(HomeActivity.this.context, ToolsMenuActivity.class);
                  retry2.putExtra("LiveStreaming_Start", true);
                  HomeActivity.this.dispatchActivityResultLaunch(retry2, 46);
               }
            } else if(data != null && data.length > 0 && data[0] == 1) {
               HomeActivity.this.cameraService.setPriority(BtCommand.commands[0]);
               HomeActivity.this.cameraService.setMirrored(false);
               HomeActivity.this.dialogShowing = false;
               HomeActivity.this.wifiSearching = false;
               HomeActivity.this.connectRequested = true;
               if(!HomeActivity.this.cameraService.isIdle() && !HomeActivity.this.cameraService.isBusy()) {
                  HomeActivity.this.handler.post(new Runnable() {
                     @Override
                     public void run() {
                        HomeActivity.this.openAppSettings();
                        DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_CANNOT_REMOTE_WAKEUP, null);
                     }
                  });
                  HomeActivity.this.cancelSession();
               } else {
                  HomeActivity.this.handler.post(new Runnable() {
                     @Override
                     public void run() {
                        HomeActivity.this.openAppSettings();
                     }
                  });
                  HomeActivity.this.cameraService.disconnect();
               }
            }
         } else if(data != null && data.length > 0) {
            // First byte of this characteristic: 1 only refreshes the view to Bluetooth-only. 2
            // reports the error, removes the current camera and returns without that refresh. Any
            // other value resets priority and mirroring, seeks, then refreshes.
            byte retry = data[0];
            if(retry != 1) {
               if(retry == 2) {
                  if(HomeActivity.this.handler != null) {
                     HomeActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                           HomeActivity.this.cameraService.describeError(41);
                        }
                     });
                  }

                  if(HomeActivity.this.isCameraConnected()) {
                     HomeActivity.this.connectedAddress = "Connected";
                  } else {
                     HomeActivity.this.cameraService.seekTo(5000L);
                  }

                  // Settings are opened only if none of these three dialogs is visible.
                  if(!DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_BT_AUTOSEND_PLEASE_OFF) && !DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_CAMERA_BUSY_NO_CANCEL) && !DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_MEDIA_STORAGE_PERMISSION_DENIED_Q)) {
                     HomeActivity.this.openAppSettings();
                  }

                  CameraInfo camera = AppContainer.getCameraState().getCurrent();
                  if(camera != null) {
                     HomeActivity.this.removeCamera(camera);
                  }
                  return;
               }

               HomeActivity.this.cameraService.setPriority(BtCommand.commands[0]);
               HomeActivity.this.cameraService.setMirrored(false);
               if(HomeActivity.this.isCameraConnected()) {
                  HomeActivity.this.connectedAddress = "Connected";
               }

               HomeActivity.this.cameraService.seekTo(5000L);
            }

            if(HomeActivity.this.handler != null) {
               HomeActivity.this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
                  }
               });
            }
         }

      }

      @Override
      public void onSendProgress(String command, int total, String uuid) {
         Logger2.debug("HomeActivity", "onSendProgress");
      }

      @Override
      public void onBleConnectTimeOut(boolean paused) {
         Logger2.debug("HomeActivity", "onBleConnectTimeOut");
         // When paused, timeouts are counted only in sleep mode. A paused timeout outside sleep
         // mode resets the counter to 0, so the 15 must be consecutive sleep-mode timeouts.
         if(paused) {
            if(HomeActivity.this.isSleepMode(HomeActivity.this.sleepMode)) {
               // give up after 15 consecutive timeouts
               ++HomeActivity.this.connectedRssi;
               Logger2.info("HomeActivity", "タイムアウトカウンタ:" + HomeActivity.this.connectedRssi);
               if(HomeActivity.this.connectedRssi == 15) {
                  // The counter is reset to 0 on reaching 15, so the next give-up needs another 15
                  // timeouts.
                  HomeActivity.this.connectedRssi = 0;
                  Logger2.info("HomeActivity", "タイムアウト");
                  HomeActivity.this.connectedAddress = "Disconnected";
                  HomeActivity.this.btState = ConnectionState.NotConnected;
                  HomeActivity.this.sleepMode = "none";
                  HomeActivity.this.updateConnectionView(ConnectionState.NotConnected);
               }
            } else {
               HomeActivity.this.connectedRssi = 0;
            }
         } else if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA) && (HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP_RC || HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_CONNECT)) {
            DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
            if(HomeActivity.this.mode == ConnectDlgMode.CONNECT_DLG_BT_WAKEUP) {
               DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_TIMEOUT, null);
            } else {
               DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, null);
            }

            HomeActivity.this.mode = ConnectDlgMode.CONNECT_DLG_NONE;
            CameraInfo i = AppContainer.getCameraState().getCurrent();
            HomeActivity.this.updateConnectionView(i == null ? ConnectionState.NotConnected : ConnectionState.Connected);
         }

      }

      @Override
      public void onBleNotificationEnable(boolean enabled) {
         Logger2.debug("HomeActivity", "onBleNotificationEnable");
         if(!enabled) {
            DialogManager.showDialog((Activity)HomeActivity.this, CameraAppEvent.ON_BT_GPS_DISABLE_CONFIRM, null);
         }

      }

      @Override
      public void onBleReadEndStreaming(UUID source, int destination, Bundle data) {
         Logger2.debug("HomeActivity", "onBleReadEndStreaming");
      }

      @Override
      public void onBleScanResultError() {
         Logger2.debug("HomeActivity", "onBleScanResultError");
      }

      @Override
      public void onBleScanStart() {
         Logger2.debug("HomeActivity", "onBleScanStart");
      }
      
      @Override
      public void onAutoSendAcctrlDone() {
         // Only the first visible of these two dialogs is dismissed. If neither is showing, the
         // view is left unchanged.
         Logger2.debug("HomeActivity", "onAutoSendAcctrlDone");
         HomeActivity.this.handler.post(new Runnable() {
            @Override
            public void run() {
               if(DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_BT_WAKEUP_CONNECTING)) {
                  DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_BT_WAKEUP_CONNECTING);
                  HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
               } else if(DialogManager.isDialogShowing((Activity)HomeActivity.this.context, CameraAppEvent.ON_CONNECTING_CAMERA)) {
                  DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_CONNECTING_CAMERA);
                  HomeActivity.this.updateConnectionView(ConnectionState.ConnectedBt);
               }

            }
         });
      }
      
      @Override
      public void onSendCancel() {
         Logger2.debug("HomeActivity", "onSendCancel");
         // Only the copy progress dialog is closed. Other dialogs stay up.
         if(DialogManager.isDialogShowing((Activity)HomeActivity.this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY)) {
            DialogManager.dismissDialogOnUiThread((Activity)HomeActivity.this, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY);
         }

      }

      @Override
      public void onSendStart() {
         Logger2.debug("HomeActivity", "onSendStart");
      }
   }


}
