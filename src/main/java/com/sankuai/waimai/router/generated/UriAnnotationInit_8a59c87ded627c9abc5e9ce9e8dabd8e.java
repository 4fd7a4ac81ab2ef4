/*
 * Registers eight mine-module activities with the router's URI handler; each path is
 * ModuleMineRouteConst followed by the activity's simple name, mapped to a class-name string, with
 * empty leading strings and false last.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_8a59c87ded627c9abc5e9ce9e8dabd8e implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // This and the next entry share the address subpackage with EditorAddressActivity.
        registry.register("", "", "/ModuleMineRouteConstAddressListActivity", "com.cynelin.cosmetology.modular_mine.address.AddressListActivity", false);
        registry.register("", "", "/ModuleMineRouteConstAddressMapActivity", "com.cynelin.cosmetology.modular_mine.address.AddressMapActivity", false);
        registry.register("", "", "/ModuleMineRouteConstEditorAddressActivity", "com.cynelin.cosmetology.modular_mine.address.EditorAddressActivity", false);
        // CallMeActivity sits directly in modular_mine, not in a subpackage.
        registry.register("", "", "/ModuleMineRouteConstCallMeActivity", "com.cynelin.cosmetology.modular_mine.CallMeActivity", false);
        registry.register("", "", "/ModuleMineRouteConstHelpActivity", "com.cynelin.cosmetology.modular_mine.help.HelpActivity", false);
        // The path follows the simple name EditorUserInfoActivity, not the info package the class
        // sits in.
        registry.register("", "", "/ModuleMineRouteConstEditorUserInfoActivity", "com.cynelin.cosmetology.modular_mine.info.EditorUserInfoActivity", false);
        registry.register("", "", "/ModuleMineRouteConstNoticeDetailActivity", "com.cynelin.cosmetology.modular_mine.message.NoticeDetailActivity", false);
        // Like CallMeActivity, PersonalPicActivity sits directly in modular_mine, so its class
        // string has no subpackage.
        registry.register("", "", "/ModuleMineRouteConstPersonalPicActivity", "com.cynelin.cosmetology.modular_mine.PersonalPicActivity", false);
    }
}
