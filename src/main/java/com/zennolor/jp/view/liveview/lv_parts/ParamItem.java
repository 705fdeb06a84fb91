/*
 * Holds one row of a parameter list: a resource id that also serves as the row's icon, a text
 * label that may carry a number or one of the markers "hidden" and "invalid", and an optional
 * drawable name. formatValue turns a numeric label into display text, while isHidden and isInvalid
 * let the list drop or disable rows.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import app.log.AppUtils;

public class ParamItem {

    private int resourceId;
    private String label = null;
    private int numericValue = 0;
    private String drawableName = null;

    public ParamItem(int resourceId, String label) {
        this.resourceId = resourceId;
        this.label = label;
    }

    public ParamItem(int resourceId, int numericValue, String drawableName){
        this.resourceId = resourceId;
        this.numericValue = numericValue;
        this.drawableName = drawableName;
    }

    public String getDrawableName(){return this.drawableName;}

    public String getLabel() {
        return label;
    }

    /**
     * Null or non-numeric labels and the two markers come back unchanged. With causePlus the
     * integer is read in hundredths: "150" gives 1.5 and then "+1.5", "300" gives "+3", and "-25"
     * gives "-0.25" with no sign added. "0" gives "0" when isLogC is set, otherwise "±0". Without
     * causePlus the integer is echoed, so "007" becomes "7".
     */
    public String formatValue(boolean causePlus, boolean isLogC) {
        if (label == null || isInvalid() || isHidden() || !AppUtils.isNumeric(label)) {
            return label;
        }

        int intLabel = Integer.valueOf(label);
        String labelStr;
        if (causePlus) {
            if (intLabel % 100 == 0) {
                labelStr = String.valueOf(intLabel / 100);
            } else {
                labelStr = String.valueOf(((float) intLabel) / 100);
            }
            if (intLabel == 0) {
                if(isLogC){
                    labelStr = "0";
                }else {
                    labelStr = "±" + labelStr;
                }
            } else if (intLabel > 0) {
                labelStr = "+" + labelStr;
            }

        } else {
            labelStr = String.valueOf(intLabel);
        }
        return labelStr;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isHidden() {
        return "hidden".equals(label);
    }

    public boolean isInvalid() {
        return "invalid".equals(label);
    }

    public boolean isKindAlpha() {
        return resourceId == 2131239697;
    }

    public boolean isKindBeta() {
        return resourceId == 2131239665;
    }

    public boolean isKindGamma() {
        return resourceId == 2131239681;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
