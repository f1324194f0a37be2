/*
 * Keeps one shared store of the user's message feeds (notices, praises, comments, followers) and
 * tags, and issues the Volley requests behind them. Each request method builds a GsonRequest for a
 * URL from RequestUrls and pairs it with a success and an error listener, each given this manager
 * and the caller's callback. It then queues the request with RequestManager, so the call returns
 * at once and results arrive later through a listener. The parse methods turn a decoded response
 * into item objects and return null unless its status is 1. Per-feed page counters go into the
 * paged URLs, and each clear method resets a list together with its counter.
 */
package com.beltazo.tourvids.self.sysinfo;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.callback.SysInfoCallback;
import com.beltazo.tourvids.callback.TagListCallback;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.requestBean.comment.CommentListRequest;
import com.beltazo.tourvids.requestBean.sys.SysCommentRequest;
import com.beltazo.tourvids.requestBean.sys.SysFriendRequest;
import com.beltazo.tourvids.requestBean.sys.SysNoticeRequest;
import com.beltazo.tourvids.requestBean.sys.SysPraiseRequest;
import com.beltazo.tourvids.requestBean.sys.SysTagRequest;
import com.beltazo.tourvids.self.callback.ActionCallback;
import com.beltazo.tourvids.self.callback.CommentCallback;
import com.beltazo.tourvids.self.callback.FriendCallback;
import com.beltazo.tourvids.self.callback.ItemCallback;
import com.beltazo.tourvids.self.callback.NoticeCallback;
import com.beltazo.tourvids.self.callback.PraiseCallback;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

import java.util.ArrayList;
import java.util.List;

public class SysInfoManager {

	/**
	 * Lazily created single instance; null until the first getInstance call.
	 */
	private static SysInfoManager instance;
	/**
	 * Empty array used only as the monitor for the inner synchronized block.
	 */
	private static final byte[] lock = new byte[0];
	
