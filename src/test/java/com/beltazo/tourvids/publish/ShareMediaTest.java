/*
 * Tests of sharing a published item from its card to WeChat, QQ, Weibo and Facebook. Seed first
 * publishes a photo as another user over the backend's API. The test opens its card the way the
 * main screen does and picks a target in ShareDialog2. It checks that the request handed to the
 * other app carries a link with "?id=" and the media id, then plays that app's answer. Finally it
 * waits for the backend's share count for the media to reach 1; the WeChat test also checks that a
 * cancelled share is not reported.
 */
package com.beltazo.tourvids.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.content.Intent;
import android.widget.TextView;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.share.activity.FacebookAuthActivity;
import com.beltazo.tourvids.share.activity.WeiboShareActivity;
import com.beltazo.tourvids.share.dialog.ShareDialog2;
import com.facebook.FacebookActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.facebook.internal.NativeProtocol;
import com.tencent.connect.share.QQShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Sharing a media item from its card (MediaScanCardActivity -> ShareDialog2 -> the other app -> reportShare). */
public class ShareMediaTest extends PublishApp {

    @Test
    public void shareToWeChatSendsTheLinkAndReportsTheShare() throws Exception {
        WeChat.install();
        int id = Seed.photo("Bridge");
        MediaScanCardActivity card = openCard(startApp().get(), id);

        choose(card, R.id.share_wechat);
        String link = WeChat.request().getStringExtra("_wxwebpageobject_webpageUrl");
        assertTrue(link, link.contains("?id=" + id + "&"));
        WeChat.answerShare(BaseResp.ErrCode.ERR_USER_CANCEL); // the user backs out in WeChat: nothing is reported
        // The condition never becomes true, so this only spends the whole wait, giving any report
        // time to reach the server before the negative check.
        waitFor(() -> false);
        // A report would appear in the request log as a GET of v2_051 ending with this media's
        // video_id.
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("GET v2_051") && r.endsWith("video_id=" + id)));

        // The second attempt succeeds, so exactly one share is counted.
        choose(card, R.id.share_wechat);
        WeChat.request();
        WeChat.answerShare(BaseResp.ErrCode.ERR_OK);
        assertTrue(waitFor(() -> shares(id) == 1));
        TextView shareNum = (TextView) card.findViewById(R.id.activity_media_scan_card_share_num);
        // The card's share count text must end with " 1" once it refreshes.
        assertTrue(waitFor(() -> shareNum.getText().toString().endsWith(" 1")));
    }

    @Test
    public void shareToQqHandsTheLinkToQqAndReportsWhatQqAnswers() throws Exception {
        int id = Seed.photo("Tower");
        MediaScanCardActivity card = openCard(startApp().get(), id);

        choose(card, R.id.share_qq);
        // startedIn matches on the component's package, or on the Intent's package when no
        // component is set.
        Intent toQq = startedIn("com.tencent.mobileqq");
        Bundle params = toQq.getBundleExtra("key_params");
        assertTrue(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL), params.getString(QQShare.SHARE_TO_QQ_TARGET_URL).contains("?id=" + id + "&"));

        // The card receives QQ's result as an activity result whose key_response JSON has ret 0.
        shadowOf(card).receiveResult(toQq, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertTrue(waitFor(() -> shares(id) == 1));
    }

    @Test
    public void shareToWeiboPostsTheLinkThroughWeiboAndReportsTheShare() throws Exception {
        // Weibo is installed before the app starts.
        installPackage("com.sina.weibo");
        int id = Seed.photo("Harbour");
        MediaScanCardActivity card = openCard(startApp().get(), id);

        choose(card, R.id.share_sinablog);
        // The card first starts WeiboShareActivity; the test builds it from that Intent, and it
        // then starts the Weibo client.
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class, started(WeiboShareActivity.class)).setup();
        Intent toWeibo = startedIn("com.sina.weibo");
        String post = toWeibo.getStringExtra("_weibo_message_text");
        assertTrue(post, post.contains("Harbour") && post.contains("?id=" + id + "&"));

        weibo.newIntent(new Intent(card, WeiboShareActivity.class).putExtra("_weibo_resp_errcode", 0)); // Weibo answers: sent
        assertTrue(waitFor(() -> shares(id) == 1));
        // After the answer, the Weibo bridge screen finishes itself.
        assertTrue(weibo.get().isFinishing());
    }

    @Test
    public void shareToFacebookPostsTheLinkThroughTheFeedDialogAndReportsTheShare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START"); // no Play services
        int id = Seed.photo("Peak");
        MediaScanCardActivity card = openCard(startApp().get(), id);

        choose(card, R.id.share_facebook);
        // The Facebook share goes through FacebookAuthActivity, which then starts the SDK's
        // FacebookActivity feed dialog.
        FacebookAuthActivity share = Robolectric.buildActivity(FacebookAuthActivity.class, started(FacebookAuthActivity.class)).setup().get();
        Intent feed = started(FacebookActivity.class);
        // The link sits in the "params" bundle nested inside the protocol's method-args bundle.
        Bundle args = feed.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertTrue(args.getString("link"), args.getString("link").contains("?id=" + id + "&"));

        Bundle posted = new Bundle();
        posted.putString("post_id", "10001_20002"); // the feed dialog's answer
        // createProtocolResultIntent wraps the post_id bundle in the result format the SDK reads
        // back from its own dialog.
        shadowOf(share).receiveResult(feed, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(feed, posted, null));
        assertTrue(waitFor(() -> shares(id) == 1));
        assertTrue(share.isFinishing());
    }

    /** The card of one media item, opened the way the main screen opens it. */
    static MediaScanCardActivity openCard(TourvidsMainActivity from, int id) {
        // The id is passed as MEDIA_LIST_ID together with the type and source values this card is
        // opened with.
        Intent intent = new Intent(from, MediaScanCardActivity.class);
        intent.putExtra("MEDIA_LIST_ID", id);
        intent.putExtra("MEDIA_TYPE", 3);
        intent.putExtra("MEDIA_SOURCE", 5);
        MediaScanCardActivity card = Robolectric.buildActivity(MediaScanCardActivity.class, intent).setup().get();
        // the card has bound the loaded details: the title (the counts are bound at once, from the empty item it starts with)
        waitFor(() -> ((TextView) card.findViewById(R.id.media_scan_full_title)).length() > 0);
        return card;
    }

    /** Taps "share" on the card and picks a target in the share dialog. */
    static void choose(MediaScanCardActivity card, int target) {
        card.findViewById(R.id.activity_media_scan_card_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here, before any target is clicked, if the newest dialog is not a showing
        // ShareDialog2.
        assertTrue(dialog instanceof ShareDialog2 && dialog.isShowing());
        dialog.findViewById(target).performClick();
    }

    /** Another app on the device (the Weibo client). */
    static void installPackage(String name) {
        // Both the PackageInfo and its ApplicationInfo get the package name.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Registering the package with the shadow package manager makes it installed for the app's
        // lookups.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Returns sumShare for the media with this id from the backend state, or -1 if the id is
     * absent. Values are read as Number, so integer and floating JSON numbers both work.
     */
    static int shares(int id) {
        for (Object o : (List<?>) server.state().get("media"))
            if (((Number) ((Map<?, ?>) o).get("id")).intValue() == id) return ((Number) ((Map<?, ?>) o).get("sumShare")).intValue();
        return -1;
    }
}
