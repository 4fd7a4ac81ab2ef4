package com.sankuai.waimai.router.i;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <T3> 参数类型
 * @param <T4> 参数类型
 * @param <T5> 参数类型
 * @param <R>  返回值类型
 */
public interface f_2<T1, T2, T3, T4, T5, R> extends l {
    /**
     * Five arguments; this f_2 is a different type from router.d.f_2 used in the registrations.
     */
    R a(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5);
}
