/*
 * Acts as the entry screen that decides where a launch goes and then finishes itself. onCreate
 * registers activity lifecycle callbacks once per process; they remember the last started activity
 * and start or pause the Adobe lifecycle. It then turns on file logging when a log folder exists,
 * opens any matching deep-link screen, and picks one of four launch actions from the intent.
 * decideLaunchAction reads the shared foregroundActivity set by those callbacks, so push handling
 * depends on which screen was last started.
 */
package com.zennolor.jp;

import app.base.BaseConnectActivity;
import app.log.LogFile;
import app.log.LogOutput;
import app.log.Logger2;
import app.store.AppContainer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.adobe.marketing.mobile.MobileCore;
import com.zennolor.jp.view.ImageAppBaseActivity;
import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.play.browser.ContentPlayerActivity;
import com.zennolor.jp.view.setting.FwUpdateActivity;
import com.zennolor.jp.view.setting.InformationActivity;

import java.io.File;

public class ImageAppLauncher extends BaseConnectActivity {
    /**
     * Last activity to reach onStarted in this process; it is null until the first callback fires.
     */
    private static Activity foregroundActivity;

    /**
     * Static, so the callbacks are registered on the Application once, even when this launcher is
     * created again.
     */
    private static boolean lifecycleCallbacksRegistered;

    private void handleDeepLink(Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action))
            return;

        Uri data = intent.getData();
        String linkUri = data.toString();
        Intent actIntent = null;
        // Matching is on the full URI string, so any extra path, query or trailing slash falls to
        // default and opens nothing.
        switch (linkUri) {
            case "lumixsync://launch/home":
                actIntent = new Intent(this, HomeActivity.class);
                actIntent.putExtra("TRANSITION_BY_DEEPLINK", true);
                break;
            case "lumixsync://launch/fwupdate":
                actIntent = new Intent(this, FwUpdateActivity.class);
                actIntent.putExtra("TRANSITION_BY_DEEPLINK", true);
                break;
            case "lumixsync://launch/notifications":
                actIntent = new Intent(this, InformationActivity.class);
                actIntent.putExtra("TRANSITION_BY_DEEPLINK", true);
                break;
            default:
                break;
        }

        if (actIntent != null) {
            // The deep-link screen is started in addition to whatever onCreate starts afterwards
            // for the launch action.
            startActivity(actIntent);
        }
    }

    // 1: normal launch, 2: re-launch, 3: exit, 4: launched by push
    private int decideLaunchAction(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Push通知で起動された場合の処理
        if (bundle != null) {
            if (bundle.getBoolean("Push")) {
                // A push launch counts only when no activity has started yet or Home is in front.
                // That Home is finished so that a fresh one opened with PushAlertMove replaces it.
                // Otherwise the push extra is ignored and the flag checks decide.
                if (foregroundActivity == null || foregroundActivity instanceof HomeActivity) {
                    if (foregroundActivity != null) {
                        foregroundActivity.finish();
                    }
                    return 4;
                }
            }
        }

        // With FLAG_ACTIVITY_NEW_TASK set, not being the task root means this launcher sits on top
        // of an existing task, so it just exits. As the root, it is a normal first launch.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
            if (!isTaskRoot()) {
                return 3;
            }
            else {
                return 1;
            }
        }

        // Without the flag, action 2 restarts this launcher in a new task, where the next pass
        // lands in one of the branches above.
        return 2;
    }

    private void enableLogFileLogging() {
        // The folder name comes from a fixed number formatted with %d. Logging turns on only if
        // that folder already exists under the app folder on external storage.
        String commandExecDate = String.format("%d", 20015008);
        String dir = String.format("%s%s/%s",
                Environment.getExternalStorageDirectory().getPath(), AppContainer.getPathProvider().getFolderName(), commandExecDate);
        File log_dir = new File(dir);
        if (log_dir.exists()) {
            Logger2.setEnabled(true);
            LogOutput.setEnabled(true);
            LogFile.setPath(dir + "/log.txt");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!lifecycleCallbacksRegistered) {
            lifecycleCallbacksRegistered = true;
            getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    foregroundActivity = activity;
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    MobileCore.setApplication(getApplication());
                    // The Auto preference is read on every resume, so a change takes effect at the
                    // next resume without a restart.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    boolean config = sp.getBoolean("Auto", false);
                    if (config) {
                        MobileCore.lifecycleStart(null);
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    MobileCore.lifecyclePause();
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
        }
        ContentPlayerActivity.setPlaybackActive(this, false);

        Intent intent = getIntent();
        enableLogFileLogging();
        handleDeepLink(intent);
        int action = decideLaunchAction(intent);

        if (action == 2) {
            Intent newIntent = new Intent(this, ImageAppLauncher.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(newIntent);
            finish();
        }
        else if (action == 3) {
            finish();
        }
        else if (action == 4) {
            Intent newIntent = new Intent(this, HomeActivity.class);
            Bundle tmpBundle = new Bundle();
            tmpBundle.putBoolean("PushAlertMove", true);
            newIntent.putExtras(tmpBundle);
            startActivity(newIntent);
            finish();
        }
        else {
            Intent newIntent = new Intent(this, ImageAppBaseActivity.class);

            startActivity(newIntent);
            finish();
        }
    }
}
