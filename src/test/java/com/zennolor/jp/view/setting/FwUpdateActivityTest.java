package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.zennolor.jp.CameraLensProvider;
import com.zennolor.jp.R;

import app.base.ViewModelRegistry;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInCamera;

/**
 * The firmware update screen against a firmware list, info file, licence page and zip served on
 * loopback (the list URL set through the fw_list_url setting) and the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class FwUpdateActivityTest {
    private HttpServer server;
    private String base;
    private final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        serve("/firm_list.xml", ("<firm_list version=\"1\" date=\"2026/01/01\"><firm><model>SC-1</model><version>2.1</version>"
                + "<info_url>" + base + "/SC-1.xml</info_url></firm></firm_list>").getBytes(StandardCharsets.UTF_8));
        serve("/SC-1.xml", ("<firm_info version=\"1\" date=\"2026/01/01\"><model>SC-1</model><type>camera</type>"
                + "<version>2.1</version><date>2026/01/01</date><size>524288</size><url>" + base + "/SC-1_V21.zip</url>"
                + "<history_url string_id=\"h\"/><eula_url string_id=\"e\"/><string_list version=\"1\" date=\"2026/01/01\">"
                + "<language code=\"en\" default=\"yes\"><string id=\"h\">" + base + "/history.html</string>"
                + "<string id=\"e\">" + base + "/eula.html</string></language></string_list></firm_info>")
                .getBytes(StandardCharsets.UTF_8));
        serve("/SC-1_V21.zip", zip("SC1_V21.bin", 10000));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", base + "/firm_list.xml").commit();

        camera = new StandInCamera().start();
        ContentValues row = new ContentValues();
        row.put("count", "1");
        row.put("model_name", "SC-1");
        row.put("fw_ver", "1.0");
        row.put("distinction", "camera");
        row.put("connect_date", "2026/01/01 00:00:00");
        row.put("nember", "Camera01");
        Robolectric.setupContentProvider(CameraLensProvider.class, "com.zennolor.jp.cameralensprovider")
                .insert(CameraLensProvider.INSERT_URI, row);
    }

    @After
    public void tearDown() {
        server.stop(0);
        camera.stop();
        AppContainer.getCameraState().setCurrent(null);
        ViewModelRegistry.remove(app.view.MainSettings.TAG);
    }

    private void serve(final String path, final byte[] body) {
        server.createContext(path, exchange -> {
            fetched.add(path);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static byte[] zip(String name, int size) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) i;
            }
            zip.write(data);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the screen, waits for its list and presses the update button of the first row. */
    private FwUpdateActivity openAndChooseTheUpdate() throws Exception {
        final FwUpdateActivity activity = Robolectric.buildActivity(FwUpdateActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.setting_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("SC-1", ((TextView) row.findViewById(R.id.setting_item_title)).getText().toString());
        assertEquals("2.1", ((TextView) row.findViewById(R.id.setting_item_subtitle)).getText().toString());
        assertEquals(activity.getString(R.string.FwUploadMessage), ((TextView) activity.findViewById(R.id.status_text)).getText().toString());

        row.findViewById(R.id.update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The licence screen opened for the row answers with the given button. */
    private static void answerEula(FwUpdateActivity activity, String button) {
        ShadowActivity.IntentForResult eula = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FwUpdateEulaActivity.class.getName(), eula.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(eula.intent, Activity.RESULT_OK, new Intent().putExtra("ClickedButton", button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreedUpdateIsDownloadedAndSentToTheCamera() throws Exception {
        CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
        info.model.modelName = StandInCamera.MODEL_NAME;
        info.firmwareVersion = "1.0";
        info.connected = true;
        AppContainer.getCameraState().setCurrent(info);
        FwUpdateActivity activity = openAndChooseTheUpdate();
        answerEula(activity, "AGREE");
        await(() -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_FW_DL_WARNING));

        activity.onPositive(CameraAppEvent.ON_BROWSE_FW_DL_WARNING);
        await(() -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_FW_DL_SUCCESS));
        assertTrue(fetched.contains("/SC-1_V21.zip"));

        activity.onPositive(CameraAppEvent.ON_BROWSE_FW_DL_SUCCESS);
        await(() -> "V2.10".equals(camera.getFirmwareVersion()));
        List<String> requests = camera.getRequests();
        assertTrue(requests.contains("mode=camctrl&type=fw_update_mode&value=V2.10"));
        assertTrue(requests.contains("mode=startsenddata&type=fw&value=10000"));
        assertTrue(requests.contains("mode=endsenddata"));
        // the extracted 10000-byte file went over in several senddata pieces (each with its wrapper)
        assertTrue(requests.indexOf("mode=senddata") != requests.lastIndexOf("mode=senddata"));
        assertTrue(camera.getReceivedBytes() > 10000);
        await(() -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_FW_DL_UPDATING_DIALOG));
    }

    @Test
    public void declinedLicenceDownloadsNothing() throws Exception {
        FwUpdateActivity activity = openAndChooseTheUpdate();
        answerEula(activity, "DISAGREE");

        assertFalse(DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_FW_DL_WARNING));
        assertFalse(fetched.contains("/SC-1_V21.zip"));
    }

    @Test
    public void failedListFetchShowsTheServerErrorAndClosesTheScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", base + "/missing.xml").commit();
        final FwUpdateActivity activity = Robolectric.buildActivity(FwUpdateActivity.class).setup().get();
        await(() -> DialogManager.isDialogShowing(activity, CameraAppEvent.ON_BROWSE_FW_DL_SERVER_ERROR));

        activity.onPositive(CameraAppEvent.ON_BROWSE_FW_DL_SERVER_ERROR);
        assertTrue(activity.isFinishing());
    }
}
