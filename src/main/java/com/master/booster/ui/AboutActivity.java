/*
 * Shows the app version and opens the agreement or privacy page in WebViewActivity when its link
 * is tapped; the back control finishes the screen.
 */
package com.master.booster.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.BaseActivity;

/**
 * About: the app name and version, and links to the agreement and privacy pages (the pages the
 * agreement dialog opens).
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String AGREEMENT_URL = "http://pages.example/app/installation-agreement.html";
    private static final String PRIVACY_URL = "http://pages.example/app/privacy-policy.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.start_back).setOnClickListener(this);
        findViewById(R.id.start_agreement_link).setOnClickListener(this);
        findViewById(R.id.start_privacy_link).setOnClickListener(this);
        try {
            // The version comes from this package's own PackageInfo; if the lookup throws, the
            // version text keeps whatever the layout gave it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.start_version)).setText(getString(R.string.start_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_back:
                finish();
                break;
            case R.id.start_agreement_link:
                // Each link starts WebViewActivity with its page address and a title string; since
                // this is an activity context, start adds no new-task flag.
                WebViewActivity.start(this, AGREEMENT_URL, getString(R.string.hg));
                break;
            case R.id.start_privacy_link:
                WebViewActivity.start(this, PRIVACY_URL, getString(R.string.f2));
                break;
        }
    }
}
