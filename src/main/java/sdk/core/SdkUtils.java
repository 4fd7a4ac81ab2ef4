/*
 * Non-instantiable holder class; the private constructor blocks creating instances.
 */
package sdk.core;

public final class SdkUtils
{
    private SdkUtils()
    {
    }
}
