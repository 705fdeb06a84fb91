package app.dialog;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonDialog;

/** A bare screen that records what its dialogs report, as the app's screens receive it. */
public class HandlerTestActivity extends FragmentActivity implements CommonDialog.CameraEventHandler {
    final List<String> calls = new ArrayList<>();

    @Override
    public void onPositive(CameraAppEvent event) {
        calls.add("positive " + event);
    }

    @Override
    public void onNegative(CameraAppEvent event) {
        calls.add("negative " + event);
    }

    @Override
    public void onNeutral(CameraAppEvent event) {
        calls.add("neutral " + event);
    }

    @Override
    public void onItemSelected(CameraAppEvent event, int position) {
        calls.add("item " + event + " " + position);
    }

    @Override
    public void onAction(CameraAppEvent event) {
        calls.add("action " + event);
    }

    @Override
    public void onCameraEventBasic(CameraAppEvent event) {
    }

    @Override
    public void onCameraEventCode(CameraAppEvent event, int index) {
        calls.add("choice " + event + " " + index);
    }

    @Override
    public void onCameraEventFlagged(CameraAppEvent event, int position, boolean isChecked) {
    }
}
