package com.aio.video_downloader;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: a plain main() cannot host Robolectric, so it runs StartTest, which launches the
 * app inside Robolectric. Usage: mvn -q test-compile exec:exec@run-app [-Dstart.url=URL]
 */
public final class RunApp {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("start.url", args[0]);
        Result r = new JUnitCore().run(Request.method(StartTest.class, "startsAndWritesScreenshot"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println("RunApp: " + (r.wasSuccessful() ? "app started, screenshot in target/screenshots/start.png" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
