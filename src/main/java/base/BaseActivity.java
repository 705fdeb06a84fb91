package base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.common.CommonDialog;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;

/**
 * Base of the screens that need no camera connection. A subclass sets currentActivity and handler in
 * onCreate; sendEvent shows the event's dialog on currentActivity, and the dialog's positive button
 * comes back through handleEvent.
 */
public abstract class BaseActivity extends FragmentActivity implements CommonDialog.CameraEventHandler {

    protected Handler handler;
    protected Activity currentActivity;

    //ダイアログ表示
    public void sendEvent(CameraAppEvent eventName, Bundle extras) {
        DialogManager.showDialog(currentActivity, eventName, extras);
    }

    /**
     * Handles the event whose dialog the user answered with its button.
     */
    public abstract void handleEvent(CameraAppEvent event);

    @Override
    public void onPositive(CameraAppEvent event) {
        handleEvent(event);
    }

    @Override
    public void onNegative(CameraAppEvent event) {
    }

    @Override
    public void onNeutral(CameraAppEvent event) {
    }

    @Override
    public void onItemSelected(CameraAppEvent event, int position) {
    }

    @Override
    public void onAction(CameraAppEvent event) {
    }

    @Override
    public void onCameraEventBasic(CameraAppEvent event) {
    }

    @Override
    public void onCameraEventCode(CameraAppEvent event, int index) {
    }

    @Override
    public void onCameraEventFlagged(CameraAppEvent event, int position, boolean isChecked) {
    }
}
