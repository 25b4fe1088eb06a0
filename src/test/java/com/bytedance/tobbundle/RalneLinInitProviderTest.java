/*
 * Tests start the app's init provider under Robolectric with manifests from src/test/resources,
 * then inspect the component container that KitHolder holds afterwards. The nested registrars
 * supply components made by the component helper, each returning a fixed instance and naming the
 * interfaces it needs. Each test calls start, which creates the provider and returns the
 * container's map from interface to initialized instance. resetStatics runs before every test, so
 * no container or pending callback carries over from an earlier one. A per-test @Config swaps in
 * the cycle or duplicate manifest.
 */
package com.bytedance.tobbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ralnelin.component.Component;
import ralnelin.component.ComponentRegistrar;
import ralnelin.component.ConstantFactory;
import ralnelin.component.Dependency;
import ralnelin.component.DependencyCallback;
import ralnelin.component.PendingCallbacks;
import ralnelin.config.InitConfig;
import ralnelin.core.KitHolder;

/**
 * Starts the provider from the manifests in src/test/resources, as Android does for an app.
 */
@RunWith(AppRunner.class)
@Config(manifest = "app/AndroidManifest.xml")
public class RalneLinInitProviderTest {

    /**
     * Builds the content URI for the data-method test, so it must match the authority the provider
     * is declared with in the app manifest.
     */
    private static final String AUTHORITY = "ralnelin.initprovider";

    /**
     * The builder gets a ConstantFactory for instance and one Dependency per class in
     * dependencies; with none given, the component needs nothing.
     */
    static <T> Component<T> component(Class<T> anInterface, Object instance, Class<?>... dependencies) {
        Component.Builder<T> builder = new Component.Builder<>(anInterface);
        builder.componentFactory = new ConstantFactory(instance);
        for (Class<?> dependency : dependencies) {
            builder.dependencies.add(new Dependency(dependency));
        }
        return new Component<>(builder);
    }

    /** Runnable comes before the CharSequence it needs; Number needs Iterable, whose instance is null. */
    public static class First implements ComponentRegistrar {
        @Override
        public List<Component> getComponents() {
            Runnable runnable = () -> { };
            return Arrays.asList(component(Runnable.class, runnable, CharSequence.class),
                    component(CharSequence.class, "text"),
                    component(Number.class, 1, Iterable.class),
                    component(Iterable.class, null));
        }
    }

    /** Short needs Float, which no component provides. */
    public static class Second implements ComponentRegistrar {
        @Override
        public List<Component> getComponents() {
            return Arrays.asList(component(Appendable.class, new StringBuilder()),
                    component(Short.class, (short) 1, Float.class));
        }
    }

    public static class Cycle implements ComponentRegistrar {
        @Override
        public List<Component> getComponents() {
            Runnable runnable = () -> { };
            // Each component needs the other, forming the two-member cycle that the cycle
            // manifest's startup is expected to reject.
            return Arrays.asList(component(Runnable.class, runnable, CharSequence.class),
                    component(CharSequence.class, "text", Runnable.class));
        }
    }

    @Before
    public void resetStatics() {
        // Both fields are static, so without clearing them a container or callback list from one
        // test would leak into the next in the same JVM.
        KitHolder.Holder.instance.container = null;
        PendingCallbacks.pendingCallbacks.clear();
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static Map<Class<?>, Object> start() {
        // Robolectric creates the provider and runs its onCreate, after which the tests expect
        // KitHolder's container to be set.
        Robolectric.setupContentProvider(RalneLinInitProvider.class);
        return KitHolder.Holder.instance.container.classInstances;
    }

    @Test
    public void metaDataFillInitConfig() {
        InitConfig config = (InitConfig) start().get(InitConfig.class);
        assertEquals("ComponentInitConfig{appId='id-1', appName='Test', channel='ci'}", config.toString());
    }

    @Test
    public void dependenciesInitializeFirstAndFailuresPropagate() {
        Map<Class<?>, Object> instances = start();
        assertNotNull(instances.get(Runnable.class));
        assertEquals("text", instances.get(CharSequence.class));
        assertTrue(instances.get(Context.class) instanceof Context);
        // Number is expected absent because Iterable, which it needs, has a null instance, so that
        // failure reaches Number too.
        assertTrue(!instances.containsKey(Number.class) && !instances.containsKey(Iterable.class));
        // Float has no provider, so Short is expected absent.
        assertTrue(!instances.containsKey(Short.class));
    }

    @Test
    public void discoverySkipsBadNamesAndLoadsTheRest() {
        Map<Class<?>, Object> instances = start();
        assertTrue(instances.containsKey(Runnable.class) && instances.containsKey(Appendable.class));
        String warnings = ShadowLog.getLogsForTag("ComponentDiscovery").toString();
        // The log text doubles as the assertion message, so a failure shows what was actually
        // logged.
        assertTrue(warnings, warnings.contains("ralnelin.Missing") && warnings.contains("java.lang.String"));
    }

    @Test
    @Config(manifest = "cycle/AndroidManifest.xml")
    public void cycleStopsStartup() {
        // Expects no instance at all, not just a missing pair of cycle members.
        assertTrue(start().isEmpty());
    }

    @Test
    @Config(manifest = "duplicate/AndroidManifest.xml")
    public void duplicateInterfacesStopStartupWithContainerSet() {
        assertTrue(start().isEmpty());
        // Startup stopped, yet the container stays set and keeps the ten components it was given.
        assertEquals(10, KitHolder.Holder.instance.container.components.size());
    }

    @Test
    public void pendingCallbackRunsOnceThenIsRemoved() {
        List<Object> received = new ArrayList<>();
        DependencyCallback<Object> callback = received::add;
        // Registered before start as a mutable list, so the callback is already waiting when the
        // Appendable instance appears.
        PendingCallbacks.pendingCallbacks.put(Appendable.class, new ArrayList<>(Arrays.asList(callback)));
        Object instance = start().get(Appendable.class);
        assertEquals(1, received.size());
        assertSame(instance, received.get(0));
        // The whole entry, not only the list's contents, is expected gone after the single call.
        assertTrue(PendingCallbacks.pendingCallbacks.isEmpty());
    }

    @Test
    public void dataMethodsDoNothing() {
        start();
        Uri uri = Uri.parse("content://" + AUTHORITY + "/items");
        ContentValues values = new ContentValues();
        // Query and insert are expected to return null, and update and delete zero, for a URI
        // under this authority.
        assertNull(resolver().query(uri, null, null, null, null));
        assertNull(resolver().insert(uri, values));
        assertEquals(0, resolver().update(uri, values, null, null));
        assertEquals(0, resolver().delete(uri, null, null));
    }
}
