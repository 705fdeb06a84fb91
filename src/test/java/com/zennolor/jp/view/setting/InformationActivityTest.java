/*
 * News is delivered by calling the push service's onMessageReceived directly. The service stores
 * each message as a row that InformationProvider serves; the Information list under Home's Menu
 * shows these rows and opens each one in a content screen. setUp points fw_list_url at the
 * firmware server before any test makes its ConnectedHome. The same server also publishes the news
 * picture. The firmware test follows a CameraFwUp notice through the licence screen and the
 * download dialogs until the camera reports the new version.
 */
package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.jp.InformationProvider;
import com.zennolor.jp.R;
import com.zennolor.jp.service.fcm.LUMIXSyncMessagingService;

import app.dialog.CameraAppEvent;
import app.dialog.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.ConnectedHome;
import standin.StandInCamera;
import standin.StandInFirmwareServer;

/**
 * Home -> Menu -> Information: the news rows the push service stored are listed, open, show their
 * picture and lose their unread mark; a firmware notice leads through the licence screen to the update.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    /**
     * Built and created through Robolectric, so messages can be handed to onMessageReceived
     * without any real push delivery.
     */
    private LUMIXSyncMessagingService pushes;
    private StandInFirmwareServer server;
    private ConnectedHome h;

    @Before
    public void setUp() throws Exception {
        pushes = Robolectric.buildService(LUMIXSyncMessagingService.class).create().get();
        server = new StandInFirmwareServer().start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", server.getListUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        if (h != null) {
            h.stop();
        }
    }

    /**
     * Builds a News message with _mId as the message id and "d-" plus that id as _dId. The picture
     * URL is added only when one is given, so a null image sends no media-attachment-url key at
     * all.
     */
    private void push(String messageId, String title, String startDay, String image) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.example").addData("Type", "News")
                .addData("_dId", "d-" + messageId).addData("_mId", messageId).addData("Title", title).addData("StartDay", startDay);
        if (image != null) {
            b.addData("media-attachment-url", image);
        }
        pushes.onMessageReceived(b.build());
    }

    /**
     * Reads info_unread for one message id: "new" while unread, and an empty string once opened.
     * If no row matches, moveToFirst fails and getString throws, which fails the test.
     */
    private static String unread(String messageId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(InformationProvider.CONTENT_URI,
                new String[] {"info_unread"}, "info_message_id = ?", new String[] {messageId}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Home, then Menu, then the Information preference. The list screen is returned once it has
     * been started.
     */
    private InformationActivity openList() throws Exception {
        h.home.findViewById(R.id.home_btn_menu).performClick();
        HomeAppSettingActivity menu = h.open(h.home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.Info.Setting").performClick();
        return h.open(menu, InformationActivity.class);
    }

    /** Taps the list's row at position and opens the content screen it starts. */
    private InformationContentActivity open(InformationActivity list, int position) throws Exception {
        ListView listView = list.findViewById(R.id.setting_listview);
        // The position doubles as the row id passed to the click listener.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        return h.open(list, InformationContentActivity.class);
    }

    // Pushes within one second share info_date: each row keeps its own number and read mark.
    @Test
    public void aBurstOfPushesIsListedByStartAndOpeningOneMarksOnlyItRead() throws Exception {
        h = ConnectedHome.launch();
        // The pushes arrive out of StartDay order. The list shows Newest (01/03), Middle (01/02),
        // Oldest (01/01), so the order comes from StartDay and not from arrival.
        push("m-1", "Oldest", "2020/01/01", null);
        push("m-2", "Newest", "2020/01/03", null);
        push("m-3", "Middle", "2020/01/02", null);

        InformationActivity list = openList();
        ListView listView = list.findViewById(R.id.setting_listview);
        assertEquals(3, listView.getAdapter().getCount());
        String[] titles = {"Newest", "Middle", "Oldest"};
        for (int i = 0; i < 3; i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            assertEquals(titles[i], text(row, R.id.information_item_title));
            assertEquals(View.VISIBLE, row.findViewById(R.id.information_item_unread).getVisibility());
            assertFalse(text(row, R.id.information_item_date).isEmpty());
        }

        // Row 1 is Middle, which is message m-3. Only m-3 turns read (""), and m-1 and m-2 stay
        // "new". This shows each row keeps its own mark even though the rows share a date.
        InformationContentActivity content = open(list, 1);
        assertEquals("Middle", ((TextView) content.findViewById(R.id.info_title)).getText().toString());
        assertEquals("", unread("m-3"));
        assertEquals("new", unread("m-1"));
        assertEquals("new", unread("m-2"));
    }

    @Test
    public void theNewsPictureIsShown() throws Exception {
        h = ConnectedHome.launch();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 6 blank image is encoded as JPEG and served with an image/jpeg type, so the
        // screen has a real picture to decode.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        server.publish("/news/1.jpg", "image/jpeg", jpeg.toByteArray());
        push("m-1", "With a picture", "2020/01/01", server.getBaseUrl() + "/news/1.jpg");

        InformationContentActivity content = open(openList(), 0);
        ImageView image = content.findViewById(R.id.info_image);
        // The picture arrives asynchronously, so the test waits until a decoded bitmap is set
        // before it checks the container.
        h.await("the picture", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, content.findViewById(R.id.info_image_container).getVisibility());
    }

    // A firmware notice's link goes through the licence screen; agreed, the firmware is downloaded and
    // sent to the camera, which then runs the new version.
    @Test
    public void aFirmwareNoticeLeadsThroughTheLicenceToTheCameraRunningTheNewVersion() throws Exception {
        // The filled pattern (i * 7 as a byte) lets the bytes the camera installs be compared with
        // what was offered.
        byte[] firmware = new byte[100000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        server.offer(StandInCamera.MODEL_NAME, "camera", "2.1", firmware);
        // start, not launch, so a connected camera is there to receive the firmware.
        h = ConnectedHome.start();
        // A CameraFwUp notice names the camera model and version 2.1, and links to the server. Its
        // list row is position 0, the only row.
        pushes.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").addData("Type", "CameraFwUp")
                .addData("CameraFwUp", StandInCamera.MODEL_NAME).addData("Version", "2.1").addData("Link", server.getBaseUrl())
                .addData("_dId", "d-1").addData("_mId", "m-1").addData("Title", "New firmware").build());

        InformationContentActivity content = open(openList(), 0);
        // the notice's firmware is looked up in the list while the wait dialog shows
        h.await("the firmware looked up", () -> !DialogManager.isDialogShowing(content, CameraAppEvent.ON_WAIT_PROCESSING));
        // The link is pressed only once the lookup's wait dialog is gone.
        content.findViewById(R.id.info_link).performClick();
        FwUpdateEulaActivity eula = h.open(content, FwUpdateEulaActivity.class);
        eula.findViewById(R.id.fw_eula_agree).performClick();
        h.back(eula, content);
        // The dialogs are answered in the order the update shows them: download warning, download
        // done, updating, then the prompt to delete the files.
        h.tap(content, CameraAppEvent.ON_BROWSE_FW_DL_WARNING, DialogInterface.BUTTON_POSITIVE);
        h.tap(content, CameraAppEvent.ON_BROWSE_FW_DL_SUCCESS, DialogInterface.BUTTON_POSITIVE);
        h.tap(content, CameraAppEvent.ON_BROWSE_FW_DL_UPDATING_DIALOG, DialogInterface.BUTTON_POSITIVE);
        h.tap(content, CameraAppEvent.ON_FW_UPDATE_FILE_ALL_DELETE, DialogInterface.BUTTON_POSITIVE);

        // startsenddata carries the file's length in bytes, here 100000.
        assertTrue(h.camera.getRequests().contains("mode=startsenddata&type=fw&value=100000"));
        assertArrayEquals(firmware, h.camera.getInstalledFile());
        // The offered 2.1 is reported by the camera as V2.10, the same form the update request
        // uses.
        assertEquals("V2.10", h.camera.getFirmwareVersion());
    }
}
