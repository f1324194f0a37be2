/*
 * Drives the discovery screens under Robolectric against the test server. Each test first seeds
 * users, uploads, campaigns or notices through Api and server, and usually logs a user in. It then
 * builds an activity, clicks views found by id, and checks one of three things: the next started
 * Intent, the server's recorded state or requests, or the URL last loaded into a WebView. The
 * static helpers are shared across tests: nextStarted reads the component of the next started
 * activity, rowOf and cells lay out or count list and grid children, and campaign, js and lastUrl
 * open the campaign page, call its script bridge by reflection and read what the page was sent.
 * Robolectric's getNextStartedActivity removes the intent it returns, so the order of clicks and
 * reads within a test matters.
 */
package com.beltazo.tourvids.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.StaggeredGridView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.CameraMainActivity;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.discovery.activity.FriendsMoreActivity;
import com.beltazo.tourvids.discovery.activity.RecommendMediaActivity;
import com.beltazo.tourvids.discovery.activity.WebAtyActivity;
import com.beltazo.tourvids.discovery.activity.WebNormalActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.map.activity.TagMediaActivity;
import com.beltazo.tourvids.map.data.MediaInfoManager;
import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.self.activity.UserMediaActivity;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.share.activity.WeiboShareActivity;
import com.beltazo.tourvids.share.dialog.LoginDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The discovery tab (recommend, focus), "find friends", the campaign page with its JS bridge, the plain web page. */
public class DiscoveryTest extends AppTest {

