package com.zennolor.jp.view.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.base.BaseConnectActivity;

import com.zennolor.jp.R;
import com.zennolor.jp.view.home.hm_parts.PageIndicator;

/**
 * Second page of the first-run gate, opened by TermsAgreementActivity after the terms are
 * accepted: asks for the usage-data consent and stores the answer as "Auto" (the consent the app start reads). Like the
 * terms page, the back key is not used.
 */
public class UsagesAcceptActivity extends BaseConnectActivity {

    private Context context;

    @Override
    public void onBackPressed() {
        // バックキーを使用しない
    }

    public void onClickOk(View view) {
        storeChoice(true);
    }

    public void onClickNo(View view) {
        storeChoice(false);
    }

    private void storeChoice(boolean accepted) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Auto", accepted).commit();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        requestWindowFeature(1);
        setContentView(R.layout.activity_usages_accept);
        setTitle(R.string.usages_title);
        ((TextView) findViewById(R.id.usages_text)).setText(R.string.usages_text);

        PageIndicator pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setPageNum(3);
        pageIndicator.setPosition(1);
    }
}
