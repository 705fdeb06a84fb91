package com.zennolor.jp.view.liveview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Hosts the touch listeners that slide a panel in when the first or second button is released.
 */
class LiveViewBaseActivity extends Activity {

    /**
     * 1st button touch listener.
     */
    static class FirstPanelTouchListener implements View.OnTouchListener {
        LinearLayout layout = null;
        ViewGroup panel = null;
        ImageButton firstBtn = null;
        ImageButton secondBtn = null;
        LiveViewBaseActivity activity = null;
        ImageButton imageLeft = null;
        ImageButton imageRight = null;

        /**
         * custom touch listener for first panel.
         *
         * @param activity owning activity.
         * @param layout panel's layout.
         * @param panel panel.
         * @param firstBtn 1st button.
         * @param secondBtn 2nd button.
         */
        FirstPanelTouchListener(LiveViewBaseActivity activity, LinearLayout layout, ViewGroup panel, ImageButton firstBtn, ImageButton secondBtn, ImageButton imageLeft, ImageButton imageRight) {
            this.activity = activity;
            this.layout = layout;
            this.panel = panel;
            this.firstBtn = firstBtn;
            this.secondBtn = secondBtn;
            this.imageLeft = imageLeft;
            this.imageRight = imageRight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While isF1() is true, every touch is consumed here, so the view never sees it and no
            // panel moves.
            if (this.activity.presenter.isF1()) {
                return true;
            }
            // Masking drops the pointer-index bits; pointer down and up events for extra fingers
            // match neither case and are ignored.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // When the live view activity is Available, the press changes nothing and goes
                    // on to the view.
                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    // A press only swaps the left and right images; the panel switch waits for
                    // ACTION_UP.
                    if (this.imageLeft != null) {
                        this.imageLeft.setImageResource(2131237867);
                    }
                    if (this.imageRight != null) {
                        this.imageRight.setImageResource(2131237876);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.activity.presenter == null || this.activity.presenter.dualStreamOn == null) {
                        return false;
                    }
                    // Both flags are set true only by FirstPanelAnimationListener.onAnimationEnd;
                    // while both are true, a release is ignored.
                    if (this.activity.presenter.rightEnabled.getValue()
                            && this.activity.presenter.dualStreamOn.getValue()) {
                        return false;
                    }

                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    activity.backgroundResId = 2131240028;
                    this.layout.setBackgroundResource(activity.backgroundResId);
                    // Cleared before the slide starts and set true again when it ends.
                    this.activity.presenter.rightEnabled.setValue(false);
                    this.activity.presenter.dualStreamOn.setValue(false);
                    // The page flags are set the opposite way to SecondPanelTouchListener.
                    this.activity.presenter.secondPageFlag.setValue(true);
                    this.activity.presenter.firstPageFlag.setValue(false);

                    this.activity.presenter.setActivePanel(PanelSlot.First);
                    this.panel.setPadding(0, 0, 0, 0);
                    Rect rect = new Rect();
                    this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    // Portrait uses the visible window width; landscape uses the frame_layout
                    // width when that view exists.
                    int frameWidth = (rect.right - rect.left);
                    if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        View surfaceLayout = this.activity.findViewById(R.id.frame_layout);
                        if (surfaceLayout != null) {
                            frameWidth = surfaceLayout.getWidth();
                        }
                    }
                    // slide the panel in from the right edge of the frame
                    Animation ani = new TranslateAnimation(frameWidth, frameWidth - this.panel.getWidth(), 0, 0);
                    // The panel is drawn at the start offset before the animation runs and is not
                    // held at the end offset afterwards.
                    ani.setFillAfter(false);
                    ani.setFillBefore(true);
                    ani.setAnimationListener(new FirstPanelAnimationListener(this));
                    // The set shares its interpolator with the child, and its 350 ms duration
                    // overrides the child's.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(ani);
                    animationSet.setDuration(350);
                    this.panel.startAnimation(animationSet);
                    // Cleared as soon as the slide starts, not when it ends.
                    this.activity.presenter.gyroOn.setValue(false);
                    this.activity.presenter.apertureVisible2.setValue(false);
                    break;
            }
            // Returning false lets the view's own touch handling run as well.
            return false;
        }

        /**
         * Listener for the end of the panel slide animation.
         */
        static class FirstPanelAnimationListener implements Animation.AnimationListener {
            /**
             * Runs once the 350 ms slide of the first panel ends and sets the state that follows
             * it.
             */
            FirstPanelTouchListener listener = null;

            /**
             * custom animation listener.
             *
             * @param listener touch listener
             */
            FirstPanelAnimationListener(FirstPanelTouchListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                this.listener.activity.presenter.setHidingOverlay(true);
                // Setting both flags true makes later releases on either button return early.
                this.listener.activity.presenter.rightEnabled.setValue(true);
                this.listener.activity.presenter.dualStreamOn.setValue(true);
                // The resource ids are kept on the activity even when a button is null; only the
                // image update is skipped.
                this.listener.activity.firstButtonResId = 2131237867;
                this.listener.activity.secondButtonResId = 2131237871;
                if (this.listener.firstBtn != null) {
                    this.listener.firstBtn.setImageResource(this.listener.activity.firstButtonResId);
                }
                if (this.listener.secondBtn != null) {
                    this.listener.secondBtn.setImageResource(this.listener.activity.secondButtonResId);
                }

                // Peaking and the grid are turned off only when the AF point scope is shown in
                // landscape.
                if (this.listener.activity.presenter.isAfPointScopeShown() && this.listener.activity.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.listener.activity.presenter.peakingEnabled.setValue(false);
                    this.listener.activity.presenter.gridEnabled.setValue(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        }

    }

    /**
     * 2nd button touch listener.
     */
    static class SecondPanelTouchListener implements View.OnTouchListener {
        LinearLayout layout = null;
        ImageButton firstBtn = null;
        ImageButton secondBtn = null;
        ViewGroup panel = null;
        ImageButton imageLeft = null;
        ImageButton imageRight = null;

        LiveViewBaseActivity activity = null;

        /**
         * Same flow as FirstPanelTouchListener, but it selects PanelSlot.Second and uses other
         * images and page flags.
         */
        SecondPanelTouchListener(LiveViewBaseActivity activity, LinearLayout layout, ViewGroup panel, ImageButton firstBtn, ImageButton secondBtn, ImageButton imageLeft, ImageButton imageRight) {
            this.activity = activity;
            this.layout = layout;
            this.panel = panel;
            this.firstBtn = firstBtn;
            this.secondBtn = secondBtn;
            this.imageLeft = imageLeft;
            this.imageRight = imageRight;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (this.activity.presenter.isF1()) {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    if (this.imageLeft != null) {
                        this.imageLeft.setImageResource(2131237868);
                    }
                    if (this.imageRight != null) {
                        this.imageRight.setImageResource(2131237875);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.activity.presenter == null || this.activity.presenter.dualStreamOn == null) {
                        return false;
                    }
                    // Both flags are set true only by SecondPanelAnimationListener.onAnimationEnd;
                    // while both are true, a release is ignored.
                    if (this.activity.presenter.rightEnabled.getValue()
                            && this.activity.presenter.dualStreamOn.getValue()) {
                        return false;
                    }

                    if (this.activity.presenter.getLiveViewActivity() == LiveViewLumixActivity.ActivityCallbacks.Available) {
                        return false;
                    }
                    activity.backgroundResId = 2131240029;
                    this.layout.setBackgroundResource(activity.backgroundResId);
                    this.activity.presenter.dualStreamOn.setValue(false);
                    this.activity.presenter.rightEnabled.setValue(false);
                    // Page flags are the reverse of the first listener: firstPageFlag is set true.
                    this.activity.presenter.secondPageFlag.setValue(false);
                    this.activity.presenter.firstPageFlag.setValue(true);
                    this.activity.presenter.setActivePanel(PanelSlot.Second);
                    this.panel.setPadding(0, 0, 0, 0);
                    Rect rect = new Rect();
                    this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int frameWidth = (rect.right - rect.left);
                    if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        View surfaceLayout = this.activity.findViewById(R.id.frame_layout);
                        if (surfaceLayout != null) {
                            frameWidth = surfaceLayout.getWidth();
                        }
                    }

                    // slide the panel in from the right edge of the frame
                    Animation ani = new TranslateAnimation(frameWidth, frameWidth - this.panel.getWidth(), 0, 0);
                    ani.setFillAfter(false);
                    ani.setFillBefore(true);
                    ani.setAnimationListener(new SecondPanelAnimationListener(this));
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(ani);
                    animationSet.setDuration(350);
                    this.panel.startAnimation(animationSet);

                    // Cleared as soon as the slide starts, not when it ends.
                    this.activity.presenter.apertureVisible2.setValue(false);
                    this.activity.presenter.gyroOn.setValue(false);
                    break;
            }
            return false;
        }

        /**
         * Listener for the end of the panel slide animation.
         */
        static class SecondPanelAnimationListener implements Animation.AnimationListener {
            /**
             * Runs once the 350 ms slide of the second panel ends and sets the state that follows
             * it.
             */
            SecondPanelTouchListener listener = null;

            /**
             * custom animation listener.
             *
             * @param listener touch listener
             */
            SecondPanelAnimationListener(SecondPanelTouchListener listener) {
                this.listener = listener;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                this.listener.activity.presenter.setHidingOverlay(true);
                this.listener.activity.presenter.dualStreamOn.setValue(true);
                // Setting both flags true makes later releases on either button return early.
                this.listener.activity.presenter.rightEnabled.setValue(true);

                this.listener.activity.firstButtonResId = 2131237863;
                this.listener.activity.secondButtonResId = 2131237875;

                if (this.listener.firstBtn != null) {
                    this.listener.firstBtn.setImageResource(this.listener.activity.firstButtonResId);
                }
                if (this.listener.secondBtn != null) {
                    this.listener.secondBtn.setImageResource(this.listener.activity.secondButtonResId);
                }
                // Peaking and the grid are turned off only when the AF point scope is shown in
                // landscape.
                if (this.listener.activity.presenter.isAfPointScopeShown() && this.listener.activity.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.listener.activity.presenter.peakingEnabled.setValue(false);
                    this.listener.activity.presenter.gridEnabled.setValue(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        }
    }
}
