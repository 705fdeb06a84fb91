package app.drarora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.camera.CameraInfo;
import app.store.AppContainer;
import device.CameraBrowserDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import standin.StandInCamera;

/** Copying camera items to the phone's copy folder (ContentsCopyViewModel with the camera copier). */
@RunWith(RobolectricTestRunner.class)
public class ContentsCopyViewModelTest {
    private StandInCamera camera;
    private File folder;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start().startContentDirectory();
        folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppContainer.getPathProvider().getDcimFolder());
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private ArrayList<ContentItemViewModel> listed() {
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        CameraBrowserDevice device = new CameraBrowserDevice(RuntimeEnvironment.getApplication(), info, false, 1);
        device.load(null);
        ArrayList<ContentItemViewModel> models = new ArrayList<ContentItemViewModel>();
        for (int i = 0; i < device.getCount(); i++) {
            models.add(new ContentItemViewModel(device.itemAt(i), i, null, device));
        }
        return models;
    }

    private boolean copy(ArrayList<ContentItemViewModel> models) throws Exception {
        ArrayList<Integer> speeds = new ArrayList<Integer>();
        for (int i = 0; i < models.size(); i++) {
            speeds.add(0);
        }
        ContentsCopyViewModel copier = new ContentsCopyViewModel(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), null);
        copier.setModels(models, speeds);
        copier.init();
        final boolean[] finished = new boolean[1];
        copier.start4(new StatusListener() {
            public void onStart() {
            }

            public void onSlotName(String name) {
            }

            public void onSpaceUpdated(int total, int free, long available) {
            }

            public void onError(int error, String message) {
            }

            public void onFinished() {
                finished[0] = true;
            }
        });
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        copier.release3();
        return finished[0];
    }

    @Test
    public void twoSelectedItemsBecomeTwoFilesOnThePhone() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("IMG_0002.JPG");

        assertTrue(copy(listed()));

        assertTrue(new File(folder, "IMG_0001.JPG").length() > 0);
        assertTrue(new File(folder, "IMG_0002.JPG").length() > 0);
    }

    @Test
    public void aSecondCopyOfTheSameItemGetsAnotherName() throws Exception {
        camera.addContent("IMG_0001.JPG");
        assertTrue(copy(listed()));

        assertTrue(copy(listed()));

        String[] names = folder.list();
        assertEquals(2, names.length);
    }
}
