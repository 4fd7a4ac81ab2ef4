/*
 * Asks the system for permissions on behalf of a host and sorts the answer into granted, rationale
 * and denied groups. The request code passed to requestPermissionsByFragment comes back in
 * onRequestPermissionsResult, where it selects a callback through
 * PermissionCallbacks.Callback.find. That callback then hears about each refused group, or about
 * full success.
 */
package com.cynelin.cosmetology.common.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment

class KtxPermissionFragment : Fragment() {




   fun requestPermissionsByFragment(permissions: Array<String>, requestCode: Int) {
       requestPermissions(permissions, requestCode)
   }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes, so a result arriving after a
        // rotation reaches the same object.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val deniedList = ArrayList<String>()
        val rationaleList = ArrayList<String>()
        val grantList = ArrayList<String>()
        for (i in permissions.indices) {
            val permission = permissions[i]
            // The permissions and grantResults arrays are matched by index; an entry is counted as
            // granted whenever its result is not PERMISSION_DENIED.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // A refused permission for which the platform still offers a rationale can be
                // asked again; otherwise it is treated as plainly denied.
                if (shouldShowRequestPermissionRationale(permission)) {
                    rationaleList.add(permission)
                } else {
                    deniedList.add(permission)
                }
            } else {
                grantList.add(permission)
            }
        }
        // When no callback is found for the code, the result is sorted but nothing is reported.
        val callback = PermissionCallbacks.Callback.find(requestCode)
        if (rationaleList.isNotEmpty()) {
            callback?.onRationale(rationaleList)
        }

        if (deniedList.isNotEmpty()) {
            callback?.onDenied(deniedList)
        }

        // A mixed answer can fire both onRationale and onDenied, but never onGranted; an empty
        // permissions array also leads to onGranted.
        if (rationaleList.isEmpty() && deniedList.isEmpty()){
            callback?.onGranted()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
