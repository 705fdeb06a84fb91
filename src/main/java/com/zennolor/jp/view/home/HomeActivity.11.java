package com.zennolor.jp.view.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.PagerAdapter;
import app.base.ActivityResultHelper;
import app.base.BaseConnectActivity;
import app.renrotro.FuncAppList;
import camera.CameraInfo;
import com.zennolor.jp.R;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.Logger2;
import app.model.ConnectionManager;
import app.model.ConnectionState;
import app.store.AppContainer;
import com.zennolor.jp.view.home.hm_parts.HomeListItem;

@SuppressLint({"StringFormatMatches","StringFormatInvalid","InflateParams"}) public class HomeActivity extends BaseConnectActivity {
    private HomeViewModel viewModel;
    private BroadcastReceiver broadcastReceiver;
    private boolean cameraReady = false;
    private boolean dialogShowing = false;

    private int btSendState = 0;

    private boolean awaitingBtConfirm = false;
    private boolean cameraConnected = false;
    private boolean btRemoteActive = false;
    private boolean bleDisconnectedFlag = false;
    private boolean afterPairing = false;
    private int connectAttempts = 0;

    // Called when the camera connection ends.
    protected class ConnectionCallback implements ActivityResultHelper {
        @Override
        public void onResult(int result) {
            // Any of these not yet set means the connection end is dropped, with no flag or state
            // reset.
            if(viewModel == null || handler == null || cameraHandler == null) return;
            // While the view model reports work in progress, the end is ignored entirely.
            if(viewModel.getInProgress()) return;

            // During a send, a suspended helper means the drop is expected: only streaming is
            // stopped. Otherwise the send is over, so transfer mode and btSendState go back to 0
            // before normal handling.
            if(btSendState == 1 || awaitingBtConfirm) {
                if(ConnectionManager.getHelper(context, true).isSuspended()) {
                    Logger2.d("", "撮ってすぐ転送/スマホで画像を送るの切断は無視");
                    if(cameraHandler.isStreaming()) cameraHandler.stopStreaming();
                    return;
                } else {
                    Logger2.d("", "撮ってすぐ転送終了");
                    cameraHandler.setTransferMode(0);
                    btSendState = 0;
                }
            }
            // The UI update runs on the handler's thread, so viewModel is checked again when it
            // runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(viewModel == null) return;

                    if(cameraHandler != null)
                    cameraHandler.pause();
                    cameras = null;
                    // App settings open only if no remote session is active and none of these
                    // dialogs is showing.
                    if(!btRemoteActive
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_DMS_RECEIVING)
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_PWDLESS_REFUSED)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_DISCONNECT_RETRY)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_NO_CAMERA_FOUND)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_ERROR_CGI_ON_CONNECT)
                            && !DialogManager.isDialogShowing((Activity) context, CameraAppEvent.ON_WIFI_AP_CHANGED)
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_AP_LIST)
                            && !DialogManager.isDialogShowing(HomeActivity.this, CameraAppEvent.ON_BT_AP_LIST)
                    )
                    openAppSettings();

                    // btState becomes NotConnected either way; the view shows ConnectedBt only if
                    // the camera still reports a connection.
                    if(isCameraConnected()) {
                        connectedAddress = "Connected";
                        btState = ConnectionState.NotConnected;
                        updateConnectionView(ConnectionState.ConnectedBt);
                    } else {
                        connectedAddress = "Disconnected";
                        btState = ConnectionState.NotConnected;
                        updateConnectionView(ConnectionState.NotConnected);
                    }

                    // Cleared after the check, so it suppresses opening app settings for one
                    // connection end only.
                    btRemoteActive = false;
                }
            });
        }
    }

    private class HomePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        public HomePagerAdapter(){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild the page on every data change, so readiness is
            // recomputed.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(position==0){
                // Inflated without a parent and added by hand; destroyItem removes the same view.
                final View lay = inflater.inflate(R.layout.home_list_r, null);
                HomeListItem cameraCtrl = (HomeListItem)lay.findViewById(R.id.home_camera_control);

                CameraInfo camInfo = AppContainer.getCameraState().getCurrent();
                if(camInfo != null) {
                    if(cameraHandler != null) cameraConnected = cameraHandler.checkConnected();

                    // In this branch cameraReady is only ever set to true, so a true value from an
                    // earlier call stays.
                    if(cameraConnected || isSleepMode(sleepMode) || connectedAddress.equals("Connected")){
                        if(!cameraHandler.isBusy() && !cameraHandler.isLoading() && !cameraHandler.isPlaying()) cameraReady = true;
                    }
                    if(cameraCtrl != null)cameraCtrl.setEnabled(cameraReady);

                    FuncAppList lst = camInfo.appList.get();
                    if(lst != null) {
                        int sz = lst.size();
                        // Applies each entry of the camera's app list in index order.
                        for(int i=0;i<sz;i++) {
                            lst.apply(i);
                        }
                    }
                } else {
                    if(cameraHandler != null) cameraConnected = cameraHandler.checkConnected();

                    if(cameraConnected || cameraHandler.isPlaying() || isSleepMode(sleepMode)) {
                        // Here cameraReady is recomputed on every call and can drop back to false.
                        cameraReady = !cameraHandler.isBusy() && !cameraHandler.isLoading() && !cameraHandler.isPlaying();
                    } else {
                        cameraReady = false;
                    }
                    if(cameraCtrl != null)cameraCtrl.setEnabled(cameraReady);
                }
                container.addView(lay);
                return lay;

            } else if(position==1){
                LinearLayout lay = (LinearLayout)inflater.inflate(R.layout.home_r, null);
                container.addView(lay);
                return lay;
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is its own view, so equality identifies it.
            return object.equals(view);
        }
    }

}
