/*
 * Shows the entry screen for the face-shape test, opened through the router path above: the
 * toolbar's right-hand text opens the report screen, and tapping the start image launches the
 * camera screen with the argument 1.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_h5.R
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/ModuleH5RouteConstFaceSpaceHomeActivity"])
class FaceSpaceHomeActivity:BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.modular_h5_activity_facespace_home
    }

    override fun initView() {
        buildToolBar {
            title = "AI测脸型"
            addRightText("测验记录") {
                // Inside the toolbar builder lambda, a bare this is not the activity, so the
                // qualified this is needed as the Intent's context.
                startActivity(Intent(this@FaceSpaceHomeActivity,FaceSpaceReportActivity::class.java))

            }.apply {
                // addRightText returns the text view it adds, so its color is set after creation.
                setTextColor(Color.parseColor("#FF5B59DF"))
            }
        }

        val startTest: ImageView = findViewById(R.id.startTesting)
        startTest.onClick {
            FaceSpaceCameraActivity.start(this@FaceSpaceHomeActivity,1)
        }

    }
}
