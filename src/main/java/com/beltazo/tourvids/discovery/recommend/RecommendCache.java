/*
 * Process-wide holder for the latest recommendation data. fetchRecommend queues a network request,
 * and the response listener clears and refills the four package-visible lists directly. The
 * getters return those same list objects, so callers see later updates and should read them after
 * the callback reports a result.
 */
package com.beltazo.tourvids.discovery.recommend;

import com.beltazo.tourvids.callback.DataCallback;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.recommend.RecommendRequest;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

import java.util.ArrayList;

public class RecommendCache {
	private static RecommendCache instance;
	
	ArrayList<RecommendUser> users = new ArrayList<RecommendUser>();
	ArrayList<RecommendTag> tags = new ArrayList<RecommendTag>();
	ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
	ArrayList<RecommendArticle> articles = new ArrayList<RecommendArticle>();

	private static final byte[] lock = new byte[0];

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static synchronized RecommendCache getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new RecommendCache();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Each call queues a fresh request through the shared RequestManager. Results land in this
	 * cache, not in the caller; the callback only receives a status code.
	 */
	public void fetchRecommend(DataCallback callback) {
		GsonRequest<RecommendRequest> gsonRequest = new GsonRequest<RecommendRequest>(
				RequestUrls.buildTokenOnlyUrl(), RecommendRequest.class,
				new RecommendResponseListener(this, callback),
				new RecommendErrorListener(this, callback));
		RequestManager.getInstance().add(gsonRequest);
	}
	
	public ArrayList<RecommendUser> getUsers() {
		return users;
	}

	public ArrayList<RecommendArticle> getArticles() {
		return articles;
	}

	public ArrayList<RecommendItem> getItems() {
		return items;
	}

	public ArrayList<RecommendTag> getTags() {
		return tags;
	}
}
