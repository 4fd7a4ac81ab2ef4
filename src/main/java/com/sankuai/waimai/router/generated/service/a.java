/*
 * Registers the mall module's shop fragment and Koin provider with the router's ServiceLoader, one
 * put each, when init() runs.
 */
package com.sankuai.waimai.router.generated.service;

import com.cynelin.cosmetology.modular_mall.ShopFragment;

public class a {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_mall_export.FragmentProvider.class, "/ModuleMallRouteConstShopFragment", ShopFragment.class, true);
        // Several modules register under KoinInstanceProvider, each with its own key.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/mallKoinService", com.cynelin.cosmetology.modular_mall.MallKoinServiceProvider.class, true);
    }
}
