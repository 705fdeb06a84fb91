/*
 * Default touch handler bound to an outer LiveViewAssistModel that reports Normal as its focus
 * mode. Pinch start, long press and double tap drive handleDrag with Start, Continue and Stop,
 * while pinch, pinch end and area change drive handlePinch or handlePinchAssist with the same
 * three actions. Moves and drags send an MF-assist or pinpoint request, or the raw touch position.
 * Most branches turn on the same model checks: the two ready flags, focus limit 3, AF mode id 5,
 * dual mode and recording pause. clearTouchPoint either marks assist as skipped or starts
 * AfMfAssistTask on a new thread.
 */
package com.zennolor.jp.view.liveview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.math.BigDecimal;

import app.renrotro.AfSizeChange;
import app.camera.DisplayLayout;
import app.camera.FocusMode;
import app.camera.PlayAction;
import app.camera.CameraInfo;
import app.store.AppContainer;

class TouchGestureListener extends LiveViewBaseViewModel.CameraCommandHandler {
    final LiveViewAssistModel assistModel;

    TouchGestureListener(LiveViewAssistModel assistModel) {
        // CameraCommandHandler is an inner class of LiveViewBaseViewModel, so the model serves as
        // its enclosing instance as well as being kept in assistModel.
        assistModel.super();
        this.assistModel = assistModel;
    }

    @Override
    public void onPinchStart(int xPermil, int yPermil) {
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        if (current == null) {
            return;
        }

        // Either ready flag starts the drag at once. Otherwise only focus limit 3 goes on, and
        // then only when the model is not busy and the camera reports the capability available or
        // supported; with limit 2 and neither flag, nothing happens.
        if (!assistModel.isLiveViewReady() && !assistModel.isCameraReady2()) {
            if (assistModel.getFocusLimit() == 3) {
                if (assistModel.getFocusLimit() == 3 && assistModel.isBusy2()) {
                    return;
                }
                // Posted before the capability check, so the placeholder shows even when no drag
                // starts.
                if (assistModel.handler != null) {
                    assistModel.handler.post(new ShowPlaceholderRunnable(this));
                }

                if (current.capabilities.isAvailable() || current.capabilities.isSupported()) {
                    handleDrag(PlayAction.Start, xPermil, yPermil, false);
                }
            }
        } else {
            handleDrag(PlayAction.Start, xPermil, yPermil, false);
        }
    }

    @Override
    public void onPinch(int centerX, int centerY, int distanceX, int distanceY) {
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        boolean isPinchChange;
        if (current == null) {
            return;
        }

        // In dual mode, AF mode id 5 blocks the pinch unless recording is paused; every other case
        // calls handlePinch without looking at the ready flags.
        if (assistModel.isDualModeActive()) {
            if (assistModel.getAfModeId() == 5 && !assistModel.isRecordingPaused()) {
                return;
            }
            handlePinch(PlayAction.Start, centerX, centerY, distanceX, distanceY, true);

        } else {
            // The afMode field, not getAfModeId(), picks the assist pinch here: with value 4
            // outside focus limit 3, only a ChangePinch AF size setting lets it run, and no other
            // branch is tried.
            if (assistModel.afMode == 4 && assistModel.getFocusLimit() != 3) {
                if (current.config.getAfSizeChange() == AfSizeChange.ChangePinch) {
                    handlePinchAssist(PlayAction.Start, centerX, centerY, distanceX, distanceY, true);
                }

            } else if (assistModel.getFocusLimit() == 3 || assistModel.getAfModeId() != 5 || assistModel.isRecordingPaused()) {
                // Reached when focus limit is 3, afModeId is not 5, or recording is paused.
                // Either ready flag goes straight to handlePinch, as in onPinchEnd.
                if (assistModel.isLiveViewReady() || assistModel.isCameraReady2()) {
                    handlePinch(PlayAction.Start, centerX, centerY, distanceX, distanceY, true);
                } else if (assistModel.getFocusLimit() != 3) {
                    if (current.config.getAfSizeChange() == AfSizeChange.ChangePinch) {
                        handlePinchAssist(PlayAction.Start, centerX, centerY, distanceX, distanceY, true);
                    }
                } else {
                    // This branch is only reached at focus limit 3, so isPinchChange is always
                    // true here and defaultGridVisible alone decides.
                    isPinchChange = assistModel.getFocusLimit() == 3 || assistModel.displayMode != DisplayLayout.Off;
                    if (isPinchChange && assistModel.defaultGridVisible) {
                        handlePinch(PlayAction.Start, centerX, centerY, distanceX, distanceY, true);
                    }
                }
            }
        }
    }

