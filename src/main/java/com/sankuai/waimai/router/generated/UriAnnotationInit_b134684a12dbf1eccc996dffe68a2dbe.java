/*
 * Registers five community-module activities with the router's URI handler, spread over the
 * details, discover, remind and search subpackages.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_b134684a12dbf1eccc996dffe68a2dbe implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // Only the article entry passes "scheme" and "aiwo" with a short path; the other four use
        // empty strings and ModuleCommunity-prefixed paths.
        registry.register("scheme", "aiwo", "/article", "com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity", false);
        // This and the next entry sit in the discover subpackage.
        registry.register("", "", "/ModuleCommunityRouteConstCollectActivity", "com.cynelin.cosmetology.modular_community.discover.CollectActivity", false);
        registry.register("", "", "/ModuleCommunityRouteConstCommunityUserInfoActivity", "com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity", false);
        // The path reads UserFansList from the class's simple name, though the class sits under
        // remind.
        registry.register("", "", "/ModuleCommunityRouteConstUserFansListActivity", "com.cynelin.cosmetology.modular_community.remind.UserFansListActivity", false);
        registry.register("", "", "/ModuleCommunityRouteConstCommunitySearchActivity", "com.cynelin.cosmetology.modular_community.search.CommunitySearchActivity", false);
    }
}
