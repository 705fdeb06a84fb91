/*
 * Drives playback end to end: setUp launches the app with the camera, each test puts items on the
 * camera, then openList or openItemFromLiveView goes from Home through live view into PlayActivity
 * and leaves live view behind. The screen and activity fields hold whichever PlayActivity play()
 * built last, and open/back give a child screen the lifecycle order the system would use before
 * its result comes back. Nearly every step ends in h.await polling a condition, usually joined
 * with waiting() so no assertion runs while a processing dialog is up. tearDown drains pending
 * answers, destroys any playback screen still held, leaves live view, then stops the harness.
 */
package com.zennolor.jp.view.play.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.drarora.ContentItemViewModel;
import app.store.AppContainer;

import com.zennolor.jp.R;
import com.zennolor.jp.view.liveview.LiveViewLumixActivity;
import com.zennolor.jp.view.liveview.LiveViewScreen;
import com.zennolor.jp.view.setting.PlaybackSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import standin.ConnectedHome;
import standin.StandInCamera;

/**
 * Playback as a user reaches it: the app started from its launcher, the stand-in camera registered
 * and connected by Home (ConnectedHome); Home's Live view, its picture button (the camera's items,
 * one at a time), and back to the camera's list. Each job is done by taps on the screens' views and
 * dialogs; the screens another screen starts are built as the system would (stopped under it,
 * restarted with the result).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * Built fresh by setUp for each test and stopped last in tearDown; it supplies the camera, the
     * Bluetooth side (ble) and the await/open/back/tap helpers.
     */
    private ConnectedHome h;
    /**
     * Same object as h.camera, kept short because most tests set it up item by item.
     */
    private StandInCamera camera;
    /**
     * Null until play() builds a playback screen; tearDown acts on it only when set, so a test
     * that destroys its own screen must also set this to null.
     */
    private ActivityController<PlayActivity> screen;
    /**
     * screen.get() cached for view lookups; play() replaces both fields together, so this always
     * belongs to the current controller.
     */
    private PlayActivity activity;

    @Before
    public void setUp() throws Exception {
        // Only launches here; registration and the wait for a connected camera come later in
        // openItemFromLiveView, after each test has set up the camera's items.
        h = ConnectedHome.launch();
        camera = h.camera;
        // Started before any test adds items, so the content the test adds is what the app's first
        // browse sees.
        camera.startContentDirectory();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Null when the test never reached play(), or when the test already destroyed the screen
        // itself.
        if (screen != null) {
            // the screen takes the answers still on their way before it is left
            for (int i = 0; i < 10; i++) {
                // Ten rounds of running the main looper then sleeping 50 ms gives answers still in
                // flight about half a second to arrive and be handled before the screen goes.
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // Leaving the screen releases its view models, as the app does.
            activity.finish();
            // Lifecycle calls in the system's order; finish() just before makes the activity
            // report itself as finishing while it is torn down.
            screen.pause().stop().destroy();
        }
        // Does nothing when live view was already left, since leave checks both of its own fields
        // for null.
        LiveViewScreen.leave(h);
        // Last, so the camera still answers while the screens above end their streams and
        // requests.
        h.stop();
    }

    /** Registers and connects the camera; Home's Live view, its picture button: the camera's first item. */
    private void openItemFromLiveView() throws Exception {
        h.register();
        // Both checks are needed: getCurrentCamera() can be null before registration finishes, and
        // a known camera need not be connected yet.
        h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null
                && AppContainer.getCameraState().getCurrentCamera().isConnected());
        LiveViewLumixActivity live = LiveViewScreen.open(h);
        live.findViewById(R.id.liveview_pic_button).performClick();
        // Takes the intent live view started and builds PlayActivity from it; live view is left
        // only after that intent has been taken.
        play(live);
        LiveViewScreen.leave(h);
        // Ready means a visible one-item fragment and no processing dialog; the first item is what
        // the picture button opens.
        h.await("the camera's item", () -> oneItemScreen() != null && !waiting());
    }

    /** The camera's first item from live view, then back: the camera's list, shown. */
    private GridView openList() throws Exception {
        // The list is reached from the one-item screen's back button; every caller adds at least
        // one item first, because the wait below needs a non-empty adapter.
        openItemFromLiveView();
        activity.findViewById(R.id.back_button).performClick();
        h.await("the list", () -> {
            GridView list = activity.findViewById(R.id.play_list_grid);
            // isShown is checked as well as the count, since the grid may exist behind the
            // one-item fragment before back takes effect.
            return list != null && list.isShown() && list.getAdapter().getCount() > 0 && !waiting();
        });
        // Looked up again because the grid found inside the lambda cannot leave it.
        return activity.findViewById(R.id.play_list_grid);
    }

    /** The playback screen `from` started, built as the system would. */
    private void play(Activity from) {
        // awaitStarted uses getNextStartedActivity, which removes the intent from the queue, so a
        // later wait on the same activity sees only newer starts.
        Intent next = LiveViewScreen.awaitStarted(h, from);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is in the foreground when play
        // returns.
        screen = Robolectric.buildActivity(PlayActivity.class, next).setup();
        activity = screen.get();
    }

    private boolean waiting() {
        // Most waits add this so that a list or item counts as ready only once the processing
        // dialog is down.
        return DialogManager.isDialogShowing(activity, CameraAppEvent.ON_WAIT_PROCESSING);
    }

    /** The screen this one started, built as the system would: this one stops under it. */
    private <T extends Activity> T open(Class<T> cls) throws Exception {
        // Pause before the child comes up and stop after it is up, the order the system uses when
        // one screen covers another.
        screen.pause();
        T child = h.open(activity, cls);
        screen.stop();
        return child;
    }

    /** The child finished: this screen restarts, takes its result and resumes. */
    private void back(Activity child) {
        // Precondition: the child must already have finished itself, or its result is not final.
        assertTrue(child.isFinishing());
        // Restart and start come before the result is delivered through h.back, and resume after
        // it, matching how the system returns to a stopped screen.
        screen.restart();
        h.back(child, activity);
        screen.resume();
    }

    /** Whether a dialog with this message has been shown on this screen. */
    private boolean shown(int message) {
        // Goes over every dialog shown during the test, including ones already dismissed, so a
        // message that a later reload took down still counts.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into the text "null", so a dialog with no
            // message never matches.
            if (d instanceof AlertDialog && activity.getString(message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    private static boolean showsABitmap(ImageView view) {
        // Any other drawable type, or none at all, counts as no picture yet.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    private static String nameAt(GridView grid, int position) {
        // Each adapter entry is a ContentItemViewModel; for a group entry the name is the group's
        // own, as aGroupOpensToItsMembers expects.
        return ((ContentItemViewModel) grid.getAdapter().getItem(position)).getContentItem().fileName;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        // Reads the adapter rather than the laid-out children, so entries scrolled out of view are
        // included too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(nameAt(grid, i));
        }
        return names;
    }

    /** Taps the entry of the popup menu shown last. */
    private static void tapMenuEntry(int index) {
        // The popup shown most recently, so after one menu opens another, index counts within the
        // newer one; entries must be direct children of its content view, in order.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(index).performClick();
    }

    private OneContentFragment oneItemScreen() {
        // Returns the first visible OneContentFragment; null means the list is the screen being
        // shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneContentFragment && f.isVisible()) {
                return (OneContentFragment) f;
            }
        }
        return null;
    }

    private static File copies() {
        // Where copies to the phone land; list() on it is null until the folder exists, which is
        // why the awaits check for null first.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppContainer.getPathProvider().getDcimFolder());
    }

    /** Multi-select on, these cells checked, then the action menu's Copy. */
    private void copy(GridView grid, int... positions) {
        // Turns multi-select on; the item clicks that follow then check cells instead of opening
        // them.
        activity.findViewById(R.id.play_selection_check).performClick();
        for (int p : positions) {
            // getChildAt(p) assumes the list is scrolled to the top, so that child p is adapter
            // position p.
            grid.performItemClick(grid.getChildAt(p), p, p);
        }
        // This button brings up the action menu, whose entry 0 is Copy.
        activity.findViewById(R.id.btn_select_all).performClick();
        tapMenuEntry(0);
    }

    private void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        // A 290 px leftward drag at y = 100 over 40 ms (300, then 150, then 10), enough for the
        // flipper to move to the next item.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two 50 ms taps at the same point, the second starting 120 ms after the first, so the
        // pair is read as a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 170, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theListShowsTheWholeCardWithPicturesForPhotosAndVideos() throws Exception {
        // IMG_0001 to IMG_0055, then the video as the 56th entry.
        for (int i = 1; i <= 55; i++) {
            camera.addContent(String.format(Locale.US, "IMG_%04d.JPG", i));
        }
        camera.addContent("MOV_0056.MP4");
        // The phone's media framework reads the video's frame (the host cannot decode video).
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // The key must match the URL the app asks the retriever for, the same form the player's
        // EXTRA_URL is checked against in the next test.
        ShadowMediaMetadataRetriever.addFrame("http://" + camera.host() + ":60606/contents/MOV_0056.MP4", new HashMap<String, String>(), 0, frame);
        GridView grid = openList();

        assertEquals(56, grid.getAdapter().getCount());
        // Position 50 is the 51st entry; the list keeps the camera's order and holds entries
        // beyond the first screenful.
        assertEquals("IMG_0051.JPG", nameAt(grid, 50));
        h.await("thumbnails", () -> showsABitmap((ImageView) grid.getChildAt(0)) && showsABitmap((ImageView) grid.getChildAt(1)));
        // The photo's thumbnail is not the video frame, so photos do not take their picture from
        // the retriever.
        assertNotEquals(((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap(), frame);
        grid.setSelection(55);
        h.await("the video's cell", () -> {
            // Child indexes count from the first visible cell: with position 40 first visible, the
            // video's cell is child 15.
            View cell = grid.getChildAt(55 - grid.getFirstVisiblePosition());
            return cell != null && showsABitmap((ImageView) cell);
        });
    }

    @Test
    public void anItemOpensWithItsTitleAVideoPlaysOnDoubleTapAndBackReturnsToTheList() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("MOV_0002.MP4");
        // over a slow Wi-Fi the list is loaded again after back while the user looks at it
        camera.browseDelayMs = 1500;
        GridView grid = openList();
        // Reset once the list is up, so only the loads inside openList are slowed and the rest of
        // the test runs at full speed.
        camera.browseDelayMs = 0;

        // With the list at the top, child 0 is position 0, the photo.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        h.await("the one-item screen", () -> oneItemScreen() != null && !waiting());
        TextView title = activity.findViewById(R.id.oneLabelTitle);
        assertEquals("IMG_0001.JPG", title.getText().toString());
        // The flipper's first child shows the item that is open now.
        ImageView picture = (ImageView) ((ViewGroup) activity.findViewById(R.id.imageFlipper)).getChildAt(0);
        h.await("its picture", () -> showsABitmap(picture));

        swipeLeft(activity.findViewById(R.id.imageFlipper));
        // Checked without a wait: the swipe changes the title at once.
        assertEquals("MOV_0002.MP4", title.getText().toString());
        doubleTap(activity.findViewById(R.id.imageFlipper));
        // The double tap starts the player directly; getNextStartedActivity also takes its intent
        // off the queue.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://" + camera.host() + ":60606/contents/MOV_0002.MP4", player.getStringExtra(ContentPlayerActivity.EXTRA_URL));
        // the player closed: the screen comes back to the front
        screen.pause().stop();
        screen.restart().resume();
        h.await("the item again", () -> !waiting());

        activity.findViewById(R.id.back_button).performClick();
        // The count of 2 shows the reload after back, slowed while openList ran, has brought back
        // the whole card.
        h.await("the list again", () -> oneItemScreen() == null && !waiting()
                && ((GridView) activity.findViewById(R.id.play_list_grid)).getAdapter().getCount() == 2);
    }

    @Test
    public void aGroupOpensToItsMembers() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addGroup("GRP_0002", "IMG_0010.JPG", "IMG_0011.JPG", "IMG_0012.JPG");
        GridView grid = openList();
        // The group is listed as a single entry under its own name, after the single photo.
        assertEquals(Arrays.asList("IMG_0001.JPG", "GRP_0002"), names(grid));

        grid.performItemClick(grid.getChildAt(1), 1, 1);

        h.await("the group's members", () -> {
            GridView members = activity.findViewById(R.id.play_list_grid);
            // A new grid instance means the group's member list has replaced the card's list; its
            // count is the three members.
            return members != grid && members.getAdapter().getCount() == 3;
        });
        GridView members = activity.findViewById(R.id.play_list_grid);
        assertEquals(Arrays.asList("IMG_0010.JPG", "IMG_0011.JPG", "IMG_0012.JPG"), names(members));

        // a member opens as itself, among its group's members
        members.performItemClick(members.getChildAt(1), 1, 1);
        h.await("the member shown", () -> oneItemScreen() != null && !waiting());
        TextView title = activity.findViewById(R.id.oneLabelTitle);
        // Awaited, since the member's title may arrive after the fragment shows.
        h.await("its name", () -> "IMG_0011.JPG".equals(title.getText().toString()));
        swipeLeft(activity.findViewById(R.id.imageFlipper));
        // The swipe walks the group's members, not the card's top-level list.
        assertEquals("IMG_0012.JPG", title.getText().toString());
    }

    @Test
    public void theSecondSlotListsItsOwnCard() throws Exception {
        // Two slots must exist for the second card to be chosen; openList still loads slot one's
        // single photo.
        camera.slots = 2;
        camera.addContent("IMG_0001.JPG");
        GridView grid = openList();

        activity.findViewById(R.id.play_location_select).performClick();
        // The location button starts this screen; open() builds it over the playback screen, which
        // stops under it.
        DeviceSelectActivity select = open(DeviceSelectActivity.class);
        select.findViewById(R.id.sdButton).performClick();
        // The choice goes back as the child's result, which the playback screen acts on once it
        // resumes.
        back(select);

        // The camera's current_sd changing to "sd2" proves the choice reached it; the second card
        // holds nothing, so its list is empty.
        h.await("the second card", () -> "sd2".equals(camera.getSetting("current_sd")) && !waiting());
        h.await("its list", () -> ((GridView) activity.findViewById(R.id.play_list_grid)).getAdapter().getCount() == 0);
    }

    @Test
    public void aSlotTheCameraRefusesShowsTheMessage() throws Exception {
        camera.slots = 2;
        camera.addContent("IMG_0001.JPG");
        GridView grid = openList();
        // the second card is taken out: the camera refuses its slot
        camera.slots = 1;

        activity.findViewById(R.id.play_location_select).performClick();
        DeviceSelectActivity select = open(DeviceSelectActivity.class);
        select.findViewById(R.id.sdButton).performClick();
        back(select);

        // (the list's own reload on coming back may take the message down again soon after)
        h.await("the refusal", () -> shown(R.string.AA_PL_MSG_CARDIMAGE_COPY_SETTING_CHANGE));
        // The refused slot leaves the camera on sd1, and the grid captured before keeps its one
        // entry.
        assertEquals("sd1", camera.getSetting("current_sd"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void theFilterKeepsThePhotosOfTheChosenRating() throws Exception {
        // Turns on the camera's support for rating filters, which the filter screen needs here.
        camera.ratingFilter = true;
        camera.addContent("IMG_0001.JPG");
        camera.addContent("MOV_0002.MP4");
        camera.addContent("IMG_0003.JPG");
        // The second argument is used only for this item; it is one of the reasons IMG_0004 drops
        // out below.
        camera.addContent("IMG_0004.JPG", 40);
        camera.setRating("MOV_0002.MP4", 5);
        camera.setRating("IMG_0003.JPG", 5);
        camera.setRating("IMG_0004.JPG", 5);
        GridView grid = openList();
        // All four are listed before any filter is chosen.
        assertEquals(4, grid.getAdapter().getCount());

        FilterSelectActivity filter = filterScreen();
        // photos only, taken in the last 30 days, rated 5
        filter.findViewById(R.id.filter_trans_mode_box3).performClick();
        filter.findViewById(R.id.filter_trans_kind_box0).performClick();
        // Clicks only the boxes that are checked, so the result does not depend on which boxes
        // start checked: all of rating 4, 3, 2, 1 and off end up clear.
        for (int id : new int[] {R.id.filter_rating_box4, R.id.filter_rating_box3, R.id.filter_rating_box2, R.id.filter_rating_box1, R.id.filter_rating_off_box}) {
            if (((CheckBox) filter.findViewById(id)).isChecked()) {
                filter.findViewById(id).performClick();
            }
        }
        filter.findViewById(R.id.filter_select_ok).performClick();
        back(filter);

        // Only IMG_0003 passes every choice: IMG_0001 has no rating, MOV_0002 is a video, and
        // IMG_0004 is left out by the remaining choice although rated 5.
        awaitList("the filtered list", "IMG_0003.JPG");
    }

    /** The settings menu's filter entry: the filter screen it opens. */
    private FilterSelectActivity filterScreen() throws Exception {
        // The filter screen is reached through the settings screen: its transfer entry finishes
        // it, and once back, the playback screen starts the filter screen.
        activity.findViewById(R.id.btn_menu_settings).performClick();
        Activity settings = open(PlaybackSettingActivity.class);
        settings.findViewById(R.id.play_setting_transfer).performClick();
        back(settings);
        return open(FilterSelectActivity.class);
    }

    /** The list shows these items, its filter and loads done. */
    private void awaitList(String what, String... expected) {
        // Four things must hold at once: these names in this order, no processing dialog, no
        // filter dialog, and the list fragment's browsing state back at 0.
        h.await(what, () -> names(activity.findViewById(R.id.play_list_grid)).equals(Arrays.asList(expected)) && !waiting()
                && !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_FILTERSELECT)
                && ((PlayListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                        .viewModel.getBrowserViewModel().getBrowsingState() == 0);
    }

    /** The list still shows these items a moment later (a reload it started has ended). */
    private void assertListStays(String... expected) throws InterruptedException {
        // About a second of main-looper turns and sleeps, so that a reload started by a resume or
        // by back has time to change the list before it is checked.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        awaitList("the list settled", expected);
    }

    @Test
    public void theChosenKindStaysAfterTheAppComesBackAndAfterAnItem() throws Exception {
        camera.ratingFilter = true;
        camera.addContent("IMG_0001.JPG");
        camera.addContent("MOV_0002.MP4");
        camera.addContent("IMG_0003.JPG");
        openList();
        FilterSelectActivity filter = filterScreen();
        // Box 1 is the videos choice, as the wait for MOV_0002 alone shows.
        filter.findViewById(R.id.filter_trans_kind_box1).performClick();
        filter.findViewById(R.id.filter_select_ok).performClick();
        back(filter);
        awaitList("the videos", "MOV_0002.MP4");

        // the phone's home screen, then the app again
        screen.pause().stop();
        screen.restart().resume();
        assertListStays("MOV_0002.MP4");

        // an item opened, then back to the list
        GridView grid = activity.findViewById(R.id.play_list_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        h.await("the one-item screen", () -> oneItemScreen() != null && !waiting());
        activity.findViewById(R.id.back_button).performClick();
        h.await("the list again", () -> oneItemScreen() == null);
        // Back from an item must not reset the filter to the whole card.
        assertListStays("MOV_0002.MP4");

        // the next kind chosen narrows the list to it
        filter = filterScreen();
        // Box 0 chooses photos and takes the place of videos, so both photos come back in order.
        filter.findViewById(R.id.filter_trans_kind_box0).performClick();
        filter.findViewById(R.id.filter_select_ok).performClick();
        back(filter);
        awaitList("the photos", "IMG_0001.JPG", "IMG_0003.JPG");
    }

    @Test
    public void copyingTheCheckedItemsWritesThemToThePhoneAndClearsTheChecks() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("MOV_0002.MP4");
        camera.addContent("IMG_0003.JPG");
        GridView grid = openList();

        // Cells 0 and 1 are the photo and the video; IMG_0003 stays unchecked.
        copy(grid, 0, 1);
        // a video asks first
        h.tap(activity, CameraAppEvent.ON_BROWSE_ACTION_WARNING_COPY, AlertDialog.BUTTON_POSITIVE);
        // Both files are present and the copy dialog is down, so both copies are complete.
        h.await("two copies", () -> copies().list() != null && copies().list().length == 2
                && !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY));
        assertTrue(new File(copies(), "IMG_0001.JPG").length() > 0);
        // the video's own bytes: an MP4 file type box
        byte[] head = Arrays.copyOf(java.nio.file.Files.readAllBytes(new File(copies(), "MOV_0002.MP4").toPath()), 8);
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        // A finished copy leaves no items checked.
        h.await("the checks cleared", () -> activity.copySelectedItems().isEmpty());

        // the same photo again: a second file of another name, and only it is sent
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        activity.findViewById(R.id.btn_select_all).performClick();
        tapMenuEntry(0);
        h.await("a third copy", () -> copies().list().length == 3);
        // IMG_0003 never checked, so it is never copied.
        assertFalse(new File(copies(), "IMG_0003.JPG").exists());
    }

    @Test
    public void theOneItemChecksFollowTheShownItemAndAreClearedByACopy() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("IMG_0002.JPG");
        camera.addContent("IMG_0003.JPG");
        GridView grid = openList();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        h.await("the one-item screen", () -> oneItemScreen() != null && !waiting());
        // The one-item screen's own check box, which shows whether the item currently on screen is
        // checked.
        CheckBox check = activity.findViewById(R.id.check_box);

        check.performClick();
        swipeLeft(activity.findViewById(R.id.imageFlipper));
        // After the swipe the box shows the new item, IMG_0002, which was never checked.
        assertFalse(check.isChecked());
        activity.findViewById(R.id.share_middle).performClick();
        // Share's entry 0 copies the checked IMG_0001 and the shown IMG_0002.
        tapMenuEntry(0);
        h.await("the checked and the shown item copied", () -> copies().list() != null && copies().list().length == 2);
        // Sorted because File.list() gives no fixed order.
        assertEquals(Arrays.asList("IMG_0001.JPG", "IMG_0002.JPG"), sorted(copies().list()));

        // after the copy the copied item stays shown and nothing stays checked: the next share
        // sends the shown item only, again
        h.await("the copy done", () -> !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY));
        TextView title = activity.findViewById(R.id.oneLabelTitle);
        h.await("the copied item still shown", () -> "IMG_0002.JPG".equals(title.getText().toString()));
        assertFalse(check.isChecked());
        activity.findViewById(R.id.share_middle).performClick();
        tapMenuEntry(0);
        // Waits for at least 3 and then checks for exactly 3 below, so an extra copy would fail
        // the test rather than hang it.
        h.await("one more copy", () -> copies().list().length >= 3
                && !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY));
        assertEquals(3, copies().list().length);
        // IMG_0003 not existing shows the share sent the shown IMG_0002 again, not another item.
        assertFalse(new File(copies(), "IMG_0003.JPG").exists());
        assertEquals("IMG_0002.JPG", title.getText().toString());
        swipeLeft(activity.findViewById(R.id.imageFlipper));
        assertEquals("IMG_0003.JPG", title.getText().toString());
    }

    private static List<String> sorted(String[] names) {
        // Copied into a new list so it can be sorted whatever list Arrays.asList gives.
        List<String> list = new ArrayList<String>(Arrays.asList(names));
        java.util.Collections.sort(list);
        return list;
    }

    @Test
    public void ratingTheCheckedItemsSetsTheirRatingOnTheCamera() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("IMG_0002.JPG");
        GridView grid = openList();

        activity.findViewById(R.id.play_selection_check).performClick();
        // Only cell 1, IMG_0002, is checked.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        activity.findViewById(R.id.btn_select_all).performClick();
        // Entry 1 of the action menu opens a second popup; entry 3 of that one sets the rating the
        // wait expects, 3.
        tapMenuEntry(1);
        tapMenuEntry(3);

        h.await("the rating", () -> camera.getRating("IMG_0002.JPG") == 3);
        // The unchecked item keeps its rating of 0.
        assertEquals(0, camera.getRating("IMG_0001.JPG"));
        h.await("the checks cleared", () -> activity.copySelectedItems().isEmpty());
    }

    @Test
    public void aRatingTheCameraRefusesIsShown() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("IMG_0002.JPG");
        GridView grid = openList();
        // Set after the list has loaded, so the browse requests are untouched and only the rating
        // request that follows meets the failure.
        camera.failNext("mode=editcmd&type=rating", "err_param", 1);

        activity.findViewById(R.id.play_selection_check).performClick();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        activity.findViewById(R.id.btn_select_all).performClick();
        tapMenuEntry(1);
        tapMenuEntry(3);

        h.await("the refusal shown", () -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_RATING_SET_MULTI_PROTECT_UNSUPPORT));
        // Neither item changes on the camera: the refusal leaves every rating at 0.
        assertEquals(0, camera.getRating("IMG_0001.JPG"));
        assertEquals(0, camera.getRating("IMG_0002.JPG"));
        // The checks are cleared even though the rating failed.
        h.await("the checks cleared", () -> activity.copySelectedItems().isEmpty());
    }

    @Test
    public void theDateOrderSetOnTheCameraListsByTheDatesTaken() throws Exception {
        // With date order the expected list is IMG_0002 (given 10), then IMG_0001 (given 2), then
        // IMG_0003 (given nothing).
        camera.addContent("IMG_0001.JPG", 2);
        camera.addContent("IMG_0002.JPG", 10);
        camera.addContent("IMG_0003.JPG");
        GridView grid = openList();

        activity.findViewById(R.id.btn_menu_settings).performClick();
        PlaybackSettingActivity settings = open(PlaybackSettingActivity.class);
        settings.findViewById(R.id.play_setting_sort_date).performClick();
        // The settings screen finishes itself only once the camera has answered, so back()
        // delivers a final result.
        h.await("the order sent", settings::isFinishing);
        back(settings);

        // The camera's own setting changed, not just the app's view of it.
        assertEquals("date", camera.getSetting("play_sort_mode"));
        h.await("the list in date order", () -> names(grid).equals(Arrays.asList("IMG_0002.JPG", "IMG_0001.JPG", "IMG_0003.JPG")) && !waiting());
    }

    @Test
    public void anOrderTheCameraRefusesIsShownAndNotReportedAsChanged() throws Exception {
        // The camera refuses to change its sort order.
        camera.sortable = false;
        camera.addContent("IMG_0001.JPG");
        openList();

        activity.findViewById(R.id.btn_menu_settings).performClick();
        PlaybackSettingActivity settings = open(PlaybackSettingActivity.class);
        settings.findViewById(R.id.play_setting_sort_date).performClick();
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(settings, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR));
        // Still the camera's default of file-number order after the refusal.
        assertEquals("file_no", camera.getSetting("play_sort_mode"));

        // The error dialog is dismissed first, so back leaves the screen rather than closing the
        // dialog.
        h.tap(settings, CameraAppEvent.ON_CAMERA_SETTING_NET_ERROR, AlertDialog.BUTTON_POSITIVE);
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // getBooleanExtra defaults to false, so this passes whether the extra is absent or false;
        // either way no change is reported.
        assertFalse(shadowOf(settings).getResultIntent().getBooleanExtra("PlaySortChange", false));
    }

    @Test
    public void refreshListsAPictureTakenSince() throws Exception {
        camera.addContent("IMG_0001.JPG");
        GridView grid = openList();

        // Added after the list loaded, so only the refresh can bring it in.
        camera.addContent("IMG_0002.JPG");
        activity.findViewById(R.id.btn_reflesh).performClick();
        // The new picture comes after the one already listed.
        h.await("the new picture listed", () -> names(grid).equals(Arrays.asList("IMG_0001.JPG", "IMG_0002.JPG")) && !waiting());
    }

    /**
     * Live view's picture button opens the camera's items, whose back lists the card; while
     * the camera sends its pictures to the phone (asked over Bluetooth; its read 41 answers 1: the
     * app takes the one the phone lacks) it opens the copies on the phone instead, whose back lists them.
     */
    @Test
    public void liveViewsPictureButtonOpensTheCardOrWhileTheCameraSendsTheCopiesOnThePhone() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("IMG_0002.JPG");
        openItemFromLiveView();
        TextView title = activity.findViewById(R.id.oneLabelTitle);
        h.await("the card's first item", () -> "IMG_0001.JPG".equals(title.getText().toString()) && !waiting());
        for (int i = 1; i <= 2; i++) {
            // The await lambda needs a final copy of the loop counter.
            final int n = i;
            if (i == 2) {
                // The first pass copies the first item; the second swipes to IMG_0002 and copies
                // it.
                swipeLeft(activity.findViewById(R.id.imageFlipper));
            }
            activity.findViewById(R.id.share_middle).performClick();
            tapMenuEntry(0);
            // Waits for exactly n copies and the copy dialog down, so each share ends before the
            // next begins.
            h.await("copy " + i, () -> copies().list() != null && copies().list().length == n
                    && !DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY));
        }
        activity.findViewById(R.id.back_button).performClick();
        h.await("the card listed", () -> {
            GridView list = activity.findViewById(R.id.play_list_grid);
            // While nothing is being sent, back lists the card's two items, not the phone's
            // copies.
            return list != null && list.isShown() && list.getAdapter().getCount() == 2 && !waiting();
        });

        // back to live view: the list's Home button shows the item again, its close button leaves
        activity.findViewById(R.id.btn_home).performClick();
        h.await("the item again", () -> oneItemScreen() != null);
        activity.findViewById(R.id.close_button).performClick();
        // The close button starts live view; it is built here and LiveViewScreen holds it from now
        // on.
        LiveViewLumixActivity live = LiveViewScreen.openStarted(h, activity);
        screen.pause().stop().destroy();
        // Cleared so tearDown does not destroy the playback screen a second time.
        screen = null;

        // the camera starts sending its pictures: the app takes the one the phone lacks from the
        // camera's network address, and the button opens the phone's copies (the phone lets the app
        // read its media, as its user allowed once)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        camera.addContent("IMG_0003.JPG");
        h.ble.requestTransfer();
        File sent = new File(copies(), "IMG_0003.JPG");
        // The expected size is the full byte count of that item, so a partly written file does not
        // pass the wait.
        int size = StandInCamera.bytesOf(sent.getName()).length;
        // Only IMG_0003 is taken, since both earlier items already have copies on the phone.
        h.await("the camera's new picture on the phone", () -> sent.length() == size);
        // the live view reopened after playback stays connected (the playback mode read before its
        // stream started is not taken for a lost camera)
        assertNotNull(AppContainer.getCameraState().getCurrentCamera());
        live.findViewById(R.id.liveview_pic_button).performClick();
        // This time the button opens the phone's copies; play() replaces screen and activity with
        // the new playback screen.
        play(live);
        LiveViewScreen.leave(h);
        TextView copyTitle = activity.findViewById(R.id.oneLabelTitle);
        // The copy just received is the one shown first.
        h.await("the newest copy shown", () -> "IMG_0003.JPG".equals(copyTitle.getText().toString()) && !waiting());
        ImageView picture = (ImageView) ((ViewGroup) activity.findViewById(R.id.imageFlipper)).getChildAt(0);
        h.await("its picture", () -> showsABitmap(picture));

        activity.findViewById(R.id.back_button).performClick();
        h.await("the copies listed", () -> {
            GridView list = activity.findViewById(R.id.play_list_grid);
            // The phone's three copies, not the camera's card.
            return list != null && list.isShown() && list.getAdapter().getCount() == 3;
        });
        GridView copies = activity.findViewById(R.id.play_list_grid);
        assertEquals(Arrays.asList("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG"), names(copies));
        // a copy checked in multi-select
        activity.findViewById(R.id.play_selection_check).performClick();
        copies.performItemClick(copies.getChildAt(0), 0, 0);
        // Multi-select works on the phone's copies too: one tap checks exactly one item.
        assertEquals(1, activity.copySelectedItems().size());
    }
}
