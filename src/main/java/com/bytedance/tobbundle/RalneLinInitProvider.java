/*
 * Runs the framework's startup when Android creates this content provider. onCreate reads ralnelin_
 * meta-data into an InitConfig and loads the registrar classes named in ComponentService's
 * manifest meta-data. It then builds a ComponentContainer from two built-in components plus the
 * registrars' components and stores it in KitHolder. Next it indexes the provided interfaces,
 * rejects duplicates and dependency cycles, and initializes each component in list order. The data
 * methods do nothing.
 */
package com.bytedance.tobbundle;

import ralnelin.component.Component;
import ralnelin.component.ComponentContainer;
import ralnelin.component.ComponentRegistrar;
import ralnelin.component.ComponentService;
import ralnelin.component.ConstantFactory;
import ralnelin.config.InitConfig;
import ralnelin.core.KitHolder;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 负责初始化{@link ralnelin.core.KitHolder}和容器的启动
 */
public class RalneLinInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The container is assigned on this singleton before validation, so it is set even when a
        // check below stops startup.
        KitHolder holder = KitHolder.Holder.instance;
        Context context = getContext();

        // 获取配置文件
        String METADATA_PREFIX = "ralnelin_";
        InitConfig config = new InitConfig();
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // For each public field of InitConfig, stores the string form of the meta-data value
            // under ralnelin_ plus the field name; a missing key leaves the field null. A null
            // bundle or a failing set throws, and the catch only prints the trace, leaving config
            // as it was constructed.
            for (Field field : InitConfig.class.getFields()) {
                field.set(config, Objects.toString(bundle.get(String.format("%s%s", METADATA_PREFIX, field.getName())), null));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // 获取支持动态注册组件的类名
        final String COMPONENT_REGISTRAR = "com.bytedance.ralnelin.components.ComponentRegistrar";
        // Each class name is loaded, checked against ComponentRegistrar and built with its
        // no-argument constructor. Any of the caught failures is logged and that name skipped, so
        // one bad entry does not stop the others.
        List<String> classNames = getAllRegistries(context, ComponentService.class);
        List<ComponentRegistrar> componentRegistrars = new ArrayList<>();
        for (String className : classNames) {
            try {
                Class<?> clazz = Class.forName(className);
                // Classes that don't implement ComponentRegistrar are skipped with a warning,
                // rather than failing at the cast below.
                if (!ComponentRegistrar.class.isAssignableFrom(clazz)) {
                    Log.w("ComponentDiscovery", String.format("Class %s is not an instance of %s", className, COMPONENT_REGISTRAR));
                    continue;
                }

                ComponentRegistrar componentRegistrar = (ComponentRegistrar) clazz.getDeclaredConstructor().newInstance();
                componentRegistrars.add(componentRegistrar);

            } catch (ClassNotFoundException e) {
                Log.w("ComponentDiscovery", String.format("Class %s is not an found.", className), e);
            } catch (IllegalAccessException e) {
                Log.w("ComponentDiscovery", String.format("Could not instantiate %s.", className), e);
            } catch (InstantiationException e) {
                Log.w("ComponentDiscovery", String.format("Could not instantiate %s.", className), e);
            } catch (NoSuchMethodException e) {
                Log.w("ComponentDiscovery", String.format("Could not instantiate %s", className), e);
            } catch (InvocationTargetException e) {
                Log.w("ComponentDiscovery", String.format("Could not instantiate %s", className), e);
            }
        }

        // 注册主组件
        /**
         * 创建组件
         */
        Component[] components = new Component[2];
        // Two built-ins with no dependencies: index 0 provides InitConfig backed by config, and
        // index 1 provides Context backed by the provider's context.
        Component.Builder<InitConfig> componentRalneLinInitConfigBuilder = new Component.Builder<>(InitConfig.class);
        componentRalneLinInitConfigBuilder.componentFactory = new ConstantFactory(config);
        components[0] = new Component<>(componentRalneLinInitConfigBuilder);

        Component.Builder<Context> contextComponentBuilder = new Component.Builder<>(Context.class);
        contextComponentBuilder.componentFactory = new ConstantFactory(context);
        components[1] = new Component<>(contextComponentBuilder);
        // Built-ins are added before the registrar components, so they keep indices 0 and 1.
        ComponentContainer componentContainer = new ComponentContainer(componentRegistrars, components);
        holder.container = componentContainer;

        //校验dependency唯一性，即是否存在同一个interface对应多个组件的情况
        for (int i = 0; i < componentContainer.components.size(); i++) {
            // Each provided interface is mapped to the index of its component. If an interface is
            // already mapped, for example when two registrars provide the same interface, startup
            // stops and no component is initialized.
            Component<?> component = componentContainer.components.get(i);
            for (Class providedInterface : component.providedInterfaces) {
                if (componentContainer.classToIndex.containsKey(providedInterface)) {
                    Log.w("RalneLin", "init failed,"
                            + providedInterface.getName() + "implemented by multiple components");
                    // Every return in onCreate gives true, so a failed startup is only logged and
                    // Android still treats the provider as loaded.
                    return true;
                }
                componentContainer.classToIndex.put(providedInterface, i);
            }
        }

        // 校验是否有环依赖
        boolean hasCycle = false;
        // Zero-filled, so every component starts unvisited. The loop only starts from components
        // still at 0, because detectCycle marks the components it reaches.
        int[] hasVisit = new int[componentContainer.components.size()];
        for (int i = 0; i < hasVisit.length; i++) {
            if (hasVisit[i] == 0 && componentContainer.detectCycle(i, hasVisit)) {
                hasCycle = true;
                break;
            }
        }
        if (hasCycle) {
            Log.w("RalneLin", "init failed, exist circle dependency");
            return true;
        }

        // 开始初始化
        boolean[] visitState = new boolean[componentContainer.components.size()];
        // Components already set to true by an earlier recursive call are skipped. A failure is
        // logged and the loop continues with the next index.
        for (int i = 0; i < componentContainer.components.size(); i++) {
            if (!visitState[i]) {
                if (!componentContainer.initComponent(i, visitState)) {
                    Log.w("RalneLin", "failed to init " + componentContainer.components.get(i));
                }

            }
        }

        return true;
    }




    // 以下代码用于扫描Manifest中<service>的meta-data
    /**
     * 读取service在Manifest中的meta-data，其中的值为组件注册类的类名
     * @return 组件注册类的类名
     */
    private static List<String> getAllRegistries(Context context, Class<?> serviceClass) {
        Bundle metadata;
        try {
            // A missing package entry is treated like absent meta-data, which gives an empty list.
            metadata = getMetadata(context, serviceClass);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ComponentDiscovery", "Application info not found.");
            metadata = null;
        }
        if (metadata == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
            return Collections.emptyList();
        }
        List<String> classNames = new ArrayList<>();
        // Keys are ignored, but every value must be a String class name; a value of another type
        // makes the cast throw ClassCastException.
        for (String key : metadata.keySet()) {
            classNames.add((String) metadata.get(key));
        }
        return classNames;
    }

    private static Bundle getMetadata(Context context,Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        if(packageManager == null){
            Log.w("ComponentDiscovery", "Context has no PackageManager.");
            return null;
        }
        // Reads this service's manifest entry with GET_META_DATA and returns its meta-data, which
        // the caller treats as absent when null; NameNotFoundException goes back to the caller.
        ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, serviceClass), PackageManager.GET_META_DATA);
        if(serviceInfo !=null){
            return serviceInfo.metaData;
        }else{
            Log.w("ComponentDiscovery", serviceClass + " has no service info.");
            return null;
        }
    }


    // 以下为contentProvider必须实现的方法
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Data operations are no-ops: query, getType and insert return null, and delete and update
        // report 0 rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
