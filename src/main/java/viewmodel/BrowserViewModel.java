/*
 * Holds what the playback browser lists. It opens a device for the current source: a
 * LocalBrowserDevice for media type 3, otherwise a camera session for the current camera. It reads
 * that device's items into ContentItemViewModels and reports the end of each load to the SlotView
 * through onCompleteSearch. The load, requestContent and requestContents entry points set mode,
 * folder and query, then run loadContents on a new thread; the no-argument load runs it on the
 * caller's thread. Selection is kept as positions into items, and items is guarded by its own
 * lock, because loading threads rebuild it while the screen reads it.
 */
package viewmodel;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.base.BaseViewModel;
import app.base.ObservableValue;
import app.base.ValueProperty;
import app.camera.CameraInfo;
import app.content.ContentItem;
import app.drarora.ContentItemViewModel;
import app.drarora.SlotView;
import app.model.ConnectionManager;
import app.store.AppContainer;
import device.BrowserDevice;
import device.CameraBrowserDevice;
import device.LocalBrowserDevice;

/**
 * The listed contents of the playback browser: which source is browsed (a camera slot or a folder
 * on the phone), the items as ContentItemViewModels, the multi-select state and the observables the
 * list screen binds to. Loading runs on a worker thread; its end is reported to the SlotView through
 * onCompleteSearch.
 */
public class BrowserViewModel extends BaseViewModel {
    /** Media type of local-folder browsing (PlayBrowserPresenter.onPlayFailed). */
    private static final int MODE_LOCAL = 3;

    public ObservableValue<String> groupTitle = new ObservableValue<String>("");
    public ObservableValue<Boolean> groupTitleVisible = new ObservableValue<Boolean>(false);
    public ObservableValue<Boolean> multiSelect = new ObservableValue<Boolean>(false);
    public ObservableValue<Boolean> multiSelectCheck = new ObservableValue<Boolean>(false);
    public ObservableValue<Boolean> selectAllVisible = new ObservableValue<Boolean>(false);
    public ObservableValue<Boolean> controlsVisible = new ObservableValue<Boolean>(true);
    public ObservableValue<Boolean> filterActive = new ObservableValue<Boolean>(false);
    public ObservableValue<Boolean> refreshEnabled = new ObservableValue<Boolean>(false);
    public ObservableValue<Boolean> navigationEnabled = new ObservableValue<Boolean>(true);
    public ObservableValue<String> totalText = new ObservableValue<String>("");
    public ObservableValue<String> selectionCountText = new ObservableValue<String>("");
    public ValueProperty<Boolean> sdReady = new ValueProperty<Boolean>(true);

    private SlotView storage;
    private BrowserDevice device;
    private final ArrayList<ContentItemViewModel> items = new ArrayList<ContentItemViewModel>();
    private final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * The value is -1 until the first load. MODE_LOCAL selects the phone's folder, and any other
     * value opens a camera session with this mode.
     */
    private int mode = -1;
    /**
     * This is the path given to the camera device; with a query it is sent as folder?query, for
     * example "0?type=rating,value=1/3/5".
     */
    private String folder = "0";
    private String query = "";
    private String localFolder;
    /**
     * The state is 1 while a load runs and 0 otherwise. It is volatile because the loading thread
     * writes it and the screen reads it.
     */
    private volatile int browsingState;
    private volatile boolean cancelRequested;
    private boolean needsRefresh;
    private boolean idle = true;
    private boolean starting;
    private boolean paused;
    private boolean filtered;
    /** The screen narrowed the listed items (setFiltered): the next load() keeps them. */
    private boolean keepListed;
    private boolean multiSelectEnabled = true;
    private boolean selectionLocked;
    private boolean ratingChanged;
    private int ratingIndex = -1;
    private int sortKey;
    private int totalCount;
    /**
     * The value -1 means no item is being played; reset() puts it back there.
     */
    private int playIndex = -1;
    private int browsePosition;
    /**
     * This is the camera the current camera device was made for; when the current camera differs
     * from it, openDevice starts a new session.
     */
    private CameraInfo sessionCamera;

    public BrowserViewModel(Context context, Handler handler, SlotView storage) {
        super(context, handler);
        this.storage = storage;
    }

    public void bindStorage(Context context, Handler handler, SlotView storage) {
        updateContext(context, handler);
        this.storage = storage;
    }

