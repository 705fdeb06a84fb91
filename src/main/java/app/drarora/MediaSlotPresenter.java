/*
 * Keeps the recording slots of the current camera and the quality options of the chosen slot, and
 * publishes this state as observable values for a view. Construction and refresh both rebuild the
 * slot list from the camera's list type and config. They preselect the slot the camera service
 * reports as recording, then load one option per value of that slot's setting group. A selection
 * made by index, type, option key or camera status message updates selected, options and
 * selectedIndex, then pushes flags, label and icon into the observables. Only selectItemAndNotify
 * calls the Callback, and release frees the observables.
 */
package app.drarora;

import com.zennolor.jp.R;

import android.content.Context;
import android.os.Handler;

import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.renrotro.CameraStatus;
import app.renrotro.ModelExtra;
import app.camera.CameraInfo;
import app.log.SlotUtils;
import media.MediaOption;
import media.QualityOption;
import app.model.ConnectionManager;
import app.store.AppContainer;
import com.zennolor.jp.service.CameraService;

import java.util.ArrayList;
import java.util.List;

public class MediaSlotPresenter extends BaseViewModel {

    /**
     * Slot currently chosen; it can stay null when no entry gets picked, so the selection paths
     * check it first.
     */
    private MediaOption selected;
    private List<ModelExtra.SettingGroup> settings;
    /**
     * Position in options of the chosen quality option; resetOptions sets it to 0 and
     * selectOptionByName sets it, but selectItem leaves it as is when switching slots.
     */
    private int selectedIndex;
    /**
     * List layout: 0 builds fixed slot entries, 1 builds one entry per setting group in
     * reloadItems, and 2 is the single entry used when mode is 3.
     */
    private int listType;
    private List<MediaOption> items;
    private List<QualityOption> options;
    private Callback listener;
    public ObservableValue<Boolean> slotOneFlag;
    public ObservableValue<Boolean> enabled;
    public ObservableValue<String> label;
    private int mode = 1;

    public ObservableValue<Boolean> multiOption;
    public ObservableValue<Integer> selectedValue;

    public ObservableValue<Boolean> active;
    public ObservableValue<Integer> iconRes;
    public ObservableValue<Boolean> supported;
    /** Content directory folder browsed for the selected entry; "0" is the root. */
    public ObservableValue<String> currentFolder = new ObservableValue<String>("0");

    /**
     * Recording slot from the last status message, so onMessage reacts only when it changes.
     */
    private String lastSlot;
    private CameraInfo camera;


    public MediaSlotPresenter(Context context, Handler h, Callback listener, int mode) {
        this(context, h, listener, false, mode);
    }

    private MediaSlotPresenter(Context context, Handler h, Callback listener, boolean hasMono, int mode) {
        super(context, h);
        this.listener = listener;
        // Only 2 changes the mode, to 3, which later forces listType 2; any other passed value
        // leaves the default 1.
        if (mode == 2) {
            this.mode = 3;
        }
        initialize();
    }

    /**
     * Creates the observables the view binds to; refresh later only sets values on them, so it
     * needs this to have run first.
     */
    private void initialize() {
        camera = AppContainer.getCameraState().getCurrentCamera();
        // iconRes must exist before buildItems, whose updateButtons sets it; the other observables
        // are created after the lists they mirror.
        iconRes = new ObservableValue<Integer>(R.drawable.ic_slot_2);
        buildItems();
        // resetOptions loads options from selected, which buildItems chooses, so the order
        // matters.
        resetOptions();
        multiOption = new ObservableValue<>(hasMultipleOptions());
        selectedValue = new ObservableValue<Integer>(getSelectedValue());
        slotOneFlag = new ObservableValue<Boolean>(isSelectedTypeOne());
        // supported is created only when camera and config exist, so it may stay null.
        if (camera != null) {
            if (camera.config != null) {
                supported = new ObservableValue<Boolean>(camera.config.isDoubleSlotEnable());
            }
        }

        // A selected slot of type 1 shows the camera name and is active; any other case gets an
        // empty label and inactive state, and enabled starts false.
        if (camera != null) {
            if (selected != null) {
                if (selected.getType() == 1) {
                    label = new ObservableValue<>(camera.name);
                    active = new ObservableValue<Boolean>(true);
                } else {
                    label = new ObservableValue<>("");
                    active = new ObservableValue<Boolean>(false);
                }
            } else {
                label = new ObservableValue<>("");
                active = new ObservableValue<Boolean>(false);
            }
            enabled = new ObservableValue<>(false);
        } else {
            label = new ObservableValue<>("");
            active = new ObservableValue<Boolean>(false);
            enabled = new ObservableValue<>(false);
        }
    }

