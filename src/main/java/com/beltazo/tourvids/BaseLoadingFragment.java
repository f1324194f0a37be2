/*
 * Base for fragments that show a no-network view inside a container each subclass supplies,
 * whenever the GlobalBean flag reports no network; loadingBar stays null until initLoadingView
 * runs on the inflated layout.
 */
package com.beltazo.tourvids;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.beltazo.tourvids.callback.CommentsLoadListener;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.util.NetUnavailableView;

public abstract class BaseLoadingFragment extends Fragment implements
		CommentsLoadListener {

	public ProgressBar loadingBar;

	protected void showLoadingIfNeeded() {
		// Nothing is shown when the container is null, and the fragment passes itself in as the
		// listener.
		if (!GlobalBean.networkAvailable && getLoadingContainer() != null) {
			NetUnavailableView.show(getLoadingContainer(), this);
		}
	}

	protected void initLoadingView(View view) {
		loadingBar = (ProgressBar) view.findViewById(R.id.loading);
	}

	protected abstract ViewGroup getLoadingContainer();

}
