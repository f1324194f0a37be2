// Stand-in for PullToRefreshStaggeredGridView (of PullToRefresh-StaggeredGridView): PullToRefresh around a StaggeredGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.StaggeredGridView;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView gridView = new StaggeredGridView(context, attrs);
        gridView.setId(R.id.gridview);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = mRefreshableView.getChildAt(0);
        return content != null && mRefreshableView.getScrollY() >= content.getHeight() - mRefreshableView.getHeight();
    }
}
