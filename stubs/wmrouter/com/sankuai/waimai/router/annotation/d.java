// Stand-in for WMRouter's page annotation (obfuscated as annotation.d): marks an Activity as the page of a plain path.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface d {
    String path();
}
