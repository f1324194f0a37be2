/*
 * Opens ShareDialog2 and listens for the chosen button. It translates the button into the gallery
 * activity's share type, tells an optional listener, and then starts either a video share or an
 * image share.
 */
package com.beltazo.tourvids.share.dialog;

import android.content.res.Configuration;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.gallery.SingleModeMediaGalleryActivity;
import com.beltazo.tourvids.share.callback.ShareCallback;

// the gallery's share chooser: ShareDialog2's buttons (1 weibo, 2 wechat, 3 moments, 4 qq) onto the gallery's
// share types (0 wechat, 1 moments, 2 qq, 4 weibo), for a video or an image
public class ShareDialog implements ShareCallback {

	public interface UpdateGalleryListener {
		void updateGallery(MediaItemBean srcBean, MediaItemBean targetBean);
	}

	private final SingleModeMediaGalleryActivity activity;
	private final MediaItemBean bean;
	private final String title;
	private UpdateGalleryListener listener;

	public ShareDialog(SingleModeMediaGalleryActivity activity, MediaItemBean bean, String title) {
		this.activity = activity;
		this.bean = bean;
		this.title = title;
	}

	public void setListener(UpdateGalleryListener listener) {
		this.listener = listener;
	}

	public void show() {
		ShareDialog2 dialog = new ShareDialog2(activity,
				activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void onShareSelected(int code) {
		// For example, code 3 maps to type 1 and code 1 maps to type 4. Any other code, such as 0
		// or 5, yields -1, and the selection is ignored.
		int type = code == 2 ? 0 : code == 3 ? 1 : code == 4 ? 2 : code == 1 ? 4 : -1;
		if (type < 0) {
			return;
		}
		if (listener != null) {
			// The same bean is passed as both source and target, and the listener hears of it
			// before the share starts.
			listener.updateGallery(bean, bean);
		}
		if (bean.isVideo()) {
			activity.shareByType(type);
		} else {
			activity.shareImageByType(type);
		}
	}

	@Override
	public void onCancel() {
	}
}
