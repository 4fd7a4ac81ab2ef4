// Stand-in for WMRouter's IUriAnnotationInit: a generated class that registers pages into the registry.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler registry);
}
