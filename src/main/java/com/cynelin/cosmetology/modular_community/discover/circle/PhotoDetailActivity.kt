/*
 * Shows a list of circle images in a swipeable pager. launch serializes the image list to JSON and
 * puts it in the intent under "imageList". initView reads that string back and turns it into a
 * typed list with PhotoImageListTypeToken. It then builds PhotoDetailAdapter over the list and
 * attaches it to photo_viewpager.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.discover.adapter.PhotoDetailAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import kotlinx.android.synthetic.main.modular_community_activity_action_photo_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 项目：COSMETOLOGY
 * 功能描述：图片详情页面
 */
class PhotoDetailActivity : BaseVMActivity<CircleActionModel>() {
    var photoAdapter: PhotoDetailAdapter? = null
    var imageList: MutableList<CircleActionBean.PublicityImage> = mutableListOf()

    companion object {
        fun launch(context: Context?, imageList: MutableList<CircleActionBean.PublicityImage>) {
            // With a null context nothing is started.
            context?.let {
                val intent = Intent(it, PhotoDetailActivity::class.java)
                // The list travels as a JSON string, so PublicityImage needs no Parcelable
                // support.
                intent.putExtra("imageList", GsonUtils.toJson(imageList))
                it.startActivity(intent)

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_action_photo_detail
    }

    override fun initView() {
        buildToolBar { }
        if (intent != null) {
            val json = intent.getStringExtra("imageList")
            // The token keeps the element type, so Gson builds PublicityImage objects instead of
            // untyped maps.
            val type = PhotoImageListTypeToken().type
            // Replaces the default empty list that is used when the intent is absent.
            imageList = GsonUtils.fromJson(json, type)
        }
        photoAdapter = PhotoDetailAdapter(imageList)
        photo_viewpager.adapter = photoAdapter
    }

    override fun startObserve() {
    }

    override fun initVM(): CircleActionModel {
        return getViewModel()
    }

    override fun initData() {
    }


}
