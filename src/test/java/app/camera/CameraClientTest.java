/*
 * Runs CameraClient against a StandInCamera HTTP server started fresh for each test. The tests
 * cover a setting written and read back, the capability reply parsed into a CameraConfig, and a
 * reply's content type kept. They check that the last content type is recorded for the camsetting
 * request but not for endsenddata. They also check that an af_ae_lock release that gets no answer
 * blocks further commands until resetAfAeFlags.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.renrotro.CameraConfig;
import app.renrotro.DefaultSettings;
import app.renrotro.SettingResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInCamera;

/** The camera's HTTP client against the stand-in camera (stubs/standin). */
@RunWith(RobolectricTestRunner.class)
public class CameraClientTest {
    private StandInCamera camera;
    private CameraClient client;
    private String base;

    @Before
    public void setUp() throws Exception {
        // start returns the camera, so the server is already listening when the base address is
        // taken from it.
        camera = new StandInCamera().start();
        client = new CameraClient();
        base = "http://" + camera.getAddress();
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    @Test
    public void settingSetOverHttpIsReadBackAndEveryRequestCarriesTheSession() {
        // The address set here is what the server then reports as the session id of the request.
        CameraClient.setIpAddress("192.0.2.7");
        String set = client.executeString(base + RequestFactory.buildCommandUrl("setsetting", "iso", "400", null), 0);
        assertTrue(new CameraResponse(set, ExportFormat.XML).isOk());

        String got = client.executeString(base + RequestFactory.buildCommandUrl("getsetting", "iso", null, null), 3000);
        assertEquals("400", new SettingResponse(got, "iso").getValue());
        assertEquals("192.0.2.7", camera.getLastSessionId());
    }

    @Test
    public void capabilityReplyBecomesTheCameraConfig() {
        String reply = client.executeString(base + RequestFactory.buildCommandUrl("getinfo", "capability", null, null), 0);
        CameraConfig config = new DefaultSettings().parse(reply, "app");

        assertEquals(1, config.getCamSpecList());
        assertEquals(Integer.valueOf(1000), config.getDispMagMax());
        assertTrue(config.isPlaySortModeEnable());
        assertTrue(config.getCamCmdList().contains("capture"));
    }

    @Test
    public void accessControlReplyKeepsItsContentType() {
        StringBuffer type = new StringBuffer();
        String reply = client.executeStringWithContentType(
                base + RequestFactory.buildCommandUrl("accctrl", "req_acc_g", null, null), type, 0);

        assertEquals("text/plain", type.toString());
        assertTrue(reply.startsWith("req_acc_g,"));
    }

    @Test
    public void onlyTheCamSettingRequestRecordsTheContentType() {
        assertNotNull(client.executeBinary(base + RequestFactory.buildCommandUrl("getinfo", "camsetting", null, null), 0));
        assertEquals("application/octet-stream", CameraClient.getLastResponse());

        // A later binary request leaves the recorded type null rather than keeping the camsetting
        // one.
        assertNotNull(client.executeBinary(base + RequestFactory.buildCommandUrl("endsenddata", null, null, null), 0));
        assertNull(CameraClient.getLastResponse());
    }

    @Test
    public void failedAfAeLockReleaseBlocksCommandsUntilTheFlagsAreReset() {
        // a camera that takes the request and never answers it (a port held here, so no other
        // server on this machine can take it over)
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + RequestFactory.buildCommandUrl("camctrl", "af_ae_lock", "off", null);
            // With no reply, the 500 ms timeout ends the wait and the call returns null.
            assertNull(client.executeStringAfAeLockOff(url, 500));
        } catch (IOException e) {
            throw new AssertionError(e);
        }

        StandInCamera second = new StandInCamera();
        try {
            second.start();
            String getState = "http://" + second.getAddress() + RequestFactory.buildCommandUrl("getstate", null, null, null);
            // After that failed release the client sends nothing: the call returns null and the
            // second server records no request.
            assertNull(client.executeString(getState, 0));
            assertTrue(second.getRequests().isEmpty());

            client.resetAfAeFlags();
            // Only after resetAfAeFlags does the same request reach the server and get an OK
            // reply.
            assertTrue(new CameraResponse(client.executeString(getState, 0), ExportFormat.XML).isOk());
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            second.stop();
        }
    }
}
