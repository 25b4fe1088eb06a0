/*
 * Global map from interface to waiting callbacks; initComponent fires each list and removes it.
 */
package ralnelin.component;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 回调管理类
 */
public class PendingCallbacks {

    public final static Map<Class<?>, List<DependencyCallback<?>>> pendingCallbacks = new ConcurrentHashMap<>();
}
