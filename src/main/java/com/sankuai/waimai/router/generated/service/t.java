/*
 * Registers the mine module's Koin service and MineFragment with the router's ServiceLoader, under
 * two different interfaces.
 */
package com.sankuai.waimai.router.generated.service;

import com.cynelin.cosmetology.modular_mine.MineFragment;

public class t {
    public static void init() {
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_function.KoinInstanceProvider.class, "/mineKoinService", com.cynelin.cosmetology.modular_mine.MineKoinService.class, true);
        // Its key has the same /Module…RouteConst…Fragment form as the mall and community fragment
        // keys.
        com.sankuai.waimai.router.service.ServiceLoader.put(com.cynelin.cosmetology.modular_mine_export.FragmentProvider.class, "/ModuleMineRouteConstMineFragment", MineFragment.class, true);
    }
}
