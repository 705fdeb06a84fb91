/*
 * Shows the live-stream status screen and drives start, stop and finish commands over BLE. Before
 * each command goes out through formatPacket(52, ...), pendingAction records what it is for (1
 * stop, 2 start, 3 finish, 4 back). onDataReceived then reads the camera's reply byte on the
 * notification UUID to update the streaming flag, show an error dialog or run the deferred step.
 * The streaming flag and the view model's isConnected2 decide whether back is allowed and how
 * updateStreamingButtons draws the controls. View changes made from callbacks are posted to the
 * activity's handler.
 */
package com.zennolor.jp.view.setting.livestreaming;

import app.bt.BtCommand;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import com.zennolor.jp.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import java.util.UUID;

public class LiveStreamStatusFragment extends LiveStreamingFragment {

    /**
     * True while the camera reports a running stream. It blocks back and selects the stop icon and
     * text in updateStreamingButtons.
     */
    private boolean streaming = false;
    /**
     * Tells which command the next 0x00 reply acknowledges: 1 stop, 2 start, 3 finish setup, 4
     * back. It is set just before each formatPacket call so the reply is read against the right
     * command.
     */
    protected int pendingAction = 1;

    /**
     * Set in mode ONE when a stream starts; resumeStreamingIfPending checks it.
     */
    protected boolean stopOnRelease = false;

    @Override
    protected void popFragmentSafely() {
        // Back is ignored while streaming or connected
        if (streaming) {
            return;
        }
        if (getViewModel().isConnected2()) {
            return;
        }

        //Clear data
        getViewModel().setPassword("");
        getViewModel().setChannel("");

        if (getLiveStreamingActivity().getBleManager().isConnected()) {
            // With BLE connected the exit is deferred: END is sent, and the 0x00 reply under
            // pendingAction 4 calls super.popFragmentSafely.
            pendingAction = 4;

            getLiveStreamingActivity().getBleManager().formatPacket(52, BtCommand.END);
        } else {
            super.popFragmentSafely();
        }
    }

