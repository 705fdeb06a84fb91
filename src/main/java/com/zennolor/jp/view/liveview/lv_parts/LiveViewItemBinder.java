/*
 * Wires the live view screen's widgets to properties of a LiveViewBaseViewModel in one pass, so it
 * needs an activity whose layout is already set. It first resizes one item by a weight from
 * LiveViewResources. Then, for each slot, it picks the tablet or non-tablet view id through
 * AppUtils.isTabletLayout(), wraps the view in a binding object, and binds view-model properties
 * to that object's text, visibility, range or level properties. Most slots are skipped when
 * findViewById finds no view, so one binder can serve both layouts.
 */
package com.zennolor.jp.view.liveview.lv_parts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewBaseViewModel;
import app.log.AppUtils;

import java.util.Locale;

public class LiveViewItemBinder {
	public void bindViews(Activity activity, LiveViewBaseViewModel viewModel) {
        int iconId;
        float iconSize;
        View view;
        // Item key is built as "item_NN_" followed by the index within the item
        int item = 46;
        int itemIndex = 0;
        // "%02d" pads the item number to two digits, so item 46 and index 0 give the prefix
        // "item_46_" and the key "item_46_0".
        String prefix = String.format(Locale.getDefault(), "item_%02d_", item);
        String itemKey = String.format(Locale.getDefault(), "%s%d", prefix, itemIndex);
        iconId = LiveViewResources.getIconResId(itemKey);
        // A zero id means no resource is known for the key, so the resize is skipped.
        if (iconId != 0) {
            view = activity.findViewById(iconId);
            iconSize = LiveViewResources.getSize(itemKey);
            if (view != null) {
                // A width of 0 with the weight iconSize gives the view its share of the parent's
                // width in a horizontal LinearLayout, whatever its own content size.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
                view.setLayoutParams(layoutParams);
            }
        }

        // Tablet and non-tablet layouts use different ids for the same slot, and this test is
        // repeated at each slot.
        view = activity.findViewById(AppUtils.isTabletLayout() ? R.id.AssistDispValLeft: R.id.MainAssistDispValLeft_For43);
        if (view != null) {
            TextView text = (TextView)view;
            StyledTextBinding styledTextBinding = new StyledTextBinding(text);
            // Text and visibility come from two separate view-model properties, so the label can
            // be hidden while its text keeps changing.
            viewModel.elapsedTimeText.bind(styledTextBinding.textProperty);
            viewModel.dispMfAssist.bind(styledTextBinding.visibleProperty);
        }
        view = activity.findViewById(AppUtils.isTabletLayout() ? R.id.AssistDispLightLeft: R.id.MainAssistDispLightLeft_For43);
        if (view != null) {
            TextView text = (TextView)view;
            StyledTextBinding styledTextBinding = new StyledTextBinding(text);
            viewModel.elapsedText.bind(styledTextBinding.textProperty);
            viewModel.dispAfLocked.bind(styledTextBinding.visibleProperty);
        }
        view = activity.findViewById(AppUtils.isTabletLayout() ? R.id.AssistDispValRight: R.id.MainAssistDispValRight_For43);
        if (view != null) {
            TextView text = (TextView)view;
            StyledTextBinding styledTextBinding = new StyledTextBinding(text);
            viewModel.infoText.bind(styledTextBinding.textProperty);
            viewModel.infoVisible.bind(styledTextBinding.visibleProperty);
        }

        // The container's visibility and the inner battery text are bound separately, and the
        // inner text is looked up only when the container exists.
        view = activity.findViewById(R.id.main_layout_battery_image_view_layout);
        if (view != null) {
            ViewGroup container = (ViewGroup)view;
            ViewGroupBinding containerBinding = new ViewGroupBinding(container);
            viewModel.isBatteryVisible.bind(containerBinding.visibleProperty);
            TextView text = (TextView)activity.findViewById(R.id.main_layout_battery_image_view);
            StyledTextBinding styledTextBinding = new StyledTextBinding(text);
            viewModel.batteryText.bind(styledTextBinding.textProperty);
        }

        // These assist views are bound only in the tablet layout.
        if (AppUtils.isTabletLayout()) {
            view = activity.findViewById(R.id.AssistDisp);
            ViewBinding viewBinding = new ViewBinding(view, true);
            viewModel.assistEnabled2.bind(viewBinding.visibleProperty);
            view = activity.findViewById(R.id.AssistDispFocusValue);
            if (view != null) {
                TextView text = (TextView)view;
                SeekRangeHolder seekRangeHolder = new SeekRangeHolder(text, true);
                seekRangeHolder.setRange(-1, 0, 500);
                viewModel.focusModeValue.bind(seekRangeHolder.modeProperty);
                viewModel.dispAeEnabled.bind(seekRangeHolder.aeProperty);
                viewModel.dispFocusOk.bind(seekRangeHolder.focusProperty);
            }
        }

        // The focus view's visibility follows dispExposure, and its text follows focusTargetText.
        view = activity.findViewById(AppUtils.isTabletLayout() ? R.id.focus_icon_image_view : R.id.focus_frame_icon_image_view);
        if (view != null) {
            TextView text = (TextView)view;
            StyledTextBinding styledTextBinding = new StyledTextBinding(text);
            viewModel.dispExposure.bind(styledTextBinding.visibleProperty);
            viewModel.focusTargetText.bind(styledTextBinding.textProperty);
        }

        if (AppUtils.isTabletLayout()) {
            view = activity.findViewById(R.id.simple_card_icon_image_view);
            if (view != null) {
                ImageView image = (ImageView)view;
                BatteryIndicator batteryIndicator = new SimpleBatteryIndicator(image);
                // The indicator is used through its BatteryIndicator type: recordingTimeValue
                // drives its value and frameCount drives its level.
                viewModel.recordingTimeValue.bind(batteryIndicator.valueProperty);
                viewModel.frameCount.bind(batteryIndicator.levelProperty);
            }
            view = activity.findViewById(R.id.simple_edit_icon_image_view);
            if (view != null) {
                ImageView image = (ImageView)view;
                ImageViewHolder imageViewHolder = new ImageViewHolder(image);
                viewModel.statusText2.bind(imageViewHolder.iconProperty);
            }
        }
    }
}
