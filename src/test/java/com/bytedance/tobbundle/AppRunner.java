package com.bytedance.tobbundle;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

import java.util.Properties;

/**
 * Runs a test in the app whose manifest its @Config names, as folder/AndroidManifest.xml: Robolectric
 * reads the app's package, provider, service and meta-data from the APK that aapt built from that
 * manifest into target/apk/folder.apk (see pom.xml).
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        Properties properties = new Properties();
        properties.setProperty("android_resource_apk",
                "target/apk/" + config.manifest().replace("/AndroidManifest.xml", ".apk"));
        return new DefaultManifestFactory(properties);
    }
}
