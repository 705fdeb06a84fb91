package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.base.BaseViewModel;
import base.ObservableValue;
import renrotro.CameraInfo;
import app.renrotro.LensInfo;
import camera.CameraResponse;
import app.camera.DisplayLayout;
import camstatus.CameraStatus;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import event.CameraEventNotifier;
import app.store.AppContainer;
import app.log.Logger2;
import util.ScreenHelper;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.IndexedImage;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;

import java.math.BigDecimal;

@SuppressLint("DefaultLocale")
public abstract class LiveViewBaseViewModel extends BaseViewModel implements CameraEventNotifier.Listener {

    // MARK: - Properties

    public ObservableValue<Boolean> focusPeakingEnabled;

    protected ObservableValue<Integer> apertureIndex;

    protected ObservableValue<Integer> currentFocusMode;

    // bottom bar property
    public ObservableValue<Integer> aeLevel;
    public ObservableValue<Boolean> afLockOn;
    public ObservableValue<Boolean> apertureVisible;
    public ObservableValue<Boolean> exposureCompVisible;
    public ObservableValue<Boolean> afAreaVisible;
    public ObservableValue<Boolean> isFaceVisible;
    public ObservableValue<Boolean> intervalShotVisible;
    public ObservableValue<String> intervalShotCountText;
    public ObservableValue<Boolean> intervalStartTimeVisible;
    public ObservableValue<String> colorModeText;
    public ObservableValue<String> driveModeText;
    public ObservableValue<Boolean> autoModeActive;
    public ObservableValue<Boolean> afVisible;
    public ObservableValue<Boolean> flashVisible;

    protected int currentZoomStep;

    protected boolean lensInfoFlag;
    protected int viewMode;
    protected boolean connected;

    public ObservableValue<DisplayLayout> displayLayout;

    public ObservableValue<Boolean> displayTextVisible;

    // other
    protected boolean lockFlag;
    protected boolean assistFlag;
    protected int modeValue;
    public ObservableValue<Boolean> isMovieVisible;
    public ObservableValue<Boolean> apertureCodeOn;
    protected BigDecimal exposureValue;

    protected CameraService cameraService;

    private int displayStateCode;
    private boolean faceDetect;
    protected LiveViewLumixActivity.ActivityCallbacks activityHandler;

    private final int FocusMax;

    protected boolean previewActive;
    protected boolean initialized;
    protected boolean paused;
    protected boolean busy;
    protected boolean menuShown;
    protected boolean afAssistOn;
    protected boolean isPendingRefresh;

    public boolean isRecordingEnabled() {
        return faceDetect;
    }

    public UiHandler uiHandler;

