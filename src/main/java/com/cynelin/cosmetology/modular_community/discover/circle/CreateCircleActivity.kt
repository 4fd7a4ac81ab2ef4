/*
 * Runs a multi-step form for creating a circle: a cover image, a name, a member nickname, an
 * intro, a join limit and type tags, which are then sent through CircleActionModel. Input collects
 * in createCircleData and a few fields. The view model's LiveData results feed back into those
 * fields (uploaded image id, circle types) or open the detail screen (created id). The editType
 * extra passed through start picks which step layouts are visible at launch. imageId stays null
 * until uploadedIds emits, and create_circle_btn sends whatever values are held at that moment.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.app.ActionBar
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.TextEditDialog as CommonEditDialog
import com.cynelin.cosmetology.modular_base.widget.tag.TagFlowLayout
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_function.bean.CircleTypeBean
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.uikit.TagFlowAdapter
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.modular_community_activity_create_circle.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 创建圈子
 */
class CreateCircleActivity : BaseVMActivity<CircleActionModel>() {
    /**
     * Read from the "editType" extra in initView. initViewStatus uses it to choose which sections
     * are visible at launch.
     */
    private var editType: Int = 0
    /**
     * Set by the custom_edit watcher or by the circle_people_name click. It stays null if neither
     * runs, and is passed as is to createCircle.
     */
    private var circleMemberNickname: String? = null
    /**
     * Each next_step_one click appends one entry, and the whole list goes to uploadImages. Nothing
     * in this class clears it.
     */
    private var picList = mutableListOf<EditorPostBean>()
    private var createCircleData: MyCircleBean = MyCircleBean() //圈子请求参数
    /**
     * Holds the first id from uploadedIds. It is null until the upload result arrives.
     */
    private var imageId: Int? = null
    /**
     * Rebuilt on every showEditDialog call; its button callbacks read the current builder through
     * this field.
     */
    private var editDialog: CommonEditDialog.Builder? = null
    /**
     * Ids of the selected type tags, rebuilt from tagFlow positions by looking them up in
     * circleTypeList.
     */
    private var circleTypeIds = arrayListOf<Int>()
    /**
     * Filled from circleTypeData. Its indexes must match tagFlow positions, because onSelected
     * maps positions straight into this list.
     */
    private var circleTypeList = mutableListOf<CircleTypeBean>() //圈子类型

    override fun getActionBar(): ActionBar? {
        return super.getActionBar()
    }

    override fun initVM(): CircleActionModel = getViewModel()

    override fun initData() {
        mViewModel.createCircleResult.observe(this, Observer {
            // The locally built bean goes to the detail screen with the new circle's id (its
            // activities are listed by it), the creator as owner and numbering reset to 0.
            createCircleData.id = it
            createCircleData.nick = UserInfoStore.getUserInfo().nick
            createCircleData.numbering = 0
            CircleDetailActivity.start(mContext, 0, createCircleData)
        })

        mViewModel.uploadedIds.observe(this, Observer {
            // Only the first uploaded id is kept, which matches the single cover picture added to
            // picList.
            imageId = it[0]
        })

        mViewModel.circleTypeData.observe(this, Observer {
            // Each emission appends to the list and creates a new adapter over the whole list.
            circleTypeList.addAll(it)
            tagFlow.adapter = TagFlowAdapter(this, circleTypeList, tagFlow, TagFlowAdapter.TYPE_CIRCLE)
        })
    }

