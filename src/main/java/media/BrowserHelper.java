/*
 * Binds a GridView to the browser view model's item list. attach builds an ItemAdapter over a copy
 * of the items and wires taps and the selection check; updateList copies the list again and
 * redraws; detach unhooks the grid. A cell shows the thumbnail or a placeholder, and a missing
 * thumbnail makes the adapter watch the item's flagB to redraw later; selected positions are drawn
 * half transparent. prepareRestore and finish save and restore the first visible position around a
 * nested screen, and updateList, clear and the scroll methods do nothing until attach has found
 * the grid.
 */
package media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.zennolor.jp.R;
import com.zennolor.jp.view.play.browser.PlaybackBrowser;

import java.util.ArrayList;

import app.base.ValueProperty;
import app.drarora.ContentItemViewModel;
import app.drarora.PopupController;
import contentlist.SlotSpec;

/**
 * Shows the browser's items as a grid of thumbnails in the play list screen (play_list_grid);
 * a tap goes to the presenter's onItemClick.
 */
public class BrowserHelper {
    private final boolean groupBrowse;
    private PlaybackBrowser viewModel;
    private GridView grid;
    private ItemAdapter adapter;
    private PopupController popupController;
    /**
     * -1 means no position is saved; prepareRestore sets it and finish puts -1 back.
     */
    private int restorePosition = -1;
    /**
     * Items already given a flagB listener, kept for the helper's lifetime so each item is bound
     * at most once however often its cell is drawn.
     */
    private final java.util.Set<ContentItemViewModel> watched = new java.util.HashSet<ContentItemViewModel>();

    public BrowserHelper(boolean groupBrowse) {
        this.groupBrowse = groupBrowse;
    }

