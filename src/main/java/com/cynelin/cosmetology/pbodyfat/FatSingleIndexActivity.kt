/*
 * Shows a single FatSingleReportFragment for one point type, with the title set from that type.
 * start() turns the string id into an Int, or 0 when it is empty. initView reads the id back
 * together with pointType and type, then places the fragment in the container.
 */
package com.cynelin.cosmetology.pbodyfat

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.airbnb.lottie.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.pbodyfat.util.BodyTypeUtils

class FatSingleIndexActivity:BaseActivity(){
    companion object {
        fun start(context: Context?, id: String?, pointType: Int,type: Int) {
            val intent = Intent(context, FatSingleIndexActivity::class.java)
            intent.putExtra("id",if (TextUtils.isEmpty(id)) 0 else id!!.toInt())
            intent.putExtra("pointType",pointType)
            intent.putExtra("type",type)
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        val id = intent.getIntExtra("id" ,0)
        val pointType = intent.getIntExtra("pointType",0)
        val type = intent.getIntExtra("type",0)
        titleTv?.text = BodyTypeUtils.getPointTypeString(pointType)
        val fragment = FatSingleReportFragment.newInstance(id, pointType, type)
        // The contentPanel id is taken from the imported com.airbnb.lottie.R, while the layout
        // comes from the app's own R.
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentPanel, fragment)
            .commit()
    }

    override fun getLayoutId(): Int {
        return com.cynelin.cosmetology.R.layout.activity_single_index
    }
}
