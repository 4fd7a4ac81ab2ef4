/*
 * Runs a form screen that adds a family member (type 0) or edits an existing one (any other type),
 * collecting avatar, nickname, birthday, height, sex and phone into familyInfo. initView wires
 * each row to a picker, dialog or child screen, and every picker writes its value into familyInfo
 * and then calls canSave to update the save button. An avatar goes through pick or capture, then a
 * square crop returned with request code 101, then uploadImage, whose observer stores the returned
 * value. Saving sends familyInfo to saveFamilyInfo; on success the observer posts a refresh event,
 * returns the saved member as JSON and finishes.
 */
package com.cynelin.cosmetology.modular_hardware.bodyfat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.GsonUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.util2.AlbumWidgetUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_base.widget.dialog.RulerDialog
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_function.permission.requestForDialog
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bodyfat.bean.FamilyInfo
import com.cynelin.cosmetology.modular_hardware.family.FamilyModifyNameActivity
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AddFamilyInfoActivity : BaseVMActivity<FamilyHealthViewModel>() {
    /**
     * Default and last chosen birthday for the picker; showDateTime resets it to day 1 of 1990 on
     * every call, so an earlier choice is not reused as the default.
     */
    private var selectDate: Calendar? = null
    /**
     * Current nickname, passed to the name screen as its starting text; filled from the intent in
     * edit mode or from that screen's result.
     */
    private var nickName: String? = null
    private var familyId: Int? = null
    /**
     * 0 means add, any other value means edit; it picks the title and toasts, decides whether
     * initData pre-fills the form, and gates the isAddFamily flag.
     */
    private var type = 0
    /**
     * Existing member parsed from the intent in edit mode; stays null in add mode, so the phone
     * watcher's comparison never matches.
     */
    var familyUserBean: FamilyUserBean? = null
    /**
     * Draft that every picker writes into and that is submitted as a whole on save.
     */
    var familyInfo: FamilyInfo = FamilyInfo()
    /**
     * 监听头像上传和保存结果
     */
    override fun startObserve() {
        // Dismisses the loading shown in onActivityResult; a non-null result is stored in both
        // image and picture, while null leaves the old avatar fields untouched.
        mViewModel.uploadImageResult.observe(this, Observer {
            dismissLoading()
            if (it != null) {
                familyInfo.image = it
                familyInfo.picture = it
                canSave()
            } else {
                showToast("图片上传失败")
            }
        })
        // Non-null means the save succeeded; null keeps the screen open so the user can retry.
        mViewModel.saveFamilyResult.observe(this, Observer {
            dismissLoading()
            if (it != null) {
                showToast(if (type == 0) "" else "")
                // Only the first successful add sets and persists isAddFamily; edits and later
                // adds leave the stored user info alone.
                if (type == 0 && !UserInfoStore.getUserInfo().isAddFamily) {
                    UserInfoStore.getUserInfo().apply {
                        isAddFamily = true
                        UserInfoStore.saveUserInfo(this)
                    }
                }
                EventBusUtil.postEvent("REFRESH_FAMILY_LIST")
                val intent = Intent()
                // Uses the same familyData key that start uses for input, with result code 101, so
                // the caller can read back the saved member.
                intent.putExtra("familyData", GsonUtils.toJson(it))// 把对象转换成字符串
                setResult(101, intent)
                finish()
            } else {
                showToast(if (type == 0) "" else "")
            }
        })
    }

    /**
     * 验证
     */
    private fun canSave() {
        // Phone and picture are not required; the button enables only once nick, birthday, height
        // and sex are all non-null.
        findViewById<TextView>(R.id.saveTv).isEnabled = familyInfo.nick != null
                && familyInfo.birthday != null && familyInfo.height != null && familyInfo.sex != null
    }

    private fun showDateTime() {
        selectDate = Calendar.getInstance()
        selectDate?.set(Calendar.YEAR, 1990)
        selectDate?.set(Calendar.DAY_OF_YEAR, 1)
        val startDate = Calendar.getInstance()
        // Earliest selectable date is today's day and month in the year 99 years back; the upper
        // bound is today, so future birthdays cannot be picked.
        startDate.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 99)
        //时间选择器
        val pvTime = TimePickerBuilder(this,
                OnTimeSelectListener { date: Date, _: View ->
                    val currentDate = Calendar.getInstance()
                    currentDate.time = date
                    this.selectDate = currentDate
                    //选中事件回调
                    val birthDay = getTime(date)
                    UserUpload(UserInfoStore.getUserInfo().id).birthday = birthDay
                    findViewById<TextView>(R.id.tv_birthday).text = birthDay
                    this.familyInfo.birthday = birthDay
                    canSave()
                }).setRangDate(startDate, Calendar.getInstance())//起始终止年月日设定
                .setDate(selectDate)//默认选中时间
                .setBgColor(Color.WHITE)
                .setDecorView(window.decorView.findViewById(android.R.id.content) as ViewGroup)
                .setTextColorCenter(resources.getColor(R.color.colorBlack)).setContentTextSize(15).setLineSpacingMultiplier(15F).setSubCalSize(15).setItemVisibleCount(5).setSubmitText("").setCancelText("").setTitleBgColor(-1).setSubmitColor(resources.getColor(R.color.colorPrimary)).setCancelColor(resources.getColor(R.color.colorBlack)).build()
        pvTime.show()
    }

    @SuppressLint("SimpleDateFormat")
    fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // Month and day are zero-padded, so every result is ten characters; a new formatter per
        // call avoids sharing SimpleDateFormat state, and it uses the device's default time zone.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * 显示弹窗
     */
    private fun showPopwindow(option: Int) {
        // Option 1 lists the avatar sources (indices 1 and 2); any other option lists the sex
        // choices (3 and 4). onSelect dispatches only on index, so the four indices must stay
        // distinct across both lists.
        val itemLists = SelectDialog(this)
        val list = ArrayList<PickerItem>()
        if (option == 1) {
            list.add(PickerItem("", 1))
            list.add(PickerItem("", 2))

        } else {
            list.add(PickerItem("", 3))
            list.add(PickerItem("", 4))
        }
        itemLists.show(
                list,
                object : SelectDialog.OnSelectListener {
                    override fun onSelect(bean: PickerItem) {
                        when (bean.index) {
                            1 -> {
                                val act = com.yanzhenjie.album.Album.image(mContext)

                                // Single-choice album with a camera entry; the first chosen image
                                // is sent to a square crop under request code 101, which
                                // onActivityResult matches.
                                act.singleChoice()
                                        .widget(AlbumWidgetUtil.createWidget(mContext as Activity))
                                        .columnCount(3)
                                        .camera(true)
                                        .onResult {
                                            // An empty selection skips the crop, so nothing is
                                            // uploaded.
                                            if (it.size != 0) {
                                                // 接下来就是调用第三方裁剪库来裁剪你的图片了
                                                com.yanzhenjie.durban.Durban.with(mContext as Activity)
                                                        .inputImagePaths(it[0].path)
                                                        .title("")
                                                        .statusBarColor(ContextCompat.getColor(mContext as Activity, R.color.colorPrimaryDark))
                                                        .toolBarColor(ContextCompat.getColor(mContext as Activity, R.color.colorPrimaryDark))
                                                        .aspectRatio(1.0f, 1.0f)
                                                        .requestCode(101)
                                                        .start()
                                            }
                                        }
                                        .start()
                            }

                            2 -> {
                                // A camera capture goes straight to the same square crop and
                                // request code, with no album step.
                                val act = com.yanzhenjie.album.Album.camera(mContext)
                                act.image()
                                        .onResult {
                                            //图片裁剪
                                            com.yanzhenjie.durban.Durban.with(mContext as Activity).inputImagePaths(it).aspectRatio(1.0f, 1.0f).requestCode(101).start()//aspectRatio 裁剪比例
                                        }
                                        .start()
                            }
                            3 -> {
                                findViewById<TextView>(R.id.tvSex).text = ""
                                UserUpload(UserInfoStore.getUserInfo().id).sex = 1
                                // Sex is stored as 1 or 2; initData picks the label by testing
                                // only for 1.
                                familyInfo.sex = 1
                                canSave()
                            }
                            4 -> {
                                findViewById<TextView>(R.id.tvSex).text = ""
                                UserUpload(UserInfoStore.getUserInfo().id).sex = 2
                                familyInfo.sex = 2
                                canSave()
                            }
                        }
                        // Dismisses after any choice, including the avatar ones that then open
                        // another screen.
                        itemLists.dismiss()
                    }
                }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a non-null Intent is handled; a cancelled crop or name screen that returns no data
        // changes nothing.
        var item: String? = null
        //裁剪后的图片
        if (data != null) {
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                // Takes the first cropped path, shows it at once as a local circle image, then
                // uploads it; the loading stays until the upload observer fires.
                item = com.yanzhenjie.durban.Durban.parseResult(data).get(0)
                //show image
                ImageLoader.loadCircleImage(findViewById(R.id.imMyPic), item, R.drawable.user_icon)
                val path = item
                val fileList: File = File(path)
                showLoading()
                mViewModel.uploadImage(fileList)
            } else if (resultCode == 1111) {
                nickName = data.getStringExtra("familyNick")
                findViewById<TextView>(R.id.tvNickName).text = nickName
                if(nickName != null){
                    this.familyInfo.nick = nickName
                    canSave()
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_add_family_info
    }

    override fun initView() {
        // Must be set before initData runs, because initData reads it to decide whether to
        // pre-fill.
        type = intent.getIntExtra("type", 0)
        buildToolBar {
            title = if (type == 0) "" else ""
        }
        // Starts disabled; initData pre-fills without calling canSave, so in edit mode the button
        // enables on the first change that calls canSave.
        findViewById<TextView>(R.id.saveTv).isEnabled = false

        findViewById<RelativeLayout>(R.id.picLayout).setOnClick {
            // The avatar dialog opens only after the permission request grants access.
            requestForDialog(onGranted = {
                showPopwindow(1)

            })
        }

        findViewById<RelativeLayout>(R.id.sexLayout).setOnClick {
            showPopwindow(2)
        }

        findViewById<RelativeLayout>(R.id.nickLayout).setOnClick {
            // Passes the current nickname or an empty string, and familyId or 0; the result comes
            // back through onActivityResult as code 1111.
            FamilyModifyNameActivity.start(this, nickName ?: "", familyId ?: 0, 0)
        }

        findViewById<RelativeLayout>(R.id.birthdayLayout).setOnClick {
            showDateTime()
        }
        findViewById<RelativeLayout>(R.id.heightLayout).setOnClick {
            // A null or zero height opens the ruler at 160, so "0" gives 160 and "172.5" gives
            // 172.5.
            val preHeight = if (familyInfo.height == null || familyInfo.height!!.toFloat() == 0f) 160f else familyInfo.height!!.toFloat()
            RulerDialog.show(this, preHeight) {
                UserUpload(UserInfoStore.getUserInfo().id).height = it.toString()
                // The ruler value is stored as its toString text and shown as is.
                familyInfo.height = it.toString()
                findViewById<TextView>(R.id.tvHeight).text=familyInfo.height
                canSave()
            }

        }

        findViewById<TextView>(R.id.saveTv).setOnClick()
        {
            showLoading()
            // Phone is read and trimmed only at save time, so the watcher below does not have to
            // keep familyInfo.phone current.
            familyInfo.phone = findViewById<EditText>(R.id.phoneTv).text.toString().trim()
            mViewModel.saveFamilyInfo(familyInfo)
        }

        // Calls canSave only for non-empty text that differs from the member's original phone;
        // since canSave ignores phone, this just re-checks the other required fields.
        findViewById<EditText>(R.id.phoneTv).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if(s!= null && s.isNotEmpty()){
                    if(familyUserBean?.phone != null && familyUserBean?.phone.equals(s.toString())){
                        // 手机号未改变
                    }else{
                        canSave()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    override fun initData() {
        if (type != 0) {
            // Edit mode parses the member JSON that start put under familyData.
            familyUserBean = GsonUtils.fromJson(intent.getStringExtra("familyData"), FamilyUserBean::class.java)
            findViewById<TextView>(R.id.tvNickName).text = familyUserBean?.nick
            nickName = familyUserBean?.nick
            findViewById<TextView>(R.id.tvHeight).text = familyUserBean?.height
            findViewById<TextView>(R.id.tv_birthday).text = familyUserBean?.birthday
            findViewById<TextView>(R.id.tvSex).text = if (familyUserBean?.sex == 1) "" else ""
            if(familyUserBean?.phone != null){
                findViewById<EditText>(R.id.phoneTv).setText(familyUserBean?.phone)
            }

            // Copies every existing field, including id, so that a save re-submits values the user
            // did not touch; phone is taken from the EditText at save time instead.
            familyInfo.id = familyUserBean?.id
            familyInfo.image = familyUserBean?.picture
            familyInfo.picture = familyUserBean?.picture
            familyInfo.nick = familyUserBean?.nick
            familyInfo.sex = familyUserBean?.sex
            familyInfo.birthday = familyUserBean?.birthday
            familyInfo.height = familyUserBean?.height

            // A null or empty picture shows the placeholder; otherwise the stored picture loads as
            // a circle with the same placeholder as fallback.
            if (familyUserBean?.picture.isNullOrEmpty())
                ImageLoader.loadResourceImage(findViewById(R.id.imMyPic), R.drawable.user_icon)
            else
                ImageLoader.loadCircleImage(findViewById(R.id.imMyPic), familyUserBean?.picture, R.drawable.user_icon)
        }
    }

    override fun initVM(): FamilyHealthViewModel {
        return getViewModel()
    }

    companion object {
        /**
         * Opens the form for result with request code 101; a null act skips the launch through the
         * safe call, and familyData is only read when type is not 0.
         */
        fun start(act: Activity?, type: Int, familyData: String? = null) {
            val intent = Intent(act, AddFamilyInfoActivity::class.java)
            intent.putExtra("familyData", familyData)
            intent.putExtra("type", type)
            act?.startActivityForResult(intent, 101)
        }
    }
}
