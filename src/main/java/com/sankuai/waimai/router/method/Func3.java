package com.sankuai.waimai.router.method;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <T3> 参数类型
 * @param <R>  返回值类型
 */
public interface Func3<T1, T2, T3, R> extends Function {
    /**
     * Three arguments; the same method name call is used at every arity.
     */
    R call(T1 p1, T2 p2, T3 p3);
}
