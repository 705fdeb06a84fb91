/*
 * Hosts the app's settings as a preference fragment and carries the user's choices back to the
 * calling flow through a session view model. That view model is looked up in ViewModelRegistry, or
 * created and registered there, so a later instance of this screen reuses it; saveAndCleanup
 * removes and releases it. The fragment builds its preference list and wires the click handlers.
 * Editing the device name opens a dialog whose positive button arrives in the activity's
 * onPositive, which saves the name and refreshes the summary. Results from the usages screen and
 * disconnect dialogs are written into the view model's bundle before the activity finishes.
 */
package com.zennolor.jp.view.setting;

import app.base.BaseConnectActivity;
import app.base.BaseViewModel;
import app.base.ViewModelRegistry;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.log.Logger2;
import app.view.RecordingState;
import app.common.CommonDialog;
import com.zennolor.jp.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppSettingActivity extends BaseConnectActivity {
    /**
     * Returned by getSessionArgs, and the result keys written into its bundle are how this screen
     * reports back. It is null after saveAndCleanup, and onPositive and canHandleRequest check for
     * that.
     */
    private RemotePowerController viewModel;

    /**
     * Added by onCreate under the tag "AppSettingPrefsFragment". The activity looks it up by that
     * tag to pass it activity results and to refresh the name summary.
     */
    public static class AppSettingPrefsFragment extends androidx.preference.PreferenceFragmentCompat {
        /**
         * Set in setupPreferences, so it stays null until the preferences have been created.
         * onStart and the refresh posted from onPositive skip the summary while it is null.
         */
        private SharedPreferences networkPrefs;

        // Splits the packed version code into four dot-separated parts.
        private String buildVersionName() {
            String format = String.format("%d", 20015008);
            Locale locale = Locale.getDefault();
            int major = Integer.parseInt(format.substring(0, 1));
            int minor = Integer.parseInt(format.substring(1, 3));
            int revision = Integer.parseInt(format.substring(3, 5));
            return String.format(
                    locale,
                    "%1$d.%2$d.%3$d.%4$d",
                    major,
                    minor,
                    revision,
                    Integer.parseInt(format.substring(5, 8)));
        }

        /**
         * Picks the name to prefill, then opens the edit dialog. If no name is stored, the device
         * model is formatted and used instead; if that name or model is an empty string,
         * "SmartPhone" is used. Returns false so the click is not reported as handled. The typed
         * name comes back later in the activity's onPositive.
         */
        private boolean showNetworkNameDialog() {
            AppSettingActivity appSettingActivity = (AppSettingActivity) getActivity();
            SharedPreferences prefs =
                    appSettingActivity.getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0);
            String savedName = prefs.getString("LUMIXSync.Network.Name", "");
            // Reads the same key with the model as default, so this differs from savedName only
            // when nothing is stored.
            String nameOrModel = prefs.getString("LUMIXSync.Network.Name", Build.MODEL);
            if (savedName.equalsIgnoreCase("")) {
                savedName = nameOrModel.equalsIgnoreCase("") ? "SmartPhone" : AppUtils.formatDeviceName(nameOrModel);
            }
            final String str = savedName;
            // The dialog is opened from a posted task. Its text and input type are applied in the
            // setup callback passed to the dialog, not at this point.
            appSettingActivity.handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            AppSettingActivity appSettingActivity2 = (AppSettingActivity) getActivity();
                            DialogManager.showDialogOnUiThread(
                                    appSettingActivity2,
                                    CameraAppEvent.ON_NETWORK_DEVICE_NAME_CHANGE,
                                    null,
                                    new CommonDialog.DialogSetup() {
                                        @Override
                                        public void setUp() {
                                            AppSettingActivity appSettingActivity2 =
                                                    (AppSettingActivity) getActivity();
                                            CameraAppEvent cameraAppEvent =
                                                    CameraAppEvent.ON_NETWORK_DEVICE_NAME_CHANGE;
                                            DialogManager.callSetText(
                                                    appSettingActivity2, cameraAppEvent, R.id.label, str);
                                            DialogManager.callSetInputType(
                                                    (AppSettingActivity) getActivity(),
                                                    cameraAppEvent,
                                                    R.id.label,
                                                    1);
                                        }
                                    });
                        }
                    });
            return false;
        }

        /**
         * The XML layout is chosen by the date check. A layout without the name preference is
         * tolerated, because the lookup is null-checked. When the image app is unavailable, its
         * entry is removed rather than wired.
         */
        private void setupPreferences(String str) {
            this.networkPrefs =
                    getActivity().getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0);
            // Before the switch date the deprecated layout is used. Only in that case is the build
            // version summary set at the end of this method.
            if (isBeforeVersionSwitch()) {
                setPreferencesFromResource(R.xml.app_settings_deprecated, str);
            } else {
                setPreferencesFromResource(R.xml.app_settings, str);
            }
            Preference networkNamePref = findPreference("ImageApp.Network.Name");
            if (networkNamePref != null) {
                networkNamePref.setOnPreferenceClickListener(
                        new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                return showNetworkNameDialog();
                            }
                        });
            }
            findPreference("ImageApp.USAGES")
                    .setOnPreferenceClickListener(
                            new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    Intent intent =
                                            new Intent(getActivity(), UsagesSettingActivity.class);
                                    ((BaseConnectActivity) getActivity()).dispatchActivityResultLaunch(intent, 4);
                                    return false;
                                }
                            });
            Preference imageAppPref = findPreference("ImageApp.ImageApp");
            if (AppUtils.isImageAppAvailable()) {
                imageAppPref.setOnPreferenceClickListener(
                        new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                return returnToImageApp();
                            }
                        });
            } else {
                getPreferenceScreen().removePreference(imageAppPref);
            }
            if (isBeforeVersionSwitch()) {
                ((PreferenceScreen) findPreference("ImageApp.Build.Version")).setSummary(buildVersionName());
            }
        }

        // True while the current time is before the configured version switch date.
        public boolean isBeforeVersionSwitch() {
            // The string resource must hold year, month and day separated by slashes. The month is
            // lowered by one to fit Calendar's zero-based months, so a month part of 4 becomes 3.
            String[] split = getString(R.string.mntDateVersionSwitch).split("/");
            Calendar instance = Calendar.getInstance();
            instance.set(
                    Integer.parseInt(split[0]),
                    Integer.parseInt(split[1]) - 1,
                    Integer.parseInt(split[2]));
            Logger2.debug(
                    getClass().getSimpleName(),
                    "[NOTICE] Version switch date = "
                            + new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(
                                    instance.getTime()));
            return System.currentTimeMillis() < instance.getTimeInMillis();
        }

        /**
         * Puts FromImageApp into the session bundle when a session view model exists, then
         * finishes. Returns false, so the click is not consumed.
         */
        private boolean returnToImageApp() {
            AppSettingActivity appSettingActivity = (AppSettingActivity) getActivity();
            if (appSettingActivity.getSessionArgs() != null) {
                appSettingActivity.getSessionArgs().getBundle().putBoolean("FromImageApp", true);
            }
            appSettingActivity.finish();
            return false;
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStart() {
            // Refreshes the name summary each time the fragment starts. When no name is stored,
            // the device model is shown.
            Preference networkNamePref = findPreference("ImageApp.Network.Name");
            if (networkNamePref != null && this.networkPrefs != null) {
                networkNamePref.setSummary(
                        this.networkPrefs.getString(
                                "LUMIXSync.Network.Name",
                                Build.MODEL));
            }
            super.onStart();
        }

        @Override
        public void onCreatePreferences(Bundle bundle, String str) {
            setupPreferences(str);
        }

        @Override
        public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            RecyclerView recyclerView = super.onCreateRecyclerView(layoutInflater, viewGroup, bundle);
            if (recyclerView != null) {
                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                Configuration configuration = getResources().getConfiguration();
                int heightPixels = displayMetrics.heightPixels;
                // Bottom padding and vertical offset are one fifteenth of a screen side. A phone
                // in portrait that is 1920 px tall gets 128. In landscape (orientation 2) a phone
                // uses the width instead, so 1920 px wide also gives 128. A tablet takes the
                // smaller of height/15 and width/15; for example 2560x1600 gives min(170, 106) =
                // 106.
                int padding = heightPixels / 15;
                if (AppUtils.isTablet(getActivity())) {
                    int widthPixels = displayMetrics.widthPixels;
                    if (padding > widthPixels / 15) {
                        padding = widthPixels / 15;
                    }
                } else if (configuration.orientation == 2) {
                    padding = displayMetrics.widthPixels / 15;
                }
                recyclerView.setPadding(0, 0, 0, padding);
                // The same value moves the list down, so its top offset equals its bottom padding.
                recyclerView.setY((float) padding);
            }
            return recyclerView;
        }

        /**
         * Called by the activity for every camera activity result, and acts only on request 4 with
         * RESULT_OK (-1). If MoveToOtherKey is present, or DeviceDisconnectedKey is true, that key
         * is copied into the session bundle and the activity finishes. A null intent, missing
         * extras, or neither key leaves the screen open.
         */
        public void handleUsagesResult(int requestCode, int resultCode, Intent intent) {
            if (intent != null) {
                BaseBundle sessionArgs = ((AppSettingActivity) getActivity()).getSessionArgs().getBundle();
                BaseBundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                if (requestCode == 4 && resultCode == -1) {
                    boolean shouldFinish = false;
                    String string = extras.getString("MoveToOtherKey");
                    if (string != null) {
                        sessionArgs.putString("MoveToOtherKey", string);
                        shouldFinish = true;
                    }
                    boolean disconnected = extras.getBoolean("DeviceDisconnectedKey");
                    if (disconnected) {
                        sessionArgs.putBoolean("DeviceDisconnectedKey", disconnected);
                        shouldFinish = true;
                    }
                    if (shouldFinish) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onCameraActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onCameraActivityResult(requestCode, resultCode, intent);
        // Found by the tag set in onCreate. If no fragment is attached, the result is ignored
        // here.
        AppSettingPrefsFragment fragment =
                (AppSettingPrefsFragment) getSupportFragmentManager().findFragmentByTag("AppSettingPrefsFragment");
        if (fragment != null) {
            fragment.handleUsagesResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected boolean canHandleRequest(int i) {
        // Requests 1, 2 and 3 are always refused. Request 12 stores "LiveView" under
        // MoveToOtherKey and finishes; with no view model it is refused without finishing. Every
        // other code goes to the base class.
        if (i == 1 || i == 2 || i == 3) {
            return false;
        }
        if (i != 12) {
            return super.canHandleRequest(i);
        }
        BaseViewModel baseViewModel = this.viewModel;
        if (baseViewModel != null) {
            baseViewModel.getBundle().putString("MoveToOtherKey", "LiveView");
            finish();
        }
        return false;
    }

    public void onClickBackButton(View view) {
        finish();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Both must be set before the view model is created or rebound, because both are handed to
        // it.
        this.context = this;
        this.handler = new Handler();
        RemotePowerController remotePowerController =
                (RemotePowerController) ViewModelRegistry.get("AppSettingViewModel");
        this.viewModel = remotePowerController;
        if (remotePowerController == null) {
            this.viewModel = new RemotePowerController(this.context, this.handler);
            this.viewModel.setContext(this.context, this.handler);
            ViewModelRegistry.put("AppSettingViewModel", this.viewModel);
        } else {
            remotePowerController.setContext(this.context, this.handler);
        }
        setContentView(R.layout.age_catalogsetting);
        setTitle(R.string.mnuSetup);
        // Replacing with a tag is what lets later lookups by "AppSettingPrefsFragment" find this
        // fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(
                        android.R.id.content,
                        new AppSettingPrefsFragment(),
                        "AppSettingPrefsFragment")
                .commit();
        startCameraSession(
                false,
                CameraAppEvent.ON_DMS_FILEUPLOADED_NOTIFY,
                CameraAppEvent.ON_DMS_FILEUPLOADING_ERROR,
                CameraAppEvent.ON_SUBSCRIBE_UPDATE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RecordingState.finishIfActive(this);
    }

    @Override
    protected BaseViewModel getSessionArgs() {
        return this.viewModel;
    }

    @Override
    public void onPositive(final CameraAppEvent cameraAppEvent) {
        switch (cameraAppEvent) {
            case ON_NETWORK_DEVICE_NAME_CHANGE: {
                Editable editableText =
                        DialogManager.getEditableText(
                                this, CameraAppEvent.ON_NETWORK_DEVICE_NAME_CHANGE, R.id.label);
                final String name = editableText != null ? editableText.toString() : "";
                // The limit counts encoded bytes, not characters. With UTF-8, seven three-byte
                // characters (21 bytes) are rejected, while 20 ASCII letters pass. An empty name
                // returns without saving anything or showing a dialog.
                if (name.getBytes().length <= 20) {
                    if (name.getBytes().length == 0) {
                        return;
                    }
                    SharedPreferences privateSharedPrefs =
                            this.context.getSharedPreferences("com.zennolor.jp.lumixsync.privatekey", 0);
                    SharedPreferences.Editor edit = privateSharedPrefs.edit();
                    edit.putString("LUMIXSync.Network.Name", name);
                    // commit writes synchronously, so the posted refresh below reads the new
                    // value.
                    edit.commit();
                    // The summary refresh is posted. It finds the fragment by tag and skips the
                    // update if the fragment, the preference or its preferences object is missing.
                    this.handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    AppSettingPrefsFragment appSettingPrefsFragment =
                                            (AppSettingPrefsFragment) getSupportFragmentManager()
                                                    .findFragmentByTag("AppSettingPrefsFragment");
                                    if (appSettingPrefsFragment != null) {
                                        Preference networkNamePref =
                                                appSettingPrefsFragment.getPreferenceScreen()
                                                        .findPreference("ImageApp.Network.Name");
                                        if (!(networkNamePref == null
                                                || appSettingPrefsFragment.networkPrefs == null)) {
                                            networkNamePref.setSummary(
                                                    appSettingPrefsFragment.networkPrefs.getString(
                                                            "LUMIXSync.Network.Name",
                                                            Build.MODEL));
                                        }
                                    }
                                }
                            });
                    return;
                }
                // Over 20 bytes, nothing is saved and the name-too-long dialog is shown instead.
                this.handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                DialogManager.showDialog(
                                        AppSettingActivity.this,
                                        CameraAppEvent.ON_BT_DEVICE_NAME_TOO_LONG,
                                        null);
                            }
                        });
                break;
            }
            case ON_DISCONNECT_FINISH:
            case ON_DISCONNECT_NO_FINISH:
            case ON_DISCONNECT_FINISH_WIFI:
                // For each disconnect choice, DeviceDisconnectedKey is set in the session bundle
                // before finishing. Nothing happens if the activity is already finishing or has no
                // view model.
                if (!isFinishing()) {
                    BaseViewModel baseViewModel = this.viewModel;
                    if (baseViewModel != null) {
                        baseViewModel.getBundle().putBoolean("DeviceDisconnectedKey", true);
                        finish();
                    }
                }
                break;
            default:
                super.onPositive(cameraAppEvent);
                break;
        }
    }

    @Override
    protected void saveAndCleanup() {
        super.saveAndCleanup();
        ViewModelRegistry.remove("AppSettingViewModel");
        BaseViewModel baseViewModel = this.viewModel;
        if (baseViewModel != null) {
            baseViewModel.release();
            this.viewModel = null;
        }
    }
}
