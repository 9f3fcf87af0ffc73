package com.selsarix.anxincow;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The project's runner: starts the backend stand-in once per JVM, loads org.apache.http from the
 * class path (android-all holds old copies) and leaves the JNI class to the normal class loader,
 * since a native library can be loaded by one class loader only.
 */
public class AnxincowTestRunner extends RobolectricTestRunner {

    public AnxincowTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServerLauncher.ensureStarted();
    }

    /** Screens of one test live on in the app's statics: forget them before the next test. */
    @Override
    protected void afterTest(FrameworkMethod method, java.lang.reflect.Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass(TestSupport.class.getName()).getMethod("forgetScreens").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("com.selsarix.anxincow.tools.JniTool")
                .build();
    }
}
