/*
 * Handles the reply to a follow request that FocusFragment sends. A result of 1 appends the
 * requested ids to the session account's followed ids, reloads the focus list and switches to the
 * media panel. A result of 2 changes nothing. Any other result shows an error toast and hides the
 * loading bar.
 */
package com.beltazo.tourvids.discovery.focus;

import android.view.View;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ActionCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.ToastHelper;

class FocusFollowCallback implements ActionCallback {
    final FocusFragment fragment;
    final int[] ids;

    FocusFollowCallback(FocusFragment focusFragment, int[] ids) {
        this.fragment = focusFragment;
        this.ids = ids;
    }

    @Override
    public void onResult(int i) {
        if (i == 1) {
            int[] followed = SessionManager.getInstance().getAccount().getFollowedIds();
            if (followed != null) {
                // Existing ids come first and new ones after, with duplicates kept. For example,
                // followed [3, 5] and ids [7] give [3, 5, 7].
                int[] merged = new int[(followed.length + this.ids.length)];
                System.arraycopy(followed, 0, merged, 0, followed.length);
                System.arraycopy(this.ids, 0, merged, followed.length, this.ids.length);
                SessionManager.getInstance().getAccount().setFollowedIds(merged);
            } else {
                // When the account has no followed list yet, the request's own array becomes that
                // list.
                SessionManager.getInstance().getAccount().setFollowedIds(this.ids);
            }
            this.fragment.loadData(false, 1);
            this.fragment.showMediaDetail();
        } else if (i != 2) {
            ToastHelper.showLongToastById(this.fragment.getActivity(), R.string.error_happen);
            this.fragment.loadingBar.setVisibility(View.INVISIBLE);
        }
    }
}