    @Override
    public void dismissProgress(int result) {
        // Any end of progress is treated as not streaming. The buttons are redrawn by a Runnable
        // that a new thread posts to the activity's handler.
        super.dismissProgress(result);
        streaming = false;

        new Thread() {
            @Override
            public void run() {
                getLiveStreamingActivity().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateStreamingButtons();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onDataReceived(Bundle data, String uuid) {
        if (uuid.equals("d009f95f-1a84-45ef-b242-8e4d645abd49")){
            // Every reply on the notification UUID first dismisses all dialogs, closing the wait
            // dialog shown by toggleStreaming.
            DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
            byte[] value = data.getByteArray("VALUE");
            switch (value[0]) {
                // 0x00 acknowledges the command recorded in pendingAction. Stop and start set the
                // flag and fall through to the redraw below. Finish and back return early without
                // a redraw, and an unknown pendingAction returns with nothing done.
                case 0x00:

                    switch (pendingAction){
                        case 1:
                            streaming = false;
                            break;
                        case 2:
                            streaming = true;

                            if(getViewModel().getMode() == LiveStreamingSettings.Mode.ONE){
                                stopOnRelease = true;
                            }

                            break;
                            // Finish removes the last fragment in the parent list, sets
                            // LiveStreaming_Finish in the view model bundle and ends the activity,
                            // all on the handler; these are the same steps as the offline branch
                            // of finishStreamSetup.
                            case 3:
                                getLiveStreamingActivity().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                                        int position = getParentFragmentManager().getFragments().size();
                                        Fragment currentFragment = getParentFragmentManager().getFragments().get(position - 1);
                                        ft.remove(currentFragment).commit();
                                        getViewModel().getBundle().putBoolean("LiveStreaming_Finish", true);
                                        getLiveStreamingActivity().finishActivity();
                                    }
                                });
                                return;
                        case 4:
                                super.popFragmentSafely();
                                return;
                        default:
                                return;
                    }

                    new Thread() {
                        @Override
                        public void run() {
                            getLiveStreamingActivity().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    updateStreamingButtons();
                                }
                            });
                        }
                    }.start();
                    break;
                // 0x01 is a failure. Unless a start was pending, it shows the Bluetooth error
                // dialog. For a failed start it clears the flag and shows one dialog for modes TWO
                // and THREE and another for mode ONE. No redraw is posted here.
                case 0x01:
                    if(pendingAction != 2) {
                        DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_BT_ERROR,null);
                    } else {
                        streaming = false;

                        if (getViewModel().getMode() == LiveStreamingSettings.Mode.THREE || getViewModel().getMode() == LiveStreamingSettings.Mode.TWO) {
                            DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_START_RTMP, null);
                        } else if (getViewModel().getMode() == LiveStreamingSettings.Mode.ONE) {
                            DialogManager.showDialog(getActivity(), CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_START_FACEBOOK, null);
                        }
                    }
                    break;
                // 0x02 sets streaming whatever pendingAction holds, and in mode ONE it also sets
                // stopOnRelease.
                case (byte) 0x02:

                    if(getViewModel().getMode() == LiveStreamingSettings.Mode.ONE){
                        stopOnRelease = true;
                    }

                    streaming = true;
                    new Thread() {
                        @Override
                        public void run() {
                            getLiveStreamingActivity().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    updateStreamingButtons();
                                }
                            });
                        }
                    }.start();
                    break;
                case 0x03:
                    // 0x03 clears the flag, redraws and shows the camera-stop dialog.
                    streaming = false;
                    new Thread() {
                        @Override
                        public void run() {
                            getLiveStreamingActivity().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                updateStreamingButtons();
                                }
                            });
                        }
                    }.start();

                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_CAMERA_STOP,null);
                    break;
                // 0x04 through 0x13 each only show an error dialog, and 0x04 and 0x0B share one
                // event. Any other value is ignored.
                case (byte) 0x04:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_START,null);
                    break;
                case (byte) 0x05:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_CINEMA,null);
                    break;
                case (byte) 0x06:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_CRIATEVE_MOVIE,null);
                    break;
                case (byte) 0x07:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_HDMI_RAW,null);
                    break;
                case (byte) 0x08:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_USB,null);
                    break;
                case (byte) 0x09:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_SETTING_ERROR_STREAM_ON,null);
                    break;
                case (byte) 0x0A:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_STREAM_ON,null);
                    break;
                case (byte) 0x0B:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_START,null);
                    break;
                case (byte) 0x0C:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_START_DISCONNECT,null);
                    break;
                case (byte) 0x0D:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NOT_USB,null);
                    break;
                case (byte) 0x0E:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_USB_TETHERING,null);
                    break;
                case (byte) 0x0F:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_LAN_TETHERING,null);
                    break;
                case (byte) 0x10:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NO_WIFIAP,null);
                    break;
                case (byte) 0x11:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_CERTIFICATE_EXPIRATION,null);
                    break;
                case (byte) 0x12:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NO_CERTIFICATE,null);
                    break;
                case (byte) 0x13:
                    DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NO_RTMPS,null);
                    break;
            }

        }
    }

    @Override
    public void onBleRead(UUID uuid, int result, Bundle data) {
        byte[] value_byte = data.getByteArray("VALUE");
        // Only this characteristic is handled. A failed read of it shows the Bluetooth error
        // dialog, and a reply of two bytes or fewer is dropped.
        if (uuid.equals(UUID.fromString("31257262-74d3-429c-90e9-d29e55d3189c"))) {
            if(result != 0) {
                DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_BT_ERROR,null);
                return;
            }

            if (value_byte == null || value_byte.length <= 2) {
                return;
            }

            // parseStrings(3, ...) gives title, version and address in that order. The title goes
            // to text_info on the handler, and all three go to the view model.
            String[] arrayCamName = AppUtils.parseStrings(3, value_byte);

            final String title = arrayCamName[0];
            String version = arrayCamName[1];
            String address = arrayCamName[2];

            new Thread() {
                @Override
                public void run() {
                    getLiveStreamingActivity().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TextView textView = getLiveStreamingActivity().findViewById(R.id.text_info);
                            textView.setText(title);
                        }
                    });
                }
            }.start();

            getViewModel().setTitle(title);
            getViewModel().setVersion(version);
            getViewModel().setAddress(address);
        }
    }

    @Override
    public void onBleWrite(UUID uuid, int result) {
        // A non-zero result leaves streaming as it is and redraws on the handler. A successful
        // write changes nothing here.
        if (uuid.equals(UUID.fromString("721e4ef1-370e-46f9-9894-1aebae676550"))) {
            if (result != 0) {
                getLiveStreamingActivity().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateStreamingButtons();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        return inflater.inflate(R.layout.fragment_livestream_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

        ImageButton left = getLiveStreamingActivity().findViewById(R.id.head_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragmentSafely();
            }
        });


        TextView textView = getLiveStreamingActivity().findViewById(R.id.text_info);
        textView.setText(getViewModel().getTitle());

        TextView textAddress = getLiveStreamingActivity().findViewById(R.id.text_address);
        Button btnCopy = getLiveStreamingActivity().findViewById(R.id.btn_copy);

        TextView popTimeoutNotice = getLiveStreamingActivity().findViewById(R.id.tv_ptimeOutNotice);
        // The timeout notice follows the view model flag each time the view is created.
        if(getViewModel().isTimeoutNoticeHidden()){
            popTimeoutNotice.setVisibility(View.GONE);
        } else {
            popTimeoutNotice.setVisibility(View.VISIBLE);
        }

        // When isConnected2 holds, the screen opens as streaming: address, copy button and hint
        // are hidden, back is disabled and describeError(44) is called. The copy listener is not
        // set in this case.
        if(getViewModel().isConnected2()) {
            streaming = true;
            textAddress.setVisibility(View.INVISIBLE);
            btnCopy.setVisibility(View.INVISIBLE);
            left.setEnabled(false);

            TextView hint = getLiveStreamingActivity().findViewById(R.id.tv_Hint);
            hint.setVisibility(View.INVISIBLE);

            getLiveStreamingActivity().getBleManager().describeError(44);
        }else {

            // Mode THREE shows the URL joined to the stream key with exactly one slash: "a/b" and
            // "k" give "a/b/k", and "a/b/" and "k" give the same. Other modes show the channel.
            if(getViewModel().getMode()== LiveStreamingSettings.Mode.THREE) {
                String address = getViewModel().getUrl();
                if(!address.endsWith("/"))
                    address += "/";
                address += getViewModel().getStreamKey();
                textAddress.setText(address);
            }else {
                textAddress.setText(getViewModel().getChannel());
            }

            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    copyAddressToClipboard();
                }
            });
        }

        ImageButton btnStreaming = getLiveStreamingActivity().findViewById(R.id.button_stream_state);
        btnStreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStreaming();
            }
        });


        Button finishButton = getLiveStreamingActivity().findViewById(R.id.button_finish_stream_setup);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishStreamSetup();
            }
        });


        // Draws the buttons to match the streaming flag set above.
        updateStreamingButtons();

    }

    protected void copyAddressToClipboard(){
        TextView text = getLiveStreamingActivity().findViewById(R.id.text_address);
        String textString = text.getText().toString();

        // Copies whatever text_address currently shows, with an empty label; if no clipboard
        // service is returned, nothing is copied.
        ClipboardManager clipboard = (ClipboardManager) getLiveStreamingActivity().getSystemService(getLiveStreamingActivity().CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        ClipData clip = ClipData.newPlainText("", textString);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * With BLE connected, teardown waits for the 0x00 reply to END (pendingAction 3). Otherwise it
     * runs now. The parent fragment list must have at least one entry.
     */
    protected void finishStreamSetup(){
        if(getLiveStreamingActivity().getBleManager().isConnected()) {
            pendingAction = 3;
            getLiveStreamingActivity().getBleManager().formatPacket(52, BtCommand.END);
        }else{
            // Offline path: removes the last fragment in the parent list at once, sets
            // LiveStreaming_Finish in the view model bundle and ends the activity.
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            int position = getParentFragmentManager().getFragments().size();
            Fragment currentFragment = getParentFragmentManager().getFragments().get(position - 1);
            ft.remove(currentFragment).commit();
            getViewModel().getBundle().putBoolean("LiveStreaming_Finish", true);
            getLiveStreamingActivity().finishActivity();
        }
    }

    protected void toggleStreaming(){
        // Without a BLE connection only a dialog is shown, and pendingAction is left unchanged.
        if (!getLiveStreamingActivity().getBleManager().isConnected()) {
            DialogManager.showDialog(getLiveStreamingActivity(),CameraAppEvent.ON_LIVESTREAM_NOT_CONNECT_BT,null);
            return;
        }

        // The next reply in onDataReceived dismisses this wait dialog.
        DialogManager.showDialog(getLiveStreamingActivity(),CameraAppEvent.ON_WAIT_PROCESSING,null);

        // The current flag picks the command: while streaming it sends STOP under pendingAction 1,
        // otherwise START under 2.
        if (streaming) {
            pendingAction = 1;
            getLiveStreamingActivity().getBleManager().formatPacket(52, BtCommand.STOP);
        } else {
            pendingAction = 2;
            getLiveStreamingActivity().getBleManager().formatPacket(52, BtCommand.START);
        }
    }

    public void resumeStreamingIfPending() {
        // Calls popFragmentSafely only in mode ONE after stopOnRelease was set; popFragmentSafely
        // itself returns at once while streaming or while isConnected2 holds.
        if(getViewModel().getMode() == LiveStreamingSettings.Mode.ONE && stopOnRelease) {
            popFragmentSafely();
        }
    }

    protected void updateStreamingButtons() {
        TextView areYouIssueTv = getLiveStreamingActivity().findViewById(R.id.are_you_issuing);
        ImageButton btnStart = getLiveStreamingActivity().findViewById(R.id.button_stream_state);
        ImageButton left = getLiveStreamingActivity().findViewById(R.id.head_left);
        // copyBtn holds the finish button, which is hidden while streaming and shown otherwise.
        Button copyBtn = getLiveStreamingActivity().findViewById(R.id.button_finish_stream_setup);

        if(streaming){
            btnStart.setImageResource(R.drawable.v2_button_back_will);
            areYouIssueTv.setText(getString(R.string.live_streaming_status_stop));
            left.setEnabled(false);
            copyBtn.setVisibility(View.INVISIBLE);
        } else {
            btnStart.setImageResource(R.drawable.v2_button_back_has);
            areYouIssueTv.setText(getString(R.string.live_streaming_status_start));

            // Back is re-enabled only when isConnected2 is false, so a connected session keeps
            // back disabled even after the stream stops.
            if(!getViewModel().isConnected2()) {
                left.setEnabled(true);
            }

            copyBtn.setVisibility(View.VISIBLE);
        }

    }

}
