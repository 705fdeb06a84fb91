package com.zennolor.jp.view.liveview;

import app.base.ObservableValue;
import control.ControlCallback;
import model.CameraInfo;
import status.CameraStatus;
import app.store.AppContainer;
import app.log.AppUtils;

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

import com.zennolor.jp.R;
import com.zennolor.jp.service.DeviceService;
import com.zennolor.jp.view.liveview.lv_parts.LiveViewResources;
import java.util.Date;
import java.util.List;

@SuppressLint("DefaultLocale")
public class LiveViewAssistModel extends LiveViewBase {

    private final boolean assistEnabled3 = false;
    private final int burstLimit = 101;
    private final long refreshIntervalMs = 1000;
    private int lastSelectedIndex = -1;
    private Date lastBurstTime = null;
    private boolean wasErrorShown = false;
    private final int shortDelayMs = 500;
    private final int assistLayoutMode = 1000;
    /**
     * Keeps red at 0.95 and green at 0.6, drops blue and leaves alpha unchanged. Rows are R, G, B,
     * A in the 4x5 ColorMatrix layout.
     */
    private final ColorMatrix dimMatrix = new ColorMatrix(new float[]{
            0.95f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.6f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });
    private final ColorMatrix identityMatrix = new ColorMatrix(new float[]{
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });
    /**
     * Keeps only the red channel and alpha; green and blue become 0.
     */
    private final ColorMatrix neutralMatrix = new ColorMatrix(new float[]{
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });


    public LiveViewAssistModel(Context context, Handler handler, ControlCallback deviceManager, DeviceService.EventListener connectManager) {
        super(context, handler, deviceManager, connectManager);
    }

    /**
     * Only the single-slot path stores apertureValue. With double slots the method only rewrites
     * exposureCompensation and aperturePosition from firstMode/secondMode, their Alt values and
     * the current aperture. Camera info or context being null makes the call a no-op.
     */
    private void updateFirstSelectors(int apertureValue) {
        CameraInfo scenarioInfo = AppContainer.getCameraState().getCameraInfo();
        if (scenarioInfo == null || context == null) {
            return;
        }
        if (scenarioInfo.capability == null || !scenarioInfo.capability.isDoubleSlotEnable()) {
            aperture.set(apertureValue);
            return;
        }
        if (((firstMode == 2) || (firstMode == 3)) && ((secondMode == 32) || (secondMode == 48))) {
            if ((exposureCompensation.get() != 1) || (aperturePosition.get() != 1)) {
                // Both values end at 1. Each is written 0 first and then 1, in this order, so each
                // passes through 0 before settling.
                exposureCompensation.set(0);
                aperturePosition.set(0);
                exposureCompensation.set(1);
                aperturePosition.set(1);
                return;
            }
        }
        // By the grouping of this condition, the firstMode 3 / firstModeAlt 2 case resets the
        // selectors even when both already hold 1. Only the firstMode 2 / firstModeAlt 3 case is
        // gated on the current values.
        if ((((exposureCompensation.get() != 1) || (aperturePosition.get() != 1)) && ((firstMode == 2) && (firstModeAlt == 3))) || ((firstMode == 3) && (firstModeAlt == 2))) {
            exposureCompensation.set(0);
            aperturePosition.set(0);
            exposureCompensation.set(1);
            aperturePosition.set(1);
            return;
        }
        // The swapped secondMode pair always resets, with no check of the current values.
        if ((((secondMode == 32) && (secondModeAlt == 48)) || ((secondMode == 48) && (secondModeAlt == 32)))) {
            exposureCompensation.set(0);
            aperturePosition.set(0);
            exposureCompensation.set(1);
            aperturePosition.set(1);
            return;
        }
        // Outside aperture 5-8, 13-16 and 19-20, exposureCompensation follows firstMode and
        // aperturePosition follows secondMode; inside those ranges the mapping is swapped.
        // Example: aperture 6, firstMode 2, secondMode 0 gives exposureCompensation 0 and
        // aperturePosition 1. The range test reads the stored aperture, because apertureValue is
        // only written on the single-slot path.
        if (((aperture.get() < 5) || (aperture.get() > 8))
                && ((aperture.get() < 13) || (aperture.get() > 16))
                && ((aperture.get() < 19) || (aperture.get() > 20))) {
            exposureCompensation.set((firstMode == 2) || (firstMode == 3) ? 1 : 0);
            aperturePosition.set((secondMode == 32) || (secondMode == 48) ? 1 : 0);
        } else {
            exposureCompensation.set((secondMode == 32) || (secondMode == 48) ? 1 : 0);
            aperturePosition.set((firstMode == 2) || (firstMode == 3) ? 1 : 0);
        }
    }

