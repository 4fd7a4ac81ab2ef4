/*
 * Lists module entry classes by their fully qualified names, stored as plain strings.
 */
package com.cynelin.cosmetology.modular_base.config;

public class ModuleRegistry {
    private static final String BASE_MODULE = "com.cynelin.cosmetology.modular_base.config.BaseModule";
    private static final String FUNCTION_MODULE = "com.cynelin.cosmetology.modular_function.FunctionModule";
    private static final String MAIN_MODULE = "com.cynelin.cosmetology.modular_main.MainModule";
    private static final String HARDWARE_MODULE = "com.cynelin.cosmetology.modular_hardware.HardwareModule";
    private static final String LOGIN_MODULE = "com.cynelin.cosmetology.modular_login.LoginModule";

    /**
     * Because the entries are strings, this class compiles whether or not those classes exist. The
     * array is public, static and not final, so it can be replaced or edited at runtime.
     */
    public static String[] MODULE_NAMES = new String[]{
            BASE_MODULE,
            FUNCTION_MODULE,
            MAIN_MODULE,
            HARDWARE_MODULE,
            LOGIN_MODULE,
    };
}
