package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class f_2 implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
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