    /**
     * Work is posted to the handler; if none is attached the call does nothing and the flags keep
     * their old values.
     */
    protected void refreshAfVisibleFlag(boolean flag, int afAreaMode) {
        Handler handler = this.handler;
        if (handler == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The flag passed in is stored first and then narrowed. Only AF area mode 3 can
                // keep it true, and then only if the lens reports AF enabled. With no camera
                // status yet, the passed value stands.
                afVisibleFlag = flag;

                CameraStatus cameraStatus = AppContainer.getCameraStatus().getValue();
                if (flag) {
                    if (afAreaMode != 3) {
                        afVisibleFlag = false;
                    } else if (cameraStatus != null) {
                        LensInfo lens = cameraStatus.lens;
                        if (lens != null)
                            afVisibleFlag = lens.isAfEnabled();
                    }
                }
                // These observables are refreshed on the handler's thread after afVisibleFlag has
                // been assigned.
                afAreaVisible.setValue(isZoomAllowed());
                afLockOn.setValue(computeModeAvailable());
                exposureCompVisible.setValue(isZoomAllowed());
                isFaceVisible.setValue(isZoomAllowed());
                apertureVisible.setValue(isZoomAllowed());
            }
        });
    }

    protected boolean afVisibleFlag;

    /*============================================================
     * On-camera Display
     */

    // Returns 1 or 0 depending on the AF mode and the state reported by the camera
    protected int computeDisplayFlag() {
        int tempDisplayState = 0;
        if (cameraService != null) {
            CameraInfo cameraInfo = cameraService.getCameraInfo();
            // The "off" test ignores case. With AF not off, 1 means both sources are enabled, or
            // at least one enabled source is unlocked.
            if (!afMode.equalsIgnoreCase("off")) {
                if ((cameraInfo != null) && ((cameraInfo.isPrimaryEnabled() && cameraInfo.isSecondaryEnabled()) || (cameraInfo.isPrimaryEnabled() && !cameraInfo.isPrimaryLocked()) || (cameraInfo.isSecondaryEnabled() && !cameraInfo.isSecondaryLocked()))) {
                    tempDisplayState = 1;
                }
            } else {
                // A missing CameraInfo counts as zero active sources, so AF "off" with no info
                // yields 1.
                int activeCount = cameraInfo != null ? cameraInfo.getActiveCount() : 0;
                if (activeCount == 0) {
                    tempDisplayState = 1;
                }
            }
        }
        return tempDisplayState;
    }

    protected void applyPeaking(final String focusPeakingState) {
        // The setting is sent from a new thread, not the caller's. Only a non-null, failed
        // response stops the AE update; a null response goes on as if it succeeded.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = session.setSetting("peaking", focusPeakingState, null);
                if (!((response == null) || response.isSuccess()))
                    return;

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted back so startAeUpdate runs on the handler's thread; skipped
                            // if no handler is attached.
                            startAeUpdate();
                        }
                    });
                }
            }
        });
        t.start();
    }

    protected void applyOverlay(final String overlayState) {
        // Same flow as applyPeaking: a null response still restarts the AE update, and a reported
        // failure does not.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response = session.setSetting("overlay", overlayState, null);
                if (!((response == null) || response.isSuccess()))
                    return;

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAeUpdate();
                        }
                    });
                }
            }
        });
        t.start();
    }

    /*============================================================
     * View Visibility Management Method
     */

    // Hides the numbered layout views and the fixed overlay views
    public void hideLayoutViews()
    {
        // A null or empty count hides only index 0. A non-numeric count throws
        // NumberFormatException.
        String layoutCount = LiveViewResources.getLayoutCount();
        int count;
        if (layoutCount != null && !layoutCount.equals("")) {
            count = Integer.valueOf(layoutCount);
            // Wide layouts carry three more numbered views. Example: count "5" on a wide screen
            // becomes 8.
            if (ScreenHelper.isWideLayout()) {
                count += 3;
            }
        } else {
            count = 0;
        }
        // Precondition: context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        // The bound is inclusive, so count 8 visits indices 0 through 8 for both id prefixes.
        for (int index = 0; index < count + 1; index++) {
            int layoutId = activity.getResources()
                    .getIdentifier("layout_1_" + String.valueOf(index), "id", activity.getPackageName());
            // getIdentifier returns 0 for a name with no resource, so absent indices are skipped.
            if (layoutId != 0) {
                View view = activity.findViewById(layoutId);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            int subLayoutId = activity.getResources()
                    .getIdentifier("layout_12_" + String.valueOf(index), "id", activity.getPackageName());
            if (subLayoutId != 0) {
                View view = activity.findViewById(subLayoutId);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
        View firstView = activity.findViewById(2131296979);
        if (firstView != null) {
            firstView.setVisibility(View.INVISIBLE);
        }
        View secondView = activity.findViewById(2131296980);
        if (secondView != null) {
            secondView.setVisibility(View.INVISIBLE);
        }
        View thirdView = activity.findViewById(2131296981);
        if (thirdView != null) {
            thirdView.setVisibility(View.INVISIBLE);
        }
        View fourthView = activity.findViewById(2131296987);
        if (fourthView != null) {
            fourthView.setVisibility(View.INVISIBLE);
        }
        if (ScreenHelper.isWideLayout()) {
            setSideViewsVisibility(View.INVISIBLE);
        } else {
            View sideView = activity.findViewById(2131296955);
            if (sideView != null) {
                sideView.setVisibility(View.INVISIBLE);
            }
            View goneView = activity.findViewById(2131296958);
            View upperView = activity.findViewById(2131296959);
            View lowerView = activity.findViewById(2131296553);
            // These three are changed only together. If any one is missing, none of them is
            // touched.
            if (goneView != null && upperView != null && lowerView != null) {
                goneView.setVisibility(View.GONE);
                upperView.setVisibility(View.INVISIBLE);
                lowerView.setVisibility(View.INVISIBLE);
            }
        }
        hideControlViews();
        // Marks that a refresh is owed after the views were hidden here.
        isPendingRefresh = true;
    }

    protected IndexedImage cameraCommand;
    protected IndexedImage rightImage;
    protected StyledTextBinding peakingOverlay;

    /*============================================================
     * Common Method
     */

    protected boolean inRecording;
    protected boolean captureAllowed;
    protected String afMode;

    protected boolean remoteFlag;

    public boolean isInRecording() {
        return inRecording;
    }

    public boolean isCaptureAllowed() {
        return captureAllowed;
    }

    public void setRemoteFlag(boolean remoteFlag) {
        this.remoteFlag = remoteFlag;
    }

    public void setLockFlag(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }

    protected void onCameraStateChanged(boolean connected) {
    }

    protected boolean isBytePairValid(Byte flag, Byte name) {
        return applyMenuState(true, flag, name);
    }

    protected boolean validateFlagPair(Boolean flag, Byte flagByte) {
        return applyUiState(true, flag, flagByte);
    }

    // Maps the camera's error result to a numeric error code (0 when not a known error)
    protected int getErrorCode(CameraResponse response) {
        String result = response.getResult();
        if (result.equalsIgnoreCase("err_critical") || result.equalsIgnoreCase("err_param")
                || result.equalsIgnoreCase("err_system_error")) {
            return 3;
        }
        if (result.equalsIgnoreCase("err_sdcard_write_protected")) return 2;
        if (result.equalsIgnoreCase("err_noremain")) return 1;
        if (result.equalsIgnoreCase("err_reject")) return 4;
        if (result.equalsIgnoreCase("err_busy")) return 5;
        if (result.equalsIgnoreCase("err_temperature")) return 6;
        if (result.equalsIgnoreCase("err_backup_rec_sdcard_differ")) return 7;
        if (result.equalsIgnoreCase("err_crfold")) return 8;
        if (result.equalsIgnoreCase("err_wifi_connecting")) return 9;
        if (result.equalsIgnoreCase("err_sdcard_access")) return 10;
        if (result.equalsIgnoreCase("err_cannot_record_avchd_on_xqd")) return 11;
        if (result.equalsIgnoreCase("err_prores_sd_disable")) return 12;
        if (result.equalsIgnoreCase("err_no_media")) return 13;
        return 0;
    }

    protected abstract void initLiveView();

    protected String colorModePrefix;
    protected String levelMinus5;
    protected String settingSlot3;
    protected String currentSettingName;
    protected String levelMinus3;
    protected String levelMinus1;
    protected String levelMinus3Sty3;
    protected String defaultSharpness;
    protected String apertureText;
    protected String levelMinus4;
    protected String levelMinus2;
    protected String currentTitle;
    protected String modeLabel;
    protected String colorModeTitle;
    protected String colorModeFull;

    public void loadPhotoStyleDetails() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a context, the wait dialog cannot be dismissed and nothing is fetched.
                if(context == null) {
                    return;
                }
                CameraResponse resultOnPhotoStyle = session.getSetting("photostyle");
                colorModeFull = resultOnPhotoStyle.getCurrentValue();
                String detailValues = resultOnPhotoStyle.getDetailValues();
                // With no detail values, the wait dialog is closed and the listener is not
                // notified.
                if (detailValues == null) {
                    DialogManager.dismissDialogOnUiThread((Activity) context, CameraAppEvent.ON_WAIT_PROCESSING);
                    return;
                }
                Logger2.debug("LiveViewLumixBaseViewModel", "Photo Style detailValues: "+detailValues);
                // Fields are filled from the end of the slash-separated list. Only indices at or
                // above zero are read, so a short list fills the last-named fields. Fields it does
                // not reach keep their earlier values.
                String dept[] = detailValues.split("/");
                if (dept != null && dept.length > 0) {
                    if (colorModeFull.contains("custom") == true) {
                        // Custom styles map up to 14 parts. Example: "x/y" sets colorModeTitle to
                        // "y" and modeLabel to "x".
                        colorModeTitle = dept[dept.length - 1];
                        if (dept.length > dept.length - 2 && dept.length - 2 >= 0) modeLabel = dept[dept.length - 2];
                        if (dept.length > dept.length - 3 && dept.length - 3 >= 0) currentTitle = dept[dept.length - 3];
                        if (dept.length > dept.length - 4 && dept.length - 4 >= 0) levelMinus2 = dept[dept.length - 4];
                        if (dept.length > dept.length - 5 && dept.length - 5 >= 0) levelMinus4 = dept[dept.length - 5];
                        if (dept.length > dept.length - 6 && dept.length - 6 >= 0) apertureText = dept[dept.length - 6];
                        if (dept.length > dept.length - 7 && dept.length - 7 >= 0) defaultSharpness = dept[dept.length - 7];
                        if (dept.length > dept.length - 8 && dept.length - 8 >= 0) levelMinus3Sty3 = dept[dept.length - 8];
                        if (dept.length > dept.length - 9 && dept.length - 9 >= 0) levelMinus1 = dept[dept.length - 9];
                        if (dept.length > dept.length - 10 && dept.length - 10 >= 0) levelMinus3 = dept[dept.length - 10];
                        if (dept.length > dept.length - 11 && dept.length - 11 >= 0) currentSettingName = dept[dept.length - 11];
                        if (dept.length > dept.length - 12 && dept.length - 12 >= 0) settingSlot3 = dept[dept.length - 12];
                        if (dept.length > dept.length - 13 && dept.length - 13 >= 0) levelMinus5 = dept[dept.length - 13];
                        if (dept.length > dept.length - 14 && dept.length - 14 >= 0) colorModePrefix = dept[dept.length - 14];
                    } else {
                        // Non-custom styles map up to 10 parts and clear the prefix. Example:
                        // "a/b/c" sets levelMinus2 "c", levelMinus4 "b" and apertureText "a".
                        colorModePrefix = "";
                        levelMinus2 = dept[dept.length - 1];
                        if (dept.length > dept.length - 2 && dept.length - 2 >= 0) levelMinus4 = dept[dept.length - 2];
                        if (dept.length > dept.length - 3 && dept.length - 3 >= 0) apertureText = dept[dept.length - 3];
                        if (dept.length > dept.length - 4 && dept.length - 4 >= 0) defaultSharpness = dept[dept.length - 4];
                        if (dept.length > dept.length - 5 && dept.length - 5 >= 0) levelMinus3Sty3 = dept[dept.length - 5];
                        if (dept.length > dept.length - 6 && dept.length - 6 >= 0) levelMinus1 = dept[dept.length - 6];
                        if (dept.length > dept.length - 7 && dept.length - 7 >= 0) levelMinus3 = dept[dept.length - 7];
                        if (dept.length > dept.length - 8 && dept.length - 8 >= 0) currentSettingName = dept[dept.length - 8];
                        if (dept.length > dept.length - 9 && dept.length - 9 >= 0) settingSlot3 = dept[dept.length - 9];
                        if (dept.length > dept.length - 10 && dept.length - 10 >= 0) levelMinus5 = dept[dept.length - 10];
                    }
                }
                // The listener is notified from this background thread, not from the UI thread.
                if(pictureListener != null) {
                    pictureListener.notifyChanged();
                }
            }
        }).start();
    }

    public void setPhotoStyleText(String str) {
        this.photoStyleDetail = str;
    }

    protected String photoStyleDetail;

    /**
     * The mode is stored both as currentZoomStep and in currentFocusMode, while apertureIndex
     * mirrors modeValue.
     */
    public void setDisplayMode(int mode) {
        this.currentZoomStep = mode;
        currentFocusMode.setValue(mode);
        apertureIndex.setValue(modeValue);
        // With assist on, mode 1 under modeValue 22 is forced back to 0 before the visibility
        // choice below.
        if (assistFlag && currentZoomStep == 1 && modeValue == 22) {
            currentZoomStep = 0;
            currentFocusMode.setValue(0);
        }
        // Order matters: matching modeValue wins even when both are 0, giving autoModeActive false
        // and flash visible. Otherwise step 0 hides flash, and any other step shows both.
        if (currentZoomStep == modeValue) {
            this.autoModeActive.setValue(false);
            flashVisible.setValue(true);
        } else if (currentZoomStep == 0) {
            this.autoModeActive.setValue(true);
            flashVisible.setValue(false);
        } else {
            this.autoModeActive.setValue(true);
            flashVisible.setValue(true);
        }
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

}
