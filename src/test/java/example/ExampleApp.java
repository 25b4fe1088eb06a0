package example;

import com.bytedance.tobbundle.AppRunner;
import com.bytedance.tobbundle.RalneLinInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import ralnelin.component.Component;
import ralnelin.component.ComponentRegistrar;
import ralnelin.component.ConstantFactory;
import ralnelin.component.Dependency;
import ralnelin.core.KitHolder;

/**
 * The README's start: an app with the manifest in example/AndroidManifest.xml. Robolectric stands
 * in for Android and creates the app's declared provider, which starts the components.
 */
@RunWith(AppRunner.class)
@Config(manifest = "example/AndroidManifest.xml")
public class ExampleApp {

    /** Registers a greeting, and a log (an Appendable) that needs the greeting. */
    public static class GreetingRegistrar implements ComponentRegistrar {
        @Override
        public List<Component> getComponents() {
            Component.Builder<Appendable> log = new Component.Builder<>(Appendable.class);
            log.componentFactory = new ConstantFactory(new StringBuilder("log of the example app"));
            log.dependencies.add(new Dependency(CharSequence.class));
            Component.Builder<CharSequence> greeting = new Component.Builder<>(CharSequence.class);
            greeting.componentFactory = new ConstantFactory("Hello from the example app");
            return Arrays.asList(new Component<>(log), new Component<>(greeting));
        }
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(RalneLinInitProvider.class);
        KitHolder.Holder.instance.container.classInstances.forEach(
                (anInterface, instance) -> System.out.println(anInterface.getName() + " -> " + instance));
    }
}