    private void buildItems() {
        // Without a context no labels can be read, so items keep their previous value, which is
        // null on the first build.
        if (context == null)
            return;
        // A fresh list means a selection from an earlier build is no longer in items, and
        // getSelectedIndex reports 0 for it until a new one is picked.
        items = new ArrayList<>();
        settings = null;
        listType = 1;

        if (camera != null) {
            listType = SlotUtils.getListType(camera);
            settings = SlotUtils.getSettingGroups(camera);
        }
        // Mode 3 overrides whatever SlotUtils returned and gives the single-entry list below.
        if (mode == 3) {
            listType = 2;
        }
        // Three entries in fixed order (first slot, second slot, SSD); the preselection below,
        // onMessage and updateButtons rely on indexes 0, 1 and 2.
        if (camera != null && listType == 0) {
            if (camera.config != null && camera.config.isDoubleSlotEnable()) {
                String s1, s2;
                s1 = context.getText(R.string.product_slot_1).toString();
                s2 = context.getText(R.string.product_slot_2).toString();
                // Slot type codes 2 and 1 label a slot XQD and SD; for a 2/1 camera the first
                // entry reads the camera slot text plus "(XQD)", the second plus "(SD)". Other
                // pairs keep the product slot names.
                if (camera.config.getSlot1Type() == 2 && camera.config.getSlot2Type() == 1){
                    s1 = context.getText(R.string.camera_slot).toString() + "(XQD)";
                    s2 = context.getText(R.string.camera_slot).toString() + "(SD)";
                } else if (camera.config.getSlot1Type() == 1 && camera.config.getSlot2Type() == 2) {
                    s1 = context.getText(R.string.camera_slot).toString() + "(SD)";
                    s2 = context.getText(R.string.camera_slot).toString() + "(XQD)";
                }
                MediaOption item1, item2, item3;
                item1 = new MediaOption(1, s1, null);
                items.add(item1);
                item2 = new MediaOption(1, s2, null);
                items.add(item2);
                item3 = new MediaOption(1, "LUMIX(SSD)", null);
                items.add(item3);
            } else {
                // Without double slots the first entry takes this presenter's mode as its type and
                // the second is a placeholder, which keeps the SSD entry at index 2.
                MediaOption item1, item2, item3;
                item1 = new MediaOption(mode, context.getText(R.string.camera_slot).toString(), null);
                items.add(item1);
                item2 = new MediaOption(1, "dummy", null);
                items.add(item2);
                item3 = new MediaOption(1, "LUMIX(SSD)", null);
                items.add(item3);
            }
        } else if (listType == 2) {
            MediaOption item1;
            item1 = new MediaOption(3, "", null);
            items.add(item1);
            selected = items.get(0);
            // Returns before updateButtons, so the icon keeps its current value.
            return;
        }
        // With listType 1 nothing has been added yet, so selected stays unchanged.
        if (items.size() > 0) {
            if (camera == null || camera.config == null) {
                selected = items.get(0);
                updateButtons();
                return;
            }

            // Preselect the slot the camera currently records to
            CameraService svc = ConnectionManager.getService(context, false);
            // When the service or its status is missing, selected keeps its earlier value, yet the
            // icon is still updated.
            if (svc == null) {
                updateButtons();
                return;
            }

            CameraStatus c = svc.getCameraStatus();
            if (c == null) {
                updateButtons();
                return;
            }
            // Matching ignores case, so "SD2" picks index 1; "ssd" or an active SSD recording
            // picks 2, and any other value falls back to the first slot.
            String recslot = c.getRecordingSlot();
            if (recslot.equalsIgnoreCase("sd1")) {
                selected = items.get(0);
            } else if (recslot.equalsIgnoreCase("sd2")) {
                selected = items.get(1);
            } else if (recslot.equalsIgnoreCase("ssd") || c.isSsdRecording()) {
                selected = items.get(2);
            } else {
                selected = items.get(0);
            }
            updateButtons();
        }
    }

    private void resetOptions() {
        // reset option group
        options = new ArrayList<>();
        // Resetting the index along with the list keeps it within range for the options
        // loadOptions refills.
        selectedIndex = 0;

        loadOptions();
    }

    private boolean isSelectedTypeOne() {
        if (selected == null) {
            return false;
        }
        return (selected.getType() == 1);
    }

    private boolean hasMultipleOptions() {
        return (options.size() > 1);
    }

