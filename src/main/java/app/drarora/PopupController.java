/*
 * Shows a popup of copy and rating actions for selected playback items and runs the chosen one.
 * Copy goes through requestCopy, which may raise a warning dialog, to startCopy, which drives a
 * ContentsCopyViewModel. Rating goes from a submenu through requestRating to startRating, which
 * rates items one by one on a background thread through CameraRemote. Both copy selectedItems when
 * they begin and send events through post() onto the handler, where listener is checked again.
 * Running flags stop a second copy or rating from starting while one is active.
 */
package app.drarora;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolor.jp.R;

import java.util.ArrayList;

import app.camera.CameraInfo;
import app.camera.CameraRemote;
import app.content.VideoContentItem;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;
import viewmodel.BrowserViewModel;

/**
 * The action popup of the playback screens: offers copy to the phone and rating for the selected
 * items, runs them and reports to a SlotListener. Copy events go to onPictureReady (1 started,
 * 9 one file done, 4 finished, 5 cancelled, 6 failed with a code), rating events to onPictureSaved
 * (1 started, 2 one item rated, 4 finished, 5 cancelled, 6 not supported, 10 asks to confirm).
 */
public class PopupController {
    /**
     * Set by attach. After release clears context and handler, showMenu does nothing and post()
     * runs events on the calling thread.
     */
    private Context context;
    private SlotListener listener;
    private Handler handler;

    private BrowserViewModel browserViewModel;
    /**
     * A separate copy of the selection taken when a menu opens; getItems hands it out and reset
     * clears it.
     */
    private ArrayList<ContentItemViewModel> items = new ArrayList<ContentItemViewModel>();
    /**
     * The list the actions work on. startCopy and startRating copy it when they begin, so later
     * changes or a reset do not affect a running job.
     */
    private ArrayList<ContentItemViewModel> selectedItems = new ArrayList<ContentItemViewModel>();
    private PopupWindow window;
    private boolean menuShown;
    private boolean filterShown;

    private ContentsCopyViewModel copyModel;
    /**
     * Guards startCopy; finishCopy clears it from the copy model's status callbacks.
     */
    private volatile boolean copyRunning;
    private boolean copying;
    /**
     * Volatile because the rating thread writes ratingRunning and reads ratingCancelled while the
     * screen's thread does the opposite.
     */
    private volatile boolean ratingRunning;
    private volatile boolean ratingCancelled;
    /**
     * The value 0 to 5 picked in the rating submenu. It is held between requestRating and
     * startRating while the screen confirms, and reset sets it to 0.
     */
    private int pendingRating;
    /**
     * Starts as an empty array so getProcessedContents does not return null before the first
     * rating ends.
     */
    private VideoContentItem[] processedContents = new VideoContentItem[0];
    private int processedCount;
    private boolean recording;

    private View playLayout;
    private ImageButton playModeButton;

    public PopupController(Context context, SlotListener listener, Handler handler) {
        attach(context, listener, handler);
    }

