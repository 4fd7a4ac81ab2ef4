/*
 * Holds the relative endpoint paths that the login module requests, as constants on a BaseUrl
 * subclass.
 */
package com.cynelin.cosmetology.modular_login

import com.cynelin.cosmetology.modular_base.base.tool.BaseUrl

class LoginUrls : BaseUrl() {

    /**
     * No path has a leading slash. The admin/ paths cover login, registration and captchas, and
     * the app/ paths cover user info, the home page, account changes and device login.
     */
    companion object {

        /** 登录*/
        const val LOGIN_URL = "admin/login"

        /** 验证码登录*/
        const val SMS_LOGIN_URL = "admin/sms/login"

        /** 注册*/
        const val REGISTER_URL = "admin/register"

        /** 获取验证码*/
        const val MOBILE_CAPTCHA_URL = "admin/common/mobile/captcha"

        /** 获取图片验证码*/
        const val CAPTCHA_IMAGE_URL = "admin/common/captcha.jpg"

        /**获取用户信息*/
        const val USER_INFO_URL = "app/baseUser/getUserInfo"

        /**获首页信息*/
        const val FIRST_PAGE_SHOW_URL = "app/record/getFirstPageShow"


        /**修改密码*/
        const val UPDATE_PASSWORD_URL = "app/baseUser/updatePassword"

        /**修改绑定手机号*/
        const val UPDATE_CONTACT_PHONE_URL = "app/updateContactPhone"

        /**修改用户信息*/
        const val UPDATE_USER_INFO_URL = "app/baseUser/updateUserInfo"

        /**其他设备登录*/
        const val INSERT_LOGIN_DEVICE_URL = "app/loginDevice/insert"
    }
}
