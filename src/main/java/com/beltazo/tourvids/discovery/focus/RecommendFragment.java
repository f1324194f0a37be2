/*
 * Shows the recommend tab: a banner pager of articles with dot indicators, a horizontal list of
 * items, a horizontal list of media with a title, and a flow of tag chips. Data comes from
 * RecommendCache (articles, items, tags) and from MediaInfoManager's media list. setupAdapters
 * binds adapters over those lists once. loadRecommend then fetches each source only if its list is
 * empty, and otherwise just refreshes the adapters. RecommendLoadCallback and
 * RecommendMediaCallback receive the fetched data, and the media callback stores the title and
 * calls updateTitle.
 */
package com.beltazo.tourvids.discovery.focus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.callback.ItemClickListener;
import com.beltazo.tourvids.beans.GlobalBean;
import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.discovery.adapter.MediaRecyclerAdapter;
import com.beltazo.tourvids.discovery.adapter.RecommendPagerAdapter;
import com.beltazo.tourvids.discovery.adapter.RecommendUserAdapter;
import com.beltazo.tourvids.discovery.activity.RecommendMediaActivity;
import com.beltazo.tourvids.discovery.activity.WebAtyActivity;
import com.beltazo.tourvids.discovery.recommend.RecommendArticle;
import com.beltazo.tourvids.discovery.recommend.RecommendCache;
import com.beltazo.tourvids.discovery.recommend.RecommendItem;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.activity.TagMediaActivity;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;
import com.beltazo.tourvids.util.DensityUtil;
import com.beltazo.tourvids.util.PreDefineValues;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class RecommendFragment extends Fragment implements View.OnClickListener, ItemClickListener, RecommendPagerAdapter.OnArticleClickListener, RecommendUserAdapter.OnItemClickListener {
    private RecyclerView userList;
    private RecyclerView mediaList;
    /**
     * A MediaRecyclerAdapter over the media manager's list, shown in userList.
     * RecommendMediaCallback refreshes it after a load.
     */
    MediaRecyclerAdapter userAdapter;
    /**
     * A RecommendUserAdapter over RecommendCache's items, shown in mediaList.
     */
    private RecommendUserAdapter tagAdapter;
    TextView titleText;
    TextView allText;
    private TextView topicText;
    private TextView tagText;
    private ViewPager bannerPager;
    private RecommendPagerAdapter bannerAdapter;
    private LinearLayout indexLayout;
    private FlowLayout tagContainer;
    private FrameLayout containerLayout;
    /**
     * Set by RecommendMediaCallback and passed to RecommendMediaActivity when "all" is tapped.
     */
    String mediaTitle;
    /**
     * loadRecommend fetches media only when this manager's list is empty. Otherwise it reuses what
     * the list already holds.
     */
    MediaInfoManager mediaManager = MediaInfoManager.getInstance();
    int currentPage = 0;

    /**
     * Resets every dot to unselected, then marks dot i. For example, with 3 dots and i = 1 only
     * the middle dot is selected. Before addIndicators has run there are no dots, so nothing
     * happens.
     */
    void updateIndicator(int i) {
        if (this.indexLayout.getChildCount() > 0) {
            clearIndicators();
            selectIndex(i);
        }
    }

    private void initViews(View view) {
        this.userList = (RecyclerView) view.findViewById(R.id.fragmentDiscovery_recommend_users);
        this.mediaList = (RecyclerView) view.findViewById(R.id.fragmentDiscovery_recommend_rem);
        this.bannerPager = (ViewPager) view.findViewById(R.id.fragmentDiscovery_recommend_v);
        this.indexLayout = (LinearLayout) view.findViewById(R.id.fragmentDiscovery_recommend_index);
        this.tagContainer = (FlowLayout) view.findViewById(R.id.fragmentDiscovery_recommend_tag_container);
        this.containerLayout = (FrameLayout) view.findViewById(R.id.fragmentDiscovery_container_aty);
        this.titleText = (TextView) view.findViewById(R.id.fragmentDiscovery_recommend_media_title);
        this.allText = (TextView) view.findViewById(R.id.fragmentDiscovery_recommend_media_all);
        this.topicText = (TextView) view.findViewById(R.id.fragmentDiscovery_recommend_topic);
        this.tagText = (TextView) view.findViewById(R.id.fragmentDiscovery_recommend_tag);
        this.allText.setOnClickListener(this);
    }

    /**
     * Each chip stores its RecommendTag as the view tag for openTag and shows "#name#". The chip
     * is 30dp high with wrap-content width (-2). It is wrapped in its own vertical LinearLayout so
     * its LinearLayout margins take effect inside the FlowLayout. Chips are appended to the
     * container in list order.
     */
    private void addTags(ArrayList<RecommendTag> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            TextView textView = new TextView(getActivity());
            textView.setTag(arrayList.get(i));
            textView.setText("#" + arrayList.get(i).getName() + "#");
            textView.setTextSize(12.0f);
            textView.setPadding(PreDefineValues.TAG_PADDING, PreDefineValues.TAG_PADDING, PreDefineValues.TAG_PADDING, PreDefineValues.TAG_PADDING);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.textview_media_addr_bg);
            textView.setTextColor(getResources().getColorStateList(R.color.textview_select_tag));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, DensityUtil.dpToPx(30.0f));
            layoutParams.setMargins(0, DensityUtil.dpToPx(7.5f), PreDefineValues.TAG_MARGIN_RIGHT, DensityUtil.dpToPx(7.5f));
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new RecommendTagClickListener(this));
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.addView(textView);
            this.tagContainer.addView(linearLayout);
        }
    }

    private void initData() {
        setupAdapters();
        // When offline nothing loads here; refresh can start the load later.
        if (GlobalBean.networkAvailable) {
            loadRecommend();
        }
    }

    private void selectIndex(int i) {
        // i must be a valid dot index, because getChildAt returns null outside the range.
        this.indexLayout.getChildAt(i).setBackgroundResource(R.drawable.fragment_discovery_circular_select_gb);
    }

    void openTag(View view) {
        Intent intent = new Intent(getActivity(), TagMediaActivity.class);
        // Expects the view tag to be a RecommendTag, as addTags sets it.
        intent.putExtra("TAG", (RecommendTag) view.getTag());
        startActivity(intent);
    }

    private void setupAdapters() {
        // All three adapters exist before any load, so callbacks and refreshes always find them.
        setupBanner();
        setupTagList();
        setupUserList();
    }

    private void setupBanner() {
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        // Sets the banner height to a 310:750 ratio of the screen width. Multiplying before
        // dividing keeps the ratio from truncating to 0: a width of 1080 gives 334800 / 750 = 446.
        layoutParams.height = (PreDefineValues.SCREEN_WIDTH * 310) / 750;
        this.containerLayout.setLayoutParams(layoutParams);
        // The banner adapter reads the cache's article list; dots are added only once data
        // arrives.
        this.bannerAdapter = new RecommendPagerAdapter(getActivity(), RecommendCache.getInstance().getArticles());
        this.bannerAdapter.setListener(this);
        this.bannerPager.setAdapter(this.bannerAdapter);
        this.bannerPager.setPageMargin(0);
        this.bannerPager.addOnPageChangeListener(new RecommendPageListener(this));
    }

    private void setupUserList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.userList.setLayoutManager(linearLayoutManager);
        this.userAdapter = new MediaRecyclerAdapter(getActivity(), this.mediaManager.getMediaList());
        this.userAdapter.setClickListener(this);
        this.userList.setAdapter(this.userAdapter);
    }

    private void setupTagList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mediaList.setLayoutManager(linearLayoutManager);
        this.tagAdapter = new RecommendUserAdapter(getActivity(), RecommendCache.getInstance().getItems());
        this.tagAdapter.setListener(this);
        this.mediaList.setAdapter(this.tagAdapter);
    }

    /**
     * Refreshes the item list and banner, adds one dot per article and the tag chips, then reveals
     * the topic and tag headers.
     */
    final void showRecommendData() {
        this.tagAdapter.refresh();
        this.bannerAdapter.notifyDataSetChanged();
        addIndicators();
        addTags(RecommendCache.getInstance().getTags());
        this.topicText.setVisibility(View.VISIBLE);
        this.tagText.setVisibility(View.VISIBLE);
    }

    private void addIndicators() {
        // One 6dp dot per article, with 4.5dp side margins. For example, 4 articles give 4 dots,
        // none selected yet.
        for (int i = 0; i < RecommendCache.getInstance().getArticles().size(); i++) {
            View view = new View(getActivity());
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutParams.height = DensityUtil.dpToPx(6.0f);
            layoutParams.width = DensityUtil.dpToPx(6.0f);
            layoutParams.setMargins(DensityUtil.dpToPx(4.5f), 0, DensityUtil.dpToPx(4.5f), 0);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.fragment_discovery_circular_unselect_gb);
            this.indexLayout.addView(view);
        }
    }

    private void clearIndicators() {
        for (int i = 0; i < this.indexLayout.getChildCount(); i++) {
            this.indexLayout.getChildAt(i).setBackgroundResource(R.drawable.fragment_discovery_circular_unselect_gb);
        }
    }

    private void openRecommendMedia() {
        Intent intent = new Intent(getActivity(), RecommendMediaActivity.class);
        intent.putExtra("RECOMMEND_TITLE ", this.mediaTitle);
        startActivity(intent);
    }

    /**
     * The two sources load on their own. An empty item cache triggers a fetch through
     * RecommendLoadCallback; otherwise the item and banner adapters are only refreshed, without
     * adding dots or tags. An empty media list triggers a load with a temporary-token URL;
     * otherwise that adapter is only refreshed.
     */
    private void loadRecommend() {
        if (RecommendCache.getInstance().getItems().size() == 0) {
            RecommendCache.getInstance().fetchRecommend(new RecommendLoadCallback(this));
        } else {
            this.tagAdapter.refresh();
            this.bannerAdapter.notifyDataSetChanged();
        }
        if (this.mediaManager.getMediaList().size() == 0) {
            this.mediaManager.loadRecommendMedia(RequestUrls.buildTempTokenUrl(), new RecommendMediaCallback(this));
        } else {
            this.userAdapter.refresh();
        }
    }

    final void updateTitle() {
        if (!TextUtils.isEmpty(this.mediaTitle)) {
            // View.post queues the update on the title view's UI thread. An empty or null title
            // skips it.
            this.titleText.post(new ViewUpdater(this));
        }
    }

    public void refresh() {
        // Uses the same offline guard as initData.
        if (GlobalBean.networkAvailable) {
            loadRecommend();
        }
    }

    @Override
    public void onItemClick(RemoteMedia remoteMedia, int i, Bitmap bitmap) {
        // Unlike FocusFragment, this sends source 7 and no thumbnail, and starts the activity
        // without asking for a result.
        Intent intent = new Intent(getActivity(), MediaScanCardActivity.class);
        intent.putExtra("PAGE_POSITION", i);
        intent.putExtra("MEDIA_SOURCE", 7);
        getActivity().startActivity(intent);
    }

    @Override
    public void onArticleClick(RecommendArticle recommendArticle) {
        // Articles also send ATY_SOURCE 1. Item clicks below send only the URL and id.
        Intent intent = new Intent(getActivity(), WebAtyActivity.class);
        intent.putExtra("WEB_URL", recommendArticle.getHtmlUrl());
        intent.putExtra("ATY_ID", recommendArticle.getId());
        intent.putExtra("ATY_SOURCE", 1);
        startActivity(intent);
    }

    @Override
    public void onItemClick(RecommendItem recommendItem) {
        Intent intent = new Intent(getActivity(), WebAtyActivity.class);
        intent.putExtra("WEB_URL", recommendItem.getHtmlUrl());
        intent.putExtra("ATY_ID", recommendItem.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragmentDiscovery_recommend_media_all:
                openRecommendMedia();
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_discovery_recommend, viewGroup, false);
        // initViews must run first, because initData's adapter setup uses the views it binds.
        initViews(inflate);
        initData();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
