/*
 * Shows media for one RecommendTag in two swipeable pages, hottest and newest, each a
 * FocusMediaFragment. onCreate inflates the layout and wires the views and click handlers. It then
 * reads the tag from the intent and builds the fragments that TagPagerAdapter serves from the
 * fragments list. Tab taps go through selectTab, which restyles the tabs and moves the pager,
 * while swipes arrive in onPageSelected, which only restyles. Both paths keep the highlighted tab
 * in step with the visible page.
 */
package com.beltazo.tourvids.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.discovery.adapter.RecommendUserListAdapter;
import com.beltazo.tourvids.discovery.focus.media.FocusMediaFragment;
import com.beltazo.tourvids.discovery.recommend.RecommendTag;
import com.beltazo.tourvids.util.WatermarkRenderer;

import java.util.ArrayList;
import java.util.List;

public class TagMediaActivity_bak extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RecommendUserListAdapter.FollowListener {

    private ImageView backButton;
    private TextView nameText;
    private TextView hotestTab;
    private TextView newestTab;
    private View hotestLine;
    private View newestLine;
    private ViewPager pager;

    private RecommendTag tag;
    /**
     * Package-visible so that TagPagerAdapter can read it. Index 0 is the hottest page and index 1
     * the newest, matching the tab indexes.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter pagerAdapter;

    /*** tabs ****/
    private void selectTab(int index) {
        // The style is set here as well, so a tap restyles the tabs immediately instead of relying
        // on the pager's page-change callback.
        updateTabStyle(index);
        pager.setCurrentItem(index);
    }

    private void updateTabStyle(int index) {
        // Index 0 highlights the hottest tab and shows its underline, and index 1 does the same
        // for newest. Any other index leaves the styles unchanged.
        switch (index) {
            case 0: {
                hotestTab.setTextColor(getResources().getColor(R.color.textView_text_color));
                newestTab.setTextColor(getResources().getColor(R.color.textView_focus_tab_default_color));
                hotestLine.setVisibility(View.VISIBLE);
                newestLine.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                hotestTab.setTextColor(getResources().getColor(R.color.textView_focus_tab_default_color));
                newestTab.setTextColor(getResources().getColor(R.color.textView_text_color));
                hotestLine.setVisibility(View.INVISIBLE);
                newestLine.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /*** initialized lots here ****/
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_tag_media_back);
        nameText = (TextView) findViewById(R.id.activity_tag_media_name);
        hotestTab = (TextView) findViewById(R.id.activity_tag_media_hotest);
        newestTab = (TextView) findViewById(R.id.activity_tag_media_newest);

        hotestLine = findViewById(R.id.activity_tag_media_hotest_bottom_line);
        newestLine = findViewById(R.id.activity_tag_media_newest_bottom_line);

        pager = (ViewPager) findViewById(R.id.activity_tag_media_fragment_container);

        backButton.setOnClickListener(this);
        hotestTab.setOnClickListener(this);
        newestTab.setOnClickListener(this);

        // Runs only after the tab views are found, because it measures their current text.
        updateIndicatorWidth();
    }

    private void initData() {
        Intent intent = getIntent();
        // A null intent skips this block. A missing tag calls finish, but finish does not return,
        // so the fragments below are still built with a null tag.
        if (intent != null) {
            tag = (RecommendTag) intent.getSerializableExtra("TAG");
            if (tag != null) {
                nameText.setText(tag.getName());
            } else {
                finish();
            }
        }

        Fragment hotestMedia = new FocusMediaFragment();
        Fragment newestMedia = new FocusMediaFragment();
        // Both fragments get the same tag and differ only in MEDIA_TYPE: 0 for the hottest page
        // and 1 for the newest.
        Bundle args0 = new Bundle();
        args0.putSerializable("TAG", tag);
        args0.putInt("MEDIA_TYPE", 0);
        hotestMedia.setArguments(args0);
        Bundle args1 = new Bundle();
        args1.putSerializable("TAG", tag);
        args1.putInt("MEDIA_TYPE", 1);
        newestMedia.setArguments(args1);
        fragments.add(hotestMedia);
        fragments.add(newestMedia);

        // The adapter reads the fragments list, so both fragments are added before it is created
        // and set.
        pagerAdapter = new TagPagerAdapter(this, getSupportFragmentManager());
        pager.setCurrentItem(0);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        pager.setPageMargin(0);
        // With only two pages, an offscreen limit of 1 keeps the other page alive while one is
        // shown.
        pager.setOffscreenPageLimit(1);
        selectTab(0);
    }

    private void updateIndicatorWidth() {
        // Each underline is sized to its tab's rendered text width plus 5 pixels. For example,
        // text measuring 60 px gives a 65 px line.
        int hotestLen = WatermarkRenderer.measureTextWidth(hotestTab.getText().toString(), hotestTab.getTextSize());
        int newestLen = WatermarkRenderer.measureTextWidth(newestTab.getText().toString(), newestTab.getTextSize());

        ViewGroup.LayoutParams params = hotestLine.getLayoutParams();
        params.width = hotestLen + 5;
        hotestLine.setLayoutParams(params);

        params = newestLine.getLayoutParams();
        params.width = newestLen + 5;
        newestLine.setLayoutParams(params);
    }

    private void selectHotest() {
        selectTab(0);
    }

    private void selectNewest() {
        selectTab(1);
    }

    /**** listeners ******/
    @Override
    public void onClick(View v) {
        // Back finishes the activity, and the two tabs map to pages 0 and 1.
        switch (v.getId()) {
            case R.id.activity_tag_media_back:
                finish();
                break;
            case R.id.activity_tag_media_hotest:
                selectHotest();
                break;
            case R.id.activity_tag_media_newest:
                selectNewest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.activity_tag_media);
        initViews();
        initData();
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    }

    @Override
    public void onPageSelected(int paramInt) {
        // Called for swipes as well as taps, so the tab styling follows whichever page the user
        // lands on.
        updateTabStyle(paramInt);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
