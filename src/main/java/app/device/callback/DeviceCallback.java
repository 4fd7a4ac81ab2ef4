/*
 * One listener type that takes both connection changes and command results.
 */
package app.device.callback;

public interface DeviceCallback extends ConnectionListener,ResultCallback{
}
