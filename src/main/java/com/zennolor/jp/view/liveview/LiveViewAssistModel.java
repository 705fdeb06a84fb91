/*
 * Turns decoded live-view frame records into observable UI state and view changes, and sends
 * shutter, bulb, burst, video and assist-display commands through the camera session.
 * onFrameReceived takes each frame. Frames with capture info pass through applyLiveViewState,
 * which compares each record flag with the field holding the previous record's value, acts on
 * transitions, then stores the new value, so those fields carry state from one frame to the next.
 * View and observable work is posted to the handler, while camera commands run on new threads,
 * many of them under lock, captureLock or SyncLock. The assist mode reported by the active command
 * listener, such as the MF-assist and digital-scope gesture listeners defined here, selects the
 * branch taken when an assist is exited, cancelled or reset.
 */
package com.zennolor.jp.view.liveview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import java.util.Date;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import androidx.preference.PreferenceManager;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import java.math.RoundingMode;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Locale;
import android.graphics.Point;

import app.control.ControlCallback;
import app.base.ObservableValue;
import app.camera.CameraInfo;
import app.renrotro.CameraStatus;
import app.store.AppContainer;
import app.log.AppUtils;
import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import app.camera.CameraRemote;
import app.camera.DisplayLayout;
import com.zennolor.jp.service.CameraService;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewOverlay;
import com.zennolor.jp.view.liveview.lv_parts.BurstIndicator;
import app.renrotro.OptionItem;
import app.model.ConnectionManager;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.data.parse.SpriteDecoder;
import app.log.Logger2;
import app.log.SyncLock;
import app.renrotro.CameraConfig;
import com.zennolor.jp.core.dlna.DeviceInfo;
import app.camera.CameraResponse;
import app.camera.FocusMode;
import app.camera.ZoomSettings;
import app.renrotro.LensInfo;
import app.renrotro.ZoomBarType;
import app.state.CameraState;
import app.camera.PlayAction;
import app.camera.ZoomPosition;

@SuppressLint("DefaultLocale")
public class LiveViewAssistModel extends LiveViewBaseViewModel {

    private final boolean assistEnabled3 = false;
    private final int burstLimit = 101;
    private final long refreshIntervalMs = 1000;
    private int lastSelectedIndex = -1;
    private Date lastBurstTime = null;
    /**
     * Latch for the focus-lock warning in updateStatusMessage. aeLockState 0 or 1 sets it when the
     * warning is posted, and the default branch posts the warning only while it is still clear. It
     * returns to false when neither focusLocked2 nor recordingStarted holds, so for other lock
     * states the warning appears once per episode instead of on every call.
     */
    private boolean wasErrorShown = false;
    private final int shortDelayMs = 500;
    private final int assistLayoutMode = 1000;
    private final ColorMatrix dimMatrix = new ColorMatrix(new float[]{
            0.95f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.6f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });
    private final ColorMatrix neutralMatrix = new ColorMatrix(new float[]{
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });


    /**
     * Passes the context, UI handler, control callback and event listener unchanged to the base
     * class. Java runs this class's field initialisers only after that super call returns, so
     * initialisers here see what the base constructor stored.
     */
    public LiveViewAssistModel(Context context, Handler handler, ControlCallback deviceManager, DeviceService.EventListener connectManager) {
        super(context, handler, deviceManager, connectManager);
    }

    /**
     * Picks which of exposureCompensation and aperturePosition is raised to 1 on a two-slot
     * camera. Without a current camera or a context nothing happens. Without double-slot support
     * the argument is stored in aperture and the two flags are left alone. With double-slot
     * support the argument is not read: the stored aperture value, firstMode/secondMode and their
     * Alt partners decide. Modes 2 and 3 form the first group, 32 and 48 the second.
     */
    private void updateFirstSelectors(int apertureValue) {
        CameraInfo scenarioInfo = AppContainer.getCameraState().getCurrentCamera();
        if (scenarioInfo == null || context == null) {
            return;
        }
        if (scenarioInfo.config == null || !scenarioInfo.config.isDoubleSlotEnable()) {
            aperture.setValue(apertureValue);
            return;
        }
        // Both modes sit in their groups, so both flags must end at 1; each is written 0 and then
        // 1. If both already read 1, this block does nothing and the checks below still run.
        if (((firstMode == 2) || (firstMode == 3)) && ((secondMode == 32) || (secondMode == 48))) {
            if ((exposureCompensation.getValue() != 1) || (aperturePosition.getValue() != 1)) {
                exposureCompensation.setValue(0);
                aperturePosition.setValue(0);
                exposureCompensation.setValue(1);
                aperturePosition.setValue(1);
                return;
            }
        }
        // The grouping of this test matters. The pair firstMode 2 with firstModeAlt 3 resets the
        // flags only when they are not both 1 already. The pair 3 with 2 resets them whatever they
        // read, because that half sits outside the value check.
        if ((((exposureCompensation.getValue() != 1) || (aperturePosition.getValue() != 1)) && ((firstMode == 2) && (firstModeAlt == 3))) || ((firstMode == 3) && (firstModeAlt == 2))) {
            exposureCompensation.setValue(0);
            aperturePosition.setValue(0);
            exposureCompensation.setValue(1);
            aperturePosition.setValue(1);
            return;
        }
        // A second-group pair, 32 with 48 or 48 with 32, resets both flags to 1 with no check of
        // their current values.
        if ((((secondMode == 32) && (secondModeAlt == 48)) || ((secondMode == 48) && (secondModeAlt == 32)))) {
            exposureCompensation.setValue(0);
            aperturePosition.setValue(0);
            exposureCompensation.setValue(1);
            aperturePosition.setValue(1);
            return;
        }
        // No forced case applied, so the stored aperture picks the mapping, and values in 5..8,
        // 13..16 or 19..20 swap the roles. Example: firstMode 2, secondMode 0, aperture 10 lies
        // outside every range and gives exposureCompensation 1 and aperturePosition 0. With
        // aperture 6 the result is exposureCompensation 0 and aperturePosition 1.
        if (((aperture.getValue() < 5) || (aperture.getValue() > 8))
                && ((aperture.getValue() < 13) || (aperture.getValue() > 16))
                && ((aperture.getValue() < 19) || (aperture.getValue() > 20))) {
            exposureCompensation.setValue((firstMode == 2) || (firstMode == 3) ? 1 : 0);
            aperturePosition.setValue((secondMode == 32) || (secondMode == 48) ? 1 : 0);
        } else {
            exposureCompensation.setValue((secondMode == 32) || (secondMode == 48) ? 1 : 0);
            aperturePosition.setValue((firstMode == 2) || (firstMode == 3) ? 1 : 0);
        }
    }

    /**
     * Mirrors updateFirstSelectors for the second pair of flags. When double slots are off, the
     * argument goes into heightIndex. Otherwise heightIndex, the same mode groups (2/3 and 32/48)
     * and the same ranges 5..8, 13..16 and 19..20 decide whether shutterCount or exposureShift
     * gets 1. Both results are written through set() rather than setValue().
     */
    private void updateSecondSelectors(int heightValue) {
        CameraInfo scenarioInfo = AppContainer.getCameraState().getCurrentCamera();
        if (scenarioInfo == null || context == null) {
            return;
        }
        if (scenarioInfo.config == null || !scenarioInfo.config.isDoubleSlotEnable()) {
            heightIndex.setValue(heightValue);
            return;
        }

        // Same forced case as in updateFirstSelectors. When both flags already read 1, control
        // falls through to the later checks.
        if (((firstMode == 2) || (firstMode == 3)) && ((secondMode == 32) || (secondMode == 48))) {
            if ((shutterCount.get() != 1) || (exposureShift.get() != 1)) {
                shutterCount.set(0);
                exposureShift.set(0);
                shutterCount.set(1);
                exposureShift.set(1);
                return;
            }
        }
        // As in updateFirstSelectors, the 3-then-2 pair resets regardless of the current values,
        // because only the 2-then-3 half is joined to the value check.
        if ((((shutterCount.get() != 1) || (exposureShift.get() != 1)) && ((firstMode == 2) && (firstModeAlt == 3)))
                || ((firstMode == 3) && (firstModeAlt == 2))) {
            shutterCount.set(0);
            exposureShift.set(0);
            shutterCount.set(1);
            exposureShift.set(1);
            return;
        }
        if ((((secondMode == 32) && (secondModeAlt == 48))
                || ((secondMode == 48) && (secondModeAlt == 32)))) {
            shutterCount.set(0);
            exposureShift.set(0);
            shutterCount.set(1);
            exposureShift.set(1);
            return;
        }

        // Example: firstMode 0, secondMode 32, heightIndex 14. 14 lies inside 13..16, so
        // shutterCount takes the second-group result 1 and exposureShift the first-group result 0.
        // With heightIndex 3 the two are swapped: shutterCount 0, exposureShift 1.
        if (((heightIndex.getValue() < 5) || (heightIndex.getValue() > 8))
                && ((heightIndex.getValue() < 13) || (heightIndex.getValue() > 16))
                && ((heightIndex.getValue() < 19) || (heightIndex.getValue() > 20))) {
            shutterCount.set((firstMode == 2) || (firstMode == 3) ? 1 : 0);
            exposureShift.set((secondMode == 32) || (secondMode == 48) ? 1 : 0);
        } else {
            shutterCount.set((secondMode == 32) || (secondMode == 48) ? 1 : 0);
            exposureShift.set((firstMode == 2) || (firstMode == 3) ? 1 : 0);
        }
    }