    private fun initViewStatus() {
        // 0 shows step one with its next button, and 1 shows step one plus the last step. 2 and 3
        // show step two plus the last step, hiding the nickname section or the join-limit section
        // respectively. 4 shows step three plus the last step. Any other value changes nothing,
        // and layouts not named here keep their layout-file visibility.
        when (editType) {
            0 -> {
                one_step_layout.visible()
                next_step_one.visible()
            }
            1 -> {
                one_step_layout.visible()
                last_step_layout.visible()
            }
            2 -> {
                two_step_layout.visible()
                last_step_layout.visible()
                people_nick_layout.gone()
            }
            3 -> {
                two_step_layout.visible()
                last_step_layout.visible()
                join_limit_layout.gone()
            }
            4 -> {
                three_step_layout.visible()
                last_step_layout.visible()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.modular_community_activity_create_circle

    override fun initView() {
        buildToolBar {
        }
        intent?.let {
            // If the extra is absent, the value defaults to 0, which is the first creation step.
            editType = it.getIntExtra("editType", 0)
        }
        initViewStatus()
        // Stays disabled until chooseAlbum stores a picture path; delete_pic turns it off again.
        next_step_one.isEnabled = false

        select_circle_pic.setOnClick {
            chooseAlbum()
        }

        delete_pic.setOnClick {
            ImageLoader.loadResourceImage(select_circle_pic, R.drawable.ic_ketone_default)
            // Clears the stored path so that a later next_step_one click cannot send the removed
            // picture.
            createCircleData.imageUrl = ""
            next_step_one.isEnabled = false
            delete_pic.gone()
        }

        circle_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stored on every edit without checks, so an empty name can reach createCircle.
                createCircleData.circleName = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //成员昵称自定义
        custom_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                circleMemberNickname = s.toString()
                // The button is enabled only while the nickname is not empty.
                next_step_two.isEnabled = !TextUtils.isEmpty(circleMemberNickname)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        circle_info.setOnClick {
            showEditDialog()
        }

        //进入下一步(部分)
        next_step_one.setOnClick {
            // Hides itself, reveals step two and starts the upload. The resulting id arrives later
            // through the uploadedIds observer.
            it.gone()
            two_step_layout.visible()
            next_step_two.visible()
            picList.add(EditorPostBean(createCircleData.imageUrl, 0, 0))
            mViewModel.uploadImages(picList)
        }

        //进入下一步(圈子公告)
        next_step_two.setOnClick {
            it.gone()
            three_step_layout.visible()
            last_step_layout.visible()
        }

        //选择申请入圈的限制
        circle_limit.setOnClick {
            // The two limit buttons mirror each other: this one sets circleLimit to 1, the other
            // sets it to 0. Each swaps the highlight background and the check mark.
            it.setBackground(getDrawable(R.drawable.modular_community_circle_limit_select_bg))
            circle_no_limit.setBackground(getDrawable(R.drawable.modular_community_circle_limit_normal_bg))
            select_limit.visible()
            select_no_limit.gone()
            createCircleData.circleLimit = 1
        }

        circle_no_limit.setOnClick {
            it.setBackground(getDrawable(R.drawable.modular_community_circle_limit_select_bg))
            circle_limit.setBackground(getDrawable(R.drawable.modular_community_circle_limit_normal_bg))
            select_limit.gone()
            select_no_limit.visible()
            createCircleData.circleLimit = 0
        }

        //成员名称自定义
        circle_people_name.setOnClick {
            circle_people_name.setBackground(getDrawable(R.drawable.modular_community_circle_limit_select_bg))
            // setText fires the custom_edit watcher, which already assigns circleMemberNickname
            // and enables next_step_two. The next line then sets the same value again.
            custom_edit.setText("成员")
            circleMemberNickname = "成员"
        }

        //标签
        val tags = arrayListOf("学习", "舞蹈", "影视", "学习", "舞蹈", "影视", "学习", "舞蹈", "影视")

        tagFlow.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selectPosSet: Set<Int>) {
                // The ids are cleared and then rebuilt from the full selected set, so they always
                // match the current selection. For example, positions {0, 2} give the ids of
                // circleTypeList[0] and circleTypeList[2].
                circleTypeIds.clear()
                selectPosSet.forEach {
                    circleTypeIds.add(circleTypeList[it].id)
                }
            }
        })

        create_circle_btn.setOnClick {
            // Sends the current state. The nickname and imageId may be null if their steps were
            // skipped or the upload has not returned yet.
            mViewModel.createCircle(
                createCircleData.circleName,
                createCircleData.content,
                createCircleData.circleLimit,
                circleMemberNickname,
                imageId,
                circleTypeIds
            )
        }

        circle_preview.setOnClick {

        }
    }

    override fun startObserve() {
        // Asks for the circle types; the result reaches the circleTypeData observer registered in
        // initData.
        mViewModel.getCircleTypes()
    }

    private fun chooseAlbum() {
        // filterSize uses integer division into KB and filters files at or above 12288 KB. For
        // example, 12,582,912 bytes gives 12288 and is filtered, while 12,582,911 bytes gives
        // 12287 and is kept.
        Album.image(this@CreateCircleActivity)
            .multipleChoice()
            .widget(AlbumWidgetUtil.createWidget(this))
            .selectCount(1)
            .columnCount(2)
            .camera(true)
            // 过滤不小于 12MB 的文件
            .filterSize { size: Long -> size / 1024 >= 12 * 1024 }
            .onResult { files: ArrayList<AlbumFile> ->
                for (albumFile in files) {
                    // With selectCount(1) the loop sees one file. If more were returned, the last
                    // one would set the preview and the path.
                    LogUtils.eTag("createCircle", "选择的图片路径：${albumFile.path}")
                    ImageLoader.loadCenterCropImage(select_circle_pic, albumFile.path)
                    createCircleData.imageUrl = albumFile.path
                    delete_pic.visible()
                    next_step_one.isEnabled = true
                }
            }.start()
    }

    private fun showEditDialog() {
        editDialog = CommonEditDialog.Builder(mContext)
        editDialog!!.setTitle("圈子简介")
            .setMaxLength(100)
            .setHint("不超过100个字")
            .setCancelButton("取消", 0) {
                editDialog!!.dismiss2()
            }
            .setConfirmButton("确认", 0) {
                // Removes every space, including those inside the text, before the empty check.
                // For example, "a b" is saved as "ab", while "   " triggers the toast and leaves
                // the dialog open.
                val replace = editDialog?.getText()?.replace(" ", "")
                if (TextUtils.isEmpty(replace)) {
                    showToast("内容不能为空")
                    return@setConfirmButton
                } else {
                    // The label and the bean are updated together, and only for non-empty text.
                    circle_info.text = replace
                    createCircleData.content = replace
                    editDialog?.dismiss2()
                }
            }
            .setOnCancelListener {
            }
            .setCancelOnTouchOutside(false)
            .showAt(Gravity.BOTTOM, 0, 0)
    }

    companion object {
        fun start(
            context: Context?,
            type: Int
        ) {
            // A null context starts nothing.
            context?.let {
                val i = Intent(context, CreateCircleActivity::class.java)
                i.apply {
                    // This becomes editType in the new activity's initView.
                    putExtra("editType", type)
                }
                context.startActivity(i)
            }
        }
    }
}
