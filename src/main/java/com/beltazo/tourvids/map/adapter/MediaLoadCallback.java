package com.beltazo.tourvids.map.adapter;

import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.MediaCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;

class MediaLoadCallback implements MediaCallback
{
	
	final MediaScanAdapter.MediaCard owner;
	
	MediaLoadCallback(MediaScanAdapter.MediaCard owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(int rcode, RemoteMedia[] medias)
	{
		// 1: media found
		if (rcode == 1 && medias != null)
		{
			for (int i = 0; i < medias.length; i++)
			{
				owner.media.setTimestamp(medias[i].getTimestamp());
				owner.media.setName(medias[i].getName());
				owner.media.setUrl(medias[i].getUrl());
				owner.media.setThumbnailUrl(medias[i].getThumbnailUrl());
				owner.media.setVideo(medias[i].isVideo());
				owner.media.setTitle(medias[i].getTitle());
				owner.media.setCommentCount(medias[i].getCommentCount());
				owner.media.setSortOrder(medias[i].getSortOrder());
				owner.media.setViewCount(medias[i].getViewCount());
				owner.media.setLiked(medias[i].isLiked());
				owner.media.setFavorited(medias[i].isFavorited());
				owner.media.setShareCount(medias[i].getShareCount());
				owner.media.setSortOrder(medias[i].getSortOrder());
				owner.media.setDescription(medias[i].getDescription());
				owner.media.getTags().addAll(medias[i].getTags());
				owner.media.setWidth(medias[i].getWidth());
				owner.media.setHeight(medias[i].getHeight());
				owner.media.setFollowed(true);
				
				RecommendUser ru = owner.media.getUser();
				if (ru == null)
				{
					ru = new RecommendUser();
				}
				ru.setId(medias[i].getUser().getId());
				ru.setUserName(medias[i].getUser().getUserName());
				ru.setHeadImageUrl(medias[i].getUser().getHeadImageUrl());
				owner.media.setUser(ru);
			}
			
			if (!owner.media.isFavorited() && owner.adapter.selectListener != null)
			{
				owner.adapter.selectListener.onMediaSelected(owner.index, owner.media);
			}
			
			// may auto-start the first item
			boolean focusOnly = GlobalBean.playOnResume && (owner.adapter.initialPosition == owner.index);
			
			if (owner.adapter.initialPosition == owner.index)
			{
				owner.adapter.currentCard = owner;
			}
			
			if (focusOnly)
			{
				if (owner.media.isVideo())
				{
					owner.startPlayback();
				}
				owner.adapter.initialPosition = -1;
			}
			
			// update the UI
			owner.bind(!focusOnly);
		}
	}
	
}
