/*
 * Builds the list of choices for a value selector from aperture limits reported by the camera.
 * fetchValues reads N and M from the camera's aperture info, hands them to the static
 * ApertureCodec and records them, then returns the codec's value list. showDecimalValues turns
 * each raw value into an f-number label and adds it in reverse order. onSettingChanged rebuilds
 * the list the same way when a frame record reports different limits, and from then on selectValue
 * calls are ignored. Because the codec is reached through static calls, its values follow
 * whichever limits were set most recently.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import com.zennolor.jp.view.liveview.LiveViewLumixActivity;

import app.camera.CameraInfo;
import event.CameraEvents;
import app.store.AppContainer;

import java.util.Locale;

/**
 * 十進数の表示に対応したクラス
 */

public class DecimalValueSelector extends BaseValueSelector {
    /**
     * Set to true only in onSettingChanged and never cleared in this class, so after the first
     * real limit change every later selectValue call is dropped.
     */
    private boolean ignoreSelection = false;

    public DecimalValueSelector(LiveViewLumixActivity activity, int mainMenuId, boolean fill) {
        super(activity, mainMenuId, fill);
    }

    @Override
    public boolean isSupported() {
        // Five fixed menu ids report as unsupported; every other id is supported.
        if ((getMenuId() == 327683) ||
                (getMenuId() == 327686) ||
                (getMenuId() == 327688) ||
                (getMenuId() == 327691) ||
                (getMenuId() == 327692) ) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void selectValue(String valStr) {
        if (ignoreSelection) {
            return;
        }

        super.selectValue(valStr);
    }

    @Override
    protected void showValueText(int val) {
        // The argument is an item index; the label shows that item's stored value over 256, for
        // example an item value of 64 gives "64/256".
        getViewModel().setValueText(String.format(Locale.getDefault(), "%1$d/256", getValueItem(val).value));
    }

    @Override
    public int indexForValue(long value) {
        // Returns the first index whose value is at least the given value. With loose matching it
        // also accepts an item one below. For items 10, 20, 30 and value 21, the strict pass
        // yields index 2, but loose matching stops at index 1 because 21 <= 20 + 1. A value of 0
        // or less, or one above every item, gives index 0.
        int index = 0;

        if (value > 0) {
            for (int i = 0; i < getValueItemCount(); i++) {
                if (value <= getValueItem(i).value) {
                    return i;
                }

                if (isLooseMatch()) {
                    if (value <= getValueItem(i).value + 1) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    @Override
    protected short[] fetchValues(CameraInfo cameraInfo) {
        int aperN = cameraInfo.apertureInfo.getApertureN();
        int aperM = cameraInfo.apertureInfo.getApertureM();
        // Note the argument order: M first, then N; onSettingChanged passes its limits in the same
        // order.
        ApertureCodec.setLimits((short) aperM, (short) aperN);

        setApertureN(aperN);
        setApertureM(aperM);

        return ApertureCodec.getValues();
    }

    @Override
    protected void showDecimalValues(CameraInfo cameraInfo, short[] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // Reads the array from its last element to its first, so the displayed list is the
                // reverse of the codec's order.
                short decibel = values[values.length - i - 1];

                short apertureVal = ApertureCodec.toApertureValue(decibel);
                String apertureStr;
                // The converted value is in tenths. Below 100 it shows one decimal place, so 56
                // gives "5.6". At 100 and above the tenths digit is dropped, so 110 gives "11" and
                // 115 also gives "11".
                if (apertureVal < 100) {
                    apertureStr = Integer.toString(apertureVal / 10) + "." + Integer.toString(apertureVal % 10);
                } else {
                    apertureStr = Integer.toString(apertureVal / 10);
                }

                String valueStr = apertureStr;
                // The item keeps the raw codec value rather than the converted aperture, which is
                // what indexForValue later compares against.
                addValueItem(valueStr, values[values.length - i - 1]);
            }
        } else {
            // Without values, ten empty placeholder items with value 0 keep the list length fixed.
            for (int i = 0; 10 > i; i++) {
                addValueItem("", 0L);
            }
        }
    }


    /**
     * カメラから通知された範囲で選択肢を作り直す
     *
     * @param record レコードオブジェクト
     */
    public void onSettingChanged(CameraEvents.FrameRecord record) {
        short eNum = record.data.getLimitN();
        short iNum = record.data.getLimitM();

        // Unchanged limits return early, so neither the rebuild nor ignoreSelection happens for
        // repeated records.
        if (getApertureN() == eNum && getApertureM() == iNum) {
            return;
        }

        ApertureCodec.setLimits(iNum, eNum);

        setApertureN(eNum);
        setApertureM(iNum);
        // Old items are cleared before refilling; otherwise the new labels would be appended after
        // the old ones.
        clearValueItems();

        CameraInfo cameraInfo = AppContainer.getCameraState().getCurrentCamera();

        short[] dataArray   = ApertureCodec.getValues();
        showDecimalValues(cameraInfo, dataArray);

        // 以降の selectValue を無視する
        ignoreSelection = true;
    }
}
