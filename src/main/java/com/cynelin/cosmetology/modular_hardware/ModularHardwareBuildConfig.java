/*
 * Release build constants for the modular_hardware library, exposing its package name, build type
 * and version as compile-time values that other classes can read directly.
 */
package com.cynelin.cosmetology.modular_hardware;

public final class ModularHardwareBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynelin.cosmetology.modular_hardware";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1970;
  public static final String VERSION_NAME = "1.9.7";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cynelin.cosmetology.modular_hardware";
}
