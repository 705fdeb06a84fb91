package com.zennolor.jp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.startup.InitializationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.camera.CameraInfo;
import app.store.AppContainer;
import standin.StandInCamera;
import standin.StandInFirmwareServer;

/**
 * "Start the app" without a device: mvn -q test -Dtest=StartApp
 * (name does not match Surefire's default includes, so the normal suite skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zennolor.jp.androidx-startup");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The stand-in camera answers on loopback while the app runs; it is the current camera.
        StandInCamera camera = new StandInCamera().start();
        // The firmware server stand-in offers firmware 2.1 for the stand-in camera's body and lens;
        // Menu -> Firmware update lists it (fw_list_url points the app at it).
        StandInFirmwareServer firmware = new StandInFirmwareServer().start();
        firmware.offer(StandInCamera.MODEL_NAME, "camera", "2.1", new byte[10000]);
        firmware.offer(StandInCamera.LENS_NAME, "lens", "2.1", new byte[2000]);
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fw_list_url", firmware.getListUrl()).commit();
        try {
            AppContainer.init(RuntimeEnvironment.getApplication());
            AppContainer.getCameraState().setCurrent(
                    new CameraInfo(camera.getAddress(), StandInCamera.UUID, StandInCamera.MODEL_NAME, "", 0));
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity a = Robolectric.buildActivity(cls, launch).setup().get();
            // The launcher and the screens it routes through finish at once: follow them to the
            // screen that stays.
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            while (a.isFinishing() && next != null) {
                System.out.println(a.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                a = Robolectric.buildActivity(nextCls, next).setup().get();
                next = Shadows.shadowOf(a).getNextStartedActivity();
            }
            System.out.println("Started " + a.getClass().getName() + ", screen:");
            dump(a.getWindow().getDecorView(), "  ");
            // A screen the router started earlier stands beneath it (Home under the first-run terms).
            while (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> below = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                a = Robolectric.buildActivity(below, next).setup().get();
                System.out.println("Beneath it " + a.getClass().getName() + ", screen:");
                dump(a.getWindow().getDecorView(), "  ");
                next = Shadows.shadowOf(a).getNextStartedActivity();
            }
        } finally {
            firmware.stop();
            camera.stop();
        }
        System.out.println("ProcessLifecycleOwner: "
                + androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState() );
    }

    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE && (v.getId() != View.NO_ID || !text.isEmpty())) {
            String id = v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f
                    ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
