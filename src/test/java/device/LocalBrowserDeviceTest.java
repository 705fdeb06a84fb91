package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import app.store.AppContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The copies on the phone, listed from the folder copies are written to. */
@RunWith(RobolectricTestRunner.class)
public class LocalBrowserDeviceTest {
    private File folder;

    @Before
    public void setUp() {
        AppContainer.init(RuntimeEnvironment.getApplication());
        folder = new File(Environment.getExternalStorageDirectory().getPath() + AppContainer.getPathProvider().getDcimFolder());
        folder.mkdirs();
    }

    private void write(String name) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        out.write(new byte[] {1, 2, 3});
        out.close();
    }

    @Test
    public void listsTheCopiesInNameOrderWithoutFolders() throws Exception {
        write("P2.JPG");
        write("P1.MP4");
        new File(folder, "sub").mkdirs();

        LocalBrowserDevice device = new LocalBrowserDevice(RuntimeEnvironment.getApplication(), null);

        assertEquals(2, device.load(null));
        assertEquals("P1.MP4", device.itemAt(0).fileName);
        assertEquals("P2.JPG", device.itemAt(1).fileName);
        assertFalse(device.isRemote());
    }
}
