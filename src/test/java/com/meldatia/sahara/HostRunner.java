package com.meldatia.sahara;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host's runner for every test class and the start command: Robolectric's own, but with
 * Build.VERSION_CODES taken from the class path as on a device (instrumented, it gains a non-int
 * field that the app's reflection over its constants trips on). One runner for all keeps one
 * sandbox, so the stand-in server binds its port once.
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
}
