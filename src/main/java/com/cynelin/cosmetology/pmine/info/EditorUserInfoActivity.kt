/*
 * Shows the signed-in user's profile from UserManager and lets the user change birthday, sex and
 * avatar on this screen, while nickname and introduction edits open other screens. Each edit
 * builds a UserUpload with the user's id, sets the changed field on it, and passes it to the view
 * model's updateUserInfo. The updateUserInfo observer shows a success message, hides it three
 * seconds later through mainHandler, and redraws the fields from UserManager. Avatar images go
 * through a square Durban crop under request code 101; onActivityResult passes the cropped file to
 * addImage, and the addImage observer sends the result as a picture update.
 */
package com.cynelin.cosmetology.pmine.info

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.bean.login.UserUpload
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.model.EditUserDataViewModel
import com.cynelin.cosmetology.pmine.UploadNickNameActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.AlbumUtil
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.UserManager
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class EditorUserInfoActivity : BaseVMActivity<EditUserDataViewModel>()
{
    /**
     * Last birthday chosen in the picker. initView sets it to now, so the first picker opens on
     * today and later ones reopen on the last choice.
     */
    private var selectDate: Calendar? = null
    /**
     * Captured once from UserManager when the activity is constructed; the display and upload code
     * reads UserManager.userInfo directly instead.
     */
    private var userInfo: UserInfo = UserManager.userInfo

    /**
     * Created in initView and cleared in onDestroy, so the delayed dismiss cannot run after the
     * activity is gone.
     */
    private  var mainHandler: Handler? = null

    /**
     * Empty strings show the placeholder text instead of a blank field. Height and weight get
     * units appended, so a height of "170" reads "170 cm". Sex value 2 shows female; any other
     * value, including 0, shows male.
     */
    private fun showUserInfo()
    {
         findViewById<TextView>(R.id.tvNickName).text = if (UserManager.userInfo.nick != "") UserManager.userInfo.nick else "暂无数据"
        findViewById<TextView>(R.id.tvContent).text =  if (UserManager.userInfo.name != "") UserManager.userInfo.name else "暂无数据"
        findViewById<TextView>(R.id.tvHeight).text =  if (UserManager.userInfo.height != "") UserManager.userInfo.height + " cm" else "暂无数据"
        findViewById<TextView>(R.id.tvWeight).text =   if (UserManager.userInfo.weight != "") UserManager.userInfo.weight + " kg"  else "暂无数据"
        findViewById<TextView>(R.id.tvContent).text =   if (UserManager.userInfo.introduce != "") UserManager.userInfo.introduce else "暂无数据"
        findViewById<TextView>(R.id.tv_birthday).text =   if (UserManager.userInfo.birthday != "") UserManager.userInfo.birthday else "暂无数据"
        findViewById<TextView>(R.id.tvSex).text =   if (UserManager.userInfo.sex == 2) "女" else "男"
        ImageLoader.load( findViewById<ImageView>(R.id.imMyPic),if (UserManager.userInfo.picture != "") UserManager.userInfo.picture else "" )

    }
    private fun showDatePicker(){

        // The callback runs only when the user confirms a date. It stores the date, formats it,
        // shows it, and uploads it; for example, 1 March 1995 becomes "1995-03-01".
        val  pickerView = TimePickerBuilder(
            this
        )  { time, v ->
            val calendar = Calendar.getInstance()
            calendar.time = time
            selectDate = calendar
            val timeStr = formatDate(time)
            val userUpload = UserUpload(UserManager.userInfo.id)
            userUpload.birthday = timeStr
            findViewById<TextView>(R.id.tv_birthday).text =  timeStr
            UserManager.UserInfoStore.save(userInfo)
            mViewModel.updateUserInfo(userUpload)
        }.build()
        pickerView.setDate(selectDate)
        pickerView.show()

    }
    // type 1 offers the photo sources, any other type the sex choice
    private fun  showPopwindow(type:Int)
    {
        // Both choice menus reuse the camera menu layout and relabel its first two buttons.
        val bottomDialog: BottomSheetDialog =
            BottomSheetDialog(this)
        val contentView: View =
            View.inflate(this, R.layout.camera_pop_menu, null)
        val btn1: Button = contentView.findViewById<Button>(R.id.btn_camera_pop_camera)
        val btn2 =  contentView.findViewById<Button>(R.id.btn_camera_pop_album)
        val btn3 =  contentView.findViewById<Button>(R.id.btn_camera_pop_cancel)

        bottomDialog.setContentView(contentView)
        bottomDialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundDrawable(ColorDrawable(0)) //去除背景

        bottomDialog.show()
        if(type == 1)
        {
            // The labels are the reverse of the ids here: btn1 (camera id) is labelled as the
            // album and btn2 (album id) as taking a photo. The branches below follow the labels.
            btn1.text = "从相册选择"
            btn2.text = "拍照"
        }
        else
        {
            btn1.text = "男"
            btn2.text = "女"
        }
        // One listener serves all three buttons and dispatches on view id. The cancel button
        // matches no branch, so it only reaches the dismiss at the end.
        val onClickListener: View.OnClickListener =  View.OnClickListener { v ->
            val id = v.id
            when (id) {
                R.id.btn_camera_pop_album ->
                {
                    if(type == 1)
                    {
                        // Camera capture returns one file path, which goes straight to a square
                        // crop. Request code 101 routes the cropped result to onActivityResult.
                        com.yanzhenjie.album.Album.camera(this@EditorUserInfoActivity)
                            .image()
                            .onResult(object :Action<String>{
                                override fun onAction(it: String)
                                {
                                    com.yanzhenjie.durban.Durban.with(this@EditorUserInfoActivity)
                                        .inputImagePaths(arrayOf(it))
                                        .aspectRatio(1.0f, 1.0f)
                                        .requestCode(101)
                                        .start()
                                }
                            })
                            .start()
                    }
                    else
                    {
                        // Female is sent as 2, the same value showUserInfo reads back as female.
                        findViewById<TextView>(R.id.tvSex).text = "女"
                        val userUpload = UserUpload(UserManager.userInfo.id)
                        userUpload.sex = 2
                        mViewModel.updateUserInfo(userUpload)
                    }
                }

                R.id.btn_camera_pop_camera ->
                {
                    if(type == 1)
                    {
                        // Single-choice gallery with a camera tile. The result list can be empty,
                        // so the first entry is read only after the check below.
                        com.yanzhenjie.album.Album.image(this@EditorUserInfoActivity)
                        .singleChoice()
                        .widget(AlbumUtil.getWidget(this@EditorUserInfoActivity))
                        .columnCount(3)
                        .camera(true)
                        .onResult(object :Action<ArrayList<AlbumFile>>{
                            override fun onAction(it: ArrayList<AlbumFile>)
                        {
                            // An empty selection ends here without cropping; the menu has already
                            // closed.
                            if (it.isEmpty())
                                return
                            com.yanzhenjie.durban.Durban.with(this@EditorUserInfoActivity)
                                .inputImagePaths(arrayOf(it[0].path))
                                .title("裁剪")
                                .statusBarColor(
                                    ContextCompat.getColor(
                                        this@EditorUserInfoActivity,
                                        R.color.colorPrimaryDark
                                    )
                                )
                                .toolBarColor(
                                    ContextCompat.getColor(
                                        this@EditorUserInfoActivity,
                                        R.color.colorPrimaryDark
                                    )
                                )
                                .aspectRatio(1.0f, 1.0f)
                                .requestCode(101)
                                .start()
                        }

                        }).start()
                    }
                    else
                    {
                        // Male is sent as 1. showUserInfo treats any value other than 2 as male.
                        findViewById<TextView>(R.id.tvSex).text = "男"
                        val userUpload = UserUpload(UserManager.userInfo.id)
                        userUpload.sex = 1
                        mViewModel.updateUserInfo(userUpload)
                    }

                }


            }
            // Runs after every button, so the menu closes before the camera, gallery or upload
            // result comes back.
            bottomDialog.dismiss()
        }
        btn1.setOnClickListener(onClickListener)
        btn2.setOnClickListener(onClickListener)
        btn3.setOnClickListener(onClickListener)

    }

    override fun getLayoutId(): Int {
       return R.layout.activity_editor_user_info
    }

    /**
     * Runs before the click handlers can open the picker, so selectDate is never null when the
     * picker is first shown.
     */
    override fun initView()
    {
        selectDate = Calendar.getInstance()
        titleTv?.text="完善个人信息"
        mainHandler = Handler(Looper.getMainLooper())
    }
    override fun initData()
    {
        showUserInfo()
        findViewById<RelativeLayout>(R.id.birthdayLayout).clickWithTrigger {
            showDatePicker()
        }
        backLayout?.clickWithTrigger {
            finish()
        }
        findViewById<RelativeLayout>(R.id.nickLayout).clickWithTrigger {
            ActivityNavigator.navigate(this, UploadNickNameActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.sexLayout).clickWithTrigger {
            // Any type other than 1 opens the sex choice; 2 is used here.
            showPopwindow(2)

        }
        findViewById<RelativeLayout>(R.id.picLayout).clickWithTrigger {
            onPicClick(this)

        }
        findViewById<RelativeLayout>(R.id.heightLayout).clickWithTrigger {

            onHeightClick(this)

        }
        findViewById<RelativeLayout>(R.id.weightLayout).clickWithTrigger {
            onWeightClick(this)


        }
        findViewById<RelativeLayout>(R.id.rr_editor_content).clickWithTrigger {
            ActivityNavigator.navigate(this, EditorMeActivity::class.java)

        }




    }


    override fun startObserve()
    {
        // The value emitted after an image upload becomes the new picture. The current sex is
        // copied into the request along with it.
        mViewModel.addImage.observe(this,Observer{
            val userUpload = UserUpload(UserManager.userInfo.id)
            userUpload.sex = UserManager.userInfo.sex
            userUpload.picture = it
            mViewModel.updateUserInfo(userUpload)



        })
        // Fires for each successful profile update, whichever field changed. It redraws from
        // UserManager, so the screen shows whatever that object holds after the update.
        mViewModel.updateUserInfo.observe(this, Observer {

            showLoading("修改成功")

            // Hides the success message after 3000 ms. onDestroy removes this callback if the
            // screen closes first.
            mainHandler?.postDelayed(
                { dismissLoading()}, 3000)



            showUserInfo()


        })

    }

    override fun initVM(): EditUserDataViewModel = getViewModel()
    @SuppressLint("SimpleDateFormat")
    private fun formatDate(date: Date): String {
        // The pattern gives zero-padded four-digit year, month and day, separated by hyphens.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Acts only when data is present, the request code is the crop's 101, and the result is
     * RESULT_OK. It takes the first cropped path, shows the local file at once, and then starts
     * the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {

        super.onActivityResult(requestCode, resultCode, data)
        if (data != null)
        {
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                val path = com.yanzhenjie.durban.Durban.parseResult(data)[0]
                ImageLoader.load(findViewById<ImageView>(R.id.imMyPic), path)
                val head = File(path)
                mViewModel.addImage(head)
            }
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler.
        mainHandler?.removeCallbacksAndMessages(null)
    }
    /**
     * Refreshes nickname and introduction each time the screen becomes visible, so edits made on
     * the screens opened from initData appear on return. These checks test for null rather than
     * empty, so an empty nickname shows blank here instead of the placeholder.
     */
    override fun onStart() {
        super.onStart()
        findViewById<TextView>(R.id.tvNickName).text = if (UserManager.userInfo.nick != null) UserManager.userInfo.nick else "暂无数据"
        findViewById<TextView>(R.id.tvContent).text =   if (UserManager.userInfo. introduce!= null) UserManager.userInfo.introduce else "暂无数据"


    }

}
