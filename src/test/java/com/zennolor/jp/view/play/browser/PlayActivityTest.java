package com.zennolor.jp.view.play.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.os.Environment;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.drarora.ContentItemViewModel;
import app.model.ConnectionManager;
import app.renrotro.CameraConfig;
import app.store.AppContainer;

import com.zennolor.jp.R;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.play.browser.br_parts.ImageFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

import standin.StandInCamera;

/** The playback screen as Home opens it, against the stand-in camera's content directory. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private StandInCamera camera;
    private ActivityController<PlayActivity> screen;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start().startContentDirectory();
        AppContainer.getCameraState().setCurrent(new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0));
        camera.addContent("IMG_0001.JPG");
        camera.addContent("IMG_0002.JPG");
    }

    /** A camera whose capabilities offer rating filters and the cached (rating) query. */
    private void ratingCamera() {
        configure("ratingEnable", "browse_x_filter_rating_enable", "cacheMode");
    }

    /** Gives the current camera these capability flags and starts the camera service, as after a connect. */
    private static void configure(String... flags) {
        Hashtable<String, Object> values = new Hashtable<String, Object>();
        for (String flag : flags) {
            values.put(flag, true);
        }
        AppContainer.getCameraState().getCurrentCamera().config = new CameraConfig(values);
        ConnectionManager.getService(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // Leaving the screen releases its view models, as the app does.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // The list model lives for the app's process; each test starts as a fresh process.
        ViewModelRegistry.remove("BrowserViewModel");
        camera.stop();
    }

    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent Home's playback start builds (HomeActivity.startPlaybackActivity). */
    static Intent intentFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Method start = HomeActivity.class.getDeclaredMethod("startPlaybackActivity", boolean.class);
        start.setAccessible(true);
        start.invoke(home, false);
        return shadowOf(home).getNextStartedActivity();
    }

    private PlayActivity openFromHome() throws Exception {
        screen = Robolectric.buildActivity(PlayActivity.class, intentFromHome()).setup();
        settle(100);
        return screen.get();
    }

    private static boolean showsABitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void listsTheCamerasItemsWithThumbnails() throws Exception {
        PlayActivity activity = openFromHome();

        GridView grid = activity.findViewById(R.id.play_list_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            assertTrue(showsABitmap(cell));
            assertNotEquals(R.drawable.play_thumbnail_placeholder, shadowOf(cell.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tappingAnItemShowsItInTheOneContentScreen() throws Exception {
        PlayActivity activity = openFromHome();
        GridView grid = activity.findViewById(R.id.play_list_grid);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle(60);

        OneContentFragment one = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneContentFragment) {
                one = (OneContentFragment) f;
            }
        }
        assertNotNull(one);
        assertTrue(one.getView().isShown());
        ImageFlipper flipper = activity.findViewById(R.id.imageFlipper);
        assertEquals(1, flipper.getPosition());
        assertFalse(flipper.isBusy());
        assertTrue(showsABitmap((ImageView) flipper.getChildAt(0)));
    }

    @Test
    public void theFilterScreenNarrowsTheListToTheChosenRating() throws Exception {
        ratingCamera();
        camera.addContent("IMG_0003.JPG");
        camera.setRating("IMG_0002.JPG", 5);
        PlayActivity activity = openFromHome();
        GridView grid = activity.findViewById(R.id.play_list_grid);
        assertEquals(3, grid.getAdapter().getCount());

        activity.findViewById(R.id.btn_filter_select).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilterSelectActivity.class.getName(), request.getComponent().getClassName());
        FilterSelectActivity filter = Robolectric.buildActivity(FilterSelectActivity.class, request).setup().get();
        ((CheckBox) filter.findViewById(R.id.filter_rating_box5)).setChecked(true);
        for (int id : new int[] {R.id.filter_rating_box4, R.id.filter_rating_box3, R.id.filter_rating_box2, R.id.filter_rating_box1, R.id.filter_rating_off_box}) {
            ((CheckBox) filter.findViewById(id)).setChecked(false);
        }
        filter.OnClickOk(null);
        assertTrue(filter.isFinishing());
        shadowOf(activity).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle(100);

        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("IMG_0002.JPG", ((ContentItemViewModel) grid.getAdapter().getItem(0)).getContentItem().fileName);
    }

    @Test
    public void choosingTheOtherSlotSendsCurrentSdToTheCamera() throws Exception {
        configure("doubleSlotEnable");
        PlayActivity activity = openFromHome();

        activity.findViewById(R.id.play_location_select).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeviceSelectActivity.class.getName(), request.getComponent().getClassName());
        DeviceSelectActivity select = Robolectric.buildActivity(DeviceSelectActivity.class, request).setup().get();
        select.OnClickSD(null);
        shadowOf(activity).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle(40);

        assertEquals("sd2", camera.getSetting("current_sd"));
    }

    @Test
    public void copyingTwoSelectedItemsWritesTwoFilesToThePhone() throws Exception {
        camera.addContent("IMG_0003.JPG");
        PlayActivity activity = openFromHome();
        GridView grid = activity.findViewById(R.id.play_list_grid);
        PlayListFragment list = (PlayListFragment) activity.getSupportFragmentManager().findFragmentById(2131297005);
        // The list's select mode (its check box is not bound in this build's layout).
        list.viewModel.getBrowserViewModel().toggleMultiSelect();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);

        activity.findViewById(R.id.btn_select_all).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppContainer.getPathProvider().getDcimFolder());
        for (int i = 0; i < 200 && list.popup.isCopyRunning(); i++) {
            settle(1);
        }

        assertFalse(list.popup.isCopyRunning());
        assertEquals(2, folder.list().length);
        assertTrue(new File(folder, "IMG_0001.JPG").length() > 0);
        assertTrue(new File(folder, "IMG_0003.JPG").length() > 0);
    }
}
