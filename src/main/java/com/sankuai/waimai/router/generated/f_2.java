package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.d.m;

/**
 * This class shares the simple name f_2 with the interface it implements, so the interface must
 * stay fully qualified; importing it would clash with this class.
 */
public class f_2 implements com.sankuai.waimai.router.d.f_2 {
    @Override
    public void a(m registry) {
        registry.a("", "", "/ModuleMineRouteConstAddressListActivity", "com.cynelin.cosmetology.modular_mine.address.AddressListActivity", false);
        registry.a("", "", "/ModuleMineRouteConstAddressMapActivity", "com.cynelin.cosmetology.modular_mine.address.AddressMapActivity", false);
        registry.a("", "", "/ModuleMineRouteConstEditorAddressActivity", "com.cynelin.cosmetology.modular_mine.address.EditorAddressActivity", false);
        // CallMeActivity sits directly in modular_mine, not in a subpackage.
        registry.a("", "", "/ModuleMineRouteConstCallMeActivity", "com.cynelin.cosmetology.modular_mine.CallMeActivity", false);
        registry.a("", "", "/ModuleMineRouteConstHelpActivity", "com.cynelin.cosmetology.modular_mine.help.HelpActivity", false);
        registry.a("", "", "/ModuleMineRouteConstEditorUserInfoActivity", "com.cynelin.cosmetology.modular_mine.info.EditorUserInfoActivity", false);
        registry.a("", "", "/ModuleMineRouteConstNoticeDetailActivity", "com.cynelin.cosmetology.modular_mine.message.NoticeDetailActivity", false);
        registry.a("", "", "/ModuleMineRouteConstPersonalPicActivity", "com.cynelin.cosmetology.modular_mine.PersonalPicActivity", false);
    }
}