    // --- Loading ---

    /**
     * Browses media type type at path on a worker thread; refresh drops the current items first.
     */
    public void load(int type, String path, boolean keepQuery, boolean refresh) {
        // Any explicit load drops a narrowing set by setFiltered, so this load reads the device
        // again.
        this.keepListed = false;
        this.mode = type;
        this.folder = path;
        // When keepQuery is false the camera query is cleared and the plain folder is listed.
        if (!keepQuery) {
            this.query = "";
        }
        if (refresh) {
            clearForReload(false);
        }
        startLoad();
    }

    /** Browses the phone's folder location (media type 3). */
    public void requestContent(int type, String path, String location) {
        this.keepListed = false;
        this.mode = type;
        this.folder = path;
        this.localFolder = location;
        this.query = "";
        startLoad();
    }

    /**
     * Browses with a camera query such as "type=date,value=relative,value2=2;type=rating,value=1/3/5".
     */
    public void requestContents(int type, String path, String sortKey, String query, boolean refresh, boolean keepSelection) {
        this.keepListed = false;
        this.mode = type;
        this.folder = path;
        this.query = query;
        // The filtered flag follows the query: a null or empty query counts as unfiltered.
        this.filtered = query != null && !query.isEmpty();
        if (refresh) {
            // When keepSelection is false, the selection is also cleared and the SlotView
            // dismisses it before the reload.
            clearForReload(!keepSelection);
        }
        startLoad();
    }

    private void startLoad() {
        // The flag is reset before the thread starts, so a cancel aimed at an earlier load does
        // not stop this one.
        cancelRequested = false;
        // The state is set here as well as in loadContents, so getBrowsingState already reports 1
        // when this call returns, before the thread has run.
        browsingState = 1;
        new Thread(new Runnable() {
            public void run() {
                loadContents();
            }
        }).start();
    }

    /**
     * Lists the current source again on the calling thread and reports the end to the SlotView.
     */
    public void load() {
        cancelRequested = false;
        loadContents();
    }

    private void loadContents() {
        // The flag is cleared on use, so only the first load after setFiltered(true) skips the
        // device; the next one reads it again.
        if (keepListed) {
            // the list the screen narrowed (by kind) is reported again as it stands
            keepListed = false;
            if (storage != null) {
                storage.onCompleteSearch(false, false);
            }
            return;
        }
        browsingState = 1;
        BrowserDevice source = openDevice();
        // When there is no current camera, the SlotView is told with true as the second argument,
        // unlike the false of a normal end, and the list is left as it was.
        if (source == null) {
            browsingState = 0;
            if (storage != null) {
                storage.onCompleteSearch(false, true);
            }
            return;
        }
        if (source instanceof CameraBrowserDevice) {
            ((CameraBrowserDevice) source).setFolderId(query == null || query.isEmpty() ? folder : folder + "?" + query);
        }
        source.load(null);
        // A cancel during the device load drops the result: rebuildItems is skipped and the
        // SlotView gets no onCompleteSearch.
        if (cancelRequested) {
            browsingState = 0;
            return;
        }
        rebuildItems();
        browsingState = 0;
        if (storage != null) {
            storage.onCompleteSearch(false, false);
        }
    }

    /** The device of the current source, made when the source changed, and made the active one. */
    private BrowserDevice openDevice() {
        // A local device is reused with the new folder, so moving between phone folders does not
        // make a new device.
        if (mode == MODE_LOCAL) {
            if (!(device instanceof LocalBrowserDevice)) {
                device = new LocalBrowserDevice(context, localFolder);
            } else {
                ((LocalBrowserDevice) device).setFolder(localFolder);
            }
        } else {
            CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
            if (camera == null) {
                return null;
            }
            // A new session is made only when the device is not a camera one or the current camera
            // is not equal to sessionCamera; otherwise the same session serves each load.
            if (!(device instanceof CameraBrowserDevice) || !camera.equals(sessionCamera)) {
                device = ConnectionManager.createSession(context, camera, false, mode);
                sessionCamera = camera;
            }
        }
        // Every load makes the opened device the active session, a reused one included.
        ConnectionManager.setActiveSession(device);
        return device;
    }

