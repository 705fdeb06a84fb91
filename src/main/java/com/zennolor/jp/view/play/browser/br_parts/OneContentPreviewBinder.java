/*
 * Binds a single-item preview screen's views to a browse screen model. bind links text and button
 * bindings to the model's properties, hooks the flipper so swipes update the stored position and
 * the check box, and routes taps through a gesture detector that toggles an overlay made of the
 * top header and bottom layout. Showing the overlay starts a timer that, after 5000 ms, posts
 * message 0 to a main-looper handler, which then hides both views. bind must run before the other
 * public methods, because they read the activity, model and flipper it stores; release cancels the
 * timer and clears those references, after which the overlay calls return early.
 */
package com.zennolor.jp.view.play.browser.br_parts;

import app.log.Logger2;
import app.drarora.PopupController;
import com.zennolor.jp.R;
import com.zennolor.jp.view.play.browser.BrowseScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zennolor.jp.view.liveview.lv_parts.ImageButtonBinding;
import com.zennolor.jp.view.liveview.lv_parts.StyledTextBinding;

import java.util.Timer;
import java.util.TimerTask;

/**
 * OneContentPreview Screenにバインドして制御を行います。
 */
public class OneContentPreviewBinder {

    /**
     * Set by bind and cleared by release; the null checks in showCheck, showOverlay and
     * setOverlayVisibility rely on it being null after release.
     */
    private Activity activity;
    private BrowseScreen browseScreen;
    private StyledTextBinding titleLabel = null;
    private ImageFlipper imageFlipper = null;
    private OverlayHandler overlayHandler = null;
    private GestureDetector gestureDetector;
    /**
     * Pending auto-hide timer. At most one is kept, because showOverlay cancels the previous one
     * before it may create another.
     */
    private Timer hideTimer = null;

