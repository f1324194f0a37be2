/*
 * Pages a list of RemoteMedia items in a ViewPager, each page being a card that shows an image or
 * a video with the author's avatar, name, time, follow state and a title whose #tag# segments
 * become clickable. The adapter fetches the list from MediaInfoManager when it is built, creates a
 * MediaCard for each instantiated page and keeps it in a map keyed by pager position. The
 * page-change callbacks reset the card being left and let the newly selected card autoplay its
 * video or show its zoomable image. Each card owns its SyncTask player, TextureView surface,
 * controller popup and cover bitmap, which release and destroyItem tear down. The fullscreen flag
 * lives on the adapter and is shared by every card, so a mode switch re-lays out all cards through
 * onPlayClicked and refresh.
 */
package com.beltazo.tourvids.map.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.util.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.map.MediaControllerPopup;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.network.RequestManager;
import com.beltazo.tourvids.player.SyncTask;
import com.beltazo.tourvids.player.UriDataSource;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.PreDefineValues;
import com.beltazo.tourvids.util.ToastHelper;
import com.beltazo.tourvids.widget.TouchImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MediaScanAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Filled once by loadMedias in the constructor; while it is null getCount reports zero pages
     * and createCard returns null.
     */
    private ArrayList<RemoteMedia> medias;
    /**
     * Live cards keyed by pager position; entries are added in createCard and removed in
     * destroyItem, so the map holds only the pages the ViewPager currently keeps.
     */
    private HashMap<Integer, MediaCard> mCards = new HashMap<Integer, MediaCard>();
    /**
     * Card width in pixels taken from PreDefineValues at construction; in card mode it is both the
     * frame size and the base for scaled image heights.
     */
    private int cardWidth = 0;

    /**
     * Shared by all cards to format RemoteMedia timestamps as year-month-day hour:minute:second.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    Context context;

    public interface OnMediaSelectListener {
        void onMediaSelected(int index, RemoteMedia media);
    }

    public interface OnMediaLoadListener {
        void onMediaListChanged(int[] ids, boolean animate, com.beltazo.tourvids.callback.ActionCallback callback);
    }
    public interface OnTagClickListener {
        void onTagClicked(RecommendTag tag);
    }
    public interface OnFullscreenListener {
        void onFullscreenChanged(boolean visible);
    }
    public interface FullscreenCallback {
        void onCoverLoaded(Bitmap cover);
        void onFullscreenEnter();
        void onFullscreenExit();
    }

    private OnFullscreenListener fullscreenListener;
    OnMediaLoadListener loadListener;
    OnMediaSelectListener selectListener;
    FullscreenCallback fullscreenCallback;
    private OnTagClickListener tagListener;

    /**
     * Position reported by the last onPageSelected, starting at the constructor's index; refresh
     * and MediaCard.refresh compare against it.
     */
    int currentPosition;
    /**
     * Card on the page the user is on; paused, resumed and reset by the adapter-level calls and
     * cleared when every card is destroyed.
     */
    MediaCard currentCard;
    /**
     * Shared by all cards: layoutViews, showZoom, createPopup and the tap handlers read it, and
     * the popup callbacks and onVisibilityChanged write it.
     */
    boolean fullscreen;

    com.beltazo.tourvids.callback.UserClickListener mediaHost;

    /**
     * Follow ids of the logged-in account; refreshFocus on each card checks the author against
     * this array, and the adapter's refreshFocus reloads it.
     */
    int[] playingIds;
    /**
     * Index of the page that may autoplay once on load; loadContent sets it to -1 after the first
     * autoplay so later card creations do not start playback again.
     */
    int  initialPosition;

    /**
     * Requires a logged-in account in SessionManager, since its follow ids are read here; index is
     * both the starting page and the one page allowed to autoplay.
     */
    public MediaScanAdapter(Context context, int type, int userType, int mediaID, int index, boolean fullscreen) {
        this.context = context;
        this.initialPosition = index;
        this.fullscreen = fullscreen;
        playingIds = SessionManager.getInstance().getAccount().getFollowIds();
        this.currentPosition = index;
        this.cardWidth = PreDefineValues.mediaCardWidth;
        loadMedias(type, userType, mediaID);
    }

    /**
     * Inflates one card view, attaches it to the pager container and records its MediaCard under
     * the position. The view's tag is the position, and the view itself is the key object,
     * matching isViewFromObject.
     */
    public View createCard(ViewGroup container, int position) {
        final View result;
        if (medias == null) {
            result = null;
        } else {
            result = LayoutInflater.from(context).inflate(R.layout.media_scan_card_cell, null);
            mCards.put(position, new MediaCard(result, position));
            result.setTag(position);
            container.addView(result);
        }
        return result;
    }

    /**
     * Controller for one page: it wires the inflated views, loads avatar and cover, lays itself
     * out for card or fullscreen mode, and drives a lazily created SyncTask player together with
     * its TextureView and controller popup.
     */
    class MediaCard implements TextureView.SurfaceTextureListener, View.OnClickListener, AudioCapabilitiesReceiver.Listener,
            SyncTask.VideoPlayerListener, MediaControllerPopup.FullScreenListener, MediaControllerPopup.VisibilityListener {

        final MediaScanAdapter adapter = MediaScanAdapter.this, owner = adapter;
        int index;
        private TextureView videoView;
        private TextView titleView;
        boolean avatarLoaded;
        private ImageView imageView;
        private TouchImageView zoomImage;
        private LinearLayout layout;
        private FrameLayout mediaFrame;
        private View corner;
        private TextView nicknameView;
        private TextView timeView;
        ImageView playButton;
        ProgressBar loadingBar;
        private SyncTask player;
        MediaControllerPopup popup;
        Bitmap cover;
        RoundedImageView headView;
        private LinearLayout userInfoLayout;
        /**
         * Position of the author in playingIds when refreshFocus finds a match; stays -1
         * otherwise.
         */
        int selectedIndex = -1;
        /**
         * Set to false by layoutViews when the media has no size in card mode, so the next
         * updateImageSize applies a fallback size once and sets it back to true.
         */
        private boolean needsLayout = true;
        boolean started;
        GestureDetector gestureDetector;

        LinearLayout focusYes, focusNo;
        /**
         * Playback position saved by pausePlayback and used as the seek target when a new player
         * is created; releasePlayer and startPlayback put it back to 0.
         */
        private long position = 0;
        /**
         * True when the current player must be prepared before playing: set on creation and after
         * onError, cleared once startPlayer calls prepare.
         */
        private boolean needsPrepare;
        /**
         * Remembers whether the video was playing when pausePlayback ran, so resumePlayback knows
         * whether to restart it.
         */
        private boolean wasPlaying;

        RemoteMedia media;

        /**
         * Wires every child view and click handler, then reads medias at this index, so medias
         * must be loaded and hold the index. The card starts with the loading bar shown and both
         * follow buttons hidden until refreshFocus sets them.
         */
        public MediaCard(View view, int index) {
            userInfoLayout = (LinearLayout) view.findViewById(R.id.media_scan_usr_info);
            imageView = (ImageView) view.findViewById(R.id.media_scan_image);
            zoomImage = (TouchImageView) view.findViewById(R.id.media_scan_zoom_image);
            corner = view.findViewById(R.id.media_scan_corner);
            playButton = (ImageView) view.findViewById(R.id.media_play);
            headView = (RoundedImageView) view.findViewById(R.id.media_scan_head);
            titleView = (TextView) view.findViewById(R.id.media_scan_card_title);
            nicknameView = (TextView) view.findViewById(R.id.media_scan_nickname);
            timeView = (TextView) view.findViewById(R.id.media_scan_time);
            videoView = (TextureView) view.findViewById(R.id.media_scan_video);
            videoView.setSurfaceTextureListener(this);
            loadingBar = (ProgressBar) view.findViewById(R.id.media_scan_loading);
            layout = (LinearLayout) view.findViewById(R.id.media_scan_layout);
            mediaFrame = (FrameLayout) view.findViewById(R.id.media_scan_media);
            headView.setOnClickListener(new CardUserClickListener(this, MediaScanAdapter.this));
            focusYes = (LinearLayout) view.findViewById(R.id.focus_yes);
            focusNo = (LinearLayout) view.findViewById(R.id.focus_no);
            focusYes.setOnClickListener(new ExpandClickListener(this, MediaScanAdapter.this));
            focusNo.setOnClickListener(new FollowClickListener(this, MediaScanAdapter.this));
            imageView.setOnClickListener(this);
            this.playButton.setOnClickListener(this);
            this.index = index;
            media = medias.get(index);
            // Only image cards get a gesture detector; TapListener turns double taps into
            // fullscreen and single taps into the exit animation or a fullscreen notification.
            if (!media.isVideo()) {
                gestureDetector = new GestureDetector(context, new TapListener(this));
                imageView.setOnTouchListener(new GestureTouchListener(this, MediaScanAdapter.this));
            }
            focusNo.setVisibility(View.INVISIBLE);
            focusYes.setVisibility(View.INVISIBLE);
            if (!media.isVideo()) {
                this.videoView.setVisibility(View.GONE);
            }
            this.playButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            setCornerBackground();
            layoutViews();
            loadContent();
        }

        /**
         * Builds the UriDataSource the player reads from, tagging requests with a user agent made
         * by the ExoPlayer Util helper.
         */
        private SyncTask.PlayerDataSource createSource(Uri videoUri) {
            String userAgent = Util.getUserAgent(context, "VidgoApplication");
            return new UriDataSource(context, userAgent, videoUri);
        }

        /**
         * Applies a follow change only when this card's author has the given id; followed shows
         * focusYes and hides focusNo, and the reverse otherwise.
         */
        private void updateFocusState(int id, boolean followed) {
            if (media.getUser().getId() == id) {
                focusNo.setVisibility(followed ? View.INVISIBLE : View.VISIBLE);
                focusYes.setVisibility(!followed ? View.INVISIBLE : View.VISIBLE);
            }
        }

        final void setFocusEnabled(boolean enabled) {
            focusNo.setEnabled(enabled);
            focusYes.setEnabled(enabled);
        }

        /**
         * Fills the visible card content once details are present. The avatar is set only while
         * avatarLoaded is false, falling back to a local male head when gender is null or "1" and
         * a female head otherwise. A deleted media ends in the image-only view.
         */
        final void bind(boolean showZoom) {
            renderTags();
            nicknameView.setText(media.getUser().getUserName());

            timeView.setText(DATE_FORMAT.format(new Date(media.getTimestamp())));
            refreshFocus();
            if (!avatarLoaded) {
                String gender = media.getUser().getGender();
                if (!TextUtils.isEmpty(media.getUser().getHeadImageUrl())) {
                    ImageLoader.getInstance().displayImage(media.getUser().getHeadImageUrl(), headView, RequestManager.getDisplayOptions(), new FallbackAvatarLoadListener(this, gender));
                } else {
                    headView.setImageResource(gender == null || gender.equals("1") ? R.drawable.male_head_small : R.drawable.female_head_small);
                }
            }

            updateImageSize(showZoom);

            if (media.isDeleted()) {
                showImageOnly();
            }
        }

        /**
         * When needsLayout is false and the card is not fullscreen, sizes the image views once
         * from the media dimensions; a 0 width or height falls back to a square. For example,
         * cardWidth 600 and a 1200x600 media give height 600*600/1200 = 300. The cover is
         * requested only while no bitmap is held.
         */
        private void updateImageSize(boolean showZoom) {
            if (!needsLayout) {
                needsLayout = true;
                if (!fullscreen) {
                    int width = cardWidth;
                    int height;
                    if (media.getWidth() == 0 || media.getWidth() != media.getHeight()) {
                        if (media.getWidth() == 0 || media.getHeight() == 0) {
                            height = width;
                        } else if(media.getWidth() > media.getHeight()) {
                            height = width * media.getHeight() / media.getWidth();
                        } else {
                            height = width * media.getWidth() / media.getHeight();
                        }
                    } else {
                        height = width;
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    imageView.setLayoutParams(params);
                    imageView.postInvalidate();
                    if (!media.isVideo()) {
                        params = (FrameLayout.LayoutParams) zoomImage.getLayoutParams();
                        params.height = height;
                        params.width = width;
                        zoomImage.setLayoutParams(params);
                        zoomImage.postInvalidate();
                    }
                }
            }
            if(cover == null) {
                ImageLoader.getInstance().displayImage(getCoverUrl(), imageView, RequestManager.getDisplayOptions(), new ImageLoadListener(this, showZoom));
            }
        }

        /**
         * Creates the player on first use, seeks it to the saved position and hands its control to
         * the popup, so createPopup must have run first. Prepare runs only when flagged, and the
         * surface is attached now only if the texture already exists; otherwise
         * onSurfaceTextureAvailable attaches it later.
         */
        private void startPlayer(boolean playWhenReady) {
            if (player == null) {
                player = new SyncTask(createSource(Uri.parse(media.getMediaUrl())));
                player.addListener(this);
                player.seekTo(position);
                needsPrepare = true;
                popup.setMediaPlayer(player.getPlayerControl());
            }
            if (needsPrepare) {
                player.prepare();
                needsPrepare = false;
            }
            if (videoView.isAvailable()) {
                player.setSurface(new Surface(videoView.getSurfaceTexture()));
            }
            player.setPlayWhenReady(playWhenReady);
        }

        /**
         * Draws the corner view as a #eaeaea frame: outer corners square, the inner cutout inset
         * by 0.1 on each side, and its top-left and top-right corners rounded by 10dp.
         * RoundRectShape reads inner radii as x/y pairs clockwise from top-left, so the first four
         * values round only the top two corners.
         */
        private void setCornerBackground() {
            float[] outR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
            RectF inset = new RectF(0.1f, 0.1f, 0.1f, 0.1f);
            int radius = DensityUtil.dip2px(10.0f);
            float[] inR = new float[] { radius, radius, radius, radius, 0, 0, 0, 0 };
            RoundRectShape shape = new RoundRectShape(outR, inset, inR);
            ShapeDrawable drawable = new ShapeDrawable(shape);
            drawable.getPaint().setColor(Color.parseColor("#eaeaea"));
            drawable.getPaint().setStyle(Paint.Style.FILL);
            corner.setBackground(drawable);
        }

        /**
         * Sizes the card for the current mode. Fullscreen hides the user info, title and corner,
         * stretches the frame to the parent and uses the screen width as media height. Card mode
         * keeps a cardWidth square frame and scales height by aspect ratio, with WRAP_CONTENT when
         * the size is unknown. Any popup is then dismissed and re-anchored for the new mode.
         */
        private void layoutViews() {
            int width, height;
            if (fullscreen) {
                layout.setBackground(null);
                userInfoLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                corner.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layout.setLayoutParams(params);
                params = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                mediaFrame.setLayoutParams(params);
                height = PreDefineValues.screenWidth;
                // A square media with a known size gets an exact screen-width square; any other
                // shape fills the parent width.
                if (media.getWidth() == 0 || media.getWidth() != media.getHeight()) {
                    width = LinearLayout.LayoutParams.MATCH_PARENT;
                } else {
                    width = PreDefineValues.screenWidth;
                }
            } else {
                layout.setBackgroundResource(R.drawable.single_media_bg);
                userInfoLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                corner.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.width = cardWidth;
                layout.setLayoutParams(params);
                params = (LinearLayout.LayoutParams) mediaFrame.getLayoutParams();
                params.height = cardWidth;
                params.width = cardWidth;
                mediaFrame.setLayoutParams(params);
                width = cardWidth;
                // Example: cardWidth 600 with a 1200x600 media gives 600*600/1200 = 300; a 0 width
                // or height keeps WRAP_CONTENT and defers sizing to updateImageSize.
                if (media.getWidth() == 0 || media.getWidth() != media.getHeight()) {
                    if (media.getWidth() == 0 || media.getHeight() == 0) {
                        height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        needsLayout = false;
                    } else if(media.getWidth() > media.getHeight()) {
                        height = width * media.getHeight() / media.getWidth();
                    } else {
                        height = width * media.getWidth() / media.getHeight();
                    }

                } else {
                    height = width;
                }
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.videoView.getLayoutParams();
            params.height = height;
            params.width = width;
            this.videoView.setLayoutParams(params);
            params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.height = height;
            params.width = width;
            imageView.setLayoutParams(params);
            // The zoom view only exists for images; a square image also gets a frame color that
            // matches the mode, black in fullscreen and light grey on the card.
            if (!media.isVideo()) {
                params = (FrameLayout.LayoutParams) zoomImage.getLayoutParams();
                params.height = height;
                if (fullscreen) {
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                } else {
                    params.width = width;
                }
                zoomImage.setLayoutParams(params);
                if (height == width) {
                    if (fullscreen) {
                        mediaFrame.setBackgroundColor(Color.parseColor("#000000"));
                    } else {
                        mediaFrame.setBackgroundColor(Color.parseColor("#eaeaea"));
                    }
                }
            }
            layout.postInvalidate();
            // The popup is dismissed before its width and state change, then shown again at the
            // anchor that fits the new mode.
            if (popup != null) {
                popup.dismiss();
                popup.setWidth(fullscreen ? PreDefineValues.fullScreenPopupWidth : cardWidth);
                popup.setFullScreenState(fullscreen);
                popup.update();
                if (fullscreen) {
                    popup.setAnchorLocation(imageView, Gravity.BOTTOM, 0, 0, 2);
                } else {
                    popup.showAtAnchor((View) imageView.getParent(), 0, -popup.getHeight());
                }
            }
        }

        /**
         * Requests the avatar first, then either loads the media details from the network or,
         * offline, stops the loading bar and shows the play button for videos. When isFollowed()
         * is true the details are used as they stand: the initial card becomes currentCard and,
         * with autoPlay on, starts its video and consumes initialPosition before bind.
         */
        private void loadContent() {
            if (media.getUser() != null) {
                String gender = media.getUser().getGender();
                if (!TextUtils.isEmpty(media.getUser().getHeadImageUrl())) {
                    ImageLoader.getInstance().displayImage(media.getUser().getHeadImageUrl(), headView, RequestManager.getDisplayOptions(), new AvatarLoadListener2(this, gender));
                }
            }
            if (!media.isFollowed()) {
                if (GlobalBean.networkAvailable) {
                    loadDetails();
                } else {
                    playButton.setVisibility(media.isVideo() ? View.VISIBLE : View.INVISIBLE);
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            } else {
                boolean play = GlobalBean.autoPlay && (initialPosition == this.index);
                if (initialPosition == this.index) {
                    currentCard = this;
                }
                if (play) {
                    if (media.isVideo()) {
                        startPlayback();
                    }
                    initialPosition = -1;
                }
                // The zoom view is shown only when this card did not autoplay.
                bind(!play);
            }
        }

        /**
         * Picks the image to display as the cover: getUrl for videos and getMediaUrl for images,
         * each falling back to the thumbnail URL when empty.
         */
        private String getCoverUrl() {
            String videoUri;
            if (media.isVideo()) {
                videoUri = media.getUrl();
                if (TextUtils.isEmpty(videoUri)) {
                    videoUri = media.getThumbnailUrl();
                }
            } else {
                videoUri = media.getMediaUrl();
                if (TextUtils.isEmpty(videoUri)) {
                    videoUri = media.getThumbnailUrl();
                }
            }
            return videoUri;
        }


        /**
         * Builds the title by turning each #name# segment that matches a known tag into a
         * clickable TagSpan. The media's own tags are extended with the system tags from
         * SysInfoManager before matching. A title with fewer than two '#' is set as plain text.
         */
        private void renderTags() {
            String title = media.getTitle();
            ArrayList<RemoteMedia.Tag> tags_sev = media.getTags();
            ArrayList<RecommendTag> tags = SysInfoManager.getInstance().getTags();
            for (int i = 0; i < tags.size(); i++) {
                tags_sev.add(new RemoteMedia.Tag(tags.get(i).getId(), tags.get(i).getName()));
            }

            int index = title.indexOf("#");
            int nextIndex;

            if (index == -1) {
                titleView.setText(title);
                return;
            } else {
                nextIndex = title.indexOf("#", index + 1);
                if (nextIndex == -1) {
                    titleView.setText(title);
                    return;
                }
            }

            if (index != 0) {
                String append = title.substring(0, index);
                titleView.append(append);
            }
            // Example: "go #beach# now" with a tag named beach gives index 3 and nextIndex 9; "go
            // " is appended, then the span "#beach#", then no later '#' is found and " now" is
            // appended.
            while (index != -1 && nextIndex != -1) {
                String tag = title.substring(index + 1, nextIndex);
                boolean found = false;
                for (int i = 0; i < tags_sev.size(); i++) {
                    if (tags_sev.get(i).getName().equals(tag)) {
                        SpannableString spannableString = new SpannableString("#" + tags_sev.get(i).getName() + "#");
                        spannableString.setSpan(new TagSpan(tags_sev.get(i)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        titleView.setMovementMethod(TagMovementMethod.getInstance());
                        titleView.append(spannableString);
                        found = true;
                        break;
                    }
                }
                // For an unmatched name only "#name" is appended and the closing '#' becomes the
                // opening of the next candidate, so "#a#b#" can still match b.
                if (!found) {
                    String append = title.substring(index, nextIndex);
                    titleView.append(append);
                    index = title.indexOf("#", nextIndex);
                    if (index == -1) {
                        append = title.substring(nextIndex);
                        titleView.append(append);
                        return;
                    }
                } else {
                    index = title.indexOf("#", nextIndex + 1);
                    if (index == -1) {
                        String append = title.substring(nextIndex + 1);
                        titleView.append(append);
                        return;
                    }
                }
                // Appends plain text lying between a closing '#' and the next opening '#', if
                // there is any.
                if ((nextIndex + 1 != index) && (nextIndex + 1 < index)) {
                    String append = title.substring(nextIndex + 1, index);
                    titleView.append(append);
                }
                // With no closing '#' left, the rest of the title from the last '#' is appended as
                // plain text, which ends the loop.
                nextIndex = title.indexOf("#", index + 1);
                if (nextIndex == -1) {
                    String append = title.substring(index);
                    titleView.append(append);
                }
            }
        }


        private void showImageOnly() {
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }

        /**
         * Switches the card to video mode and makes sure the controller popup exists before
         * startPlayer hands it the player control.
         */
        private void showVideo() {
            this.playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            createPopup();
        }

        /**
         * Creates the popup at most once per card, 50dp tall and as wide as the mode needs, and
         * registers this card for fullscreen and visibility events.
         */
        private void createPopup() {
            if (popup == null) {
                int width = fullscreen ? PreDefineValues.fullScreenPopupWidth : cardWidth;
                popup = new MediaControllerPopup(context, width, DensityUtil.dip2px(50.0f));
                popup.setFullScreenState(fullscreen);
                popup.setFullScreenListener(this);
                popup.setVisibilityListener(this);
                if (fullscreen) {
                    popup.setAnchorLocation(imageView, Gravity.BOTTOM, 0, 0, 2);
                } else {
                    popup.showAtAnchor((View) imageView.getParent(), 0, -popup.getHeight());
                }
            }
        }

        private void loadDetails() {
            String id = String.valueOf(media.getId());
            MediaInfoManager.getInstance().loadMediaDetail(id, new MediaLoadCallback(this));
        }

        /**
         * Runs when this card's page is selected: autoplay videos when autoPlay is on, otherwise
         * show the zoom state for images.
         */
        private void playIfNeeded() {
            if (media.isVideo() && GlobalBean.autoPlay) {
                startPlayback();
            } else {
                showZoom();
            }
        }

        /**
         * Only affects images. In fullscreen the TouchImageView takes over with the cover bitmap
         * and forwards touches through ForwardTouchListener when a gesture detector exists; in
         * card mode it is cleared and hidden, and the plain ImageView returns.
         */
        final void showZoom() {
            if (!media.isVideo()) {
                if (fullscreen) {
                    if (gestureDetector != null) {
                        zoomImage.setOnTouchListener(new ForwardTouchListener(this));
                    }
                    zoomImage.setImageBitmap(cover);
                    zoomImage.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    zoomImage.setOnTouchListener(null);
                    zoomImage.setImageBitmap(null);
                    zoomImage.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Plays only when the network is available and the video has a media URL; a deleted media
         * shows the image instead. The first call builds the popup and player, and later calls
         * seek the existing player to 0 and start it. The image size step runs in every case.
         */
        final void startPlayback() {
            if (media.isDeleted()) {
                showImageOnly();
            } else  if (GlobalBean.networkAvailable && (media.isVideo() && !TextUtils.isEmpty(media.getMediaUrl()))) {
                videoView.setVisibility(View.VISIBLE);
                mediaFrame.setOnTouchListener(new TouchUpListener(this));
                position = 0;
                if (player == null) {
                    showVideo();
                    startPlayer(true);
                } else {
                    player.getPlayerControl().seekTo(0);
                    player.getPlayerControl().start();
                }
                started = true;
            }
            updateImageSize(false);
        }

        /**
         * Saves the position and whether playback was running, pausing only when the control
         * allows it, then dismisses a showing popup and tells the fullscreen listener false.
         */
        private void pausePlayback() {
            if (media.isVideo() && player != null) {
                if(!player.getPlayerControl().isPlaying()) {
                    wasPlaying = false;
                } else {
                    if (player.getPlayerControl().canPause()) {
                        position = player.getCurrentPosition();
                        player.getPlayerControl().pause();
                        wasPlaying = true;
                    }
                }
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    if (fullscreenListener != null) {
                        fullscreenListener.onFullscreenChanged(false);
                    }
                }
            }
        }

        /**
         * Restarts only when pausePlayback saw the video playing, creating a new player through
         * startPlayback if the old one is gone. Otherwise, when the player reports state 4, it
         * re-seeks one step past the current position. wasPlaying is cleared either way.
         */
        private void resumePlayback() {
            if (media.isVideo()) {
                if (wasPlaying) {
                    if (player != null) {
                        if (!player.getPlayerControl().isPlaying()) {
                            player.getPlayerControl().start();
                        }
                    } else {
                        startPlayback();
                    }
                } else if (player != null && player.getPlaybackState() == 4) {
                    position = player.getCurrentPosition();
                    player.seekTo(position + 1);
                }
            }
            wasPlaying = false;
        }


        /**
         * Image cards only: scales from the screen-to-image width ratio back to 1 while sliding
         * from screen center to the image's place. Example: screen 1080x1920, image 540 wide and
         * 540 high at y 400 gives xScale 2 and yDis 960 - 670 = 290.
         */
        private void animateIn() {
            if (!media.isVideo()) {
                int[] locations = new int[2];
                imageView.getLocationOnScreen(locations);
                float width = imageView.getWidth();
                float height = imageView.getHeight();
                float xScale = PreDefineValues.screenWidth / width;
                float yDis = PreDefineValues.screenHeight / 2 - (locations[1] + height / 2);
                ScaleAnimation scaleAnimation = new ScaleAnimation(xScale, 1.0f, xScale, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, yDis, 0.0f);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration((long) 100);
                imageView.startAnimation(animationSet);
            }
        }

        /**
         * Reverse of animateIn, run only in card mode with a loaded cover; AnimationEndListener
         * gets the end of the 100 ms animation, and fill-after is off so the view returns to its
         * layout when done.
         */
        private void animateOut() {
            if (!fullscreen) {
                if (cover != null) {
                    int[] locations = new int[2];
                    imageView.getLocationOnScreen(locations);
                    float width = imageView.getWidth();
                    float height = imageView.getHeight();
                    float xScale = PreDefineValues.screenWidth / width;
                    float yDis = PreDefineValues.screenHeight / 2 - (locations[1] + height / 2);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, xScale, 1.0f, xScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0.0f, yDis);
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(scaleAnimation);
                    set.addAnimation(translateAnimation);
                    set.setDuration((long) 100);
                    set.setFillAfter(false);
                    set.setAnimationListener(new AnimationEndListener(this));
                    imageView.startAnimation(set);
                }
            }
        }

        /**
         * Full teardown used when the page is destroyed or the adapter is released. It recycles
         * the cover and drops the popup and zoomImage, so reset and showZoom cannot run on an
         * image card afterwards.
         */
        private void release() {
            releasePlayer();
            gestureDetector = null;
            if (cover != null && !cover.isRecycled()) {
                cover.recycle();
                cover = null;
            }
            mediaFrame.setOnTouchListener(null);
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
            zoomImage = null;

        } // end of release

        /**
         * Returns a card to its idle state when its page is left: the player is released, video
         * and loading views are hidden, and images leave the zoom view, resetting zoom first when
         * in fullscreen.
         */
        private void reset() {
            releasePlayer();
            mediaFrame.setOnTouchListener(null);
            if (media.isVideo()) {
                imageView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
            } else {
                if (fullscreen) {
                    zoomImage.resetZoom();
                }
                imageView.setVisibility(View.VISIBLE);
                zoomImage.setVisibility(View.GONE);
            }
            videoView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }

        private void dismissPopup() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        /**
         * Detaches this card as listener before releasing the player so no late events arrive, and
         * resets the saved position and the started flag.
         */
        private void releasePlayer() {
            if (player != null) {
                position = 0;
                player.removeListener(this);
                player.release();
                player = null;
            }
            started = false;
        }


        // SyncTask.VideoPlayerListener
        @Override
        public void onVideoSizeChanged(int width, int height, int rotation, float pixelWidthHeightRatio) {
            // Rotation 0 leaves the TextureView as it is; other values rotate it by that many
            // degrees.
            if(rotation!=0){
                videoView.setRotation(rotation);
            }
        }

        @Override
        public void onError(Exception e) {
            ToastHelper.showLongToastById(context, R.string.error_happen);
            // Forces the next startPlayer to call prepare again on the same player.
            needsPrepare = true;
            started = false;
        }

        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            // Maps each numeric state the player reports to view visibility. States 2 and 3 show
            // the loading bar, state 4 hides the cover image over the video, and state 5 returns
            // the card to cover and play button, dismisses the popup, notifies the fullscreen
            // listener with true and clears started.
            switch (playbackState) {
                case 1:
                    loadingBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    break;
                case 3:
                    loadingBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    break;
                case 4:
                    imageView.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    break;
                case 5:
                    loadingBar.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    mediaFrame.setOnTouchListener(null);
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                    if(fullscreenListener != null) {
                        fullscreenListener.onFullscreenChanged(true);
                    }
                    started = false;
                    break;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Forwards popup visibility to the fullscreen listener only for videos in fullscreen
            // mode.
            if (media.isVideo()) {
                if (fullscreen && fullscreenListener != null) {
                    fullscreenListener.onFullscreenChanged(visible);
                }
            }
        }

        /**
         * Popup asked for card mode: the callback is told first, then the shared flag changes and
         * onPlayClicked re-lays out every card, so the order must stay flag then refresh.
         */
        @Override
        public void onHalfScreen() {
            if (fullscreenCallback != null) {
                fullscreenCallback.onFullscreenExit();
            }
            fullscreen = false;
            MediaScanAdapter.this.onPlayClicked();
            showZoom();
        }

        /**
         * Popup asked for fullscreen: same sequence as onHalfScreen with the flag set to true.
         */
        @Override
        public void onFullScreen() {
            if (fullscreenCallback != null) {
                fullscreenCallback.onFullscreenEnter();
            }
            fullscreen = true;
            MediaScanAdapter.this.onPlayClicked();
            showZoom();
        }


        /**
         * Hides both follow buttons when the author is the logged-in account, and compares against
         * -1 when the media has no user. Otherwise a match in playingIds shows focusYes and hides
         * focusNo, and no match does the reverse.
         */
        public void refreshFocus() {
            int id = -1;
            if (media.getUser() != null) {
                id = media.getUser().getId();
            }

            if (id == SessionManager.getInstance().getAccount().getId()) {
                focusNo.setVisibility(View.GONE);
                focusYes.setVisibility(View.GONE);
            } else {
                boolean selfMedia = false;
                if (playingIds != null) {
                    for (int j = 0; j < playingIds.length; j++) {
                        if (id == playingIds[j]) {
                            selectedIndex = j;
                            selfMedia = true;
                            break;
                        }
                    }
                }
                focusNo.setVisibility(selfMedia ? View.INVISIBLE : View.VISIBLE);
                focusYes.setVisibility(!selfMedia ? View.INVISIBLE : View.VISIBLE);
            }
        }

        // on video play clicked
        public void onPlayClicked() {
            if (GlobalBean.wifiNetwork) {
                startPlayback();
            } else if (GlobalBean.mobileNetwork) { //use mobile net.
                if (!GlobalBean.allowMobilePlay) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getResources().getString(R.string.video_play_use_mobile_net_message));
                    builder.setTitle(context.getResources().getString(R.string.str_notice));
                    builder.setPositiveButton(context.getResources().getString(R.string.str_yes), new ConfirmClickListener2(this));
                    builder.setNegativeButton(context.getResources().getString(R.string.str_no), new DismissClickListener2(this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    startPlayback();
                }

            } else {
                ToastHelper.showNetUnavailableToast();
            }
        }

        public SyncTask getPlayer() {
            return player;
        }

        /**
         * Re-applies the current mode's layout; only the card on the current page also updates its
         * zoom state.
         */
        public void refresh() {
            layoutViews();
            if (currentPosition == index) {
                showZoom();
            }
        }

        /**
         * Rebuilds the player so the new audio capabilities take effect, carrying over the
         * backgrounded and play-when-ready settings; the saved position is 0 after releasePlayer.
         */
        @Override
        public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
            if (player != null) {
                boolean backgrounded = player.getBackgrounded();
                boolean playWhenReady = player.getPlayWhenReady();
                releasePlayer();
                startPlayer(playWhenReady);
                player.setBackgrounded(backgrounded);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.media_play:
                    onPlayClicked();
                    break;
                default:
                    break;
            }
        }

        /**
         * Attaches the new surface to an existing player; when no player exists yet, startPlayer
         * attaches it on creation.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (player != null) {
                player.setSurface(new Surface(surfaceTexture));
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            // nothing
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Clears the player's surface before the texture goes away; returning true lets the
            // TextureView release the SurfaceTexture itself.
            if (player != null) {
                player.blockingClearSurface();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // nothing
        }
    }

    /**
     * Spreads a follow change to every live card; each card ignores it unless its author has the
     * id.
     */
    public void updateFocusState(int id, boolean followed) {
        for (Integer key : mCards.keySet()) {
            mCards.get(key).updateFocusState(id, followed);
        }
    }

    /**
     * Replaces the list from MediaInfoManager; existing cards keep the RemoteMedia they read when
     * built.
     */
    public void loadMedias(int type, int userType, int mediaID) {
        MediaInfoManager mediaInfoManager = MediaInfoManager.getInstance();
        medias = mediaInfoManager.getMedias(type, userType, mediaID);
    }

    public void setMediaHost(com.beltazo.tourvids.callback.UserClickListener mediaHost) {
        this.mediaHost = mediaHost;
    }

    public void setLoadListener(OnMediaLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSelectListener(OnMediaSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setFullscreenListener(OnFullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public void setFullscreenCallback(FullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    public void setTagListener(OnTagClickListener tagListener) {
        this.tagListener = tagListener;
    }

    /**
     * Only stores the flag; cards pick it up at their next layoutViews or showZoom.
     */
    public void onVisibilityChanged(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Resumes the current card's video, restarting it only if it was playing when paused.
     */
    public void onFullScreen() {
        if (currentCard != null) {
            currentCard.resumePlayback();
        }
    }

    /**
     * Pauses the current card's video and keeps its position for onFullScreen.
     */
    public void onHalfScreen() {
        if (currentCard != null) {
            currentCard.pausePlayback();
        }
    }

    /**
     * Reloads the account's follow ids before asking every live card to update its follow buttons.
     */
    public void refreshFocus() {
        playingIds = SessionManager.getInstance().getAccount().getFollowIds();
        for (Integer index : mCards.keySet()) {
            mCards.get(index).refreshFocus();
        }
    }

    /**
     * Re-lays out every live card so a change of the shared fullscreen flag reaches all of them.
     */
    public void onPlayClicked() {
        for (Integer index : mCards.keySet()) {
            mCards.get(index).refresh();
        }
    }

    public void release() {
        for (Integer index : mCards.keySet()) {
            mCards.get(index).release();
        }
        currentCard = null;
    }

    /**
     * Runs the entry animation on the card at the current position, if that page has been created.
     */
    public void refresh() {
        MediaCard card = mCards.get(currentPosition);
        if (card != null) {
            card.animateIn();
        }
    }

    /**
     * Expects currentCard to be non-null, since it is read directly. When mobile play is not
     * allowed and the player can pause, playback is paused and a dialog asks whether to continue
     * on the mobile network.
     */
    public void setCornerBackground() {
        final SyncTask player = currentCard.getPlayer();
        if (null != player && !GlobalBean.allowMobilePlay && player.getPlayerControl().canPause()) {
            player.getPlayerControl().pause();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.video_play_use_mobile_net_message));
            builder.setTitle(context.getResources().getString(R.string.str_notice));
            builder.setPositiveButton(context.getResources().getString(R.string.str_yes), new ConfirmClickListener(this, player));
            builder.setNegativeButton(context.getResources().getString(R.string.str_no), new DismissClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Any scroll movement hides the current card's popup so it does not float over the moving
     * pages.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (currentCard != null) {
            currentCard.dismissPopup();
        }
    }

    /**
     * Resets the card being left before switching, so at most one card plays at a time; the new
     * card may not exist yet, in which case nothing starts.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (currentCard != null) {
            currentCard.reset();
        }
        currentCard = mCards.get(position);
        if (currentCard != null) {
            currentCard.playIfNeeded();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // nothing to do
    }

    @Override
    public int getCount() {
        return medias == null ? 0 : medias.size();
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and recreate every page on notifyDataSetChanged,
     * which also rebuilds their MediaCards.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createCard(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Removes the view and releases its card's player, popup and bitmap; once no cards remain,
     * currentCard is cleared.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        MediaCard card = mCards.remove(position);
        if (card != null) {
            card.release();
        }
        if (mCards.size() == 0) {
            currentCard = null;
        }
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        private MediaCard card;

        public TapListener(MediaCard card) {
            this.card = card;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        /**
         * Double tap enters fullscreen only from card mode; in fullscreen it is not consumed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!fullscreen) {
                card.onFullScreen();
                return true;
            } else {
                return false;
            }
        }

        /**
         * A confirmed single tap plays the exit animation on a card, or in fullscreen tells the
         * listener with true.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!fullscreen) {
                card.animateOut();
            } else if (fullscreenListener != null){
                fullscreenListener.onFullscreenChanged(true);
            }
            return true;
        }
    }

    /**
     * Clickable tag inside the title, drawn without underline in the normal or pressed color
     * depending on the selected flag set by TagMovementMethod.
     */
    private class TagSpan extends ClickableSpan {
        private int normalColor = Color.parseColor("#fe7e68");
        private int pressedColor = Color.parseColor("#b15748");
        private RemoteMedia.Tag tag;
        private boolean selected;

        public TagSpan(RemoteMedia.Tag tag) {
            this.tag = tag;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Builds a RecommendTag from the tag's score and name for the listener; nothing happens
         * without a listener.
         */
        @Override
        public void onClick(View view) {
            if (tagListener != null) {
                tagListener.onTagClicked(new RecommendTag(tag.getScore(), tag.getName()));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int color = selected ? pressedColor : normalColor;
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    /**
     * One instance is shared by every title view, and it remembers the span pressed by the last
     * ACTION_DOWN so it can be highlighted and clicked only on release.
     */
    private static class TagMovementMethod extends LinkMovementMethod  {
        private static TagMovementMethod instance;
        private TagSpan pressedSpan;

        public static MovementMethod getInstance() {
            if (instance == null) {
                instance = new TagMovementMethod();
            }
            return instance;
        }

        /**
         * Turns the touch point into a text offset: padding is subtracted and scroll added so the
         * point is in layout coordinates, then the line and character under it give the span, or
         * null.
         */
        private TagSpan findTagSpan(TextView widget, Spannable buffer, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            TagSpan[] spans = buffer.getSpans(offset, offset, TagSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }


        /**
         * Down selects the span under the finger; moving off it cancels the press; any other
         * action, such as up or cancel, passes to LinkMovementMethod only if the press survived,
         * which runs the span's click. Every touch is consumed.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findTagSpan(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setSelected(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                TagSpan span = findTagSpan(widget, buffer, event);
                if (pressedSpan != null && span != pressedSpan) {
                    pressedSpan.setSelected(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                if (pressedSpan != null) {
                    pressedSpan.setSelected(false);
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            return true;
        }
    }
}
