package com.sankuai.waimai.router.method;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <T3> 参数类型
 * @param <T4> 参数类型
 * @param <T5> 参数类型
 * @param <T6> 参数类型
 * @param <T7> 参数类型
 * @param <T8> 参数类型
 * @param <R>  返回值类型
 */
public interface Func8<T1, T2, T3, T4, T5, T6, T7, T8, R> extends Function {
    /**
     * Eight arguments; R stays last among the type parameters, as in every sibling.
     */
    R call(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5, T6 p6, T7 p7, T8 p8);
}
