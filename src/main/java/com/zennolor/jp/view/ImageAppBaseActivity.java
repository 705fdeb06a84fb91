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
 * accepted (TermsAgreementActivity stores TermsFirstBootOK), only the terms screen opens; back
 * from it (and from the usage-data consent its OK opens), Home opens once the terms were accepted,
 * and the app is left when they were declined.
 */
public class ImageAppBaseActivity extends Activity {
    /** The terms screen was opened from here and the user has not come back from it yet. */
    private boolean termsOpen;
    private static final String TERMS_OPEN = "TermsOpen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean(TERMS_OPEN)) {
            // relaunched (turned, or its process ended) while the terms showed: back from them
            termsOpen = true;
            backFromTerms();
        } else if (termsAccepted()) {
            openHome();
        } else {
            termsOpen = true;
            startActivity(new Intent(this, TermsAgreementActivity.class));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(TERMS_OPEN, termsOpen);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        backFromTerms();
    }

    /** Back from the terms this screen opened: Home once they are accepted, else the app is left. */
    private void backFromTerms() {
        if (termsOpen) {
            termsOpen = false;
            if (termsAccepted()) {
                openHome();
            } else {
                finish();
            }
        }
    }

    private boolean termsAccepted() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TermsFirstBootOK", false);
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}
