package com.cynelin.cosmetology.modular_function.permission

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH
import android.Manifest.permission.BLUETOOTH_ADMIN
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.REQUEST_INSTALL_PACKAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

const val TAG = ""

//获取动态权限
fun FragmentActivity.request(
    vararg permissions: String, onGranted: (MutableList<String>) -> Unit, onDenied: (MutableList<String>) -> Unit
) {
    if (isFinishing) return
    AndPermission.with(this).runtime().permission(permissions).onGranted(object : Action<MutableList<String>> {
        override fun onAction(data: MutableList<String>) {
            onGranted.invoke(data)
        }
    }).onDenied(object : Action<MutableList<String>> {
        override fun onAction(data: MutableList<String>) {
            onDenied.invoke(data)
        }
    }).start()
}

/**
 * 一次性弹出是否同意授予权限
 *
 * @param permissions 要获得权限
 * @param onGranted   同意
 */
fun FragmentActivity.requestForDialog(
    vararg permissions: String, onGranted: () -> Unit = {}, onDenied: () -> Unit = {}
) {
    if (isFinishing) return
    AndPermission.with(this).runtime().permission(permissions).onGranted { onGranted.invoke() }.onDenied {
        NormalDialogFragment.show(
            content = "${getPermissionName(*permissions)}",
            confirmText = "去设置",
            fragmentManager = supportFragmentManager,
            onConfirm = {
                //未同意权限，申请权限
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                //这里可以用intent传递一些数据，
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            },
            onCancel = {
                onDenied.invoke()
            })
    }.start()
}

fun FragmentActivity.requestForDialog(vararg permissions: String, onGranted: () -> Unit = {}) {
    if (isFinishing) return
    requestForDialog(*permissions, onGranted = onGranted) {}
}

fun getPermissionName(vararg permissions: String): String {
    return when {
        permissions.contains(CAMERA) -> "相机权限未开启，请前往设置开启"
        permissions.any { it == WRITE_EXTERNAL_STORAGE || it == READ_EXTERNAL_STORAGE } -> "存储权限未开启，请前往设置开启"
        permissions.any { it == BLUETOOTH || it == BLUETOOTH_ADMIN } -> "蓝牙权限未开启，请前往设置开启"
        permissions.any { it == ACCESS_COARSE_LOCATION || it == ACCESS_FINE_LOCATION } -> "定位权限未开启，请前往设置开启"
        permissions.contains(REQUEST_INSTALL_PACKAGES) -> "安装应用权限未开启，请前往设置开启"
        else -> "所需权限未开启，请前往设置开启"
    }
}
