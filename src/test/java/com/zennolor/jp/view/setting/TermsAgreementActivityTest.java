package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.LumixSyncApplication;
import com.zennolor.jp.R;
import com.zennolor.jp.view.home.HomeActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.ConnectedHome;

/** The first-run gate from the launcher: terms, then the usage-data consent, which the next start reads to ask for the push token. */
@RunWith(RobolectricTestRunner.class)
public class TermsAgreementActivityTest {
    private ConnectedHome h;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    /** Launcher -> the terms screen (alone) -> OK: the usage-data consent it opens. */
    private UsagesAcceptActivity acceptTheTerms(TermsAgreementActivity terms) throws Exception {
        terms.findViewById(R.id.terms_ok_button).performClick();
        return h.open(terms, UsagesAcceptActivity.class);
    }

    @Test
    public void okStoresTheAcceptanceAndOpensTheUsageConsentWhichStoresTheChoice() throws Exception {
        h = ConnectedHome.prepare();
        TermsAgreementActivity activity = (TermsAgreementActivity) h.launchToTerms();
        assertEquals(activity.getString(R.string.TermsLicenseTextAfterUpdateS500),
                ((TextView) activity.findViewById(R.id.txt_terms_description)).getText().toString());
        assertEquals("file:///android_asset/terms_mobile.html",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.mobile_web_view)).getLastLoadedUrl());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        UsagesAcceptActivity usages = acceptTheTerms(activity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean("TermsFirstBootOK", false));
        assertFalse(prefs.getBoolean("TermsFirstBoot", true));
        assertEquals(7, prefs.getInt("TermsVersion", 0));
        assertTrue(activity.isFinishing());

        usages.onBackPressed();
        assertFalse(usages.isFinishing());
        usages.findViewById(R.id.usages_no_button).performClick();
        assertFalse(prefs.getBoolean("Auto", true));
        assertTrue(usages.isFinishing());
        // back from the consent: the app goes on to Home
        h.back(usages, h.route);
        assertEquals(HomeActivity.class.getName(), shadowOf(h.route).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLeavesTheAppWithNothingAcceptedAndHomeNeverShown() throws Exception {
        h = ConnectedHome.prepare();
        TermsAgreementActivity terms = (TermsAgreementActivity) h.launchToTerms();
        terms.findViewById(R.id.terms_no_button).performClick();
        assertTrue(terms.isFinishing());
        // the phone was turned while the terms showed: the routing screen comes back made anew
        android.app.Activity route = h.relaunch(h.route);
        assertTrue(route.isFinishing());
        assertNull(shadowOf(route).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(terms).getBoolean("TermsFirstBootOK", false));
        assertNull(h.home);
    }

    @Test
    public void consentLetsTheNextStartAskForThePushTokenAndAFailedRequestEndsQuietly() throws Exception {
        h = ConnectedHome.prepare();
        UsagesAcceptActivity usages = acceptTheTerms((TermsAgreementActivity) h.launchToTerms());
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
            // Robolectric makes one application per test and runs its onCreate before the test, so
            // a start that finds the consent given above can only be had by running that onCreate
            // again (the test host starts it as a new process: holders emptied, service bound anew)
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
