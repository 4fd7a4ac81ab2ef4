/*
 * Base class for the SDK context. attach stores the application context and the listener in
 * protected fields, so subclasses can only use them after attach has been called.
 */
package com.calrovia.ble.base;

import android.content.Context;

import com.calrovia.ble.base.manager.BaseManager;

/**
 * sdk上下文基类
 */
public class ManagerContext extends BaseManager {
    /**
     * 应用程序上下文
     */
    protected Context context;
    /**
     * 回调对象
     */
    protected LsDeviceListener callback;

    /**
     * 初始化绑定
     *
     * @param context  应用程序上下文
     * @param callback 回调对象
     */
    public void attach(Context context, LsDeviceListener callback) {
        this.context = context;
        this.callback = callback;
    }
}
