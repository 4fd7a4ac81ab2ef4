/*
 * Route path constants for the community module's screens and service. Most are "/" plus the
 * shared TAG and the target name, e.g. "/ModuleCommunityRouteConstDiscoverFragment"; the Koin
 * service route does not use TAG.
 */
package com.cynelin.cosmetology.modular_community_export;

public final class CommunityRouteConst {
    private static final String TAG = "ModuleCommunityRouteConst";
    //发现
    public static final String DISCOVER_FRAGMENT_ROUTE = "/" + TAG + "DiscoverFragment";
    //搜索
    public static final String COMMUNITY_SEARCH_ROUTE = "/" + TAG + "CommunitySearchActivity";
    //收藏
    public static final String COLLECT_ROUTE = "/" + TAG + "CollectActivity";
    // 他用户
    public static final String USER_INFO_ROUTE = "/" + TAG + "CommunityUserInfoActivity";
    // 他用户粉丝/关注
    public static final String USER_FANS_LIST_ROUTE = "/" + TAG + "UserFansListActivity";
    //社区 KoinService暴露服务
    public static final String KOIN_SERVICE_ROUTE = "/communityKoinService";
}
