package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class k implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
        // Only the article entry passes "scheme" and "aiwo" with a short path; the other four use
        // empty strings and ModuleCommunity-prefixed paths.
        registry.a("scheme", "aiwo", "/article", "com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity", false);
        registry.a("", "", "/ModuleCommunityRouteConstCollectActivity", "com.cynelin.cosmetology.modular_community.discover.CollectActivity", false);
        registry.a("", "", "/ModuleCommunityRouteConstCommunityUserInfoActivity", "com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity", false);
        registry.a("", "", "/ModuleCommunityRouteConstUserFansListActivity", "com.cynelin.cosmetology.modular_community.remind.UserFansListActivity", false);
        registry.a("", "", "/ModuleCommunityRouteConstCommunitySearchActivity", "com.cynelin.cosmetology.modular_community.search.CommunitySearchActivity", false);
    }
}
