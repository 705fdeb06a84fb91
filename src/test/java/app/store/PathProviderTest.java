/*
 * Checks how PathProvider maps a camera path to a file under its storage root.
 */
package app.store;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local file paths for copied contents. */
@RunWith(RobolectricTestRunner.class)
public class PathProviderTest {

    @Test
    public void prepareLocalFileReplacesCharactersFileSystemsRefuse() {
        Context context = RuntimeEnvironment.getApplication();
        PathProvider provider = new PathProvider();
        String root = provider.getStorageRoot(context);
        // The camera directories are dropped, and ':' and '?' each become '_'.
        assertEquals(root + "/IMG_1_.JPG", provider.prepareLocalFile("/DCIM/100/IMG:1?.JPG", context));
    }
}
