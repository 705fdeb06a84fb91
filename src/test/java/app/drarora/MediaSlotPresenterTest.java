package app.drarora;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.camera.CameraInfo;
import app.model.ConnectionManager;
import app.renrotro.CameraConfig;
import app.store.AppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/** The slot picker preselects the slot the camera reports it records to. */
@RunWith(RobolectricTestRunner.class)
public class MediaSlotPresenterTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContainer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppContainer.getCameraState().setCurrent(null);
    }

    @Test
    public void recordingToTheSsdSelectsTheExternalEntry() {
        CameraInfo camera = new CameraInfo("127.0.0.1", "uuid-1", "net", "", 1);
        Hashtable<String, Object> values = new Hashtable<String, Object>();
        values.put("doubleSlotEnable", true);
        camera.config = new CameraConfig(values);
        Map<String, String> state = new HashMap<String, String>();
        state.put("rec_slot", "ssd");
        camera.applyState(state);
        AppContainer.getCameraState().setCurrent(camera);
        ConnectionManager.getService(context, true);

        MediaSlotPresenter presenter = new MediaSlotPresenter(context, new Handler(Looper.getMainLooper()), null, 1);

        assertEquals(2, presenter.getSelectedIndex());
    }
}
