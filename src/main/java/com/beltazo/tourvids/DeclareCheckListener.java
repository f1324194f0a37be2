/*
 * Ties a share button's enabled state to a declaration checkbox. Each constructor captures the
 * button from its activity, and every check change enables or disables the button to match.
 */
package com.beltazo.tourvids;

import android.widget.CompoundButton;
import android.widget.TextView;

// uploading needs the declaration accepted
class DeclareCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TextView shareButton;

    DeclareCheckListener(VideoShareActivity2 activity) {
        // The button is read once here, so the activity must have assigned it before building this
        // listener.
        this.shareButton = activity.shareButton;
    }

    DeclareCheckListener(VideoUploadActivity activity) {
        this.shareButton = activity.uploadShareButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.shareButton.setEnabled(isChecked);
    }
}
