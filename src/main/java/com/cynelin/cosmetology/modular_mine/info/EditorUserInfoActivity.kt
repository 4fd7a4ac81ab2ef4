/*
 * Screen where the signed-in user edits their profile: avatar, nickname, sex, birthday, height,
 * weight, introduction and city. Most editors build a UserUpload that holds the user's id plus the
 * one changed field and pass it to the view model's updateUserInfoForPersonalPic. The observer in
 * startObserve then stores the returned user in UserInfoStore and redraws every label through
 * refreshUserData. The avatar takes a longer route: album or camera, then a square crop with
 * request code 101, then onActivityResult, then the addImage upload, and finally a second profile
 * update carrying the uploaded picture. The city picker reads an asset JSON file into three
 * index-aligned lists (province, city, area). Nickname and introduction are edited on other
 * screens and are re-read in onStart.
 */
package com.cynelin.cosmetology.modular_mine.info

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_base.widget.dialog.RulerDialog
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_function.permission.requestForDialog
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.UploadNickNameActivity
import com.cynelin.cosmetology.modular_base.bean.BaseCity
import com.cynelin.cosmetology.modular_mine.model.EditUserDataViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.modular_mine_activity_editor_user_info.*
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Registered with the router under this path, so other modules can open the screen without a
 * direct class reference.
 */
@RouterUri(path = ["/ModuleMineRouteConstEditorUserInfoActivity"])
class EditorUserInfoActivity : BaseVMActivity<EditUserDataViewModel>() {

    /**
     * Initial position of the birthday picker. It is set to now in initView and replaced on each
     * confirmed choice, so reopening the picker starts at the last pick. It is never seeded from
     * the stored birthday.
     */
    var selectDate: Calendar? = null
    /**
     * Read once at construction. The methods below call UserInfoStore.getUserInfo() each time, so
     * they see values saved after this point.
     */
    var userInfo: UserInfo = UserInfoStore.getUserInfo()

    override fun getLayoutId() = R.layout.modular_mine_activity_editor_user_info

    override fun initView() {
        // Must be set before showDateTime runs, because the picker's setDate uses it.
        selectDate = Calendar.getInstance()
        buildToolBar {
            title = ""
        }
    }

