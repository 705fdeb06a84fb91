/*
 * Base fragment for play-browser screens hosted by PlayActivity. Attaching requires the host
 * context to implement BrowserListener, which is kept until detach; onCreate takes the activity's
 * handler and attaches an ActivityAttachment that onDestroy detaches again. A camera session for
 * three CameraAppEvent kinds starts once a view exists and again after an activity result, and the
 * activity's connection helper is resumed and refreshed on resume and after a result. Command 6,
 * the back key and a lost connection all lead to the home screen through the listener, while
 * subclasses fill in the empty hooks and getController, which returns null here.
 */
package com.zennolor.jp.view.play.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.base.BaseViewModel;
import app.dialog.CameraAppEvent;
import app.model.WifiAccessPoint;
import app.drarora.PopupController;
import app.drarora.SlotView;
import app.store.AppContainer;
import com.zennolor.jp.view.home.HomeActivity;
import device.BrowserDevice;
import lifecycle.ActivityAttachment;
import app.camera.CameraInfo;

import java.util.List;

public class PlayBrowserFragment extends Fragment
{
    /**
     * Implemented by the host activity; of its methods, only startHome is called from this class.
     */
    public interface BrowserListener
    {
        void onStateChanged(boolean loading, int mode, boolean grid);

        void onContentChanged(boolean error, CameraInfo host, boolean menu, int code);


        void onItemSelected(WifiAccessPoint wap, int code, boolean grid, boolean playable);

        void onListLoaded(List<CameraInfo> cameras, boolean reset, boolean power, int code);

        void onModeChanged(int type, boolean release);

        /**
         * Called to start the home screen with the given intent.
         */
        void startHome(Intent intent);
    }

    protected int loadMode = 4;

    protected int retryCount = 2;

    protected int position = 0;

    protected boolean refreshing = false;

    protected boolean loading = false;

    protected boolean paused = false;

    protected Context context;

    /**
     * The handler of the hosting activity.
     */
    protected Handler handler = null;
    protected BrowserDevice browserDevice;

    protected PopupController popup;
    protected SlotView slotView;
    protected BrowserListener listener;
    protected ActivityAttachment attachment;
    protected String pageUrl;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Returning null gives the base fragment no view, and Android then skips onViewCreated, so
        // the camera session there starts only in subclasses that inflate a layout.
        return null;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        // onCreate runs after onAttach, so the activity is available; returnToHome builds its
        // intent from this context.
        context = getActivity();
        // getPlayActivity casts the host, so a host that is not a PlayActivity fails here with a
        // ClassCastException.
        handler = getPlayActivity().getHandler();

        attachment = new ActivityAttachment();
        attachment.attach(getPlayActivity());
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // dismiss a showing popup and mark the controller busy
        if (popup != null && popup.isShowing())
        {
            popup.dismiss();
            // getController returns null in this class, so every use is guarded unless a subclass
            // supplies a controller.
            if (getController() != null)
                getController().setBusy(true);
        }

        // orientation change in progress
        if ((getPlayActivity().getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION)
        {
            if (getController() != null)
            {
                getController().setConnected(true);
            }
        }
        if (attachment != null)
        {
            attachment.detach(getPlayActivity());
            // Clearing the field pairs the detach with the attach made in onCreate and stops it
            // from running twice.
            attachment = null;
        }
        // The session is released only when the activity has a connection helper.
        if (getPlayActivity().getConnectionHelper() != null)
            getPlayActivity().releaseSession();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // With the listener cleared, returnToHome does nothing after detach.
        listener = null;
    }

    protected void onPlayPrepared()
    { }

    protected void onPlayReady()
    { }

    protected void returnToHome()
    {
        // The fragment only builds the intent; starting the home screen is left to the listener.
        if (listener != null)
        {
            Intent home = new Intent(context, HomeActivity.class);
            listener.startHome(home);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When the activity has no camera service, the controller is asked for it, which needs a
        // subclass's getController to return non-null.
        if (getPlayActivity().getCameraService() == null)
        {
            getController().getService();
        }

        if (getPlayActivity().getConnectionHelper() != null)
        {
            getPlayActivity().getConnectionHelper().resume();
            getPlayActivity().getConnectionHelper().refresh();
        }
    }

    protected void handleCommand(final int command)
    {
        // The current camera is read once before the switch; for example, handleCommand(5) with a
        // selected camera removes it, with none selected it does nothing, and values other than 4,
        // 5 and 6 are ignored.
        CameraInfo ci = AppContainer.getCameraState().getCurrentCamera();

        switch (command)
        {
            // register the current camera
            case 4:
            {
                if (ci != null)
                    getPlayActivity().registerCamera(ci);
                break;
            }

            // remove the current camera
            case 5:
            {
                if (ci != null)
                    getPlayActivity().removeCamera(ci);
                break;
            }

            // return to the home screen on the activity handler
            case 6:
            {
                if (handler != null)
                {
                    // Posting defers returnToHome to the activity handler's queue instead of
                    // running it inside the command; with no handler, command 6 does nothing.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            returnToHome();
                        }
                    });
                }
                break;
            }

            default:
                break;
        }
    }

    protected void setBusy(boolean busy)
    { }

    /** Back key: leaves the browser for the home screen unless a screen handles it itself. */
    protected void handleBackPressed()
    {
        returnToHome();
    }

    /** The camera connection was lost: back to the home screen. */
    public void onDeviceDisconnected()
    {
        returnToHome();
    }

    /** Bluetooth state reported by the service; screens that show it override this. */
    protected void onBluetoothStatus(int state)
    { }

    protected PlayActivity getPlayActivity()
    {
        return (PlayActivity) getActivity();
    }

    protected BaseViewModel getController()
    {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Registers for the uploaded, upload-error and subscribe-update events;
        // handleActivityResult repeats this call.
        getPlayActivity().startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
                CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails fast at attach time so that the listener is never of the wrong type later.
        if (context instanceof BrowserListener)
        {
            listener = (BrowserListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Restarts the session and resumes the helper as onViewCreated and onResume do, but,
        // unlike onResume, does not check for a missing connection helper first.
        getPlayActivity().startCameraSession(false, CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
                CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR, CameraAppEvent.ON_SUBSCRIBE_UPDATE);
        getPlayActivity().getConnectionHelper().resume();
        getPlayActivity().getConnectionHelper().refresh();

    }
}
