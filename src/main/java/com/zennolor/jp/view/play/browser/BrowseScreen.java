package com.zennolor.jp.view.play.browser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import app.base.ObservableValue;
import app.content.ContentItem;
import app.drarora.ContentItemViewModel;
import com.zennolor.jp.service.DeviceService;

/**
 * Presenter of the one-item screen (OneContentFragment): the browsed items, the one shown, the
 * items checked there, and the texts and buttons the toolbar binds to. A tap opens a video in
 * ContentPlayerActivity, a long press checks or unchecks the item.
 */
public class BrowseScreen extends PlayBrowserPresenter {
    /** What the one-item screen does for the presenter. */
    public interface PreviewListener {
        void showPreviewFragment(Bundle show);

        void onContentsCleared();

        void onStorageChanged(String name);
    }

    public ObservableValue<String> modeText = new ObservableValue<String>("");
    public ObservableValue<String> apertureText = new ObservableValue<String>("");
    public ObservableValue<String> shutterSpeedText = new ObservableValue<String>("");
    public ObservableValue<String> remainText = new ObservableValue<String>("");
    public ObservableValue<String> titleText = new ObservableValue<String>("");
    public ObservableValue<Boolean> titleVisible = new ObservableValue<Boolean>(true);
    public ObservableValue<Boolean> movieStartEnabled = new ObservableValue<Boolean>(false);
    public ObservableValue<Integer> movieStartSource = new ObservableValue<Integer>(0);
    public ObservableValue<Boolean> deleteButtonEnabled = new ObservableValue<Boolean>(false);
    public ObservableValue<Integer> deleteButtonSource = new ObservableValue<Integer>(0);
    public ObservableValue<Integer> recModeSource = new ObservableValue<Integer>(0);
    public ObservableValue<Integer> playModeSource = new ObservableValue<Integer>(0);

    private final boolean async;
    private final boolean fromGroup;
    private PreviewListener previewListener;
    private int position;
    private int mediaType;
    private String formatType = "";

    public BrowseScreen(Context context, Handler handler, boolean async, boolean fromGroup) {
        super(context, handler);
        this.async = async;
        this.fromGroup = fromGroup;
    }

    public void setup(Context context, Handler handler, PreviewListener listener) {
        updateContext(context, handler);
        this.previewListener = listener;
    }

    public void setBleListener(DeviceService.EventListener listener) {
        this.bleListener = listener;
        if (this.service != null) {
            this.service.registerCallback(listener);
        }
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    // --- Items ---

    public ArrayList<ContentItemViewModel> getContentItems() {
        return browserViewModel != null ? browserViewModel.getItems() : new ArrayList<ContentItemViewModel>();
    }

    /** Reads the list again from the browsed device. */
    public void reloadContents() {
        if (browserViewModel != null) {
            browserViewModel.refreshList(false);
        }
        if (position >= getContentItems().size()) {
            position = Math.max(0, getContentItems().size() - 1);
        }
        showTitle();
    }

    /** Items whose content has not been fetched yet. */
    public int getPendingCount() {
        int pending = 0;
        for (ContentItemViewModel item : getContentItems()) {
            if (item.getContentItem() == null) {
                pending++;
            }
        }
        return pending;
    }

    /** The copy of the item at index ended: its check goes; the item stays, as on the camera. */
    public void removeContentAt(int index) {
        ArrayList<ContentItemViewModel> items = getContentItems();
        if (index >= 0 && index < items.size()) {
            selected().remove(Integer.valueOf(index));
        }
        if (items.isEmpty() && previewListener != null) {
            previewListener.onContentsCleared();
        }
        showTitle();
    }

    public void refreshView() {
        showTitle();
        if (browserStorage != null) {
            browserStorage.refresh();
        }
    }

    // --- Position ---

    public int getCurrentIndex() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        showTitle();
    }

    private void showTitle() {
        ArrayList<ContentItemViewModel> items = getContentItems();
        ContentItem item = position >= 0 && position < items.size() ? items.get(position).getContentItem() : null;
        titleText.setValue(item != null ? item.name : "");
        movieStartEnabled.setValue(item != null && item.isMovie());
    }

    // --- Checks ---

    /**
     * The checked positions: the browsed list's selection, so that clearing it (after a copy or a
     * rating) clears the checks here too.
     */
    private ArrayList<Integer> selected() {
        return browserViewModel != null ? browserViewModel.getSelectedPositions() : new ArrayList<Integer>();
    }

    public boolean isSelected(int index) {
        return selected().contains(Integer.valueOf(index));
    }

    /** Checks or unchecks the item at index and tells the screen's selection. */
    public void setSelected(int index, boolean checked) {
        ArrayList<ContentItemViewModel> items = getContentItems();
        if (index < 0 || index >= items.size()) {
            return;
        }
        Integer boxed = Integer.valueOf(index);
        ContentItemViewModel item = items.get(index);
        if (checked && !selected().contains(boxed)) {
            selected().add(boxed);
            item.checkState.setValue(1);
            if (browserStorage != null) {
                browserStorage.addItem(item);
            }
        } else if (!checked && selected().remove(boxed)) {
            item.checkState.setValue(2);
            if (browserStorage != null) {
                browserStorage.removeItem(item);
            }
        }
    }

    /** The checked items, in the order they were checked; the list is the caller's. */
    public ArrayList<ContentItemViewModel> getSelectedItems() {
        ArrayList<ContentItemViewModel> result = new ArrayList<ContentItemViewModel>();
        ArrayList<ContentItemViewModel> items = getContentItems();
        for (Integer index : selected()) {
            if (index < items.size()) {
                result.add(items.get(index));
            }
        }
        return result;
    }

    // --- Actions from the flipper ---

    /** Plays the shown item when it is a video. */
    public void handlePrimaryAction() {
        ArrayList<ContentItemViewModel> items = getContentItems();
        if (position < 0 || position >= items.size()) {
            return;
        }
        ContentItem item = items.get(position).getContentItem();
        if (item != null && item.isMovie() && context instanceof Activity) {
            ContentPlayerActivity.start((Activity) context, item.url);
        }
    }

    /** Checks or unchecks the shown item. */
    public void handleSecondaryAction() {
        setSelected(position, !isSelected(position));
    }

    @Override
    public void release() {
        modeText.release();
        apertureText.release();
        shutterSpeedText.release();
        remainText.release();
        titleText.release();
        titleVisible.release();
        movieStartEnabled.release();
        movieStartSource.release();
        deleteButtonEnabled.release();
        deleteButtonSource.release();
        recModeSource.release();
        playModeSource.release();
        super.release();
    }
}
