package com.zennolor.jp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run gate: terms, then the usage-data consent. */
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
        assertFalse(PreferenceManager.getDefaultSharedPreferences(usages).getBoolean("UsagesAccept", true));
        assertTrue(usages.isFinishing());
    }
}
