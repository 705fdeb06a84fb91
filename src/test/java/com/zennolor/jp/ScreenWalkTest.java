package com.zennolor.jp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;
import com.zennolor.jp.view.home.HomeActivity;
import standin.ConnectedHome;

/**
 * The screens a user reaches by touch from the start on a phone of 360 x 740 dp, drawn with native
 * graphics: on each, every control shown has a size and lies on the screen (or in a list that
 * scrolls), and each touch of the walk reaches the control it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    private final List<String> faults = new ArrayList<>();
    private ConnectedHome h;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    @Test
    public void everyScreenWithinThreeTouchesOfTheStartShowsItsControls() throws Exception {
        h = ConnectedHome.prepare();
        Activity terms = h.launchToTerms();
        Activity usages = next(terms, R.id.terms_ok_button);
        touch(usages, R.id.usages_no_button);
        h.back(usages, h.route);
        h.openHome();
        HomeActivity home = h.home;

        // Menu -> Bluetooth -> scan -> the camera: registered, and Home connects it
        Activity menu = next(home, R.id.home_btn_menu);
        Activity bluetooth = next(menu, "Bluetooth");
        touch(bluetooth, R.id.bt_scan_button);
        h.await("the camera in the scan list", () -> shown(bluetooth.getWindow().getDecorView(), ConnectedHome.BLE_NAME) != null);
        touch(bluetooth, ConnectedHome.BLE_NAME);
        h.await("pairing confirmed", bluetooth::isFinishing);
        h.back(bluetooth, menu);
        h.back(menu, home);
        h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
        check("Home connected", home.getWindow().getDecorView());

        menu = next(home, R.id.home_btn_menu);
        for (String entry : new String[] {"App settings", "Information", "Firmware update", "Privacy policy", "Help", "Terms of use"}) {
            backTo(menu, next(menu, entry));
        }
        touch(menu, "Wi-Fi");
        touchDialogButton("Wi-Fi", AlertDialog.BUTTON_NEGATIVE);
        backTo(home, menu);

        Activity tools = next(home, R.id.home_btn_camera_setting);
        backTo(tools, next(tools, R.id.tools_camera_setting_button));
        // connected over Wi-Fi, live streaming first says that it needs the camera to itself
        touch(tools, R.id.tools_live_streaming_button);
        touchDialogButton("live streaming", AlertDialog.BUTTON_POSITIVE);
        backTo(home, tools);
        Activity guide = next(home, R.id.home_btn_how_to_use);
        backTo(guide, next(guide, R.id.howto_guide_button1));
        backTo(home, guide);
        backTo(home, next(home, R.id.home_btn_bt_remote));

        // Live view -> its picture button: the camera's picture, then back to the camera's list
        h.camera.startContentDirectory();
        h.camera.addContent("IMG_0001.JPG");
        Activity live = next(home, R.id.home_btn_liveview);
        touch(live, R.id.liveview_pic_button);
        h.await("playback", () -> shadowOf(live).peekNextStartedActivity() != null);
        Activity play = h.open(live, Activity.class);
        h.await("the picture", () -> shown(play, R.id.back_button) && !waiting(play));
        touch(play, R.id.back_button);
        h.await("the list", () -> shown(play, R.id.play_list_grid) && !waiting(play));
        check("the list", play.getWindow().getDecorView());
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Touches the control (by id, or a text shown): the screen it opened, checked. */
    private Activity next(Activity from, Object control) throws Exception {
        touch(from, control);
        Activity next = h.open(from, Activity.class);
        check(next.getClass().getSimpleName(), next.getWindow().getDecorView());
        return next;
    }

    /** The phone's Back on the screen; the one beneath comes back. */
    private void backTo(Activity parent, Activity screen) {
        screen.onBackPressed();
        h.back(screen, parent);
    }

    /** The screen checked, then its control (an id, or a text shown) touched. */
    private void touch(Activity activity, Object control) {
        View root = activity.getWindow().getDecorView();
        check(activity.getClass().getSimpleName(), root);
        touch(control instanceof Integer ? root.findViewById((Integer) control) : shown(root, (String) control));
    }

    /** The dialog shown, checked, then its button touched. */
    private void touchDialogButton(String what, int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(what + ": no dialog", dialog instanceof AlertDialog && dialog.isShowing());
        check(what, dialog.getWindow().getDecorView());
        touch(((AlertDialog) dialog).getButton(which));
        assertFalse(what + ": the dialog stayed", dialog.isShowing());
    }

    /** A finger down and up at the middle of the view, through its window: the touch must reach it. */
    private static void touch(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View hit = hit(root, x, y);
        if (!within(hit, view) && !within(view, hit)) {
            fail(name(view) + " is not reached by a touch: " + name(hit) + " takes it");
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** The view v, or one v lies in, is `view`. */
    private static boolean within(View v, View view) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    /** The topmost view at (x, y) that takes a touch, as the window hands it on (null if none). */
    private static View hit(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View child = hit(((ViewGroup) v).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return v.isClickable() || v instanceof AbsListView || v instanceof RecyclerView ? v : null;
    }

    /**
     * Each control shown (a clickable view, a picture, a text with words) has a size, lies on the
     * screen (or in a list that scrolls) and is reached by a touch at its middle; a button has a
     * picture or a word.
     */
    private void check(String what, View root) {
        ShadowLooper.idleMainLooper();
        check(what, root, root, false);
    }

    private void check(String what, View root, View v, boolean scrolls) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean image = v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        boolean emptyList = v instanceof AbsListView && ((AbsListView) v).getCount() == 0;
        if (v.isClickable() && !emptyList || image || v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            boolean onScreen = at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight();
            // an image view with a picture of no size of its own draws it 1 px
            if (v.getWidth() <= (image ? 1 : 0) || v.getHeight() <= (image ? 1 : 0)) {
                faults.add(what + ": " + name(v) + " is 0 px");
            } else if (!scrolls && !onScreen) {
                faults.add(what + ": " + name(v) + " lies off the screen at " + at[0] + "," + at[1]);
            } else if (v.isClickable() && onScreen) {
                View hit = hit(root, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
                if (!within(hit, v) && !within(v, hit)) {
                    faults.add(what + ": " + name(v) + " is covered by " + name(hit));
                }
            }
            if (v.isClickable() && (v instanceof ImageView && !image
                    || v instanceof Button && !(v instanceof CompoundButton) && ((Button) v).getText().length() == 0)) {
                faults.add(what + ": " + name(v) + " has no picture or word");
            }
        }
        if (v instanceof ViewGroup) {
            boolean inList = scrolls || v instanceof AbsListView || v instanceof RecyclerView || v instanceof ScrollView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(what, root, ((ViewGroup) v).getChildAt(i), inList);
            }
        }
    }

    private static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    private static boolean waiting(Activity activity) {
        return DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING);
    }

    /** The text view shown with that text, or null. */
    private static View shown(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String name(View v) {
        if (v == null) {
            return "nothing";
        }
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        return v instanceof TextView ? id + " '" + ((TextView) v).getText() + "'" : id;
    }
}
