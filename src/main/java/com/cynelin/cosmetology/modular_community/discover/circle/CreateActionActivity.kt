/*
 * Runs a multi-step form for creating or editing a circle activity, gathering every field into the
 * CreateActionBean held in actionData and sending it through CircleActionModel. initView reads the
 * launch extras, reveals the step layouts, and wires the dialogs, time pickers, image grid,
 * address picker and map screen, each of which writes into actionData. Pressing submit first
 * uploads the chosen images. The uploadedIds observer in startObserve then merges the returned ids
 * with the existing ones and calls createAction or updateAction, and the submitResult observer
 * opens ActionDetailActivity. initData fills addressJsonList from a bundled asset, and the region
 * picker shows nothing while that list is empty.
 */
package com.cynelin.cosmetology.modular_community.discover.circle

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.PoiItem
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.bean.BaseCity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.invisible
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.TextEditDialog as CommonEditDialog
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ActionDetailBean
import com.cynelin.cosmetology.modular_community.bean.CreateActionBean
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_community.editor.posteditor.adapter.EditorPostAdapter
import com.cynelin.cosmetology.modular_function.bean.EditorPostBean
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.Filter
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Acting as the AMapLocationListener means onLocationChanged receives the one-shot fix requested
 * by loadLocation.
 */
class CreateActionActivity : BaseVMActivity<CircleActionModel>(), AMapLocationListener {

    /**
     * Holds the builder of the dialog currently shown, so its confirm and cancel listeners can
     * dismiss it; each showEditDialog call replaces it.
     */
    private var editDialog: CommonEditDialog.Builder? = null
    /**
     * Set to the current time once in initView and never reassigned, so every time picker opens at
     * that moment rather than at the last value picked.
     */
    private var selectDate: Calendar? = null
    private var editorPostAdapter: EditorPostAdapter? = null

    var locationClient: AMapLocationClient? = null
    /**
     * Full address text: region plus snippet from a map pick, region only from a location fix, or
     * the names joined by the region picker.
     */
    private var area: String? = null
    /**
     * Region-only part of a map pick (province, city and district), shown in the action_address
     * label without the street snippet.
     */
    private var locationArea: String? = null

    /**
     * 0 means create. Any other value makes initView and startObserve take the edit path, and
     * initViewStatus opens step 1 to 4 directly for those values.
     */
    private var editType: Int = 0

    private val maxNum = 6
    /**
     * Picked images (type 0) followed by at most one add-placeholder (type 1), which is always the
     * last item when present.
     */
    private var editorPostBeanList = mutableListOf<EditorPostBean>()

    /**
     * Collects every form value and is the payload submitted; in edit mode it is replaced by
     * parsing the launch JSON.
     */
    private var actionData = CreateActionBean()
    private var actionDetailBean = ActionDetailBean()

    /**
     * Ids of images already on the server in edit mode; they are placed ahead of newly uploaded
     * ids when submitting.
     */
    private var publicityImageIds = mutableListOf<Int>()
    var addressJsonList = mutableListOf<BaseCity>()
    var publicityImageList = ArrayList<ActionDetailBean.PublicityImage>()

    /**
     * Subclassing TypeToken keeps the generic element type at runtime so Gson can serialise the
     * list with its element class.
     */
    private class PostListTypeToken : TypeToken<ArrayList<EditorPostBean>>()

    private class ActionImageTypeToken : TypeToken<ArrayList<ActionDetailBean.PublicityImage>>() {}

    companion object {

        /**
         * Used by start to serialise the publicity image list with its generic type.
         */
        private class ImageListTypeToken : TypeToken<ArrayList<ActionDetailBean.PublicityImage>>() {}

        /**
         * Passes editType plus the detail bean and image list as JSON strings, and does nothing
         * for a null context. It sets no circleId or circleName extras; those are read only by the
         * create branch of initView.
         */
        fun start(context: Context?, type: Int, actionDetailBean: ActionDetailBean?, publicityImageIds: ArrayList<ActionDetailBean.PublicityImage>?) {
            context?.let {
                context.startActivity(Intent(context, CreateActionActivity::class.java).apply {
                    putExtra("editType", type)
                    putExtra("actionData", GsonUtils.toJson(actionDetailBean))
                    putExtra("imageList", GsonUtils.toJson(publicityImageIds, ImageListTypeToken().type))
                })
            }
        }
    }