    /**
     * Clears and hides the _2nd and _3rd companion image views of an item. The view name comes
     * from LiveViewResources, in its alternate form when the alternate layout is active. The id is
     * looked up by resource name at run time, and a layout without the companion view is skipped
     * by the null checks.
     */
    private void hideSubImages(String viewName) {
        int subImageID;
        String subViewName = LiveViewResources.getViewName(viewName, true);
        if (AppUtils.useAlternateLayout()) {
            subViewName = LiveViewResources.getAltViewName(viewName, true);
        }

        // getIdentifier returns 0 when no id of that name exists in the package.
        subImageID = context.getResources().getIdentifier(subViewName + "_2nd", "id", context.getPackageName());
        View subLayer = (ImageView) ((Activity) this.context).findViewById(subImageID);

        // Resource 0 removes the drawable. INVISIBLE keeps the view's space in the layout, unlike
        // GONE.
        if (subLayer != null) {
            ((ImageView) subLayer).setImageResource(0);
            subLayer.setVisibility(View.INVISIBLE);
        }

        subViewName = LiveViewResources.getViewName(viewName, true);
        if (AppUtils.useAlternateLayout()) {
            subViewName = LiveViewResources.getAltViewName(viewName, true);
        }
        subImageID = context.getResources().getIdentifier(subViewName + "_3rd", "id", context.getPackageName());
        View cntLayer = (ImageView) ((Activity) this.context).findViewById(subImageID);

        if (cntLayer != null) {
            ((ImageView) cntLayer).setImageResource(0);
            cntLayer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps a three-way indicator state onto an availability flag, a stored setting and two image
     * views. State 1 shows the second view with the lock-on drawable and state 2 with the error
     * drawable. State 0 and every other value mark the indicator unavailable and hide both views.
     * The raw state is stored in every branch, so an unexpected 5 ends with available false and
     * setting 5.
     */
    private void applyIndicatorState(int state, ObservableValue<Boolean> exposureCompensationAvailable, ObservableValue<Integer> exposureCompensationSetting, ImageView imageView1, ImageView imageView2) {
        switch (state) {
            case 1:
                exposureCompensationAvailable.setValue(true);
                exposureCompensationSetting.setValue(state);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setImageResource(R.drawable.btn_ex_lock_on);
                imageView2.setVisibility(View.VISIBLE);
                break;
            case 2:
                exposureCompensationAvailable.setValue(true);
                exposureCompensationSetting.setValue(state);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setImageResource(R.drawable.btn_ex_err);
                imageView2.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                exposureCompensationAvailable.setValue(false);
                exposureCompensationSetting.setValue(state);
                imageView1.setVisibility(View.INVISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws an item's icon in a color variant, splitting a multi-part icon across the main view
     * and its _2nd and _3rd companions. parentView serves as a null guard. In test mode one bitmap
     * loaded for the item replaces the main image. Otherwise getBaseNames supplies drawable base
     * names: index 1 goes to the _2nd view, index 2 to the _3rd view, and index 0 or 3 and above
     * to the main view. Example: names [a, b] with Color.RED show a_rd on the main view and b_rd
     * on _2nd, while _3rd stays cleared.
     */
    private void updateIconWithColor(String itemName, View parentView, float alpha, int color) {
        if (parentView == null) {
            return;
        }
        int subImageID;
        int cntId;
        // The main view id comes from the large-icon table, or from the pressed-icon table under
        // the alternate layout.
        int subID = LiveViewResources.getLargeIconResId(itemName, true);

        if (AppUtils.useAlternateLayout()) {
            subID = LiveViewResources.getPressedIconResId(itemName, true);
        }
        View subLayer = (ImageView) ((Activity) this.context).findViewById(subID);
        // In test mode the bitmap comes from a PanelItem, which is released right after the view
        // receives it. A missing item or bitmap clears and hides the view.
        if (AppContainer.isTestMode()) {
            LiveViewResources.PanelItem CNT = LiveViewResources.loadBitmap(this.getClass(), itemName);
            if (subLayer != null) {
                if (CNT != null && CNT.bitmap != null) {
                    ((ImageView) subLayer).setImageBitmap(CNT.bitmap);
                    subLayer.setVisibility(View.VISIBLE);
                    CNT.release();
                } else {
                    ((ImageView) subLayer).setImageBitmap(null);
                    subLayer.setVisibility(View.INVISIBLE);
                }
                subLayer.invalidate();
            }
        } else {
            View cntLayer;
            List<String> subCache = LiveViewResources.getBaseNames(itemName);
            if (subLayer != null) {
                // No base names: the main view is cleared. For item_10_0 its two companion views
                // are cleared too, so no part of an earlier multi-part icon is left on screen.
                if (subCache.size() == 0) {
                    ((ImageView) subLayer).setImageResource(0);
                    subLayer.setVisibility(View.INVISIBLE);
                    if (itemName.equalsIgnoreCase("item_10_0")) {
                        String subViewName = LiveViewResources.getViewName(itemName, true);
                        if (AppUtils.useAlternateLayout()) {
                            subViewName = LiveViewResources.getAltViewName(itemName, true);
                        }

                        subImageID = context.getResources().getIdentifier(subViewName + "_2nd", "id", context.getPackageName());
                        View subLayerTemp = (ImageView) ((Activity) this.context).findViewById(subImageID);

                        if (subLayerTemp != null) {
                            ((ImageView) subLayerTemp).setImageResource(0);
                            subLayerTemp.setVisibility(View.INVISIBLE);
                        }

                        subViewName = LiveViewResources.getViewName(itemName, true);
                        if (AppUtils.useAlternateLayout()) {
                            subViewName = LiveViewResources.getAltViewName(itemName, true);
                        }
                        subImageID = context.getResources().getIdentifier(subViewName + "_3rd", "id", context.getPackageName());
                        cntLayer = (ImageView) ((Activity) this.context).findViewById(subImageID);

                        if (cntLayer != null) {
                            ((ImageView) cntLayer).setImageResource(0);
                            cntLayer.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Order matters here. Index 0 calls hideSubImages before it draws, which
                    // clears companion views filled by an earlier call. Indexes 1 and 2 come later
                    // in the loop and fill them again.
                    for (int i = 0; i < subCache.size(); i++) {
                        // An empty base name skips the lookup and clears the main view whatever
                        // its index, even at index 1 or 2, and leaves the companion views as they
                        // are.
                        if (!subCache.get(i).equalsIgnoreCase("")) {
                            // The drawable name carries a suffix for the requested color variant
                            if (color == Color.BLUE) {
                                subImageID = context.getResources().getIdentifier(subCache.get(i) + "_bl", "drawable", context.getPackageName());
                            } else {
                                if (color == Color.RED) {
                                    subImageID = context.getResources().getIdentifier(subCache.get(i) + "_rd", "drawable", context.getPackageName());
                                } else {
                                    if (color == Color.GREEN) {
                                        subImageID = context.getResources().getIdentifier(subCache.get(i) + "_gn", "drawable", context.getPackageName());
                                    } else {
                                        if (color == Color.YELLOW) {
                                            subImageID = context.getResources().getIdentifier(subCache.get(i) + "_or", "drawable", context.getPackageName());
                                        } else {
                                            // Any color other than the four named constants,
                                            // including 0, uses the plain drawable name. A variant
                                            // that does not exist resolves to id 0, and the target
                                            // view is then cleared and hidden.
                                            subImageID = context.getResources().getIdentifier(subCache.get(i), "drawable", context.getPackageName());
                                        }
                                    }
                                }
                            }
                            // Index 1 targets the _2nd companion, found by name in the same way as
                            // the others.
                            if (i == 1) {
                                String str = LiveViewResources.getViewName(itemName, true);
                                if (AppUtils.useAlternateLayout()) {
                                    str = LiveViewResources.getAltViewName(itemName, true);
                                }
                                cntId = context.getResources().getIdentifier(str + "_2nd", "id", context.getPackageName());
                                cntLayer = (ImageView) ((Activity) this.context).findViewById(cntId);

                                if (cntLayer != null) {
                                    if (subImageID != 0) {
                                        ((ImageView) cntLayer).setImageResource(subImageID);
                                        cntLayer.setVisibility(View.VISIBLE);
                                    } else {
                                        ((ImageView) cntLayer).setImageResource(0);
                                        cntLayer.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                if (i == 2) {
                                    String str = LiveViewResources.getViewName(itemName, true);
                                    if (AppUtils.useAlternateLayout()) {
                                        str = LiveViewResources.getAltViewName(itemName, true);
                                    }
                                    cntId = context.getResources().getIdentifier(str + "_3rd", "id", context.getPackageName());
                                    cntLayer = (ImageView) ((Activity) this.context).findViewById(cntId);
                                    if (cntLayer != null) {
                                        if (subImageID != 0) {
                                            ((ImageView) cntLayer).setImageResource(subImageID);
                                            cntLayer.setVisibility(View.VISIBLE);
                                        } else {
                                            ((ImageView) cntLayer).setImageResource(0);
                                            cntLayer.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else {
                                    // Index 0, and any index from 3 up, lands on the main view.
                                    // hideSubImages runs first each time, so an entry at index 3
                                    // also clears whatever indexes 1 and 2 just drew.
                                    hideSubImages(itemName);
                                    if (subImageID != 0) {
                                        ((ImageView) subLayer).setImageResource(subImageID);
                                        subLayer.setVisibility(View.VISIBLE);
                                    } else {
                                        ((ImageView) subLayer).setImageResource(0);
                                        subLayer.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        } else {
                            ((ImageView) subLayer).setImageResource(0);
                            subLayer.setVisibility(View.INVISIBLE);
                        }
                        // Invalidated after each entry, so the main view is redrawn even when only
                        // a companion changed.
                        subLayer.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Same splitting of a multi-part icon as updateIconWithColor, but the variant is chosen by
     * enabled: disabled items use the _d drawables. An empty base-name list under the alternate
     * layout also clears the _2nd and _3rd views of every item, not just item_10_0.
     */
    private void updateIconEnabled(String itemName, View parentView, float alpha, boolean enabled) {
        if (parentView == null) {
            return;
        }
        int subImageID;
        int subID = LiveViewResources.getLargeIconResId(itemName, true);

        if (AppUtils.useAlternateLayout()) {
            subID = LiveViewResources.getPressedIconResId(itemName, true);
            // Under the alternate layout this one pressed-icon view is left as it is, whatever
            // enabled says, and no other view is touched.
            if (subID == R.id.lv_img_viewfindericon_7_0_Pd) {
                return;
            }
        }
        View subLayer = (ImageView) ((Activity) this.context).findViewById(subID);
        if (AppContainer.isTestMode()) {
            LiveViewResources.PanelItem CNT = LiveViewResources.loadBitmap(this.getClass(), itemName);
            if (subLayer != null) {
                if (CNT != null && CNT.bitmap != null) {
                    ((ImageView) subLayer).setImageBitmap(CNT.bitmap);
                    subLayer.setVisibility(View.VISIBLE);
                    CNT.release();
                } else {
                    ((ImageView) subLayer).setImageBitmap(null);
                    subLayer.setVisibility(View.INVISIBLE);
                }
                subLayer.invalidate();
            }
        } else {
            List<String> subCache = LiveViewResources.getBaseNames(itemName);
            if (subLayer != null) {
                if (subCache.size() == 0) {
                    ((ImageView) subLayer).setImageResource(0);
                    subLayer.setVisibility(View.INVISIBLE);
                    if (itemName.equalsIgnoreCase("item_10_0")) {
                        String subViewName = LiveViewResources.getViewName(itemName, true);
                        if (AppUtils.useAlternateLayout()) {
                            subViewName = LiveViewResources.getAltViewName(itemName, true);
                        }

                        subImageID = context.getResources().getIdentifier(subViewName + "_2nd", "id", context.getPackageName());
                        View subLayerTemp = (ImageView) ((Activity) this.context).findViewById(subImageID);

                        if (subLayerTemp != null) {
                            ((ImageView) subLayerTemp).setImageResource(0);
                            subLayerTemp.setVisibility(View.INVISIBLE);
                        }

                        subViewName = LiveViewResources.getViewName(itemName, true);
                        if (AppUtils.useAlternateLayout()) {
                            subViewName = LiveViewResources.getAltViewName(itemName, true);
                        }
                        subImageID = context.getResources().getIdentifier(subViewName + "_3rd", "id", context.getPackageName());
                        View cntLayer = (ImageView) ((Activity) this.context).findViewById(subImageID);

                        if (cntLayer != null) {
                            ((ImageView) cntLayer).setImageResource(0);
                            cntLayer.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (AppUtils.useAlternateLayout()) {
                        String str = LiveViewResources.getAltViewName(itemName, true);
                        subImageID = context.getResources().getIdentifier(str + "_2nd", "id", context.getPackageName());

                        View subLayerTemp = (ImageView) ((Activity) this.context).findViewById(subImageID);

                        if (subLayerTemp != null) {
                            ((ImageView) subLayerTemp).setImageResource(0);
                            subLayerTemp.setVisibility(View.INVISIBLE);
                        }
                        str = LiveViewResources.getAltViewName(itemName, true);
                        subImageID = context.getResources().getIdentifier(str + "_3rd", "id", context.getPackageName());
                        View cntLayer = (ImageView) ((Activity) this.context).findViewById(subImageID);

                        if (cntLayer != null) {
                            ((ImageView) cntLayer).setImageResource(0);
                            cntLayer.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    View cntLayer;
                    for (int i = 0; i < subCache.size(); i++) {
                        if (!subCache.get(i).equalsIgnoreCase("")) {
                            int cntId;
                            // Disabled icons use the "_d" drawable variant
                            if (!enabled) {
                                subImageID = context.getResources().getIdentifier(subCache.get(i) + "_d", "drawable", context.getPackageName());
                            } else {
                                subImageID = context.getResources().getIdentifier(subCache.get(i), "drawable", context.getPackageName());
                            }
                            if (i == 1) {
                                String str = LiveViewResources.getViewName(itemName, true);
                                if (AppUtils.useAlternateLayout()) {
                                    str = LiveViewResources.getAltViewName(itemName, true);
                                }
                                cntId = context.getResources().getIdentifier(str + "_2nd", "id", context.getPackageName());
                                cntLayer = (ImageView) ((Activity) this.context).findViewById(cntId);

                                if (cntLayer != null) {
                                    if (subImageID != 0) {
                                        ((ImageView) cntLayer).setImageResource(subImageID);
                                        cntLayer.setVisibility(View.VISIBLE);
                                    } else {
                                        ((ImageView) cntLayer).setImageResource(0);
                                        cntLayer.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                if (i == 2) {
                                    String str = LiveViewResources.getViewName(itemName, true);
                                    if (AppUtils.useAlternateLayout()) {
                                        str = LiveViewResources.getAltViewName(itemName, true);
                                    }
                                    cntId = context.getResources().getIdentifier(str + "_3rd", "id", context.getPackageName());
                                    cntLayer = (ImageView) ((Activity) this.context).findViewById(cntId);
                                    if (cntLayer != null) {
                                        if (subImageID != 0) {
                                            ((ImageView) cntLayer).setImageResource(subImageID);
                                            cntLayer.setVisibility(View.VISIBLE);
                                        } else {
                                            ((ImageView) cntLayer).setImageResource(0);
                                            cntLayer.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else {
                                    hideSubImages(itemName);
                                    if (subImageID != 0) {
                                        ((ImageView) subLayer).setImageResource(subImageID);
                                        subLayer.setVisibility(View.VISIBLE);
                                    } else {
                                        ((ImageView) subLayer).setImageResource(0);
                                        subLayer.setVisibility(View.INVISIBLE);
                                    }
                                    // item_117_1 also hides one extra view once its main image is
                                    // set, but only when getLiveViewActivity returns Available.
                                    // Under the alternate layout a different view id is hidden.
                                    if (itemName.equalsIgnoreCase("item_117_1") && (this.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available)) {
                                        int CNTTemp = R.id.lv_img_viewfinderpanel_117_1_sc;
                                        if (AppUtils.useAlternateLayout()) {
                                            CNTTemp = R.id.lv_touch_trim_bt_117_1;
                                        }
                                        cntLayer = ((Activity) this.context).findViewById(CNTTemp);
                                        if (cntLayer != null) {
                                            cntLayer.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        } else {
                            ((ImageView) subLayer).setImageResource(0);
                            subLayer.setVisibility(View.INVISIBLE);
                        }
                        subLayer.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Clears the status text and hides the display text once the frame reports a quiet camera: not
     * busy, no error, card, battery, heat, lens or memory problem, ready, nothing processing and
     * touch AF off. In state mode 2 a warning also keeps the text, while in other modes warnings
     * do not. Called from onFrameReceived for each frame with a bitmap, so the clearing is posted
     * to mHandler rather than done on the frame thread, and nothing happens while mHandler is
     * null.
     */
    private void clearStatusTextIfIdle(SpriteDecoder.FrameRecord image) {
        if (image.state.mode == 2) {
            if (!image.isBusy() && !image.hasWarning() && !image.hasError() && !image.isCardError() && !image.isBatteryLow() && !isProcessing() && !image.isOverheated() && !image.isLensError() && !image.isMemoryFull() && image.isReady() && !isTouchAfEnabled) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            colorModeText.setValue("");
                            displayTextVisible.setValue(false);
                        }
                    });
                }
            }
        } else {
            if (!image.isBusy() && !image.hasError() && !image.isCardError() && !image.isBatteryLow() && !isProcessing() && !image.isOverheated() && !image.isLensError() && !image.isMemoryFull() && image.isReady() && !isTouchAfEnabled) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            colorModeText.setValue("");
                            displayTextVisible.setValue(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * True when featureFlags has more than 77 entries, entry 77 is zero and entry 14 is non-zero.
     * A null or shorter array gives false. Example: an array of 80 with [77]=0 and [14]=3 gives
     * true, while [77]=1 gives false whatever [14] holds.
     */
    private boolean isFeatureEnabled() {
        if ((featureFlags != null) && (featureFlags.length > 77)) {
            if (featureFlags[77] == 0) {
                if ((featureFlags.length > 14)) {
                    if (featureFlags[14] != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Positions the four-way spinner. In exposure-compensation mode it moves beside the given view
     * at the top, with its left-edge rule removed; a null view leaves the params untouched.
     * Otherwise it is pinned to the parent's top-left. The spinner is read without a null check,
     * so the current layout must contain lv_spinner_fourway.
     */
    private void alignSpinner(ImageView view, boolean isExposureCompensationMode) {
        Spinner spinner = (Spinner) ((Activity) this.context).findViewById(R.id.lv_spinner_fourway);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
        if ((isExposureCompensationMode)) {
            if (view != null) {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.RIGHT_OF, view.getId());
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                spinner.setLayoutParams(lp);
            }
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            spinner.setLayoutParams(lp);
        }
    }

    /**
     * Rebuilds the status message from focusLocked2, aeLockState and recordingStarted. Nothing
     * happens without a context or while suspended. The focus-lock text joins two string resources
     * with a blank line and is shown with warningCode as its name. The recording text uses
     * statusCode instead. With neither condition, the message, name and visibility are cleared.
     * applyLiveViewState posts this for each record, so it runs on the handler's thread.
     */
    private void updateStatusMessage() {
        if (context != null && !isSuspended) {
            if (focusLocked2) {
                switch (aeLockState) {
                    case 1:
                    case 0:
                        wasErrorShown = true;
                        statusMessage.set(context.getString(R.string.LVAE015) + "\n\n" + context.getString(R.string.LVOK01));
                        colorModeName.set(String.valueOf(warningCode));
                        statusMessageVisible.set(true);
                        break;
                    case 2:
                        statusMessage.set(context.getString(R.string.LVAE015) + "\n\n" + context.getString(R.string.LVOK01));
                        colorModeName.set(String.valueOf(warningCode));
                        statusMessageVisible.set(true);
                        break;
                    default:
                        // Other states show the message only until it has been shown once
                        boolean v = wasErrorShown;
                        if (!v) {
                            statusMessage.set(context.getString(R.string.LVAE015) + "\n\n" + context.getString(R.string.LVOK01));
                            colorModeName.set(String.valueOf(warningCode));
                            statusMessageVisible.set(true);
                        }
                        break;
                }
            } else {
                if ((recordingStarted)) {
                    statusMessage.set(context.getString(R.string.LVAE214));
                    colorModeName.setValue(String.valueOf(statusCode));
                    statusMessageVisible.set(true);
                } else {
                    // Clearing also resets wasErrorShown, so the next focus-lock episode in the
                    // default state shows its warning again.
                    statusMessage.set("");
                    colorModeName.setValue("");
                    statusMessageVisible.set(false);
                    wasErrorShown = false;
                }
            }
        }
    }

    /**
     * Puts view below referenceView, against the parent's left edge. Either view null leaves the
     * layout unchanged. Rules already on the params are kept, not replaced.
     */
    private void placeBelow(View view, View referenceView) {
        if ((view == null) || (referenceView == null)) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.BELOW, referenceView.getId());
        view.setLayoutParams(lp);
    }

    /**
     * Shows eight status icon views through setViewVisibility, so a view missing from the current
     * layout is skipped instead of failing.
     */
    private void showIconGroup() {
        setViewVisibility(R.id.lv_img_viewfindericon_2_1, View.VISIBLE);
        setViewVisibility(R.id.lv_img_viewfindericon_2_1_sc, View.VISIBLE);
        setViewVisibility(R.id.lv_img_viewfindericon_2_2, View.VISIBLE);
        setViewVisibility(R.id.lv_img_viewfindericon_2_2_sc, View.VISIBLE);
        setViewVisibility(R.id.lv_img_viewfindericon_2_3, View.VISIBLE);
        setViewVisibility(R.id.lv_img_viewfindericon_2_3_sc, View.VISIBLE);
        setViewVisibility(R.id.lv_win_touch_img_aestop_5, View.VISIBLE);
        setViewVisibility(R.id.lv_win_touch_img_aestop_5_sc, View.VISIBLE);
    }
    private final ColorMatrix identityMatrix = new ColorMatrix(new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    });

    /**
     * Applies one decoded frame record to the model. Each record flag is compared with the field
     * holding the previous record's value; work happens on a transition, then the field is
     * overwritten. isChanged gathers whether the shooting UI must be rebuilt, popupChanged and
     * guideChanged whether the lock and lens-cover indicators need a refresh, and displayChanged
     * whether the info panels toggle. The rebuild is posted once at the end. This runs on the
     * frame thread, so view work is posted to handler, while bitmaps are rotated and saved here.
     */
    private void applyLiveViewState(SpriteDecoder.FrameRecord record) {
        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();
        // sampleDepth is one code spread over several booleans, each true for exactly one value:
        // 1, 2, 4, 5, 6, 3 and 10 each select their own flag. Example: a record with code 5 sets
        // tempAdjust here and frameFlags2 further down.
        this.serviceRef = record.attributes.sampleDepth == 1;
        panelShown = record.attributes.sampleDepth == 2;
        // The elapsed-time counter follows record transitions. Any old timer is cancelled first,
        // so at most one runs. On start, a daemon Timer ticks once a second from delay 0. On stop,
        // frameSubType and frameFlags return to 0, so a later start counts from 0 again.
        if (elapsedTimerActive != record.isElapsedTimerActive()) {
            if (this.packetCountTimer != null) {
                this.packetCountTimer.cancel();
                this.packetCountTimer = null;
            }
            if (record.isElapsedTimerActive()) {
                if (this.packetCountTimer == null) {
                    this.packetCountTimer = new Timer(true);
                    this.packetCountTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // counts elapsed seconds, capped at 1800
                            if (frameSubType >= 1800) {
                                frameSubType = 1800;
                            } else {
                                frameSubType++;
                            }
                        }
                    }, 0L, 1000L);
                }
            } else {
                frameSubType = 0;
                frameFlags = 0;
            }
        }
        elapsedTimerActive = record.isElapsedTimerActive();
        boolean isChanged;
        // When isF1 or isX1 holds and the config enables the UDP self-timer count, extraX is the
        // self-timer end time and a new value counts as a change. For other cameras extraX is a
        // capture count and isChanged starts false. This is where isChanged gets its first value.
        if ((isF1() || isX1()) && cameraInfo != null && cameraInfo.config != null
                && cameraInfo.config.isUdpSelfTimerCountEnable()) {
            short endTime = record.attributes.extraX;
            isChanged = selfTimerEndTime != endTime;
            selfTimerEndTime = endTime;
        } else {
            liveCaptureCount = record.attributes.extraX;
            isChanged = false;
        }
        tempShift = record.attributes.sampleDepth == 4;
        tempAdjust = record.attributes.sampleDepth == 5;
        displayModeFlag = record.attributes.sampleDepth == 6;
        AEready4 = record.isAeReady();
        mRecordVideo = record.isRecordVideo();
        cdgGamut = record.isCdgGamut();
        zoneMode = record.attributes.sampleDepth == 3;
        colorUtil = record.attributes.sampleDepth == 10;
        focalMin = record.isFocalMin();
        // applyReverseState runs before focalMax is overwritten, so during that call focalMax
        // still holds the previous reversed value.
        if (focalMax != record.meta.reversed.booleanValue()) {
            applyReverseState();
        }
        focalMax = record.meta.reversed;
        // pingPong turning false clears the related flags and posts a view refresh. Turning true
        // only shows the indicator and sets cdgPreferenceOn, with no refresh posted here.
        if (panelHeight != record.meta.pingPong.booleanValue()) {
            if (!record.meta.pingPong) {
                screenWidth = false;
                isVIVisible.set(Boolean.FALSE);
                cdgPreferenceOn = false;
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewState(true);
                            refreshStatusIndicators(isCameraAutoMode(), getFocusLimit());
                        }
                    });
            } else {
                isVIVisible.set(Boolean.TRUE);
                cdgPreferenceOn = true;
            }
        }
        panelHeight = record.meta.pingPong;
        // settingShown still holds the previous record's value at this point; it is updated
        // further down.
        if (this.settingShown) {
            setCaptureInProgress(false);
        }
        // Posted for each record, not just on transitions, so the status message follows
        // focusLocked2 and recordingStarted however they were set.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                updateStatusMessage();
            }
        });
        // Burst start sets frameFlags to 3 and turns the touch shutter on. Burst end returns
        // frameFlags to 0.
        if (burstDetected != record.isBurstActive()) {
            if (record.isBurstActive()) {
                frameFlags = 3;
                setTouchShutter(true);
            } else {
                frameFlags = 0;
            }
        }
        burstDetected = record.isBurstActive();
        byte depthMode = record.attributes.sampleDepth;
        // frameFlags2 is cleared for codes 0, 3, 4 and 6, set for 1 and 5, and left as it was for
        // any other code. Example: codes 2 and 10 keep whatever the previous record produced.
        if (depthMode != 0 && depthMode != 3 && depthMode != 4 && depthMode != 6) {
            if (depthMode == 1 || depthMode == 5) {
                this.frameFlags2 = true;
            }
        } else {
            this.frameFlags2 = false;
        }
        this.frameFlags3 = record.attributes.interlacedFlag;
        this.frameFlags4 = record.attributes.premultiplied;
        Boolean loopValue = record.attributes.loop;
        Byte layerValue = record.meta.layer;
        Byte alpha = record.attributes.alpha;
        // An absent alpha keeps the last one seen, so the icon update below still has a byte when
        // a record leaves alpha out.
        if (alpha != null) {
            this.current = alpha;
        }
        byte currentAlpha = this.current;
        // A missing toggles object clears mirroredOn and shadowedOn, but assistPreferenceOn,
        // centerMarker and depthExtra keep their values. Those three are cleared only when toggles
        // exists and their own field is null.
        if (record.toggles != null && record.toggles.mirrored != null) {
            mirroredOn = record.toggles.mirrored;
        } else {
            mirroredOn = false;
        }
        if (record.toggles != null && record.toggles.shadowed != null) {
            shadowedOn = record.toggles.shadowed;
        } else {
            shadowedOn = false;
        }
        if (record.toggles != null) {
            if (record.toggles.fast != null) {
                if (assistPreferenceOn != record.toggles.fast.booleanValue()) {
                    assistPreferenceOn = record.toggles.fast;
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshStatusIndicators(isCameraAutoMode(), getFocusLimit());
                        }
                    });
                }
            } else {
                assistPreferenceOn = false;
            }
            if (record.toggles.smooth != null) {
                // A centerMarker change starts the AE update on this thread and posts an indicator
                // refresh. When both centerMarker and AF/MF assist are off, the posted block also
                // allows leaving shooting, resets the overlay and shows the AF area with a view
                // update.
                if (centerMarker != record.toggles.smooth.booleanValue()) {
                    centerMarker = record.toggles.smooth;
                    startAeUpdate();
                    if (this.handler != null)
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshStatusIndicators(isCameraAutoMode(), getFocusLimit());
                                if (!centerMarker && !isAfMfAssistOn) {
                                    mCanExitShooting = true;
                                    resetOverlayState();
                                    setAfVisible(true, true);
                                }
                            }
                        });
                }
            } else {
                centerMarker = false;
            }
            if (record.toggles.sharp != null) {
                depthExtra = record.toggles.sharp;
            } else {
                depthExtra = false;
            }
        }

        // Preview transitions. Leaving preview clears gridLineColor and restarts the view when
        // screenData is set. The AE update is posted on every transition, except that when isF2
        // and isP2 both hold it is posted only when preview goes from on to off.
        if (isCameraOn != record.frameFlags.previewing) {
            if (!record.frameFlags.previewing) {
                gridLineColor = false;
                if (screenData) {
                    restartViewState();
                }
            }
            if (isF2() && isP2()) {
                if (this.isCameraOn && !record.frameFlags.previewing) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startAeUpdate();
                        }
                    });
                }
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startAeUpdate();
                    }
                });
            }

            // Cameras without the preview-thumbnail flag save the last live frame as the thumbnail
            // when preview ends. The codes are those used in onFrameReceived: 6 turns the frame
            // 90°, 3 turns it 180°, 8 turns it 270°, and any other code leaves it unrotated. The
            // bitmap is saved on this thread and read back through AppUtils on the handler thread,
            // which shows it in preThumb.
            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                if (!record.frameFlags.previewing) {
                    // rotate the frame by its orientation code before storing it
                    Matrix matrix = new Matrix();
                    if (record.depth == 6) {
                        matrix.postRotate(90);
                    } else if (record.depth == 3) {
                        matrix.postRotate(180);
                    } else if (record.depth == 8) {
                        matrix.postRotate(270);
                    }
                    Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                            0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                    AppUtils.saveBitmap(context, bm);
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bm = AppUtils.loadBitmap(context);
                            ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                            if (bm != null) videoPlayer.setImageBitmap(bm);
                            videoPlayer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            isChanged = true;
        }
        this.isCameraOn = record.frameFlags.previewing;
        // While previewing, battValue and bandValue are cleared; otherwise afEvent is.
        if (this.isCameraOn) {
            battValue = false;
            bandValue = false;
        } else {
            afEvent = false;
        }

        // A photo-burst start posts an AE update when the pre-recording menu option reads on,
        // ignoring case. The option is read from the current camera's live-view handler; with no
        // camera or no handler nothing is posted. Ending the burst clears previousIndex.
        if (acquiredSurfaceId != record.isPhotoBurstActive()) {
            if (cameraInfo != null) {
                LiveViewControl handlerDeamon = ConnectionManager.getLiveViewHandler(this.context, cameraInfo);
                if (handlerDeamon != null) {
                    OptionItem option = handlerDeamon.getDeviceProperty("menu_item_id_6k4k_photo_prerec");
                    if (option != null && option.caption.equalsIgnoreCase("on") && record.isPhotoBurstActive()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startAeUpdate();
                            }
                        });
                    }
                }
            }
            if (!record.isPhotoBurstActive()) {
                previousIndex = false;
            }
        }
        // acquiredSurfaceId still holds the old value here, so this second test sees the same
        // transition as the one above. A start disables the eye sensor and hides the setting
        // panels. An end restores them, re-enables the eye sensor according to isShutterAvailable
        // and refreshes the recording or switch icons.
        if (acquiredSurfaceId != record.isPhotoBurstActive()) {
            if (record.isPhotoBurstActive()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tempAdjust) {
                            setRecordingState(false);
                        }
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        showSetting.set(Boolean.FALSE);
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        showSetting.set(Boolean.TRUE);
                        isFaceSettingVisible.set(Boolean.TRUE);
                    }
                });
            }
        }
        acquiredSurfaceId = record.isPhotoBurstActive();

        // Capture transitions. On start the setting panels are hidden. On end they come back only
        // when no set is selected and no popup is open, and then through the long conditions
        // below. An end during an open popup therefore leaves them hidden until the popup's own
        // close transition shows them.
        if (this.frameMode != record.frameFlags.capturing) {
            if (record.frameFlags.capturing) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRecordingState(false);
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        showSetting.set(Boolean.FALSE);
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else if (!record.isSetSelected() && !record.isPopupOpen()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        isFaceSettingVisible.set(!hasPendingState() && !gridLineColor && !isPeakingOn() && !isFocusAssistOn()
                                && !touchShutterOn && !isLensCovered() && !isOverlayAvailable() && !isP2()
                                && !isTouchAfOn() && !isAfTrackingOn());
                        showSetting.set(!hasPendingState() && !gridLineColor && !isPeakingOn() && !isFocusAssistOn()
                                && !isP2() && !isTimerCountdown());
                    }
                });
            }
            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                // The end of a capture on cameras without the thumbnail flag needs the camera
                // service. Without it the method returns here, so the rest of this record,
                // including the final UI post, is not applied, and frameMode keeps its old value.
                if (!record.frameFlags.capturing) {
                    CameraService service = ConnectionManager.getService(this.context, true);
                    if (service == null) {
                        return;
                    }
                    // The captured frame becomes the thumbnail unless a synthesis is pending, a
                    // movie thumbnail is already saved, isF1 holds or program shift is on.
                    if (!synthesisPending && !movieThumbnailSaved && !isF1() && !service.isEnableProgramShift()) {
                        Matrix matrix = new Matrix();
                        if (record.depth == 6) {
                            matrix.postRotate(90);
                        } else if (record.depth == 3) {
                            matrix.postRotate(180);
                        } else if (record.depth == 8) {
                            matrix.postRotate(270);
                        }
                        Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                                0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                        AppUtils.saveBitmap(context, bm);
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bm = AppUtils.loadBitmap(context);
                                ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                                if (bm != null) videoPlayer.setImageBitmap(bm);
                                videoPlayer.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // When a movie thumbnail was saved instead, the preview is only marked for a
                    // later update and not overwritten here.
                    if (!synthesisPending && movieThumbnailSaved && !isF1() && !isLensCovered() && !isOverlayAvailable()) {
                        previewUpdatePending = true;
                    }
                }
            }
            isChanged = true;
        }
        // Capturing forces the capture-in-progress flag off. The unconditional call further down
        // may set it again.
        this.frameMode = record.frameFlags.capturing;
        if (this.frameMode) {
            setCaptureInProgress(false);
        }

        // Cameras with the thumbnail flag save a frame on every record that reports a thumbnail
        // ready, not just on a transition, and post a preview refresh after showing it. A missing
        // service ends the method here as well.
        if (cameraInfo != null && cameraInfo.config != null
                && cameraInfo.config.isPreviewThumbnailFlagEnable() && record.isThumbnailReady()) {
            if (ConnectionManager.getService(this.context, true) == null) {
                return;
            }
            Matrix matrix = new Matrix();
            if (record.depth == 6) {
                matrix.postRotate(90);
            } else if (record.depth == 3) {
                matrix.postRotate(180);
            } else if (record.depth == 8) {
                matrix.postRotate(270);
            }
            Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                    0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
            AppUtils.saveBitmap(context, bm);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = AppUtils.loadBitmap(context);
                    ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                    if (bm != null) videoPlayer.setImageBitmap(bm);
                    updatePreviewImage();
                }
            });
        }

        if (hasPendingFocus != record.isFocusPending()) {
            hasPendingFocus = record.isFocusPending();
            isChanged = true;
        }

        // Unlocking the shutter clears hasPendingControl and posts an icon refresh; locking only
        // records the change.
        if (shutterLocked != record.isShutterLocked()) {
            if (!record.isShutterLocked()) {
                hasPendingControl = false;
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
            }
            shutterLocked = record.isShutterLocked();
            isChanged = true;
        }

        if (shutterLocked) {
            setCaptureInProgress(false);
        }

        if (captureBusy != record.isCaptureBusy()) {
            captureBusy = record.isCaptureBusy();
            isChanged = true;
        }

        // Runs for every record and sets the flag to captureBusy, whatever the earlier false calls
        // did. After the method: an open popup forces false on every record while it stays open,
        // and a selected set forces false only on the record where it becomes selected. Otherwise
        // the flag equals captureBusy.
        setCaptureInProgress(captureBusy);
        if (!captureBusy) {
            battValue = false;
        }

        // guideChanged marks composite, preview-mode, stacking and HRS-synthesis transitions.
        // Together with popupChanged, it triggers the lock and lens-cover refresh posted further
        // down.
        boolean guideChanged = false;
        if (compositeActive != record.isCompositeActive()) {
            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                // A composite end saves the frame as the thumbnail but posts no display, unlike
                // the preview and capture paths.
                if (!record.isCompositeActive()) {
                    Matrix matrix = new Matrix();
                    if (record.depth == 6) {
                        matrix.postRotate(90);
                    } else if (record.depth == 3) {
                        matrix.postRotate(180);
                    } else if (record.depth == 8) {
                        matrix.postRotate(270);
                    }
                    Bitmap bm = Bitmap.createBitmap(record.bitmapRecord.bitmap,
                            0, 0, record.bitmapRecord.bitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                    AppUtils.saveBitmap(context, bm);
                }
            }
            isChanged = true;
            guideChanged = true;
        }
        compositeActive = record.isCompositeActive();

        // Entering preview mode marks a synthesis as pending. The flag is cleared when HRS
        // synthesis ends, and while it is set it blocks the capture-end thumbnail.
        if (previewMode != record.isPreviewMode()) {
            if (record.isPreviewMode())
                synthesisPending = true;
            isChanged = true;
            guideChanged = true;
        }
        previewMode = record.isPreviewMode();

        if (stackingActive != record.isStackingActive()) {
            isChanged = true;
            guideChanged = true;
        }
        stackingActive = record.isStackingActive();

        // HRS synthesis start polls the camera state with the key hrs_synthesis when a current
        // camera exists. Progress shows the battery and CDG indicators with the percentage in
        // qualityLevel. Finish hides them and refreshes icons. An error hides the
        // battery-sensitive and CDG flags, leaves isBatteryWarningVisible as it was and turns the
        // lock indicator on. Synthesis end clears synthesisPending and shows the saved thumbnail
        // again.
        if (hrsSynthesisActive != record.isHrsSynthesisActive()) {
            if (record.isHrsSynthesisActive()) {
                if (cameraInfo != null) {
                    session.startStatePolling("hrs_synthesis", new CameraRemote.StateListener() {
                        @Override
                        public void onFinish() {
                            if (handler != null)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isBatterySensitive.set(Boolean.FALSE);
                                        isBatteryWarningVisible.set(Boolean.FALSE);
                                        isCdgMode.set(Boolean.FALSE);
                                        mfLockIndex.set(isCaptureRunning());
                                        updateStatusIcons();
                                        if (isSelfTimer()) {
                                            setRecordingState(true);
                                        } else {
                                            updateSwitchIcons();
                                        }
                                    }
                                });
                        }

                        @Override
                        public void onState(final int percentage) {
                            if (handler != null)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isBatterySensitive.set(Boolean.TRUE);
                                        isBatteryWarningVisible.set(Boolean.TRUE);
                                        isCdgMode.set(Boolean.TRUE);
                                        qualityLevel.set(percentage);
                                        updateStatusIcons();
                                    }
                                });
                        }

                        @Override
                        public void onError() {
                            if (handler != null)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isBatterySensitive.set(Boolean.FALSE);
                                        isCdgMode.set(Boolean.FALSE);
                                        mfLockIndex.set(Boolean.TRUE);
                                        updateStatusIcons();
                                    }
                                });
                        }
                    });
                }
            } else {
                synthesisPending = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bm = AppUtils.loadBitmap(context);
                        ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                        if (bm != null) videoPlayer.setImageBitmap(bm);
                        videoPlayer.setVisibility(View.VISIBLE);
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                    }
                });
            }
            isChanged = true;
            guideChanged = true;
        }
        hrsSynthesisActive = record.isHrsSynthesisActive();

        // A change in meta.delay posts a display-state update; posZoom keeps the value for the
        // next comparison.
        if (posZoom != record.meta.delay) {
            if (this.handler != null)
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDisplayState();
                    }
                });
        }
        posZoom = record.meta.delay;

        // A change of recording mode counts as a change. After any change, modes 2, 4 and 5
        // dismiss the interval-start dialog if it is showing. Example: a record in mode 4 whose
        // only change is preview ending still dismisses it.
        byte modeValue = record.meta.mode;
        if (recMode != modeValue) {
            isChanged = true;
        }
        if (isChanged && (modeValue == 2 || modeValue == 4 || modeValue == 5)) {
            Activity hostActivity = (Activity) context;
            CameraAppEvent event = CameraAppEvent.ON_INTERVAL_START_MESSSAGE;
            if (DialogManager.isDialogShowing(hostActivity, event)) {
                DialogManager.dismissDialogOnUiThread((Activity) context, event);
            }
        }
        recMode = record.meta.mode;

        // Each index's level is written to byteValue in turn, so only the last survives: a count
        // of 3 leaves indices[2].getLevel(). count must not exceed the length of the indices
        // array.
        if (record.frameState != null
                && record.frameState.indices != null) {
            for (int i = 0; i < record.frameState.count; i++) {
                byteValue = record.frameState.indices[i].getLevel();
            }
        }
        depthByte = record.depth;

        // popupChanged marks set-selection and popup transitions for the indicator refresh posted
        // below.
        boolean popupChanged = false;
        // Selecting a set stops the recording state, disables the eye sensor, hides the face
        // settings and forces capture off; deselecting restores them. Unlike an open popup, a
        // selected set leaves showSetting alone.
        if (this.setSelected != record.isSetSelected()) {
            if (record.isSetSelected()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRecordingState(false);
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        isFaceSettingVisible.set(Boolean.TRUE);
                    }
                });
            }
            setSelected = record.isSetSelected();
            if (this.setSelected) {
                setCaptureInProgress(false);
            }
            popupChanged = true;
            isChanged = true;
        }

        if (isPopupOpen != record.isPopupOpen()) {
            if (record.isPopupOpen()) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRecordingState(false);
                        eyeSensorEnabled.set(Boolean.FALSE);
                        updatePreviewImage();
                        showSetting.set(Boolean.FALSE);
                        isFaceSettingVisible.set(Boolean.FALSE);
                    }
                });
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelfTimer()) {
                            setRecordingState(true);
                        } else {
                            updateSwitchIcons();
                        }
                        eyeSensorEnabled.set(isShutterAvailable());
                        updatePreviewImage();
                        showSetting.set(Boolean.TRUE);
                        isFaceSettingVisible.set(Boolean.TRUE);
                    }
                });
            }
            isPopupOpen = record.isPopupOpen();
            popupChanged = true;
            isChanged = true;
        }
        // An open popup forces capture off on every record while it stays open, not just on its
        // transition.
        if (this.isPopupOpen) {
            setCaptureInProgress(false);
        }

        // Works out the mode message for the posted refresh; null means nothing to show. A
        // selected set gives the VALUE_FALSE string. Outside the magnify, pinpoint and
        // digital-scope modes, the empty string is chosen when the shown mode text differs from
        // MODE_1_SHORT, and null when it matches. In those three modes no message is set, and at
        // magnifyLevel 0 a magnification floor is applied.
        String setTemp = this.modeText.getValue();
        String saveTemp = this.context.getString(R.string.MODE_1_SHORT);
        boolean selected = this.setSelected;
        String warningText = "";
        String modeMessage;
        String subModeMessage;

        if (selected) {
            modeMessage = this.context.getString(R.string.VALUE_FALSE);
            subModeMessage = null;
        } else if (!isMagnifyMode()
                && !isPinpointMagnifyMode()
                && !isDigitalScopeMode()) {
            if (!saveTemp.equals(setTemp)) {
                modeMessage = "";
                subModeMessage = "";
            } else {
                modeMessage = null;
                subModeMessage = null;
            }
        } else {
            // At magnifyLevel 0, the camera's minimum magnification for the current layout and
            // mode becomes a floor for magnifyRatio. Pinpoint and digital-scope modes fall back to
            // the plain minimum when their own is missing, and other layouts leave shift null. The
            // config value is divided by 100 to one decimal: 150 becomes 1.5, and 125 becomes
            // 1.25, rounded half up to 1.3.
            if (magnifyLevel == 0 && cameraInfo != null) {
                BigDecimal shift = null;
                if (displayLayout.getValue() == DisplayLayout.Full) {
                    if (isMagnifyMode()) {
                        if (cameraInfo.config.getDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isPinpointMagnifyMode()) {
                        if (cameraInfo.config.getPinpointDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpointDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isDigitalScopeMode()) {
                        if (cameraInfo.config.getDigitalScopeDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDigitalScopeDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getDispMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDispMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                } else if (displayLayout.getValue() == DisplayLayout.Pinp) {
                    if (isMagnifyMode()) {
                        if (cameraInfo.config.getPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isPinpointMagnifyMode()) {
                        if (cameraInfo.config.getPinpointPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpointPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    } else if (isDigitalScopeMode()) {
                        if (cameraInfo.config.getDigitalScopePinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getDigitalScopePinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        } else if (cameraInfo.config.getPinpMagMin() != null) {
                            shift = (new BigDecimal(cameraInfo.config.getPinpMagMin().intValue()))
                                    .setScale(1, BigDecimal.ROUND_HALF_UP)
                                    .divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                }
                // magnifyRatio is raised here, never lowered, and the text is posted even when the
                // ratio did not move. Example: ratio 1.0 with floor 1.5 becomes 1.5 and shows
                // 1.5X.
                if (shift != null) {
                    if (this.magnifyRatio.get().compareTo(shift) < 0) {
                        this.magnifyRatio.set(shift);
                    }
                    if (this.handler != null)
                        this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                magnificationText.set(magnifyRatio.get().setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "X");
                            }
                        });
                }
            }
            modeMessage = null;
            subModeMessage = null;
        }

        // A message equal to the text already shown is dropped, so the posted refresh does not
        // show it again.
        if (modeMessage != null) {
            String shownText = modeText.getValue();
            if (shownText != null && shownText.equals(modeMessage)) {
                modeMessage = null;
            }
        }
        if (subModeMessage != null) {
            String shownText = subModeText.get();
            if (shownText != null) {
                shownText.equals(subModeMessage);
            }
        }

        // magnifyChanged compares the shown magnify flag with the level, where levels 1 and 2
        // count as magnified. A mismatch triggers the refresh below, which brings the flag in
        // line.
        Boolean magnifyShown = magnifyActive.get();
        int level = magnifyLevel;
        boolean magnifyChanged = !magnifyShown.equals(level == 1 || level == 2);
        int stateFlags = -1;
        // Settings-panel transitions. Appearing sets the MODE_26 warning in red and adjusts the
        // lock and eye-sensor indicators; disappearing refreshes the recording or switch icons.
        // The posted block runs on both edges. On disappearing, warningText is still the empty
        // string and stateFlags -1, so the message is set empty and the indicator color becomes
        // -1, which as an ARGB int is opaque white.
        if (settingShown != record.isSettingShown()) {
            if (record.isSettingShown()) {
                warningText = this.context.getString(R.string.MODE_26);
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mfLockIndex.set(!isLensCovered() && !isLowLightMode() && !isHdrMode() && !isFocusAssistOn()
                                    && (!frameMode || !isCaptureRunning()) && !isBatterySensitive.get());
                            eyeSensorEnabled.set(!(isLowLightMode() || isHdrMode() || isFocusAssistOn()));
                            setRecordingState(false);
                        }
                    });
                stateFlags = Color.RED;
            } else {
                if (this.handler != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
                }
            }
            final String finalWarningText = warningText;
            settingShown = record.isSettingShown();
            if (this.handler != null) {
                final int finalStatusColor = stateFlags;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalWarningText != null) {
                            setMessageText(finalWarningText);
                            modeIndicatorColor.set(finalStatusColor);
                        }
                    }
                });
            }
            isChanged = true;
        }

        // The indicator refresh is posted on a popup, mode-message, magnify or guide change. The
        // text color passed is red only on the record where the settings panel appeared, and -1
        // otherwise. lockVisible drives both mfLockIndex and the preThumb thumbnail, so the
        // thumbnail hides whenever the lock indicator does.
        if (popupChanged || modeMessage != null || magnifyChanged || guideChanged) {
            if (this.handler != null) {
                final String finalModeMessage = modeMessage;
                final int finalTextColor = stateFlags;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalModeMessage != null) {
                            showModeMessage(finalModeMessage);
                            modeTextColor.set(finalTextColor);
                        }
                        magnifyActive.set(magnifyLevel == 1 || magnifyLevel == 2);
                        lensCoverShown.set(isLensCovered());
                        lensCoverBlocked.set(isLensCovered());
                        boolean lockVisible = !isLensCovered() && !isLowLightMode() && !isHdrMode() && !isFocusAssistOn()
                                && (!frameMode || !isCaptureRunning()) && !isBatterySensitive.get();
                        mfLockIndex.set(lockVisible);
                        ImageView videoPlayer = (ImageView) ((Activity) context).findViewById(R.id.preThumb);
                        if (videoPlayer != null) {
                            videoPlayer.setVisibility(lockVisible ? View.VISIBLE : View.INVISIBLE);
                        }
                        eyeSensorEnabled.set(!isLowLightMode() && !isHdrMode() && !isFocusAssistOn());
                    }
                });
            }
        }

        // Movie recording transitions. Starting marks hasPendingControl and refreshes icons. On
        // cameras without the thumbnail flag, a stop with no processing saves the last frame as
        // the movie thumbnail and sets movieThumbnailSaved, unless isF1 holds or slow-motion,
        // time-code, variable-frame or proxy mode is on. Any other transition clears that flag.
        if (movieRecording != record.isMovieRecording()) {
            if (record.isMovieRecording()) {
                hasPendingControl = true;
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
            }
            if (cameraInfo != null && cameraInfo.config != null
                    && !cameraInfo.config.isPreviewThumbnailFlagEnable()) {
                if (!record.isMovieRecording() && !record.isMovieProcessing() && !isF1() && !isSlowMotionMode()
                        && !isTimeCodeMode() && !isVariableFrameMode() && !isProxyMode()) {
                    movieThumbnailSaved = true;
                    Matrix matrix = new Matrix();
                    if (record.depth == 6) {
                        matrix.postRotate(90);
                    } else if (record.depth == 3) {
                        matrix.postRotate(180);
                    } else if (record.depth == 8) {
                        matrix.postRotate(270);
                    }
                    SpriteDecoder.BitmapRecord frame = record.bitmapRecord;
                    // Without a frame bitmap the method logs and returns here, skipping the rest
                    // of this record's updates and the final post.
                    if (frame == null) {
                        Logger2.d("LiveViewLumixViewModel", "\u52d5\u753b\u30d5\u30ec\u30fc\u30e0\u304c\u306a\u3044");
                        return;
                    }
                    Bitmap frameBitmap = frame.bitmap;
                    if (frameBitmap == null) {
                        Logger2.d("LiveViewLumixViewModel", "\u52d5\u753b\u30d5\u30ec\u30fc\u30e0\u304c\u306a\u3044");
                        return;
                    }
                    Bitmap bm = Bitmap.createBitmap(frameBitmap,
                            0, 0, frameBitmap.getWidth(), record.bitmapRecord.bitmap.getHeight(), matrix, true);
                    AppUtils.saveBitmap(context, bm);
                } else {
                    movieThumbnailSaved = false;
                }
            }
            movieRecording = record.isMovieRecording();
            isChanged = true;
        }

        if (liveStreaming != record.isLiveStreaming()) {
            liveStreaming = record.isLiveStreaming();
            isChanged = true;
        }
        if (timeLapseActive.getValue() != record.isTimeLapseActive()) {
            timeLapseActive.setValue(record.isTimeLapseActive());
            isChanged = true;
        }
        if (stopMotionActive.getValue() != record.isStopMotionActive()) {
            stopMotionActive.setValue(record.isStopMotionActive());
            isChanged = true;
        }
        if (this.bracketActive != record.isBracketActive()) {
            if (record.isBracketActive()) {
                if (this.handler != null)
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isSelfTimer()) {
                                setRecordingState(true);
                            } else {
                                updateSwitchIcons();
                            }
                        }
                    });
            }
            this.bracketActive = record.isBracketActive();
            isChanged = true;
        }
        if (intervalActive.getValue() != record.isIntervalActive()) {
            intervalActive.setValue(record.isIntervalActive());
            isChanged = true;
        }
        if (focusStackActive != record.isFocusStackActive()) {
            focusStackActive = record.isFocusStackActive();
            isChanged = true;
        }
        boolean displayChanged;
        if (this.monitorInfoHidden != record.isMonitorInfoHidden()) {
            this.monitorInfoHidden = record.isMonitorInfoHidden();
            isChanged = true;
            displayChanged = true;
        } else {
            displayChanged = false;
        }
        // The end of movie processing also clears movieProcessingShown, so the next processing
        // phase starts unshown.
        if (movieProcessing != record.isMovieProcessing()) {
            movieProcessing = record.isMovieProcessing();
            if (!movieProcessing) {
                movieProcessingShown = false;
            }
            isChanged = true;
        }
        // An absent afAssist value keeps the previous AF/MF assist state.
        Boolean afAssist = record.attributes.afAssist;
        if (afAssist != null && isAfMfAssistOn != afAssist.booleanValue()) {
            isAfMfAssistOn = record.attributes.afAssist;
            isChanged = true;
        }
        frameStatus = record.attributes.status;
        boolean iconRefresh;
        // forceRefresh is consumed once: it becomes one UI rebuild and then clears itself.
        // iconRefresh ends false on both paths.
        if (forceRefresh) {
            iconRefresh = false;
            forceRefresh = false;
            isChanged = true;
        } else {
            iconRefresh = false;
        }
        // With a live overlay, extended-drive cameras check the layer byte and others the loop
        // flag against the current alpha. Without a live overlay, iconRefresh decides, and it is
        // false here.
        LiveViewOverlay liveViewOverlay = overlay;
        boolean needsIconUpdate = liveViewOverlay != null && !liveViewOverlay.isReleased()
                ? cameraInfo != null && cameraInfo.config.isExtendedDriveInfo()
                        ? needsLayerIconUpdate(layerValue, Byte.valueOf(currentAlpha))
                        : needsLoopIconUpdate(loopValue, Byte.valueOf(currentAlpha))
                : iconRefresh;

        // One posted block applies the gathered changes. It rebuilds the shooting UI, layout and
        // live view when anything changed, sets the drive icon when needed, and toggles the info
        // panels when the monitor-info visibility changed.
        if (isChanged || needsIconUpdate) {
            if (this.handler != null) {
                final boolean finalChanged = isChanged;
                final boolean finalDisplayChanged = displayChanged;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalChanged) {
                            updateShootingUi();
                            updateLayout(false);
                            initLiveView();
                        }
                        if (needsIconUpdate) {
                            if (cameraInfo != null && cameraInfo.config.isExtendedDriveInfo()) {
                                applyLayerIcon(layerValue, current);
                            } else {
                                applyLoopIcon(loopValue, current);
                            }
                        }
                        // When monitor info is hidden, the info panels, bar and controls are
                        // hidden unless the overlay is locked, in which case a view update runs
                        // instead. When it is shown again, they return only while the dispType
                        // preference, true by default, is on. In both cases the menu selection is
                        // reset to no focused item and collapsed.
                        if (finalDisplayChanged) {
                            if (isInfoHidden()) {
                                infoHidden.set(Boolean.TRUE);
                                if (isOverlayLocked()) {
                                    updateViewState(true);
                                } else {
                                    if (AppUtils.useNewPanelLayout()) {
                                        showInfoPanelNew(false);
                                    } else {
                                        showInfoPanelLegacy(false);
                                    }
                                    infoPanelVisible.set(Boolean.FALSE);
                                    setInfoBarVisible(false);
                                    controlsVisible.setValue(Boolean.FALSE);
                                }
                            } else {
                                infoHidden.set(Boolean.FALSE);
                                if (isOverlayLocked()) {
                                    updateViewState(true);
                                } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispType", true)) {
                                    if (AppUtils.useNewPanelLayout()) {
                                        showInfoPanelNew(true);
                                    } else {
                                        showInfoPanelLegacy(true);
                                    }
                                    infoPanelVisible.set(Boolean.TRUE);
                                    setInfoBarVisible(true);
                                    controlsVisible.setValue(Boolean.TRUE);
                                    applyInfoDisplay(true);
                                }
                            }
                            selectedIndex = 0;
                            focusedIndex.set(-1);
                            menuExpanded.set(Boolean.FALSE);
                            subMenuVisible.set(Boolean.FALSE);
                        }
                    }
                });
            }
        }
    }
    private boolean assistEnabled;

    /**
     * Sets visibility by id and skips ids that have no view in the current layout.
     */
    private void setViewVisibility(int i, int i2) {
        View findViewById = ((Activity) this.context).findViewById(i);
        if (findViewById != null) {
            findViewById.setVisibility(i2);
        }
    }

    /**
     * Stacks the exposure icon below the face-detection icon and the grid icon below the exposure
     * icon, both against the parent's left edge. The numeric rules are RelativeLayout constants:
     * 10 is ALIGN_PARENT_TOP, 9 ALIGN_PARENT_LEFT and 3 BELOW. Nothing moves unless all three
     * views exist.
     */
    private void arrangeAssistIcons() {
        ImageView imageView = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_face_detection);
        ImageView imageView2 = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_exposure_icon);
        ImageView imageView3 = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_grid_line_icon);
        if (imageView != null && imageView2 != null && imageView3 != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
            layoutParams.removeRule(10);
            layoutParams.addRule(9);
            layoutParams.addRule(3, imageView.getId());
            imageView2.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();
            layoutParams2.removeRule(10);
            layoutParams2.addRule(9);
            layoutParams2.addRule(3, imageView2.getId());
            imageView3.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Moves the fixed-position frame relative to the recording-time view. z false also drops the
     * top alignment, and the left alignment is dropped in both cases. Values 1 and 2 place the
     * frame below the recording time; other values add no rule. Both views must exist.
     */
    private void adjustAssistLayout(int i, boolean z) {
        View view = ((Activity) this.context).findViewById(R.id.liveView_info_recording_time);
        View view2 = ((Activity) this.context).findViewById(R.id.liveView_fix_position_frame);
        if (view != null && view2 != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view2.getLayoutParams();
            if (!z) {
                layoutParams.removeRule(10);
            }
            layoutParams.removeRule(9);
            if (i == 1 || i == 2) {
                layoutParams.addRule(3, view.getId());
            }
            view2.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows or hides the focus-related views, where 0 is View.VISIBLE and 4 View.INVISIBLE.
     * Compact layouts have one AF frame view, other layouts the MF assist message and the eye
     * view. Missing views are skipped.
     */
    private void setFocusViewsVisible(boolean z) {
        int i = z ? 0 : 4;
        if (AppUtils.isCompactLayout()) {
            View findViewById = ((Activity) this.context).findViewById(R.id.liveview_afframe_portrait);
            if (findViewById != null) {
                findViewById.setVisibility(i);
            }
        } else {
            View findViewById2 = ((Activity) this.context).findViewById(R.id.liveview_mf_assist_msg);
            if (findViewById2 != null) {
                findViewById2.setVisibility(i);
            }
            View findViewById3 = ((Activity) this.context).findViewById(R.id.liveView_eye_view);
            if (findViewById3 != null) {
                findViewById3.setVisibility(i);
            }
        }
    }

    /**
     * Performs a single capture from the shutter button. It proceeds only with touch AF off, the
     * overlay shown, no pending state and the shutter unlocked, and logs and gives up when the
     * exposure level is 0 or 2. An auto-locked screen is only woken with lcd_on. Otherwise the
     * camera service is disabled, the preview bitmap kept, the capture flag set, and a worker
     * thread leaves any assist mode, sends capture and posts the result to the handler.
     */
    @Override
    public void resetView() {
        // A running timer is cancelled first, so its tasks do not run again during the capture.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
        setSelfTimerActive(false);
        if (!getTouchAfEnabled() && !isOverlayHidden() && !hasPendingState() && !isShutterLocked()) {
            if (getExposureLevel() != 0 && getExposureLevel() != 2) {
                // Without a session no command can be sent, so the method stops before the capture
                // state is touched.
                if (this.session == null) {
                    return;
                }
                // On an auto-locked screen the press only sends lcd_on on a worker thread, and
                // nothing is captured.
                if (isAutoLocked()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LiveViewAssistModel.this.session.camCmd(null, "lcd_on", null);
                        }
                    }).start();
                    return;
                }
                CameraService service = ConnectionManager.getService(this.context, true);
                if (service != null) {
                    service.setEnabled(false);
                }
                ImageView imageView = (ImageView) ((Activity) this.context).findViewById(R.id.liveView_layout);
                // A preview bitmap is kept only when neither the assist display nor a capture is
                // active. The instanceof check keeps any other drawable, or none, from reaching the
                // BitmapDrawable cast.
                if (imageView != null && !this.assistDispAllowed && !this.captureInProgress) {
                    if (AppUtils.getPreviewSource(this.context) == null) {
                        this.previewBitmap = null;
                    } else if (this.afAssistOn.getValue().booleanValue() && imageView.getDrawable() instanceof BitmapDrawable) {
                        this.previewBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    }
                }
                // These flags are set on the caller's thread before the worker starts, so the UI
                // shows a capture in progress at once.
                setCaptureInProgress(true);
                setLockState(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker holds lock for the whole sequence, so assist-mode changes
                        // made under the same lock on other threads cannot interleave with the
                        // capture.
                        synchronized (LiveViewAssistModel.this.lock) {
                            // Before capturing, the current assist is left. Touch AE is turned
                            // off. With no assist display and no capture in progress, a pending
                            // view restart runs. An assist without the AF-point scope leaves MF
                            // assist. A scope that is zooming, moving or holding, or follows an AF
                            // release, leaves digital scope.
                            if (LiveViewAssistModel.this.callbackListener.getFocusMode() == AssistMode.TouchAE) {
                                LiveViewAssistModel.this.setTouchAe(false);
                            } else if (!LiveViewAssistModel.this.assistDispAllowed && !LiveViewAssistModel.this.captureInProgress) {
                                if (LiveViewAssistModel.this.viewRestartPending) {
                                    LiveViewAssistModel.this.restartViewState();
                                }
                            } else if (!LiveViewAssistModel.this.isAfPointScopeShown()) {
                                LiveViewAssistModel.this.onFocusExit(false, true, FocusMode.MfAssist);
                            } else if (LiveViewAssistModel.this.isScopeZoomActive() || LiveViewAssistModel.this.isScopeMoveActive() || LiveViewAssistModel.this.isScopeHoldActive() || LiveViewAssistModel.this.afReleased) {
                                LiveViewAssistModel.this.onFocusExit(false, true, FocusMode.DigitalScope);
                            }
                            Logger2.info("LiveViewLumixViewModel_B", "OnShutter[Capture]\u2605");
                            Logger2.info("LiveViewLumixViewModel_B", "_isAeOffNotDone:" + LiveViewAssistModel.this.aeOffNotDone);
                            // A touch-AE release left undone earlier is done now, and the flag is
                            // cleared whether or not it was set.
                            if (LiveViewAssistModel.this.aeOffNotDone) {
                                LiveViewAssistModel.this.setTouchAe(false);
                            }
                            LiveViewAssistModel.this.aeOffNotDone = false;
                            CameraResponse sendCommand;
                            // SyncLock is taken inside lock here; code that holds both should take
                            // them in the same order.
                            synchronized (SyncLock.getLock()) {
                                sendCommand = LiveViewAssistModel.this.session.camCmd(null, "capture", null);
                            }
                            LiveViewAssistModel.this.afReleased = false;
                            LiveViewAssistModel.this.setFaceDetect(true);
                            LiveViewAssistModel.this.disableAssistMode();
                            // With no handler or context left, the result is dropped and no UI is
                            // updated.
                            if (LiveViewAssistModel.this.handler == null || LiveViewAssistModel.this.context == null) {
                                return;
                            }
                            LiveViewAssistModel.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed capture reports the storage status through
                                    // pictureListener and clears the capture flag. After success
                                    // the flag stays set until applyLiveViewState sets it from the
                                    // record's captureBusy.
                                    if (!sendCommand.isOk()) {
                                        Logger2.warning("LiveViewLumixViewModel_B", "OnShutter[fail]");
                                        if (LiveViewAssistModel.this.pictureListener != null) {
                                            LiveViewAssistModel.this.pictureListener.onErrorCode(LiveViewAssistModel.this.getStorageStatus());
                                        }
                                        LiveViewAssistModel.this.setCaptureInProgress(false);
                                    }
                                    LiveViewAssistModel.this.setLockState(false);
                                    // Camera state is re-applied only when the live-view handler
                                    // is ready and both the focus-peaking and exposure-lock
                                    // indicators are hidden.
                                    if (LiveViewAssistModel.this.liveViewHandler != null && !LiveViewAssistModel.this.focusPeakingVisible.getValue().booleanValue() && !LiveViewAssistModel.this.exposureLockVisible.getValue().booleanValue() && LiveViewAssistModel.this.liveViewHandler.isReady()) {
                                        LiveViewAssistModel.this.applyCameraState();
                                    }
                                }
                            });
                        }
                    }
                }).start();
                return;
            }
            Logger2.error("LiveViewLumixViewModel", "フォーカスボタン押下中はキャンセル");
        }
    }

    /**
     * At exposure step 1 with the page not visible, auto review is unlocked and the LCD is turned
     * on under lock.
     */
    @Override
    public void refreshLayout() {
        if (this.exposureStep == 1 && !isPageVisible()) {
            unlockAutoReview();
            synchronized (this.lock) {
                setLcdOn(true);
            }
        }
    }

    /**
     * Touch control for the digital scope. The returned listener reports DigitalScope and reacts
     * only to scale changes.
     */
    @Override
    protected CameraCommandListener createTouchControl() {
        return new DigitalScopeGestureListener();
    }

    /**
     * Opens the digital-scope assist display on a worker thread under lock. The request names the
     * current automatic layout and the parameter mode/x/y with both coordinates 0. On failure
     * assistDispAllowed is cleared, and a high-temperature error raises the disconnect dialog
     * event. On success the handler thread records the layout, magnification and scale state and
     * refreshes the views.
     */
    @Override
    public void initTouchControl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LiveViewAssistModel.this.lock) {
                    if (LiveViewAssistModel.this.callbackListener.getFocusMode() == AssistMode.TouchAE) {
                        LiveViewAssistModel.this.setTouchAe(false);
                    }
                    String assistParam = FocusMode.DigitalScope + "/" + String.valueOf(0) + "/" + String.valueOf(0);
                    final CameraResponse sendRequest = LiveViewAssistModel.this.session.assistDisplay(DisplayLayout.CurrentAuto.toString(), assistParam);
                    if (!sendRequest.isOk()) {
                        Logger2.error("LiveViewLumixViewModel", "executeDigitalScopeDisp assistDisp error.");
                        LiveViewAssistModel.this.assistDispAllowed = false;
                        if (sendRequest.getResult().equalsIgnoreCase("err_temperature") && LiveViewAssistModel.this.pictureListener != null) {
                            LiveViewAssistModel.this.pictureListener.onDialogEvent(CameraAppEvent.ON_DISCONNECT_BY_HIGH_TEMP_CAMERA_NO_FINISH);
                        }
                    } else if (LiveViewAssistModel.this.handler != null) {
                        LiveViewAssistModel.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveViewAssistModel.this.assistDispAllowed = true;
                                // The response's mode string picks the layout: Full, ignoring
                                // case, gives Full, and anything else Pinp.
                                String modeString = sendRequest.getModeString(ZoomSettings.mode.ordinal());
                                LiveViewAssistModel.this.setScaleState(AssistMode.DigitalScope, null);
                                if (modeString.equalsIgnoreCase(DisplayLayout.Full.toString())) {
                                    LiveViewAssistModel.this.displayMode = DisplayLayout.Full;
                                } else {
                                    LiveViewAssistModel.this.displayMode = DisplayLayout.Pinp;
                                }
                                // The magnification string is divided by 100 and rounded half up
                                // to one decimal: 200 becomes 2.0, 125 becomes 1.3. A non-numeric
                                // string makes the BigDecimal constructor throw
                                // NumberFormatException.
                                LiveViewAssistModel.this.aspectValue = new BigDecimal(sendRequest.getMagString(ZoomSettings.mag.ordinal())).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                                LiveViewAssistModel.this.focusDistance.setValue(LiveViewAssistModel.this.aspectValue);
                                LiveViewAssistModel.this.applyMagnification(sendRequest);
                                LiveViewAssistModel.this.updateViewState(true);
                                LiveViewAssistModel.this.refreshStatusIndicators(LiveViewAssistModel.this.isCameraAutoMode(), LiveViewAssistModel.this.getFocusLimit());
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * The crop-mode change runs HrsCommandRunnable on a new thread, so the caller's thread is not
     * held up by it.
     */
    @Override
    public void applyCropMode(String str) {
        new Thread(new HrsCommandRunnable(this, str)).start();
    }

    /**
     * Same pattern for the recording mode, with LiveCompRunnable on a new thread.
     */
    @Override
    protected void applyRecordingMode(String str) {
        new Thread(new LiveCompRunnable(this, str)).start();
    }

    /**
     * Decides capture support for the given camera, with the current camera's config choosing the
     * rule. On a two-slot current camera: photo capture when not covered, or movie support without
     * movie capability. && binds tighter than ||, so the cover blocks only the first part.
     * Otherwise: not covered and photo supported. Example: covered, not movie-capable and
     * movie-supported on a two-slot camera gives true.
     */
    @Override
    protected boolean isCaptureSupported(CameraInfo cameraInfo) {
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        if (info != null) {
            CameraConfig config = info.config;
            if (config != null && config.isDoubleSlotEnable()) {
                return !cameraInfo.isCovered() && cameraInfo.isPhotoCapable() || !cameraInfo.isMovieCapable() && cameraInfo.isMovieSupported();
            }
        }
        return !cameraInfo.isCovered() && cameraInfo.isPhotoSupported();
    }

    /**
     * Whether an assist display may open. Recording a movie blocks it unless the current camera's
     * config allows movie assist display, and a non-zero afState always blocks it. After that,
     * Normal mode needs AF/MF assist on or focus limit 3, DigitalScope mode needs AF/MF assist on,
     * and a visible default grid allows it in any mode.
     */
    protected boolean isAssistDisplayable() {
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        CameraConfig config;
        boolean movieAssistDispEnable;
        if (info != null && (config = info.config) != null && config.isMovieAssistDispEnable()) {
            movieAssistDispEnable = info.config.isMovieAssistDispEnable();
        } else {
            movieAssistDispEnable = false;
        }
        if (!movieAssistDispEnable && isMovieRecording() || this.afState != 0) {
            return false;
        }
        if (this.callbackListener.getFocusMode() == AssistMode.Normal && (this.isAfMfAssistOn || getFocusLimit() == 3)) {
            return true;
        }
        if (this.callbackListener.getFocusMode() == AssistMode.DigitalScope && this.isAfMfAssistOn) {
            return true;
        }
        if (this.defaultGridVisible) {
            return true;
        }
        return false;
    }

    /**
     * Recomputes the zoom-limit state of two controls. Upper and lower magnification limits come
     * from the current camera's config for the layout (Full or Pinp) and the state (remote
     * connection, paused recording, AF-point scope), with fallbacks to more general limits,
     * divided by 100 to one decimal. Positive currentMagMax and zoomRatio values replace the
     * computed limits. At or above the upper limit peakingEnabled goes off, at or below the lower
     * limit gridEnabled, and the scale timer is cancelled; otherwise each follows the operating
     * locks and orientation.
     */
    @Override
    protected void initLiveView() {
        // Outside the AF-point scope, video recording is marked possible; inside it the flag is
        // left as it was.
        if (!isAfPointScopeShown()) {
            this.videoRecordable.setValue(Boolean.TRUE);
        }
        CameraInfo info = AppContainer.getCameraState().getCurrentCamera();
        boolean zoomIndicatorOn = this.zoomIndicatorOn;
        if (zoomIndicatorOn) {
            this.zoomIndicatorVisible.setValue(zoomIndicatorOn);
        } else {
            this.zoomIndicatorVisible.setValue(Boolean.FALSE);
        }
        // bigDecimal holds the upper magnification limit, bigDecimal2 the lower one
        BigDecimal bigDecimal;
        BigDecimal bigDecimal2;
        if (info != null) {
            DisplayLayout displayMode = this.displayMode;
            if (displayMode == DisplayLayout.Full) {
                if (isRemoteConnected()) {
                    if (info.config.getDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal2 = null;
                    }
                    if (info.config.getDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal = null;
                    }
                } else if (isRecordingPaused()) {
                    if (info.config.getPinpointDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getPinpointDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal2 = null;
                    }
                    if (info.config.getPinpointDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getPinpointDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal = null;
                    }
                } else if (!isAfPointScopeShown()) {
                    // A Full layout with no remote connection, no paused recording and no AF-point
                    // scope has no limits from the config.
                    bigDecimal = null;
                    bigDecimal2 = null;
                } else {
                    if (info.config.getDigitalScopeDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getDigitalScopeDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getPinpointDispMagMin() != null) {
                        bigDecimal2 = new BigDecimal(info.config.getPinpointDispMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal2 = null;
                    }
                    if (info.config.getDigitalScopeDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getDigitalScopeDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else if (info.config.getPinpointDispMagMax() != null) {
                        bigDecimal = new BigDecimal(info.config.getPinpointDispMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                    } else {
                        bigDecimal = null;
                    }
                }
            } else if (displayMode != DisplayLayout.Pinp) {
                // Layouts other than Full and Pinp have no limits from the config.
                bigDecimal = null;
                bigDecimal2 = null;
            } else if (isRemoteConnected()) {
                if (info.config.getPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal2 = null;
                }
                if (info.config.getPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal = null;
                }
            } else if (isRecordingPaused()) {
                if (info.config.getPinpointPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpointPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal2 = null;
                }
                if (info.config.getPinpointPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpointPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal = null;
                }
            } else if (!isAfPointScopeShown()) {
                bigDecimal = null;
                bigDecimal2 = null;
            } else {
                if (info.config.getDigitalScopePinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getDigitalScopePinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpointPinpMagMin() != null) {
                    bigDecimal2 = new BigDecimal(info.config.getPinpointPinpMagMin().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal2 = null;
                }
                if (info.config.getDigitalScopePinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getDigitalScopePinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else if (info.config.getPinpointPinpMagMax() != null) {
                    bigDecimal = new BigDecimal(info.config.getPinpointPinpMagMax().intValue()).setScale(1, RoundingMode.HALF_UP).divide(new BigDecimal(100), 1, RoundingMode.HALF_UP);
                } else {
                    bigDecimal = null;
                }
            }
        } else {
            // Without a current camera, only positive currentMagMax and zoomRatio values can
            // supply limits.
            bigDecimal = null;
            bigDecimal2 = null;
        }
        // currentMagMax and zoomRatio override the config when above zero. Example: currentMagMax
        // 5.0 replaces a config maximum of 10.0, while a zoomRatio of 0 keeps the config minimum.
        BigDecimal value = this.currentMagMax.getValue();
        BigDecimal value2 = this.zoomRatio.getValue();
        BigDecimal zero = BigDecimal.ZERO;
        if (value.compareTo(zero) > 0) {
            bigDecimal = value;
        }
        if (value2.compareTo(zero) > 0) {
            bigDecimal2 = value2;
        }
        // focusDistance is rounded half up to one decimal before the comparison: with a limit of
        // 10.0, a distance of 9.96 rounds to 10.0 and counts as at the limit.
        if (bigDecimal != null && this.focusDistance.getValue().setScale(1, RoundingMode.HALF_UP).compareTo(bigDecimal) >= 0) {
            Timer scaleTimer = this.scaleTimer;
            if (scaleTimer != null) {
                scaleTimer.cancel();
                this.scaleTimer = null;
            }
            this.peakingEnabled.setValue(Boolean.FALSE);
        } else {
            Context context = this.context;
            // Without a context, resources or configuration the method returns here, so the
            // lower-limit check for gridEnabled is skipped as well.
            if (context == null || context.getResources() == null) {
                return;
            }
            Configuration configuration = this.context.getResources().getConfiguration();
            if (configuration == null) {
                return;
            }
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape, an AF-point
            // scope shown with dual stream and the right side enabled turns the control off.
            // Otherwise landscape leaves out the isAnyViewActive test that portrait applies.
            if (configuration.orientation == 2) {
                if (isAfPointScopeShown() && this.dualStreamOn.getValue().booleanValue() && this.rightEnabled.getValue().booleanValue()) {
                    this.peakingEnabled.setValue(Boolean.FALSE);
                } else {
                    this.peakingEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive());
                }
            } else {
                this.peakingEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive() && !isAnyViewActive());
            }
        }
        if (bigDecimal2 != null && this.focusDistance.getValue().setScale(1, RoundingMode.HALF_UP).compareTo(bigDecimal2) <= 0) {
            Timer scaleTimer = this.scaleTimer;
            if (scaleTimer != null) {
                scaleTimer.cancel();
                this.scaleTimer = null;
            }
            this.gridEnabled.setValue(Boolean.FALSE);
        } else {
            Context context = this.context;
            if (context != null && context.getResources() != null) {
                Configuration configuration2 = this.context.getResources().getConfiguration();
                if (configuration2 == null) {
                    return;
                }
                // For gridEnabled the isAnyViewActive test applies in both orientations, unlike
                // the upper-limit control.
                if (configuration2.orientation == 2) {
                    if (isAfPointScopeShown() && this.dualStreamOn.getValue().booleanValue() && this.rightEnabled.getValue().booleanValue()) {
                        this.gridEnabled.setValue(Boolean.FALSE);
                    } else {
                        this.gridEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive() && !isAnyViewActive());
                    }
                } else {
                    this.gridEnabled.setValue(!isOperationLocked() && !isSelfTimerOn() && !this.zoomBusy && !isLensCovered() && !isOverlayAvailable() && !isExposureLocked() && !isModeFive() && !isAnyViewActive());
                }
            }
        }
    }

    @Override
    protected void onCameraStateChanged(boolean z) {
    }

    @Override
    protected CameraCommandListener createSettings() {
        return new TouchGestureListener(this);
    }

    /**
     * MF-assist touch handling, where pinch and drag gestures become handlePinch and handleDrag
     * calls.
     */
    @Override
    protected CameraCommandListener createTouchOperations() {
        return new MfAssistGestureListener();
    }

    /**
     * Swaps the control bar content: open puts the dial layout in place, otherwise the
     * record-cancel layout. In landscape the layout goes into the bar itself. In portrait it goes
     * into the gridtouch container, though the bar must still exist for anything to happen.
     * removeAllViews runs before each inflate, so repeated calls do not stack copies.
     */
    public void showFocusLayout(boolean open) {

        if (open) {
            LinearLayout bar = (LinearLayout) ((Activity) context).findViewById(R.id.ll_dial_inside);
            if (bar != null) {
                if (!AppUtils.isLandscape()) {
                    LinearLayout bar_btn = (LinearLayout) ((Activity) context).findViewById(R.id.gridtouch);
                    if (bar_btn != null) {
                        bar_btn.removeAllViews();
                        ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_dial_etc, bar_btn);
                    }
                } else {
                    bar.removeAllViews();
                    ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_dial_etc, bar);
                }
            }

        } else {
            LinearLayout bar = (LinearLayout) ((Activity) context).findViewById(R.id.ll_rec);
            if (bar != null) {
                if (!AppUtils.isLandscape()) {
                    LinearLayout bar_btn = (LinearLayout) ((Activity) context).findViewById(R.id.gridtouch);
                    if (bar_btn != null) {
                        bar_btn.removeAllViews();
                        ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_rec_cancel, bar_btn);
                    }
                } else {
                    bar.removeAllViews();
                    ((Activity) context).getLayoutInflater().inflate(R.layout.include_lv_rec_cancel, bar);
                }
            }
        }
    }

    /**
     * Pinpoint-scale touch handling, built around this model.
     */
    @Override
    protected CameraCommandListener createTouchOperationsX() {
        return new PinpointScaleMode(this);
    }

    /**
     * Touch-AE handling, built around this model.
     */
    @Override
    protected CameraCommandListener createTouchOperationsY() {
        return new TouchAeListener(this);
    }

    /**
     * Entry point for each decoded frame, and paused frames are dropped. A rec status with state 4
     * in rec mode notifies the callback. Frames with capture info may save one pending thumbnail
     * and then go through applyLiveViewState. The bitmap and lens text are handled for frames with
     * a bitmap, and the focus area for frames that carry one. Runs on the frame delivery thread
     * and posts view work to the handler.
     */
    @Override
    public void onFrameReceived(SpriteDecoder.FrameRecord frame) {
        if (isPaused) {
            return;
        }
        if (frame.recStatus != null) {
            // The service must exist when a rec status arrives, because getService is dereferenced
            // directly. Its camera info must report mode rec, ignoring case.
            CameraInfo info = ConnectionManager.getService(context, true).getCameraInfo();
            if (info != null && info.getMode().equalsIgnoreCase("rec") && frame.recStatus.state == 4) {
                LiveViewCallback listener = callback;
                if (listener != null) {
                    listener.onRecStateChanged();
                }
            }
        }
        if (frame.captureInfo != null) {
            CameraService service = ConnectionManager.getService(context, true);
            // Without a service the method returns before the bitmap, lens and focus-area steps,
            // not just before the save.
            if (service == null) {
                return;
            }
            // saveNextFrame asks for one saved frame and is cleared after the attempt, whether or
            // not a bitmap came back. While the service is closed, the request waits for a later
            // frame.
            if (saveNextFrame && !service.isClosed()) {
                Matrix matrix = new Matrix();
                // orientation uses the EXIF orientation codes
                byte orientation = frame.orientation;
                if (orientation == 6) {
                    matrix.postRotate(90.0F);
                } else if (orientation == 3) {
                    matrix.postRotate(180.0F);
                } else if (orientation == 8) {
                    matrix.postRotate(270.0F);
                }
                Bitmap source = frame.bitmapRecord.bitmap;
                Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), frame.bitmapRecord.bitmap.getHeight(), matrix, true);
                if (bitmap != null) {
                    AppUtils.saveBitmap(context, bitmap);
                    handler.post(new PreviewImageRunnable(this));
                }
                saveNextFrame = false;
            }
            applyLiveViewState(frame);
        }
        // With lens info turned off the frame's lens data is dropped, so currentLensInfo becomes
        // null and the posted zoom-text update does nothing.
        boolean showLens = lensInfoEnabled.get();
        int[] areaValues = null;
        if (!showLens) {
            frame.lensInfo = null;
        }
        if (frame.bitmapRecord.bitmap != null) {
            // The frame is stamped with the current view mode before it is published to
            // frameRecord and the observer.
            frame.viewMode = currentViewMode;
            clearStatusTextIfIdle(frame);
            frameRecord.setValue(frame);
            LiveViewBaseViewModel.FrameObserver observer = frameObserver;
            if (observer != null) {
                observer.onFrame(frame);
            }
            // currentLensInfo is a field read later on the handler thread, so a newer frame may
            // replace it before the posted block runs.
            currentLensInfo = frame.lensInfo;
            Handler uiHandler = handler;
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentLensInfo != null) {
                            CameraInfo state = AppContainer.getCameraState().getCurrentCamera();
                            String text;
                            if (state != null) {
                                LensInfo lens = state.lens;
                                if (lens != null) {
                                    lensWideText.set(String.valueOf(lens.getFocalLengthMin()));
                                    lensTeleText.set(String.valueOf(state.lens.getFocalLengthMax()));
                                    // The zoom text is the focal length in mm for partitioned zoom
                                    // bars, and also when the camera's own focal length is used,
                                    // which additionally sets the tele text from the camera info.
                                    // Otherwise motorized-zoom lenses show mm and other lenses a
                                    // ratio: zoomRatio 25 is shown as 2.5 followed by the suffix
                                    // character.
                                    if (state.config.getZoomBar() == ZoomBarType.WithPartitionFocalDist) {
                                        text = String.format(Locale.getDefault(), "%dmm", Short.valueOf(currentLensInfo.focalLength));
                                    } else if (useCameraFocalLength) {
                                        text = String.format(Locale.getDefault(), "%dmm", Short.valueOf(currentLensInfo.focalLength));
                                        int focalLength = ConnectionManager.getService(context, true).getCameraInfo().getFocalLength();
                                        lensTeleText.set(String.valueOf(focalLength));
                                    } else {
                                        text = state.lens.isMotorizedZoomEnable()
                                                ? String.format(Locale.getDefault(), "%dmm",
                                                Short.valueOf(currentLensInfo.focalLength))
                                                : String.format(Locale.getDefault(), "%.1f\uff58",
                                                Double.valueOf(currentLensInfo.zoomRatio * 0.1));
                                    }
                                } else {
                                    text = "";
                                }
                            } else {
                                text = "";
                            }
                            TextView view = (TextView) ((Activity) context).findViewById(2131297572);
                            TextView view1 = (TextView) ((Activity) context).findViewById(2131297571);
                            TextView view2 = (TextView) ((Activity) context).findViewById(2131297570);
                            // An extra zoom above zero replaces the text with an Ex ratio on the
                            // same scale, so 15 gives Ex 1.5, and colors the three zoom labels
                            // orange. Otherwise the labels return to -1, opaque white. Partitioned
                            // zoom bars keep the mm text.
                            if (currentLensInfo.extraZoomRatio > 0 && state != null
                                    && state.config.getZoomBar() != ZoomBarType.WithPartitionFocalDist) {
                                text = String.format("Ex %.1f\uff58", Double.valueOf(currentLensInfo.extraZoomRatio * 0.1));
                                if (view != null && view1 != null && view2 != null) {
                                    view.setTextColor(Color.rgb(255, 183, 76));
                                    view1.setTextColor(Color.rgb(255, 183, 76));
                                    view2.setTextColor(Color.rgb(255, 183, 76));
                                }
                            } else if (view != null && view1 != null && view2 != null) {
                                view.setTextColor(-1);
                                view1.setTextColor(-1);
                                view2.setTextColor(-1);
                            }
                            zoomValueText = text;
                        }
                    }
                });
            }
        }
        if (handler != null) {
            // Focus-area tracking needs a handler; without one no change is reported.
            SpriteDecoder.FocusArea area = frame.focusArea;
            if (area != null) {
                areaValues = area.getPoints();
                // The stored array is sized on the first frame that carries a focus area and
                // starts at zero, so that frame's non-zero points count as changes.
                if (focusAreaValues == null) {
                    focusAreaValues = new int[areaValues.length];
                    for (int i = 0; i < focusAreaValues.length; i++) {
                        focusAreaValues[i] = 0;
                    }
                }
            }
            if (areaValues != null) {
                // Only the overlapping length is compared. If later frames carry more points the
                // extra ones are ignored, and fewer points leave the tail of the stored array
                // unchanged.
                int length = focusAreaValues.length;
                if (length > areaValues.length) {
                    length = areaValues.length;
                }
                boolean changed = false;
                for (int i = 0; i < length; i++) {
                    if (focusAreaValues[i] != areaValues[i]) {
                        focusAreaValues[i] = areaValues[i];
                        changed = true;
                    }
                }
                // Visibility, position and size changes count alongside point changes.
                boolean visible = frame.focusArea.isVisible();
                if (focusAreaVisible != visible) {
                    focusAreaVisible = visible;
                    changed = true;
                }
                short x = frame.focusArea.getX();
                short y = frame.focusArea.getY();
                if (focusAreaX != x || focusAreaY != y) {
                    focusAreaX = x;
                    focusAreaY = y;
                    changed = true;
                }
                short width = frame.focusArea.getWidth();
                short height = frame.focusArea.getHeight();
                // The frame size is copied for each frame with a focus area, but a size change
                // alone does not trigger a report.
                frameWidth = frame.frameSize.width;
                frameHeight = frame.frameSize.height;
                if (focusAreaWidth != width || focusAreaHeight != height) {
                    focusAreaWidth = width;
                    focusAreaHeight = height;
                    changed = true;
                }
                // a pending forced update redraws even when nothing changed
                boolean notify = true;
                if (forceFocusAreaUpdate) {
                    forceFocusAreaUpdate = false;
                } else {
                    notify = changed;
                }
                if (notify) {
                    // The callback receives the stored array itself, which later frames overwrite
                    // in place.
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateDisplay2();
                            if (callback != null) {
                                callback.onFocusAreaChanged(focusAreaValues);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Ends a bulb, time or long exposure. After resetting the countdown it returns for other
     * modes. Then, on a worker thread under captureLock, it sends the command that matches how the
     * exposure started: a touch start (bulbState 2) turns touch off, and other starts send
     * capture_cancel. The result is posted: a failure reports the error code through the callback,
     * clears cancelRequested and turns the shutter off.
     */
    @Override
    public void onBulbShutterEnd(final boolean touch) {
        setCountdown(0);
        if (!isBulbMode() && !isTimeMode() && !isLongExposureMode()) {
            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[cancel]!IsBulb");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response;
                synchronized (captureLock) {
                    if (touch) {
                        // For a touch-started exposure, bulbState moves to 3 only while the
                        // shutter is locked; otherwise it stays 2.
                        if (bulbState == 2) {
                            cancelRequested = true;
                            if (isShutterLocked()) {
                                bulbState = 3;
                            }
                            response = session.setSetting("touch", String.valueOf(0) + "/" + String.valueOf(0), "off");
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[TouchCaptureCancel]\u2605\u2605");
                        } else {
                            cancelRequested = true;
                            if (!isHighSpeedMode() && !isIntervalMode() && !isTimeMode()) {
                                bulbState = 3;
                            } else {
                                bulbState = 0;
                            }
                            response = session.camCmd(null, "capture_cancel", null);
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[CaptureCancel]\u2605\u2605");
                        }
                    } else {
                        // A button release in time mode with no shutter held and no capture
                        // running sends nothing and posts nothing.
                        if (isTimeMode() && !isShutterHeld() && !isCaptureRunning()) {
                            return;
                        }
                        setShutterPressed(false);
                        cancelRequested = true;
                        if (!isHighSpeedMode() && !isIntervalMode() && !isTimeMode()) {
                            bulbState = 3;
                        } else {
                            bulbState = 0;
                        }
                        response = session.camCmd(null, "capture_cancel", null);
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterEnd[CaptureCancel]\u2605\u2605");
                        // onCaptureFinished runs inside captureLock on the button-release path,
                        // but not on the touch paths.
                        onCaptureFinished();
                    }
                }
                if (handler == null) {
                    return;
                }
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCountText("");
                        setStatusText("");
                        if (!result.isOk()) {
                            Logger2.error("LiveViewLumixViewModel_B", "OnBulbShutterEnd[fail]");
                            if (callback != null) {
                                shutterErrorCode = getErrorCode(result);
                                int code = getShutterErrorCode();
                                callback.onShutterError(code);
                            }
                            setShutterActive(false);
                            cancelRequested = false;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts a bulb or time exposure and returns true when the worker thread was started. It
     * refuses during video recording or playback, in other modes, with the shutter locked, during
     * a countdown (which it cancels) and with the LCD off (which it wakes). On the worker, under
     * captureLock, any assist is left first. Then a touch capture at x/y or a plain capture is
     * sent, and a rejected request is undone at once with the matching off or cancel command.
     */
    @Override
    public boolean onBulbShutterStart(final boolean touch, final int x, final int y) {
        Timer timer = this.idleTimer;
        if (timer != null) {
            timer.cancel();
            this.idleTimer = null;
        }
        setShutterPressed(false);
        if (!isVideoRecording() && !isPlaybackMode()) {
            if (!isBulbMode() && !isTimeMode() || isShutterLocked()) {
                return false;
            }
            if (isCountingDown()) {
                setCountdown(0);
                return false;
            }
            if (isLcdOff()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.camCmd(null, "lcd_on", null);
                    }
                }).start();
                return false;
            }
            CameraService service = ConnectionManager.getService(context, true);
            if (service != null) {
                service.setKeepAlive(false);
            }
            ImageView view = (ImageView) ((Activity) context).findViewById(2131296364);
            // The preview bitmap is kept only when no assist zoom or assist display is shown. The
            // instanceof test stops any other drawable from reaching the BitmapDrawable cast.
            if (view != null && !assistZoomShown && !assistDisplayShown) {
                if (AppUtils.getLastImage(context) == null) {
                    lastCaptureBitmap = null;
                } else if (keepPreviewImage.get().booleanValue() && view.getDrawable() instanceof BitmapDrawable) {
                    lastCaptureBitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                }
            }
            // State is reset on the caller's thread before the worker runs. bulbState 1 set here
            // is replaced by 2 on the worker for a touch start.
            cancelRequested = false;
            setShutterActive(false);
            setCaptureBusy(false);
            bulbState = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CameraResponse response;
                    synchronized (captureLock) {
                        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
                            releaseTouchAe(false);
                        } else {
                            if (!assistZoomShown && !assistDisplayShown) {
                                if (pinpointShown) {
                                    hidePinpoint();
                                }
                            } else if (!isDigitalScopeAvailable()) {
                                changeDisplayLayout(false, true, DisplayLayout.MfAssist);
                            } else if (isIntervalMode() || isHighSpeedMode() || isTimeMode()) {
                                changeDisplayLayout(false, true, DisplayLayout.DigitalScope);
                            }
                        }
                        if (touch) {
                            bulbState = 2;
                            response = session.setSetting("touch", String.valueOf(x) + "/" + String.valueOf(y), "on");
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterStart[TouchCapture]\u2605");
                        } else {
                            bulbState = 1;
                            response = session.camCmd(null, "capture", null);
                            Logger2.debug("LiveViewLumixViewModel_B", "OnBulbShutterStart[Capture]\u2605");
                        }
                        // A rejection sets bulbState to 0 and undoes the request with the command
                        // matching how it was started.
                        if (response.isRejected()) {
                            bulbState = 0;
                            if (touch) {
                                session.setSetting("touch", String.valueOf(0) + "/" + String.valueOf(0), "off");
                            } else {
                                session.camCmd(null, "capture_cancel", null);
                            }
                        }
                        // captureStep becomes 2 whatever the response was.
                        captureStep = 2;
                    }
                    if (handler == null) {
                        return;
                    }
                    final CameraResponse result = response;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!result.isOk()) {
                                Logger2.error("LiveViewLumixViewModel_B", "OnBulbShutterStart[fail]");
                                if (callback != null) {
                                    shutterErrorCode = getErrorCode(result);
                                    int code = getShutterErrorCode();
                                    callback.onShutterError(code);
                                }
                                setShutterActive(false);
                                onCaptureStartFailed();
                            }
                            // setCaptureBusy(false) runs after success as well as after failure.
                            setCaptureBusy(false);
                        }
                    });
                }
            }).start();
            return true;
        }
        return false;
    }

    /**
     * Starts video recording. The rec timer is stopped and dropped and the button state updated
     * first. Then video_recstart is sent on a worker under SyncLock, after touch AE is released. A
     * failure reverts cameraOpened, reports the error code and, outside movie mode, flags the
     * record error. Success while the context is a QMenuActivity finishes that activity.
     */
    @Override
    public void onVideoRecStart() {
        Logger2.debug("LiveViewLumixViewModel_B", "VideoRecStart");
        Timer timer = this.idleTimer;
        if (timer != null) {
            timer.cancel();
            this.idleTimer = null;
        }
        // With the LCD off, the press only wakes it, and recRequesting is cleared without
        // recording.
        if (isLcdOff()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.camCmd(null, "lcd_on", null);
                    recRequesting = false;
                }
            }).start();
            return;
        }
        LiveViewBaseViewModel.UiHandler currentRecTimer = this.uiHandler;
        if (currentRecTimer != null) {
            currentRecTimer.stop();
            this.uiHandler.reset();
            this.uiHandler = null;
        }
        // cameraOpened is set before the command so the record button changes at once; a failure
        // sets it back to false.
        cameraOpened = true;
        recPaused = false;
        updateRecButton();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response;
                synchronized (SyncLock.getLock()) {
                    if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
                        releaseTouchAe(false);
                    }
                    response = session.camCmd(null, "video_recstart", null);
                }
                // recRequesting is cleared once the response is back, whether it succeeded or not.
                recRequesting = false;
                if (handler == null) {
                    return;
                }
                PreferenceManager.getDefaultSharedPreferences(context);
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isOk()) {
                            cameraOpened = false;
                            if (callback != null) {
                                int code = getErrorCode(result);
                                callback.onRecStartError(code);
                                if (!isMovieMode()) {
                                    showRecError.set(Boolean.TRUE);
                                }
                            }
                            updateRecButton();
                            setCaptureBusy(false);
                        } else if (context != null && context instanceof QMenuActivity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Ends a burst or auto-bracket capture. The worker first polls burstStarting every 100 ms, so
     * the cancel waits for a start still under way. Under captureLock, burstingMode picks the
     * command: 0 means nothing to end, 2 a touch burst turned off through the touch setting, and
     * any other value capture_cancel; the mode then returns to 0. Outside the lock the blinking
     * indicator stops, onCaptureFinished runs and the result is posted.
     */
    @Override
    public void onBurstShutterEnd(boolean autoBracket) {
        if (!isBurstMode() && !autoBracket) {
            Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[cancel]!IsBurstMode && !IsAutoBracketMode");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (burstStarting) {
                    waitMillis(100L);
                }
                CameraResponse response;
                synchronized (captureLock) {
                    int mode = burstingMode;
                    if (mode == 0) {
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[cancel]!_burstingMode");
                        // Returning here leaves the worker without stopping the indicator or
                        // calling onCaptureFinished.
                        return;
                    }
                    if (mode == 2) {
                        cancelRequested = true;
                        response = session.setSetting("touch", String.valueOf(0) + "/" + String.valueOf(0), "off");
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[TouchCaptureCancel]\u2605\u2605");
                    } else {
                        cancelRequested = true;
                        response = session.camCmd(null, "capture_cancel", null);
                        Logger2.debug("LiveViewLumixViewModel_B", "OnBurstShutterEnd[CaptureCancel]\u2605\u2605");
                    }
                    burstingMode = 0;
                }
                BurstIndicator timer = burstIndicator;
                if (timer != null) {
                    timer.stopBlinking();
                }
                onCaptureFinished();
                if (handler == null) {
                    return;
                }
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) {
                            return;
                        }
                        // The count and status texts are kept while the status message equals one
                        // particular string resource; otherwise both are cleared.
                        if (!statusMessage.get().equals(context.getString(2131690497))) {
                            setCountText("");
                            setStatusText("");
                        }
                        if (!result.isOk()) {
                            Logger2.error("LiveViewLumixViewModel_B", "OnBurstShutterEnd[fail]");
                            if (callback != null) {
                                shutterErrorCode = getErrorCode(result);
                                int code = getShutterErrorCode();
                                callback.onShutterError(code);
                            }
                            setShutterActive(false);
                            cancelRequested = false;
                        }
                        // Capture busy stays set while the shutter is still held.
                        if (!isShutterHeld()) {
                            setCaptureBusy(false);
                        }
                        if (assistZoomShown) {
                            assistZoomShown = false;
                        }
                        // Touch-shutter mode 1 turns the touch shutter off after the burst,
                        // refreshes its icon and moves the AF point back to its stored position.
                        if (touchShutterMode == 1) {
                            setTouchShutter(DisplayLayout.Off.toString(), 0, 0);
                            refreshTouchShutterIcon(true);
                            moveAfPoint(getAfPointX(), getAfPointY());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stops video recording. cameraOpened is cleared at once when the camera reports rec state on
     * or start. The rec timer is stopped but kept, unlike the start path, which resets and drops
     * it. video_recstop goes out on a worker under SyncLock. stoppingVideo is cleared on failure,
     * on a null response or when no handler remains; after a successful stop it stays true here.
     */
    @Override
    public void onVideoRecStop() {
        Logger2.debug("LiveViewLumixViewModel_B", "VideoRecStop");
        stoppingVideo = true;
        // getService is dereferenced directly, so a service must exist when recording is stopped.
        CameraInfo info = ConnectionManager.getService(context, true).getCameraInfo();
        if (info != null && info.getRecState().equalsIgnoreCase("on") || info != null && info.getRecState().equalsIgnoreCase("start")) {
            cameraOpened = false;
        }
        LiveViewBaseViewModel.UiHandler currentRecTimer = this.uiHandler;
        if (currentRecTimer != null) {
            currentRecTimer.stop();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraResponse response;
                synchronized (SyncLock.getLock()) {
                    response = session.camCmd(null, "video_recstop", null);
                }
                recRequesting = false;
                if (handler == null) {
                    stoppingVideo = false;
                    return;
                }
                final CameraResponse result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (!result.isOk()) {
                                stoppingVideo = false;
                            }
                        } else {
                            stoppingVideo = false;
                        }
                    }
                });
            }
        }).start();
    }

	/**
	 * Starts a touch AF at x/y, as a long press or not. It first cancels the timer and the
	 * self-timer. It then gives up when isTouchAeOrPinpoint is false, the shutter is disabled, the
	 * live view needs a restart, an AF press is still active, or the exposure level is 0 or 2. An
	 * auto-locked screen is only woken. Otherwise afState records the kind of press and
	 * FocusExitRunnable does the work on a new thread.
	 */
	@Override
    public void applyAfFrame(boolean longPress, int x, int y) {

        // タイマーが动作中ならタイマー终了
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        setSelfTimerActive(false);

        if (!isTouchAeOrPinpoint()) {
            return;
        }
        
        if (shutterEnabled == false) {
            Logger2.info("LiveViewLumixViewModel_B", "OnBurstShutterStart[cancel]_isEnableShutter");
            return;
        }
        
        if (shouldRestartLiveView()) {
            return;
        }

        // A non-zero afState from an earlier press turns this press into a no-op.
        if (afState != 0) {
            Logger2.info("LiveViewLumixViewModel_B", "OnBurstShutterStart[cancel]_burstingMode " +  "1");
            return;
        }
        
        if (getExposureLevel() == 0 || getExposureLevel() == 2) {
            Logger2.d("LiveViewLumixViewModel", "フォーカスボタン押下中はキャンセル");
            return;
        }
        
        if (isAutoLocked()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.camCmd(null, "lcd_on", null);
                }
            }).start();
            return;
        }

        // Without a handler, afState and touchAfPending stay unchanged and no worker starts.
        if (handler != null) {
            // 長押しは2、それ以外は1
            if (longPress) {
                afState = 2;
            } else {
                afState = 1;
            }
            touchAfPending = true;
            new Thread(new FocusExitRunnable(this,longPress,x,y)).start();
        }

    }

	/**
	 * Routes the release by camera kind: isF1 uses cancelCapture2 and isG1 cancelCaptureAsync. For
	 * other cameras the checks run in order: a locked AF unlocks auto review, a changed menu with
	 * a pending state reports a recording-state change, isV1 or an active recording releases touch
	 * AF, and otherwise a one-shot AF touch event at 0,0 is pushed.
	 */
	@Override
    public void updateDisplay() {
        if (isF1()) {
            cancelCapture2();
        } else if (isG1()) {
            cancelCaptureAsync();
        } else {
            if (isAfLocked()) {
                unlockAutoReview();
            } else if (getMenuChanged() && hasPendingState()) {
                onRecordingStateChanged(false);
            } else if (isV1()) {
			    unlockAutoReview();
                touchAfAeRelease();
            } else {
                if (isRecording()) {
                    unlockAutoReview();
                    touchAfRelease();
                } else {
                    pushTouchData(LiveViewBaseViewModel.TouchEventType.ONESHOT_AF, 0, 0, 0, 0, false);
                }
            }
        }
    }

	/**
	 * Same first two branches as updateDisplay. Other cameras report a recording-state change only
	 * when the menu changed with a pending state.
	 */
	@Override
    public void refreshMenu() {
        if (isF1()) {
            cancelCapture2();
        } else if (isG1()) {
            cancelCaptureAsync();
        } else {
            if (getMenuChanged() && hasPendingState()) {
                onRecordingStateChanged(false);
            }
        }
    }

	/**
	 * Applies only without a remote connection. A paused recording cancels touch AF; otherwise a
	 * visible page cancels touch AE and turns the LCD off. Both run under lock on the caller's
	 * thread.
	 */
	@Override
	public void showLiveView() {
		if (!isRemoteConnected()) {
            if (isRecordingPaused()) {
                synchronized (lock) {
                    cancelTouchAf();
                }
            } else if (isPageVisible()) {
                synchronized (lock) {
                    cancelTouchAe();
                    setLcdOn(false);
                }
            }
        }
	}

    /**
     * Leaves the current assist. Touch AE is handled on the caller's thread under lock: the timer
     * is cancelled, the LCD turned off, and touch AE restarted when held or stopped otherwise.
     * Modes outside MF assist, pinpoint, AF/MF assist and digital scope exit a shown digital scope
     * or hide a plain assist on a worker. Those four modes exit digital scope, clearing
     * digitalScopeActive, or MF assist. The workers clear assistBusy when done.
     */
    @Override
    public void onAssistExit(boolean resetScale, boolean notifyView) {
        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            synchronized (lock) {
                setLcdOn(false);
                if (isTouchAeHeld()) {
                    restartTouchAe(true);
                } else {
                    stopTouchAe();
                }
            }
        } else if (callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.MFAssist
                && callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.PinpointScale
                && callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.AFMFAssist
                && callbackListener.getFocusMode() != LiveViewBaseViewModel.AssistMode.DigitalScope) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (isDigitalScopeShown()) {
                            exitAssist(resetScale, notifyView, FocusMode.DigitalScope);
                        } else if (isAssistShown()) {
                            hideAssist();
                        }
                        assistBusy = false;
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (isDigitalScopeShown()) {
                            digitalScopeActive = false;
                            exitAssist(resetScale, notifyView, FocusMode.DigitalScope);
                        } else {
                            exitAssist(resetScale, notifyView, FocusMode.MfAssist);
                        }
                        assistBusy = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Cancels the assist. Touch AE only turns the LCD off. Other modes exit digital scope or MF
     * assist on a worker, clear assistBusy and post refreshAssistView. handler is used there
     * without a null check, so it must exist.
     */
    @Override
    public void onAssistCancel(boolean resetScale, boolean notifyView) {
        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
            synchronized (lock) {
                setLcdOn(false);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (isDigitalScopeShown()) {
                            exitAssist(resetScale, notifyView, FocusMode.DigitalScope);
                        } else {
                            exitAssist(resetScale, notifyView, FocusMode.MfAssist);
                        }
                        assistBusy = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshAssistView();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Puts the focus point back. Normal and touch-AE modes reset their points under lock on the
     * caller's thread. Digital scope and the remaining modes send a Move assist display with
     * mode/x/y on a worker: the stored focusPoint for DigitalScope or PinpointScale, otherwise 500
     * for both coordinates. Only a successful response is applied, on the handler thread.
     */
    @Override
    public void onFocusReset() {
        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.Normal) {
            synchronized (lock) {
                resetFocusPoint();
            }
        } else if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.TouchAE) {
            synchronized (lock) {
                resetTouchAePoint();
            }
        } else if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.DigitalScope) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        FocusMode mode = FocusMode.DigitalScope;
                        int x = 500;
                        int y;
                        Point point;
                        // The mode is read again on the worker; if it is no longer DigitalScope,
                        // or no point is stored, both coordinates stay at 500.
                        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.DigitalScope
                                && (point = focusPoint) != null) {
                            x = point.x;
                            y = point.y;
                        } else {
                            y = 500;
                        }
                        // 形式: モード/X/Y
                        String param = mode + "/" + String.valueOf(x) + "/" + String.valueOf(y);
                        CameraResponse response = session.assistDisplay(DisplayLayout.Move.toString(), param);
                        if (!response.isOk()) {
                            Logger2.d("LiveViewLumixViewModel", "OnFocusReset assistDisp error.");
                        } else if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyAssistResponse(response);
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        FocusMode mode = FocusMode.MfAssist;
                        int x = 500;
                        int y;
                        // PinpointScale switches the mode to Pinpoint and uses the stored point
                        // when one exists.
                        if (callbackListener.getFocusMode() == LiveViewBaseViewModel.AssistMode.PinpointScale) {
                            mode = FocusMode.Pinpoint;
                            Point point = focusPoint;
                            if (point != null) {
                                x = point.x;
                                y = point.y;
                            } else {
                                y = 500;
                            }
                        } else {
                            y = 500;
                        }
                        // 形式: モード/X/Y
                        String param = mode + "/" + String.valueOf(x) + "/" + String.valueOf(y);
                        CameraResponse response = session.assistDisplay(DisplayLayout.Move.toString(), param);
                        if (!response.isOk()) {
                            Logger2.d("LiveViewLumixViewModel", "OnFocusReset assistDisp error.");
                        } else if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    applyAssistResponse(response);
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Touch handler for MF assist. It reports MFAssist and turns gestures into drag and pinch
     * phases: pinch start and long press map to handleDrag with Start and Continue, and double tap
     * to handleDrag with Stop. Pinch, pinch end and area change map to handlePinch with Start,
     * Continue and Stop. Drag and release do nothing, and fling end issues the MF-assist mode
     * again at 0,0.
     */
    class MfAssistGestureListener extends LiveViewBaseViewModel.CameraCommandHandler {

        MfAssistGestureListener() {
            super();
        }

        @Override
        public LiveViewBaseViewModel.AssistMode getFocusMode() {
            return LiveViewBaseViewModel.AssistMode.MFAssist;
        }

        @Override
        public void onPinchStart(int x, int y) {
            handleDrag(PlayAction.Start, x, y, false);
            // When a pinch starts while the UI timer runs, the timer is cancelled and the exposure
            // bar is hidden on the handler thread.
            if (LiveViewAssistModel.this.isUiTimerRunning()) {
                LiveViewAssistModel.this.cancelTimer();
                LiveViewAssistModel.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveViewAssistModel.this.exposureBarVisible.setValue(Boolean.valueOf(false));
                    }
                });
            }
        }

        @Override
        public void onDrag(int x, int y) {
        }

        @Override
        public void onPinch(int x, int y, int i, int dy) {
            handlePinch(PlayAction.Start, x, y, i, dy, false);
        }

        @Override
        public void onLongPress(int x, int y) {
            handleDrag(PlayAction.Continue, x, y, true);
        }

        @Override
        public void onPinchEnd(int x, int y, int i, int dy) {
            handlePinch(PlayAction.Continue, x, y, i, dy, true);
        }

        @Override
        public void onRelease(int x, int y) {
        }

        @Override
        public void onFlingEnd() {
            changeAssistMode(FocusMode.MfAssist, 0, 0);
        }

        @Override
        public void onMove(int x, int y) {
            // A move triggers a pinpoint double-tap action only at focus limit 3, or with AF/MF
            // assist on while the active listener is in AF/MF-assist mode.
            if (LiveViewAssistModel.this.getFocusLimit() == 3
                    || (LiveViewAssistModel.this.isAfMfAssistOn
                    && LiveViewAssistModel.this.callbackListener.getFocusMode() ==
                    LiveViewBaseViewModel.AssistMode.AFMFAssist)) {
                LiveViewAssistModel.this.doubleTapCommon(false, DisplayLayout.Off, FocusMode.Pinpoint, x, y);
            }
        }

        @Override
        public void onAreaChanged(int x, int y, int i, int dy) {
            handlePinch(PlayAction.Stop, x, y, i, dy, false);
        }

        @Override
        public void onDoubleTap(int x, int y) {
            handleDrag(PlayAction.Stop, x, y, false);
        }
    }

   /**
    * Touch handler while the digital scope is open. Every gesture callback is empty, and only
    * scale changes reach the camera.
    */
   private class DigitalScopeGestureListener extends LiveViewBaseViewModel.CameraCommandHandler {

        private DigitalScopeGestureListener() {
            super();
        }

        @Override
        public LiveViewBaseViewModel.AssistMode getFocusMode() {
            return LiveViewBaseViewModel.AssistMode.DigitalScope;
        }

        @Override
        public void onPinchStart(int x, int y) {
        }

        @Override
        public void onDrag(int x, int y) {

        }

        @Override
        public void onPinch(int x, int y, int i, int dy) {

        }

        @Override
        public void onLongPress(int x, int y) {

        }

        @Override
        public void onPinchEnd(int x, int y, int i, int dy) {

        }

        @Override
        public void onRelease(int x, int y) {

        }

        @Override
        public void onFlingEnd() {
            
        }

        @Override
        public void onAreaChanged(int x, int y, int i, int dy) {

        }

        @Override
        public void onDoubleTap(int x, int y) {
        }

        /**
         * Sends the new scale as change_disp_mag, multiplied by 100: 2.5 becomes 250, and 1.234
         * becomes 123.4 after rounding, then 123 as an int. The request runs on the calling
         * thread. On success the returned magnification is divided back by 100 to one decimal and
         * applied on the handler thread.
         */
        @Override
        public void onChangeScale(BigDecimal aspect) {
            CameraResponse response = LiveViewAssistModel.this.session.setSetting("change_disp_mag", String.valueOf(aspect.multiply(new BigDecimal(100)).setScale(1, BigDecimal.ROUND_HALF_UP).intValue()), null);
            if (response.isOk() == false) {
                Logger2.d("LiveViewLumixViewModel", "changeScale error.");
            } else if (LiveViewAssistModel.this.handler != null) {
                LiveViewAssistModel.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int mag = response.getValue(ZoomPosition.mag.ordinal());
                        LiveViewAssistModel.this.aspectValue = new BigDecimal(mag).divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
                        LiveViewAssistModel.this.focusDistance.setValue(LiveViewAssistModel.this.aspectValue);
                        LiveViewAssistModel.this.updateViewState(false);
                    }
                });
            }
        }
    }

    // ---- state the slices read and set but none declares ----
    protected int firstMode;
    /**
     * secondMode and the Alt pair below feed the selector updates, which treat 32 and 48 in
     * secondMode as the second group and 2 and 3 in firstMode as the first.
     */
    protected int secondMode;
    protected int firstModeAlt;
    protected int secondModeAlt;
    /**
     * Written with 0 or 1 by updateSecondSelectors; null until then.
     */
    protected ObservableValue<Integer> shutterCount = new ObservableValue<>(null);
    protected ObservableValue<Integer> exposureShift = new ObservableValue<>(null);
    protected boolean isSuspended;
    protected ObservableValue<String> statusMessage = new ObservableValue<>(null);
    protected ObservableValue<Boolean> statusMessageVisible = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> isVIVisible = new ObservableValue<>(Boolean.FALSE);
    protected boolean frameFlags2;
    protected boolean isCameraOn;
    protected boolean screenData;
    protected ObservableValue<Boolean> eyeSensorEnabled = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> showSetting = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> isFaceSettingVisible = new ObservableValue<>(Boolean.FALSE);
    protected boolean frameMode;
    protected ObservableValue<Boolean> isBatterySensitive = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> isBatteryWarningVisible = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> isCdgMode = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> mfLockIndex = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Integer> qualityLevel = new ObservableValue<>(null);
    protected int magnifyLevel;
    /**
     * Starts at 1; applyLiveViewState raises it to the camera's minimum magnification.
     */
    protected ObservableValue<BigDecimal> magnifyRatio = new ObservableValue<>(BigDecimal.ONE);
    protected ObservableValue<String> magnificationText = new ObservableValue<>(null);
    protected ObservableValue<String> subModeText = new ObservableValue<>(null);
    protected ObservableValue<Boolean> magnifyActive = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Integer> modeIndicatorColor = new ObservableValue<>(null);
    protected ObservableValue<Integer> modeTextColor = new ObservableValue<>(null);
    protected ObservableValue<Boolean> lensCoverShown = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> lensCoverBlocked = new ObservableValue<>(Boolean.FALSE);
    protected boolean monitorInfoHidden;
    protected ObservableValue<Integer> focusedIndex = new ObservableValue<>(null);
    protected ObservableValue<Boolean> menuExpanded = new ObservableValue<>(Boolean.FALSE);
    protected ObservableValue<Boolean> subMenuVisible = new ObservableValue<>(Boolean.FALSE);
    protected boolean viewRestartPending;
    protected boolean aeOffNotDone;
    protected boolean zoomBusy;
    /**
     * Starts true, so frames keep their lens data until it is turned off.
     */
    protected ObservableValue<Boolean> lensInfoEnabled = new ObservableValue<>(Boolean.TRUE);
    protected ObservableValue<String> lensWideText = new ObservableValue<>(null);
    protected ObservableValue<String> lensTeleText = new ObservableValue<>(null);
    protected boolean useCameraFocalLength;
    protected boolean assistDisplayShown;
    protected ObservableValue<Boolean> keepPreviewImage = new ObservableValue<>(Boolean.FALSE);
    protected boolean pinpointShown;
    protected ObservableValue<Boolean> showRecError = new ObservableValue<>(Boolean.FALSE);
    /**
     * Polled every 100 ms by the burst-end worker, which waits while it is true.
     */
    protected boolean burstStarting;
    protected int touchShutterMode;

    /**
     * AF/MF-assist touch handling, built around this model.
     */
    @Override
    protected CameraCommandListener createPresenter2() {
        return new AfMfAssistMode(this);
    }

    /**
     * The active listener; its getFocusMode drives the branches in onAssistExit, onAssistCancel,
     * onFocusReset and the capture paths.
     */
    @Override
    protected CameraCommandListener getCommandListener() {
        return callbackListener;
    }

    // The reset button of the activity: the focus or touch-AE point goes back to its default.
    @Override
    protected void updateLiveView() {
        onFocusReset();
    }

    // The crop frame overlay after the crop mode was left.
    @Override
    protected void setOverlayVisible(boolean shown, boolean update) {
        dispCropFrame.setValue(shown);
        if (update) {
            updateViewState(false);
        }
    }

    @Override
    protected void setAfEnabled(boolean enabled) {
        applyAfEnabled(enabled);
    }

    /**
     * Photo-burst state of the previous frame record, compared with each new record in
     * applyLiveViewState.
     */
    protected boolean acquiredSurfaceId;
    protected boolean afEvent;
    protected boolean assistBusy;
    protected boolean assistPreferenceOn;
    protected boolean assistZoomShown;
    protected boolean bandValue;
    protected boolean battValue;
    /**
     * Bulb exposure phase: 1 for a button start, 2 for a touch start, 3 once a cancel went out,
     * and 0 after a rejection or an end in high-speed, interval or time mode.
     */
    protected int bulbState;
    protected boolean burstDetected;
    /**
     * Burst start kind read by onBurstShutterEnd: 0 for none, 2 for a touch burst, other values
     * for a button burst. Reset to 0 after ending.
     */
    protected int burstingMode;
    protected boolean cancelRequested;
    protected boolean captureBusy;
    protected int captureStep;
    protected boolean cdgPreferenceOn;
    protected boolean centerMarker;
    protected boolean compositeActive;
    protected boolean depthExtra;
    protected boolean digitalScopeActive;
    protected boolean elapsedTimerActive;
    protected boolean focalMax;
    /**
     * Last focus-area points seen. Sized by the first frame that carried an area and compared
     * point by point after that.
     */
    protected int[] focusAreaValues;
    protected boolean focusStackActive;
    /**
     * One-shot request to report the focus area on the next frame even when nothing changed.
     */
    protected boolean forceFocusAreaUpdate;
    /**
     * One-shot request to rebuild the UI on the next frame record.
     */
    protected boolean forceRefresh;
    /**
     * Set to 3 on burst start and to 0 on burst end or when the elapsed timer stops.
     */
    protected int frameFlags;
    /**
     * Incremented by the timer thread and reset by applyLiveViewState on the frame thread when the
     * elapsed timer stops.
     */
    protected int frameSubType;
    protected boolean gridLineColor;
    protected boolean hasPendingControl;
    protected boolean hasPendingFocus;
    protected boolean hrsSynthesisActive;
    protected boolean isPopupOpen;
    protected boolean liveStreaming;
    protected boolean mCanExitShooting;
    protected boolean mirroredOn;
    protected boolean movieProcessing;
    protected boolean movieProcessingShown;
    protected boolean movieRecording;
    protected boolean movieThumbnailSaved;
    /**
     * Previous record's pingPong value.
     */
    protected boolean panelHeight;
    protected boolean previewUpdatePending;
    protected boolean previousIndex;
    protected boolean recPaused;
    protected boolean saveNextFrame;
    protected boolean screenWidth;
    protected boolean setSelected;
    protected boolean settingShown;
    protected boolean shadowedOn;
    protected boolean stackingActive;
    protected boolean stoppingVideo;
    /**
     * Set when preview mode starts and cleared when HRS synthesis ends. While set, it blocks the
     * capture-end thumbnail.
     */
    protected boolean synthesisPending;
    protected boolean tempAdjust;
    protected boolean AEready4, cdgGamut, focalMin, mRecordVideo, serviceRef, tempShift, zoneMode, colorUtil;
    protected boolean frameFlags3, frameFlags4;
    /**
     * byteValue keeps the level of the last frame-state index; depthByte keeps the record's
     * rotation code.
     */
    protected byte byteValue, depthByte;
    /**
     * Last alpha byte seen; records without an alpha keep it.
     */
    protected byte current;
    protected int focusAreaX, focusAreaY, focusAreaWidth, focusAreaHeight;
    protected boolean focusAreaVisible;
    protected int frameWidth, frameHeight;
    protected Point focusPoint;
    /**
     * Serialises the bulb and burst commands sent by the start and end workers.
     */
    protected final Object captureLock = new Object();
    protected Timer idleTimer;
    /**
     * Daemon timer counting elapsed seconds. applyLiveViewState cancels the old one before
     * creating another, so at most one is alive.
     */
    protected Timer packetCountTimer;
    protected Bitmap lastCaptureBitmap;
    protected int liveCaptureCount;
    protected short selfTimerEndTime;
    /**
     * Starts true; while false, applyAfFrame refuses touch AF.
     */
    protected boolean shutterEnabled = true;
    protected boolean zoomIndicatorOn;
    public ObservableValue<Boolean> zoomIndicatorVisible = new ObservableValue<>(Boolean.FALSE);
    protected int warningCode;
    /**
     * Previous record's meta.delay.
     */
    protected short posZoom;
    // Set after the base constructor ran, so both hold its handler and callback.
    protected Handler mHandler = handler;
    protected boolean displayModeFlag;
    protected byte frameStatus;
    protected int currentViewMode;
    /**
     * Lens data of the latest frame, read on the handler thread for the zoom text.
     */
    protected SpriteDecoder.LensData currentLensInfo;
    protected LiveViewOverlay overlay;

    /** Told when a frame asks for a recording refresh and when the AF area of the frames changes. */
    public interface LiveViewCallback {
        void onRecStateChanged();

        void onShutterError(int code);

        void onRecStartError(int code);

        void onFocusAreaChanged(int[] areaValues);
    }

    // The screen hears these through its own listener: a refused shot or record start shows the
    // camera's refusal as the screen shows other error codes.
    protected LiveViewCallback callback = new LiveViewCallback() {
        // These two notifications have no effect here, although onFrameReceived still makes the
        // calls.
        @Override
        public void onRecStateChanged() {
        }

        @Override
        public void onShutterError(int code) {
            if (pictureListener != null) {
                pictureListener.onErrorCode(code);
            }
        }

        @Override
        public void onRecStartError(int code) {
            onShutterError(code);
        }

        @Override
        public void onFocusAreaChanged(int[] areaValues) {
        }
    };

    /**
     * applyLiveViewState calls this with true, true when the center marker and AF/MF assist are
     * both off; update also refreshes the view.
     */
    @Override
    protected void setAfVisible(boolean visible, boolean update) {
        afAreaOn.setValue(visible);
        if (update) {
            updateViewState(false);
        }
    }

    // The drive icons of extended-drive cameras (layer value) and of the others (loop value),
    // with the alpha of the frame they came with.
    protected Byte layerIcon;
    protected Boolean loopIcon;
    protected byte iconAlpha;

    /**
     * Stores the layer value and alpha for updateStatusIcons, which it calls at once.
     * applyLiveViewState calls it on the handler thread.
     */
    protected void applyLayerIcon(Byte layer, byte alpha) {
        layerIcon = layer;
        iconAlpha = alpha;
        updateStatusIcons();
    }

    /**
     * Loop counterpart of applyLayerIcon, for cameras without extended drive info.
     */
    protected void applyLoopIcon(Boolean loop, byte alpha) {
        loopIcon = loop;
        iconAlpha = alpha;
        updateStatusIcons();
    }
}
