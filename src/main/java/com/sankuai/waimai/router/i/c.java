package com.sankuai.waimai.router.i;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <R>  返回值类型
 */
public interface c<T1, T2, R> extends l {
    /**
     * Two-argument form; every sibling extends l and names its single method a.
     */
    R a(T1 p1, T2 p2);
}