    /**
     * Returns true only when the selection actually moves, which decides whether
     * selectItemAndNotify calls back. The index is not range-checked and must lie within items.
     */
    private boolean selectItem(int index) {
        if (selected == null) {
            return false;
        }

        if (items.indexOf(selected) == index) {
            return false;
        }

        if (items.size() == 0) {
            return false;
        }

        selected = items.get(index);
        // Options are rebuilt first so multiOption and slotOneFlag describe the new slot.
        loadOptions();

        multiOption.setValue(hasMultipleOptions());
        slotOneFlag.setValue(isSelectedTypeOne());

        if (camera != null && selected.getType() == 1) {
            label.setValue(camera.name);
            active.setValue(true);
        } else {
            label.setValue("");
            active.setValue(false);
        }
        updateButtons();
        if (options == null) {
            return true;
        }

        // selectedIndex carries over from the previous slot; with index 3 and only two options,
        // selectedValue is left unchanged.
        if (options.size() <= selectedIndex) {
            return true;
        }
        selectedValue.setValue(options.get(selectedIndex).getValue());
        return true;
    }

    private void loadOptions() {
        // options must already exist; resetOptions creates it before the first call.
        options.clear();
        if (selected == null)
            return;

        ModelExtra.SettingGroup set = selected.getGroup();
        if (set == null) {
            return;
        }

        // One option per setting value in group order, so each option's position equals its
        // value's position in set.values.
        for (ModelExtra.SettingValue v : set.values) {
            QualityOption opt = new QualityOption(
                    v.key,
                    SlotUtils.formatValue(camera, v.value),
                    v);
            options.add(opt);
        }
    }

    private int getSelectedValue() {
        if (options.size() == 0) {
            return 0;
        }
        return options.get(selectedIndex).getValue();
    }

    /**
     * Drops entries of type 1 and 9 in place, stepping the index back because later entries shift
     * down; types [1, 3, 9] leave [3]. selected is not touched and may no longer be in items.
     */
    public void removeHidden() {
        if (items == null)
            return;

        for (int i = 0; i < items.size(); i++) {
            MediaOption item = items.get(i);
            if ((item.getType() == 1) || (item.getType() == 9)) {
                items.remove(i);
                i--;
            }
        }
    }

    public String getSelectedLabel() {
        if ((options == null) || (options.size() == 0))
            return "";

        // Any failure reading the setting, such as selectedIndex past the end, gives an empty
        // label.
        try {
            return options.get(selectedIndex).getSetting().label;
        } catch (Exception ex) {
            return "";
        }
    }

    public MediaOption getSelectedItem() {
        return selected;
    }

    public int getSelectedIndex() {
        // Returns 0 both for the first slot and for no usable selection.
        if ((selected == null) || (!items.contains(selected)))
            return 0;

        return items.indexOf(selected);
    }

    public int getOptionIndex() {
        return selectedIndex;
    }

