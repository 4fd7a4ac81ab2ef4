/*
 * Defines the string paths used as route keys for the debug module's config screen and its
 * service.
 */
package com.cynelin.cosmetology.modular_debug_export;

/**
 * Constants of routes for debug
 */
@SuppressWarnings("all")
public final class DebugRouteConst {

    /**
     * The group is joined straight onto the activity path, giving
     * "/ModuleDebugRouteConstDebugConfigActivity"; the service path does not use it.
     */
    private static final String ROUTE_GROUP = "ModuleDebugRouteConst";

    /**
     * 调试配置
     */
    public static final String DEBUG_CONFIG_ACTIVITY_PATH = "/" + ROUTE_GROUP + "DebugConfigActivity";

    /**
     * koin 服务
     */
    public static final String DEBUG_KOIN_SERVICE_PATH = "/debugKoinService";
}