    /**
     * Type 0 shows step one with its next button and labels the submit button; types 1 to 4 show
     * that step together with the final layout; any other value reveals nothing extra.
     */
    private fun initViewStatus() {
        when (editType) {
            0 -> {
                // 创建
                findViewById<ConstraintLayout>(R.id.one_step_layout).visible()
                findViewById<TextView>(R.id.next_step_one).visible()
                findViewById<TextView>(R.id.create_action_btn).text = "创建"
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.one_step_layout).visible()
                findViewById<ConstraintLayout>(R.id.last_step_layout).visible()
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.two_step_layout).visible()
                findViewById<ConstraintLayout>(R.id.last_step_layout).visible()
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.three_step_layout).visible()
                findViewById<ConstraintLayout>(R.id.last_step_layout).visible()
            }
            4 -> {
                findViewById<ConstraintLayout>(R.id.four_step_layout).visible()
                findViewById<ConstraintLayout>(R.id.last_step_layout).visible()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_create_action
    }

    override fun initView() {
        buildToolBar { }
        if (intent != null) {
            // Defaults to 0 (create) when the extra is absent.
            editType = intent.getIntExtra("editType", 0)
            if (editType == 0) {
                // Defaults to 0 when the caller passed no circleId.
                actionData.circleId = intent.getIntExtra("circleId", 0)
                val circleName = intent.getStringExtra("circleName")
                findViewById<TextView>(R.id.belong_to_circle).text = circleName
                // Prefills the manager name and phone from the stored user and copies both into
                // actionData, because these two fields have no text watchers that would copy them
                // later.
                findViewById<EditText>(R.id.action_manager).setText(UserInfoStore.getUserInfo().nick)
                actionData.adminName = UserInfoStore.getUserInfo().nick

                findViewById<EditText>(R.id.manager_phone).setText(UserInfoStore.getUserInfo().mobile)
                actionData.adminMobile = UserInfoStore.getUserInfo().mobile
            }
            else {
                // 修改
                val detailData = intent.getStringExtra("actionData")
                // The same JSON is parsed twice; Gson fills each bean's fields whose names match,
                // so both beans start from the existing activity.
                actionDetailBean = GsonUtils.fromJson(detailData, ActionDetailBean::class.java)
                actionData = GsonUtils.fromJson(detailData, CreateActionBean::class.java)
                val imageListType = ActionImageTypeToken().type
                val dataList = intent.getStringExtra("imageList")
                // Keeps the ids of images already attached so that an update does not drop them;
                // startObserve puts these ahead of the uploaded ids.
                actionDetailBean.publicityImageIds.forEach {
                    publicityImageIds.add(it.id)
                }
                actionData.publicityImageIds = publicityImageIds
            }
        }

        initViewStatus()
        selectDate = Calendar.getInstance()
        findViewById<TextView>(R.id.action_name_edit).click {
                    // 编辑活动名字
                    showEditDialog(1)
            }

        findViewById<ConstraintLayout>(R.id.action_time_layout).click {
            // 开始时间
            showDateTime(1)
        }

        findViewById<ConstraintLayout>(R.id.enter_time_layout).click {
            // 截止时间
            showDateTime(3)
        }

        // The placeholder cell opens the album when tapped and is kept as the last item of the
        // grid.
        editorPostBeanList.add(EditorPostBean(resId = R.drawable.ic_ketone_default, type = 1))
        editorPostAdapter = EditorPostAdapter(editorPostBeanList)

        findViewById<RecyclerView>(R.id.select_action_pic).adapter = editorPostAdapter
        findViewById<RecyclerView>(R.id.select_action_pic).layoutManager = GridLayoutManager(this, 3)
        // Only the placeholder reacts to item taps; taps on picked images (type 0) do nothing.
        editorPostAdapter?.setOnItemClickListener { _, _, position ->
            when(editorPostBeanList[position].type) {
                1 -> {
                    // 添加图片
                        chooseAlbum()
                }
            }
        }
        editorPostAdapter?.addChildClickViewIds(R.id.closeIv)
        // Removing an image can bring back the placeholder. For example, six images and no
        // placeholder become five items after one delete; none has type 1, so a placeholder is
        // appended at index 5.
        editorPostAdapter?.setOnItemChildClickListener { _, v, position ->
            when(v.id) {
                R.id.closeIv -> {
                    // 删除图片
                    editorPostBeanList.removeAt(position)
                    editorPostAdapter?.notifyItemRemoved(position)
                    if (editorPostBeanList.size < 6) {
                        if (editorPostBeanList.none { it.type == 1 }) {
                            editorPostBeanList.add(EditorPostBean(resId = R.drawable.ic_ketone_default, type = 1))
                            editorPostAdapter?.notifyItemInserted(editorPostBeanList.size - 1)
                        }
                    }
                }
            }
        }

        // The steps are cumulative: each next button hides only itself and reveals the next
        // layout, while earlier layouts stay visible.
        findViewById<TextView>(R.id.next_step_one).click {
            // 下一步（一）
            it.invisible()
            findViewById<ConstraintLayout>(R.id.two_step_layout).visible()
            findViewById<TextView>(R.id.next_step_second).visible()
        }

        findViewById<TextView>(R.id.next_step_second).click {
            // 下一步（二）
            it.invisible()
            findViewById<ConstraintLayout>(R.id.three_step_layout).visible()
            findViewById<TextView>(R.id.next_step_three).visible()
        }

        findViewById<TextView>(R.id.next_step_three).click {
            // 下一步（三）
            it.invisible()
            findViewById<ConstraintLayout>(R.id.four_step_layout).visible()
            findViewById<ConstraintLayout>(R.id.last_step_layout).visible()
        }

        findViewById<ConstraintLayout>(R.id.select_address_layout).click {
            // 查看地址
            showPickerView()
        }

        // Opens the map address screen with request code 777; the chosen place comes back through
        // onActivityResult.
        findViewById<ConstraintLayout>(R.id.select_address_layout).click {
            // 定位
            RouterLaunch.openRequest(DefaultUriRequest(this, "/ModuleMineRouteConstAddressMapActivity").activityRequestCode(777))
        }

        // Only the selection visuals change here; maxNumber changes only through the input watcher
        // below.
        findViewById<TextView>(R.id.circle_no_limit).click {
            // 人数不限制
            it.background = getDrawable(R.drawable.modular_community_circle_limit_select_bg)
            findViewById<TextView>(R.id.circle_limit).run {
                background = getDrawable(R.drawable.modular_community_circle_limit_normal_bg)
            }
            findViewById<ImageView>(R.id.select_limit).invisible()
            findViewById<ImageView>(R.id.select_no_limit).visible()
            findViewById<LinearLayout>(R.id.action_limit_number).invisible()
        }

        findViewById<TextView>(R.id.circle_limit).click {
            // 限制人数
            it.background = getDrawable(R.drawable.modular_community_circle_limit_select_bg)
            findViewById<TextView>(R.id.circle_no_limit).run {
                background = getDrawable(R.drawable.modular_community_circle_limit_normal_bg)
            }
            findViewById<ImageView>(R.id.select_limit).visible()
            findViewById<ImageView>(R.id.select_no_limit).invisible()
            findViewById<LinearLayout>(R.id.action_limit_number).visible()
        }

        findViewById<EditText>(R.id.input_limit_num).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Empty or non-numeric input leaves maxNumber at its last value. For example, "12 "
            // sets it to 12, and clearing the field keeps 12.
            override fun afterTextChanged(s: Editable?) {
                // 人数最大限制
                s.toString().trim().toIntOrNull()?.let { actionData.maxNumber = it }
            }
        })

        findViewById<EditText>(R.id.action_address_detail).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Also fires when a map pick calls setText with the snippet, so street ends up as
                // the snippet again.
                actionData.street = s.toString().trim()
            }
        })

        findViewById<TextView>(R.id.create_action_btn).click {
            // 提交数据
            showLoading()
            // Sends only real images and leaves out the placeholder. The loading shown here is
            // dismissed in the submitResult observer.
            val selectList = editorPostBeanList.filter { it.type == 0 }
            // 先上传图片，再提交
            mViewModel.uploadImages(selectList)
        }

        findViewById<TextView>(R.id.action_explain).click {
            // 活动说明
            showEditDialog(2)
        }

        // Previews the unsaved form by passing actionData and the picked image list as JSON, with
        // activityType 0.
        findViewById<TextView>(R.id.action_preview).click {
            // 活动预览
            val selectList = editorPostBeanList.filter { it.type == 0 }
            val createData = GsonUtils.toJson(actionData, CreateActionBean::class.java)
            val imageData = GsonUtils.toJson(selectList, PostListTypeToken().type)
            startActivity(Intent(mContext, ActionDetailActivity::class.java).apply {
                putExtra("actionData", createData)
                putExtra("imageList", imageData)
                putExtra("activityType", 0)
            })
        }
    }

    /**
     * Requests a single location fix that is delivered to onLocationChanged; the client is kept in
     * a field so onDestroy can release it.
     */
    private fun loadLocation() {
        locationClient = AMapLocationClient(this)
        val locationOption = AMapLocationClientOption()
        locationOption.setOnceLocation(true)
        locationClient?.setLocationOption(locationOption)
        locationClient?.setLocationListener(this)
        locationClient?.startLocation()
    }

    /**
     * Shown with cancelable false, so the prompt cannot be dismissed by back press or an outside
     * tap.
     */
    private fun showOpenLocationDialog() {
        val manager = supportFragmentManager
        NormalDialogFragment.show(content = "请打开位置信息以便获取位置", fragmentManager = manager, cancelable = false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 777, and a result without a poiItem is
        // ignored.
        if (requestCode == 777) {
            data?.let {
                if (resultCode == 777) {
                    val poi = data.getParcelableExtra<PoiItem>("poiItem")
                    if (poi != null) {
                        // 获取对应地址
                        actionData.province = poi.provinceName
                        actionData.city = poi.cityName
                        actionData.area = poi.adName
                        actionData.street = poi.snippet
                        // area includes the street snippet, while locationArea (the visible label)
                        // stops at the district. Both strings are built by plain concatenation
                        // with no separators.
                        area = poi.provinceName + poi.cityName + poi.adName + poi.snippet
                        locationArea = poi.provinceName + poi.cityName + poi.adName
                        findViewById<TextView>(R.id.action_address).text = locationArea
                        actionData.address = area
                        // Coordinates are stored as decimal strings in lat and lgt.
                        actionData.lat = "${poi.latLonPoint.latitude}"
                        actionData.lgt = "${poi.latLonPoint.longitude}"
                        findViewById<EditText>(R.id.action_address_detail).setText(poi.snippet)
                        setNextStepStatus(2)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁定位客户端，同时销毁本地定位服务。
        locationClient?.onDestroy()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null) {
            // Error code 0 fills the address, code 12 opens the location-settings prompt, and any
            // other code or a null location shows a failure toast.
            if (location.errorCode == 0) {
                // 定位成功
                area = location.province + location.city + location.district
                findViewById<TextView>(R.id.action_address).text = area
                // The submitted address adds the street and street number, while area and the
                // label keep only the region.
                actionData.address = area + location.street + location.streetNum
                setNextStepStatus(2)
            } else if (location.errorCode == 12) {
                showOpenLocationDialog()
            }
            else {
                showToast("定位失败")
            }
        }
        else {
            showToast("定位失败")
        }
    }

    object ImageSizeFilter : Filter<Long> {
        /**
         * Returns true for files of 12 MiB or more, that is 12 * 1024 * 1024 = 12582912 bytes; the
         * album uses it as its size filter.
         */
        override fun filter(size: Long): Boolean {
            return size >= 12 * 1024 * 1024
        }
    }

    /**
     * Allows only as many picks as free slots remain. For example, with four images already
     * chosen, selectCount is 6 - 4 = 2.
     */
    private fun chooseAlbum() {
        val selectList = editorPostBeanList.filter { it.type == 0 }
        Album.image(this).multipleChoice().widget(AlbumWidgetUtil.createWidget(this))
                .selectCount(maxNum - selectList.size).columnCount(3).camera(true)
                .filterSize(ImageSizeFilter)
                .onResult(Action<ArrayList<AlbumFile>> { result ->
                    result?.forEach {
                        // Inserts each new image just before the last item, where the placeholder
                        // sits, so the placeholder stays at the end.
                        editorPostBeanList.add(editorPostBeanList.size - 1, EditorPostBean(it.path, type = 0))
                        // At 7 items (six images plus the placeholder), the last item, which is
                        // the placeholder, is removed, so a full grid shows no add cell.
                        if (editorPostBeanList.size == maxNum + 1) {
                            editorPostBeanList.removeAt(editorPostBeanList.size - 1)
                        }
                        editorPostAdapter?.setList(editorPostBeanList)
                    }
                }).start()
    }

    /**
     * Builds three parallel lists for the picker: provinces, the cities of each province, and the
     * districts of each city. With no city data loaded it returns without showing anything.
     */
    private fun showPickerView() {
        //Pickerview自带的option选择器
        if (addressJsonList.isEmpty()) {
            return
        }
        val options1Items = addressJsonList
        val options2Items: MutableList<List<BaseCity>> = ArrayList()
        val options3Items: MutableList<List<ArrayList<BaseCity>>> = ArrayList()

        for (i in options1Items.indices) {
            val OneLevelArrayList: MutableList<BaseCity> = ArrayList()
            val TwoLevelOptions3Items: MutableList<ArrayList<BaseCity>> = ArrayList()
            //两级目录2，二级
            for (c in 0 until addressJsonList[i].baseCityList.size) {
                val itemDataBeanTwo: BaseCity = addressJsonList[i].baseCityList[c]
                OneLevelArrayList.add(itemDataBeanTwo)
                //三级目录3，三级
                val ThreeLevelArrayList: ArrayList<BaseCity> = ArrayList()

                ThreeLevelArrayList.addAll(itemDataBeanTwo.baseCityList)

                TwoLevelOptions3Items.add(ThreeLevelArrayList)
            }
            options2Items.add(OneLevelArrayList)
            options3Items.add(TwoLevelOptions3Items)
        }

        // The selection text joins the chosen province, city and district names with no
        // separators. For indexes (0, 1, 2) it is province 0's text + city 1's name + district 2's
        // name, and a level with no entries adds "".
        val pvOptions: com.bigkoo.pickerview.view.OptionsPickerView<BaseCity?> =
            com.bigkoo.pickerview.builder.OptionsPickerBuilder(
                this,
                com.bigkoo.pickerview.listener.OnOptionsSelectListener { option1, option2, option3, v ->
                    //返回的分别是三个级别的选中位置
                    val tx =
                        ((if (options1Items.isNotEmpty()) options1Items.get(option1).getPickerViewText() else "")
                                + (if (options2Items.isNotEmpty() && options2Items.get(option1).isNotEmpty()
                        ) options2Items.get(option1).get(option2).name else "") +
                        if ((options2Items.isNotEmpty() && options3Items.get(option1).isNotEmpty()
                                    && options3Items.get(option1).get(option2).size > 0)
                        ) options3Items.get(option1).get(option2).get(option3).getName() else "")
                    if (options1Items.isNotEmpty()) {
                        options1Items.get(option1).code
                    }
                    if (options2Items.isNotEmpty() && options2Items.get(option1).isNotEmpty()) {
                        options2Items.get(option1).get(option2).code
                    }
                    if ((options2Items.isNotEmpty() && options3Items.get(option1).isNotEmpty()
                                && options3Items.get(option1).get(option2).size > 0)
                    ) {
                        options3Items.get(option1).get(option2).get(option3).code
                    }
                    findViewById<TextView>(R.id.action_address).setText(tx)
                    // Only the label and area change here; actionData.address keeps its previous
                    // value.
                    area = tx
                })
            .setBgColor(Color.parseColor("#FFF5F6F8"))
            .setTextColorCenter(resources.getColor(R.color.colorBlack))
            .setContentTextSize(15)
            .setLineSpacingMultiplier(15.0f)
            .setSubCalSize(15)
            .setItemVisibleCount(5)
            .setTitleBgColor(-1)
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setCancelColor(resources.getColor(R.color.colorBlack))
            .build()
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    /**
     * Enables the step-two button once the address and all three times are non-null; nothing here
     * ever disables it.
     */
    private fun setNextStepStatus(status: Int) {
        if (actionData.address != null && actionData.startTime != null
            && actionData.endTime != null && actionData.applyEndTime != null) {
            findViewById<TextView>(R.id.next_step_second).setEnabled(true)
        }
    }

    private fun showDateTime(type: Int) {
        // Set as soon as any picker opens, even if it is then cancelled; in edit mode this decides
        // whether times are kept or cleared on submit.
        actionData.isModifyTime = true
        val endDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Selectable range runs from now to the same moment two years ahead.
        endDate[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR] + 2
        val pvTime = com.bigkoo.pickerview.builder.TimePickerBuilder(this, OnTimeSelectListener {
                date, v ->
            val calendar = Calendar.getInstance()
            calendar.time = date
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val time = sdf.format(date)
            when (type) {
                1 -> {
                    actionData.startTime = time
                    findViewById<TextView>(R.id.action_time).text = actionData.startTime
                    // Picking a start time immediately opens the end-time picker, so the two times
                    // are chosen as a chain.
                    showDateTime(2)
                }
                2 -> {
                    actionData.endTime = time
                    // Appends to the start-time text; choosing a start again overwrites the label
                    // first, so the range text does not pile up.
                    findViewById<TextView>(R.id.action_time).append(" 至 ${time}")
                }
                3 -> {
                    actionData.applyEndTime = time
                    findViewById<TextView>(R.id.enter_time).text = time
                    setNextStepStatus(2)
                }
            }
        })
            .setRangDate(startDate, endDate)
            .setDate(selectDate)
            .setBgColor(Color.parseColor("#FFF5F6F8"))
            .setTextColorCenter(resources.getColor(R.color.colorBlack))
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setContentTextSize(15)
            .setLineSpacingMultiplier(15.0f)
            .setSubCalSize(15)
            .setItemVisibleCount(5)
            .setCancelText("取消")
            .setTitleBgColor(-1)
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setCancelColor(resources.getColor(R.color.colorBlack))
        // Type 3 (the signup deadline) keeps the builder's default title and submit text.
        when(type) {
            1 -> {
                pvTime.setSubmitText("下一步")
                pvTime.setTitleText("活动开始时间")
            }
            2 -> {
                pvTime.setSubmitText("确认")
                pvTime.setTitleText("活动结束时间")
            }
        }
        pvTime.build().show()
    }

    /**
     * A new builder is made for each call. Type 1 edits the name with a limit of 32 characters;
     * type 2 edits the description with a limit of 250.
     */
    private fun showEditDialog(type: Int) {
        editDialog = CommonEditDialog.Builder(mContext)
        when(type) {
            1 -> {
                // 活动名字编辑
                editDialog?.setTitle("活动名称")?.setMaxLength(32)?.setHint("输入文字7-32个字")
            }
            2 -> {
                // 活动说明
                editDialog?.setTitle("活动说明")?.setMaxLength(250)?.setHint("简单说明活动要求、内容")
            }
        }
        editDialog?.setCancelButton("取消", 0, View.OnClickListener {
            editDialog?.dismiss2()
        })?.setConfirmButton("确认", 0, View.OnClickListener {
            // Removes every space character before the emptiness check, so input made only of
            // spaces is rejected with a toast and the dialog stays open.
            val inputContent = editDialog?.getText()?.replace(" ", "")
            if (TextUtils.isEmpty(inputContent)) {
                showToast("内容不能为空")
            } else {
                when(type) {
                    1 -> {
                        findViewById<TextView>(R.id.action_name_edit).text = inputContent
                        actionData.activityName = inputContent
                        // The first next-step button becomes usable only after a name has been
                        // confirmed.
                        findViewById<TextView>(R.id.next_step_one).setEnabled(true)
                    }
                    2 -> {
                        findViewById<TextView>(R.id.action_explain).text = inputContent
                        actionData.activityContent = inputContent
                    }
                }
                editDialog?.dismiss2()
            }
        })
            ?.setOnCancelListener(NoOpCancelListener)
            ?.setCancelOnTouchOutside(false)
            ?.showAt(Gravity.BOTTOM, 0, 0)
    }
    /**
     * Does nothing on cancel; the dialog's cancel button already dismisses it itself.
     */
    private object NoOpCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
        }
    }

    override fun initData() {
        // Loads the bundled city list; if the asset cannot be read or parsed, the list stays empty
        // and showPickerView returns early.
        parseData(getJson(this, "city_list.json"))?.let {
            addressJsonList.addAll(it)
        }
    }

    override fun startObserve() {
        mViewModel.uploadedIds.observe(this, Observer { imageIdList ->
            // 上传活动图片成功
            actionData.publicityImageIds = publicityImageIds.toMutableList().apply { addAll(imageIdList) }
            actionData.activityMoney = 0
            if (editType == 0) {
                // 创建活动
                mViewModel.createAction(actionData)
            }
            else {
                // 校验时间是否修改，未修改时清空时间后提交
                if (actionData.isModifyTime) {
                    mViewModel.updateAction(actionData)
                }
                else {
                    // When no time picker was opened during editing, all three times are sent as
                    // null rather than the values parsed from the launch JSON.
                    actionData.startTime = null
                    actionData.endTime = null
                    actionData.applyEndTime = null
                    mViewModel.updateAction(actionData)
                }
            }
        })

        // Hides the loading shown by submit and opens the detail page with the returned value and
        // type 1.
        mViewModel.submitResult.observe(this, Observer {
            // 提交成功后跳转至活动详情页
            dismissLoading()
            // After a successful submit the detail page opens on the activity it returned.
            ActionDetailActivity.start(mContext, it, 1)
        })
    }

    override fun initVM(): CircleActionModel {
        return getViewModel()
    }

    /**
     * Joins the asset's lines with no newline between them; an IOException is printed and whatever
     * was read so far, possibly an empty string, is returned.
     */
    fun getJson(context: Context, fileName: String?): String? {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName!!)
                )
            )
            bf.use {
                var line: String?
                while (it.readLine().also { l -> line = l } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    /**
     * 将json数据解析成相应的映射对象
     */
    fun parseData(result: String?): ArrayList<BaseCity>? {
        // Converts each array element to a BaseCity with Gson. Any exception stops parsing, and
        // the cities added so far are returned, so the result is never null.
        val detail = ArrayList<BaseCity>()
        try {
            val data = JSONArray(result!!)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity: BaseCity = gson.fromJson(data.optJSONObject(i).toString(), BaseCity::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }
}
