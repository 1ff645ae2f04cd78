package com.sybetec.paiqian.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sybetec.paiqian.backend.Backend;
import com.sybetec.paiqian.client.net.NetManager;
import com.sybetec.paiqian.client.ui.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does Android's part and no more. Robolectric creates ClientApplication from the
 * manifest; the backend stand-in runs on a free localhost port and NetManager.init points the app
 * at it; LogoActivity starts, 2000 ms of main-looper time pass, and the screen the splash asked
 * for is started from its intent. Each screen shown is saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs with whatever seed data Backend.seed() returns and saves at most two screenshots, the
     * splash and the screen it chose.
     */
    @Test
    public void start() throws Exception {
        // Port 0 lets the backend take a free port, which backend.url carries, so NetManager.init
        // has to come after construction.
        Backend backend = new Backend(0, Backend.seed());
        NetManager.init(backend.url);
        // setup() runs create, start and resume, so the decor view is laid out before save draws
        // it.
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        save(logo, "target/logo.png");
        // This advances the main looper's clock by 2000 ms so the splash's delayed start runs; if
        // nothing was started, next is null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is loaded from the intent's name, so whichever screen the splash chose is
        // built with that intent and its extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // This runs work the new screen posted during setup, so the saved image shows it.
        shadowOf(Looper.getMainLooper()).idle();
        save(screen, "target/" + screen.getClass().getSimpleName() + ".png");
        backend.stop();
    }

    /** Draws the screen and, over it, the dialog it shows. */
    private static void save(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // createBitmap throws when width or height is 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // The latest dialog may belong to an earlier screen or be dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Alpha 0x80 dims the screen to about half, under the dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            // This centres the dialog: a 480-wide screen and a 400-wide dialog shift it by (480 -
            // 400) / 2 = 40.
            canvas.translate((view.getWidth() - dialogView.getWidth()) / 2f, (view.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(path).getAbsolutePath());
    }
}
