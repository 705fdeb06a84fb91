/*
 * Drives the first screen of the live-streaming flow, where the user picks one of three modes. On
 * view creation it shows a wait dialog and calls describeError(44) on the BLE manager. onBleRead
 * then handles replies for several characteristic UUIDs: it stores camera title, version, address,
 * status text, options, path and timeout in the shared view model, and for some UUIDs it calls
 * describeError with another number. The wait dialog is dismissed when the options reply or the
 * last handled UUID arrives. A mode button writes the mode into the view model and adds
 * LiveStreamSettingFragment on top through showNextFragment.
 */
package com.zennolor.jp.view.setting.livestreaming;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.common.CommonDialog;
import com.zennolor.jp.R;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.Arrays;
import java.util.UUID;

public class LiveStreamModeFragment extends LiveStreamingFragment {

    /**
     * Back from this screen ends the whole activity instead of removing a fragment, so no earlier
     * screen is shown.
     */
    @Override
    protected void popFragmentSafely() {
        getLiveStreamingActivity().finishActivity();
    }

    @Override
    public void onDataReceived(Bundle data, String uuid) {
        // Only the notification UUID is matched; its first byte is read, but no case acts on it.
        if (uuid.equals("d009f95f-1a84-45ef-b242-8e4d645abd49")) {
            byte[] value = data.getByteArray("VALUE");
            switch (value[0]) {
            }

        }
    }

    @Override
    public void onBleRead(UUID uuid, int result, Bundle data) {

        // A failed read shows the Bluetooth error dialog and returns before any UUID branch, so no
        // describeError call follows it.
        if(result != 0) {
            DialogManager.showDialog(getActivity(),CameraAppEvent.ON_LIVESTREAM_BT_ERROR,null);
            return;
        }

        byte[] value_byte = data.getByteArray("VALUE");
        if (uuid.equals(UUID.fromString("31257262-74d3-429c-90e9-d29e55d3189c"))) {

            // A reply of two bytes or fewer is not parsed, but the describeError(35) call below
            // still runs.
            if (value_byte == null || value_byte.length <= 2) {

            } else {

                String[] arryaCamName = null;
                // parseStrings(3, ...) yields three strings, used in order as title, version and
                // address; title is final so the posted Runnable can capture it.
                arryaCamName = AppUtils.parseStrings(3, value_byte);
                final String title = arryaCamName[0];
                String version = arryaCamName[1];
                String address = arryaCamName[2];

                // The title label is changed by a Runnable posted to the activity's handler, so
                // the view update runs on the handler's thread, not on whichever thread delivered
                // this callback.
                new Thread() {
                    @Override
                    public void run() {
                        getLiveStreamingActivity().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                TextView textView = getLiveStreamingActivity().findViewById(2131296604);
                                textView.setText(title);
                            }
                        });
                    }
                }.start();

