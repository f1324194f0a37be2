/*
 * Merges a remote media lookup into a MediaCard and then drives that card's selection, focus and
 * display. On code 1 with results, it copies fields and the user into owner.media and tells the
 * adapter's select listener unless the media is deleted. It then makes the card current when it
 * sits at initialPosition, may start playback, and rebinds the card. Any other code or a null
 * array leaves the card untouched.
 */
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
			// Every result writes into the same media object, so with several results the last
			// one's fields win while tags gather from all of them.
			for (int i = 0; i < medias.length; i++)
			{
				owner.media.setTimestamp(medias[i].getTimestamp());
				owner.media.setThumbnailUrl(medias[i].getThumbnailUrl());
				owner.media.setUrl(medias[i].getUrl());
				owner.media.setTitle(medias[i].getTitle());
				owner.media.setVideo(medias[i].isVideo());
				owner.media.setMediaUrl(medias[i].getMediaUrl());
				owner.media.setCommentCount(medias[i].getCommentCount());
				owner.media.setPlayCount(medias[i].getPlayCount());
				owner.media.setLikeCount(medias[i].getLikeCount());
				owner.media.setLiked(medias[i].isLiked());
				owner.media.setDeleted(medias[i].isDeleted());
				owner.media.setShareCount(medias[i].getShareCount());
				owner.media.setPlayCount(medias[i].getPlayCount());
				owner.media.setMd5(medias[i].getMd5());
				owner.media.getTags().addAll(medias[i].getTags());
				owner.media.setWidth(medias[i].getWidth());
				owner.media.setHeight(medias[i].getHeight());
				owner.media.setFollowed(true);
				
				RecommendUser ru = owner.media.getUser();
				if (ru == null)
				{
					ru = new RecommendUser();
				}
				// Each result must carry a user; an existing user object on the media is reused,
				// so its other fields are kept.
				ru.setId(medias[i].getUser().getId());
				ru.setUserName(medias[i].getUser().getUserName());
				ru.setHeadImageUrl(medias[i].getUser().getHeadImageUrl());
				owner.media.setUser(ru);
			}
			
			if (!owner.media.isDeleted() && owner.adapter.selectListener != null)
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
				// Clearing initialPosition means a later result for this index neither auto-starts
				// nor becomes the current card again.
				owner.adapter.initialPosition = -1;
			}
			
			// update the UI
			owner.bind(!focusOnly);
		}
	}
	
}