    /**
     * Also used by the constructor. Calling it again points the controller at a new screen,
     * listener and handler without touching a running job.
     */
    public void attach(Context context, SlotListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    /** Drops the screen's references; a running copy or rating keeps going and reports nothing. */
    public void detach() {
        dismiss();
        this.listener = null;
    }

    public void release() {
        detach();
        // Unlike detach, this also releases the copy model; cancelCopy does nothing afterwards
        // because the reference is gone.
        if (copyModel != null) {
            copyModel.release3();
            copyModel = null;
        }
        this.context = null;
        this.handler = null;
    }

    public void reset() {
        // Does not cancel a running copy or rating, since those work on their own copies of the
        // list.
        selectedItems.clear();
        items.clear();
        pendingRating = 0;
    }

    public void bindViews(View playLayout, ImageButton playMode, ImageButton close, ImageButton delete, CheckBox wifi) {
        // Only the play layout and mode button are kept; refreshView invalidates the layout.
        this.playLayout = playLayout;
        this.playModeButton = playMode;
    }

    // --- State from the browser ---

    public void updatePopup(boolean sdReady, boolean playing, BrowserViewModel browserViewModel) {
        this.browserViewModel = browserViewModel;
        // When the card is not ready, any open menu is closed; the browser model is stored either
        // way.
        if (!sdReady) {
            dismiss();
        }
    }

    public void bindViewModel(boolean playing, BrowserViewModel browserViewModel) {
        this.browserViewModel = browserViewModel;
    }

    public void update(boolean playing, BrowserViewModel browserViewModel) {
        this.browserViewModel = browserViewModel;
        // Takes the browser's selection as the list later actions use; items is left as it was.
        selectedItems = browserViewModel.getSelectedItems();
    }

    public void onPaused(BrowserViewModel browserViewModel) {
        dismiss();
    }

    public void refreshView() {
        if (playLayout != null) {
            playLayout.invalidate();
        }
    }

    public void refresh(BrowserViewModel browserViewModel) {
        if (browserViewModel != null) {
            update(false, browserViewModel);
        }
        refreshView();
    }

    /** True while items chosen for an action are still waiting for it. */
    public boolean hasPendingSelection() {
        return !selectedItems.isEmpty();
    }

    public ArrayList<ContentItemViewModel> getItems() {
        return items;
    }

    public ArrayList<ContentItemViewModel> getSelectedItems() {
        return selectedItems;
    }

    // --- Menus ---

    /** Offers copy and rating for the browser's selected items. */
    public void showActionMenu(View anchor, BrowserViewModel browserViewModel) {
        this.browserViewModel = browserViewModel;
        selectedItems = browserViewModel.getSelectedItems();
        // items copies the selection, so the two lists can differ once selectedItems changes.
        items = new ArrayList<ContentItemViewModel>(selectedItems);
        showMenu(anchor, false);
    }

    /** Offers the same actions from the transfer button. */
    public void showTransferMenu(View anchor, BrowserViewModel browserViewModel, int statusBarHeight) {
        showActionMenu(anchor, browserViewModel);
    }

    public void transferList(ArrayList<ContentItemViewModel> list) {
        selectedItems = new ArrayList<ContentItemViewModel>(list);
        items = new ArrayList<ContentItemViewModel>(list);
        // A null anchor centres the menu on the activity's window.
        showMenu(null, false);
    }

    public void transferSingle(View anchor, ContentItemViewModel item) {
        selectedItems = new ArrayList<ContentItemViewModel>();
        selectedItems.add(item);
        items = new ArrayList<ContentItemViewModel>(selectedItems);
        showMenu(anchor, false);
    }

    public void transferArray(int statusBarHeight, VideoContentItem[] contents) {
        selectedItems = new ArrayList<ContentItemViewModel>();
        for (int i = 0; i < contents.length; i++) {
            // Each content item is wrapped with its array index as position and with the
            // controller's handler.
            selectedItems.add(new ContentItemViewModel(contents[i], i, handler, null));
        }
        items = new ArrayList<ContentItemViewModel>(selectedItems);
        showMenu(null, false);
    }

    public void transferSingleAt(View anchor, ContentItemViewModel item, int index, int statusBarHeight) {
        transferSingle(anchor, item);
    }

    private void showMenu(View anchor, boolean ratingMenu) {
        // Closing first keeps at most one popup window open; without a context there is nothing to
        // build views with.
        dismiss();
        if (context == null) {
            return;
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.DKGRAY);
        if (ratingMenu) {
            // Six entries, 0 to 5: 0 shows the none label and the others their number. A tap
            // closes the menu and passes the value to requestRating.
            for (int r = 0; r <= 5; r++) {
                final int rating = r;
                addEntry(list, r == 0 ? context.getString(R.string.play_rating_none) : String.valueOf(r), new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                        requestRating(rating);
                    }
                });
            }
        } else {
            addEntry(list, context.getString(R.string.play_action_copy), new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    requestCopy();
                }
            });
            addEntry(list, context.getString(R.string.play_action_rating), new View.OnClickListener() {
                public void onClick(View v) {
                    // Reopens as the rating submenu; with a null anchor it is centred on the
                    // window instead of dropping below the button.
                    showMenu(null, true);
                }
            });
        }
        // Focusable, with a transparent background and outside touches allowed, so a tap outside
        // closes it.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        menuShown = true;
        // With no anchor and a context that is not an Activity there is no view to show on, so the
        // window is created but never shown.
        View root = anchor != null ? anchor : (context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null);
        if (root != null) {
            if (anchor != null) {
                window.showAsDropDown(anchor);
            } else {
                window.showAtLocation(root, android.view.Gravity.CENTER, 0, 0);
            }
        }
    }

    private void addEntry(LinearLayout list, String text, View.OnClickListener click) {
        TextView entry = new TextView(context);
        entry.setText(text);
        entry.setTextColor(Color.WHITE);
        entry.setPadding(32, 24, 32, 24);
        entry.setOnClickListener(click);
        list.addView(entry);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
        // Both flags reset on every dismiss, including the one at the start of showMenu.
        menuShown = false;
        filterShown = false;
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    public void closeMenu(boolean notify) {
        dismiss();
        if (notify && listener != null) {
            listener.onDismiss();
        }
    }

    public boolean isFilterShown() {
        return filterShown;
    }

    public void closeFilter() {
        filterShown = false;
    }

    // --- Copy ---

    /**
     * Asks before copying videos or RAW files (once each, remembered in PictureJumpPlayMessage and
     * CopyRAWPlayMessage); the screen's confirmation then calls startCopy.
     */
    private void requestCopy() {
        // The dialogs need an Activity; without one the tap does nothing, not even a plain copy.
        if (selectedItems.isEmpty() || !(context instanceof Activity)) {
            return;
        }
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Videos are checked first: when both videos and RAW files are selected and neither
        // warning has been turned off, only the video warning is shown here.
        if (hasVideoItems() && !prefs.getBoolean("PictureJumpPlayMessage", false)) {
            DialogManager.showDialog((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_WARNING_COPY, null);
        } else if (hasRawItems() && !prefs.getBoolean("CopyRAWPlayMessage", false)) {
            DialogManager.showDialog((Activity) context, CameraAppEvent.ON_BROWSE_ACTION_WARNING_COPY_RAW, null);
        } else {
            startCopy();
        }
    }

    private boolean hasVideoItems() {
        for (ContentItemViewModel item : selectedItems) {
            // Items without a content item are skipped rather than counted.
            if (item.getContentItem() != null && item.getContentItem().isMovie()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRawItems() {
        for (ContentItemViewModel item : selectedItems) {
            if (item.getContentItem() != null && item.getContentItem().isRaw()) {
                return true;
            }
        }
        return false;
    }

    /** Copies the selected items to the phone's copy folder. */
    public void startCopy() {
        // Ignored while a copy runs, so a second tap cannot start another model on top of the
        // first.
        if (selectedItems.isEmpty() || copyRunning) {
            return;
        }
        final ArrayList<ContentItemViewModel> models = new ArrayList<ContentItemViewModel>(selectedItems);
        // One speed of 0 per item, matching the models list index for index.
        ArrayList<Integer> speeds = new ArrayList<Integer>();
        for (int i = 0; i < models.size(); i++) {
            speeds.add(Integer.valueOf(0));
        }
        // A new model for every copy; finishCopy released the previous one.
        copyModel = new ContentsCopyViewModel(context, handler, null);
        copyModel.setModels(models, speeds);
        copyModel.init();
        copyRunning = true;
        copying = true;
        copyModel.start4(new StatusListener() {
            public void onStart() {
                // Event 1 carries the number of items in arg.
                report(1, 0, models.size(), null);
            }

            public void onSlotName(String status) {
                finishCopy();
                // A status of cancel becomes event 5; any other text is passed on with event 6 as
                // the failure reason.
                if (status.equals("cancel")) {
                    report(5, 0, 0, null);
                } else {
                    report(6, 0, 0, status);
                }
            }

            public void onSpaceUpdated(int position, int percent, long bytes) {
            }

            public void onError(int position, String name) {
                // Mapped to event 9 with the item's position and name.
                report(9, 0, position, name);
            }

            public void onFinished() {
                finishCopy();
                // The last item's base name goes out as a final event 9 before event 4. The list
                // is not empty here because startCopy returns early on an empty selection. The
                // cast expects each content item to be a VideoContentItem.
                report(9, 0, models.size(), ((VideoContentItem) models.get(models.size() - 1).getContentItem()).baseName);
                report(4, 0, models.size(), null);
            }
        });
    }

    private void finishCopy() {
        // Clears both flags before the final events are posted, so a listener that starts another
        // copy is not turned away.
        copyRunning = false;
        copying = false;
        if (copyModel != null) {
            copyModel.release3();
        }
    }

    private void report(final int type, final int code, final int arg, final String text) {
        // Copy events always carry code 0. The listener is read when the runnable runs, so an
        // event that runs after detach is dropped.
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPictureReady(type, code, arg, text);
                }
            }
        });
    }

    public boolean isCopyRunning() {
        return copyRunning;
    }

    public void cancelCopy() {
        // Only asks the model to cancel; the flags clear when its status callback reaches
        // finishCopy.
        if (copyModel != null) {
            copyModel.cancel();
        }
    }

    public boolean isCopying() {
        return copying;
    }

    public void setCopying(boolean copying) {
        this.copying = copying;
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopRecording() {
        recording = false;
    }

    // --- Rating ---

    /** Videos ask first (event 10); the screen's confirmation then calls startRating. */
    private void requestRating(int rating) {
        pendingRating = rating;
        // Event 10 asks the screen to confirm; the confirmation then calls startRating, which
        // reads pendingRating.
        if (hasVideoItems()) {
            post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onPictureSaved(10, 0, 0, null);
                    }
                }
            });
        } else {
            startRating();
        }
    }

    /**
     * Sets the chosen rating on each selected item with the camera's editcmd (type rating, value
     * the file name, value2 the rating). Protected items are left as they are.
     */
    public void startRating() {
        final CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        // Returns without any event when there is no current camera, nothing is selected, or a
        // rating is already running.
        if (selectedItems.isEmpty() || ratingRunning || camera == null) {
            return;
        }
        final ArrayList<ContentItemViewModel> models = new ArrayList<ContentItemViewModel>(selectedItems);
        // Captured now so that a later menu choice cannot change the value in mid-run.
        final int rating = pendingRating;
        ratingRunning = true;
        ratingCancelled = false;
        // Runs off the calling thread because each editCmd talks to the camera.
        new Thread(new Runnable() {
            public void run() {
                // This event 1 carries the item count in code, while copy's event 1 uses arg.
                rateReport(1, models.size(), 0, null);
                CameraRemote remote = new CameraRemote(camera.address, camera.getUuid());
                ArrayList<VideoContentItem> processed = new ArrayList<VideoContentItem>();
                int changed = 0;
                for (int i = 0; i < models.size(); i++) {
                    // Checked before each item, so the item being sent when cancelRating is called
                    // still finishes. Event 5 reports in arg how many items were reached.
                    if (ratingCancelled) {
                        finishRating(processed, changed);
                        rateReport(5, 0, i, null);
                        return;
                    }
                    VideoContentItem item = (VideoContentItem) models.get(i).getContentItem();
                    // Added before the protection check and the command, so processedContents also
                    // holds skipped protected items and the item whose command failed.
                    processed.add(item);
                    if (item.isProtected()) {
                        continue;
                    }
                    if (!remote.editCmd("rating", item.fileName, String.valueOf(rating))) {
                        finishRating(processed, changed);
                        // code is the number of items not rated: with 5 items, 2 rated and the
                        // third failing, code is 3 and arg is 2.
                        rateReport(6, models.size() - changed, i, item.fileName);
                        return;
                    }
                    // The local item changes only after the camera accepted the edit; event 2
                    // carries the rating, the index and the file name.
                    item.rating = rating;
                    changed++;
                    rateReport(2, rating, i, item.fileName);
                }
                finishRating(processed, changed);
                // Event 4 gives the number changed and the total, so protected items show up as
                // the difference.
                rateReport(4, changed, models.size(), null);
            }
        }).start();
    }

    private void finishRating(ArrayList<VideoContentItem> processed, int changed) {
        // Called on every exit before the last event is posted, so ratingRunning is already false
        // when the listener hears 4, 5 or 6.
        processedContents = processed.toArray(new VideoContentItem[processed.size()]);
        processedCount = changed;
        ratingRunning = false;
    }

    private void rateReport(final int type, final int code, final int arg, final String text) {
        post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPictureSaved(type, code, arg, text);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // Without a handler the runnable runs at once on the calling thread, which for rating is
        // the worker thread.
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public boolean isRatingRunning() {
        return ratingRunning;
    }

    public void cancelRating(boolean notify) {
        // Only raises the flag the rating thread checks; notify is not used.
        ratingCancelled = true;
    }

    public VideoContentItem[] getProcessedContents() {
        // The items from the last finished or stopped rating run; getProcessedCount gives how many
        // of them actually changed.
        return processedContents;
    }

    public int getProcessedCount() {
        return processedCount;
    }
}
