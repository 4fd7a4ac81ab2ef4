// Stand-in for WMRouter's @RouterService: marks a class as the implementation of interfaces under keys (the generated classes register it).
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterService {
    Class<?>[] interfaces();

    String[] key() default {};

    boolean singleton() default false;
}
