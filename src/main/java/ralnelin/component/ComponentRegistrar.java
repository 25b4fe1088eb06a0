package ralnelin.component;

import java.util.List;

/**
 * 组件注册类，注册类需要实现此接口
 */
public interface ComponentRegistrar {

    /**
     * 注册组件
     * @see Component
     * @return 注册的组件
     */
    List<Component> getComponents();
}
