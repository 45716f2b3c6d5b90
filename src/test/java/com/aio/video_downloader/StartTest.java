/*
 * Launches the app's launcher activity the way the system would and saves a PNG of its drawn
 * window. launch gets the launcher intent from the package manager, can turn it into an
 * ACTION_VIEW intent carrying a URL, and builds, sets up and shows the activity. Other tests call
 * launch to start the app. screenshot draws the decor view into a bitmap and writes it under
 * target/screenshots. The test joins the two, taking its URL from the start.url system property.
 */
package com.aio.video_downloader;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric makes the application from the manifest, launches the launcher activity
 * through its launcher intent (with the URL of -Dstart.url on it, as a shared link would arrive),
 * resumes it and writes a PNG of its window to target/screenshots/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends testing.ObjectBoxNative {

    /** Launches the launcher activity as the system would, and resumes it. */
    public static ActivityController<Activity> launch(String url) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        // A null or empty URL keeps the plain launcher intent; otherwise the link becomes the
        // intent's data, as a shared link would arrive.
        if (url != null && !url.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        }
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible();
    }

    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // A zero size means the window was never laid out, and createBitmap would reject zero
        // dimensions.
        assertTrue("window laid out: " + w + "x" + h, w > 0 && h > 0);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // compress returns false if the PNG could not be written to the stream.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        return out;
    }

    @Test
    public void startsAndWritesScreenshot() throws Exception {
        Activity activity = launch(System.getProperty("start.url")).get();
        File png = screenshot(activity, "start");
        System.out.println("start: " + activity.getClass().getName() + " resumed, screenshot " + png.getAbsolutePath());
    }
}
