package com.beltazo.tourvids.self.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.CommentPostListener;
import com.beltazo.tourvids.map.activity.MediaCommentsActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.map.item.MapItemParams;
import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.self.adapter.CommentsAdapter;
import com.beltazo.tourvids.self.callback.CommentCallback;
import com.beltazo.tourvids.self.sysinfo.CommentItem;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

import java.util.ArrayList;

public class CommentsFragment extends BaseSysInfoFragment implements CommentPostListener, CommentsAdapter.CommentMediaClickListener, CommentsAdapter.CommentReplyListener, CommentCallback {

    private CommentsAdapter adapter;

    ArrayList<CommentItem> comments;
    int replyIndex;
    boolean sending;
    private RemoteMedia selectedMedia;
    String draftText;

    @Override
    public void onReplyClick(int position) {
        if (!sending) {
            if (replyIndex != position) {
                commentInput.setText("");
                commentInput.setHint("");
            } else {
                if (!TextUtils.isEmpty(draftText)) {
                    commentInput.setText(draftText);
                    commentInput.setSelection(draftText.length());
                }
            }
            replyIndex = position;
            commentLayout.setVisibility(View.VISIBLE);
            commentInput.setHint("@" + comments.get(position).getUser().getUserName());
            commentInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void loadIfNeeded() {
        if(itemIndex == 0 && adapter == null) {
            super.loadIfNeeded();
        }
    }

    @Override
    public void requestData(){
        if(comments == null || comments.size() == 0){
            loadingBar.setVisibility(View.VISIBLE);
        }
        SysInfoManager.getInstance().requestComments(this);
    }

    @Override
    public void clearData(){
        SysInfoManager.getInstance().clearComments();
    }

    @Override
    protected int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    protected void setupAdapter() {
        comments = SysInfoManager.getInstance().getComments();
        adapter = new CommentsAdapter(getActivity(), comments);
        adapter.setMediaListener(this);
        adapter.setReplyListener(this);
        adapter.setListener(this);
        adapter.setDiscoverListener(this);
        adapter.setMediaClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onComments(int index, ArrayList<CommentItem> data){
        onDataLoaded(index, data);
        if(index == 1) {
            if (data != null && data.size() > 0) {
                comments.addAll(data);
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updatePullMode(comments.size());
            }
        } else if(comments == null || comments.size() == 0) {
            showLoadingIfNeeded();
        }
    }

    @Override
    public void onResult(int status, MapItemParams mapItem) {
        if(status == 1){
            draftText = "";
            commentInput.setText("");
            commentInput.setHint("");
            commentLayout.setVisibility(View.GONE);
        } else {
            ToastHelper.showLongToastById(getActivity(), R.string.failed_post_comment);
        }
        loadingBar.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        commentInput.setEnabled(true);
        sending = false;
    }

    @Override
    protected void initLoadingView(View view) {
        super.initLoadingView(view);
        sendButton.setOnClickListener(new ReplySendClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));

    }

    private boolean isTouchOutside(MotionEvent event){
        int[] location = new int[]{0,0};
        commentLayout.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int zoneHeight = commentLayout.getHeight();
        int zoneWidth = commentLayout.getWidth();
        int x1 = x + zoneWidth;
        int y1 = y + zoneHeight;
        if(event.getX() > x && event.getX() < x1 && event.getY() > y && event.getY() < y1){
            return false;
        }
        return true;
    }

    public void onTouchOutside(View v, MotionEvent event) {
        if(commentLayout != null && commentLayout.getVisibility() == View.VISIBLE && v.getId() != R.id.comment_reply) {
            if(isTouchOutside(event)){
                hideCommentBox();
            }
        }
    }

    @Override
    public void onItemClick(RemoteMedia item, int index, Bitmap thumbnail) {
        if(item != null) {
            Intent scanIntent = new Intent(getActivity(), MediaScanCardActivity.class);
            scanIntent.putExtra("MEDIA_THUMB", thumbnail);
            scanIntent.putExtra("MEDIA_LIST_ID", item.getId());
            scanIntent.putExtra("MEDIA_TYPE", 3);
            scanIntent.putExtra("MEDIA_SOURCE", 5);
            startActivityForResult(scanIntent, 100);
        }
    }

    @Override
    public void onMediaClick(RemoteMedia item, Bitmap cover) {
        if(item != null && !sending) {
            selectedMedia = item;
            Intent commentsIntent = new Intent(getActivity(), MediaCommentsActivity.class);
            commentsIntent.putExtra("MEDIA_ITEM", item);
            commentsIntent.putExtra("MEDIA_COVER", cover);
            commentsIntent.putExtra("FRESH_FLAG", true);
            startActivityForResult(commentsIntent, 100);
        }
    }

    // Sets the new count on the opened media only if it is still in the shared media list
    public void updateCommentCount(int size) {
        if(selectedMedia != null){
            ArrayList<RemoteMedia> mediaList = MediaInfoManager.getInstance().getSelfMedias();
            for (RemoteMedia existMedia: mediaList){
                if(existMedia.getId() == selectedMedia.getId()){
                    selectedMedia.setCommentCount(size);
                    break;
                }
            }
        }
        selectedMedia = null;
    }

    @Override
    public synchronized void decrementUnread(){
        SessionManager.UserStats stats = SessionManager.getInstance().getUserStats();
        int curCount = stats.getUnreadComment();
        if(curCount > 0){
            curCount--;
            stats.setUnreadComment(curCount);
        }
        if(curCount == 0){
            ((NoticesActivity)getActivity()).refreshUnreadFlags();
            onAllRead();
        }
    }

    public boolean hideCommentBox() {
        commentInput.clearFocus();
        if (commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 100: {
                if(resultCode == Activity.RESULT_OK && data != null){
                    boolean changed = data.getBooleanExtra("COMMENT_NEW", false);
                    int commentsSize = data.getIntExtra("COMMENT_NUM", -1);
                    if(changed){
                        clearData();
                        requestData();
                        if(commentsSize != -1){
                            updateCommentCount(commentsSize);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(adapter != null){
            adapter.setMediaListener(null);
            adapter.setReplyListener(null);
            adapter.setListener(null);
            adapter.setDiscoverListener(null);
            adapter.setMediaClickListener(null);
            adapter = null;
        }
        super.onDestroy();
    }
}