                // The view model keeps all three strings; the status screen later reads the title
                // back from it.
                getViewModel().setTitle(title);
                getViewModel().setVersion(version);
                getViewModel().setAddress(address);
            }

            getLiveStreamingActivity().getBleManager().describeError(35);
        }else if(uuid.equals(UUID.fromString("56819e6e-1b9d-48d0-a557-153935733956"))){
            if(value_byte == null || value_byte.length <= 0){

            }else {
                // The first byte is a status index: 0 through 19 each pick one string resource for
                // the status text. Any other value, including negative bytes, leaves the status
                // text unchanged.
                switch (value_byte[0]) {
                    case 0:
                        getViewModel().setStatusText(getString(2131690886));
                        break;
                    case 1:
                        getViewModel().setStatusText(getString(2131690887));
                        break;
                    case 2:
                        getViewModel().setStatusText(getString(2131690888));
                        break;
                    case 3:
                        getViewModel().setStatusText(getString(2131690889));
                        break;
                    case 4:
                        getViewModel().setStatusText(getString(2131690890));
                        break;
                    case 5:
                        getViewModel().setStatusText(getString(2131690891));
                        break;
                    case 6:
                        getViewModel().setStatusText(getString(2131690892));
                        break;
                    case 7:
                        getViewModel().setStatusText(getString(2131690893));
                        break;
                    case 8:
                        getViewModel().setStatusText(getString(2131690894));
                        break;
                    case 9:
                        getViewModel().setStatusText(getString(2131690895));
                        break;
                    case 10:
                        getViewModel().setStatusText(getString(2131690896));
                        break;
                    case 11:
                        getViewModel().setStatusText(getString(2131690897));
                        break;
                    case 12:
                        getViewModel().setStatusText(getString(2131690955));
                        break;
                    case 13:
                        getViewModel().setStatusText(getString(2131690956));
                        break;
                    case 14:
                        getViewModel().setStatusText(getString(2131690957));
                        break;
                    case 15:
                        getViewModel().setStatusText(getString(2131690958));
                        break;
                    case 16:
                        getViewModel().setStatusText(getString(2131690959));
                        break;
                    case 17:
                        getViewModel().setStatusText(getString(2131690960));
                        break;
                    case 18:
                        getViewModel().setStatusText(getString(2131690961));
                        break;
                    case 19:
                        getViewModel().setStatusText(getString(2131690962));
                        break;
                    default:
                        break;
                }
            }

            // Runs whether or not a status byte was present.
            getLiveStreamingActivity().getBleManager().describeError(54);
        }else if(uuid.equals(UUID.fromString("ab43993f-fac9-4f27-90e9-7726e88e7d39"))){
            if(value_byte == null || value_byte.length <= 0){

            }else {

                String[] arryaCamName = null;
                // Only the first parsed string is kept, and it is stored both as options and as
                // path.
                arryaCamName = AppUtils.parseStrings(1, value_byte);
                getViewModel().setOptions(arryaCamName[0]);
                getViewModel().setPath(arryaCamName[0]);
                // Dismisses the wait dialog once the option data is stored; an empty reply leaves
                // it showing.
                DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
            }
        }else if(uuid.equals(UUID.fromString("03e23a31-a54c-40fa-a668-de9acdc910bb"))){
            if(value_byte == null || value_byte.length <= 0){

            }else{
                // Takes the first four bytes. Arrays.copyOfRange pads with zeros when fewer exist,
                // so {0x01, 0x2C} becomes {0x01, 0x2C, 0x00, 0x00}.
                byte[] convert = Arrays.copyOfRange(value_byte,0,4);
                long[] tempResult = new long[4];
                for (int i = 0; i < 4; i++) {
                    // Masking with 0xFF keeps each byte unsigned, so 0x80 becomes 128 instead of
                    // -128 and cannot spread sign bits into the shifted result.
                    tempResult[i] = (long) (convert[i] & 0xFF);
                }

                // Big-endian join of the four bytes: {0x00, 0x00, 0x01, 0x2C} gives 300. Holding
                // the parts as long keeps {0xFF, 0xFF, 0xFF, 0xFF} at 4294967295 instead of a
                // negative int.
                long timeout = (tempResult[0] << 24 | tempResult[1] << 16 | tempResult[2] << 8 | tempResult[3]);
                getViewModel().setTimeout(timeout);
            }
        }else if(uuid.equals(UUID.fromString("c97cf1a5-3c03-4290-8c1b-9e74b9500f54"))){
            // This UUID carries nothing to parse. It calls describeError(45) and closes every
            // dialog, including the wait dialog shown in onViewCreated.
            getLiveStreamingActivity().getBleManager().describeError(45);

            DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
        }

    }

    @Override
    public void onBleWrite(UUID uuid, int result) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        return inflater.inflate(R.layout.fragment_livestream_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

        ImageButton left = getLiveStreamingActivity().findViewById(2131296268);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragmentSafely();
            }
        });


        Button facebookLiveBtn = getLiveStreamingActivity().findViewById(R.id.button_facebook_live);
        facebookLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first two modes need a network connection. Without one, a no-connection
                // dialog is shown, its setup callback swaps in the INFO_NOTCONNECTPROFILE text,
                // and no mode is stored.
                if(AppUtils.isNetworkAvailable( getActivity())) {
                    getViewModel().setMode(LiveStreamingSettings.Mode.ONE);
                    showNextFragment();
                } else {
                    DialogManager.showDialogOnUiThread(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, null, new CommonDialog.DialogSetup() {
                        @Override
                        public void setUp() {
                            DialogManager.callSetTextResource(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, R.id.error_description, R.string.INFO_NOTCONNECTPROFILE);
                        }
                    });

                }
            }
        });

        Button youtubeLiveEventBtn = getLiveStreamingActivity().findViewById(R.id.button_youtube_live_event);
        youtubeLiveEventBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isNetworkAvailable( getActivity())) {
                    getViewModel().setMode(LiveStreamingSettings.Mode.TWO);
                    showNextFragment();
                } else {
                    DialogManager.showDialogOnUiThread(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, null, new CommonDialog.DialogSetup() {
                        @Override
                        public void setUp() {
                            DialogManager.callSetTextResource(getActivity(), CameraAppEvent.ON_NO_CONNECT_ERROR, R.id.error_description, R.string.INFO_NOTCONNECTPROFILE);
                        }
                    });

                }
            }
        });



        Button locationBtn = getLiveStreamingActivity().findViewById(R.id.button_location);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third mode skips the network check and moves straight to the next fragment.
                getViewModel().setMode(LiveStreamingSettings.Mode.THREE);
                showNextFragment();
            }
        });

        // The preference defaults to true when it was never written, so setVisible gets true
        // unless false was stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isConnectAP = sp.getBoolean("livestream_connect_wifi", true);
        getViewModel().setVisible(isConnectAP);

        // The wait dialog shown here stays until one of the onBleRead branches that dismiss
        // dialogs runs; describeError(44) is called right after showing it.
        DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
        getLiveStreamingActivity().getBleManager().describeError(44);

    }

    /**
     * Adds a LiveStreamSettingFragment to R.id.frame_main, so callers must set the mode first.
     * The parent fragment list must have at least one entry.
     */
    protected void showNextFragment(){
        // The new fragment is added on top rather than replacing this one, so earlier fragments
        // stay in the parent list, and the entry at index 0 is then hidden.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        Fragment fragment = new LiveStreamSettingFragment();
        ft.add(R.id.frame_main, fragment);
        ft.commit();
        ft.hide(getParentFragmentManager().getFragments().get(0));
    }
}
