/*
 * Startup hooks a module exposes, split into initialization for the main process only and for
 * every process.
 */
package com.cynelin.cosmetology.modular_base.config;

import android.app.Application;

public interface IBaseModule {
    void initInMainProcess(Application application);

    void initInAllProcess(Application application);
}
