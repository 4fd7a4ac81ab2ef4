/*
 * Gathers the route path strings for the hardware module's screens and services as public static
 * final strings that other classes reference instead of spelling the paths out. Each screen route
 * is a slash, the literal prefix ModuleHardwareRouteConst and a name. The two service routes leave
 * out the prefix.
 */
package com.cynelin.cosmetology.modular_hardware_export;

public final  class ModuleHardwareRoutes {
    private static final String TAG = "ModuleHardwareRouteConst";

    /**
     * Concatenating literals makes each value a compile-time constant, so ROUTE_FAT_REPORT is
     * "/ModuleHardwareRouteConstFatReportActivity", with no separator between prefix and name.
     * Java inlines such constants into the classes that use them, so after one changes, those
     * classes must be recompiled to see the new path.
     */
    public final static  String  ROUTE_FAT_REPORT="/"+"ModuleHardwareRouteConst"+"FatReportActivity" ;
    public final static  String  ROUTE_PILLOW_REPORT="/"+"ModuleHardwareRouteConst"+"PillowReportActivity" ;
    public final static  String  ROUTE_SKIN_REPORT="/"+"ModuleHardwareRouteConst"+"SkinReportActivity" ;
    public final static  String  ROUTE_SKIN_CAMERA="/"+"ModuleHardwareRouteConst"+"SkinCameraActivity" ;
    public final static  String  ROUTE_HEALTH_RISK_ALERT="/"+"ModuleHardwareRouteConst"+"HealthRiskAlertActivity" ;
    public final static  String  ROUTE_DEVICE_LIST="/"+"ModuleHardwareRouteConst"+"DeviceListActivity" ;
    public final static  String  ROUTE_DEVICE_LINK="/"+"ModuleHardwareRouteConst"+"DeviceLinkActivity" ;
    public final static  String  ROUTE_FAT_HARDWARE_DATA="/"+"ModuleHardwareRouteConst"+"FatHardwareDataActivity" ;
    public final static  String  ROUTE_PILLOW_HARDWARE_DATA="/"+"ModuleHardwareRouteConst"+"PillowHardwareDataActivity" ;
    public final static  String  ROUTE_BIND_TIP="/"+"ModuleHardwareRouteConst"+"BindTipActivity" ;
    public final static  String  ROUTE_PILLOW_LINK="/"+"ModuleHardwareRouteConst"+"PillowLinkActivity" ;
    public final static  String  ROUTE_RECOMMEND_LIST="/"+"ModuleHardwareRouteConst"+"RecommendListActivity" ;
    public final static  String  ROUTE_RECOMMEND_GAUGING_LIST="/"+"ModuleHardwareRouteConst"+"RecommendGaugingListActivity" ;
    public final static  String  ROUTE_ADD_FAMILY="/"+"ModuleHardwareRouteConst"+"AddFamilyActivity" ;
    public final static  String  ROUTE_FAMILY_LIST="/"+"ModuleHardwareRouteConst"+"FamilyListActivity" ;
    public final static  String  ROUTE_HELPER_PHONE="/"+"ModuleHardwareRouteConst"+"HelperPhoneActivity" ;
    /**
     * Uses the same prefix as the screen routes, though its name ends in Util rather than
     * Activity.
     */
    public final static  String  ROUTE_PILLOW_LINK_UTIL="/"+"ModuleHardwareRouteConst"+"PillowLinkUtil" ;
    /**
     * The values here are "/hardwareKoinService" and "/hardwareExportKoinService". Every path in
     * this class must stay distinct, since two equal strings could not be told apart by a lookup
     * on the path.
     */
    public final static  String  ROUTE_HARDWARE_KOIN_SERVICE="/"+"hardwareKoinService" ;
    public final static  String  ROUTE_HARDWARE_EXPORT_KOIN_SERVICE="/"+"hardwareExportKoinService" ;
    public final static  String  ROUTE_REPORT_LIST="/"+"ModuleHardwareRouteConst"+"ReportListActivity" ;
    public final static  String  ROUTE_REPORT_COMPARE="/"+"ModuleHardwareRouteConst"+"ReportCompareActivity" ;


}
