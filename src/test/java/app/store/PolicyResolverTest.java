package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.camera.CameraInfo;
import app.content.PhotoContentItem;
import app.content.VideoContentItem;
import app.renrotro.DefaultSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** How an item is opened: the camera's own playback over live view, or the phone's viewer. */
@RunWith(RobolectricTestRunner.class)
public class PolicyResolverTest {
    private final PolicyResolver resolver = new PolicyResolver();

    @Before
    public void setUp() {
        AppContainer.init(RuntimeEnvironment.getApplication());
    }

    private void cameraWithActions(String actions) {
        CameraInfo info = new CameraInfo("127.0.0.1", "uuid", "SC-1", "", 0);
        info.config = new DefaultSettings().parse("<?xml version=\"1.0\"?><reply><result>ok</result><capability>"
                + "<contentsActionInfo>" + actions + "</contentsActionInfo></capability></reply>", "app");
        AppContainer.getCameraState().setCurrent(info);
    }

    @Test
    public void aCameraVideoIsPlayedOverLiveViewWhenTheCameraOffersIt() {
        cameraWithActions("<action>liveview_av_mix</action>");
        VideoContentItem video = new VideoContentItem("http://127.0.0.1/MOV_0001.MP4", "MOV_0001.MP4");

        assertEquals("liveview_av_mix", resolver.getMode(video));
        assertTrue(resolver.isAllowed(video));
    }

    @Test
    public void aCameraPhotoStaysStandard() {
        cameraWithActions("<action>liveview</action>");
        VideoContentItem photo = new VideoContentItem("http://127.0.0.1/IMG_0001.JPG", "IMG_0001.JPG");

        assertEquals("standard", resolver.getMode(photo));
        assertFalse(resolver.isRecordable(photo));
    }

    @Test
    public void aCopyOnThePhoneIsStandardOnlyWhileItHasAFile() {
        assertEquals("standard", resolver.getMode(new PhotoContentItem(new File("/sdcard/DCIM/P1.JPG"))));
        PhotoContentItem missing = new PhotoContentItem(new File(""));
        assertEquals("", resolver.getMode(missing));
    }
}
