/*
 * Fills the router's URI table with eighteen routes for the hardware module, each tying a path to
 * an activity class given by its full name. The router hands its UriAnnotationHandler to init, and
 * every register call here adds one entry, all with empty scheme and host and the flag false.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_3b358ff02a97896716f4c5935ec56db5 implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // Empty scheme and host leave only the path to distinguish this entry, and the target
        // class is a plain string the compiler does not check, so it must be kept in step with the
        // class by hand.
        registry.register("", "", "/ModuleHardwareRouteConstBindTipActivity", "com.cynelin.cosmetology.modular_hardware.BindTipActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstDeviceListActivity", "com.cynelin.cosmetology.modular_hardware.device.DeviceListActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstAddFamilyActivity", "com.cynelin.cosmetology.modular_hardware.family.AddFamilyActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstFamilyListActivity", "com.cynelin.cosmetology.modular_hardware.family.FamilyListActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstFatHardwareDataActivity", "com.cynelin.cosmetology.modular_hardware.fat.FatHardwareDataActivity", false);
        // Path and class names differ here: the DeviceLink path selects FatLinkActivity in the fat
        // package, so searching by either name alone will not find the other.
        registry.register("", "", "/ModuleHardwareRouteConstDeviceLinkActivity", "com.cynelin.cosmetology.modular_hardware.fat.FatLinkActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstFatReportActivity", "com.cynelin.cosmetology.modular_hardware.fat.FatReportActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstRecommendGaugingListActivity", "com.cynelin.cosmetology.modular_hardware.fat.RecommendGaugingListActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstRecommendListActivity", "com.cynelin.cosmetology.modular_hardware.fat.RecommendListActivity", false);
        // The path has no V2, but the entry selects HealthRiskAlertV2Activity, so callers using
        // this path reach the V2 class.
        registry.register("", "", "/ModuleHardwareRouteConstHealthRiskAlertActivity", "com.cynelin.cosmetology.modular_hardware.healthrisk.HealthRiskAlertV2Activity", false);
        registry.register("", "", "/ModuleHardwareRouteConstHelperPhoneActivity", "com.cynelin.cosmetology.modular_hardware.HelperPhoneActivity", false);
        // Entries from here through ReportListActivity all point into the pillow package, although
        // the ReportCompare and ReportList paths carry no pillow prefix.
        registry.register("", "", "/ModuleHardwareRouteConstPillowHardwareDataActivity", "com.cynelin.cosmetology.modular_hardware.pillow.PillowHardwareDataActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstPillowLinkActivity", "com.cynelin.cosmetology.modular_hardware.pillow.PillowLinkActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstPillowReportActivity", "com.cynelin.cosmetology.modular_hardware.pillow.PillowReportActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstReportCompareActivity", "com.cynelin.cosmetology.modular_hardware.pillow.ReportCompareActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstReportListActivity", "com.cynelin.cosmetology.modular_hardware.pillow.ReportListActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstSkinCameraActivity", "com.cynelin.cosmetology.modular_hardware.skin.SkinCameraActivity", false);
        registry.register("", "", "/ModuleHardwareRouteConstSkinReportActivity", "com.cynelin.cosmetology.modular_hardware.skin.SkinReportActivity", false);
    }
}
