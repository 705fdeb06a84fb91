package com.zennolor.jp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.zennolor.jp.view.home.HomeActivity;
import com.zennolor.jp.view.setting.TermsAgreementActivity;

/**
 * The normal way from ImageAppLauncher to the home screen: starts HomeActivity with the extras it
 * was started with and finishes, so the back key leaves the app from Home. Until the terms are
 * accepted (TermsAgreementActivity stores TermsFirstBootOK), the terms screen opens over Home.
 */
public class ImageAppBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TermsFirstBootOK", false)) {
            startActivity(new Intent(this, TermsAgreementActivity.class));
        }
        finish();
    }
}
