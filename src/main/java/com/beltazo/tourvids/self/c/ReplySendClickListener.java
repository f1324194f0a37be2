/*
 * Sends a reply to the comment at the fragment's replyIndex when the input is non-empty. It shows
 * the spinner, marks the fragment as sending and locks the input and button, then submits the
 * trimmed text with the fragment as callback.
 */
package com.beltazo.tourvids.self.c;

import android.text.TextUtils;
import android.view.View;

import com.beltazo.tourvids.map.data.MediaInfoManager;

class ReplySendClickListener implements View.OnClickListener {
    final CommentsFragment fragment;

    ReplySendClickListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String commentText = fragment.commentInput.getText().toString();
        if (!TextUtils.isEmpty(commentText)) {
            fragment.loadingBar.setVisibility(View.VISIBLE);
            fragment.sending = true;
            fragment.sendButton.setEnabled(false);
            fragment.commentInput.setEnabled(false);
            // replyIndex must be a valid position in comments. The box is hidden right after the
            // request is issued.
            MediaInfoManager.getInstance().replyComment(fragment.comments.get(fragment.replyIndex).getId(), commentText.trim(), fragment);
            fragment.hideCommentBox();
        }
    }
}