	/**
	 * Returns the process-wide manager and creates it on the first call; the method is
	 * synchronized too, so one thread at a time runs the null check.
	 */
	public static synchronized SysInfoManager getInstance(){
		if (instance == null){
			synchronized(lock){
				if (instance == null){
					instance = new SysInfoManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Page numbers start at 1 and are read by the paged request methods when they build a URL;
	 * every clear method sets its counter back to 1.
	 */
	int commentPage = 1;
	int praisePage = 1;
	int friendPage = 1;
	int noticePage = 1;
	// 管理员消息
    private ArrayList<NoticeItem> noticeList = new ArrayList();
	// 点赞
    private ArrayList<PraiseItem> praiseList = new ArrayList();
    // 评论
    private ArrayList<CommentItem> commentList = new ArrayList();
    // 关注
    private ArrayList<FriendItem> friendList = new ArrayList();
    /**
     * Tag list returned by getTags; it starts with capacity 0 and, unlike the four feed lists, is
     * not reset by clearAll.
     */
    ArrayList<RecommendTag> tagList = new ArrayList(0);
    
    /**
     * Builds comment items from a comment-list response. A status other than 1 yields null, while
     * status 1 with a null or empty list yields an empty list, so a failed call and an empty page
     * stay distinguishable.
     */
    ArrayList<CommentItem> parseComments(SysCommentRequest request){
		ArrayList<CommentItem> items = null;
		if (request.getStatus() == 1) {
			items = new ArrayList<CommentItem>();
			List<CommentListRequest.commentList> commentList = request
					.getCommentList();
			if (commentList != null && commentList.size() > 0) {
				for (int i = 0; i < commentList.size(); i++) {
					CommentListRequest.commentList comment = commentList.get(i);
					CommentItem item = new CommentItem();
					RecommendUser user = new RecommendUser();
					// For status 0 the item's user comes from userTo and no owner is set; for any
					// other status the user comes from replyUser and userTo becomes the owner.
					if(comment.getStatus() == 0){
						user.setId(comment.getUserTo().getUser_id());
						user.setHeadImageUrl(comment.getUserTo().getUser_head());
						user.setUserName(comment.getUserTo().getNickname());
					} else {
						user.setId(comment.getReplyUser().getUser_id());
						user.setHeadImageUrl(comment.getReplyUser().getUser_head());
						user.setUserName(comment.getReplyUser().getNickname());
						RecommendUser owner = new RecommendUser();
						owner.setId(comment.getUserTo().getUser_id());
						owner.setHeadImageUrl(comment.getUserTo().getUser_head());
						owner.setUserName(comment.getUserTo().getNickname());
						item.setOwner(owner);
					}
					RemoteMedia media = new RemoteMedia();
					media.setId(comment.getMedia().getId());
					media.setTitle(comment.getMedia().getTitle());
					media.setThumbnailUrl(comment.getMedia().getVideoThumb());
					// One user object serves as both the media's user and the item's user, so a
					// change to one shows in both.
					media.setUser(user);
					item.setMedia(media);
					item.setUser(user);
					// These setters fill the inherited slots that CommentItem's getters read;
					// selected records whether status was 0, so status 1 stores false.
					item.setTitle(comment.getComment());
					item.setType(comment.getComment_id());
					item.setTimestamp(comment.getComment_time());
					item.setSelected(comment.getStatus() == 0);
					// Only is_read equal to 1 counts as read; 0 or any other value leaves the item
					// unread.
					item.setHidden(comment.getIs_read() == 1);
					items.add(item);
				}
			}
		}
		return items;
	}
    /**
     * Builds follower items and returns null when status is not 1; with status 1 the data list
     * must be present, because it is iterated directly.
     */
    ArrayList<FriendItem> parseFriends(SysFriendRequest request){
    	ArrayList<FriendItem> items = null;
		if (request.getStatus() == 1) {
			items = new ArrayList<FriendItem>();
			List<SysFriendRequest.data> datas = request.getData();
			for (int i = 0; i < datas.size(); i++){
				FriendItem item = new FriendItem();
				item.setConcernId(datas.get(i).getConcern_id());
				item.setRead(datas.get(i).getIs_read() == 1);
				RecommendUser user = new RecommendUser();
				// The follow time is stored as the user's join time.
				user.setJoinTime(datas.get(i).getFollowed_time());
				user.setUserName(datas.get(i).getNickname());
				user.setId(datas.get(i).getUser_id());
				user.setHeadImageUrl(datas.get(i).getUser_head());
				user.setGender(datas.get(i).getGender());
				item.setUser(user);
				items.add(item);
			}
		}
		return items;
    }
    /**
     * Builds notice items from the system-message list, or returns null unless status is 1; each
     * sender nickname is read from the message's sys_user, so every message needs one.
     */
    ArrayList<NoticeItem> parseNotices(SysNoticeRequest request){
    	ArrayList<NoticeItem> items = null;
		if (request.getStatus() == 1) {
			items = new ArrayList<NoticeItem>(0);
			List<SysNoticeRequest.systemMsgList> systemMsgList = request.getSystemMsgList();
			for (int i = 0; i < systemMsgList.size(); i++) {
				SysNoticeRequest.systemMsgList msg = systemMsgList.get(i);
				NoticeItem item = new NoticeItem();
				item.setMsgId(msg.getMsg_id());
				item.setContent(msg.getContent());
				item.setSysUserName(msg.getSys_user().getNickname());
				item.setMsgTime(msg.getMsg_time());
				item.setActivityUrl(msg.getActivityUrl());
				item.setRead(msg.getIs_read() == 1);
				items.add(item);
			}
		}
		return items;
    }
    /**
     * Builds like items: the user comes from each like's userTo and the media from its media
     * block, which supplies the id through video_id where parseComments uses id.
     */
    ArrayList<PraiseItem> parsePraises(SysPraiseRequest request){
    	ArrayList<PraiseItem> items = null;
		if (request.getStatus() == 1) {
			items = new ArrayList<PraiseItem>();
			List<SysPraiseRequest.likeList> likeList = request.getLikeList();
			for (int i = 0; i < likeList.size(); i++) {
				PraiseItem praise = new PraiseItem();
				praise.setLikeId(likeList.get(i).getLike_id());
				praise.setLikeTime(likeList.get(i).getLike_time());
				praise.setRead(likeList.get(i).getIs_read() == 1);
				RecommendUser user = new RecommendUser();
				user.setUserName(likeList.get(i).getUserTo().getNickname());
				user.setId(likeList.get(i).getUserTo().getUser_id());
				user.setHeadImageUrl(likeList.get(i).getUserTo().getUser_head());
				praise.setUser(user);
				RemoteMedia media = new RemoteMedia();
				media.setId(likeList.get(i).getMedia().getVideo_id());
				media.setTitle(likeList.get(i).getMedia().getTitle());
				media.setThumbnailUrl(likeList.get(i).getMedia().getVideoThumb());
				praise.setMedia(media);
				items.add(praise);
			}
		}
		return items;
    }
    
	/**
	 * 请求动作，匿名用户不发送请求
	 * @param videoId
	 * @param value
	 * @param callback
	 */
	public void requestAction(int videoId, int value,ActionCallback callback){
		// Anonymous sessions send nothing, and the callback is then never called.
		if(!SessionManager.getInstance().isAnonymous()){
			// Both listeners get the same callback: on success it receives the server status, on
			// failure whatever ActionErrorListener reports.
			GsonRequest request = new GsonRequest(RequestUrls.buildValueUrl(videoId, value),
					Request.class,
					new ActionSuccessListener(this, callback),
					new ActionErrorListener(this, callback));

			RequestManager.add(request);
		}
	}
	
	/**
	 * 通过id请求
	 * @param id
	 * @param value
	 * @param callback
	 */
	public void requestItem(int id, int value,ItemCallback callback){
		// The single id is turned into a string for the ids URL builder, which also takes the
		// value.
		GsonRequest request = new GsonRequest(RequestUrls.buildIdsUrl(String.valueOf(id),value),
				Request.class,
				new SysInfoDataStatusResponseListener(this, callback),
				new SysInfoDataStatusErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 通过视频id请求
	 * @param videoId
	 * @param callback
	 */
	public void requestDetail(int videoId, Listener callback){
		GsonRequest request = new GsonRequest(RequestUrls.buildVideoStatusUrl(videoId), 
				Request.class,
				new SysInfoStatusResponseListener(this, callback),
				new SysInfoStatusErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 获取标签
	 * @param callback
	 */
	public void requestTags(final TagListCallback callback){
		// The response is parsed as SysTagRequest, and the tag listeners deliver the outcome to
		// the TagListCallback.
		GsonRequest request = new GsonRequest(RequestUrls.buildTokenLogoutUrl(),
				SysTagRequest.class,
				new TagSuccessListener(this, callback),
				new TagErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 请求给我的评论
	 * @param callback
	 */
	public void requestComments(final CommentCallback callback){
		// commentPage is read when the request is built, so changing it later does not alter a
		// request already queued.
		GsonRequest request = new GsonRequest(RequestUrls.buildPageListUrl(commentPage),
				SysCommentRequest.class,
				new SysInfoCommentResponseListener(this, callback),
				new SysInfoCommentErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 请求关注我的
	 * @param callback
	 */
	public void requestFriends(final FriendCallback callback){
		// Follower counterpart of requestComments, paged by friendPage.
		GsonRequest request = new GsonRequest(RequestUrls.buildPageRecordUrl(friendPage),
				SysFriendRequest.class,
				new FriendSuccessListener(this, callback),
				new FriendErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 请求系统消息
	 * @param callback
	 */
	public void requestNotices(final NoticeCallback callback){
		// Notices are paged by noticePage through the search URL builder.
		GsonRequest request = new GsonRequest(RequestUrls.buildPageSearchUrl(noticePage),
				SysNoticeRequest.class,
				new NoticeSuccessListener(this, callback),
				new NoticeErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 请求点赞条目
	 * @param callback
	 */
	public void requestPraises(final PraiseCallback callback){
		// Likes are paged by praisePage through the feed URL builder.
		GsonRequest request = new GsonRequest(RequestUrls.buildPageFeedUrl(praisePage),
				SysPraiseRequest.class,
				new PraiseSuccessListener(this, callback),
				new PraiseErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 通过头像，请求修改头像
	 * @param head
	 * @param callback
	 */
	public void requestByString(String head, Listener callback){
		// The head value goes straight into the user-head URL; on failure SimpleErrorListener
		// reports code 1000.
		GsonRequest request = new GsonRequest(RequestUrls.buildUserHeadUrl(head),
				Request.class,
				new SimpleSuccessListener(this, callback),
				new SimpleErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 通过键、值，修改资料/或者获取资料
	 * @param key
	 * @param value
	 * @param callback
	 */
	public void requestPair(String key,String value, SysInfoCallback callback){
		// Each request carries one key/value pair in the profile URL, and the code listeners
		// report to the SysInfoCallback.
		GsonRequest request = new GsonRequest(RequestUrls.buildUserProfileUrl(key, value),
				Request.class,
				new SysInfoCodeResponseListener(this, callback),
				new SysInfoCodeErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * 请求对某些消息的操作
	 * @param id
	 * @param sync_mode
	 * @param callback
	 */
	public void requestNoticeAccess(int[] id,boolean sync_mode,final com.beltazo.tourvids.callback.ActionCallback callback){
		// The whole id array and sync_mode go into one user-ids URL, so every listed message is
		// handled by a single request; this callback is the ActionCallback from the general
		// callback package, not the one in self.callback.
		GsonRequest request = new GsonRequest(RequestUrls.buildUserIdsUrl(id, sync_mode),
				SysNoticeRequest.class,
				new NoticeAccessSuccessListener(this, callback),
				new NoticeAccessErrorListener(this, callback));

		RequestManager.add(request);
	}
	
	/**
	 * Returns the stored list itself, not a copy, so callers share its later changes; the other
	 * getters below work the same way.
	 */
	public ArrayList<NoticeItem> getNotices(){
		return noticeList;
	}
	
	
	/**
	 * 通过id请求删除
	 * @param id
	 * @param callback
	 */
	public void requestDelete(int id,Listener callback){
		// Deletion goes through the ids-status URL and reports through the status callback
		// listeners.
		GsonRequest request = new GsonRequest(RequestUrls.buildIdsStatusUrl(id),
				Request.class,
				new SysInfoStatusResponseCallback(this, callback),
				new SysInfoStatusErrorCallback(this, callback));

		RequestManager.add(request);
	}
    public ArrayList<PraiseItem> getPraises(){
		return praiseList;
	}
    public ArrayList<CommentItem> getComments(){
		return commentList;
	}
    public ArrayList<FriendItem> getFriends(){
		return friendList;
	}
    /**
     * Empties the notice list and restarts paging, so the next requestNotices asks for page 1; the
     * other clear methods do the same for their own feeds.
     */
    public void clearNotices(){
    	noticeList.clear();
    	noticePage = 1;
    }
    public void clearPraises(){
    	praiseList.clear();
    	praisePage = 1;
    }
    public void clearComments(){
    	commentList.clear();
    	commentPage = 1;
    }
    public void clearFriends(){
    	friendList.clear();
    	friendPage = 1;
    }
    public ArrayList<RecommendTag> getTags(){
    	return tagList;
    }
	/**
	 * Resets all four feeds and their page counters at once; tagList is left untouched.
	 */
	public void clearAll() {
		commentPage = 1;
		praisePage = 1;
		friendPage = 1;
		noticePage = 1;
		noticeList.clear();
		praiseList.clear();
		commentList.clear();
		friendList.clear();
	}
}
