package com.cynelin.cosmetology.core

import android.Manifest.permission
import com.cynelin.cosmetology.modular_function.permission.getPermissionName
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The dialog shown after a permission is refused says which one and where to turn it on.
 */
class PermissionTextTest {

    @Test
    fun refusedPermissionIsNamed() {
        assertEquals("相机权限未开启，请前往设置开启", getPermissionName(permission.CAMERA))
        assertEquals("存储权限未开启，请前往设置开启", getPermissionName(permission.WRITE_EXTERNAL_STORAGE))
        assertEquals("定位权限未开启，请前往设置开启", getPermissionName(permission.ACCESS_FINE_LOCATION))
        assertEquals("蓝牙权限未开启，请前往设置开启", getPermissionName(permission.BLUETOOTH_ADMIN))
    }
}
