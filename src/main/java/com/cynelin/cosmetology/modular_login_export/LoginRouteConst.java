/*
 * Builds the route path strings for the login pages by putting "/" and a fixed group name in front
 * of each page name, while the service path leaves out the group.
 */
package com.cynelin.cosmetology.modular_login_export;

/**
 * 这里存放着登录模块的路由路径
 * 页面路径规格："/" + groupName + 页面名
 */
public final class LoginRouteConst {
    private static final String groupName = "ModuleLoginRouteConst";

    /**
     * No separator is placed between the group and the page, so this evaluates to
     * "/ModuleLoginRouteConstLoginActivity".
     */
    public static final String loginActivityPath = "/" + groupName + "LoginActivity";

    public static final String graphicVerificationActivityPath = "/" + groupName + "GraphicVerificationActivity";

    public static final String uploadPhoneActivityPath = "/" + groupName + "UploadPhoneActivity";

    public static final String uploadPasswordActivityPath = "/" + groupName + "UploadPasswordActivity";

    public static final String loginKoinServicePath = "/loginKoinService";

}
