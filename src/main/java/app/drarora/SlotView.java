package app.drarora;

import java.util.ArrayList;

import contentlist.SlotSpec;

/**
 * View holding slot items; canChange decides from empty and recording state. BrowserViewModel
 * reports its selection and search progress here; each screen implements what it shows, the rest
 * does nothing.
 */
public interface SlotView {
    default void setRange(int min, int rows) {}

    default SlotSpec getSpec() {
        return null;
    }

    default boolean canChange(boolean isEmpty, boolean isRec) {
        return false;
    }

    default void clearItems() {}

    default void removeItem(ContentItemViewModel model) {}

    default void addItem(ContentItemViewModel model) {}

    default ArrayList<ContentItemViewModel> getItems() {
        return null;
    }

    default void refresh() {}

    default void reset() {}

    default void dismiss() {}

    default void selectPosition(int pos) {}

    default void notifyChanged() {}

    default void onSelectLimitExceeded(int code, int max) {}

    default void onRestartBrowsing() {}

    default void onUnlocked() {}

    default void onLocked() {}

    default void onWarningRequested(int reason) {}

    default boolean onCompleteSearch(boolean isErrorSwitchDevice, boolean isErrorFirstConnectSwitchDevice) {
        return false;
    }

    default void onScrollFinished() {}
}
