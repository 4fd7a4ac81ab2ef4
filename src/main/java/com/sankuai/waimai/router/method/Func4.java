package com.sankuai.waimai.router.method;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <T3> 参数类型
 * @param <T4> 参数类型
 * @param <R>  返回值类型
 */
public interface Func4<T1, T2, T3, T4, R> extends Function {
    /**
     * Four arguments; arity is fixed by the type, not overloaded within one interface.
     */
    R call(T1 p1, T2 p2, T3 p3, T4 p4);
}
