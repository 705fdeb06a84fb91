package com.zennolor.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.zennolor.jp.view.ImageAppBaseActivity;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.setting.TermsAgreementActivity;
import com.zennolor.jp.view.setting.FwUpdateActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.jp.service.fcm.LUMIXSyncMessagingService;
import com.zennolor.jp.view.setting.UsagesAcceptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's routing: normal start, deep link, push, relaunch into a new task. The deep link and
 * the start outside a task come from other apps (a browser, a launcher), so their intents are made
 * here as the system hands them over; the push start is the notification the app's own service posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageAppLauncherTest {

    private static Intent launchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The scheme of the launcher's VIEW filter in the manifest. */
    private static String deepLinkScheme() {
        Application app = RuntimeEnvironment.getApplication();
        for (IntentFilter filter : shadowOf(app.getPackageManager())
                .getIntentFiltersForActivity(new ComponentName(app, ImageAppLauncher.class))) {
            if (filter.hasAction(Intent.ACTION_VIEW) && filter.countDataSchemes() > 0) {
                return filter.getDataScheme(0);
            }
        }
        throw new AssertionError("no deep-link filter");
    }

    @Test
    public void normalStartReachesHomeThroughImageAppBaseActivity() {
        ImageAppLauncher launcher = Robolectric.buildActivity(ImageAppLauncher.class, launchIntent()).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ImageAppBaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // First run: the terms screen alone, nothing of the app beneath it.
        ImageAppBaseActivity base = Robolectric.buildActivity(ImageAppBaseActivity.class, next).setup().get();
        Intent terms = shadowOf(base).getNextStartedActivity();
        assertEquals(TermsAgreementActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(null, shadowOf(base).getNextStartedActivity());

        // Once the terms are accepted on their screen (the usage data declined), Home alone.
        Activity termsScreen = Robolectric.buildActivity(TermsAgreementActivity.class, terms).setup().get();
        termsScreen.findViewById(R.id.terms_ok_button).performClick();
        Intent usages = shadowOf(termsScreen).getNextStartedActivity();
        Robolectric.buildActivity(UsagesAcceptActivity.class, usages).setup().get().findViewById(R.id.usages_no_button).performClick();
        base = Robolectric.buildActivity(ImageAppBaseActivity.class, next).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(base).getNextStartedActivity());
    }

    @Test
    public void fwUpdateDeepLinkOpensFirmwareUpdate() {
        Intent intent = launchIntent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLinkScheme() + "://launch/fwupdate"));
        ImageAppLauncher launcher = Robolectric.buildActivity(ImageAppLauncher.class, intent).setup().get();

        // The deep-link screen is started first, then the normal way to Home (the most recent
        // start is read first).
        Intent normal = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ImageAppBaseActivity.class.getName(), normal.getComponent().getClassName());
        Intent first = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FwUpdateActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("TRANSITION_BY_DEEPLINK", false));
    }

    @Test
    public void pushStartOpensHomeWithThePushMove() {
        // A push without a type arrives (where Firebase hands it to the app's service) and the
        // user taps the notification the service posts.
        Robolectric.buildService(LUMIXSyncMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.example").addData("title", "Hello").addData("body", "World")
                        .addData("_dId", "d-1").addData("_mId", "m-1").build());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ImageAppLauncher launcher = Robolectric.buildActivity(ImageAppLauncher.class, intent).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("PushAlertMove", false));
    }

    @Test
    public void startOutsideANewTaskRelaunchesTheLauncherInOne() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ImageAppLauncher launcher = Robolectric.buildActivity(ImageAppLauncher.class, intent).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ImageAppLauncher.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(launcher.isFinishing());
    }
}