    /**
     * Returns the class name of the next activity started from a, or null when none is pending;
     * each call takes that Intent off the queue, so a second call sees the following one.
     */
    static String nextStarted(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The items a StaggeredGridView shows (two columns in one row). */
    static int cells(ViewGroup grid) {
        // Expects the grid's first child to be a row whose first two children are the column
        // containers; summing their child counts gives, e.g., 3 in the left column plus 2 in the
        // right = 5 items.
        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        return ((ViewGroup) row.getChildAt(0)).getChildCount() + ((ViewGroup) row.getChildAt(1)).getChildCount();
    }

    /**
     * Seeds an author with two uploads and seven campaigns that all point to the same page, then
     * has a second user check the recommend tab: its tags, the media row, the full media list and
     * the campaign banner with its index container.
     */
    @Test
    public void recommendTabShowsBannerTagsAndMediaAndOpensThem() {
        String[] author = Api.newUser(server, null);
        // Appending the author's id makes each title unique to this author.
        Api.upload(author[1], "recommended" + author[2]);
        Api.upload(author[1], "recommended too" + author[2]);
        // The banner is later compared with the index container's child count rather than with 7,
        // so the check holds whatever number of pages the fragment shows.
        for (int i = 0; i < 7; i++) server.addActivity("http://127.0.0.1/aty.html", "", 0, Long.MAX_VALUE); // more campaigns than the 5 items
        // The viewer is a second, fresh user, distinct from the author of the uploads.
        Api.login(Api.newUser(server, null)[0]);

        // setup() runs the lifecycle through resume and visible, so the tab views exist before the
        // click.
        TourvidsMainActivity main = Robolectric.buildActivity(TourvidsMainActivity.class).setup().get();
        main.findViewById(R.id.activityTourvidsMain_layout_discovery_tab).performClick();
        // The recommend fragment's views are looked up only once they exist after the tab click.
        waitFor(() -> main.findViewById(R.id.fragmentDiscovery_recommend_users) != null);
        RecyclerView media = (RecyclerView) main.findViewById(R.id.fragmentDiscovery_recommend_users);
        ViewGroup tags = (ViewGroup) main.findViewById(R.id.fragmentDiscovery_recommend_tag_container);
        RecyclerView items = (RecyclerView) main.findViewById(R.id.fragmentDiscovery_recommend_rem);
        // All three containers must have children in one condition, so the clicks below have
        // something to hit.
        assertTrue(waitFor(() -> tags.getChildCount() > 0 && media.getChildCount() > 1 && items.getChildCount() > 1)); // several thumbnails a row
        assertEquals("Recommended", ((TextView) main.findViewById(R.id.fragmentDiscovery_recommend_media_title)).getText().toString());

        ((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
        // Each click is checked right away, because nextStarted removes the intent and leaves the
        // queue ready for the next click.
        assertEquals(TagMediaActivity.class.getName(), nextStarted(main));
        // The click target is the cover inside the first media cell, not the cell itself.
        media.getChildAt(0).findViewById(R.id.media_cover).performClick();
        assertEquals(MediaScanCardActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.fragmentDiscovery_recommend_media_all).performClick();
        // The started Intent is fed straight into a new RecommendMediaActivity, so the list screen
        // receives exactly the extras the fragment put in.
        RecommendMediaActivity list = Robolectric.buildActivity(RecommendMediaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Recommended", ((TextView) list.findViewById(R.id.activity_media_list_title)).getText().toString());
        // mediaList is read directly from the activity and must fill once its data arrives.
        assertTrue(waitFor(() -> list.mediaList.size() > 0));
        ViewPager banner = (ViewPager) main.findViewById(R.id.fragmentDiscovery_recommend_v);
        // The first banner page holds a clickable campaign; all seven campaigns share one URL, so
        // whichever one it shows passes the WEB_URL check.
        banner.getChildAt(0).findViewById(R.id.recommend_a).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAtyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/aty.html", web.getStringExtra("WEB_URL"));
        // The index container must have one child per banner page, whatever the adapter's count
        // is.
        assertEquals(banner.getAdapter().getCount(), ((ViewGroup) main.findViewById(R.id.fragmentDiscovery_recommend_index)).getChildCount());
        // Nothing is asserted after this, so the test passes as long as switching to the last page
        // completes without an exception.
        banner.setCurrentItem(banner.getAdapter().getCount() - 1); // the last campaign
    }

    /**
     * A logged-in user sees suggested people on the focus tab; after the confirm button, the
     * server records that user following the author and the media grid fills and becomes visible.
     */
    @Test
    public void focusTabSuggestsPeopleThenShowsTheirMediaOnceFollowed() {
        // A unique nickname lets rowOf find the author's row among the other suggested users.
        String[] author = Api.newUser(server, "author" + System.nanoTime());
        Api.upload(author[1], "followme" + author[2]);
        String[] me = Api.newUser(server, null);
        Api.login(me[0]);
        MediaInfoManager.getInstance().getDiscoveryState().setPage(1).setPageSize(2); // the feed's paging as at a fresh start of the app

        TourvidsMainActivity main = Robolectric.buildActivity(TourvidsMainActivity.class).setup().get();
        main.findViewById(R.id.activityTourvidsMain_layout_discovery_tab).performClick();
        waitFor(() -> main.findViewById(R.id.fragmentDiscovery_focus) != null);
        // The focus tab is a second click inside the discovery fragment, and its list id is looked
        // up only after it exists.
        main.findViewById(R.id.fragmentDiscovery_focus).performClick();
        waitFor(() -> main.findViewById(R.id.fragmentDiscovery_focus_list) != null);
        ListView people = (ListView) main.findViewById(R.id.fragmentDiscovery_focus_list);
        assertTrue(waitFor(() -> people.getAdapter().getCount() > 0));
        // The head picture in the author's row opens the profile screen; this is checked before
        // confirming, so the queue holds only that intent.
        rowOf(people, author[3]).findViewById(R.id.focus_recommend_head).performClick();
        assertEquals(UserMediaActivity.class.getName(), nextStarted(main));
        main.findViewById(R.id.fragmentDiscovery_focus_sure).performClick();
        // server.state() is matched as text, so this depends on its toString printing the follow
        // record's follower and followee fields in that order.
        assertTrue(waitFor(() -> server.state().toString().contains("follower=" + me[2] + ", followee=" + author[2])));
        // getRefreshableView unwraps the pull-to-refresh container to the StaggeredGridView that
        // cells counts.
        StaggeredGridView grid = ((PullToRefreshStaggeredGridView) main.findViewById(R.id.fragmentDiscovery_focus_media_list)).getRefreshableView();
        assertTrue(waitFor(() -> cells(grid) > 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragmentDiscovery_focus_media_layout).getVisibility());
    }

    /**
     * The find-friends screen lists recommended users in a pager; tapping focus_no in the author's
     * row records the follow on the server and makes that row's focus_yes visible.
     */
    @Test
    public void findFriendsListsRecommendedUsersAndFollowsOne() {
        String[] author = Api.newUser(server, "friend" + System.nanoTime());
        Api.upload(author[1], "friendclip" + author[2]);
        String[] me = Api.newUser(server, null);
        Api.login(me[0]);

        FriendsMoreActivity friends = Robolectric.buildActivity(FriendsMoreActivity.class).setup().get();
        ViewPager pager = (ViewPager) friends.findViewById(R.id.activity_more_friends_fragment_container);
        // The ListView is the view of the fragment that the adapter's getItem returns for the
        // current position, not a view found by id.
        ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // A one-element array lets the lambda store the row it finds, because a lambda can capture
        // only effectively final locals.
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = rowOf(list, author[3])) != null));
        row[0].findViewById(R.id.focus_recommend_head).performClick();
        assertEquals(UserMediaActivity.class.getName(), nextStarted(friends));
        // After the profile check, focus_no is tapped; both the server's follow record and the
        // row's focus_yes view are then checked.
        row[0].findViewById(R.id.focus_no).performClick();
        assertTrue(waitFor(() -> server.state().toString().contains("follower=" + me[2] + ", followee=" + author[2])));
        // The row is found again by nickname rather than through row[0], so the check still works
        // after the list is laid out again.
        assertTrue(waitFor(() -> rowOf(list, author[3]).findViewById(R.id.focus_yes).getVisibility() == View.VISIBLE));
    }

    /** The row of the list showing this nickname (laid out on demand), or null. */
    static View rowOf(ListView list, String nickname) {
        // Measuring with zero (unspecified) specs and laying out into a 1000×5000 box makes the
        // ListView build child views without a real window; rows beyond that height stay unbuilt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Each child must hold a focus_recommend_nickname TextView; the first row whose text
        // equals the nickname exactly is returned.
        for (int i = 0; i < list.getChildCount(); i++)
            if (nickname.equals(((TextView) list.getChildAt(i).findViewById(R.id.focus_recommend_nickname)).getText().toString())) return list.getChildAt(i);
        return null;
    }

    /** The campaign page as RecommendFragment.onArticleClick opens it; returns the page's JS bridge ("tourvids"). */
    static Object campaign(WebAtyActivity[] page, int atyId) {
        // The page URL points at the test server; ATY_ID is the value openCameraPage later hands
        // to the camera, as the camera test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAtyActivity.class)
                .putExtra("WEB_URL", server.url() + "/aty.html").putExtra("ATY_ID", atyId).putExtra("ATY_SOURCE", 1);
        // The activity goes back to the caller through page[0], since the return value is the
        // bridge.
        page[0] = Robolectric.buildActivity(WebAtyActivity.class, intent).setup().get();
        // getJavascriptInterface returns the object the activity registered under "tourvids" with
        // addJavascriptInterface.
        return shadowOf((WebView) page[0].findViewById(R.id.web_content)).getJavascriptInterface("tourvids");
    }

    /** Calls a @JavascriptInterface method as the page's script does. */
    static void js(Object bridge, String method, String... args) {
        try {
            // Every argument is a String, so the method is looked up with n String parameters:
            // showDialog("Prize", "You won") resolves showDialog(String, String), and login()
            // resolves the method with no arguments.
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
            // setAccessible lets the call through even when the bridge class itself is not public.
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) args);
        } catch (Exception e) {
            // Reflection's checked exceptions are rethrown unchecked so callers need no throws
            // clause; an exception from the bridge method itself arrives wrapped in an
            // InvocationTargetException inside it.
            throw new RuntimeException(e);
        }
    }

    /**
     * The bridge answers the page by loading javascript: URLs, so the last loaded URL shows what
     * the page was last sent.
     */
    static String lastUrl(WebAtyActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl();
    }

    /**
     * A logged-in user on campaign 5: a proxied API call comes back to the page through
     * send_message carrying the user's nickname, login reports '1' to on_login, and the camera is
     * started with ATY_ID 5.
     */
    @Test
    public void campaignPageBridgeProxiesApiCallsReportsLoginAndOpensCamera() {
        String[] me = Api.newUser(server, "webuser" + System.nanoTime());
        Api.login(me[0]);
        WebAtyActivity[] page = new WebAtyActivity[1];
        Object bridge = campaign(page, 5);

        // The JSON names the API method in mtd alongside its parameters; the reply must reach the
        // page as a send_message(...) call that contains me[3], the nickname.
        js(bridge, "postMessage", "{\"mtd\":\"v2_042\",\"user_id\":\"" + me[2] + "\"}");
        assertTrue(waitFor(() -> lastUrl(page[0]).startsWith("javascript:send_message(") && lastUrl(page[0]).contains(me[3])));
        js(bridge, "login");
        assertTrue(waitFor(() -> lastUrl(page[0]).startsWith("javascript:on_login('1'")));
        js(bridge, "openCameraPage");
        // No wait is needed here, because the camera intent is already queued when js returns.
        Intent camera = shadowOf(page[0]).getNextStartedActivity();
        assertEquals(CameraMainActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(5, camera.getIntExtra("ATY_ID", 0));
    }

    /**
     * With an empty white list, a v2_013 call carrying the nickname "renamed" leaves the stored
     * nickname unchanged, while v2_042 goes through once it is listed; showDialog works from a
     * non-main thread, and Back goes back in the WebView's history instead of closing the screen.
     */
    @Test
    public void campaignPageSendsOnlyWhiteListedCallsShowsItsDialogAndGoesBackInItsHistory() throws Exception {
        String[] me = Api.newUser(server, "webwhite" + System.nanoTime());
        Api.login(me[0]);
        WebAtyActivity[] page = new WebAtyActivity[1];
        Object bridge = campaign(page, 6);

        SessionManager.getInstance().setMtdWhiteList(new String[0]); // the server names no method
        js(bridge, "postMessage", "{\"mtd\":\"v2_013\",\"user_id\":\"" + me[2] + "\",\"nickname\":\"renamed\",\"gender\":\"0\"}");
        SessionManager.getInstance().setMtdWhiteList(new String[]{"v2_042"});
        js(bridge, "postMessage", "{\"mtd\":\"v2_042\",\"user_id\":\"" + me[2] + "\"}");
        assertTrue(waitFor(() -> lastUrl(page[0]).startsWith("javascript:send_message(")));
        // v2_030 returns the user's fields for the token, and the nickname must still be the
        // original me[3] rather than "renamed".
        assertEquals(me[3], call("v2_030", "token", me[1]).get("nickname").getAsString());

        Throwable[] failed = new Throwable[1];
        // WebView calls interface methods off the main thread, so the call runs on a plain Thread;
        // any throwable is stored in failed[0], because an exception on another thread would not
        // fail the test by itself.
        Thread bridgeThread = new Thread(() -> { try { js(bridge, "showDialog", "Prize", "You won"); } catch (Throwable t) { failed[0] = t; } });
        bridgeThread.start();
        // join waits for the bridge call to return, so failed[0] is settled before it is asserted.
        bridgeThread.join();
        assertNull(failed[0]);
        // The dialog's appearance is waited for rather than checked at once.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));

        WebView web = (WebView) page[0].findViewById(R.id.web_content);
        shadowOf(web).pushEntryToHistory(server.url() + "/aty.html");
        // Two history entries leave the WebView with a page to go back to, so Back should call
        // goBack rather than finish the activity.
        shadowOf(web).pushEntryToHistory(server.url() + "/aty2.html"); // the page followed a link
        page[0].onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Exactly one goBack call, and the activity is not finishing.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page[0].isFinishing());
    }

    /**
     * Sharing a campaign to Weibo starts WeiboShareActivity, which hands off to the Weibo package;
     * Weibo's answer with errcode 0 makes the app send v2_059 with the campaign id and load
     * on_share() in the page.
     */
    @Test
    public void campaignShareThroughWeiboIsReportedToServerAndPage() {
        Api.login(Api.newUser(server, null)[0]);
        // addActivity returns the new campaign's id, which is used both as ATY_ID and in the
        // expected v2_059 request.
        int aty = server.addActivity(server.url() + "/aty.html", "", 0, Long.MAX_VALUE);
        // Installing a package named com.sina.weibo makes the Weibo app appear installed to the
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg("com.sina.weibo"));
        WebAtyActivity[] page = new WebAtyActivity[1];
        Object bridge = campaign(page, aty);

        js(bridge, "shareBlog", "{\"title\":\"Join\",\"description\":\"the campaign\",\"url\":\"" + server.url() + "/aty.html\",\"thumbnail\":\"" + Api.image("aty" + aty) + "\"}");
        Intent[] share = new Intent[1];
        // The share intent is read inside the condition and kept in share[0] for the checks that
        // follow.
        assertTrue(waitFor(() -> (share[0] = shadowOf(page[0]).getNextStartedActivity()) != null));
        assertEquals(WeiboShareActivity.class.getName(), share[0].getComponent().getClassName());
        // The ActivityController is kept, not just the activity, so that newIntent can deliver
        // Weibo's answer later.
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class, share[0]).setup();
        Intent[] toWeibo = new Intent[1];
        assertTrue(waitFor(() -> (toWeibo[0] = shadowOf(weibo.get()).getNextStartedActivity()) != null));
        assertEquals("com.sina.weibo", toWeibo[0].getPackage());
        weibo.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0)); // the Weibo app answers: shared

        // Logged requests start with the method and name, as in "GET v2_059 …", followed by the
        // parameters, including activity_id.
        assertTrue(waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET v2_059") && r.contains("activity_id=" + aty))));
        assertTrue(waitFor(() -> "javascript:on_share()".equals(lastUrl(page[0]))));
    }

    /**
     * Builds a minimal PackageInfo for installPackage, with the package name set on both the info
     * and its ApplicationInfo.
     */
    static android.content.pm.PackageInfo pkg(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    /**
     * In a guest session, the bridge's login reports '0' to on_login and shows the LoginDialog.
     */
    @Test
    public void campaignLoginFromAGuestSessionOpensTheLoginDialog() {
        // Starts a guest session, so no logged-in account is present when login is called.
        SessionManager.getInstance().initialize();
        SessionManager.getInstance().createAnonymousSession(); // a guest, as after logging out
        WebAtyActivity[] page = new WebAtyActivity[1];
        Object bridge = campaign(page, 1);

        js(bridge, "login");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(lastUrl(page[0]).startsWith("javascript:on_login('0'"));
    }

    /**
     * A system notice whose URL points at the test server opens WebNormalActivity, which must load
     * exactly that URL.
     */
    @Test
    public void systemNoticeOpensItsPageInThePlainWebScreen() {
        String[] me = Api.newUser(server, null);
        String url = server.url() + "/notice" + me[2] + ".html";
        // addNotice takes the recipient's id as an int, so me[2] is parsed.
        server.addNotice(Integer.parseInt(me[2]), "Tourvids", "A new campaign", url);
        Api.login(me[0]);

        // SYS_ITEM_INDEX 3 selects the pager page at index 3, the same index later passed to
        // getItem.
        NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class, new Intent().putExtra("SYS_ITEM_INDEX", 3)).setup().get();
        ViewPager pager = (ViewPager) notices.findViewById(R.id.activity_notices_fragment_container);
        View fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        ListView list = ((PullToRefreshListView) fragment.findViewById(R.id.info_list)).getRefreshableView();
        // The list is laid out inside the condition so that rows added after loading are built
        // before counting; more than one child means at least one notice row after the header.
        assertTrue(waitFor(() -> { list.measure(0, 0); list.layout(0, 0, 1000, 5000); return list.getChildCount() > 1; }));
        list.getChildAt(1).findViewById(R.id.sys_notice_layout).performClick(); // (row 0 is the pull-to-refresh header)
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebNormalActivity.class.getName(), web.getComponent().getClassName());
        WebNormalActivity page = Robolectric.buildActivity(WebNormalActivity.class, web).setup().get();
        // The loaded URL must equal the notice's URL exactly.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
    }
}
