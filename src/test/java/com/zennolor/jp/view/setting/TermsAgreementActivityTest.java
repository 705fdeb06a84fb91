package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.LumixSyncApplication;
import com.zennolor.jp.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The first-run gate: terms, then the usage-data consent, which the next start reads to ask for the push token. */
@RunWith(RobolectricTestRunner.class)
public class TermsAgreementActivityTest {

    @Test
    public void okStoresTheAcceptanceAndOpensTheUsageConsent() {
        TermsAgreementActivity activity = Robolectric.buildActivity(TermsAgreementActivity.class).setup().get();
        assertEquals(activity.getString(R.string.TermsLicenseTextAfterUpdateS500),
                ((TextView) activity.findViewById(R.id.txt_terms_description)).getText().toString());
        assertEquals("file:///android_asset/terms_mobile.html",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.mobile_web_view)).getLastLoadedUrl());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.terms_ok_button).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("TermsFirstBootOK", false));
        assertFalse(prefs.getBoolean("TermsFirstBoot", true));
        assertEquals(7, prefs.getInt("TermsVersion", 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsagesAcceptActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedTermsShowTheAlreadyAcceptedTextAndConsentIsStored() {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("TermsVersion", 7).commit();
        TermsAgreementActivity activity = Robolectric.buildActivity(TermsAgreementActivity.class).setup().get();
        assertEquals(activity.getString(R.string.TermsLicenseTextBeforeUpdateS500),
                ((TextView) activity.findViewById(R.id.txt_terms_description)).getText().toString());

        UsagesAcceptActivity usages = Robolectric.buildActivity(UsagesAcceptActivity.class).setup().get();
        usages.onBackPressed();
        assertFalse(usages.isFinishing());
        usages.findViewById(R.id.usages_no_button).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(usages).getBoolean("Auto", true));
        assertTrue(usages.isFinishing());
    }

    @Test
    public void consentLetsTheNextStartAskForThePushTokenAndAFailedRequestEndsQuietly() throws Exception {
        UsagesAcceptActivity usages = Robolectric.buildActivity(UsagesAcceptActivity.class).setup().get();
        usages.findViewById(R.id.usages_ok_button).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(usages).getBoolean("Auto", false));

        // the next start of the app, with no way out to the push service
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            ((LumixSyncApplication) RuntimeEnvironment.getApplication()).onCreate();
            long end = System.currentTimeMillis() + 60000;
            while (!ShadowLog.getLogsForTag("LumixSyncApplication").stream().anyMatch(l -> l.msg.contains("FCM token"))) {
                assertTrue("no answer to the token request", System.currentTimeMillis() < end);
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
        } finally {
            ProxySelector.setDefault(saved);
        }
    }
}
