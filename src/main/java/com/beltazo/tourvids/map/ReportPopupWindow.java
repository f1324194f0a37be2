/*
 * Shows a small fixed-size drop-down menu next to an anchor view, offering either delete or report
 * for a video, plus cancel. The constructor inflates the layout, sizes the window, lets outside
 * taps dismiss it and binds all three text items to this class as their click handler. showAt
 * shows delete when its self flag is true and report otherwise. Any tap on an item then goes to
 * the optional ReportListener and closes the window.
 */
package com.beltazo.tourvids.map;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.util.DensityUtil;

import java.lang.reflect.Method;

public class ReportPopupWindow extends PopupWindow implements View.OnClickListener {

    public static interface ReportListener {
        public void onDelete();

        public void onReport();
    }

    /**
     * Sizes are converted from dp to pixels once, at class load. showAt also uses menuWidth to
     * line the menu up against the anchor's right side.
     */
    private static final int menuHeight = DensityUtil.dp2px(55.0F);
    private static final int menuWidth = DensityUtil.dp2px(75.0F);

    private static final int xOffset = DensityUtil.dp2px(12.0F);
    private static final int yOffset = DensityUtil.dp2px(5.0F);

    private TextView reportView;
    private TextView deleteView;
    private TextView cancelView;

    private ReportListener listener;

    public ReportPopupWindow(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_window_video_report, null);

        setContentView(view);
        setWidth(menuWidth);
        setHeight(menuHeight);

        // A fully transparent background; PopupWindow relies on having a background drawable to
        // handle outside-touch dismissal.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Turns touch modality off through the reflective helper below. If the hidden method can't
        // be reached, the failure is only printed.
        applyTouchModal(false);

        bindViews(view);
    }

    private void bindViews(View view) {
        reportView = (TextView) view.findViewById(R.id.report_video);
        deleteView = (TextView) view.findViewById(R.id.delete_video);
        cancelView = (TextView) view.findViewById(R.id.report_cancel);
        reportView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchorView, boolean self) {
        // Exactly one of delete and report is visible: delete when self is true, report otherwise.
        // Cancel always stays visible.
        deleteView.setVisibility(self ? View.VISIBLE : View.GONE);
        reportView.setVisibility(self ? View.GONE : View.VISIBLE);

        // The x offset is anchor width minus menuWidth minus xOffset, so the menu's right edge
        // sits xOffset px left of the anchor's right edge. For example, a 100px anchor with
        // menuWidth 150 and xOffset 24 gives -74. The menu is also lifted 16dp over the anchor's
        // bottom.
        showAsDropDown(anchorView, -(menuWidth + xOffset - anchorView.getWidth()), -DensityUtil.dp2px(16.0F));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_video:
                reportVideo();
                break;
            case R.id.delete_video:
                deleteVideo();
                break;
        }
        // Every tap closes the window after any listener call, including cancel, which has no case
        // of its own.
        dismiss();
    }

    private void reportVideo() {
        // Without a listener the tap only dismisses the window.
        if (listener != null) {
            listener.onReport();
        }
    }

    private void deleteVideo() {
        if (listener != null) {
            listener.onDelete();
        }
    }

    // PopupWindow.setTouchModal is hidden, so it is called through reflection
    public void applyTouchModal(boolean touchable) {
        // Any reflection failure is caught and printed, leaving the window's default modality in
        // place.
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(this, touchable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
