package com.beltazo.tourvids.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.beltazo.tourvids.AppTest;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.SplashActivity;
import com.beltazo.tourvids.TourvidsMainActivity;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.map.activity.LoginActivity;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

import com.beltazo.tourvids.share.activity.ShareMediaActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** Shared steps of the publish tests: the app started (splash -> main), an account, a photo on the device. */
public abstract class PublishApp extends AppTest {

    /** Splash -> TourvidsMainActivity, as the launcher starts it; returns the main screen's controller. */
    protected static ActivityController<TourvidsMainActivity> startApp() {
        // This must run before the splash is built, or the app would pick up the previous test's
        // session.
        freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View go = splash.findViewById(R.id.activitySliders_go_ahead);
        // The slider pages show only on some starts; when they do, the go button sits on page 3
        // and is clickable only once shown.
        if (go != null && splash.findViewById(R.id.activitySliders_viewPager) != null) {
            ((ViewPager) splash.findViewById(R.id.activitySliders_viewPager)).setCurrentItem(3);
            waitFor(go::isShown);
            go.performClick();
        }
        // A one-element array, because the lambda below can only assign into an effectively final
        // holder.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll advances the main looper by 500 ms so the splash's delayed start of the
            // main screen can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        ActivityController<TourvidsMainActivity> main = Robolectric.buildActivity(TourvidsMainActivity.class, next[0]).setup();
        // Tests start only after the main screen has sent its v2_030 request, so later server
        // checks do not race it.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("v2_030")));
        return main;
    }

    /** Robolectric keeps the app's static singletons between tests: start each test as a new process would. */
    private static void freshProcess() {
        try {
            // This resets a private field by name: if it is renamed, every test fails here with a
            // RuntimeException.
            java.lang.reflect.Field f = com.beltazo.tourvids.session.SessionManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Reset so the mobile network question is asked again, as in a new process.
        com.beltazo.tourvids.beans.GlobalBean.uploadConfirmed = false;
    }

    /** A phone account that exists on the backend (signed up with its SMS code); returns the phone number. */
    protected static String account(String password) throws Exception {
        // The SMS code must be requested first: server.smsCode reads the code that this request
        // produced, and sign-up checks it.
        String phone = newPhone();
        get(RequestUrls.buildSmsCodeUrl(phone, 0));
        get(RequestUrls.buildPhoneSignupUrl(phone, server.smsCode(phone), password));
        return phone;
    }

    /** The phone login screen (LoginActivity, started by the login dialog) filled in and sent. */
    protected static void login(Intent loginIntent, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.activityLogin_pwd)).setText(password);
        login.findViewById(R.id.activityLogin_login).performClick();
        // Whether the login succeeded is not checked here; the caller hands the result back to the
        // form.
        waitFor(login::isFinishing);
    }

    /** The publish form opened on a media item, as the draft list opens it. */
    protected static ShareMediaActivity openForm(Context from, MediaItemBean media) {
        Intent open = new Intent(from, ShareMediaActivity.class);
        open.putExtra("MEDIA_ITEM_BEAN", media);
        return Robolectric.buildActivity(ShareMediaActivity.class, open).setup().get();
    }

    /** Anonymous user taps "share": the login dialog -> phone login with a new account -> back on the form. */
    protected static void loginThroughForm(ShareMediaActivity form) throws Exception {
        String phone = account("secret1");
        form.findViewById(R.id.activity_share_media_share).performClick();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        assertTrue("login dialog", loginDialog.isShowing());
        loginDialog.findViewById(R.id.login_account).performClick();
        ShadowActivity.IntentForResult loginRequest = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginRequest.intent.getComponent().getClassName());
        login(loginRequest.intent, phone, "secret1");
        // Robolectric does not route results between separately built activities, so the login
        // result is handed to the form here.
        shadowOf(form).receiveResult(loginRequest.intent, Activity.RESULT_OK, null);
    }

    /** Logged-in user taps "share" on a mobile network (confirming it the first time): returns the Intent the form hands to the main screen. */
    protected static Intent share(ShareMediaActivity form) {
        form.findViewById(R.id.activity_share_media_share).performClick();
        Dialog mobile = ShadowDialog.getLatestDialog(); // asked once: upload over the mobile network?
        // getLatestDialog can still return an earlier dialog, such as the dismissed login dialog;
        // only a showing AlertDialog is the network question.
        if (mobile instanceof AlertDialog && mobile.isShowing()) ((AlertDialog) mobile).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two seconds of looper time let the form's delayed hand-off to the main screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return started(TourvidsMainActivity.class);
    }

    /** The next Activity the app started in another app's package (waiting for it; others are passed over). */
    protected static Intent startedIn(String pkg) {
        // An explicit intent names the package in its component; an implicit one carries it
        // through setPackage.
        return nextStarted("started in " + pkg, i -> pkg.equals(i.getComponent() != null ? i.getComponent().getPackageName() : i.getPackage()));
    }

    /** The next Activity the app started of this class (waiting for it; others started meanwhile are passed over). */
    protected static Intent started(Class<?> cls) {
        return nextStarted("started " + cls.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    private static Intent nextStarted(String what, java.util.function.Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the app's delayed steps run
            // Non-matching intents are taken off the queue and lost; draining stops at the first
            // match so later intents stay queued.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (match.test(i)) found[0] = i;
            return found[0] != null;
        });
        // waitFor gives up silently, so this assert is what fails the test when nothing matched.
        assertTrue(what, found[0] != null);
        return found[0];
    }

    /** A small JPEG photo on the device, as the draft list hands it to the publish form. */
    protected static MediaItemBean photo() throws Exception {
        // Each call writes the same pixels, so two photos have the same bytes under different
        // names; the duplicate-upload test relies on that.
        File file = new File(System.getProperty("java.io.tmpdir"), "tc-photo-" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366aa);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // 64 x 48 matches the bitmap, and latitude 39.91 is what the address search test expects
        // to receive.
        return new MediaItemBean(-1, file.lastModified() / 1000, "2024:01:01 10:00:00", file.length(), file.getPath(), "image/jpeg",
                "tourvids", file.getName(), file.getName(), 64, 48, "0", "tourvids", 116.39, 39.91, 50.0, "0");
    }

    /** A short video on the device (its frames come from the media decoder, played by Robolectric's retriever shadow). */
    public static MediaItemBean video() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "tc-video-" + System.nanoTime() + ".mp4");
        byte[] data = new byte[300 * 1024];
        // Seeding with the path's hash makes each video's bytes differ from another's, yet repeat
        // for the same path.
        new java.util.Random(file.hashCode()).nextBytes(data);
        java.nio.file.Files.write(file.toPath(), data);
        Bitmap frame = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff228844);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "270");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // 1500000 microseconds is 1.5 s, half of the 3000 ms duration set above.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1500000, frame); // the middle frame: the thumbnail
        return new MediaItemBean(-1, file.lastModified() / 1000, "2024:01:01 10:00:00", file.length(), file.getPath(), "video/mp4",
                "tourvids", file.getName(), file.getName(), 3000, 480, 270, "tourvids", "", "0", 116.39, 39.91, 50.0, "0");
    }

    /** The media the backend stores under this title (server.state()), or null. */
    protected static java.util.Map<?, ?> media(String title) {
        // The first stored item with this exact title wins, so tests use unique titles.
        for (Object o : (java.util.List<?>) server.state().get("media"))
            if (title.equals(((java.util.Map<?, ?>) o).get("videoTitle"))) return (java.util.Map<?, ?>) o;
        return null;
    }

    private static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The body is read to the end so the request completes; its content is ignored.
            in.readAllBytes();
        }
    }
}
