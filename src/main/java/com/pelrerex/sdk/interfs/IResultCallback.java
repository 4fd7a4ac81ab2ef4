package com.pelrerex.sdk.interfs;

/**
 * The result callback the pillow screens pass to P200AHelper (same contract as g.j.a.c.h).
 */
public interface IResultCallback<T> extends g.j.a.c.h<T> {
}
