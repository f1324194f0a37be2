/*
 * Feeds a grid of remote media cells: getView inflates a cell layout once, keeps a VideoViewHolder
 * in the view's tag and rebinds that holder for each position as views are recycled. The holder
 * wires its head image, failure view and cell image to click listeners that reach back to the
 * adapter. bind sizes the image from the media's aspect ratio and then loadContent starts the
 * thumbnail and avatar loads. The mode field decides whether the user head is shown; modes 3, 5
 * and 6 hide it.
 */
package com.beltazo.tourvids.map.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.callback.UserClickListener;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.PreDefineValues;

import java.util.ArrayList;

/**
 * @Title: VideoGridAdapter
 * @Description: an adapter to manage all the user's videos
 */
public class VideoGridAdapter
        extends BaseAdapter
        implements View.OnClickListener
{
    
    // Static final constants
    public static final int CELL_SIZE = (PreDefineValues.screenWidth - DensityUtil.dpToPx(11.0F)) / 2;
    
    // Variables
    protected int mode;
    protected Context context = null;
    /**
     * Held by reference, not copied, so the caller's later changes to the list are what the next
     * bind reads.
     */
    protected ArrayList<RemoteMedia> medias;
    
    protected UserClickListener userClickListener;
    protected ItemClickListener itemClickListener;
    
    public VideoGridAdapter(Context context, ArrayList<RemoteMedia> items)
    {
        this.context = context;
        this.medias = items;
    }
    
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setItemClickListener(ItemClickListener listener)
    {
        this.itemClickListener = listener;
    }
    
    public void setUserClickListener(UserClickListener listener)
    {
        this.userClickListener = listener;
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so the grid asks for no views and bind never reads the null
        // list.
        return medias != null ? medias.size() : 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        return medias != null ? medias.get(position) : null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        VideoViewHolder holder = null;
        // A cell is inflated and given a holder only when no recycled view is offered; otherwise
        // the holder kept in the tag is reused, so there is one holder per view.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_window_video_basecell, null);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (VideoViewHolder) convertView.getTag();
        }
        holder.bind(position);
        
        return convertView;
    }
    
    @Override
    public void onClick(View v)
    {
        // do nothing...
    }
    
    // ----------------------- VideoViewHolder Stuff -----------------------------
    
    public class VideoViewHolder
    {
        public LinearLayout loadingFailedView;
        public FrameLayout headLayout;
        public ImageView cellImage;
        public ImageView headImage;
        public ImageView flagImage;
        public TextView titleView;
        
        public RemoteMedia media;
        public int position;
        public Bitmap cellBitmap;
        
        public VideoViewHolder(View view)
        {
            this.loadingFailedView = (LinearLayout) view.findViewById(R.id.popup_window_video_loading_failed);
            this.headLayout = (FrameLayout) view.findViewById(R.id.popup_window_video_head_layout);
            this.cellImage = (ImageView) view.findViewById(R.id.popup_window_video_cell_image);
            this.headImage = (ImageView) view.findViewById(R.id.popup_window_video_head);
            this.flagImage = (ImageView) view.findViewById(R.id.popup_window_video_flag);
            this.titleView = (TextView) view.findViewById(R.id.popup_window_video_title);
            
            // add click listener
            this.headImage.setOnClickListener(new HeadClickListener(this, VideoGridAdapter.this));
            // Listeners keep the holder rather than the media, so a tap reports whatever the
            // holder was last bound to.
            this.loadingFailedView.setOnClickListener(new FailedClickListener(this, VideoGridAdapter.this));
            this.cellImage.setOnClickListener(new CellClickListener(this, VideoGridAdapter.this));
        }
        
        private void loadContent()
        {
            this.titleView.setText(media.getTitle());
            ImageLoader.getInstance().displayImage(media.getThumbnailUrl(), this.cellImage, RequestManager.getDisplayOptions(),
                    new CellImageLoadListener(this));
            // modes 3, 5 and 6 show no user head
            if (mode != 3 && mode != 5 && mode != 6)
            {
                // These modes need a user on every media; an empty head URL falls back to the male
                // drawable with no load.
                if (!TextUtils.isEmpty(this.media.getUser().getHeadImageUrl()))
                {
                    ImageLoader.getInstance().displayImage(this.media.getUser().getHeadImageUrl(), this.headImage,
                            RequestManager.getDisplayOptions(), new AvatarLoadListener(this));
                }
                else
                {
                    this.headImage.setImageResource(R.drawable.male_head_small);
                }
            }
        }
        
        public void bind(int position)
        {
            // Position and media are stored first so the click listeners see this row even on a
            // recycled view.
            this.position = position;
            
            // initialize fields
            this.media = medias.get(position);
            this.flagImage.setVisibility(this.media.isVideo() ? View.VISIBLE : View.INVISIBLE);
            int margin = 0;
            // Hiding the head frees the left side, so the title margin drops from 43dp to 8dp.
            if (mode == 3 || mode == 5 || mode == 6)
            {
                this.headLayout.setVisibility(View.GONE);
                margin = DensityUtil.dpToPx(8.0F);
            }
            else
            {
                this.headLayout.setVisibility(View.VISIBLE);
                margin = DensityUtil.dpToPx(43.0F);
            }
            
            LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            parms.setMargins(margin, 0, 0, 0);
            titleView.setLayoutParams(parms);
            ViewGroup.LayoutParams cp = this.cellImage.getLayoutParams();
            ViewGroup.LayoutParams lp = this.loadingFailedView.getLayoutParams();
            // Both the image and the failure view start as a CELL_SIZE square, which is half the
            // screen width after 11dp is taken off.
            cp.width = CELL_SIZE;
            cp.height = CELL_SIZE;
            lp.width = CELL_SIZE;
            lp.height = CELL_SIZE;
            
            // A width of 0 means no size is known, so the square is kept; this also stops the
            // divisions below from dividing by zero.
            if (this.media.getWidth() == 0 || this.media.getWidth() == this.media.getHeight())
            {
                // square or uninitialized
            }
            else if (this.media.getWidth() > this.media.getHeight())
            {
                // wide landscape
                cp.height = CELL_SIZE * this.media.getHeight() / this.media.getWidth();
                // For 1920x1080 with CELL_SIZE 500: 500*1080/1920 = 281, so the cell is 500 wide
                // and 281 high; multiplying first keeps integer division from losing the ratio.
                lp.height = cp.height;
            }
            else
            {
                // tall portrait
                cp.height = CELL_SIZE * this.media.getWidth() / this.media.getHeight();
                // Portrait divides width by height too, so 1080x1920 also gets 281 of 500 high
                // instead of growing past the square.
                lp.height = cp.height;
            }
            this.cellImage.setLayoutParams(cp);
            this.loadingFailedView.setLayoutParams(lp);
            // Hidden on every bind because a recycled cell could still show its previous row's
            // failure state.
            this.loadingFailedView.setVisibility(View.INVISIBLE);
            
            // load the content
            loadContent();
        }
        
    }
	
}
