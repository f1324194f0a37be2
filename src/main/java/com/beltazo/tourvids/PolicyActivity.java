/*
 * Screen showing the usage policy text from string resources, with a back image that closes it.
 */
package com.beltazo.tourvids;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 使用规范
 */
public class PolicyActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        ImageView back = (ImageView) findViewById(R.id.activityPolicy_iv_back);
        // The activity itself is the click listener, and onClick finishes without checking the
        // view. Any view later given this listener will also close the screen.
        back.setOnClickListener(this);
        TextView content = (TextView) findViewById(R.id.activityPolicy_tv_content);
        content.setText(R.string.usage_policy);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
