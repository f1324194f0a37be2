/*
 * Adds an offline prompt to any subclass that supplies a container: every time the activity
 * starts, it checks the global network flag and, when the network is down, shows a retry view in
 * that container with this activity as its listener.
 */
package com.beltazo.tourvids;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.util.NetUnavailableView;

public class NetRetryActivity extends AppCompatActivity implements CommentsLoadListener {
    
    public ProgressBar loadingBar;
    
    /**
     * Call this only after the subclass has set its content view; before that, findViewById finds
     * nothing and loadingBar stays null.
     */
    protected void initLoadingBar(){
        this.loadingBar = (ProgressBar) findViewById(R.id.loading);
    }
    
    /**
     * Nothing is shown unless both conditions hold, so the base class, whose container is null,
     * never shows the prompt.
     */
    protected void checkNetworkRetry() {
        if(!GlobalBean.networkAvailable && getRetryContainer() != null){
            NetUnavailableView.show(getRetryContainer(), this);
        }
    }
    
    @Override public void onNetworkRetry() {}
    
    /**
     * Subclasses override this to opt in to the offline prompt.
     */
    protected ViewGroup getRetryContainer(){
        return null;
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override protected void onStart() {
        super.onStart();
        checkNetworkRetry();
    }
}
