package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.jp.InformationProvider;
import com.zennolor.jp.R;
import com.zennolor.jp.service.fcm.LUMIXSyncMessagingService;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.service.BluetoothCameraService;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import standin.StandInCamera;
import standin.StandInFirmwareServer;

/** News rows stored by the push service are listed, open, show their picture and lose their unread mark. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    private InformationProvider provider;
    private LUMIXSyncMessagingService pushes;
    private StandInFirmwareServer server;

    @Before
    public void setUp() throws Exception {
        AppContainer.init(RuntimeEnvironment.getApplication());
        provider = Robolectric.setupContentProvider(InformationProvider.class, "com.zennolor.jp.informationprovider");
        pushes = Robolectric.buildService(LUMIXSyncMessagingService.class).create().get();
        server = new StandInFirmwareServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
        ViewModelRegistry.remove(app.view.MainSettings.TAG);
    }

    private void push(String messageId, String title, String startDay, String image) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.example").addData("Type", "News")
                .addData("_dId", "d-" + messageId).addData("_mId", messageId).addData("Title", title).addData("StartDay", startDay);
        if (image != null) {
            b.addData("media-attachment-url", image);
        }
        pushes.onMessageReceived(b.build());
    }

    private String unread(String messageId) {
        try (Cursor c = provider.query(InformationProvider.CONTENT_URI, new String[] {"info_unread"},
                "info_message_id = ?", new String[] {messageId}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the list's row at position and opens the content screen it starts. */
    private static InformationContentActivity open(InformationActivity list, int position) {
        ListView listView = list.findViewById(R.id.setting_listview);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(InformationContentActivity.class.getName(), open.getComponent().getClassName());
        InformationContentActivity content = Robolectric.buildActivity(InformationContentActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return content;
    }

    // Pushes within one second share info_date: each row keeps its own number and read mark.
    @Test
    public void aBurstOfPushesIsListedByStartAndOpeningOneMarksOnlyItRead() {
        push("m-1", "Oldest", "2020/01/01", null);
        push("m-2", "Newest", "2020/01/03", null);
        push("m-3", "Middle", "2020/01/02", null);

        ActivityController<InformationActivity> controller = Robolectric.buildActivity(InformationActivity.class).setup();
        InformationActivity list = controller.get();
        ListView listView = list.findViewById(R.id.setting_listview);
        assertEquals(3, listView.getAdapter().getCount());
        String[] titles = {"Newest", "Middle", "Oldest"};
        for (int i = 0; i < 3; i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            assertEquals(titles[i], text(row, R.id.information_item_title));
            assertEquals(View.VISIBLE, row.findViewById(R.id.information_item_unread).getVisibility());
            assertFalse(text(row, R.id.information_item_date).isEmpty());
        }

        InformationContentActivity content = open(list, 1);
        assertEquals("Middle", ((TextView) content.findViewById(R.id.info_title)).getText().toString());
        assertEquals("", unread("m-3"));
        assertEquals("new", unread("m-1"));
        assertEquals("new", unread("m-2"));

        controller.pause().resume();
        assertEquals(View.GONE, listView.getAdapter().getView(1, null, listView).findViewById(R.id.information_item_unread).getVisibility());
        assertEquals(View.VISIBLE, listView.getAdapter().getView(0, null, listView).findViewById(R.id.information_item_unread).getVisibility());
    }

    // A firmware notice's link goes through the licence screen; agreeing there leads to the download.
    @Test
    public void aFirmwareNoticeLeadsThroughTheLicenceToTheDownload() throws Exception {
        server.offer(StandInCamera.MODEL_NAME, "camera", "2.1", new byte[1000]);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", server.getListUrl()).commit();
        StandInCamera camera = new StandInCamera().start();
        try {
            CameraInfo info = new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0);
            info.model.modelName = StandInCamera.MODEL_NAME;
            new BluetoothCameraService(RuntimeEnvironment.getApplication()).connect(info);
            pushes.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").addData("Type", "CameraFwUp")
                    .addData("CameraFwUp", StandInCamera.MODEL_NAME).addData("Version", "2.1").addData("Link", server.getBaseUrl())
                    .addData("_dId", "d-1").addData("_mId", "m-1").addData("Title", "New firmware").build());

            final InformationContentActivity content = open(Robolectric.buildActivity(InformationActivity.class).setup().get(), 0);
            // the notice's firmware is looked up in the list while the wait dialog shows
            for (int i = 0; i < 200 && DialogManager.isDialogShowing(content, CameraAppEvent.ON_WAIT_PROCESSING); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            content.findViewById(R.id.info_link).performClick();
            ShadowActivity.IntentForResult opened = shadowOf(content).getNextStartedActivityForResult();
            FwUpdateEulaActivity eula = Robolectric.buildActivity(FwUpdateEulaActivity.class, opened.intent).setup().get();
            eula.findViewById(R.id.fw_eula_agree).performClick();
            shadowOf(content).receiveResult(opened.intent, shadowOf(eula).getResultCode(), shadowOf(eula).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(DialogManager.isDialogShowing(content, CameraAppEvent.ON_BROWSE_FW_DL_WARNING));
        } finally {
            camera.stop();
        }
    }

    @Test
    public void theNewsPictureIsShown() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        server.publish("/news/1.jpg", "image/jpeg", jpeg.toByteArray());
        push("m-1", "With a picture", "2020/01/01", server.getBaseUrl() + "/news/1.jpg");

        InformationContentActivity content = open(Robolectric.buildActivity(InformationActivity.class).setup().get(), 0);
        ImageView image = content.findViewById(R.id.info_image);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, content.findViewById(R.id.info_image_container).getVisibility());
    }
}
