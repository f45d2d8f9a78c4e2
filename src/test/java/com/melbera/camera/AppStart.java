package com.melbera.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric, follows
 * the activities it opens, lets each settle, prints the name of the activity on screen and saves
 * a PNG of the screen to target/start.png. On a first run it accepts the splash's privacy check. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        standin.StandInServer.start();
        Activity screen = launch();
        // On a first run the splash asks for the privacy consent: accept it as a person would.
        View accept = screen.findViewById(R.id.btn_privacy_check);
        if (accept != null && accept.isShown()) {
            accept.performClick();
            screen = follow(shadowOf(screen).getNextStartedActivity());
        }
        // What the screen loads on worker threads (the home's config) lands on the main looper.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("On screen: " + screen.getClass().getName());
        File png = new File(System.getProperty("start.png", "target/start.png"));
        save(screen, png);
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity and follows the activities it starts; returns the one on top. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity top = follow(main);
        return top;
    }

    /** Starts the activity of the intent, then each activity it starts in turn, until none more. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws Exception {
        Activity top = null;
        for (int i = 0; i < 8 && intent != null; i++) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            top = controller.get();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(top).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        return top;
    }

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    }

    public static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
