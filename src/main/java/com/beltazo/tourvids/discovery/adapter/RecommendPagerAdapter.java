/*
 * Supplies ViewPager pages for recommended articles. Each page is inflated fresh, its image is
 * loaded asynchronously from the article's URL, and image taps go through PagerItemClickListener
 * to the listener set with setListener. The inflated view itself is the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.discovery.recommend.RecommendArticle;
import com.beltazo.tourvids.network.RequestManager;

import java.util.ArrayList;

public class RecommendPagerAdapter extends PagerAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept package-visible so the click listener can look up the tapped article; a null list gives
	 * zero pages.
	 */
	ArrayList<RecommendArticle> items;
	
	public interface OnArticleClickListener {
		public void onArticleClick(RecommendArticle article);
	}
	
	/**
	 * Read at tap time, so setting it after pages exist still takes effect.
	 */
	OnArticleClickListener listener;
	
	public RecommendPagerAdapter(Context context, ArrayList<RecommendArticle> items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}

	public void setListener(OnArticleClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent because instantiateItem must add the page to the container
		// itself, which happens below.
		View view = inflater.inflate(R.layout.fragment_discovery_recommend_a, null);
		ImageView image = (ImageView)view.findViewById(R.id.recommend_a);
		ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), image, RequestManager.getDisplayOptions(), new PagerImageLoadListener(this));
		
		// The position is fixed when the page is built and is looked up in items only when the
		// page is tapped.
		image.setOnClickListener(new PagerItemClickListener(this, position));
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
