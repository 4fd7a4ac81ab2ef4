/*
 * Shows event publicity images, passed in as JSON, in a grid and opens the photo detail screen
 * when one is tapped. start serialises the list with Gson into the imageList extra. initView
 * builds the toolbar and a three-column RecyclerView, then parses that extra back through
 * ImageListTypeToken and appends the result to the adapter.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import com.cynelin.cosmetology.modular_base.ktx.ext.click
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.setStatusBarPadding
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean
import com.cynelin.cosmetology.modular_community.discover.adapter.ActionPhotoAdapter
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.lang.reflect.Type

class ActionPhotoActivity:BaseVMActivity<CircleActionModel>(){

    var actionPhotoList  = mutableListOf<CircleActionBean.PublicityImage>()
    private var actionPhotoAdapter : ActionPhotoAdapter? = null
    lateinit var rightTextView : TextView

    companion object{
        /**
         * Nothing happens when context is null, and the image list travels as a JSON string in the
         * intent.
         */
        fun start(context: Context?,imageList: MutableList<CircleActionBean.PublicityImage>) {
            context?.let {
                val intent = Intent(it, ActionPhotoActivity::class.java)
                val list = GsonUtils.toJson(imageList)
                intent.putExtra("imageList", list)
                it.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_action_photo
    }

    override fun initView() {

        buildToolBar {
            title = ""
            rightTextView = addRightText("") {
            }.apply {
                setTextColor(resources.getColor(R.color.color_5B59DF))
            }
        }

        setStatusBarPadding(this)
        DensityUtils.setTopMargin(mContext,122)
        // The adapter is created with the list that is still empty at this point, and the parsed
        // images reach it later through addData.
        actionPhotoAdapter = ActionPhotoAdapter(actionPhotoList)
        findViewById<RecyclerView>(R.id.action_photo_recycler).adapter = actionPhotoAdapter
        val layoutManager = GridLayoutManager(mContext,3)
        findViewById<RecyclerView>(R.id.action_photo_recycler).layoutManager = layoutManager
        if (intent != null){
            val list = intent.getStringExtra("imageList")
            val listType: Type = ImageListTypeToken().type
            // Reassigning the field points it at the freshly parsed list, and that list is what
            // item clicks pass on. The type token keeps PublicityImage as the element type, which
            // Gson would otherwise lose to generic erasure.
            actionPhotoList  = GsonUtils.fromJson(list, listType)
            actionPhotoAdapter?.addData(actionPhotoList)
        }

        findViewById<ImageView>(R.id.add_photo).click {

        }

        actionPhotoAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The whole list is passed on whichever cell is tapped, because the tapped
                // position is not forwarded.
                PhotoDetailActivity.launch(mContext,actionPhotoList)
            }
        })

    }

    /**
     * The view model is resolved from the Koin container.
     */
    override fun initVM(): CircleActionModel = getViewModel()

    override fun initData() {

    }

    override fun startObserve() {

    }

}