    /**
     * Adds entries at the front of items without clearing it, so entries already present end up
     * behind them. listType and settings are computed only while settings is null; otherwise the
     * earlier values are reused.
     */
    public void reloadItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        camera = AppContainer.getCameraState().getCurrentCamera();
        if (settings == null) {
            settings = null;
            listType = 1;

            if (camera != null) {
                listType = SlotUtils.getListType(camera);
                settings = SlotUtils.getSettingGroups(camera);
            }
        }
        if (camera != null && listType == 1) {
            String text = context.getString(R.string.slot_xd2fmt);
            if ((settings != null) && (settings.size() > 0)) {
                int index = 0;
                // Groups are inserted at consecutive positions from 0, keeping the order of
                // settings.
                for (ModelExtra.SettingGroup g : settings) {
                    // Groups of type 1 and 2 get their own card name, others the default one
                    String name = text;
                    if (g.getType() == 1) {
                        name = context.getString(R.string.slot_sdcard1);
                    } else if (g.getType() == 2) {
                        name = context.getString(R.string.slot_sdcard2);
                    }
                    MediaOption item = new MediaOption(1, name, g);
                    items.add(index, item);
                    index++;
                }
            } else {
                MediaOption item = new MediaOption(1, text.toString(), null);
                items.add(0, item);
            }
        } else if (camera != null && listType == 0) {
            if (camera.config != null && camera.config.isDoubleSlotEnable()) {
                MediaOption item = new MediaOption(1, context.getText(R.string.product_slot_1).toString(), null);
                items.add(0, item);
                item = new MediaOption(1, context.getText(R.string.product_slot_2).toString(), null);
                items.add(1, item);
            } else {
                MediaOption item = new MediaOption(1, context.getText(R.string.camera_slot).toString(), null);
                items.add(0, item);
            }
        }
    }

    /**
     * Repeats the construction steps on the existing observables, so it needs initialize to have
     * run; supported is not updated.
     */
    public void refresh() {
        camera = AppContainer.getCameraState().getCurrentCamera();
        buildItems();
        resetOptions();
        multiOption.setValue(hasMultipleOptions());
        selectedValue.setValue(getSelectedValue());
        slotOneFlag.setValue(isSelectedTypeOne());
        if (camera != null) {
            if (selected != null) {
                if (selected.getType() == 1) {
                    label.setValue(camera.name);
                    active.setValue(true);
                } else {
                    label.setValue("");
                    active.setValue(false);
                }
            } else {
                label.setValue("");
                active.setValue(false);
            }
            enabled.setValue(false);
        } else {
            label.setValue("");
            active.setValue(false);
            enabled.setValue(false);
        }
    }

    public void refreshCamera() {
        AppContainer.getCameraState().getCurrentCamera();
    }

    /**
     * Searches every slot's group for a value key equal to name, ignoring case, and the first
     * match wins. Unlike selectItem it does not update label or active and does not call the
     * listener; no match changes nothing.
     */
    public void selectOptionByName(String name) {
        for (MediaOption o : items) {
            ModelExtra.SettingGroup g = o.getGroup();
            if (g == null) {
                continue;
            }
            if (g.values == null) {
                continue;
            }
            for (ModelExtra.SettingValue v : g.values) {
                if (v.key.equalsIgnoreCase(name)) {
                    selected = o;
                    loadOptions();
                    multiOption.setValue(hasMultipleOptions());
                    slotOneFlag.setValue(isSelectedTypeOne());
                    // This position is valid in options because loadOptions builds them in the
                    // order of g.values.
                    selectedIndex = g.values.indexOf(v);
                    selectedValue.setValue(options.get(selectedIndex).getValue());
                    updateButtons();
                    return;
                }
            }
        }
    }

    /**
     * The listener hears only about real changes; an unchanged or rejected index triggers nothing.
     */
    public void selectItemAndNotify(int index) {
        if (selectItem(index)) {
            if (listener == null)
                return;

            listener.onChanged();
        }
    }

    public void selectItemByType(int type) {
        for (MediaOption item : items) {
            if (item.getType() != type)
                continue;

            // With double slots this passes the current selection's index, which selectItem treats
            // as unchanged, so nothing changes; otherwise the first item of that type is selected.
            if (camera != null && camera.config != null && camera.config.isDoubleSlotEnable()) {
                selectItemAndNotify(items.indexOf(selected));
            } else {
                selectItemAndNotify(items.indexOf(item));
            }
            break;
        }
    }

    /**
     * Null checks matter because supported may never have been created.
     */
    public void releaseObservables() {
        if (multiOption != null) {
            multiOption.release();
        }
        if (selectedValue != null) {
            selectedValue.release();
        }
        if (enabled != null) {
            enabled.release();
        }
        if (slotOneFlag != null) {
            slotOneFlag.release();
        }
        if (label != null) {
            label.release();
        }
        if (iconRes != null) {
            iconRes.release();
        }
        if (active != null) {
            active.release();
        }
        if (supported != null) {
            supported.release();
        }
    }

    @Override
    public void release() {
        releaseObservables();
        super.release();
    }

    /**
     * Swaps context, handler and listener while keeping lists, selection and observables, so later
     * rebuilds read labels from the new context.
     */
    public void attach(Context ctx, Handler h, Callback listener) {
        this.context = ctx;
        this.handler = h;
        this.listener = listener;
    }

    /**
     * Changes the icon only when the camera has double slots or a nonzero getExt value. Index 0
     * shows slot 1, refined to SD for slot 1 type 1 or XQD for type 4, while indexes 1 and 2 show
     * the second slot and external icons.
     */
    public void updateButtons() {
        if (camera.config != null && (camera.config.isDoubleSlotEnable() || camera.config.getExt() != 0)) {
            if (getSelectedIndex() == 0) {
                iconRes.setValue(R.drawable.ic_slot_1);
                if (camera != null && camera.config != null && camera.config.getSlot1Type() == 1) {
                    iconRes.setValue(R.drawable.ic_slot_1_sd);
                    return;
                } else if (camera != null && camera.config != null && camera.config.getSlot1Type() == 4) {
                    iconRes.setValue(R.drawable.ic_slot_1_xqd);
                    return;
                }
            } else if (getSelectedIndex() == 1) {
                iconRes.setValue(R.drawable.ic_slot_2);
            } else if (getSelectedIndex() == 2) {
                iconRes.setValue(R.drawable.ic_slot_ext);
            }
        }
    }

    @Override
    public void onMessage(CameraStatus c) {
        super.onMessage(c);

        // Only a change of the reported slot selects anything: "sd1", "sd2" and "ssd" map to 0, 1
        // and 2, and other values are just remembered. It matches case-sensitively and uses
        // selectItem, so the Callback is not called.
        String slot = c.getRecordingSlot();
        if (lastSlot == null || !lastSlot.equals(slot)) {
            lastSlot = slot;
            switch (slot) {
                case "sd1":
                    selectItem(0);
                    break;
                case "sd2":
                    selectItem(1);
                    break;
                case "ssd":
                    selectItem(2);
                    break;
            }
        }
    }

    /**
     * Fired by selectItemAndNotify after the selected slot changes.
     */
    public interface Callback {
        void onChanged();
    }
}
