/*
 * Runs the app from its launcher entry through the first-start consent to the screen it routes to,
 * printing the class names and saving two PNG screenshots. Each activity is built by hand with
 * Robolectric, because starts are only recorded, not performed.
 */
package com.draraVex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, as Android does it: the launcher activity from the manifest, its splash and, on a first
 * start, its consent dialog (agreed to), then the screen it routes to by the saved login flag. Prints
 * that screen and writes its screenshot to target/.
 * Run with: mvn -B test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity declared in the manifest, found the way a launcher would find it;
        // get(0) throws if none is declared.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Class<? extends Activity> cover = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(cover, launch).setup().get();
        System.out.println("launcher: " + splash.getClass().getName());
        shoot(splash, "start-splash.png");
        // a first start asks for consent: agree, as a new user does
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("first start: " + consent.getClass().getSimpleName() + " shown, tapping agree");
        // getLatestDialog is null when no dialog was shown, so this works only on a first start,
        // when the splash shows the consent dialog.
        consent.findViewById(R.id.tvAgree).performClick();
        idle();

        // Moves the looper clock 3 s ahead so that work the splash posted with a delay up to that
        // long runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The start is only recorded on the splash; building an activity from that intent is what
        // shows the next screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(shown, next).setup().get();
        idle();
        System.out.println("screen shown: " + screen.getClass().getName());
        shoot(screen, "start-screen.png");
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects zero sizes, which a decor view that has not been laid out would
        // have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", name);
        // The target directory may not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream s = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
