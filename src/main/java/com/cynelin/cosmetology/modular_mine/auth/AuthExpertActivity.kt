/*
 * Collects an expert certification application: a type from a picker, a name loaded for that type,
 * skills returned by FieldChooseActivity, optional remarks from SupplyDataActivity, and up to
 * three proof images from the album. initData requests the types, and the LiveData observers fill
 * the cached lists. Each change to a selection calls handleSubmitSelect, which sets submitTv's
 * selected state. A tap on submitTv opens the confirm dialog only when that state is set, and
 * confirming calls submitAuth. The proof list keeps a default placeholder entry at its end while
 * fewer than three images are chosen.
 */
package com.cynelin.cosmetology.modular_mine.auth

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.view.addItemPaddings
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.widget.tag.FlowLayout
import com.cynelin.cosmetology.modular_base.widget.tag.TagAdapter
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.auth.adapter.AuthProveAdapter
import com.cynelin.cosmetology.modular_mine.auth.bean.AuthProveBean
import com.cynelin.cosmetology.modular_mine.auth.bean.CertSkillBean
import com.cynelin.cosmetology.modular_mine.auth.bean.CertTypeBean
import com.cynelin.cosmetology.modular_mine.auth.model.ApplyAuthViewModel
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.modular_mine_activity_auth_expert.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *- Description: 专家认证
 */
class AuthExpertActivity : BaseVMActivity<ApplyAuthViewModel>() {


    /*******************************************成员变量*********************************************/
    var currentTypeId: Int? = null//当前职业认证类型
    /**
     * Set only by the name picker; reset to null by clearCertName when the type changes.
     */
    var currentNameId: Int? = null//当前职业名称ID
    var markDesc: String? = null//备注说明
    val adapter = AuthProveAdapter()
    /**
     * Chosen images come first, then at most one default placeholder entry, which opens the album
     * when tapped.
     */
    val proveList = mutableListOf<AuthProveBean>()
    var certTypeList = mutableListOf<CertTypeBean>()
    /**
     * Names cached for currentTypeId; an empty list makes the next tap fetch them again.
     */
    val certNameList = mutableListOf<CertTypeBean>()
    /**
     * Replaced as a whole by the result from FieldChooseActivity; passed back to it so earlier
     * choices stay selected.
     */
    val skillList = mutableListOf<CertSkillBean>()


