/*
 * Holds one compile-time debug constant, fixed to true.
 */
package app.config;

public final class DebugFlags {

    public static final boolean DEBUG = true;
}
