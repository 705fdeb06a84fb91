package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.camera.CameraInfo;
import app.content.ContentItem;
import app.store.AppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import standin.StandInCamera;

/** The camera's card listed through its content directory (the stand-in camera's port 60606). */
@RunWith(RobolectricTestRunner.class)
public class CameraBrowserDeviceTest {
    private StandInCamera camera;
    private CameraBrowserDevice device;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        camera = new StandInCamera().start().startContentDirectory();
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        device = new CameraBrowserDevice(RuntimeEnvironment.getApplication(), info, false, 1);
    }

    @After
    public void tearDown() {
        device.close();
        camera.stop();
    }

    @Test
    public void listsTheCardWithNamesAndThumbnails() throws Exception {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("MOV_0002.MP4");

        assertEquals(2, device.load(null));
        ContentItem photo = device.itemAt(0);
        assertEquals("IMG_0001.JPG", photo.fileName);
        assertEquals("IMG_0001", photo.baseName);
        assertEquals(true, device.itemAt(1).isMovie());

        Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] done = new boolean[1];
        assertNull(device.thumbnail(photo, handler, new Runnable() {
            public void run() {
                done[0] = true;
            }
        }));
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap thumbnail = device.thumbnail(photo, handler, null);
        assertNotNull(thumbnail);
    }

    @Test
    public void ratingQueryNarrowsTheList() {
        camera.addContent("IMG_0001.JPG");
        camera.addContent("IMG_0002.JPG");
        camera.addContent("IMG_0003.JPG");
        camera.setRating("IMG_0002.JPG", 5);

        device.setFolderId("0?type=rating,value=3/5");

        assertEquals(1, device.load(null));
        assertEquals("IMG_0002.JPG", device.itemAt(0).fileName);
    }

    @Test
    public void aCardOfMoreThanOnePageIsListedWhole() {
        for (int i = 1; i <= 120; i++) {
            camera.addContent(String.format(Locale.US, "IMG_%04d.JPG", i));
        }

        assertEquals(120, device.load(null));
        assertEquals("IMG_0051.JPG", device.itemAt(50).fileName);
        assertEquals("IMG_0120.JPG", device.itemAt(119).fileName);
    }

    @Test
    public void anEmptyCardListsNothing() {
        assertEquals(0, device.load(null));
        assertNull(device.itemAt(0));
    }
}
