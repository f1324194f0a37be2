// Stand-in for android.support.v4.widget.StaggeredGridView (of PullToRefresh-StaggeredGridView): a scrolling two-column
// layout of an adapter's views, each placed in the shorter column, with item clicks.
package android.support.v4.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class StaggeredGridView extends ScrollView {
    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    private final LinearLayout[] columns = new LinearLayout[2];
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelectionToTop() {
        scrollTo(0, 0);
    }

    private void populate() {
        int[] heights = new int[columns.length];
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        if (adapter == null) {
            return;
        }
        int columnWidth = getWidth() / columns.length;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // In this stub every populate builds all items afresh with a null convertView and
            // keeps them all attached inside a ScrollView. The library's grid is an adapter view
            // that lays out only visible items and reuses their views.
            View item = adapter.getView(i, null, this);
            if (!item.hasOnClickListeners()) {
                item.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(StaggeredGridView.this, v, position, adapter.getItemId(position));
                        }
                    }
                });
            }
            item.measure(columnWidth > 0 ? MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int target = 0;
            for (int c = 1; c < columns.length; c++) {
                if (heights[c] < heights[target]
                        || (heights[c] == heights[target] && columns[c].getChildCount() < columns[target].getChildCount())) {
                    target = c;
                }
            }
            heights[target] += item.getMeasuredHeight();
            columns[target].addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
