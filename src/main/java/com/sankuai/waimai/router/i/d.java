package com.sankuai.waimai.router.i;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <T3> 参数类型
 * @param <R>  返回值类型
 */
public interface d<T1, T2, T3, R> extends l {
    /**
     * Three arguments; the same method name a is used at every arity.
     */
    R a(T1 p1, T2 p2, T3 p3);
}
