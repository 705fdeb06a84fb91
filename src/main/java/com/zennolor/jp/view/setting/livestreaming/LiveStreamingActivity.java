/*
 * Live streaming screen. onCreate builds the view model with a LiveStreamingListener and, on first
 * creation only, adds either the status fragment or the mode fragment; the status fragment is
 * chosen when the intent's "LiveStreaming_Start" extra is true, and the model is then also marked
 * connected. Device callbacks from the listener and answers from dialogs are routed to the topmost
 * LiveStreamingFragment found by currentFragment. For input dialogs, the activity reads the
 * entered text and calls the matching setter or action on that fragment. Fragments reach back
 * through getHandler, getViewModel and getStreamingService.
 */
package com.zennolor.jp.view.setting.livestreaming;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.UUID;

/**
 * Hosts the live streaming fragments, starting in R.id.fragment_container, and forwards device
 * events and dialog results to whichever of them is on top.
 */
public class LiveStreamingActivity extends BaseConnectActivity implements LiveStreamingFragment.OnFragmentInteractionListener {

	/**
	 * Created anew in each onCreate rather than taken from a registry; fragments reach it through
	 * getViewModel.
	 */
	protected LiveStreamingSettings liveStreamingViewModel;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        handler = new Handler();
		LiveStreamingListener listener = new LiveStreamingListener();
		liveStreamingViewModel = new LiveStreamingSettings(context, handler, listener);

