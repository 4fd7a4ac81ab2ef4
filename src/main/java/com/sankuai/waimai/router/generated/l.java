package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class l implements com.sankuai.waimai.router.common.IUriAnnotationInit {
    @Override
    public void a(UriAnnotationHandler registry) {
        // All five classes are in modular_h5, split across the facespace and gauging subpackages;
        // each class string must follow its class if it moves.
        registry.a("", "", "/ModuleH5RouteConstFaceSpaceCameraActivity", "com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceCameraActivity", false);
        registry.a("", "", "/ModuleH5RouteConstFaceSpaceH5Activity", "com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceH5Activity", false);
        registry.a("", "", "/ModuleH5RouteConstFaceSpaceHomeActivity", "com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceHomeActivity", false);
        registry.a("", "", "/ModuleH5RouteConstGaugingIntroductionActivity", "com.cynelin.cosmetology.modular_h5.gauging.GaugingIntroductionActivity", false);
        registry.a("", "", "/ModuleH5RouteConstGaugingSubjectActivity", "com.cynelin.cosmetology.modular_h5.gauging.GaugingSubjectActivity", false);
    }
}