    /**
     * Mirror of updateFirstSelectors for heightIndex, shutterCount and exposureShift. Only the
     * single-slot path stores heightValue.
     */
    private void updateSecondSelectors(int heightValue) {
        CameraInfo scenarioInfo = AppContainer.getCameraState().getCameraInfo();
        if (scenarioInfo == null || context == null) {
            return;
        }
        if (scenarioInfo.capability == null || !scenarioInfo.capability.isDoubleSlotEnable()) {
            heightIndex.set(heightValue);
            return;
        }

        if (((firstMode == 2) || (firstMode == 3)) && ((secondMode == 32) || (secondMode == 48))) {
            if ((shutterCount.get() != 1) || (exposureShift.get() != 1)) {
                shutterCount.set(0);
                exposureShift.set(0);
                shutterCount.set(1);
                exposureShift.set(1);
                return;
            }
        }
        // As in updateFirstSelectors, the firstMode 3 / firstModeAlt 2 case resets whatever
        // shutterCount and exposureShift already hold.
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

        // Outside heightIndex 5-8, 13-16 and 19-20, shutterCount follows firstMode and
        // exposureShift follows secondMode; inside them the two swap. Example: heightIndex 20,
        // firstMode 3, secondMode 48 gives 1 for both. heightValue is not stored on this path, so
        // the current heightIndex decides.
        if (((heightIndex.get() < 5) || (heightIndex.get() > 8))
                && ((heightIndex.get() < 13) || (heightIndex.get() > 16))
                && ((heightIndex.get() < 19) || (heightIndex.get() > 20))) {
            shutterCount.set((firstMode == 2) || (firstMode == 3) ? 1 : 0);
            exposureShift.set((secondMode == 32) || (secondMode == 48) ? 1 : 0);
        } else {
            shutterCount.set((secondMode == 32) || (secondMode == 48) ? 1 : 0);
            exposureShift.set((firstMode == 2) || (firstMode == 3) ? 1 : 0);
        }
    }