    /**
     * OneContentPreviewBinderを初期化します。
     *
     * @param activity Activity
     * @param screen BrowseScreen
     */
    public void bind(Activity activity, BrowseScreen screen) {
        // Both fields are assigned before the helpers below run, since each helper looks up views
        // through the activity or links to the screen's properties.
        this.activity = activity;
        browseScreen = screen;

        //bindControls
        bindControls();
        //setupFlipper
        setupFlipper();
        //initOverlayHandler
        initOverlayHandler();
        // Only a confirmed single tap acts; double tap and long press are logged and fall through
        // to the default behaviour. onSingleTapConfirmed fires only once a double tap has been
        // ruled out, so the overlay does not toggle on the first tap of a double tap.
        gestureDetector = new GestureDetector(OneContentPreviewBinder.this.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Logger2.d("OneContentPreviewBinder", "onDoubleTap");
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Logger2.d("OneContentPreviewBinder", "onLongPress");
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Logger2.d("OneContentPreviewBinder", "onSingleTapConfirmed");
                // false means toggle: hide the overlay if the header is visible, otherwise show it
                // and restart the auto-hide timer.
                showOverlay(false);
                return true;
            }
        });
    }

    /**
     * ツールバー上のボタンをスクリーンにバインドする
     *
     * @param popupController PopupController
     */
    public void bindToolbar(PopupController popupController) {
        // oneBtnDelete is also linked to the model's enabled and image properties in bindControls,
        // so the popup controller and the model both act on the same button.
        popupController.bindViews(activity.findViewById(R.id.onePlayLayout),
                (ImageButton) activity.findViewById(R.id.oneBtnPlayMode),
                (ImageButton) activity.findViewById(R.id.oneBtnClose),
                (ImageButton) activity.findViewById(R.id.oneBtnDelete),
                (CheckBox) activity.findViewById(R.id.oneCbxWifi)
        );
    }

    private void bindControls() {
        // Each binding wraps one view, and the matching screen property is linked to that
        // binding's property, so the model and the view stay connected.
        StyledTextBinding txtMode = new StyledTextBinding((TextView) activity.findViewById(R.id.twoTxtMode));
        browseScreen.modeText.bind(txtMode.textProperty);

        StyledTextBinding txtAperture = new StyledTextBinding((TextView) activity.findViewById(R.id.twoTxtAperture));
        browseScreen.apertureText.bind(txtAperture.textProperty);

        StyledTextBinding txtShutterSpeed = new StyledTextBinding((TextView) activity.findViewById(R.id.twoTxtShutterSpeed));
        browseScreen.shutterSpeedText.bind(txtShutterSpeed.textProperty);

        ImageButtonBinding btnMovieStart = new ImageButtonBinding((ImageButton) activity.findViewById(R.id.twoBtnMovieStart));
        browseScreen.movieStartEnabled.bind(btnMovieStart.enabledProperty);
        browseScreen.movieStartSource.bind(btnMovieStart.imageResourceProperty);

        ImageButtonBinding btnDelete = new ImageButtonBinding((ImageButton) activity.findViewById(R.id.oneBtnDelete));
        browseScreen.deleteButtonEnabled.bind(btnDelete.enabledProperty);
        browseScreen.deleteButtonSource.bind(btnDelete.imageResourceProperty);

        StyledTextBinding txtRemain = new StyledTextBinding((TextView) activity.findViewById(R.id.twoTxtRemain));
        browseScreen.remainText.bind(txtRemain.textProperty);

        ImageButtonBinding btnRecMode = new ImageButtonBinding((ImageButton) activity.findViewById(R.id.twoBtnRecMode));
        browseScreen.recModeSource.bind(btnRecMode.imageResourceProperty);

        ImageButtonBinding btnPlayMode = new ImageButtonBinding((ImageButton) activity.findViewById(R.id.twoBtnPlayMode));
        browseScreen.playModeSource.bind(btnPlayMode.imageResourceProperty);

        // Unlike the other bindings, this one is kept in a field; both its text and its visibility
        // are linked to the model.
        titleLabel = new StyledTextBinding((TextView) activity.findViewById(R.id.oneLabelTitle));
        browseScreen.titleText.bind(titleLabel.textProperty);
        browseScreen.titleVisible.bind(titleLabel.visibleProperty);
    }

    private void setupFlipper() {
        imageFlipper = (ImageFlipper) activity.findViewById(R.id.imageFlipper);
        // Without the flipper view there are no listeners and no touch handling, so the gesture
        // detector never receives events and refreshAndHasContent returns false.
        if (imageFlipper == null) {
            return;
        }

        // The flipper gets the full list and the model's current index, so it opens on the same
        // item the model points at.
        imageFlipper.setContents(browseScreen.getContentItems(), browseScreen.getCurrentIndex());

        imageFlipper.setListener(new ImageFlipper.FlipListener() {
            @Override
            public void onPositionChanged(int newIndex) {
                if (OneContentPreviewBinder.this.browseScreen != null) {
                    // The new position is stored in the screen's bundle under "BrowsePositionKey"
                    // and also set on the screen. The check box is then updated for the new item,
                    // and the overlay is forced visible with a fresh 5000 ms hide timer.
                    OneContentPreviewBinder.this.browseScreen.getBundle().putInt("BrowsePositionKey", newIndex);
                    OneContentPreviewBinder.this.browseScreen.setPosition(newIndex);
                    OneContentPreviewBinder.this.showCheck();
                    OneContentPreviewBinder.this.showOverlay(true);
                }
            }

            @Override
            public void onPrimaryAction() {
                // The primary action is ignored while the flipper reports busy; the secondary
                // action has no such check.
                if (!OneContentPreviewBinder.this.imageFlipper.isBusy()) {
                    if (OneContentPreviewBinder.this.browseScreen != null) {
                        OneContentPreviewBinder.this.browseScreen.handlePrimaryAction();
                    }
                }
            }

            @Override
            public void onSecondaryAction() {
                if (OneContentPreviewBinder.this.browseScreen != null) {
                    OneContentPreviewBinder.this.browseScreen.handleSecondaryAction();
                }
            }
        });
        imageFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the detector returns true, the event is consumed and the flipper's own
                // onTouchEvent does not receive it.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * ImageFlipperを再表示します。
     */
    public void refreshFlipper() {
        // Uses the model's current list and index without reloading them, unlike
        // refreshAndHasContent, which reloads first.
        imageFlipper.setContents(browseScreen.getContentItems(), browseScreen.getCurrentIndex());
        imageFlipper.refresh();
        showCheck();
    }

    /** The check box shows whether the item shown is checked. */
    private void showCheck() {
        // The range check skips the update when the index is -1 or past the end; for example,
        // index 3 with 3 items leaves the box unchanged.
        CheckBox check = activity == null ? null : (CheckBox) activity.findViewById(R.id.check_box);
        int index = browseScreen.getCurrentIndex();
        if (check != null && index >= 0 && index < browseScreen.getContentItems().size()) {
            check.setChecked(browseScreen.isSelected(index));
        }
    }

    /**
     * ImageFlipperを再表示します。再表示した際にFlipperに１枚以上のコンテンツがバインドされているか返します。
     */
    public boolean refreshAndHasContent() {
        // Returns false before bind, after release, or when the flipper view was not found.
        if (browseScreen == null || imageFlipper == null) {
            return false;
        }

        //コンテンツの再読込み
        browseScreen.reloadContents();

        imageFlipper.setContents(browseScreen.getContentItems(), browseScreen.getCurrentIndex());
        imageFlipper.refresh();
        showCheck();

        //コンテンツの有無を返す
        return browseScreen.getContentItems() != null &&
                browseScreen.getContentItems().size() > 0;
    }

    private void initOverlayHandler() {
        //Hide Timer Handler
        overlayHandler = new OverlayHandler(Looper.getMainLooper());
    }

    /**
     * オーバーレイを表示します
     *
     * @param force true:強制表示、false:現在の表示状態を判断して表示/非表示を切り替え
     */
    public void showOverlay(boolean force) {

        // Cancelling first keeps at most one hide pending, so each show restarts the 5000 ms
        // countdown, and a toggle to hidden also drops the pending hide.
        cancelHideTimer();

        if (activity == null) {
            return;
        }

        View top = activity.findViewById(R.id.topHeader);

        if (top == null) {
            return;
        }

        // Only the header's visibility is read as the overlay state; the bottom layout is always
        // set to the same value alongside it.
        if (!force && top.getVisibility() == View.VISIBLE) {
            setOverlayVisibility(View.INVISIBLE);
        } else {
            setOverlayVisibility(View.VISIBLE);
            // The Timer runs its task on its own thread, so the task does not touch views; it only
            // posts message 0.
            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // overlayHandler is null after release, so a timer that fires afterwards posts
                    // nothing.
                    if (overlayHandler != null) {
                        overlayHandler.obtainMessage(0).sendToTarget();
                    }
                }
            }, 5000);
        }
    }

    /**
     * オーバーレイの自動消去キャンセル
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            // The field is reset so that a second call does nothing, and so that showOverlay's
            // next call starts from no pending timer.
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private void setOverlayVisibility(int visibility) {
        // Both checks make this a no-op after release, for example when a hide message arrives
        // late.
        if (activity != null && browseScreen != null) {
            View top = activity.findViewById(R.id.topHeader);
            if (top != null) {
                top.setVisibility(visibility);
            }
            // INVISIBLE keeps the layout space, so the content under the overlay does not shift
            // when it hides.
            View bottom = activity.findViewById(R.id.initLayout);
            if (bottom != null) {
                bottom.setVisibility(visibility);
            }
        }
    }

    /**
     * Bindingを解放します。
     */
    public void release() {
        // The timer is cancelled while the fields are still set, and the handler is cleared so
        // that a task already running cannot post a hide.
        cancelHideTimer();
        activity = null;
        browseScreen = null;
        overlayHandler = null;
    }

    @SuppressLint("HandlerLeak")
    private class OverlayHandler extends Handler {
        public OverlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only one sent, by the timer in showOverlay; other message codes are
            // ignored.
            if (msg.what == 0) {// Hide
                setOverlayVisibility(View.INVISIBLE);
            }
        }
    }

}
