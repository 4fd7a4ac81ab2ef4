/*
 * Route path strings for screens and one service; each screen route joins a leading slash, the TAG
 * text and a screen name, with no separator between TAG and the name.
 */
package com.cynelin.cosmetology.modular_h5_export;

/**
 * 路由常量
 *
 * ModuleH5RouteConst
 * */
public final class H5RouteConstants {

    private static final String TAG = "ModuleH5RouteConst";

    /**
     * 监测说明页
     */
    public static final String ROUTE_GAUGING_INTRODUCTION = '/' + TAG + "GaugingIntroductionActivity";

    /**
     * 监测受试者页
     */
    public static final String ROUTE_GAUGING_SUBJECT = '/' + TAG + "GaugingSubjectActivity";

    /**
     * 美肤空间——h5页
     */
    public static final String ROUTE_FACE_SPACE_H5 = '/' + TAG + "FaceSpaceH5Activity";

    /**
     * 美肤空间——首页
     */
    public static final String ROUTE_FACE_SPACE_HOME = '/' + TAG + "FaceSpaceHomeActivity";

    /**
     * 美肤空间——拍摄
     */
    public static final String ROUTE_FACE_SPACE_CAMERA = '/' + TAG + "FaceSpaceCameraActivity";

    /**
     * h5 koin 服务
     */
    public static final String ROUTE_H5_KOIN_SERVICE = "/h5KoinService";


}