    @Override
    public void onChangeScale(BigDecimal scaleDistance) {
    }

    @Override
    public void onPinchEnd(int centerX, int centerY, int distanceX, int distanceY) {
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        boolean isPinchChange;
        if (current == null) {
            return;
        }

        // Same dual-mode gate as in onPinch, continuing the pinch instead of starting it.
        if (assistModel.isDualModeActive()) {
            if (assistModel.getAfModeId() == 5 && !assistModel.isRecordingPaused()) {
                // No change, return
            } else {
                handlePinch(PlayAction.Continue, centerX, centerY, distanceX, distanceY, true);
            }
        } else {
            if (assistModel.afMode == 4 && assistModel.getFocusLimit() != 3) {
                if (current.config.getAfSizeChange() == AfSizeChange.ChangePinch) {
                    handlePinchAssist(PlayAction.Continue, centerX, centerY, distanceX, distanceY, true);
                }
            } else if (assistModel.getFocusLimit() == 3 || assistModel.getAfModeId() != 5 || assistModel.isRecordingPaused()) {
                // Unlike onPinch, the not-ready path does not split on focus limit: the grid case
                // is tried first, then the assist pinch if AF size change is ChangePinch.
                if (assistModel.isLiveViewReady() || assistModel.isCameraReady2()) {
                    handlePinch(PlayAction.Continue, centerX, centerY, distanceX, distanceY, true);
                } else {
                    // Example: focus limit 2 with displayMode Off gives false, so only the
                    // ChangePinch fallback can run; with Pinp it can take the grid path.
                    isPinchChange = assistModel.getFocusLimit() == 3 || assistModel.displayMode != DisplayLayout.Off;
                    if (isPinchChange && assistModel.defaultGridVisible) {
                        handlePinch(PlayAction.Continue, centerX, centerY, distanceX, distanceY, true);
                    } else if (current.config.getAfSizeChange() == AfSizeChange.ChangePinch) {
                        handlePinchAssist(PlayAction.Continue, centerX, centerY, distanceX, distanceY, true);
                    }
                }
            }
        }
    }

    @Override
    public void onAreaChanged(int centerX, int centerY, int distanceX, int distanceY) {
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        boolean isPinchChange;
        if (current == null) {
            return;
        }

        // Area change finishes the gesture with Stop and follows onPinchEnd's branching exactly,
        // except for the grid case below.
        if (assistModel.isDualModeActive()) {
            if (assistModel.getAfModeId() == 5 && !assistModel.isRecordingPaused()) {
                // No move, return
            } else {
                handlePinch(PlayAction.Stop, centerX, centerY, distanceX, distanceY, true);
            }
        } else {
            if (assistModel.afMode == 4 && assistModel.getFocusLimit() != 3) {
                if (current.config.getAfSizeChange() == AfSizeChange.ChangePinch) {
                    handlePinchAssist(PlayAction.Stop, centerX, centerY, distanceX, distanceY, true);
                }
            } else if (assistModel.getFocusLimit() == 3 || assistModel.getAfModeId() != 5 || assistModel.isRecordingPaused()) {
                if (assistModel.isLiveViewReady() || assistModel.isCameraReady2()) {
                    handlePinch(PlayAction.Stop, centerX, centerY, distanceX, distanceY, true);
                } else {
                    isPinchChange = assistModel.getFocusLimit() == 3 || assistModel.displayMode != DisplayLayout.Off;
                    if (isPinchChange && assistModel.defaultGridVisible) {
                        // This is the only handlePinch call in this class that passes false as its
                        // last argument.
                        handlePinch(PlayAction.Stop, centerX, centerY, distanceX, distanceY, false);
                    } else if (current.config.getAfSizeChange() == AfSizeChange.ChangePinch) {
                        handlePinchAssist(PlayAction.Stop, centerX, centerY, distanceX, distanceY, true);
                    }
                }
            }
        }
    }

    @Override
    public void onMove(int xPermil, int yPermil) {
        // MF assist starts only when neither ready flag is set, focus limit is 3, the default grid
        // is visible and the model is not busy; any other mix does nothing.
        if (assistModel.isLiveViewReady() || assistModel.isCameraReady2() || assistModel.getFocusLimit() != 3 || !assistModel.defaultGridVisible || assistModel.isBusy2()) {
            // No movement needed
        } else {
            // The layout refresh is posted before the MF-assist request, which uses the current
            // layout at the moved-to point.
            assistModel.postLayoutRefresh();
            assistModel.doubleTapCommon(true, DisplayLayout.Current, FocusMode.MfAssist, xPermil, yPermil);
        }
    }

