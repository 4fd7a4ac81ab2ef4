package com.sankuai.waimai.router.method;

/**
 * @param <T1> 参数类型
 * @param <T2> 参数类型
 * @param <R>  返回值类型
 */
public interface Func2<T1, T2, R> extends Function {
    /**
     * Two-argument form; every sibling extends Function and names its single method call.
     */
    R call(T1 p1, T2 p2);
}
