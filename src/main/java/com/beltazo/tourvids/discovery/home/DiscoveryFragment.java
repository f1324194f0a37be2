/*
 * Hosts two child tabs, recommend and focus, in one container. Each child is created and added on
 * first show, and afterwards only hidden or shown, so it keeps its state while the other tab is on
 * screen. onCreateView binds the views, makes this fragment the click handler and opens the
 * recommend tab. Clicks switch tabs or open the friends page. refreshChildren reaches only the
 * children created so far.
 */
package com.beltazo.tourvids.discovery.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.discovery.activity.FriendsMoreActivity;
import com.beltazo.tourvids.discovery.focus.FocusFragment;
import com.beltazo.tourvids.discovery.focus.RecommendFragment;

public class DiscoveryFragment extends Fragment implements View.OnClickListener {

    private ImageView friendsButton;
    private TextView recommendTab;
    private View recommendLine;
    private TextView focusTab;
    private View focusLine;

    /**
     * Null until its tab is first shown; showTab creates and adds it once.
     */
    private RecommendFragment recommendFragment;
    private FocusFragment focusFragment;

    /**
     * Set in initTabs; showTab depends on it, so initTabs must run before any tab switch.
     */
    private FragmentManager fragmentManager;

    /**
     * Tab 0 is recommend and tab 1 is focus. For example, the first showTab(1) hides recommend and
     * adds a new FocusFragment, and a second showTab(1) just shows the existing one. Any other id
     * commits an empty transaction.
     */
    private void showTab(int tabId) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // Hiding goes in the same transaction as the show or add, so the two children never appear
        // together after it commits.
        hideOtherTabs(fragmentTransaction, tabId);
        switch (tabId) {
            case 0:
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                    fragmentTransaction.add(R.id.fragmentDiscovery_fragment_container, recommendFragment);
                } else {
                    fragmentTransaction.show(recommendFragment);
                }
                break;

            case 1:
                if (focusFragment == null) {
                    focusFragment = new FocusFragment();
                    fragmentTransaction.add(R.id.fragmentDiscovery_fragment_container, focusFragment);
                } else {
                    fragmentTransaction.show(focusFragment);
                }
                break;

            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides only the tab that is not being shown; a child that does not exist yet is skipped.
     */
    private void hideOtherTabs(FragmentTransaction fragmentTransaction,
                               int tabId) {
        if (tabId == 0) {
            if (focusFragment != null) {
                fragmentTransaction.hide(focusFragment);
            }
        } else if (tabId == 1) {
            if (recommendFragment != null) {
                fragmentTransaction.hide(recommendFragment);
            }
        }
    }

    private void bindViews(View view) {
        friendsButton = (ImageView) view.findViewById(R.id.fragmentDiscovery_friends);
        recommendTab = (TextView) view.findViewById(R.id.fragmentDiscovery_recommend);
        focusTab = (TextView) view.findViewById(R.id.fragmentDiscovery_focus);
        recommendLine = view.findViewById(R.id.fragmentDiscovery_recommend_bottom_line);
        focusLine = view.findViewById(R.id.fragmentDiscovery_focus_bottom_line);

        friendsButton.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        focusTab.setOnClickListener(this);
    }

    private void initTabs() {
        // Uses the activity's support fragment manager, so both children are registered with the
        // activity rather than as children of this fragment.
        fragmentManager = getActivity().getSupportFragmentManager();
        showTab(0);
    }

    private void showRecommendTab() {
        showTab(0);
    }

    private void showFocusTab() {
        showTab(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        bindViews(view);
        initTabs();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 打开更多好友页面
     */
    private void openFriendsPage() {
        Intent intent = new Intent(getActivity(), FriendsMoreActivity.class);
        startActivity(intent);
    }

    /**
     * A tab never opened has no fragment, hence the null checks.
     */
    public void refreshChildren() {
        if (recommendFragment != null) {
            recommendFragment.refresh();
        }
        if (focusFragment != null) {
            focusFragment.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.fragmentDiscovery_friends:
                openFriendsPage();
                break;
            case R.id.fragmentDiscovery_recommend:
                showRecommendTab();
                break;
            case R.id.fragmentDiscovery_focus:
                showFocusTab();
                break;
        }
    }
}
