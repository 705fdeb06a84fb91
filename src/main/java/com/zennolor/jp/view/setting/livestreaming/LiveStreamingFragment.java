/*
 * Base for the live streaming screens. It requires its activity to implement
 * OnFragmentInteractionListener and reaches the activity's handler and view model through
 * getLiveStreamingActivity. It provides empty hooks, onBleRead, onBleWrite and onDataReceived,
 * which the activity calls on the top fragment. popFragmentSafely moves popping onto the main
 * thread, and dismissProgress closes all dialogs.
 */
package com.zennolor.jp.view.setting.livestreaming;

import app.dialog.DialogManager;
import app.log.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import java.util.UUID;

public class LiveStreamingFragment extends Fragment {

    private OnFragmentInteractionListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view, so a subclass that does not override this shows nothing.
        return null;
    }

    public LiveStreamingFragment() {
        // Required empty public constructor
    }

    /**
     * When AppUtils.isMainThread is false, the pop is posted to the activity's handler and runs
     * later. Otherwise it runs at once.
     */
    protected void popFragmentSafely() {
        // Uses the activity's application context, so the fragment must still be attached when
        // this is called.
        if (!AppUtils.isMainThread(((LiveStreamingActivity)getActivity()).getApplicationContext())) {
            getLiveStreamingActivity().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    popFragment();
                }
            });
        } else {
            popFragment();
        }
    }

    protected void popFragment() {
        // Acts only when the parent manager holds more than one fragment, removing the last one.
        // For example, with mode and settings fragments the settings fragment is removed, and with
        // the mode fragment alone nothing happens.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        int size = getParentFragmentManager().getFragments().size();
        if (size > 1) {
            fragmentTransaction.remove(getParentFragmentManager().getFragments().get(size - 1)).commit();
            fragmentTransaction.show(getParentFragmentManager().getFragments().get(size - 2));
        }
    }

    public void onBleRead(UUID idNum, int status, Bundle data) {
    }

    public void onBleWrite(UUID cmd, int status) {
    }

    /**
     * The argument is ignored; every call closes all dialogs on the UI thread.
     */
    public void dismissProgress(int arg) {
        DialogManager.dismissAllOnUiThread(getLiveStreamingActivity());
    }

    public void onDataReceived(Bundle data, String status) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached fragment no longer holds its activity.
        listener = null;
    }
    protected LiveStreamingActivity getLiveStreamingActivity() {
        return (LiveStreamingActivity) getActivity();
    }

    protected LiveStreamingSettings getViewModel() {
        return getLiveStreamingActivity().getViewModel();
    }




    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without the interface fails at once with a RuntimeException that
        // names that context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()

                    + " must implement OnFragmentInteractionListener");
        }
    }
}
