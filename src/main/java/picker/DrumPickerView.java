package picker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import app.log.AppUtils;

/**
 * A drum (NumberPicker) over the bottom of the activity's screen, one position per setting entry,
 * labelled with the entries' key names. Turning it reports the new position; the caller maps it
 * to the entry's value (and knows its mode).
 */
public class DrumPickerView {
    private final Context context;
    private final Activity activity;
    private final String[] keys;
    private NumberPicker picker;
    private DrumPickerListener listener;

    public DrumPickerView(Context context, Activity activity, String[] values, String[] keys, int mode) {
        this.context = context;
        this.activity = activity;
        this.keys = keys;
    }

    /** Adds the drum to the activity; without entries there is nothing to show. */
    public void initialize() {
        if (keys == null || keys.length == 0) {
            return;
        }
        String[] labels = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            labels[i] = AppUtils.getStringByName(keys[i]);
        }
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onDrumValueChanged(newVal);
                }
            }
        });
        activity.addContentView(picker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setDrumPickerSettingListener(DrumPickerListener listener) {
        this.listener = listener;
    }

    public interface DrumPickerListener {
        void onDrumValueChanged(int drumSelection);
    }
}