    /***********************************************接口*********************************************/
    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_auth_expert
    }

    override fun initView() {
        buildToolBar {
            title = ""
        }
        // Nothing is chosen yet, so this leaves submitTv unselected.
        handleSubmitSelect()

        //认证内容类型选择
        typeLayout.setOnClick {
            // Names and skills depend on the type, so picking a type discards them and forces a
            // fresh name request.
            showTypeDialog("", typeTv, certTypeList.map { certType -> certType.name }) { index ->
                currentTypeId = certTypeList[index].id
                //清除认证名称和擅长领域数据
                certNameList.clear()
                clearCertName()
                clearSkill()
                handleSubmitSelect()
            }
        }
        //职业名称选择
        nameLayout.setOnClick {
            showCertTypeDialog()
        }
        //擅长领域
        fieldLayout.setOnClick {
            // FieldChooseActivity needs the type id as its parentId, so skills cannot be chosen
            // before a type.
            if (currentTypeId == null) {
                showToast("请先选择专家类型")
                return@setOnClick
            }
            // Request code 100 is matched in onActivityResult together with a result code of 100.
            startActivityForResult(Intent(this, FieldChooseActivity::class.java).apply {
                putExtra("parentId", currentTypeId!!)
                putParcelableArrayListExtra("selectSkillList", skillList as ArrayList<out Parcelable>)
            }, 100)
        }
        //提供补充资料
        descLayout.setOnClick {
            startActivityForResult(Intent(this, SupplyDataActivity::class.java).apply {
                putExtra("content", markDesc)
            }, 101)
        }
        //提交审核
        submitTv.setOnClick {
            // The selected state set by handleSubmitSelect acts as the form's validity flag.
            if (!submitTv.isSelected) {
                showToast("")
                return@setOnClick
            }
            NormalDialogFragment.show(
                content = "",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    submitAuth()
                }
            )
        }

        initAdapter()

    }

    override fun initData() {
        showLoading()
        // Loading is dismissed by the certTypeLiveData observer; the type picker is only shown
        // when typeLayout is tapped.
        mViewModel.getCertType(0)
    }

    override fun startObserve() {

        mViewModel.apply {
            certTypeLiveData.observe(this@AuthExpertActivity) {
                dismissContentLoading()
                dismissLoading()
                certTypeList.clear()
                certTypeList.addAll(it)
            }
            certNameLiveData.observe(this@AuthExpertActivity) {
                dismissContentLoading()
                dismissLoading()
                certNameList.clear()
                certNameList.addAll(it)
                // Names are fetched only when nameLayout is tapped, so their arrival opens the
                // picker at once.
                showCertNameDialog()
            }
            addExpertAuthLiveData.observe(this@AuthExpertActivity) {
                dismissLoading()
                // A null value means success and closes the screen; any other value is shown as a
                // message and the form stays open.
                if (it == null) {
                    showToast("")
                    finish()
                } else {
                    showToast(it)
                }

            }
        }
    }

    override fun initVM(): ApplyAuthViewModel {
        return getViewModel()
    }


    /*****************************************成员函数***********************************************/

    /**
     *  初始化证书RecyclerView
     */
    private fun initAdapter() {

        // The placeholder is the only entry at start, so the list shows just the add tile.
        proveList.add(AuthProveBean(true))

        proveRl.adapter = adapter
        proveRl.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        proveRl.addItemPaddings(paddingRight = 8)
        //绑定id
        adapter.addChildClickViewIds(R.id.closeIv)
        //item点击事件
        adapter.setOnItemClickListener { _, _, position ->
            if (proveList[position].isDefault) {
                chooseAlbum()
            }
        }
        //item子控件点击事件
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.closeIv) {
                proveList.removeAt(position)
                // Removing an image from a full list of three brings the placeholder back, e.g.
                // [c,b,a] becomes [c,b,P].
                if (!proveList.any { it.isDefault }) {
                    proveList.add(AuthProveBean(true))
                }
                adapter.setList(proveList)
                handleSubmitSelect()
            }
        }

        adapter.setList(proveList)


    }

    /**
     *  选择相册
     */
    fun chooseAlbum() {
        // Allows only the free slots: with two images chosen, 3 - 2 = 1 more can be picked.
        Album.image(this)
            .multipleChoice()
            .widget(AlbumWidgetUtil.createWidget(this))
            .selectCount(3 - proveList.filterNot { it.isDefault }.size)
            .columnCount(3)
            .camera(true)
            //过滤12MB及以上的文件
            .filterSize { it >= 12 * 1024 * 1024 }
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(result: ArrayList<AlbumFile>) {
                    result.forEach {
                        val url = it.path
                        // New images are inserted at the front so the placeholder stays last. From
                        // [a,P], adding b and c gives [c,b,a,P], which is trimmed to [c,b,a],
                        // dropping the placeholder.
                        proveList.add(0, AuthProveBean(false, url))
                        if (proveList.size > 3) {
                            proveList.removeAt(proveList.size - 1)
                        }
                        adapter.setList(proveList)
                    }
                    handleSubmitSelect()
                }
            })
            .start()
    }

    fun clearCertName() {
        currentNameId = null
        nameTv.text = ""
        // Clears the name shown and greys the text to match the unchosen state.
        nameTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorUnEnable))
    }

    fun clearSkill() {

        fieldTv.show()

        skillTagFlow.hide()

        skillList.clear()
    }

    fun handleSubmitSelect() {
        // All four are required: a type, a name, at least one skill and at least one real image.
        // Remarks are optional.
        submitTv.isSelected = currentTypeId != null && currentNameId != null && skillList.isNotEmpty() && proveList.any { !it.isDefault }
    }

    /**
     * Rebuilds the tag view from skillList. An empty list shows the plain field hint instead of
     * the tags.
     */
    fun loadSkillLayout() {
        if (skillList.isEmpty()) {

            fieldTv.show()

            skillTagFlow.hide()

            handleSubmitSelect()
        } else {

            fieldTv.hide()

            skillTagFlow.show()

            val list = skillList.map { item -> item.expertName }

            skillTagFlow.adapter = object : TagAdapter<String>(list) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    val inflate = LayoutInflater.from(mContext)
                        .inflate(R.layout.modular_mine_auth_field_tag2, skillTagFlow, false)
                    val nameTv = inflate.findViewById<TextView>(R.id.titleTv)
                    val closeIv = inflate.findViewById<ImageView>(R.id.closeIv)
                    nameTv.text = list[position]
                    closeIv.setOnClick {
                        // Positions come from the list at build time, so the view is rebuilt
                        // straight away to re-index the remaining tags.
                        skillList.removeAt(position)
                        loadSkillLayout()
                    }
                    return inflate
                }
            }

            handleSubmitSelect()
        }

    }

    /**
     *  弹出职业名称
     */
    fun showCertNameDialog() {
        val list = certNameList.map { certName -> certName.name }
        showTypeDialog("", nameTv, list) { index ->
            currentNameId = certNameList[index].id
            handleSubmitSelect()
        }
        handleSubmitSelect()
    }

    fun showCertTypeDialog() {
        if (currentTypeId == null) {
            showToast("请先选择专家类型")
            return
        }
        // Cached names are reused until a type change clears them.
        if (certNameList.isEmpty()) {
            showLoading()
            mViewModel.getCertName(currentTypeId ?: 0)
        }else{
            showCertNameDialog()
        }
    }

    /**
     * Shows a single-column picker over typeList. On confirm it writes the chosen text into descTv
     * in black and passes the chosen index to end.
     */
    fun showTypeDialog(title: String, descTv: TextView, typeList: List<String>, end: (Int) -> Unit = {}) {
        // Declared before it is built so the layout's click handlers can reach the finished picker
        // when they run later.
        var picker: OptionsPickerView<String>? = null
        picker = OptionsPickerBuilder(this) { options1, option2, options3, v ->
            descTv.text = typeList[options1]
            descTv.setTextColor(Color.BLACK)
            end(options1)
        }
            .setLayoutRes(R.layout.modular_mine_activity_auth_expert_dialog) { v: View ->
                val closeIv = v.findViewById<ImageView>(R.id.closeIv)
                closeIv.setOnClick {
                    picker?.dismiss()
                }
                val titleTv = v.findViewById<TextView>(R.id.titleTv)
                titleTv.text = title
                val sureTv = v.findViewById<TextView>(R.id.sureTv)
                sureTv.setOnClick {
                    picker?.dismiss()
                    // returnData reports the current option to the select listener above, which
                    // updates descTv and calls end.
                    picker?.returnData()
                }
            }
            .apply {

                // Attaches the picker to the activity's content view.
                setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
                setBgColor(Color.parseColor("#FFF5F6F8"))
                setTextColorCenter(resources.getColor(R.color.colorBlack))
                setContentTextSize(15)
                setLineSpacingMultiplier(15.0f)//设置行距
                setSubCalSize(15)
                setItemVisibleCount(5)
            }
            .build<String>()
        picker.apply {
            setPicker(typeList)
            show()
        }
    }

    /**
     *  提交审核
     */
    fun submitAuth() {
        showLoading()
        // currentNameId is non-null here because submit is only reachable while
        // handleSubmitSelect's check holds. A missing remark is sent as an empty string, and only
        // non-placeholder images are sent, as local paths.
        mViewModel.addExpertAuth(currentNameId!!, skillList.map { it.id }, markDesc ?: "",
            proveList.filterNot {
                it.isDefault
            }.map { it.localUrl })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 101; other results, such as a cancel,
        // are ignored.
        if (requestCode == 101 && resultCode == 101) {
            data?.let {
                markDesc = it.getStringExtra("desc")
                // An empty remark restores the grey hint text.
                if (markDesc.isNullOrEmpty()) {
                    descTv.text = "请输入更多信息以提高认证成功率"
                    descTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorUnEnable))
                } else {
                    descTv.text = markDesc!!
                    descTv.setTextColor(Color.BLACK)
                }
                handleSubmitSelect()
            }
        } else if (requestCode == 100 && resultCode == 100) {
            data?.let {
                val parcelableArrayListExtra = it.getParcelableArrayListExtra<CertSkillBean>("selectedList")
                skillList.clear()
                // Throws if the result carries no selectedList extra; an empty list clears the
                // skills and shows the hint again.
                skillList.addAll(parcelableArrayListExtra!!)
                loadSkillLayout()
            }
        }
    }
}
