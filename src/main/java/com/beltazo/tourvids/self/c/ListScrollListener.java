/*
 * Scroll listener for CommentsFragment. On every scroll state change it saves non-empty comment
 * input into draftText and hides the comment box, so empty input never overwrites an earlier
 * draft.
 */
package com.beltazo.tourvids.self.c;

import android.text.TextUtils;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final CommentsFragment fragment;

    ListScrollListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        String text = fragment.commentInput.getText().toString();
        if(!TextUtils.isEmpty(text)){
            fragment.draftText = text;
        }
        fragment.hideCommentBox();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