        //画面生成
        setContentView(R.layout.activity_live_streaming);
        // Fragments are added only on first creation. After a restore, the fragment manager brings
        // back the ones it had, so adding again would stack duplicates.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Missing extras, or a missing or false "LiveStreaming_Start", lead to the mode
            // screen.
            if (bundle != null && bundle.getBoolean("LiveStreaming_Start")) {
                liveStreamingViewModel.setConnected2(true);
                LiveStreamStatusFragment  statusFragment = new LiveStreamStatusFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, statusFragment);
                fragmentTransaction.commit();
            }else{
                LiveStreamModeFragment  fragment = new LiveStreamModeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
        }
    }
    @Override
    public void onNegative(CameraAppEvent eventId) {
        // Each case acts only when the top fragment has the expected type, and otherwise drops the
        // answer; only the default case goes to the base class.
        Fragment fragment = currentFragment();

        switch (eventId) {
            case ON_LIVESTREAM_SELECT_WIFIAP:
                // Declining the access point selection still answers the settings fragment,
                // passing false.
                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).sendWifiPassword(false);
                }
                break;
            // Declining the RTMPS warning asks the settings fragment to show the RTMPS dialog
            // again.
            case ON_LIVESTREAM_WARN_RTMPS:
                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).showRtmpsDialog();
                }
                break;
            default:
                super.onNegative(eventId);
                break;
        }
    }

    @Override
    public void onItemSelected(CameraAppEvent event, int requestCode) {
        super.onItemSelected(event, requestCode);
    }

    @Override
    public void onNeutral(CameraAppEvent eventId) {
        super.onNeutral(eventId);
    }

    @Override
    public void onCameraEventCode(CameraAppEvent event, int requestCode) {
        super.onCameraEventCode(event, requestCode);
    }

    @Override
    public void onPositive(CameraAppEvent eventId) {
        Fragment fragment = currentFragment();
		// Starts empty so that a missing dialog field hands the fragment an empty string rather
		// than null.
		String value = "";
		switch (eventId) {
            case ON_INPUT_LIVESTREAM_STREAMKEY:
                // The key dialog is the password dialog: its one field is the one it prefills.
                Editable streamKey = DialogManager.getEditableText(this, eventId, R.id.edit_text);
                if (streamKey != null) value = streamKey.toString();
                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).setStreamKeyMasked(value);
                }
                // Each of the four text inputs ends in onInputFinished; the selection, password
                // and warning cases do not.
                onInputFinished();
                break;
            case ON_INPUT_LIVESTREAM_STREAMURL:
                Editable streamURL = DialogManager.getEditableText(this, eventId, R.id.inUrlText);
                if (streamURL != null) value = streamURL.toString();

                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).setStreamUrl(value);
                }
                onInputFinished();
                break;
            case ON_INPUT_LIVESTREAM_TITLE:
                Editable title = DialogManager.getEditableText(this, eventId, R.id.inPlaneText);
                if (title != null) value = title.toString();

                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).setStreamTitle(value);
                }
                onInputFinished();
                break;
            case ON_INPUT_LIVESTREAM_DETAIL:
                Editable detailtext = DialogManager.getEditableText(this, eventId, R.id.inPlaneText);
                if (detailtext != null) value = detailtext.toString();

                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).setStreamDetail(value);
                }
                onInputFinished();
                break;

            case ON_LIVESTREAM_SELECT_WIFIAP:
                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).sendWifiPassword(true);
                }
                break;
            // The entered access point password goes straight to sendStreamUrlToDevice, and the
            // keyboard is not hidden here.
            case ON_INPUT_AP_PASSWORD:
                Editable passtext = DialogManager.getEditableText(this, eventId, R.id.edit_text);
                if (passtext != null) value = passtext.toString();

                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).sendStreamUrlToDevice(value);
                }
                break;
            case ON_LIVESTREAM_WARN_RTMPS:
                if (fragment != null && fragment instanceof LiveStreamSettingFragment) {
                    ((LiveStreamSettingFragment) fragment).startStreaming();
                }
                break;
            // Accepting RTMPS shows the warning dialog. Accepting that warning starts streaming on
            // the settings fragment, while declining it reopens the RTMPS dialog through
            // onNegative.
            case ON_LIVESTREAM_RTMPS:
                DialogManager.showDialog(this, CameraAppEvent.ON_LIVESTREAM_WARN_RTMPS, null);
                break;
            // Only the status fragment can resume a pending stream; with any other fragment on
            // top, this answer is ignored.
            case ON_LIVESTREAM_ERROR_NOT_START_FACEBOOK:
                if (fragment != null && fragment instanceof LiveStreamStatusFragment) {
                    ((LiveStreamStatusFragment) fragment).resumeStreamingIfPending();
                }
                break;
            // These three errors close the access point list screen, but only when that screen is
            // on top.
            case ON_LIVESTREAM_ERROR_USB:
			case ON_LIVESTREAM_SETTING_ERROR_STREAM_ON:
			case ON_LIVESTREAM_ERROR_NO_WIFIAP:
				if (fragment != null && fragment instanceof WifiApListFragment) {
                    ((WifiApListFragment) fragment).popFragmentSafely();
			}
			break;
			default:
            super.onPositive(eventId);
			break;
		} // switch
	}

    /**
     * While finishing, normal back handling applies. Otherwise back pops the top live streaming
     * screen and does not close the activity here.
     */
    @Override
    public void onBackPressed() {
        // While finishing, the base class handles back as usual.
        if (this.isFinishing()) {
            super.onBackPressed();
        } else {
            Fragment fragment = currentFragment();
            if (fragment != null) {
                ((LiveStreamingFragment) fragment).popFragmentSafely();
            }
        }
    }

    /**
     * The live streaming screen now on top: the last one added. The settings, access point list
     * and status screens are added over the mode screen in other containers, so the container id
     * alone would always give the mode screen; dialogs in the same manager are skipped.
     */
    private Fragment currentFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the end of the list, so the most recently added LiveStreamingFragment wins.
        // For example, a list of mode fragment, settings fragment and some other fragment gives
        // the settings fragment; with none present the result is null.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof LiveStreamingFragment) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /**
     * After a text input dialog: closes the soft keyboard it left open, and the dialog.
     */
    protected void onInputFinished() {
        // Hiding needs a window token, so it is skipped when no view has focus or the service is
        // unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // The input dialog's OK leaves it open for its handler to close.
        openAppSettings();
    }

    public void finishActivity() {
        finish();
    }
    public Handler getHandler() {
        return handler;
    }
    public DeviceService getStreamingService() {
        return liveStreamingViewModel.getService();
    }

    /**
     * The fragments read and write the camera's characteristics through the view model's service.
     */
    public DeviceService getBleManager() {
        return getStreamingService();
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        // The base class receives the live streaming view model as the session args.
        return getViewModel();
    }

    public LiveStreamingSettings getViewModel() {
        return liveStreamingViewModel;
    }

    /**
     * 接続設定共通イベントリスナ
     */
    private class LiveStreamingListener implements DeviceService.EventListener {
        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onError(int errorCode) {
            // Errors go to the current fragment to dismiss progress.
            Fragment fragment = currentFragment();

            // The error code is passed on, but the base fragment ignores it and closes all
            // dialogs; nothing happens when no live streaming fragment is present.
            if (fragment != null) {
                ((LiveStreamingFragment) fragment).dismissProgress(errorCode);
            }
        }

        @Override
        public void onMessage(String action, int code, String key) {
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onStatus(int code) {
        }

        @Override
        public void onNameChanged(String name) {
        }

        @Override
        public void onMutedChanged(boolean muted) {
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
        }
		@Override
		public void onDeviceBonded(BluetoothDevice device, String address, String name, String response) {
		}

		/**
		 * Writes, bundles and reads go to the current fragment; nothing happens when there is
		 * none. onServiceChanged and onServiceFound both end in onBleRead.
		 */
		@Override
		public void onCharacteristic(UUID cmdID, int processID) {
            Fragment fragment = currentFragment();
            if (fragment != null) {
                ((LiveStreamingFragment) fragment).onBleWrite(cmdID, processID);
			}

		}
		@Override
		public void onPacket(int length, byte[] response) {
        }
		@Override
		public void onDataBundle (Bundle response, String action){
            // Received bundles go with their action string to the top fragment's onDataReceived.
            Fragment fragment = currentFragment();
            if (fragment != null) {
                ((LiveStreamingFragment) fragment).onDataReceived(response, action);
			}
		}

		@Override
		public void onServiceChanged(UUID idNum, int status, Bundle data) {
            Fragment fragment = currentFragment();
            if (fragment != null) {
                ((LiveStreamingFragment) fragment).onBleRead(idNum, status, data);
			}
		}
		@Override
		public void onServiceFound(UUID idNum, int status, Bundle data) {
            Fragment fragment = currentFragment();
            if (fragment != null) {
                ((LiveStreamingFragment) fragment).onBleRead(idNum, status, data);
			}
		}
	}
}