    @Override
    public void onDrag(int xPermil, int yPermil) {
        // Drags are ignored when either ready flag is set, the view is flipped, the page is
        // visible or focus limit is 3.
        if (assistModel.isLiveViewReady() || assistModel.isCameraReady2() || assistModel.isFlipped() || assistModel.isPageVisible() || assistModel.getFocusLimit() == 3) {
            // No change needed
        } else {
            // isPageVisible() already tested false above, so this sends the touch position unless
            // AF mode id is 5 outside dual mode, which takes the pinpoint path instead.
            if (assistModel.getAfModeId() != 5 || assistModel.isDualModeActive() || assistModel.isPageVisible()) {
                synchronized (assistModel.lock) {
                    assistModel.session.setSetting("touch", String.valueOf(xPermil) + "/" + String.valueOf(yPermil), "on");
                }
            } else {
                Activity activity = (Activity)assistModel.context;
                ImageView frame = activity.findViewById(2131296364);
                // A missing frame view drops the drag entirely, without a pinpoint request.
                if (frame == null) {
                   return;
                }
                // A StateListDrawable has no single bitmap, so it is skipped, as is any other
                // non-bitmap drawable. A BitmapDrawable's bitmap is stored before the pinpoint request.
                if (frame.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)(frame.getDrawable())).getBitmap();
                    assistModel.previewBitmap = bitmap;
                }
                assistModel.postLayoutRefresh();
                assistModel.doubleTapCommon(true, DisplayLayout.Current, FocusMode.Pinpoint, xPermil, yPermil);
            }
        }
    }

    @Override
    public void onRelease(int centerX, int centerY) {
    }

    @Override
    public void onFlingEnd() {
    }

    @Override
    public void onLongPress(int xPermil, int yPermil) {
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        if (current == null) {
            return;
        }

        // Same gating as onPinchStart, but the drag continues with true as its last argument and
        // no placeholder is posted.
        if (assistModel.isLiveViewReady() || assistModel.isCameraReady2()) {
            handleDrag(PlayAction.Continue, xPermil, yPermil, true);
        } else {
            if (assistModel.getFocusLimit() == 3) {
                if (assistModel.getFocusLimit() == 3 && assistModel.isBusy2()) {
                    return;
                }

                if (current.capabilities.isAvailable() || current.capabilities.isSupported()) {
                    handleDrag(PlayAction.Continue, xPermil, yPermil, true);
                }
            }
        }
    }

    @Override
    public void onDoubleTap(int xPermil, int yPermil) {
        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        if (current == null) {
            return;
        }

        // Double tap stops the drag under the same gating; in the not-ready case at focus limit 3
        // it posts ShowBitmapRunnable, which sets back the flags the pinch-start placeholder
        // cleared.
        if (assistModel.isLiveViewReady() || assistModel.isCameraReady2()) {
            handleDrag(PlayAction.Stop, xPermil, yPermil, false);
        } else {
            if (assistModel.getFocusLimit() == 3) {
                if (assistModel.getFocusLimit() == 3 && assistModel.isBusy2()) {
                    return;
                }
                if (assistModel.handler != null) {
                    assistModel.handler.post(new ShowBitmapRunnable(this));
                }

                if (current.capabilities.isAvailable() || current.capabilities.isSupported()) {
                    handleDrag(PlayAction.Stop, xPermil, yPermil, false);
                }
            }
        }
    }

    @Override
    public void clearTouchPoint() {
        assistModel.session.closeConnection();

        CameraInfo current = AppContainer.getCameraState().getCurrentCamera();
        // False whenever the camera, its config or the movie assist display setting is missing or
        // off.
        boolean isMovieAssist = (current != null && current.config != null && current.config.isMovieAssistDispEnable())
                ? current.config.isMovieAssistDispEnable()
                : false;
        // && binds tighter than ||, so assist is skipped when busy without movie assist display,
        // or whenever it is locked. Example: movie assist on, busy, not locked falls through to
        // the else-if.
        if (!isMovieAssist && assistModel.isBusy2() || assistModel.isAssistLocked()) {
            // ShowBitmapRunnable reads assistSkipped and leaves the icons alone while assist also
            // stays locked.
            assistModel.assistSkipped = true;
            assistModel.menuOpen.setValue(true);
            if (assistModel.handler != null) {
                assistModel.handler.post(new ApplyAssistRunnable(this));
            }
        } else if (assistModel.isAssistDisplayable() && !assistModel.hasLensInfo) {
            new Thread(new AfMfAssistTask(this)).start();
        }
    }

    @Override
    public LiveViewBaseViewModel.AssistMode getFocusMode() {
        return LiveViewBaseViewModel.AssistMode.Normal;
    }
}
