/*
 * Holds the ordered component list, with the given components first and then each registrar's
 * components in registrar order. It also holds two maps filled during startup: one from interface
 * to component index and one from interface to ready instance. The provider fills classToIndex
 * itself, calls detectCycle and then calls initComponent for each component. initComponent fills
 * classInstances and fires any pending callbacks.
 */
package ralnelin.component;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 容器初始化
 */
public class ComponentContainer {

    public Map<Class<?>, Integer> classToIndex = new ConcurrentHashMap<>();
    public Map<Class<?>, Object> classInstances = new ConcurrentHashMap<>();

    public List<Component> components;


    public ComponentContainer(List<ComponentRegistrar> componentRegistrars, Component... components) {
        this.components = new ArrayList<>();
        this.components.addAll(Arrays.asList(components));
        for (ComponentRegistrar registrar : componentRegistrars) {
            this.components.addAll(registrar.getComponents());
        }

    }

    /**
     * 初始化组件，尚未初始化的依赖组件会先被初始化
     * @param componentIndex components数组中组件下标
     * @param visitState 每个组件的状态
     * @return 初始化结果
     */
    public final boolean initComponent(int componentIndex, boolean[] visitState) {
        Component<?> mainComponent = components.get(componentIndex);
        // dependenciesReady stays true when the component has no dependencies, as with the two
        // built-in components, whose builders start with an empty dependency set.
        boolean dependenciesReady = true;
        for (Dependency dependency : mainComponent.dependencies) {
            Class<?> dependencyInterface = dependency.anInterface;
            if (!(classToIndex.containsKey(dependencyInterface)
                    && (classInstances.containsKey(dependencyInterface)
                    || initComponent(classToIndex.get(dependencyInterface), visitState)))) {
                dependenciesReady = false;
                break;

            }
        }
        if (!dependenciesReady) {
            // 组件依赖的接口对应的组件还没有初始化完成
            return false;
        }
        // The factory must be a ConstantFactory, or the cast throws. A null wrapped instance, such
        // as a null Context, makes initialization fail and leaves visitState false for this
        // component.
        Object instance = ((ConstantFactory) mainComponent.componentFactory).instance;
        if (instance == null) {
            return false;
        }

        // Every provided interface maps to the same instance. Callbacks queued for an interface
        // run with that instance, and the list is then removed, so those callbacks are not run
        // again.
        for (Class providedInterface : mainComponent.providedInterfaces) {
            classInstances.put(providedInterface, instance);
            if (PendingCallbacks.pendingCallbacks.containsKey(providedInterface)) {
                for (DependencyCallback dependencyCallback : PendingCallbacks.pendingCallbacks.get(providedInterface)) {
                    dependencyCallback.onDependencyReady(instance);
                }
                PendingCallbacks.pendingCallbacks.remove(providedInterface);
            }
        }

        Log.i("RalneLin", "init success" + mainComponent);
        // Set only on success, so the provider's loop skips components already initialized
        // earlier, including ones reached through recursion.
        visitState[componentIndex] = true;

        return true;
    }

    /**
     * 依赖是否出现环
     * @param componentIndex 组件的顺序索引
     * @param visitState 所有组件的初始化状态
     * @return 是否存在环
     */
    public final boolean detectCycle(int componentIndex, int[] visitState) {
        // visitState uses 0 for unvisited, 1 for on the current path and 2 for finished, and
        // meeting a 1 again reports a cycle. A component with no dependencies returns false at
        // once.
        Component<?> component = components.get(componentIndex);
        for (Dependency dependency : component.dependencies) {
            Class<?> dependencyInterface = dependency.anInterface;
            // An interface that no component provides closes no cycle; initComponent reports it.
            if (!classToIndex.containsKey(dependencyInterface)) {
                continue;
            }
            int nextComponentIndex = classToIndex.get(dependencyInterface);
            if (visitState[nextComponentIndex] == 1) {
                return true;
            }
            visitState[nextComponentIndex] = 1;
            if (detectCycle(nextComponentIndex, visitState)) {
                return true;
            }
            visitState[nextComponentIndex] = 2;
        }
        return false;
    }
}
