package com.dalveren.foody.driver.th;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command: under Robolectric, builds the Application named in the manifest, launches the
 * manifest's LAUNCHER activity, follows each activity it starts, writes a PNG of each screen to
 * target/screens/ and prints the screens reached. The server replacement runs on 127.0.0.1 meanwhile.
 * Not a test of its own (its name doesn't end in Test): run it with `mvn -B test-compile exec:exec@run-app`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = StartApp.class)
public class StartMain {

    private static final int MAX_SCREENS = 12;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("the manifest names no LAUNCHER activity");
        File dir = new File(System.getProperty("screens", "target/screens")).getAbsoluteFile();
        dir.mkdirs();
        List<String> reached = new ArrayList<>();
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            Activity activity = controller.get();
            String name = cls.getSimpleName();
            capture(activity, new File(dir, String.format("%02d-%s.png", i + 1, name)));
            reached.add(name + (activity.isFinishing() ? " (finished)" : ""));
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("screens reached: " + String.join(" -> ", reached));
    }

    /** Lets the main looper (its clock moved on a frame at a time) and the app's background work run for a moment. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    private static void capture(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + out);
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartMain.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