    override fun initData() {
        // Fills the labels from the stored user before the click handlers are attached.
        refreshUserData()

        birthdayLayout.onClick {
            showDateTime()
        }
        nickLayout.onClick {
            // The nickname label's current trimmed text goes to UploadNickNameActivity under the
            // key "nickname". onStart re-reads the stored nick when this screen comes back to the
            // front.
            val map = HashMap<String, String>()
            val nickName = tvNickName!!.text.toString().trim()
            map["nickname"] = nickName
            IntentHelper.startActivity(
                this,
                UploadNickNameActivity::class.java,
                map
            )
        }
        sexLayout.onClick {
            showPopwindow(2)
        }
        picLayout.onClick {
            // Storage and camera permissions are requested first. The avatar source choices (type
            // 1) appear only once the request callback runs.
            requestForDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) {
                showPopwindow(1)
            }
        }
        heightLayout.onClick {
            // The ruler starts at the stored height parsed as a float, or 0 when it is null or not
            // numeric ("170.5" gives 170.5f, "abc" gives 0f). The chosen value is uploaded as its
            // string form.
            RulerDialog.show(
                this,
                UserInfoStore.getUserInfo().height?.toFloatOrNull() ?: 0f,
                end = {
                    val userUpload = UserUpload(UserInfoStore.getUserInfo().id)
                    userUpload.height = it.toString()
                    mViewModel.updateUserInfoForPersonalPic(userUpload)
                }
            )
        }
        weightLayout.onClick {
            // Same flow as height, with the ruler's upper limit set to 300.
            RulerDialog.show(
                this,
                UserInfoStore.getUserInfo().weight?.toFloatOrNull() ?: 0f,
                max = 300f,
                unit = "",
                end = {
                    val userUpload = UserUpload(UserInfoStore.getUserInfo().id)
                    userUpload.weight = it.toString()
                    mViewModel.updateUserInfoForPersonalPic(userUpload)
                }
            )
        }
        rr_editor_content.onClick {
            // Passes the current introduction text so the editor opens with it.
            EditorMeActivity.start(
                this,
                tvContent.text.toString()
            )
        }
        rlAddress.onClick {
            showPickerView()
        }
    }

    override fun startObserve() {
        mViewModel.run {
            // When the image upload finishes, the value emitted by addImage becomes the user's
            // picture through a second profile update. That update's result arrives in the
            // observer below.
            addImage.observe(this@EditorUserInfoActivity, Observer {
                val userUpload = UserUpload(
                    UserInfoStore.getUserInfo().id
                )
                userUpload.picture = it
                mViewModel.updateUserInfoForPersonalPic(userUpload)
            })
            // Receives the result of every field update on this screen. On success the returned
            // user replaces the stored one and all labels are redrawn. On failure the server's
            // message is shown and the store is left unchanged.
            userInfoForPersonalPic.observe(this@EditorUserInfoActivity, Observer {
                if (it.success) {
                    UserInfoStore.saveUserInfo(it.data)
                    showToast("")
                    refreshUserData()
                } else {
                    showToast(it.message)
                }
            })
        }
    }

    fun refreshUserData() {
        // Every label is rebuilt from UserInfoStore, so calling this after a save shows the values
        // the server returned, not the ones typed locally.
        tvNickName.text =
            if (UserInfoStore.getUserInfo().nick == "") "" else UserInfoStore.getUserInfo().nick //昵称
        tvHeight.text =
            if (UserInfoStore.getUserInfo().height == "") "" else UserInfoStore.getUserInfo().height.toString() + "" // 身高
        tvWeight.text =
            if (UserInfoStore.getUserInfo().weight == "") "" else UserInfoStore.getUserInfo().weight.toString() + "" // 体重
        tvContent.text =
            if (UserInfoStore.getUserInfo().introduce == "") "" else UserInfoStore.getUserInfo().introduce //内容
        tv_birthday.text =
            if (UserInfoStore.getUserInfo().birthday == "") "" else UserInfoStore.getUserInfo().birthday
        tvSex.text =
            if (UserInfoStore.getUserInfo().sex == 2) "" else ""
        // A null or empty city is treated the same as a missing one.
        addressTv.text= if(UserInfoStore.getUserInfo().city.isNullOrEmpty()) "" else UserInfoStore.getUserInfo().city

        // With no picture, the bundled user_icon is shown. Otherwise the remote image is drawn as
        // a circle with user_icon as its placeholder.
        if (UserInfoStore.getUserInfo().picture.isNullOrEmpty()) {
            ImageLoader.loadResourceImage(imMyPic, R.drawable.user_icon)
        } else {
            ImageLoader.loadCircleImage(
                imMyPic,
                UserInfoStore.getUserInfo().picture,
                R.drawable.user_icon
            )
        }
    }

    fun showDateTime() {
        // Lower bound of the picker: the same month, day and time as now, but 99 years earlier. If
        // the current year is Y, the earliest selectable year is Y−99 and the latest date is
        // today.
        val defaultScope = Calendar.getInstance()
        defaultScope.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 99)
        // On confirm, the date is kept in selectDate for the next opening, formatted by getTime,
        // shown at once and sent as the birthday field.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            val calendar = Calendar.getInstance()
            calendar.time = date
            selectDate = calendar
            val time: String = getTime(date)

            val userUpload =
                UserUpload(
                    UserInfoStore.getUserInfo().id
                )
            userUpload.birthday = time
            tv_birthday.text = time
            mViewModel.updateUserInfoForPersonalPic(userUpload)
        })
                .setRangDate(defaultScope, Calendar.getInstance())//起始终止年月日设定
                .setDate(selectDate)
                .setBgColor(Color.parseColor("#FFF5F6F8"))
                .setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
                .setTextColorCenter(resources.getColor(R.color.colorBlack))
                .setContentTextSize(15)
                .setLineSpacingMultiplier(15f)
                .setSubCalSize(15)
                .setItemVisibleCount(5)
                .setSubmitText("")
                .setCancelText("")
                .setTitleBgColor(-1)
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setCancelColor(resources.getColor(R.color.colorBlack))
                .build()
        pvTime.show()
    }


    fun showPickerView() {// 弹出选择器
        // If the asset cannot be read, getJson returns an empty string and parseData returns an
        // empty list, so the picker opens with no rows.
        val JsonData = getJson(this, "city_list.json")//获取assets目录下的json文件数据

        // The picker needs three parallel levels. options2Items[p] is the city list of province p,
        // and options3Items[p][c] is the area list of city c in province p. Positions must line up
        // with options1Items.
        var options1Items: ArrayList<BaseCity>
        val options2Items: ArrayList<ArrayList<BaseCity>> = ArrayList()
        val options3Items: ArrayList<ArrayList<ArrayList<BaseCity>>> =
            ArrayList<ArrayList<ArrayList<BaseCity>>>()


        val jsonBean = parseData(JsonData) ?: return //用Gson 转成实体
        options1Items = jsonBean //赋值给省份
        // Each province adds exactly one entry to options2Items and one to options3Items, which
        // keeps the indices aligned even when a province has no cities.
        for (i in jsonBean.indices) { //遍历省份
            val cityList: ArrayList<BaseCity> = ArrayList()//该省的城市列表（第二级）
            val province_AreaList: ArrayList<ArrayList<BaseCity>> = ArrayList() //该省的所有地区
            for (c in 0 until jsonBean[i].baseCityList.size) { //遍历该省份的所有城市
                val cityName: BaseCity = jsonBean[i].baseCityList[c]
                cityList.add(cityName) //添加城市
                val city_AreaList: ArrayList<BaseCity> = ArrayList()    //该城市的所有地区列表
                // Areas are copied into a new ArrayList, so the picker's lists do not share
                // instances with the parsed BaseCity objects.
                city_AreaList.addAll(cityName.baseCityList)

                province_AreaList.add(city_AreaList)        //添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList)

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList)
        }

        val pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
                val provinceName = if (options1Items.isNotEmpty()) {
                    options1Items[options1].pickerViewText
                } else ""
                // Falls back to an empty city name when the selected province has no cities.
                val cityName = if (options2Items.isNotEmpty() && options2Items[options1].isNotEmpty()) {
                    options2Items[options1][options2].name
                } else ""
                var areaName = ""
                // The area lookup is guarded the same way. A city with no areas leaves areaName
                // empty.
                if (options2Items.isNotEmpty() && options3Items[options1].isNotEmpty()
                    && options3Items[options1][options2].size > 0
                ) {
                    areaName = options3Items[options1][options2][options3].name
                }
                val tx = provinceName + cityName + areaName
                // Only the province and city are uploaded. The area name is not sent.
                val userUpload = UserUpload(UserInfoStore.getUserInfo().id)
                userUpload.province = provinceName
                userUpload.city = cityName
                mViewModel.updateUserInfoForPersonalPic(userUpload)
                // The choice is also written to the store right away, so the city is kept locally
                // before the server replies. A successful reply then overwrites it through the
                // observer.
                UserInfoStore.getUserInfo().apply {
                    city = cityName
                    province = provinceName
                    UserInfoStore.saveUserInfo(this) }
                // The label shows only the city name, matching what refreshUserData displays.
                addressTv.text = cityName
            })
            .setBgColor(Color.parseColor("#FFF5F6F8"))
            .setTextColorCenter(resources.getColor(R.color.colorBlack))
            .setContentTextSize(15)
            .setLineSpacingMultiplier(15f)
            .setSubCalSize(15)
            .setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
            .setItemVisibleCount(5)
            .setTitleBgColor(-1)
            .setSubmitText("")
            .setCancelText("")
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setCancelColor(resources.getColor(R.color.colorBlack))
            .build<BaseCity>()

        // setPicker takes List types, so the nested ArrayLists are cast rather than copied.
        pvOptions.setPicker(options1Items, options2Items as List<List<BaseCity>>, options3Items as List<List<List<BaseCity>>>)
        pvOptions.show()

    }

    /**
     * 读取 assets 中的文件内容
     */
    fun getJson(context: Context, fileName: String?): String? {
        // Lines are appended without separators. This is harmless for JSON, where line breaks are
        // only whitespace. On an IOException the text read so far (possibly empty) is returned.
        val stringBuilder = StringBuilder()
        try {
            val assetManager: AssetManager = context.assets
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(
                        fileName!!
                    )
                )
            )
            var line: String?
            while (bf.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    // gson解析json文件
    fun parseData(result: String?): ArrayList<BaseCity>? {
        // Each element of the top-level array is turned into a BaseCity by Gson. Any failure stops
        // the loop, and the items parsed before it are returned. The result is never null.
        val detail = ArrayList<BaseCity>()
        try {
            val data = JSONArray(result)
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


    /**
     * Type 1 offers avatar sources (index 1 for the album, 2 for the camera). Any other type
     * offers the two sex options (index 3 and index 4).
     */
    fun showPopwindow(type: Int) {

        val dialog = SelectDialog(this@EditorUserInfoActivity)//创建

        val items = ArrayList<PickerItem>()
        if (type == 1) {
            items.add(PickerItem("", 1)) //从相册上传
            items.add(PickerItem("", 2))
        } else {
            items.add(PickerItem("", 3))
            items.add(PickerItem("", 4))
        }
        dialog.show(
            items,
            object : SelectDialog.OnSelectListener {
                override fun onSelect(bean: PickerItem) {
                    // The index stored in the chosen PickerItem decides the action. The dialog is
                    // dismissed afterwards whatever was picked.
                    when (bean.index) {
                        1 -> {
                            // Single-choice album with a camera tile and 3 columns. The first
                            // chosen file is sent to Durban for a 1:1 crop, and the result comes
                            // back to onActivityResult under request code 101.
                            com.yanzhenjie.album.Album.image(mContext).singleChoice()
                                .widget(AlbumWidgetUtil.createWidget(mContext as Activity))
                                .columnCount(3)
                                .camera(true)
                                .onResult(com.yanzhenjie.album.Action<ArrayList<AlbumFile>> {
                                    // An empty selection starts no crop.
                                    if (it.size != 0) {
                                        com.yanzhenjie.durban.Durban.with(mContext as Activity)
                                            .inputImagePaths(it[0].path)
                                            .title("")
                                            .statusBarColor(
                                                ContextCompat.getColor(
                                                    mContext as Activity,
                                                    R.color.colorPrimaryDark
                                                )
                                            )
                                            .toolBarColor(
                                                ContextCompat.getColor(
                                                    mContext as Activity,
                                                    R.color.colorPrimaryDark
                                                )
                                            )
                                            .aspectRatio(1F, 1F)
                                            .requestCode(101)
                                            .start()
                                    }
                                })
                                .start()
                        }
                        2 -> {
                            // The photo path from the camera goes straight to the same 1:1 crop
                            // with the same request code, so both sources end in onActivityResult.
                            com.yanzhenjie.album.Album.camera(mContext).image()
                                .onResult(com.yanzhenjie.album.Action<String> {
                                    com.yanzhenjie.durban.Durban.with(mContext as Activity)
                                        .inputImagePaths(it)
                                        .aspectRatio(1F, 1F)
                                        .requestCode(101)
                                        .start()
                                })
                                .start()
                        }
                        // Index 3 uploads sex 1 and index 4 uploads sex 2. The label is set before
                        // the request returns, and the observer later redraws it from the stored
                        // user.
                        3 -> {
                            tvSex.text = ""
                            val userUpload =
                                UserUpload(
                                    UserInfoStore.getUserInfo().id
                                )
                            userUpload.sex = 1
                            mViewModel.updateUserInfoForPersonalPic(userUpload)
                        }
                        4 -> {
                            tvSex!!.text = ""
                            val userUpload =
                                UserUpload(
                                    UserInfoStore.getUserInfo().id
                                )
                            userUpload.sex = 2
                            mViewModel.updateUserInfoForPersonalPic(userUpload)
                        }
                    }
                    dialog.dismiss()
                }
            }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop result with data is handled. Other request codes and
        // cancellations are ignored.
        if (data != null && requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The first cropped path is shown locally at once, before the upload finishes.
            val path = com.yanzhenjie.durban.Durban.parseResult(data)[0] as String
            ImageLoader.loadCircleImage(
                imMyPic,
                path,
                R.drawable.user_icon
            )
            val file = File(path)
            // Uploads the cropped file. The addImage observer then performs the profile update
            // with the returned picture.
            mViewModel.addImage(file)

        }
    }

    /**
     * Runs each time the screen becomes visible. Any nickname or introduction saved to the store
     * while another screen was on top shows up here, with null shown as empty.
     */
    override fun onStart() {
        super.onStart()
        tvNickName.text =
            if (UserInfoStore.getUserInfo().nick != null) UserInfoStore.getUserInfo().nick else ""
        tvContent.text =
            if (UserInfoStore.getUserInfo().introduce != null) UserInfoStore.getUserInfo().introduce else ""
    }

    @SuppressLint("SimpleDateFormat")
    fun getTime(date: Date): String {
        // Formats as a four-digit year, two-digit month and two-digit day joined by hyphens, using
        // the default locale. A new formatter is built on each call.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    override fun initVM(): EditUserDataViewModel {
        // Obtained through Koin's getViewModel, which scopes the view model to this activity.
        return getViewModel()
    }

}
