/*
 * Tests of what happens once the main screen uploads a shared form. Each test fills the form, logs
 * in through it and passes the share Intent to the main screen with newIntent. The tests then
 * check the follow-up: the WeChat request and the reported share, the running campaign's page
 * being opened, and a repeated upload leading to the card of the media already stored.
 */
package com.beltazo.tourvids.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.beltazo.tourvids.R;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.discovery.activity.WebAtyActivity;
import com.beltazo.tourvids.map.activity.MediaScanCardActivity;
import com.beltazo.tourvids.share.activity.ShareMediaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Sharing automatically after the upload; the pending campaign page. */
public class ShareAfterUploadTest extends PublishApp {

    @Test
    public void uploadWithWeChatTargetSharesTheNewMediaAndReportsTheShare() throws Exception {
        WeChat.install();
        ActivityController<TourvidsMainActivity> main = startApp();
        ShareMediaActivity form = openForm(main.get(), photo());
        // A nanoTime suffix keeps the title unique, so media(title) finds this test's item in the
        // backend state.
        String title = "Lake " + System.nanoTime();
        ((EditText) form.findViewById(R.id.activity_share_media_des)).setText(title);
        form.findViewById(R.id.activity_share_media_wechat).performClick();
        loginThroughForm(form);
        main.newIntent(share(form));

        assertTrue(waitFor(() -> media(title) != null));
        // The backend's id for the new media is what the shared link must carry.
        int id = ((Number) media(title).get("id")).intValue();
        Intent toWeChat = WeChat.request();
        String link = toWeChat.getStringExtra("_wxvideoobject_videoUrl");
        // The link holds the id as a query parameter followed by another one, so "?id=12&" matches
        // 12 but not 123.
        assertTrue(link, link.contains("?id=" + id + "&"));
        assertEquals(title, toWeChat.getStringExtra("_wxobject_description"));

        WeChat.answerShare(0); // the user sent it
        // The share is reported once sumShare for the media reaches 1; waitFor polls because the
        // report is asynchronous.
        assertTrue(waitFor(() -> ((Number) media(title).get("sumShare")).intValue() == 1));
    }

    @Test
    public void uploadForACampaignOpensTheCampaignPageAfterwards() throws Exception {
        // The nanoTime suffix gives each run its own campaign page URL.
        String page = server.url() + "/campaign-" + System.nanoTime() + ".html";
        // The campaign runs from one second ago until 86400000 ms, or 24 hours, from now, so it is
        // active during the test.
        server.addActivity(page, "", System.currentTimeMillis() - 1000, System.currentTimeMillis() + 86400000L);
        ActivityController<TourvidsMainActivity> main = startApp();
        Intent open = new Intent(main.get(), ShareMediaActivity.class); // as the draft list opens it for a campaign
        open.putExtra("MEDIA_ITEM_BEAN", photo());
        open.putExtra("ATY_ID", 1);
        open.putExtra("ATY_SOURCE", 0);
        ShareMediaActivity form = Robolectric.buildActivity(ShareMediaActivity.class, open).setup().get();
        ((EditText) form.findViewById(R.id.activity_share_media_des)).setText("For the campaign");
        loginThroughForm(form);
        main.newIntent(share(form));

        // After the upload, the app opens the campaign page in WebAtyActivity with the registered
        // URL.
        Intent web = started(WebAtyActivity.class);
        assertEquals(page, web.getStringExtra("WEB_URL"));
    }

    @Test
    public void uploadingTheSameMediaAgainOpensTheCardOfTheOneAlreadyUploaded() throws Exception {
        ActivityController<TourvidsMainActivity> main = startApp();
        ShareMediaActivity form = openForm(main.get(), photo());
        String title = "Twice " + System.nanoTime();
        ((EditText) form.findViewById(R.id.activity_share_media_des)).setText(title);
        loginThroughForm(form);
        main.newIntent(share(form));
        // The card opened after the first upload carries the new media's id, or -1 if the extra is
        // missing.
        int id = started(MediaScanCardActivity.class).getIntExtra("MEDIA_LIST_ID", -1);
        assertEquals(((Number) media(title).get("id")).intValue(), id);

        form = openForm(main.get(), photo()); // the same picture once more: the server knows it (status 2)
        ((EditText) form.findViewById(R.id.activity_share_media_des)).setText("again");
        // No second login: the session from the first one is still held when share is called.
        main.newIntent(share(form));
        // The second upload leads to the card of the media stored the first time.
        assertEquals(id, started(MediaScanCardActivity.class).getIntExtra("MEDIA_LIST_ID", -1));
    }
}
