package com.zennolor.jp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.camera.CameraInfo;
import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;
import app.store.AppContainer;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.jp.R;
import com.zennolor.jp.service.fcm.LUMIXSyncMessagingService;

import android.os.Environment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.ConnectedHome;
import standin.StandInBleCamera;
import standin.StandInCamera;

/**
 * Home from the launcher (ConnectedHome): its own reconnect of the registered camera against the
 * stand-ins, a camera of another app dropped, Send and the location relay reaching the stand-ins;
 * its unread-information badge, shown for news a push brought while the news is within its dates.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ConnectedHome h;

    /** A typed push (News) arrives where Firebase hands it to the app's service; no dates when null. */
    private void push(String startDay, String finishDay) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.example").addData("Type", "News")
                .addData("_dId", "d-1").addData("_mId", "m-1").addData("Title", "News");
        if (startDay != null) {
            b.addData("StartDay", startDay).addData("FinishDay", finishDay);
        }
        Robolectric.buildService(LUMIXSyncMessagingService.class).create().get().onMessageReceived(b.build());
        ShadowLooper.idleMainLooper();
    }

    private int badgeVisibility() {
        return h.home.findViewById(R.id.tb_iv_info).getVisibility();
    }

    @Test
    public void unreadInformationWithoutDatesShowsTheBadge() throws Exception {
        h = ConnectedHome.launch();
        assertEquals(View.GONE, badgeVisibility());
        push(null, null);
        assertEquals(View.VISIBLE, badgeVisibility());
    }

    // (news whose end date has passed is purged as it arrives: MessagingServiceTest)
    @Test
    public void unreadInformationOutsideItsDatesShowsNoBadge() throws Exception {
        h = ConnectedHome.launch();
        push("2999/01/01", "2999/01/02");
        assertEquals(View.GONE, badgeVisibility());
    }

    private static int iconOf(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    @Test
    public void registeredCameraIsLinkedJoinedAndConnectedByHomeOnItsOwn() throws Exception {
        h = ConnectedHome.launch();
        assertEquals(R.drawable.ic_home_wifi_off, iconOf(h.home.findViewById(R.id.home_wifi_icon)));
        // another camera registered before, then out of range; back in range (the last one
        // registered) while the stand-in is registered: the scan lists both
        StandInBleCamera other = h.addCamera("02:11:22:33:44:77", "StandIn-BLE2", "STANDIN-AP-0002");
        h.register(other.name, null);
        other.setPower(false);
        h.register(ConnectedHome.BLE_NAME, () -> other.setPower(true));
        int linksForPairing = Collections.frequency(h.ble.getRead(), StandInBleCamera.NONCE);

        // Home scans (both saved cameras advertising), links the current one (its identity again),
        // is told the camera's Wi-Fi, joins it, searches and connects: the current camera comes
        // from the app alone
        h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null);
        assertEquals(linksForPairing + 1, Collections.frequency(h.ble.getRead(), StandInBleCamera.NONCE));
        assertTrue(h.isOnCameraWifi());
        CameraInfo camera = AppContainer.getCameraState().getCurrentCamera();
        assertEquals(StandInCamera.UUID, camera.getUuid());
        assertEquals(StandInCamera.MODEL_NAME, camera.model.getModelName());
        assertTrue(h.camera.getRequests().contains("mode=getinfo&type=capability"));
        h.await("Wi-Fi and Bluetooth icons on", () -> iconOf(h.home.findViewById(R.id.home_wifi_icon)) == R.drawable.ic_home_wifi_on
                && iconOf(h.home.findViewById(R.id.home_ble_icon)) == R.drawable.ic_home_ble_on);

        // Menu and back: Home stays, the camera linked and connected
        h.menuAndBack();
        assertFalse(h.home.isFinishing());
        assertNull(shadowOf(h.home).getNextStartedActivity());
        assertTrue(h.ble.isLinked());
        assertEquals(camera, AppContainer.getCameraState().getCurrentCamera());
    }

    @Test
    public void cameraOfAnotherAppIsDroppedAsAnOldModel() throws Exception {
        h = ConnectedHome.launch();
        h.camera.appName = "another_app";
        h.register();
        h.await("the camera's menu read", () -> h.camera.getRequests().contains("mode=getinfo&type=allmenu"));
        h.await("the old-model notice", () -> DialogManager.isDialogShowing(h.home, CameraAppEvent.ON_CAMERA_OLD_MODEL));
        assertNull(AppContainer.getCameraState().getCurrentCamera());
    }

    @Test
    public void sendCopiesTheConnectedCamerasPhotosToThePhone() throws Exception {
        h = ConnectedHome.startByQr();
        h.camera.startContentDirectory();
        h.camera.addContent("P1000001.JPG");
        h.camera.addContent("P1000002.JPG");
        h.camera.addContent("P1000003.MP4");
        // the camera's Wi-Fi stalls halfway through the second photo
        h.camera.hold("P1000002.JPG");
        int before = h.camera.getRequests().size();
        h.home.findViewById(R.id.home_btn_send).performClick();
        assertTrue(DialogManager.isDialogShowing(h.home, CameraAppEvent.ON_BT_AUTOSEND_START));
        // the transfer joins the camera by its address and asks for its images
        h.await("the transfer's access request", () -> h.camera.getRequests().subList(before, h.camera.getRequests().size())
                .stream().anyMatch(r -> r.startsWith("mode=accctrl&type=req_acc")));
        h.await("raw images asked for", () -> h.camera.getRequests().subList(before, h.camera.getRequests().size())
                .contains("mode=setsetting&type=raw_img_send&value=enable"));
        // the copy's dialog shows the second photo's percent; its Cancel stops the copy
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/LUMIXSync");
        File second = new File(folder, "P1000002.JPG");
        h.await("the second photo half copied", () -> DialogManager.isDialogShowing(h.home, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY)
                && "P1000002.JPG".equals(((TextView) copyView(R.id.dialog_browse_copy_filename)).getText().toString())
                && ((ProgressBar) copyView(R.id.dialog_browse_copy_progress)).getProgress() > 0 && second.exists());
        assertTrue(((ProgressBar) copyView(R.id.dialog_browse_copy_progress)).getProgress() < 100);
        TextView cancel = (TextView) copyView(R.id.dialog_positive);
        assertEquals(h.home.getString(R.string.AA_COM_CANCEL), cancel.getText().toString());
        cancel.performClick();
        h.await("cancelled", () -> DialogManager.isDialogShowing(h.home, CameraAppEvent.ON_BROWSE_ACTION_CANCEL));
        h.camera.release();
        h.await("the half copy dropped", () -> !second.exists());
        assertEquals(List.of("P1000001.JPG"), List.of(folder.list()));

        // a second Send copies only what the phone lacks: the photos (not the video), no copy twice
        h.tap(h.home, CameraAppEvent.ON_BROWSE_ACTION_CANCEL, AlertDialog.BUTTON_POSITIVE);
        h.home.findViewById(R.id.home_btn_send).performClick();
        h.await("the second photo on the phone", second::exists);
        assertEquals(List.of("P1000001.JPG", "P1000002.JPG"), List.of(folder.list()).stream().sorted().collect(Collectors.toList()));
        h.await("the copy's dialog closed", () -> !DialogManager.isDialogShowing(h.home, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY));
    }

    private View copyView(int id) {
        return DialogManager.getDialog(h.home, CameraAppEvent.ON_BROWSE_ACTION_PROCESS_COPY).findViewById(id);
    }

    @Test
    public void sendTheCameraRefusesAsksItOnce() throws Exception {
        h = ConnectedHome.startByQr();
        h.camera.startContentDirectory();
        h.camera.addContent("P1000001.JPG");
        h.camera.answerPairing("err_user_refused");
        int before = h.camera.getRequests().size();
        h.home.findViewById(R.id.home_btn_send).performClick();
        h.await("the transfer's access request", () -> accessRequests(before) > 0);
        // a refusal ends the transfer: the camera is not asked again and again
        Thread.sleep(2000);
        assertEquals(1, accessRequests(before));
    }

    private long accessRequests(int from) {
        List<String> requests = h.camera.getRequests();
        return requests.subList(from, requests.size()).stream().filter(r -> r.startsWith("mode=accctrl&type=req_acc")).count();
    }

    @Test
    public void sendWithNoCameraSaysNothingStarted() throws Exception {
        h = ConnectedHome.launch();
        h.home.findViewById(R.id.home_btn_send).performClick();
        assertFalse(DialogManager.isDialogShowing(h.home, CameraAppEvent.ON_BT_AUTOSEND_START));
    }

    @Test
    public void positionTheCameraAsksForReachesIt() throws Exception {
        h = ConnectedHome.start();
        LocationManager locations = (LocationManager) h.home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        h.ble.requestLocation();
        h.await("location updates asked for", () -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6581);
        fix.setLongitude(139.7017);
        fix.setAltitude(40);
        fix.setTime(1700000000000L);
        shadowOf(locations).simulateLocation(fix);
        h.ble.askLocation();

        h.await("the position sent", () -> !h.ble.getValues(StandInBleCamera.LOCATION).isEmpty());
        ByteBuffer sent = ByteBuffer.wrap(h.ble.getValues(StandInBleCamera.LOCATION).get(0)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(35.6581, sent.getDouble(), 1e-9);
        assertEquals(139.7017, sent.getDouble(), 1e-9);
        assertEquals(40, sent.getDouble(), 1e-9);
        assertEquals(1700000000000L, sent.getLong());
    }
}
