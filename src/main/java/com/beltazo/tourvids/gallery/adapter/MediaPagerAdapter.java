/*
 * Builds one full-screen page per local media item for a ViewPager, loading the picture on the
 * calling thread through ThumbnailCache at screen width on each side: the video's frame for a
 * video, the photo otherwise. A video page also gets a centred play button that carries the item
 * as its tag and passes its click to the listener. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged, including the one in clear, drops and rebuilds all pages.
 */
package com.beltazo.tourvids.gallery.adapter;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.util.ThumbnailCache;

import java.util.List;

/** One page per local media item: the photo, or the video's frame with a play button (tagged with the item). */
public class MediaPagerAdapter extends PagerAdapter {
    private final Context context;
    private List mediaList;
    private MediaPagerListener listener;

    public MediaPagerAdapter(Context context, List mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    public void setListener(MediaPagerListener listener) {
        this.listener = listener;
    }

    public void clear() {
        mediaList = null;
        // Once the list is null, getCount is 0 and this refresh removes every page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, since instantiateItem returns the page itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A raw list; each element must be a MediaItemBean.
        MediaItemBean item = (MediaItemBean) mediaList.get(position);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        FrameLayout page = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Loaded synchronously, so a slow decode delays building the page; the size asked for is
        // width by width, e.g. 1080 by 1080.
        image.setImageBitmap(item.isVideo()
                ? ThumbnailCache.getInstance().getVideoThumbnail(item.getPath(), width, width, MediaStore.Video.Thumbnails.MINI_KIND, true)
                : ThumbnailCache.getInstance().getThumbnail(item.getId(), item.getPath(), width, width, true));
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (item.isVideo()) {
            ImageView play = new ImageView(context);
            play.setImageResource(R.drawable.play);
            // The listener receives only the view, so this tag is how it finds the item.
            play.setTag(item);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after the pages are
                    // built.
                    if (listener != null) {
                        listener.onPlayVideoClicked(v);
                    }
                }
            });
            page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page that instantiateItem returned.
        container.removeView((View) object);
    }
}
