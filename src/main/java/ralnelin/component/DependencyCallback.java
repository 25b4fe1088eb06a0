/*
 * Callback that receives the instance once a waited-for interface's component initializes.
 */
package ralnelin.component;

/**
 * 依赖的接口所对应的组件还没被初始化完成时，
 * 可以使用此回调，在此接口的组件初始化成功后收到此回调
 */
public interface DependencyCallback<T> {

    void onDependencyReady(T dependency);
}
