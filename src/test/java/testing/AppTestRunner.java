/*
 * Runs the tests in Robolectric with either ObjectBox's native library or shadow classes for its
 * store, chosen once per JVM when the class loads. The static block starts a local server before
 * any test and hands its address to the app through a system property. Each test sandbox
 * instruments the application class (and io.objectbox when shadows are used), installs the
 * manifest's content providers before the application starts, and adds the app's shadows after
 * Robolectric's own.
 */
package testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import standin.objectbox.ShadowBox;
import standin.objectbox.ShadowBoxStore;
import standin.objectbox.ShadowNativeLibraryLoader;
import standin.objectbox.ShadowQuery;
import standin.objectbox.ShadowQueryBuilder;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Robolectric with the app's store: the real ObjectBox where its native library is served for
 * this machine (objectbox-linux: x86_64), else the stand-in in stubs/test/standin/objectbox. Each
 * test's app ends as on a device, without onTerminate (ShadowAIOApp). As on a device, the
 * manifest's content providers are made before the application's onCreate.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * True when no native library is on the classpath for this machine, or when the environment
     * variable is set at all, even to an empty value.
     */
    private static final boolean STAND_IN = !nativeLibraryServed() || System.getenv("OBJECTBOX_STAND_IN") != null;

    // the app's Supabase client reaches the stand-in server (stubs/test/standin/supabase)
    static {
        try {
            System.setProperty("aio.supabase.url", standin.supabase.SupabaseStandIn.start());
        } catch (java.io.IOException e) {
            // A failed start fails loading this class, so no test runs without the server.
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static boolean nativeLibraryServed() {
        String arch = System.getProperty("os.arch");
        // amd64 and x86_64 map to x64 and aarch64 to arm64; others stay as named. On amd64 the
        // lookup is native/libobjectbox-jni-linux-x64.so.
        String name = arch.equals("amd64") || arch.equals("x86_64") ? "x64" : arch.equals("aarch64") ? "arm64" : arch;
        return AppTestRunner.class.getClassLoader().getResource("native/libobjectbox-jni-linux-" + name + ".so") != null;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Called by reflection on the sandbox's environment; it must come before super.beforeTest,
        // which sets up the application.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder config =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                        .addInstrumentedClass("app.core.AIOApp");
        // Instrumenting io.objectbox lets the shadow classes below replace its store and query
        // classes.
        if (STAND_IN) config.addInstrumentedPackage("io.objectbox");
        return config.build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        Class<?>[] shadows = super.getExtraShadows(method);
        Class<?>[] ours = STAND_IN
                ? new Class<?>[] {ShadowAIOApp.class, ShadowNativeLibraryLoader.class, ShadowBoxStore.class,
                        ShadowBox.class, ShadowQueryBuilder.class, ShadowQuery.class}
                : new Class<?>[] {ShadowAIOApp.class};
        // The app's shadows are appended after Robolectric's.
        Class<?>[] all = Arrays.copyOf(shadows, shadows.length + ours.length);
        System.arraycopy(ours, 0, all, shadows.length, ours.length);
        return all;
    }
}
