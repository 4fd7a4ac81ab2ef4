/*
 * Registers the community module's Koin provider and its DiscoverFragment with the router's
 * ServiceLoader when init() runs, one put call for each.
 */
package com.sankuai.waimai.router.generated.service;

import com.cynelin.cosmetology.modular_community.discover.fragment.DiscoverFragment;

public class x {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/communityKoinService", com.cynelin.cosmetology.modular_community.CommunityKoinProvider.class, true);
        // The fragment's interface is the community export FragmentProvider, separate from the
        // mall and mine ones.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_community_export.FragmentProvider.class, "/ModuleCommunityRouteConstDiscoverFragment", DiscoverFragment.class, true);
    }
}
