/*
 * Holds in-memory media and user state for the map and discovery data, and issues the network
 * calls that feed it. getInstance hands out one shared instance, which keeps grouped and filtered
 * media lists, primary and secondary statistics, keyed statistics, cached and pending media,
 * recommended users and the DiscoveryState pager. Most request methods build a Volley GsonRequest
 * with a success listener and an error listener from this package, each holding this manager and
 * the caller's callback, and queue it on RequestManager; uploadMedia posts through HttpRequest
 * instead. getMedias routes a data set code and a category code to one of the stored lists. The
 * getters return the stored lists themselves, so callers that change them change shared state.
 */
package com.beltazo.tourvids.map.data;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.callback.AccessResultCallback;
import com.beltazo.tourvids.callback.CommentListCallback;
import com.beltazo.tourvids.callback.CommentPostListener;
import com.beltazo.tourvids.callback.FocusResultCallback;
import com.beltazo.tourvids.callback.IntResultCallback;
import com.beltazo.tourvids.callback.Listener;
import com.beltazo.tourvids.callback.MediaCallback;
import com.beltazo.tourvids.callback.MediaListCallback;
import com.beltazo.tourvids.callback.TagDetailCallback;
import com.beltazo.tourvids.callback.UserResultCallback;
import com.beltazo.tourvids.discovery.model.DiscoveryState;
import com.beltazo.tourvids.discovery.recommend.RecommendUser;
import com.beltazo.tourvids.network.GsonRequest;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.requestBean.Request;
import com.beltazo.tourvids.requestBean.comment.CommentAddRequest;
import com.beltazo.tourvids.requestBean.comment.CommentListRequest;
import com.beltazo.tourvids.requestBean.focus.FocusRequest;
import com.beltazo.tourvids.requestBean.map.MediaRequest;
import com.beltazo.tourvids.requestBean.map.RecommendMediaDetailRequest;
import com.beltazo.tourvids.requestBean.map.TagDetailRequest;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.HttpRequest;
import com.beltazo.tourvids.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaInfoManager
{
   /**
    * Created on the first getInstance call. The public constructor can still make separate
    * instances, and these share nothing with this one.
    */
   private static MediaInfoManager instance;

   /**
    * A zero-length array used only as the monitor object for the inner lock in getInstance.
    */
   private static final byte[] INSTANCE_LOCK = {};

   /**
    * Keyed by the id passed to putMediaGroup. Each value is the caller's own list, which later
    * appends grow in place.
    */
   private HashMap<Integer, ArrayList<RemoteMedia>> mediaGroups;

   /**
    * Searched linearly by count in getMediaFilter. addMediaFilter appends without looking for an
    * existing count, so when counts repeat the earliest filter wins.
    */
   private ArrayList<MediaFilter> mediaFilters;

   /**
    * Replaced wholesale by setPrimaryStatistics or loadNewest, and read by getMedias for data set
    * 3.
    */
   private MediaFilter primaryStatistics;

   /**
    * Replaced wholesale by setSecondaryStatistics or loadHot, and read by getMedias for data set
    * 1.
    */
   private MediaFilter secondaryStatistics;

   /**
    * Pager for loadMedia. Its page and pageSize decide whether another request is sent, and
    * convertFocusRequest updates both and collects the results.
    */
   private DiscoveryState discoveryState;

   /**
    * Keyed by the int passed to putStatistics, which is a user id when filled through
    * loadUserMedias, prepareUserMedia or prepareSelfMedia. releaseClusters empties it.
    */
   private HashMap<Integer, MediaFilter> statisticsByType;

   /**
    * removePendingMedia deletes the first entry with a given id from this list.
    */
   private ArrayList<RemoteMedia> pendingMedias;

   /**
    * Source for findMedia, removeMedia and category 8 of getMedias.
    */
   private ArrayList<RemoteMedia> cachedMedias;
   
   /**
    * Read by getUserMedia and exposed whole by getUserMediaMap. releaseMediaCache empties it.
    */
   private HashMap<Integer, ArrayList<RemoteMedia>> pageMedias;

   private ArrayList<RemoteMedia> recommendedMedias;

   private ArrayList<RemoteMedia> followedMedias;

   /**
    * Filled by cacheUser, which skips entries that RecommendUser.equals finds already present, and
    * searched by id in getUser.
    */
   private ArrayList<RecommendUser> recommendUsers;

   /**
    * Initialised at declaration. getSelfMedias, getSelfMedia, getMyMedias and getUserMedias()
    * return this same selfMedias list, and getNewestMedias and getMapMedias both return
    * newestMedias.
    */
   private ArrayList<RemoteMedia> selfMedias = new ArrayList<RemoteMedia>(), newestMedias = new ArrayList<RemoteMedia>();

   public MediaInfoManager()
   {
      mediaGroups = new HashMap<Integer, ArrayList<RemoteMedia>>();
      mediaFilters = new ArrayList<MediaFilter>();
      primaryStatistics = new MediaFilter();
      secondaryStatistics = new MediaFilter();
      discoveryState = new DiscoveryState();
      statisticsByType = new HashMap<Integer, MediaFilter>();
      pendingMedias = new ArrayList<RemoteMedia>();
      cachedMedias = new ArrayList<RemoteMedia>();
      pageMedias = new HashMap<Integer, ArrayList<RemoteMedia>>();
      recommendedMedias = new ArrayList<RemoteMedia>(0);
      followedMedias = new ArrayList<RemoteMedia>(0);
      recommendUsers = new ArrayList<RecommendUser>();
   }

   /**
    * Creates the shared instance on the first call and returns that same object on every later
    * call.
    */
   public static synchronized MediaInfoManager getInstance()
   {
      if (instance == null)
      {
         synchronized (INSTANCE_LOCK)
         {
            if (instance == null)
            {
              instance = new MediaInfoManager();
            }
         }
      }
      return instance;
   }

   /**
    * Scans cachedMedias in order and compares each media id with likeCount. Returns the first
    * match, or null when nothing matches or the cache is empty.
    */
   public RemoteMedia findMedia(int likeCount)
   {
      for (RemoteMedia remoteMedia : cachedMedias)
      {
         if (remoteMedia.getId() == likeCount)
         {
            return remoteMedia;
         }
      }
      return null;
   }

   /**
    * Always appends a new filter. getMediaFilter(count) finds the returned object only if no
    * earlier filter has the same count.
    */
   public MediaFilter addMediaFilter(int count, int state)
   {
      MediaFilter filter = new MediaFilter();
      filter.setCount(count);
      filter.setState(state);
      mediaFilters.add(filter);
      return filter;
   }

   /**
    * With action 1 this only inserts a new group and leaves an existing id untouched. Any other
    * action only appends to an existing group, and does nothing when the id is absent. A null list
    * is ignored in both cases. Example: putMediaGroup(7, a, 1) then putMediaGroup(7, b, 2) leaves
    * group 7 holding a followed by b, and because a is stored by reference, a itself grows.
    */
   public MediaInfoManager putMediaGroup(int id, ArrayList<RemoteMedia> medias, int action)
   {
      if (action == 1)
      {
         if (!mediaGroups.containsKey(id) && medias != null)
         {
            mediaGroups.put(id, medias);
         }
      }
      else
      {
         if (mediaGroups.containsKey(id) && medias != null)
         {
            mediaGroups.get(id).addAll(medias);
         }
      }
      return this;
   }

   public MediaInfoManager setPrimaryStatistics(MediaFilter primaryStatistics)
   {
      this.primaryStatistics = primaryStatistics;
      return this;
   }

   /**
    * A later put under the same key replaces the statistics stored earlier.
    */
   public MediaInfoManager putStatistics(MediaFilter statistics, int timeStamp)
   {
      statisticsByType.put(timeStamp, statistics);
      return this;
   }

   // The data set code selects the source; the category code selects the list within it.
   public ArrayList<RemoteMedia> getMedias(int category, int id, int dataSet)
   {
      // Example: dataSet 5 with category 6 returns getUserMedia(id), and dataSet 5 with any other
      // category returns the medias of the statistics stored under id. For that second case
      // statistics must already exist under id, because the result of getStatistics is
      // dereferenced directly. Missing pages, groups or filters make other branches return null.
      ArrayList<RemoteMedia> medias;
      if (dataSet == 3)
      {
         if (category == 4)
         {
            medias = getSelfMedias();
         }
         else if (category == 5)
         {
            // Category 5 always yields a one-element list. When the id is not in cachedMedias, a
            // bare RemoteMedia carrying only that id takes its place.
            medias = new ArrayList<RemoteMedia>(1);
            RemoteMedia media = findMedia(id);
            if (media == null)
            {
               Logger.warning("get media failed " + id);
               media = new RemoteMedia();
               media.setId(id);
            }
            medias.add(media);
         }
         else
         {
            MediaFilter statistics = getPrimaryStatistics();
            medias = statistics.getMedias();
         }
      }
      else
      {
         if (dataSet == 5)
         {
            if (category == 6)
            {
               medias = getUserMedia(id);
            }
            else
            {
               MediaFilter statistics = getStatistics(id);
               medias = statistics.getMedias();
            }
         }
         else if (dataSet == 1)
         {
            medias = getSecondaryStatistics().getMedias();
         }
         else
         {
            // Every data set other than 3, 5 and 1 lands here, and the category picks the list. An
            // unknown category gets a fresh empty list rather than null.
            if (category == 1)
            {
               medias = getMediaGroup(id);
            }
            else if (category == 2)
            {
               medias = getCachedMedia(id);
            }
            else if (category == 3)
            {
               medias = getDiscoveryState().getMediaList();
            }
            else if (category == 7)
            {
               medias = getMediaList();
            }
            else if (category == 8)
            {
               medias = getCachedMedias();
            }
            else
            {
               medias = new ArrayList<RemoteMedia>(0);
            }
         }
      }
      return medias;
   }

   /**
    * Requests one page of comments for a video, with lastCommentId passed to the URL builder. The
    * parsed CommentListRequest goes to CommentListSuccessListener and failures go to
    * CommentListErrorListener, and both share the same callback.
    */
   public void loadComments(int videoId, int lastCommentId, CommentListCallback callback)
   {
      GsonRequest<CommentListRequest> request = new GsonRequest<CommentListRequest>(
         RequestUrls.buildVideoPageUrl(videoId, lastCommentId),
         CommentListRequest.class,
         new CommentListSuccessListener(this, callback),
         new CommentListErrorListener(this, callback));
      RequestManager.add(request);
   }

   /**
    * Only the reply status reaches listener, through MediaRequestSuccessListener. No cached state
    * here changes.
    */
   public void reportShare(final int videoId, final Listener listener)
   {
      GsonRequest<Request> request = new GsonRequest<Request>(
         RequestUrls.buildVideoFlagUrl(videoId),
         Request.class,
         new MediaRequestSuccessListener(this, listener),
         new MediaRequestErrorListener(this, listener));
      RequestManager.add(request);
   }

   /**
    * RequestSuccessListener forwards the server status to callback, and a network failure goes to
    * RequestErrorListener with the same callback.
    */
   public void deleteComment(int comment_id, IntResultCallback callback)
   {
      GsonRequest<Request> request = new GsonRequest<Request>(
         RequestUrls.buildCommentUrl(comment_id),
         Request.class,
         new RequestSuccessListener(this, callback),
         new RequestErrorListener(this, callback));
      RequestManager.add(request);
   }

   /**
    * Only the reply status reaches callback through UserRequestSuccessListener.
    * UserRequestErrorListener reports 1000 on failure.
    */
   public void addPraise(int id, UserResultCallback callback)
   {
      GsonRequest<Request> request = new GsonRequest<Request>(
         RequestUrls.buildVideoDetailUrl(id),
         Request.class,
         new UserRequestSuccessListener(this, callback),
         new UserRequestErrorListener(this, callback));
      RequestManager.add(request);
   }

   /**
    * On status 1 the new comment comes back as a selected MapItemParams built by
    * CommentAddSuccessListener. A network failure reports 1000 with null.
    */
   public void postComment(int id, String comment, CommentPostListener listener)
   {
      GsonRequest<CommentAddRequest> request =
         new GsonRequest<CommentAddRequest>(RequestUrls.buildVideoCommentUrl(id, comment),
            CommentAddRequest.class,
            new CommentAddSuccessListener(this, listener),
            new CommentAddErrorListener(this, listener));
      RequestManager.add(request);
   }

   public void loadMedia(FocusResultCallback listener, int lastMediaId)
   {
      // Once page equals pageSize, no request is made and the callback gets status 1 with an empty
      // list at once. Otherwise the current page number goes into the URL, and convertFocusRequest
      // moves it on when followed media arrive.
      if (discoveryState.getPage() == discoveryState.getPageSize())
      {
         if (listener != null)
         {
            listener.onResult(1, new ArrayList<RemoteMedia>(0));
         }
      }
      else
      {
         GsonRequest<FocusRequest> request =
            new GsonRequest<FocusRequest>(RequestUrls.buildPageUrl(discoveryState.getPage()),
               FocusRequest.class,
               new FocusSuccessListener(this, listener),
               new FocusErrorListener(this, listener));
         RequestManager.add(request);
      }
   }

   public void uploadMedia(final MediaItemBean bean, final String userId,
                           final String username, final String token, final String vid,
                           final String title, final String desc, AccessResultCallback callback)
   {
      // This call posts form data through HttpRequest rather than Volley, and AccessCheckCallback
      // relays the outcome to callback.
      HttpRequest.HttpResultCallback resultCallback = new AccessCheckCallback(this, callback);
      String postData = RequestUrls.buildUploadParams(bean, userId, username, token, vid,
         title, desc);
      // The tourvids.server system property can override the server base, and the fixed path and
      // method parameters are appended to it.
      String url = System.getProperty("tourvids.server", "https://client.videoapp.example") + "/accessServer_test/index.php?mtd=v2_004&";
      HttpRequest.send(resultCallback, url, postData);
   }

   /**
    * Duplicates are judged by RecommendUser.equals. getUser later returns the first entry whose id
    * matches.
    */
   public void cacheUser(RecommendUser user)
   {
      if (!recommendUsers.contains(user))
      {
         recommendUsers.add(user);
      }
   }

   public void loadMediaDetail(String ids, final MediaCallback callback)
   {
      GsonRequest<MediaRequest> request =
         new GsonRequest<MediaRequest>(RequestUrls.buildIdsQueryUrl(ids),
            MediaRequest.class, new MediaSuccessListener(this, callback),
            new MediaErrorListener(this, callback));
      RequestManager.getInstance().add(request);
   }

   /**
    * The caller supplies the whole URL, and the parsed reply goes to
    * RecommendMediaSuccessListener.
    */
   public void loadRecommendMedia(String url, final MediaListCallback callback)
   {
      GsonRequest<RecommendMediaDetailRequest> request =
         new GsonRequest<RecommendMediaDetailRequest>(url,
         RecommendMediaDetailRequest.class,
         new RecommendMediaSuccessListener(this, callback),
         new RecommendMediaErrorListener(this, callback));
      RequestManager.add(request);
   }

   /**
    * This overload takes a URL and a TagDetailCallback, while loadMedia(FocusResultCallback, int)
    * drives the discovery pager. loadPage and requestMedias delegate here.
    */
   public void loadMedia(String url, TagDetailCallback callback)
   {
      GsonRequest<TagDetailRequest> request =
         new GsonRequest<TagDetailRequest>(url, TagDetailRequest.class,
            new TagDetailSuccessListener(this, callback),
            new TagDetailErrorListener(this, callback));
      RequestManager.add(request);
   }

   public MediaInfoManager setSecondaryStatistics(MediaFilter secondaryStatistics)
   {
      this.secondaryStatistics = secondaryStatistics;
      return this;
   }

   /**
    * Reads a paged focus response in one of two shapes, chosen by its flag. Flag 0 carries
    * recommended users: they are converted, appended to the DiscoveryState user list and returned,
    * and the page stays put. Any other flag carries followed media: total becomes pageSize, each
    * video becomes a RemoteMedia with its uploader attached, and the page moves on by one.
    * Example: flag 1, total 3, page 2 and five videos give page 3, which equals pageSize, so the
    * next loadMedia answers empty without a request.
    */
   ArrayList convertFocusRequest(FocusRequest request)
   {
      if (request.getFlag() != 0) discoveryState.setPageSize(request.getTotal()); // total counts the pages of followed media
      if (request.getFlag() == 0){
         List<FocusRequest.usersList> users = request.getUsersList();
         ArrayList<RecommendUser> recommendUsers;
         if (users != null && users.size()>0){
            recommendUsers = new ArrayList<RecommendUser>();
         }else{
            // An empty or null user list returns an empty list early, without touching
            // DiscoveryState.
            return new ArrayList<RecommendUser> (0);
         }
         for (int i=0; i<users.size(); i++){
            FocusRequest.usersList user = users.get(i);
            RecommendUser recommendUser = new RecommendUser();
            recommendUser.setId(user.getUser_id());
            recommendUser.setHeadImageUrl(user.getUser_head());
            recommendUser.setUserName(user.getNickname());
            recommendUsers.add(recommendUser);
         }
         discoveryState.getRecommendUsers().addAll(recommendUsers);
         return recommendUsers;
      }else{
         List<FocusRequest.videoList> videos = request.getVideoList();
         ArrayList<RemoteMedia> medias = null;
         if (videos != null && videos.size()>0){
            medias = new ArrayList<RemoteMedia>();
         }
         // An empty or null video list returns here, after pageSize was already updated but before
         // the page counter moves.
         if (medias == null)
            return new ArrayList<RemoteMedia> (0);
         for (int i=0; i<videos.size(); i++) {
           FocusRequest.videoList video = videos.get(i);
            RemoteMedia media = new RemoteMedia();
            media.setLatitude(video.getLatitude());
            media.setLongitude(video.getLongitude());
            media.setId(video.getVideoId());
            media.setThumbnailUrl(video.getVideoImage());
            media.setTitle(video.getVideoTitle());
            // Type 0 marks a video, and any other type is stored as not a video.
            media.setVideo(video.getType() == 0);
            media.setWidth(video.getVideoHeight());
            media.setHeight(video.getVideoWidth());
            // The uploader gets only an id and a head image here; no nickname is set.
            RecommendUser user = new RecommendUser();
            user.setId(video.getUserId());
            user.setHeadImageUrl(video.getUserImage());
            media.setUser(user);
            medias.add(media);
         }
         // The page advances only after at least one video was converted, and those medias are
         // then appended to the DiscoveryState list.
         discoveryState.setPage(discoveryState.getPage()+1);
         discoveryState.addMedia(medias);
         return medias;
      }
   }

   public ArrayList<RemoteMedia> getPendingMedias()
   {
      return pendingMedias;
   }

   /**
    * Removes the first cached media with this id, then the first one with this id from selfMedias.
    * The break right after remove stops the for-each loop before it steps over the list it has
    * just changed.
    */
   public void removeMedia(final int id)
   {
      for (RemoteMedia media: cachedMedias)
      {
         if (media.getId() == id)
         {
            cachedMedias.remove(media);
            break;
         }
      }
      removeById(selfMedias, id);
   }

   /**
    * Gives the same status-only result as addPraise, but through ProfileSuccessListener and
    * ProfileErrorListener.
    */
   public void cancelPraise(final int id, UserResultCallback callback)
   {
      GsonRequest<Request> request = new GsonRequest<Request>(
         RequestUrls.buildVideoUrl(id),
         Request.class,
         new ProfileSuccessListener(this, callback),
         new ProfileErrorListener(this, callback));
      RequestManager.add(request);
   }

   /**
    * ReplyCommentSuccessListener builds the result from a reply and fills both the replying user
    * and the addressed user.
    */
   public void replyComment(int commentId, String message, CommentPostListener listener)
   {
      GsonRequest<CommentAddRequest> request =
         new GsonRequest<CommentAddRequest>(RequestUrls.buildReplyUrl(commentId, message),
            CommentAddRequest.class,
            new ReplyCommentSuccessListener(this, listener),
            new ReplyCommentErrorListener(this, listener));
      RequestManager.add(request);
   }

   public ArrayList<RemoteMedia> getCachedMedias()
   {
      return cachedMedias;
   }

   /**
    * Removes only the first pending media with this id, and breaks at once after changing the
    * list.
    */
   public void removePendingMedia(final int id)
   {
      for (RemoteMedia media : pendingMedias)
      {
         if (media.getId() == id)
         {
            pendingMedias.remove(media);
            break;
         }
      }
   }

   /**
    * Returns null when no list is stored for pageId.
    */
   public ArrayList<RemoteMedia> getUserMedia(int pageId)
   {
      return pageMedias.get(pageId);
   }
   
   /**
    * Clears only pageMedias. Lists that callers already hold keep their contents.
    */
   public void releaseMediaCache()
   {
      pageMedias.clear();
   }
   
   public RecommendUser getUser(int userId)
   {
      for (RecommendUser user : recommendUsers)
      {
         if (user.getId() == userId)
         {
            return user;
         }
      }
      return null;
   }
   
   public HashMap<Integer, ArrayList<RemoteMedia>> getUserMediaMap()
   {
      return pageMedias;
   }

   public MediaFilter getStatistics(int timeStamp)
   {
      return statisticsByType.get(timeStamp);
   }
   
   /**
    * Empties recommendUsers, after which getUser and getCachedUser return null for every id until
    * cacheUser adds users again.
    */
   public void releaseUserCache()
   {
      recommendUsers.clear();
   }

   public MediaFilter getPrimaryStatistics()
   {
      return primaryStatistics;
   }

   public ArrayList<RemoteMedia> getMediaGroup(int interval)
   {
      return mediaGroups.get(interval);
   }

   public MediaFilter getSecondaryStatistics()
   {
      return secondaryStatistics;
   }

   /**
    * Returns the first filter whose count equals count, or null when none does.
    */
   public synchronized MediaFilter getMediaFilter(int count)
   {
      for (MediaFilter mediaFilter : mediaFilters)
      {
         if (count == mediaFilter.getCount())
         {
            return mediaFilter;
         }
      }
      return null;
   }

   /**
    * Null when no filter has that count, and getMedias passes this straight on for category 2.
    */
   public ArrayList<RemoteMedia> getCachedMedia(int count)
   {
      MediaFilter filter = getMediaFilter(count);
      return filter != null ? filter.getMedias() : null;
   }

   public void releaseClusters()
   {
      statisticsByType.clear();
   }

   public ArrayList<RemoteMedia> getMediaList()
   {
      return recommendedMedias;
   }

   public ArrayList<RemoteMedia> getFollowedMedias()
   {
      return followedMedias;
   }

   public void clearMediaGroups()
   {
      mediaGroups.clear();
   }

   public void clearMediaFilters()
   {
      // Each filter's list is emptied before the filters are dropped, so anyone still holding one
      // of those lists, for example from getCachedMedia, sees it empty as well.
      for (MediaFilter filter : mediaFilters)
      {
         filter.getMedias().clear();
      }
      mediaFilters.clear();
   }

   public DiscoveryState getDiscoveryState()
   {
      return discoveryState;
   }

   public ArrayList<RemoteMedia> getSelfMedias() { return selfMedias; }

   public ArrayList<RemoteMedia> getSelfMedia() { return selfMedias; }

   public ArrayList<RemoteMedia> getMyMedias() { return selfMedias; }

   public ArrayList<RemoteMedia> getUserMedias() { return selfMedias; }

   public ArrayList<RemoteMedia> getNewestMedias() { return newestMedias; }

   public ArrayList<RemoteMedia> getMapMedias() { return newestMedias; }

   /**
    * Unlike getUserMedias() with no argument, this overload reads pageMedias by id instead of
    * returning selfMedias.
    */
   public ArrayList<RemoteMedia> getUserMedias(int userId) { return getUserMedia(userId); }

   public RecommendUser getCachedUser(int userId) { return getUser(userId); }

   public RecommendUser getRecommendUser(int userId) { return getUser(userId); }

   public void queryMedia(String ids, MediaCallback callback) { loadMediaDetail(ids, callback); }

   public void loadPage(String url, TagDetailCallback callback) { loadMedia(url, callback); }

   public void requestMedias(String url, TagDetailCallback callback) { loadMedia(url, callback); }

   // the clusters' page caches belong to the markers that were just replaced
   public void notifyChanged() { clearMediaGroups(); }

   /**
    * Copies a cluster's media count and its medias into a new MediaFilter. The elements are added
    * to the new filter's medias list by addAll rather than storing the cluster's list itself.
    */
   static MediaFilter toStatistics(Cluster cluster)
   {
      MediaFilter statistics = new MediaFilter().setCount(cluster.getMediaCount());
      statistics.medias.addAll(cluster.getMedias());
      return statistics;
   }

   public void loadNewest(Cluster cluster) { setPrimaryStatistics(toStatistics(cluster)); }

   public void loadHot(Cluster cluster) { setSecondaryStatistics(toStatistics(cluster)); }

   /**
    * loadUserMedias and prepareUserMedia store the same thing: the cluster's statistics under
    * userId, which getMedias reads for data set 5.
    */
   public void loadUserMedias(Cluster cluster, int userId) { putStatistics(toStatistics(cluster), userId); }

   public void prepareUserMedia(Cluster cluster, int userId) { putStatistics(toStatistics(cluster), userId); }

   /**
    * Keys the statistics by the signed-in account's id, so SessionManager must already hold an
    * account.
    */
   public void prepareSelfMedia(Cluster cluster)
   {
      putStatistics(toStatistics(cluster), SessionManager.getInstance().getAccount().getId());
   }

   /**
    * Removes at most one matching media from each filter.
    */
   public void removeFromFilters(int id)
   {
      for (MediaFilter filter : mediaFilters)
      {
         removeById(filter.getMedias(), id);
      }
   }

   /**
    * Removes only the first media with this id. The break right after remove ends the enhanced for
    * loop before it goes on over the list it has just changed.
    */
   static void removeById(ArrayList<RemoteMedia> medias, int id)
   {
      for (RemoteMedia media : medias)
      {
         if (media.getId() == id)
         {
            medias.remove(media);
            break;
         }
      }
   }
}
