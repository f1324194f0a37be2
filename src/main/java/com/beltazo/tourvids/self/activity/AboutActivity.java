/*
 * Shows an about screen with the app's name and version, a back button, a feedback row and a
 * usage-policy row. onCreate inflates the layout, then initViews binds the views and makes this
 * activity their click listener, and initData fills the version label. onClick routes taps by view
 * id: back finishes the activity and the usage row opens PolicyActivity.
 */
package com.beltazo.tourvids.self.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltazo.tourvids.PolicyActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.Logger;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backButton;
    private RelativeLayout feedbackLayout;
    private RelativeLayout usageLayout;
    private TextView versionView;

    /**
     * Looks views up in activity_about, so it must run after setContentView; this activity is the
     * one click listener for all three clickable views.
     */
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.activity_about_back);
        feedbackLayout = (RelativeLayout) findViewById(R.id.activity_about_good_feedback);
        usageLayout = (RelativeLayout) findViewById(R.id.activity_about_usage_announce);
        versionView = (TextView) findViewById(R.id.activity_about_version);

        backButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
    }

    /**
     * Builds the label as app name, a space, then versionName; for example a name "X" with
     * versionName "1.2" gives "X 1.2". If the package lookup throws, the label falls back to the
     * app name alone.
     */
    private void initData(){
        String version = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),0);
            version = getString(R.string.app_name) + " " + packageInfo.versionName;
        }catch (Exception e){
            Logger.error("BindAccountActivity",e.getMessage());
            version = getString(R.string.app_name);
        }

        versionView.setText(version);
    }

    private void onFeedbackClick(){

    }

    /**
     * 打开使用规范
     */
    private void openPolicy(){
        Intent policyIntent = new Intent(this,PolicyActivity.class);
        startActivity(policyIntent);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; a click from any id not listed here does nothing.
        switch (v.getId()){
            case R.id.activity_about_back:
                finish();
                break;

            case R.id.activity_about_good_feedback:
                onFeedbackClick();
                break;

            case R.id.activity_about_usage_announce:
                openPolicy();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initViews must come before initData, because initData writes into versionView.
        initViews();
        initData();
    }

    @Override
    public void onStart(){
        super.onStart();
    }
}
