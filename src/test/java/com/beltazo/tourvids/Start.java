/*
 * Drives the app's first launch under Robolectric and records what it shows. The splash's intro
 * pager is moved to its last slide and dismissed. The activity the splash then starts is captured
 * and built as the main screen. The main screen's visible view tree is printed, drawn into a
 * bitmap and written as a PNG. Last, every request the backend recorded is printed. The test makes
 * no assertions: its output is the log and the image.
 */
package com.beltazo.tourvids;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: `mvn -B test -Dtest=Start`. Splash -> main screen, against the backend replacement; saves target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + System.getProperty("tourvids.server"));
        // setup() runs the splash through create, start and resume, so its pager and slides exist
        // before the pager is moved.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // first install: the intro slides; swipe to the last one and tap "go ahead"
        ((ViewPager) splash.findViewById(R.id.activitySliders_viewPager)).setCurrentItem(3);
        // isShown is true only when the button and every ancestor are visible, so the click waits
        // until the last slide actually shows it.
        waitFor(() -> splash.findViewById(R.id.activitySliders_go_ahead).isShown());
        splash.findViewById(R.id.activitySliders_go_ahead).performClick();
        // A one-element array lets the lambda below keep the started Intent, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll advances the paused main looper by 500 ms of simulated time, so messages
            // the splash posts with a delay get to run before the check.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getNextStartedActivity removes the intent from the shadow's queue, so it is stored
            // as it is read; null means nothing has been started yet.
            return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        System.out.println("splash started " + next[0]);
        // Building the main screen from the splash's own Intent gives it the same action and
        // extras a device launch would.
        TourvidsMainActivity main = Robolectric.buildActivity(TourvidsMainActivity.class, next[0]).setup().get();
        waitFor(() -> false);
        View root = main.getWindow().getDecorView();
        System.out.println("main screen shows:");
        print(root, "  ");
        // A view that was never laid out has width or height 0, and createBitmap rejects a zero
        // size, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode this draws real pixels of the whole window into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png; the backend saw:");
        for (String line : server.requests()) System.out.println("  " + line);
    }

    /**
     * Prints a depth-first outline, one view per line, indented two more spaces per level, with
     * class name, id name and any TextView text; an invisible or gone view is skipped together
     * with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // getResourceEntryName throws for View.NO_ID or an id the resources do not know, which
            // leaves the name empty.
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // a view without a named id
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
