package testing;

import app.core.AIOApp;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric ends each test's app with onTerminate, which Android never calls on a device.
 * AIOApp's would cancel its process-wide scope (a static that outlives the test's app) and close
 * the next test's store, so the tests' apps end as a device's do: without it.
 */
@Implements(value = AIOApp.class, isInAndroidSdk = false)
public class ShadowAIOApp extends ShadowApplication {
    @Implementation
    protected void onTerminate() {
    }
}
