/*
 * Empty Android service whose manifest meta-data lists registrar class names; binding returns
 * null.
 */
package ralnelin.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 主service， 用于收集需要初始化的组件
 */
public class ComponentService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
