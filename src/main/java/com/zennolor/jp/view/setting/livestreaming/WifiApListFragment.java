/*
 * Shows the camera's Wi-Fi access points and lets the user pick one. onViewCreated shows a wait
 * dialog and calls describeError(48). The reply on one UUID stores scanned names and flags in the
 * view model and calls describeError(49). The reply on a second UUID stores option names, then
 * builds the list and closes dialogs on the handler. Picking an entry removes this fragment, shows
 * the fragment below, starts a session in the view model and passes the name to that fragment's
 * handleLoginResult.
 */
package com.zennolor.jp.view.setting.livestreaming;

import app.adapter.ApListAdapter;
import app.wifi.ApListItem;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import com.zennolor.jp.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WifiApListFragment extends LiveStreamingFragment {

    private ListView apListView;
    /**
     * Set in onViewCreated from the activity's handler; the item click posts through it.
     */
    protected Handler uiHandler;

    /**
     * Merges view-model items and options into one list. Items keep their flag but lose their
     * first character. An option matching an item case-insensitively clears that item's flag;
     * otherwise the option is appended unflagged. Example: items {"xHome", "xCafe"} with flags
     * {true, true} and options {"cafe", "Lab"} give Home true, Cafe false, Lab false.
     */
    private void populateApList(){
        final List<ApListItem> items = new ArrayList<>();
        List<Boolean> flags = new ArrayList<>();
        List<String> strings = new ArrayList<>();

        if(getViewModel().getItems() != null) {
            for (int i = 0; i < getViewModel().getItems().length; i++) {
                // Each item's flag is read at the same index, so the flags array must be at least
                // as long as items; the three branches copy the flag as it is.
                if (!getViewModel().getFlags()[i])
                    flags.add(false);
                else if (getViewModel().getFlags()[i])
                    flags.add(true);
                else
                    flags.add(false);

                strings.add(getViewModel().getItems()[i].substring(1));
            }
        }

        // Options already in the list clear its flag; the rest are appended
        if(getViewModel().getOptions() != null){
            for (int i = 0; i < getViewModel().getOptions().length; i++) {
                String option = getViewModel().getOptions()[i];
                boolean isExist = false;
                for (int j = 0; j < strings.size(); j++) {
                    if(strings.get(j).equalsIgnoreCase(option)) {
                        flags.set(j, false);
                        isExist = true;
                        break;
                    }
                }
                if(isExist) continue;
                strings.add(option);
                flags.add(false);
            }
        }

        for (int i = 0; i < strings.size(); i++) {
            items.add(new ApListItem(strings.get(i),flags.get(i)));
        }

        final ApListAdapter adapter = new ApListAdapter(
                getLiveStreamingActivity(), R.layout.list_item, items);
        apListView.setAdapter(adapter);

        apListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by the list's checked position, not by the clicked
                // position passed in.
                int Position = ((ListView) parent).getCheckedItemPosition();

                // The parent fragment list must have at least two entries. The one below the top must be a
                // LiveStreamSettingFragment for the cast below.
                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                int count = getParentFragmentManager().getFragments().size();
                Fragment f = getParentFragmentManager().getFragments().get(count - 1);
                ft.remove(f).commit();
                f = getParentFragmentManager().getFragments().get(count - 2);
                ft.show(f);

                // The session starts with the chosen name and its flag before the fragment below
                // receives the result.
                getViewModel().startSession(items.get(Position).getName(),items.get(Position).isChecked());

                final Fragment finalF = f;
                // handleLoginResult is posted to the handler with request code 11, result -1 and
                // the chosen name under APConnect.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent();
                        Bundle b = new Bundle();
                        b.putString("APConnect", items.get(Position).getName());
                        i.putExtras(b);
                        ((LiveStreamSettingFragment)finalF).handleLoginResult(11,-1, i);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        return inflater.inflate(R.layout.fragment_livestream_ap, container, false);
    }

    @Override
    public void onDataReceived(Bundle data, String uuid) {
        byte[] value = data.getByteArray("VALUE");
        switch (value[0]) {
        }
    }

    @Override
    public void onBleRead(UUID uuid, int result, Bundle data) {
        byte[] value_byte = data.getByteArray("VALUE");
        if(uuid.equals(UUID.fromString("550d3642-7bd2-4e11-af17-21e5c8a52182"))){
            if(value_byte == null || value_byte.length <= 0){

            }else {
                byte[] subArray = Arrays.copyOfRange(value_byte, 1, value_byte.length);

                // The first byte, read unsigned, is the entry count. 253, 254 and 255 are error
                // codes that show a dialog and return before describeError(49). Otherwise count
                // flags and count names are parsed from the bytes after it; a first byte of 0x03,
                // for example, asks for three of each.
                int count = (int) (value_byte[0] & 0xFF);
                if (count == 253){
                    DialogManager.showDialog(getLiveStreamingActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_USB,null);
                    return;
                }else if(count == 254){
                    DialogManager.showDialog(getLiveStreamingActivity(),CameraAppEvent.ON_LIVESTREAM_SETTING_ERROR_STREAM_ON,null);
                    return;
                }else if(count == 255){
                    DialogManager.showDialog(getLiveStreamingActivity(),CameraAppEvent.ON_LIVESTREAM_ERROR_NO_WIFIAP,null);
                    return;
                }else {
                    boolean[] flags = AppUtils.parseFlags(count, subArray);
                    String[] arryaCamName = AppUtils.parseStrings(count, subArray);

                    getViewModel().setFlags(flags);
                    getViewModel().setItems(arryaCamName);
                }
            }

            getLiveStreamingActivity().getBleManager().describeError(49);

        }else if(uuid.equals(UUID.fromString("2c8225fa-b3f3-4647-a7ed-83cc1b345907"))){
            // An empty reply keeps the old options, but the list is still rebuilt and dialogs are
            // still dismissed below.
            if(value_byte == null || value_byte.length <= 0){

            }else {
                byte[] subArray = Arrays.copyOfRange(value_byte, 1, value_byte.length);
                int count = (int) (value_byte[0] & 0xFF);
                String[] data_name = AppUtils.parseStrings(count, subArray);

                getViewModel().setOptions(data_name);
            }

            new Thread() {
                        @Override
                        public void run() {
                            getLiveStreamingActivity().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    populateApList();
                                    DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
                                }
                            });
                        }
                    }.start();
        }
    }

    @Override
    public void onBleWrite(UUID uuid, int result) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);

        // Stored here so the item click listener set later in populateApList can post through it.
        uiHandler = getLiveStreamingActivity().getHandler();

        ImageButton left = getLiveStreamingActivity().findViewById(2131296270);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popFragmentSafely();
            }
        });

        apListView = getLiveStreamingActivity().findViewById(R.id.ap_list);
        // This wait dialog stays until the options reply rebuilds the list and dismisses all
        // dialogs.
        DialogManager.showDialog(getLiveStreamingActivity(), CameraAppEvent.ON_WAIT_PROCESSING, null);
        getLiveStreamingActivity().getBleManager().describeError(48);
    }
}
