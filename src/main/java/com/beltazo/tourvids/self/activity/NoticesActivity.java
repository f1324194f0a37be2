package com.beltazo.tourvids.self.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.self.c.BaseSysInfoFragment;
import com.beltazo.tourvids.self.c.CommentsFragment;
import com.beltazo.tourvids.self.c.CommentNoticeFragment;
import com.beltazo.tourvids.self.c.LikesFragment;
import com.beltazo.tourvids.self.c.RecommendNoticeFragment;
import com.beltazo.tourvids.self.sysinfo.SysInfoManager;
import com.beltazo.tourvids.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class NoticesActivity extends AppCompatActivity implements View.OnClickListener {

    List<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter pagerAdapter;

    private ImageView backButton;
    private LinearLayout commentLayout;
    private LinearLayout praiseLayout;
    private LinearLayout friendLayout;
    private LinearLayout noticeLayout;
    // text
    private TextView commentsTab;
    private TextView praiseTab;
    private TextView friendsTab;
    private TextView systemNoticeTab;
    // line
    private View commentsLine;
    private View praiseLine;
    private View friendsLine;
    private View systemNoticeLine;
    // unread flag
    private View commentsUnreadFlag;
    private View praiseUnreadFlag;
    private View friendsUnreadFlag;
    private View noticeUnreadFlag;

    private ViewPager viewPager;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_notices_back);
        commentLayout = (LinearLayout) findViewById(R.id.activity_notices_comment_layout);
        praiseLayout = (LinearLayout) findViewById(R.id.activity_notices_praise_layout);
        friendLayout = (LinearLayout) findViewById(R.id.activity_notices_friend_layout);
        noticeLayout = (LinearLayout) findViewById(R.id.activity_notices_notice_layout);

        commentsTab = (TextView) findViewById(R.id.activity_notices_comments);
        praiseTab = (TextView) findViewById(R.id.activity_notices_praise);
        friendsTab = (TextView) findViewById(R.id.activity_notices_new_friends);
        systemNoticeTab = (TextView) findViewById(R.id.activity_notices_system_notice);
        commentsUnreadFlag = findViewById(R.id.activity_notices_comments_not_read_flag);
        praiseUnreadFlag = findViewById(R.id.activity_notices_praise_not_read_flag);
        friendsUnreadFlag = findViewById(R.id.activity_notices_friends_not_read_flag);
        noticeUnreadFlag = findViewById(R.id.activity_notices_notice_not_read_flag);

        commentsLine = findViewById(R.id.activity_notices_comments_bottom_line);
        praiseLine = findViewById(R.id.activity_notices_praise_bottom_line);
        friendsLine = findViewById(R.id.activity_notices_new_friends_bottom_line);
        systemNoticeLine = findViewById(R.id.activity_notices_system_notice_bottom_line);

        viewPager = (ViewPager) findViewById(R.id.activity_notices_fragment_container);

        backButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);

        refreshUnreadFlags();
    }

    private void setupPager() {
        Intent intent = getIntent();
        int sysInfoIndex = 0;

        if (intent != null) {
            sysInfoIndex = intent.getIntExtra("SYS_ITEM_INDEX", 0);
            if (intent.getBooleanExtra("SYS_ITEM_PUSH", false)) {
                // 收到推送，更新未读标志
                SessionManager.getInstance().refreshUserInfo();
                handleSystemItem(sysInfoIndex);
            }
        }
        selectTab(sysInfoIndex);

        Bundle args = new Bundle();
        args.putInt("SYS_ITEM_INDEX", sysInfoIndex);

        CommentsFragment commentsFragment = new CommentsFragment();
        CommentNoticeFragment praiseFragment = new CommentNoticeFragment();
        LikesFragment friendsFragment = new LikesFragment();
        RecommendNoticeFragment systemNoticeFragment = new RecommendNoticeFragment();

        commentsFragment.setArguments(args);
        praiseFragment.setArguments(args);
        friendsFragment.setArguments(args);
        systemNoticeFragment.setArguments(args);

        fragments.add(commentsFragment);
        fragments.add(praiseFragment);
        fragments.add(friendsFragment);
        fragments.add(systemNoticeFragment);

        pagerAdapter = new NoticesPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(0);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(sysInfoIndex);
        viewPager.addOnPageChangeListener(new NoticesPageChangeListener(this));
    }

    private void handleSystemItem(int sysInfoIndex) {
        switch (sysInfoIndex) {
            case 0:
                SysInfoManager.getInstance().clearComments();
                break;

            case 1:
                SysInfoManager.getInstance().clearPraises();
                break;

            default:
                break;
        }
    }

    private void selectCommentsTab() {
        selectTab(0);
    }

    private void selectPraiseTab() {
        selectTab(1);
    }

    private void selectFriendsTab() {
        selectTab(2);
    }

    private void selectNoticeTab() {
        selectTab(3);
    }

    private void selectTab(int idx) {
        updateTabStyles(idx);
        viewPager.setCurrentItem(idx);
    }

    final void updateTabStyles(int idx) {
        switch (idx) {
            case 0:
                commentsTab.setTextColor(getResources().getColor(R.color.textView_text_color));
                praiseTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                friendsTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                systemNoticeTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));

                commentsLine.setVisibility(View.VISIBLE);
                praiseLine.setVisibility(View.INVISIBLE);
                friendsLine.setVisibility(View.INVISIBLE);
                systemNoticeLine.setVisibility(View.INVISIBLE);
                break;

            case 1:
                commentsTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                praiseTab.setTextColor(getResources().getColor(R.color.textView_text_color));
                friendsTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                systemNoticeTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));

                commentsLine.setVisibility(View.INVISIBLE);
                praiseLine.setVisibility(View.VISIBLE);
                friendsLine.setVisibility(View.INVISIBLE);
                systemNoticeLine.setVisibility(View.INVISIBLE);
                break;

            case 2:
                commentsTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                praiseTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                friendsTab.setTextColor(getResources().getColor(R.color.textView_text_color));
                systemNoticeTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));

                commentsLine.setVisibility(View.INVISIBLE);
                praiseLine.setVisibility(View.INVISIBLE);
                friendsLine.setVisibility(View.VISIBLE);
                systemNoticeLine.setVisibility(View.INVISIBLE);
                break;

            case 3:
                commentsTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                praiseTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                friendsTab.setTextColor(getResources().getColor(R.color.textView_tab_default_color));
                systemNoticeTab.setTextColor(getResources().getColor(R.color.textView_text_color));

                commentsLine.setVisibility(View.INVISIBLE);
                praiseLine.setVisibility(View.INVISIBLE);
                friendsLine.setVisibility(View.INVISIBLE);
                systemNoticeLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_notices_back:
                finish();
                break;

            case R.id.activity_notices_comment_layout:
                selectCommentsTab();
                break;

            case R.id.activity_notices_praise_layout:
                selectPraiseTab();
                break;

            case R.id.activity_notices_friend_layout:
                selectFriendsTab();
                break;

            case R.id.activity_notices_notice_layout:
                selectNoticeTab();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CommentsFragment noticeFragment = (CommentsFragment) fragments.get(0);
            noticeFragment.onTouchOutside(getCurrentFocus(), ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);

        initViews();
        setupPager();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        SysInfoManager.getInstance().clearAll();
        fragments.clear();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int sysInfoIndex = 0;

        if (intent != null) {
            sysInfoIndex = intent.getIntExtra("SYS_ITEM_INDEX", 0);
        }
        handleSystemItem(sysInfoIndex);

        // 页面没变时刷新当前页面，否则切换到目标页面
        if (viewPager.getCurrentItem() == sysInfoIndex) {
            BaseSysInfoFragment fragment = (BaseSysInfoFragment) fragments.get(sysInfoIndex);
            fragment.requestData();
        } else {
            selectTab(sysInfoIndex);
            viewPager.setCurrentItem(sysInfoIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 用于处理键盘显示状态
            CommentsFragment noticeFragment = (CommentsFragment) fragments.get(0);
            if (noticeFragment.hideCommentBox()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void refreshUnreadFlags() {
        SessionManager.UserStats stats = SessionManager.getInstance().getUserStats();

        commentsUnreadFlag.setVisibility(stats.unreadComment > 0 ? View.VISIBLE : View.INVISIBLE);
        praiseUnreadFlag.setVisibility(stats.unreadLike > 0 ? View.VISIBLE : View.INVISIBLE);
        friendsUnreadFlag.setVisibility(stats.unreadConcern > 0 ? View.VISIBLE : View.INVISIBLE);
        noticeUnreadFlag.setVisibility(stats.unreadSysmsg > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public List getFragments() {
        return fragments;
    }

}
