package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * Class names are passed as plain strings, so moving or renaming an activity in modular_hardware
 * is not caught at compile time; each string must be edited by hand.
 */
public class a implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
        // Every call in this file passes empty first and second strings and false last, unlike
        // calls elsewhere that pass "scheme" and "aiwo".
        registry.a("", "", "/ModuleHardwareRouteConstBindTipActivity", "com.cynelin.cosmetology.modular_hardware.BindTipActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstDeviceListActivity", "com.cynelin.cosmetology.modular_hardware.device.DeviceListActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstAddFamilyActivity", "com.cynelin.cosmetology.modular_hardware.family.AddFamilyActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstFamilyListActivity", "com.cynelin.cosmetology.modular_hardware.family.FamilyListActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstFatHardwareDataActivity", "com.cynelin.cosmetology.modular_hardware.fat.FatHardwareDataActivity", false);
        // The path says DeviceLink while the class is FatLinkActivity; path text and class name
        // are separate values, so renaming one leaves the other unchanged.
        registry.a("", "", "/ModuleHardwareRouteConstDeviceLinkActivity", "com.cynelin.cosmetology.modular_hardware.fat.FatLinkActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstFatReportActivity", "com.cynelin.cosmetology.modular_hardware.fat.FatReportActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstRecommendGaugingListActivity", "com.cynelin.cosmetology.modular_hardware.fat.RecommendGaugingListActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstRecommendListActivity", "com.cynelin.cosmetology.modular_hardware.fat.RecommendListActivity", false);
        // The path lacks the V2 of HealthRiskAlertV2Activity; only this string is paired with the
        // class here.
        registry.a("", "", "/ModuleHardwareRouteConstHealthRiskAlertActivity", "com.cynelin.cosmetology.modular_hardware.healthrisk.HealthRiskAlertV2Activity", false);
        registry.a("", "", "/ModuleHardwareRouteConstHelperPhoneActivity", "com.cynelin.cosmetology.modular_hardware.HelperPhoneActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstPillowHardwareDataActivity", "com.cynelin.cosmetology.modular_hardware.pillow.PillowHardwareDataActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstPillowLinkActivity", "com.cynelin.cosmetology.modular_hardware.pillow.PillowLinkActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstPillowReportActivity", "com.cynelin.cosmetology.modular_hardware.pillow.PillowReportActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstReportCompareActivity", "com.cynelin.cosmetology.modular_hardware.pillow.ReportCompareActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstReportListActivity", "com.cynelin.cosmetology.modular_hardware.pillow.ReportListActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstSkinCameraActivity", "com.cynelin.cosmetology.modular_hardware.skin.SkinCameraActivity", false);
        registry.a("", "", "/ModuleHardwareRouteConstSkinReportActivity", "com.cynelin.cosmetology.modular_hardware.skin.SkinReportActivity", false);
    }
}
