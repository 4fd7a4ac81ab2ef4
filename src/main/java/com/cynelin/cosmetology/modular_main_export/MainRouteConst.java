/*
 * Route path strings for the main-module pages, built as "/" followed directly by the group name
 * and the page name, for example "/ModuleMainRouteConstLoadingActivity".
 */
package com.cynelin.cosmetology.modular_main_export;

/**
 * 这里存放着首页模块的路由路径
 * 页面路径规格："/" + groupName + 页面名
 */
public final class MainRouteConst {

    private static final String groupName = "ModuleMainRouteConst";

    public static final String loadingActivityPath = "/" + groupName + "LoadingActivity";

    public static final String guidingActivityPath = "/" + groupName + "GuidingActivity";

    public static final String advertActivityPath = "/" + groupName + "AdvertActivity";

    public static final String mainKoinServicePath = "/mainKoinService";
}
