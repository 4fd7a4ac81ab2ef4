package com.sankuai.waimai.router.method;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <T3> 参数类型
 * @param <T4> 参数类型
 * @param <T5> 参数类型
 * @param <T6> 参数类型
 * @param <R>  返回值类型
 */
public interface Func6<T1, T2, T3, T4, T5, T6, R> extends Function {
    /**
     * Six arguments.
     */
    R call(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5, T6 p6);
}
