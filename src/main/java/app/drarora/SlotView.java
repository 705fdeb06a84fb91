package app.drarora;

import java.util.ArrayList;

/**
 * View holding slot items; canChange decides from empty and recording state.
 */
public interface SlotView {
    void setRange(int min, int rows);

    MenuItem.SlotSpec getSpec();

    boolean canChange(boolean isEmpty, boolean isRec);

    void clearItems();

    void removeItem(ContentItemViewModel model);

    void addItem(ContentItemViewModel model);

    ArrayList<ContentItemViewModel> getItems();

    void refresh();

    void reset();

    void dismiss();

    void selectPosition(int pos);

    void notifyChanged();
}
