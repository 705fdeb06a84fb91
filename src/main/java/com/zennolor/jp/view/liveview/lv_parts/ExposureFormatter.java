/*
 * Turns aperture and shutter values into display text. Each public method takes an index and val
 * pair, and index 0x7FFF yields an empty string. In indexed mode, index is scaled by 256 / val and
 * decoded through ApertureCodec. Otherwise index and val form the high and low 16 bits of a raw
 * number. Values are in tenths, so 56 shows as 5.6, and a trailing .0 is dropped (for apertures,
 * only from 10 upward).
 */
package com.zennolor.jp.view.liveview.lv_parts;

import app.renrotro.BulbDispType;
import app.camera.CameraInfo;
import java.text.DecimalFormat;
import app.store.AppContainer;

public class ExposureFormatter {

    public static String formatAperture(boolean indexed, boolean enable, short index, short val) {
        if (index == (short) 0x7FFF) {
            return "";
        } else if (indexed) {
            // Example: val 1 scales index 3 to 768, and the short cast cuts the product to 16
            // bits; val 0 or less gives index 0.
            return formatApertureIndex(enable, (int) (val > 0 ? (short) (index * (256 / val)) : 0));
        }
        // Raw value: index is the high half, val the low half
        return formatApertureValue(enable, ((index << 16) & 0xFFFF0000) | (val & 0x0000FFFF));
    }

    private static String formatApertureIndex(boolean enable, int index) {
        if (!enable) {
            return "0.0";
        }
        // The codec result is read in tenths: 80 gives 8.0 (kept, being below 100), and 110 gives
        // 11.
        int intexpNumerator = ApertureCodec.apertureFromIndex(index);
        String expNumerator = String.valueOf(intexpNumerator / 10f);

        if (intexpNumerator >= 100 && expNumerator.endsWith(".0")) {
            return expNumerator.substring(0, expNumerator.length() - 2);
        }
        return expNumerator;
    }

    private static String formatApertureValue(boolean enable, int fNum) {
        String strFNum = "";
        // A zero raw value gives an empty string; 56 gives F5.6, 40 gives F4.0 and 220 gives F22.
        if(fNum==0){
            return strFNum;
        }
        strFNum = String.valueOf(fNum / 10f);
        strFNum = "F" + (fNum >= 100 && strFNum.endsWith(".0") ? strFNum.substring(0, strFNum.length() - 2) : strFNum);

        return strFNum;
    }

    public static String formatShutterSpeed(boolean indexed, short index, short val) {
        if (index == (short) 0x7FFF) {
            return "";
        }
        if (indexed) {
            return formatShutterIndex((int) (val > 0 ? (short) (index * (256 / val)) : 0));
        }
        // Raw value: index is the high half, val the low half, as an unsigned 32-bit number
        return formatShutterValue(((index << 16) & 0xFFFF0000L) | (val & 0x0000FFFFL));
    }

    private static String formatShutterIndex(int index) {
        String ret = "";
        // Index 0x4000 shows B or T from the current camera's bulbDispType; no camera, or any
        // other type, gives an empty string.
        if (index == 0x4000) {
            CameraInfo param = AppContainer.getCameraState().getCurrentCamera();
            if (param == null) {
                return ret;
            }
            if (param.bulbDispType.getValue() == BulbDispType.DispB) {
                ret += "B";
            } else if (param.bulbDispType.getValue() == BulbDispType.DispT) {
                ret += "T";
            }
        } else {
            int intExpNumerator = ApertureCodec.shutterFromIndex(index);
            String expNumerator;
            int secondsFlag = ApertureCodec.secondsFlag;
            // With ApertureCodec.secondsFlag set, the bit is cleared and a double quote is
            // appended, so 25 becomes 2.5" and 300 becomes 30"; without the flag, 80 gives 8.
            if ((intExpNumerator & secondsFlag) != 0) {
                intExpNumerator &= ~secondsFlag;
                expNumerator = String.valueOf(intExpNumerator / 10f);
                if (expNumerator.endsWith(".0")) {
                    expNumerator = expNumerator.substring(0, expNumerator.length() - 2);
                }
                ret += expNumerator + "\"";
            } else {
                expNumerator = String.valueOf(intExpNumerator / 10f);
                if (expNumerator.endsWith(".0")) {
                    expNumerator = expNumerator.substring(0, expNumerator.length() - 2);
                }
                ret += expNumerator;
            }
        }
        return ret;
    }

    private static String formatShutterValue(long fNum) {
        String strFNum = "";
        DecimalFormat df = new DecimalFormat("0.#");
        if (fNum == 0) {
            return strFNum;
        }
        // Above 0x80000000 the value is shown as a plain number, otherwise as a 1/x fraction
        if (fNum > 2147483648l) {
            long sec = fNum - 2147483648l;
            strFNum = df.format(sec / 10f);
        } else if (fNum < 0) {
            fNum += 2147483648l;
            strFNum = df.format(fNum / 10f);
        } else {
            strFNum = String.format("1/%s", df.format(fNum / 10f));
        }

        return strFNum;
    }
}
