/*
 * Settings screen with three jobs: a back button, a row that opens the policy screen, and a label
 * showing the installed app's version name. Both clickable views send their clicks to this
 * activity's onClick, which tells them apart by view id. onCreate must set the layout, bind views
 * and then attach listeners, in that order.
 */
package com.beltazo.tourvids;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingsActivity extends Activity implements View.OnClickListener{
    private ImageView img_back;
    private RelativeLayout  rlPolicy;
    private TextView tv_version;
    
    /**
     * Runs after setContentView; if it ran earlier, every field would be null and initVersionInfo
     * would throw.
     */
    private void bindViews() {
        img_back = (ImageView) findViewById(R.id.activitySettings_iv_back);

        rlPolicy = (RelativeLayout) findViewById(R.id.activitySettings_rl_policy);
        tv_version = (TextView) findViewById(R.id.activitySettings_tv_version);
    }
    
    /**
     * Listeners go on first, so the buttons still work even if the package lookup below throws.
     */
    private void initVersionInfo(){
    
        img_back.setOnClickListener(this);

        rlPolicy.setOnClickListener(this);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 1);
            // The label is a fixed prefix followed by the versionName from the manifest.
            String str_version = "版本号:" + packInfo.versionName;
            tv_version.setText(str_version);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void openPolicy(){
        Intent intent = new Intent(this,PolicyActivity.class);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activitySettings_iv_back:
                finish();
                break;
            case R.id.activitySettings_rl_policy:
                openPolicy();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_settings);
        bindViews();
        initVersionInfo();
    }
    
    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
}