    public void attach(Activity activity, PlaybackBrowser viewModel) {
        this.viewModel = viewModel;
        grid = (GridView) activity.findViewById(R.id.play_list_grid);
        // Without the grid in the layout no adapter is made, so later updates do nothing, though
        // the view model is still kept.
        if (grid == null) {
            return;
        }
        adapter = new ItemAdapter(activity);
        grid.setAdapter(adapter);
        // The selection check switches multi-select, and follows it when the screen switches it.
        final CompoundButton selection = (CompoundButton) activity.findViewById(R.id.play_selection_check);
        if (selection != null && viewModel.getBrowserViewModel() != null) {
            viewModel.getBrowserViewModel().multiSelectCheck.bind(new ValueProperty<Boolean>(false) {
                @Override
                public void onValueChanged(Boolean value) {
                    selection.setChecked(value);
                }
            });
            selection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener stays on the check after detach, so the null test turns late
                    // clicks into no-ops.
                    if (BrowserHelper.this.viewModel != null) {
                        BrowserHelper.this.viewModel.getBrowserViewModel().toggleMultiSelect();
                        updateList(false);
                    }
                }
            });
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BrowserHelper.this.viewModel != null) {
                    // Redraws after the presenter handles the tap so selection changes show at
                    // once.
                    BrowserHelper.this.viewModel.onItemClick(position);
                    updateList(false);
                }
            }
        });
    }

    public void detach() {
        if (grid != null) {
            // Unhooks adapter and tap listener so the grid stops calling into this helper.
            grid.setAdapter(null);
            grid.setOnItemClickListener(null);
        }
        grid = null;
        adapter = null;
        viewModel = null;
    }

    public void setPopupController(PopupController popupController) {
        this.popupController = popupController;
    }

    /** Shows the browser's current items; toTop scrolls back to the first one. */
    public void updateList(boolean toTop) {
        if (adapter == null) {
            return;
        }
        // show takes a fresh copy; notifyDataSetChanged then makes the grid ask getCount and
        // getView again.
        adapter.show(items());
        adapter.notifyDataSetChanged();
        // The jump to the top is skipped while a saved position waits, so finish can still restore
        // it.
        if (toTop && grid != null && restorePosition < 0) {
            grid.setSelection(0);
        }
    }

    public void clear() {
        if (adapter != null) {
            adapter.show(new ArrayList<ContentItemViewModel>());
            // Invalidated rather than changed, telling the grid the old data is gone.
            adapter.notifyDataSetInvalidated();
        }
    }

    /** Deselects everything and redraws (after a refused multi-item action). */
    public void reset() {
        if (viewModel != null && viewModel.getBrowserViewModel() != null) {
            viewModel.getBrowserViewModel().deselectAll();
        }
        updateList(false);
    }

    public void exitMultiSelect() {
        // Toggles only when multi-select is on, so calling this in normal mode leaves it off.
        if (viewModel != null && viewModel.getBrowserViewModel() != null && viewModel.getBrowserViewModel().multiSelect.getValue()) {
            viewModel.getBrowserViewModel().toggleMultiSelect();
        }
        updateList(false);
    }

    /** The first position on screen. */
    public int getSortMode() {
        // 0 when no grid is attached.
        return grid != null ? grid.getFirstVisiblePosition() : 0;
    }

    public void scrollToPosition(int position) {
        if (grid != null && position >= 0) {
            grid.setSelection(position);
        }
    }

    public SlotSpec getSlotSpec() {
        if (grid == null) {
            return null;
        }
        // The count is the cell views laid out now, which can include a partly visible row.
        return new SlotSpec(grid.getFirstVisiblePosition(), grid.getChildCount());
    }

    /** Remembers the scroll position before a nested screen returns. */
    public void prepareRestore() {
        // Without a grid this saves 0, so finish would scroll to the top.
        restorePosition = getSortMode();
    }

    /** Scrolls back to the position prepareRestore remembered. */
    public void finish() {
        // The saved position is used once; a second finish only redraws.
        if (restorePosition >= 0) {
            scrollToPosition(restorePosition);
            restorePosition = -1;
        }
        updateList(false);
    }

    private ArrayList<ContentItemViewModel> items() {
        if (viewModel == null || viewModel.getBrowserViewModel() == null) {
            return new ArrayList<ContentItemViewModel>();
        }
        return viewModel.getBrowserViewModel().getItems();
    }

    private class ItemAdapter extends BaseAdapter {
        private final Activity activity;
        /**
         * The items shown: the browser's list as it stood at the last update on the UI thread (a
         * load rebuilds or filters that list on its worker, then posts the update).
         */
        private ArrayList<ContentItemViewModel> shown;

        ItemAdapter(Activity activity) {
            this.activity = activity;
            show(items());
        }

        void show(ArrayList<ContentItemViewModel> list) {
            // Copies under the list's own monitor, so the copy is consistent only against writers
            // that lock the same list.
            synchronized (list) {
                shown = new ArrayList<ContentItemViewModel>(list);
            }
        }

        public int getCount() {
            // Count and cells come from the same snapshot, so they agree between updates even if
            // the browser's list changes.
            return shown.size();
        }

        public Object getItem(int position) {
            return shown.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
            // Square cells a quarter of the screen width: 1080 px wide gives 270 by 270.
            int size = activity.getResources().getDisplayMetrics().widthPixels / 4;
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ContentItemViewModel item = shown.get(position);
            Bitmap thumbnail = item.loadThumbnail();
            if (thumbnail == null) {
                // add is false for an item already watched, so a cell redrawn many times binds
                // only once.
                if (watched.add(item)) {
                    // Redraw once the thumbnail has been loaded (the item flips flagB then).
                    item.flagB.bind(new ValueProperty<Boolean>(item.flagB.getValue()) {
                        private boolean initial = true;

                        @Override
                        public void onValueChanged(Boolean value) {
                            // The first change reported is skipped; only later ones redraw the
                            // grid.
                            if (initial) {
                                initial = false;
                            } else if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                cell.setImageResource(R.drawable.play_thumbnail_placeholder);
            } else {
                cell.setImageBitmap(thumbnail);
            }
            // Selection is looked up by grid position, so positions must match the shown snapshot:
            // with {3} selected, the cell at position 3 is drawn at alpha 0.5.
            boolean selected = viewModel != null && viewModel.getBrowserViewModel().getSelectedPositions().contains(Integer.valueOf(position));
            cell.setAlpha(selected ? 0.5f : 1f);
            // The tag carries the cell's item view model for code that reads the cell later.
            cell.setTag(item);
            return cell;
        }
    }
}