    private void rebuildItems() {
        ArrayList<ContentItem> listed = device != null ? device.getItems() : new ArrayList<ContentItem>();
        // Any non-zero sort key reverses the device order, so the device order A, B, C is listed
        // as C, B, A.
        if (sortKey != 0) {
            Collections.reverse(listed);
        }
        synchronized (items) {
            items.clear();
            for (int i = 0; i < listed.size(); i++) {
                // Each view model gets its index in the listed order, so after a rebuild its index
                // matches its position in items.
                items.add(new ContentItemViewModel(listed.get(i), i, handler, device));
            }
        }
        totalCount = listed.size();
    }

    public int getBrowsingState() {
        return browsingState;
    }

    public int getMode() {
        return mode;
    }

    public void prepareLoad() {
        clearForReload(false);
    }

    /** Empties the list to load it again; the SlotView shows it empty until the load ends. */
    private void clearForReload(boolean clearSelection) {
        clearContents(clearSelection);
        if (storage != null) {
            storage.clearItems();
        }
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    public void cancelLoad() {
        cancelRequested = true;
    }

    /**
     * The state drops to 0 at once, even while the loading thread may still be waiting in
     * source.load.
     */
    public void cancel() {
        cancelLoad();
        browsingState = 0;
    }

    /** Browses the current source again (the list's refresh). */
    public void start() {
        // Clears both the paused state and any pending refresh before loading again on a new
        // thread.
        paused = false;
        needsRefresh = false;
        startLoad();
    }

    public void stop() {
        cancelLoad();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (storage != null) {
            storage.notifyChanged();
        }
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public void setStarting(boolean starting) {
        this.starting = starting;
    }

    /** Re-reads whether the current camera has a card to browse. */
    public void updateStatus() {
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        // sdReady is true both when there is no current camera and when the camera reports a card.
        sdReady.set(camera == null || camera.hasSd());
    }

    public void setControlsEnabled(boolean enabled) {
        controlsVisible.setValue(enabled);
        refreshEnabled.setValue(enabled);
    }

    // --- Items ---

    public ArrayList<ContentItemViewModel> getItems() {
        // This is the live list, not a copy; loading threads rebuild it under synchronized(items).
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    /** The items' contents, in list order. */
    public ArrayList<ContentItemViewModel> getContents() {
        // The copy lets the caller keep the items while the list itself is rebuilt or cleared.
        return new ArrayList<ContentItemViewModel>(items);
    }

    public boolean isGroupItem(int position) {
        synchronized (items) {
            // A position outside the list gives false rather than an exception.
            return position >= 0 && position < items.size() && items.get(position).isGroup();
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setBrowsePosition(int position) {
        this.browsePosition = position;
    }

    public void setPlayIndex(int index) {
        this.playIndex = index;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    /** Empties the list; clearSelection also drops the selection and tells the SlotView. */
    public void clearContents(boolean clearSelection) {
        synchronized (items) {
            items.clear();
        }
        totalCount = 0;
        if (clearSelection) {
            deselectAll();
        }
    }

    /** The list after the one-item screen changed items: read again from the device. */
    public void changeContentFromPreview() {
        rebuildItems();
        if (storage != null) {
            storage.notifyChanged();
        }
    }

    public void refreshGroupItemList() {
        changeContentFromPreview();
    }

    public void refreshList(boolean notify) {
        rebuildItems();
        if (notify && storage != null) {
            storage.refresh();
        }
    }

    /** 0: the camera's file-number order; any other key: reversed (newest first). */
    public void changeSortKey(int sortKey) {
        // Only a change of key reverses the list in place. Reversing moves each item to a new
        // position, so the stored selected positions are dropped.
        if (this.sortKey != sortKey) {
            this.sortKey = sortKey;
            synchronized (items) {
                Collections.reverse(items);
            }
            selectedPositions.clear();
        }
    }

    public void changeRatingState(boolean changed, int index) {
        this.ratingChanged = changed;
        this.ratingIndex = index;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
        // With true, the next loadContents reports the current items again instead of reading the
        // device; false turns that off.
        this.keepListed = filtered;
    }

    /** Drops the camera query; reload applies the plain list. */
    public void clearFilter(boolean resetFlag) {
        // Without resetFlag, filtered stays set even though the query is gone.
        query = "";
        keepListed = false;
        if (resetFlag) {
            filtered = false;
        }
    }

    // --- Selection ---

    public void setMultiSelectEnabled(boolean enabled) {
        this.multiSelectEnabled = enabled;
    }

    public void setSelectionLocked(boolean locked) {
        this.selectionLocked = locked;
    }

    public void toggleMultiSelect() {
        // Turning multi-select off also drops every selected position and dismisses the SlotView's
        // selection; turning it on only refreshes the count text.
        boolean on = !multiSelect.getValue();
        multiSelect.setValue(on);
        multiSelectCheck.setValue(on);
        if (!on) {
            deselectAll();
        } else {
            updateSelectionText();
        }
    }

    /**
     * In multi-select mode toggles the item's check and returns true; otherwise returns false and
     * the caller opens the item.
     */
    public boolean selectItem(int position) {
        ContentItemViewModel item;
        synchronized (items) {
            // Outside multi-select, or for a position not in the list, false tells the caller to
            // open the item instead.
            if (!multiSelect.getValue() || position < 0 || position >= items.size()) {
                return false;
            }
            // While the selection is locked, the tap is consumed (true) and nothing changes.
            if (selectionLocked) {
                return true;
            }
            item = items.get(position);
        }
        // The position is boxed so that remove(Object) removes this value rather than the element
        // at that index.
        Integer boxed = Integer.valueOf(position);
        if (selectedPositions.contains(boxed)) {
            selectedPositions.remove(boxed);
            // The SlotView is given the item itself, so its own selection follows each toggle.
            if (storage != null) {
                storage.removeItem(item);
            }
        } else {
            selectedPositions.add(boxed);
            if (storage != null) {
                storage.addItem(item);
            }
        }
        updateSelectionText();
        return true;
    }

    public void deselectAll() {
        selectedPositions.clear();
        if (storage != null) {
            storage.dismiss();
        }
        updateSelectionText();
    }

    /** Checks the listed items whose file names are in selection. */
    public void setSelection(ArrayList<ContentItemViewModel> selection) {
        // Matching is by file name, ignoring case, so "IMG_01.JPG" checks a listed "img_01.jpg".
        // Each chosen item checks only its first match, and chosen items that are not listed are
        // skipped.
        selectedPositions.clear();
        if (selection != null) {
            for (ContentItemViewModel chosen : selection) {
                ContentItem c = chosen.getContentItem();
                synchronized (items) {
                    for (int i = 0; i < items.size(); i++) {
                        ContentItem listed = items.get(i).getContentItem();
                        if (c != null && listed != null && listed.fileName.equalsIgnoreCase(c.fileName)) {
                            selectedPositions.add(Integer.valueOf(i));
                            break;
                        }
                    }
                }
            }
        }
        updateSelectionText();
    }

    public ArrayList<ContentItemViewModel> getSelectedItems() {
        ArrayList<ContentItemViewModel> result = new ArrayList<ContentItemViewModel>();
        synchronized (items) {
            for (Integer position : selectedPositions) {
                // Positions past the end, for example after a rebuild with fewer items, are
                // skipped rather than throwing.
                if (position < items.size()) {
                    result.add(items.get(position));
                }
            }
        }
        return result;
    }

    public ArrayList<Integer> getSelectedPositions() {
        // The live list is returned, so the caller sees later changes to it.
        return selectedPositions;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /** Clears the one-item screen's marks: no selection and no played item. */
    public void reset() {
        selectedPositions.clear();
        playIndex = -1;
        updateSelectionText();
    }

    private void updateSelectionText() {
        // The text is selected count over listed count, for example "3/12". Locale.US keeps the
        // digits as plain ASCII.
        selectionCountText.setValue(String.format(Locale.US, "%d/%d", Integer.valueOf(selectedPositions.size()), Integer.valueOf(items.size())));
    }

    @Override
    public void release() {
        // Stops loading, empties the list and releases the observables before the base class's
        // release runs.
        clear();
        super.release();
    }

    /** Stops loading, empties the list and releases the observables. */
    public void clear() {
        // Setting the cancel flag first makes a load that has not yet passed its cancel check drop
        // its result instead of refilling the emptied list.
        cancel();
        clearContents(false);
        selectedPositions.clear();
        groupTitle.release();
        groupTitleVisible.release();
        multiSelect.release();
        multiSelectCheck.release();
        selectAllVisible.release();
        controlsVisible.release();
        filterActive.release();
        refreshEnabled.release();
        navigationEnabled.release();
        totalText.release();
        selectionCountText.release();
    }
}
