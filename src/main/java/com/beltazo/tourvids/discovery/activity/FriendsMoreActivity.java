/*
 * Shows a swipeable three-page screen of recommend, blog and contact fragments, each with a text
 * tab and an underline view. onCreate inflates the layout, then initViews finds the tabs, wires
 * their clicks and sizes the underlines, and only after that initViewPager fills the shared
 * fragment list and attaches the adapter. Tapping a tab goes through selectTab, which restyles the
 * tabs and moves the pager. Swiping reaches onPageSelected, which restyles the tabs. Both paths
 * use the same index mapping: 0 recommend, 1 blog, 2 contact.
 */
package com.beltazo.tourvids.discovery.activity;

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
import com.beltazo.tourvids.discovery.focus.fragment.BlogFragment;
import com.beltazo.tourvids.discovery.focus.fragment.ContactFragment;
import com.beltazo.tourvids.discovery.focus.fragment.RecommendFragment;
import com.beltazo.tourvids.util.WatermarkRenderer;

import java.util.ArrayList;
import java.util.List;

public class FriendsMoreActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private View recommendLine, blogLine, contactLine;

    private TextView recommendTab, blogTab, contactTab;

    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Package-private so FriendsMorePagerAdapter can read it directly. The order of this list
     * fixes the page indexes that the tab switch statements rely on.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Styles are set before the pager moves. If the pager's page listener also calls
     * updateTabStyles with the same index, applying the same styles again changes nothing visible.
     */
    private void selectTab(int index) {
        updateTabStyles(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * The selected tab gets the main text colour and a visible underline, and the other two get
     * the default colour. The other underlines are set INVISIBLE rather than GONE, so they keep
     * their space and the tab row does not shift. An index outside 0 to 2 matches no case and
     * leaves the styles as they were.
     */
    private void updateTabStyles(int index) {
        switch (index) {
            case 0:
                recommendTab.setTextColor(getResources().getColor(R.color.textView_text_color));
                blogTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                contactTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));

                recommendLine.setVisibility(View.VISIBLE);
                blogLine.setVisibility(View.INVISIBLE);
                contactLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                recommendTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                blogTab.setTextColor(getResources().getColor(R.color.textView_text_color));
                contactTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));

                recommendLine.setVisibility(View.INVISIBLE);
                blogLine.setVisibility(View.VISIBLE);
                contactLine.setVisibility(View.INVISIBLE);
                break;
            case 2:
                recommendTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                blogTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                contactTab.setTextColor(getResources().getColor(R.color.textView_text_color));

                recommendLine.setVisibility(View.INVISIBLE);
                blogLine.setVisibility(View.INVISIBLE);
                contactLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout.
     * updateLineWidths comes last because it needs the tab texts and underline views assigned
     * above.
     */
    private void initViews() {
        recommendTab = (TextView) findViewById(R.id.activity_more_friends_recommend);
        blogTab = (TextView) findViewById(R.id.activity_more_friends_blog);
        contactTab = (TextView) findViewById(R.id.activity_more_friends_contact);

        backButton = (ImageView) findViewById(R.id.activity_more_friends_back);

        recommendLine = findViewById(R.id.activity_more_friends_recommend_bottom_line);
        blogLine = findViewById(R.id.activity_more_friends_blog_bottom_line);
        contactLine = findViewById(R.id.activity_more_friends_contact_bottom_line);

        viewPager = (ViewPager) findViewById(R.id.activity_more_friends_fragment_container);

        backButton.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        blogTab.setOnClickListener(this);
        contactTab.setOnClickListener(this);

        updateLineWidths();
    }

    /**
     * The fragments are added in index order 0, 1, 2, and the list must be filled before
     * setAdapter because the adapter reads its count from it. Calling this a second time would
     * append three more pages.
     */
    private void initViewPager() {
        fragments.add(new RecommendFragment());
        fragments.add(new BlogFragment());
        fragments.add(new ContactFragment());

        pagerAdapter = new FriendsMorePagerAdapter(this, getSupportFragmentManager());
        viewPager.setPageMargin(0);

        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the page when the user swipes instead of
                // tapping.
                updateTabStyles(position);
            }
        });
    }

    // Sizes each tab's underline to the width of its text
    private void updateLineWidths() {
        // The width is measured from each tab's current text and its text size in pixels, so
        // changing the label text or size resizes its underline.
        int recommendWidth = WatermarkRenderer.measureTextWidth(recommendTab.getText().toString(),
                recommendTab.getTextSize());
        int blogWidth = WatermarkRenderer.measureTextWidth(blogTab.getText().toString(), blogTab.getTextSize());
        int contactWidth = WatermarkRenderer
                .measureTextWidth(contactTab.getText().toString(), contactTab.getTextSize());

        ViewGroup.LayoutParams lp;

        lp = recommendLine.getLayoutParams();
        // Adds 5 pixels to the measured text, so text measuring 60 pixels gets a 65-pixel
        // underline. The params are set back so the view lays out again at the new width.
        lp.width = recommendWidth + 5;
        recommendLine.setLayoutParams(lp);

        lp = blogLine.getLayoutParams();
        lp.width = blogWidth + 5;
        blogLine.setLayoutParams(lp);

        lp = contactLine.getLayoutParams();
        lp.width = contactWidth + 5;
        contactLine.setLayoutParams(lp);
    }

    private void selectRecommendTab() {
        selectTab(0);
    }

    private void selectBlogTab() {
        selectTab(1);
    }

    private void selectContactTab() {
        selectTab(2);
    }

    @Override
    public void onClick(View view) {
        // The back button closes the screen, and each tab id maps to its page index. Any other id
        // is ignored.
        switch (view.getId()) {
            case R.id.activity_more_friends_back:
                finish();
                break;
            case R.id.activity_more_friends_recommend:
                selectRecommendTab();
                break;
            case R.id.activity_more_friends_blog:
                selectBlogTab();
                break;
            case R.id.activity_more_friends_contact:
                selectContactTab();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_friends);

        initViews();
        initViewPager();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
