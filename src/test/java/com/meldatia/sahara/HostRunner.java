package com.meldatia.sahara;

import com.meldatia.sahara.common.VolleyHelper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's runner for every test class and the start command: Robolectric's own, but with
 * Build.VERSION_CODES taken from the class path as on a device (instrumented, it gains a non-int
 * field that the app's reflection over its constants trips on). One runner for all keeps one
 * sandbox, so the stand-in server binds its port once. Each test gets a new Volley queue, as a new
 * process would: Robolectric clears the main looper between tests, and a reply that Volley posted
 * there just before is lost with it, so its request never finishes and Volley holds every later
 * request for the same URL behind it.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("android.os.Build$VERSION_CODES")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Field instance = sandbox.bootstrappedClass(VolleyHelper.class).getDeclaredField("instance");
        instance.setAccessible(true);
        Object helper = instance.get(null);
        if (helper != null) {
            Object queue = helper.getClass().getMethod("getRequestQueue").invoke(helper);
            queue.getClass().getMethod("stop").invoke(queue);
            instance.set(null, null);
        }
    }
}
