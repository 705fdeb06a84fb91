/*
 * Sets up process-wide services when the app process starts and reacts to the whole app moving to
 * the foreground or background. onCreate registers this object with ProcessLifecycleOwner and sets
 * up the Adobe Mobile SDK with six extensions. It copies the Experience Cloud ID into a user
 * profile attribute, then fetches the FCM token and starts analytics only when the Auto preference
 * is on. On Android 12 and later, the ON_STOP handler creates and starts a DeviceService, and the
 * ON_START handler stops that service's session. The service is therefore started on leaving the
 * foreground and its session stopped on return.
 */
package com.zennolor.jp;

import app.log.AppUtils;
import app.log.Logger2;
import app.model.ConnectionManager;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.CampaignClassic;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zennolor.jp.service.DeviceService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LumixSyncApplication extends Application implements LifecycleObserver {
    /**
     * Created lazily at the first background stop and reused afterwards. It stays null below
     * Android 12, which makes applicationOnStart do nothing there.
     */
    private DeviceService lifecycleService = null;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        MobileCore.setApplication(this);
        MobileCore.setLogLevel(LoggingMode.DEBUG);

        // Any exception from extension registration or the ID lookup is printed, and startup
        // continues to the preference check.
        try {
            List extensions = Arrays.asList(new Class[]{
                    UserProfile.EXTENSION,
                    Analytics.EXTENSION,
                    Identity.EXTENSION,
                    com.adobe.marketing.mobile.Lifecycle.EXTENSION,
                    Signal.EXTENSION,
                    CampaignClassic.EXTENSION});

            MobileCore.registerExtensions(extensions, new AdobeCallback() {
                @Override
                public void call(Object o) {
                    // Configuration runs only after the extensions finish registering, inside this
                    // callback.
                    MobileCore.configureWithAppID("YOUR_LAUNCH_APP_ID");
                }
            });

            Identity.getExperienceCloudId(new AdobeCallback<String>() {
                @Override
                public void call(String s) {
                    Map<String, String> data = new HashMap<>();
                    // The ID arrives asynchronously and is written as a single user attribute.
                    data.put("cusECIDToLinkWithProfile", s);

                   UserProfile.updateUserAttributes(data);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "Auto" defaults to false, so a fresh install fetches no FCM token and skips
        // initAnalytics.
        boolean config = sp.getBoolean("Auto", false);
        if (config) {
            fetchFcmToken();
            AppUtils.initAnalytics(this);
        }
    }

    void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure the push identifier is left unset, and there is no retry.
                if (!task.isSuccessful()) {
                    Logger2.log("LumixSyncApplication", "Fail to Get FCM token !");
                    return;
                }
                // Get new FCM registration token
                String token = task.getResult();

                MobileCore.setPushIdentifier(token);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void applicationOnStart() {
        if (lifecycleService != null) {
            lifecycleService.stopSession();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void applicationOnStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (lifecycleService == null) {
                // A null result is tolerated by the check below and retried at the next stop,
                // because the field stays null.
                lifecycleService = ConnectionManager.getEventService(this, new Handler(Looper.getMainLooper()));
            }

            if (lifecycleService != null) {
                lifecycleService.start();
            }
        }
    }
}
