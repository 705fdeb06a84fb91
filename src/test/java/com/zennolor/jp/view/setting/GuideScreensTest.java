/*
 * Two tests start from Home and go through the how-to menu. One opens a topic's pages and runs
 * them to the end. The other walks the pairing guide: it turns Bluetooth on through the enable
 * request, picks the camera in the scan, and checks that Home then connects the camera and opens
 * its Live view. Each test makes its own ConnectedHome and releases it in its finally block.
 * Screens move on only through h.open and h.back, which take the activity that the current screen
 * started.
 */
package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import app.base.ViewModelRegistry;
import app.store.AppContainer;

import com.zennolor.jp.R;
import com.zennolor.jp.view.bluetooth.BluetoothSettingActivity;
import com.zennolor.jp.view.liveview.LiveViewScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ConnectedHome;

/** The how-to menu, its pages and the pairing guide that ends in the Bluetooth scan. */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    @After
    public void tearDown() {
        // ViewModelRegistry is reached through static calls, so its entries outlive a test.
        // Removing this key stops a later test from finding the one left here.
        ViewModelRegistry.remove("AppSettingViewModel");
    }

    @Test
    public void guideButtonOpensThePagesOfItsTopicAndTheLastNextCloses() throws Exception {
        ConnectedHome h = ConnectedHome.launch();
        try {
            h.home.findViewById(R.id.home_btn_how_to_use).performClick();
            HowToUseGuideActivity guide = h.open(h.home, HowToUseGuideActivity.class);
            // The fifth guide button is the remote camera topic. Its intent is peeked rather than
            // taken, so it stays queued for h.open.
            guide.findViewById(R.id.howto_guide_button5).performClick();
            Intent pages = shadowOf(guide).peekNextStartedActivity();
            // The default of -1 makes a missing HowToUseType extra fail the comparison instead of
            // matching a real code.
            assertEquals(HowToUsePagerActivity.HowToUseType.TYPE_REMOTE_CAMERA.code, pages.getIntExtra("HowToUseType", -1));

            HowToUsePagerActivity pager = h.open(guide, HowToUsePagerActivity.class);
            TextView text = pager.findViewById(R.id.howto_text);
            // This topic has two pages. The first Next shows page 2. The second Next, on the last
            // page, finishes the pager instead of turning a page.
            assertEquals(pager.getString(R.string.howto_remote_camera_1), text.getText().toString());
            pager.findViewById(R.id.howto_next_button).performClick();
            assertEquals(pager.getString(R.string.howto_remote_camera_2), text.getText().toString());
            assertFalse(pager.isFinishing());
            pager.findViewById(R.id.howto_next_button).performClick();
            assertTrue(pager.isFinishing());
        } finally {
            h.stop();
        }
    }

    @Test
    public void pairingGuideFromTheHowToMenuAsksForBluetoothAndEndsInTheScan() throws Exception {
        ConnectedHome h = ConnectedHome.launch();
        try {
            // Bluetooth starts off, so the guide's first Next has to ask the system to enable it.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
            h.home.findViewById(R.id.home_btn_how_to_use).performClick();
            HowToUseGuideActivity menu = h.open(h.home, HowToUseGuideActivity.class);
            menu.findViewById(R.id.howto_guide_button1).performClick();
            PairingGuideActivity guide = h.open(menu, PairingGuideActivity.class);
            walkThePairingGuide(guide);

            // the camera registered from the guide's scan: back on Home, which connects it as the
            // Menu -> Bluetooth route does, and its Live view opens
            BluetoothSettingActivity scan = h.open(guide, BluetoothSettingActivity.class);
            // Picks the scanned entry named ConnectedHome.BLE_NAME, which registers that camera.
            h.pick(scan, ConnectedHome.BLE_NAME, null);
            h.back(scan, guide);
            // Each screen is closed in the order it was opened, back to Home. The connection is
            // awaited only once Home is on top again.
            h.back(guide, menu);
            h.back(menu, h.home);
            // The null check comes first because no camera is current until the registration made
            // in the scan takes effect.
            h.await("camera connected", () -> AppContainer.getCameraState().getCurrentCamera() != null
                    && AppContainer.getCameraState().getCurrentCamera().isConnected());
            LiveViewScreen.open(h);
        } finally {
            LiveViewScreen.close(h);
        }
    }

    /**
     * Runs the guide from its first page to the start of the scan. Bluetooth must be off on entry,
     * because the first Next is checked to send the enable request.
     */
    private void walkThePairingGuide(PairingGuideActivity guide) {
        // the guide opens on its first page
        TextView text = guide.findViewById(R.id.guide_text);
        assertEquals(guide.getString(R.string.pairing_txt_pre_maturing), text.getText().toString());

        guide.findViewById(R.id.guide_next_button).performClick();
        // Taking the enable intent removes it from the queue, so the peek at the end sees the scan
        // intent next.
        Intent enable = shadowOf(guide).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // the user lets Bluetooth on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is already on when RESULT_OK arrives, as it would be after the user accepts
        // the system dialog. The guide then moves to pairing page 01.
        shadowOf(guide).receiveResult(enable, android.app.Activity.RESULT_OK, null);
        assertEquals(guide.getString(R.string.pairing_txt_pairing_guide_01), text.getText().toString());
        guide.findViewById(R.id.guide_next_button).performClick();
        guide.findViewById(R.id.guide_next_button).performClick();
        guide.findViewById(R.id.guide_next_button).performClick();
        // Three presses from page 01 pass two middle pages and reach the list page, 04_list. The
        // next press leaves the guide for the scan.
        assertEquals(guide.getString(R.string.pairing_txt_pairing_guide_04_list),
                ((TextView) guide.findViewById(R.id.guide_text)).getText().toString());
        guide.findViewById(R.id.guide_next_button).performClick();

        Intent scan = shadowOf(guide).peekNextStartedActivity();
        assertEquals(BluetoothSettingActivity.class.getName(), scan.getComponent().getClassName());
        // TYPE_SCAN opens the Bluetooth screen straight into scanning, which differs from the
        // TYPE_SETTING_MENU route the settings menu uses.
        assertEquals(BluetoothSettingActivity.SettingType.TYPE_SCAN.code, scan.getIntExtra("BluetoothSettingType", -1));
    }
}
