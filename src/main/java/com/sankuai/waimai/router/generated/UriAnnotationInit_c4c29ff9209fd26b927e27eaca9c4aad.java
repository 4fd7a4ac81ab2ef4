/*
 * Registers five routes for the H5 module, three pointing into its facespace package and two into
 * its gauging package, all matched by path alone with the flag false.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_c4c29ff9209fd26b927e27eaca9c4aad implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler registry) {
        // Each path is /ModuleH5RouteConst plus the class's simple name, so renaming a class
        // leaves its path unchanged unless this string is edited too.
        registry.register("", "", "/ModuleH5RouteConstFaceSpaceCameraActivity", "com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceCameraActivity", false);
        registry.register("", "", "/ModuleH5RouteConstFaceSpaceH5Activity", "com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceH5Activity", false);
        registry.register("", "", "/ModuleH5RouteConstFaceSpaceHomeActivity", "com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceHomeActivity", false);
        registry.register("", "", "/ModuleH5RouteConstGaugingIntroductionActivity", "com.cynelin.cosmetology.modular_h5.gauging.GaugingIntroductionActivity", false);
        registry.register("", "", "/ModuleH5RouteConstGaugingSubjectActivity", "com.cynelin.cosmetology.modular_h5.gauging.GaugingSubjectActivity", false);
    }
}
