// Stand-in for WMRouter's @RouterUri: marks an Activity as a page of scheme://host/path, or of a plain path when scheme and host are left out (the generated classes register it).
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterUri {
    String scheme() default "";

    String host() default "";

    String[] path();
}
