/*
 * Shows the terms of use as the first of three onboarding pages and continues only when the user
 * accepts. Accepting stores three preferences and opens UsagesAcceptActivity; declining just
 * closes the screen, and the back key does nothing, so the user must choose one button. The stored
 * terms version written on accept is read again in onCreate to pick the description text.
 */
package com.zennolor.jp.view.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.base.BaseConnectActivity;

import com.zennolor.jp.R;
import com.zennolor.jp.view.home.hm_parts.PageIndicator;

import java.util.Locale;

public class TermsAgreementActivity extends BaseConnectActivity {

    private Context context;
    private Handler handler;

    @Override
    public void onBackPressed() {
        // バックキーを使用しない
    }

    public void onClickNo(View view) {
        finish();
    }

    public void onClickOk(View view) {
        // commit writes synchronously, so all three values are saved before UsagesAcceptActivity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TermsFirstBootOK", true).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TermsFirstBoot", false).commit();
        // Storing 7 makes the onCreate check pick the before-update text next time; a stored value
        // below 7, including the default 0 on a fresh install, selects the after-update text.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("TermsVersion", 7).commit();
        Intent intent = new Intent(context, UsagesAcceptActivity.class);
        startActivity(intent);
        // Zero animation resources remove the transition between the two screens.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        handler = new Handler();
        // Feature 1 is Window.FEATURE_NO_TITLE, which hides the title bar and must be requested
        // before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_terms_agree);
        setTitle(R.string.InitialSettingHeadLeTermsAgree);
        TextView textView = (TextView) findViewById(R.id.txt_terms_description);
        if (7 > PreferenceManager.getDefaultSharedPreferences(context).getInt("TermsVersion", 0)) {
            textView.setText(R.string.TermsLicenseTextAfterUpdateS500);
        } else {
            textView.setText(R.string.TermsLicenseTextBeforeUpdateS500);
        }
        WebView webView = (WebView) findViewById(R.id.mobile_web_view);
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // The HTML asset name comes from a string resource, so each localisation can supply its
        // own terms page.
        String str = "file:///android_asset/%s.html";

        ((WebView) findViewById(R.id.mobile_web_view)).loadUrl(String.format(str, getString(R.string.Terms_data_mobile)));

        PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        // Three pages at position 0 mark this as the first onboarding step.
        pageIndicator.setPageNum(3);
        pageIndicator.setPosition(0);
    }
}
