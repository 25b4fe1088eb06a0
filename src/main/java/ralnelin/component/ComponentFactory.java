package ralnelin.component;

/**
 * 创建组件的工厂
 */
public interface ComponentFactory<T> {
}
