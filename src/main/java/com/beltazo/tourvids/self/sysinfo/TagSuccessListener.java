/*
 * Handles a successful tag list response. With status 1 and data present, it replaces the
 * manager's shared tag list with one RecommendTag per returned entry, copying each id and name. It
 * then reports the status to the callback.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.android.volley.Response;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.requestBean.sys.SysTagRequest;
import com.beltazo.tourvids.callback.TagListCallback;
import com.beltazo.tourvids.util.Logger;

import java.util.List;

class TagSuccessListener implements Response.Listener{
	final SysInfoManager manager;
	final TagListCallback callback;
	TagSuccessListener(SysInfoManager manager,TagListCallback callback){
		this.manager = manager;
		this.callback = callback;
	}
	@Override
	public void onResponse(Object response) {
		if(response != null){
			int status = ((SysTagRequest)response).getStatus();
			if (status == 1) {
				List<com.beltazo.tourvids.requestBean.sys.SysTagRequest.data> datas = ((SysTagRequest) response)
						.getData();
				// A null data list keeps the previous tags. Clearing happens only once replacement
				// data exists, so an empty data list leaves an empty tag list.
				if (datas != null) {
					// Clearing first means duplicates from an earlier response never pile up in
					// the shared list.
					manager.tagList.clear();
					for (int i = 0; i < datas.size(); i++) {
						RecommendTag item  = new RecommendTag();
						item.setId(datas.get(i).getTagId());
						item.setName(datas.get(i).getTagName());
						manager.tagList.add(item);
					}
					
				}
			}
			// The callback runs after the list is rebuilt, so it can read manager.tagList right
			// away.
			if(callback != null){
				callback.onResult(status);
			}
		}
		
		Logger.debug("SysInfoManager", String.valueOf(response));
	}
}