    /**
     * Clears and hides the "_2nd" and "_3rd" layers of an item. Layers not found by name are
     * skipped. The alternate layout resolves the names through getAltViewName.
     */
    private void hideSubImages(String viewName) {
        int subImageID;
        String subViewName = LiveViewResources.getViewName(viewName, true);
        if (AppUtils.useAlternateLayout()) {
            subViewName = LiveViewResources.getAltViewName(viewName, true);
        }

        subImageID = context.getResources().getIdentifier(subViewName + "_2nd", "id", context.getPackageName());
        View subLayer = (ImageView) ((Activity) this.context).findViewById(subImageID);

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

    private void applyIndicatorState(int state, ObservableValue<Boolean> exposureCompensationAvailable, ObservableValue<Integer> exposureCompensationSetting, ImageView imageView1, ImageView imageView2) {
        // State 1 shows the lock icon and state 2 shows the error icon. Every other value,
        // including negatives, is treated like 0: unavailable, with both views hidden. The setting
        // still records the raw state.
        switch (state) {
            case 1:
                exposureCompensationAvailable.set(true);
                exposureCompensationSetting.set(state);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setImageResource(R.drawable.btn_ex_lock_on);
                imageView2.setVisibility(View.VISIBLE);
                break;
            case 2:
                exposureCompensationAvailable.set(true);
                exposureCompensationSetting.set(state);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setImageResource(R.drawable.btn_ex_err);
                imageView2.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                exposureCompensationAvailable.set(false);
                exposureCompensationSetting.set(state);
                imageView1.setVisibility(View.INVISIBLE);
                imageView2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * parentView is only checked for null, and the call is skipped when it is null. The view
     * lookups require context to be an Activity, and the ids must name ImageViews or the casts
     * fail.
     */
    private void updateIconWithColor(String itemName, View parentView, float alpha, int color) {
        if (parentView == null) {
            return;
        }
        int subImageID;
        int cntId;
        int subID = LiveViewResources.getLargeIconResId(itemName, true);

        if (AppUtils.useAlternateLayout()) {
            subID = LiveViewResources.getPressedIconResId(itemName, true);
        }
        View subLayer = (ImageView) ((Activity) this.context).findViewById(subID);
        // In test mode the bitmap is loaded by item name instead of through drawable names. A
        // missing item or bitmap hides the layer.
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
                // An empty list clears the main layer. Only "item_10_0" also clears its "_2nd" and
                // "_3rd" layers here.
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
                    // Entries are applied in list order: index 0 goes to the main layer and first
                    // clears the "_2nd" and "_3rd" layers through hideSubImages, then index 1
                    // fills "_2nd" and index 2 fills "_3rd". Reordering would let index 0 wipe
                    // layers that were just filled. Any entry past index 2 takes the final branch,
                    // so it replaces the main image and clears both sub layers again.
                    for (int i = 0; i < subCache.size(); i++) {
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
                                            subImageID = context.getResources().getIdentifier(subCache.get(i), "drawable", context.getPackageName());
                                        }
                                    }
                                }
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

    private void updateIconEnabled(String itemName, View parentView, float alpha, boolean enabled) {
        if (parentView == null) {
            return;
        }
        int subImageID;
        int subID = LiveViewResources.getLargeIconResId(itemName, true);

        if (AppUtils.useAlternateLayout()) {
            subID = LiveViewResources.getPressedIconResId(itemName, true);
            // In the alternate layout this icon is never updated, so it keeps whatever it last
            // showed.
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
                    // In the alternate layout an empty list also clears the "_2nd" and "_3rd"
                    // layers of every item, not only "item_10_0".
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
                    // Same layer order as in updateIconWithColor: index 0 sets the main layer
                    // after clearing "_2nd" and "_3rd", index 1 and 2 then fill those layers, and
                    // any later entry overwrites the main layer and clears them again.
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
                                    // After the main image is set, this item's panel view
                                    // (touch-trim button in the alternate layout) is hidden, but
                                    // only while the activity reports Available.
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

    private void clearStatusTextIfIdle(CameraStatus.SpriteView image) {
        // Mode 2 also requires that no warning is present. Other modes ignore warnings but share
        // every other condition. The text is cleared later on the handler's thread, and not at all
        // when mHandler is null.
        if (image.state.mode == 2) {
            if (!image.isBusy() && !image.hasWarning() && !image.hasError() && !image.isCardError() && !image.isBatteryLow() && !isProcessing() && !image.isOverheated() && !image.isLensError() && !image.isMemoryFull() && image.isReady() && !isTouchAfEnabled) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            colorModeText.set("");
                            displayTextVisible.set(false);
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
                            colorModeText.set("");
                            displayTextVisible.set(false);
                        }
                    });
                }
            }
        }
    }

    private boolean isFeatureEnabled() {
        // True only when featureFlags has more than 77 entries, entry 77 is zero and entry 14 is
        // nonzero. A null or shorter array gives false.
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

    private void alignSpinner(ImageView view, boolean isExposureCompensationMode) {
        // The spinner must exist and sit in a RelativeLayout, or the cast and lookup fail. In
        // exposure compensation mode with a null view, the layout is left unchanged.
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
     * No-op while context is null or the view is suspended. The focus-lock message takes priority
     * over the recording message.
     */
    private void updateStatusMessage() {
        if (context != null && !isSuspended) {
            if (focusLocked2) {
                // States 0 and 1 show the message and set wasErrorShown. State 2 shows it without
                // setting the flag. Any other state shows it only while the flag is clear. The
                // flag is cleared only when neither the focus lock nor recording applies, so after
                // state 1 a later unknown state leaves the earlier message in place.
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
                // The recording message uses statusCode, while the focus-lock branch uses
                // warningCode.
                if ((recordingStarted)) {
                    statusMessage.set(context.getString(R.string.LVAE214));
                    colorModeName.set(String.valueOf(statusCode));
                    statusMessageVisible.set(true);
                } else {
                    statusMessage.set("");
                    colorModeName.set("");
                    statusMessageVisible.set(false);
                    wasErrorShown = false;
                }
            }
        }
    }

    private void placeBelow(View view, View referenceView) {
        if ((view == null) || (referenceView == null)) {
            return;
        }

        // The view must sit in a RelativeLayout. The rules are added to its existing ones rather
        // than replacing them.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.BELOW, referenceView.getId());
        view.setLayoutParams(lp);
    }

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

}
