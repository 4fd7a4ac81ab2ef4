package com.pelrerex.sdk.interfs;

/**
 * The connection-state callback the pillow screens register (same contract as g.j.a.c.c).
 */
public interface IConnectionStateCallback extends g.j.a.c.c {
}
