/*
 * Displays one of two protocol texts, a title and a content view filled from string resources
 * chosen by a boolean extra, and finishes when its back button is tapped.
 */
package com.mirevik.protocal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the user agreement when the extra "isAgreement" is true, else the privacy policy.
 */
public class UserProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        // A missing extra counts as true, so an intent without it opens the user agreement;
        // MainActivity and the tests always pass the flag, true for the agreement and false for
        // the privacy policy.
        boolean isAgreement = getIntent().getBooleanExtra("isAgreement", true);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        if (isAgreement) {
            tvTitle.setText(R.string.pro_user_agreement);
            tvContent.setText(R.string.pro_user_agreement_content);
        } else {
            tvTitle.setText(R.string.pro_privacy_policy);
            tvContent.setText(R.string.pro_privacy_policy_content);
        }
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }
}
