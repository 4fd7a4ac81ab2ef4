/*
 * Route path strings and related constants for the mine module's pages. Most paths join a slash,
 * TAG and a page name: "/" + "ModuleMineRouteConst" + "MineFragment" gives
 * "/ModuleMineRouteConstMineFragment". Only mineKoinServiceRoute skips the TAG prefix.
 */
package com.cynelin.cosmetology.modular_mine_export;

public final class ModuleMineRoutes {

    private static final String TAG = "ModuleMineRouteConst";

    /**
     * 我的页面
     */
    public static final String mineFragmentRoute = "/" + TAG + "MineFragment";

    public static final String mineKoinServiceRoute = "/mineKoinService";

    /**
     * 通知详情页面
     */
    public static final String noticeDetailRoute = "/" + TAG + "NoticeDetailActivity";


    public static final String callMeRoute = "/" + TAG + "CallMeActivity";

    /*地址管理列表*/
    public static final String addressListRoute = "/" + TAG + "AddressListActivity";


    /**
     * 地址管理地图
     */
    public static final String addressMapRoute = "/" + TAG + "AddressMapActivity";

    public static final String poiItemKey = "poiItem";

    public static final String editAddressRoute = "/" + TAG + "EditorAddressActivity";

    /**
     * 编辑个人信息
     */
    public static final String editUserInfoRoute = "/" + TAG + "EditorUserInfoActivity";

    /**
     * 个人图片路由
     */
    public static final String personalPicRoute = "/" + TAG + "PersonalPicActivity";

    /**
     * Two request codes with different values, so a result callback can tell the location request
     * from the map request.
     */
    public static final int locationRequestCode = 777;
    public static final int mapRequestCode = 666;


    public static final String helpRoute = "/" + TAG + "HelpActivity";


}
