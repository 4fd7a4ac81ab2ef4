/*
 * Declares a public class with no fields, constructors or methods.
 */
package ble.packet;

public class BleDevice2 {
}
