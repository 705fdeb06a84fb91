package firmware;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.preference.PreferenceManager;

import app.dialog.CameraAppEvent;

import com.zennolor.jp.R;
import com.zennolor.jp.view.setting.FwUpdateActivity;
import com.zennolor.jp.view.setting.HomeAppSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ConnectedHome;
import standin.StandInFirmwareServer;

/**
 * The firmware list fetched for Menu -> Firmware update from Home (ConnectedHome) from the stand-in
 * firmware server, told to answer with an HTTP error status (503, a server down). (The list and a
 * model's info read from the server, and a server not reached, are in FwUpdateActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckerTest {
    private StandInFirmwareServer server;
    private ConnectedHome h;

    @Before
    public void setUp() throws Exception {
        server = new StandInFirmwareServer().start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", server.getListUrl()).commit();
        server.answerStatus(503);
    }

    @After
    public void tearDown() {
        server.stop();
        if (h != null) {
            h.stop();
        }
    }

    @Test
    public void httpErrorStatusShowsTheServerErrorAndClosesTheScreen() throws Exception {
        h = ConnectedHome.launch();
        h.home.findViewById(R.id.home_btn_menu).performClick();
        HomeAppSettingActivity menu = h.open(h.home, HomeAppSettingActivity.class);
        ((HomeAppSettingActivity.AppSettingPrefsFragment) menu.getSupportFragmentManager()
                .findFragmentByTag("NewAppSettingPrefsFragment")).findPreference("ImageApp.FW.update").performClick();
        FwUpdateActivity activity = h.open(menu, FwUpdateActivity.class);

        h.tap(activity, CameraAppEvent.ON_BROWSE_FW_DL_SERVER_ERROR, DialogInterface.BUTTON_POSITIVE);
        assertTrue(server.getRequests().contains("/firm_list.xml"));
        assertTrue(activity.isFinishing());
    }
}
