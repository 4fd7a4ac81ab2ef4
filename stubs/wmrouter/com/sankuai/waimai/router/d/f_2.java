// Stand-in for WMRouter's IUriAnnotationInit (obfuscated as d.f_2): a generated class that registers pages into the registry.
package com.sankuai.waimai.router.d;

public interface f_2 {
    void a(m registry);
}
