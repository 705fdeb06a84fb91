package com.zennolor.jp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bt.BtCommand;
import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.log.AppUtils;
import app.store.AppContainer;
import app.wifi.WifiEntry;
import com.zennolor.jp.R;
import standin.ConnectedHome;
import standin.StandInBleCamera;
import standin.StandInCamera;

/**
 * The ways to a camera from the launcher, through the app's own wiring (ImageAppTotalService bound
 * by the event service, GattBridge, ApConnector, CameraConnector) against the stand-in camera, its
 * Bluetooth LE side and the host (ConnectedHome): registering the camera by a Bluetooth scan, and
 * joining its Wi-Fi from a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectionTest {
    private ConnectedHome h;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    @Test
    public void registeringByScanAtHomeConfirmsThePairingAndSavesTheCameraWithItsSsid() throws Exception {
        registerAtHome(false);
    }

    /** The camera has joined the home network before: it takes it (STA), and Home connects it there. */
    @Test
    public void registeringAtHomeOnANetworkTheCameraHasJoinedConnectsItOnThatNetwork() throws Exception {
        registerAtHome(true);
    }

    private void registerAtHome(boolean cameraJoinedHome) throws Exception {
        h = ConnectedHome.launch();
        h.joinHomeNetwork("StandIn-Home");
        if (cameraJoinedHome) {
            h.ble.joinedNetworks.add("StandIn-Home");
        }
        h.register();

        // the pairing handshake: the phone's identity, the camera's SSID read, the phone's network
        // offered (one the camera has not joined: it brings up its own access point; else it takes
        // it), the confirm state
        assertTrue(h.ble.getWritten().containsAll(List.of(StandInBleCamera.KEY, StandInBleCamera.NAME)));
        assertTrue(h.ble.getRead().contains(StandInBleCamera.SSID));
        assertEquals("StandIn-Home", new String(h.ble.getValues(StandInBleCamera.WIFI_SSID).get(0), StandardCharsets.UTF_8));
        assertArrayEquals(cameraJoinedHome ? BtCommand.STA : BtCommand.SOFT_AP, h.ble.getValues(StandInBleCamera.WIFI_MODE).get(1));
        assertArrayEquals(BtCommand.CONFIRM, h.ble.getValues(StandInBleCamera.STATE).get(0));
        assertTrue(h.ble.isPaired());
        List<WifiEntry> saved = AppUtils.getSavedDevices(h.home);
        assertEquals(1, saved.size());
        assertEquals(h.ble.publicAddress(), saved.get(0).getAddress());
        assertEquals(ConnectedHome.BLE_NAME, saved.get(0).getName());
        assertEquals(ConnectedHome.AP_SSID, saved.get(0).getSsid());

        // Home links the registered camera again, connects it (on the home network, the phone
        // staying there, or on its access point) and shows it
        h.await("the registered camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
        h.await("Home showing it", () -> ((TextView) h.home.findViewById(R.id.ble_status_text)).getText().toString()
                .equals(AppContainer.getCameraState().getCurrentCamera().name));
        assertEquals(R.drawable.ic_home_ble_on, iconOf(h.home.findViewById(R.id.home_ble_icon)));
        assertEquals(!cameraJoinedHome, h.isOnCameraWifi());

        // Menu and back: Home stays as it is, in either Wi-Fi mode
        h.menuAndBack();
        assertFalse(h.home.isFinishing());
        assertNull(shadowOf(h.home).getNextStartedActivity());
    }

    @Test
    public void qrCodeJoinsTheCamerasWifiAndConnectsTheCameraFound() throws Exception {
        org.robolectric.shadows.ShadowBuild.setModel("Kaito's Pixel");
        h = ConnectedHome.launch();
        // the code's multi-line form: header, a blank line, then the network and its password
        h.back(h.scanQrCode("MDL: DC-STANDIN\nCRYPT: PLANE\n\nSSID: " + ConnectedHome.AP_SSID + "\nPASS: standin-pass"), h.home);

        // the search finds the stand-in on the joined network; the user picks it from the list
        h.tapItem(h.home, CameraAppEvent.ON_BT_AP_LIST, 0);
        h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        assertEquals(StandInCamera.UUID, camera.getUuid());
        assertEquals(ConnectedHome.AP_SSID, camera.accessPoint.getSsid());
        assertEquals(StandInCamera.MODEL_NAME, camera.model.getModelName());
        // the access request names the phone whole: its name percent-encoded, as device_name is
        assertTrue(h.camera.getRequests().stream().anyMatch(r -> r.startsWith("mode=accctrl&type=req_acc") && r.endsWith("value2=Kaito%27s%20Pixel")));
        assertTrue(h.isOnCameraWifi());
        h.await("Wi-Fi icon on", () -> iconOf(h.home.findViewById(R.id.home_wifi_icon)) == R.drawable.ic_home_wifi_on);
    }

    @Test
    public void cameraRefusingThePairingShowsTheRefusalAndConnectsNothing() throws Exception {
        h = ConnectedHome.launch();
        h.camera.answerPairing("ok_under_research", "err_user_refused");
        h.back(h.scanQrCode(), h.home);

        h.tapItem(h.home, CameraAppEvent.ON_BT_AP_LIST, 0);
        h.await("the refusal shown", () -> DialogManager.isDialogShowing(h.home, CameraAppEvent.ON_PWDLESS_REFUSED));
        assertNull(AppContainer.getCameraState().getCurrentCamera());
    }

    private static int iconOf(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
