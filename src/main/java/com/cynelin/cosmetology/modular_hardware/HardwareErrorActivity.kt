/*
 * Shows a troubleshooting screen for a failed device search, bind or link, picked by an ErrorType
 * ordinal passed in the launch intent. initView reads that ordinal once into errorType. Four
 * private lookups then turn it into a title, a reason heading, a retry-button label and the
 * numbered cause lines fed to HardwareErrorAdapter. The toolbar guide link and the retry button
 * branch on the same ordinal, with FAT_* types going one way and PILLOW_* types the other. The
 * screen closes itself on retry, on tapping the inline delete link, or when a fat-device
 * bind-success event arrives on LiveEventBus.
 */
package com.cynelin.cosmetology.modular_hardware

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_hardware.adapter.HardwareErrorAdapter
import com.cynelin.cosmetology.modular_hardware.device.DeviceDetailActivity
import com.cynelin.cosmetology.modular_hardware_export.ErrorType

class HardwareErrorActivity : BaseActivity() {


    var hardwareErrorAdapter: HardwareErrorAdapter? = null
    /**
     * Holds an ErrorType ordinal, not the enum itself. It is null only until initView reads the
     * intent, which is why later reads use !!.
     */
    var errorType: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_acitivty_error
    }

    override fun initView() {

        buildToolBar {

            addRightText("操作指南") {

                // FAT_* types open guide page 0, and every other type, including unknown ordinals,
                // opens page 1.
                if (errorType == ErrorType.FAT_NOT_FOUND.ordinal || errorType == ErrorType.FAT_BIND_FAIL.ordinal || errorType == ErrorType.FAT_LINK_FAIL.ordinal) {

                    HardwareGuideActivity.start(this@HardwareErrorActivity,0)

                } else {

                    HardwareGuideActivity.start(this@HardwareErrorActivity,1)

                }


            }.setTextColor(Color.BLACK)


        }

        // A missing extra reads as 0, which equals the ordinal of ErrorType's first constant, so
        // the screen then shows that error.
        errorType = intent.getIntExtra("errorType", 0)

        findViewById<TextView>(R.id.errorDescTv).text = getDescTitle(errorType!!)
        findViewById<TextView>(R.id.errorReasonTv).text = getDescReasonTitle(errorType!!)
        findViewById<TextView>(R.id.redoTv).text = getButtonTitle(errorType!!)


        // An unknown ordinal gets an empty list here and blank texts from the lookups above,
        // rather than failing.
        val list = getTypeDesc(errorType!!)

        hardwareErrorAdapter = HardwareErrorAdapter(list as MutableList<SpannableString>)

        findViewById<RecyclerView>(R.id.errorRl).adapter = hardwareErrorAdapter

        findViewById<RecyclerView>(R.id.errorRl).layoutManager =
            LinearLayoutManager(this@HardwareErrorActivity)


        findViewById<TextView>(R.id.redoTv).click {

            // Each retry opens the matching link flow by route and closes this screen. An ordinal
            // outside the six known types makes the button do nothing.
            if (errorType == ErrorType.FAT_NOT_FOUND.ordinal || errorType == ErrorType.FAT_BIND_FAIL.ordinal || errorType == ErrorType.FAT_LINK_FAIL.ordinal) {

                RouterLaunch.open(
                    this@HardwareErrorActivity,
                    "/ModuleHardwareRouteConstDeviceLinkActivity"
                )
                finish()


            } else if (errorType == ErrorType.PILLOW_NOT_FOUND.ordinal || errorType == ErrorType.PILLOW_BIND_FAIL.ordinal || errorType == ErrorType.PILLOW_LINK_FAIL.ordinal) {


                RouterLaunch.open(
                    this@HardwareErrorActivity,
                    "/ModuleHardwareRouteConstPillowLinkActivity"
                )
                finish()

            }

        }

    }

    override fun startLiveBusObserve() {

        // Any posted value closes the screen, true or false, since the payload is never read.
        // Observing with this activity ties the subscription to its lifecycle.
        LiveEventBus.get("EVENT_FAT_DEVICE_BIND_SUCCESS", Boolean::class.java).observe(this@HardwareErrorActivity){

            finish()

        }

    }

    /**
     * Maps both device families to one shared title per failure kind: not found, bind failed or
     * connection failed. Any other ordinal gives an empty string.
     */
    private fun getDescTitle(type: Int): String {

        return if (type == ErrorType.FAT_NOT_FOUND.ordinal || type == ErrorType.PILLOW_NOT_FOUND.ordinal) {

            "未发现设备"

        } else if (type == ErrorType.FAT_BIND_FAIL.ordinal || type == ErrorType.PILLOW_BIND_FAIL.ordinal) {

            "绑定失败"

        } else if (type == ErrorType.FAT_LINK_FAIL.ordinal || type == ErrorType.PILLOW_LINK_FAIL.ordinal) {

            "连接失败"

        } else {

            ""

        }
    }

    /**
     * Uses the same three-way mapping as getDescTitle, giving the heading shown above the cause
     * list.
     */
    private fun getDescReasonTitle(type: Int): String {

        return if (type == ErrorType.FAT_NOT_FOUND.ordinal || type == ErrorType.PILLOW_NOT_FOUND.ordinal) {

            "未发现设备的可能原因："

        } else if (type == ErrorType.FAT_BIND_FAIL.ordinal || type == ErrorType.PILLOW_BIND_FAIL.ordinal) {

            "绑定失败的可能原因："

        } else if (type == ErrorType.FAT_LINK_FAIL.ordinal || type == ErrorType.PILLOW_LINK_FAIL.ordinal) {

            "连接失败的可能原因："

        } else {

            ""

        }
    }

    /**
     * Gives the retry label (search again, bind again, reconnect) for the same three failure
     * kinds, or an empty string otherwise.
     */
    private fun getButtonTitle(type: Int): String {

        return if (type == ErrorType.FAT_NOT_FOUND.ordinal || type == ErrorType.PILLOW_NOT_FOUND.ordinal) {

            "重新搜索"

        } else if (type == ErrorType.FAT_BIND_FAIL.ordinal || type == ErrorType.PILLOW_BIND_FAIL.ordinal) {

            "重新绑定"

        } else if (type == ErrorType.FAT_LINK_FAIL.ordinal || type == ErrorType.PILLOW_LINK_FAIL.ordinal) {

            "重新连接"

        } else {

            ""

        }

    }

    /**
     * Builds the numbered cause lines for each type. PILLOW_NOT_FOUND and PILLOW_LINK_FAIL share
     * one list, while each FAT_* type has its own. Only the FAT_LINK_FAIL list carries a clickable
     * span.
     */
    private fun getTypeDesc(type: Int): List<SpannableString> {

        return if (type == ErrorType.FAT_NOT_FOUND.ordinal) {

            val span1 = SpannableString("1. 电池没电了；")

            val span2 = SpannableString("2. 设备与手机距离过远；")

            val span3 = SpannableString("3. 设备与其他手机处于连接状态（秤上的蓝牙标志常亮则代表秤已与别的手机建立连接）。")

            listOf(span1, span2, span3)

        } else if (type == ErrorType.FAT_BIND_FAIL.ordinal) {

            val span1 = SpannableString("1. 设备与其他手机处于连接状态（秤上的蓝牙标志常亮则代表秤已与别的手机建立连接）。")

            listOf(span1)

        } else if (type == ErrorType.FAT_LINK_FAIL.ordinal) {

            val span1 = SpannableString("1. 设备与其他手机处于连接状态（秤上的蓝牙标志常亮则代表秤已与别的手机建立连接）；")

            val span2 = SpannableString("2. 设备与手机距离过远；")

            val span3 = SpannableString("3. 电池没电或未安装到位。")


            val span4 = SpannableString("4. 重置过体脂秤，需删除设备再重新绑定；去删除")


            // The last three characters open the device detail page
            span4.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {

                    // Opens DeviceDetailActivity with type 0 in the extras map. The finish call
                    // then removes this error screen from the back stack.
                    IntentHelper.startActivity(this@HardwareErrorActivity,
                        DeviceDetailActivity::class.java, HashMap<String, Any?>().apply {
                            this["type"] = 0
                        }
                    )
                    finish()

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Calling super first keeps the base link styling. The overrides then recolour
                    // the link to colorPrimary and drop the default underline.
                    ds.color = ContextCompat.getColor(this@HardwareErrorActivity,R.color.colorPrimary)
                    ds.isUnderlineText = false
                }

            }, span4.length - 3,span4.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            listOf(span1, span2, span3,span4)

        } else if (type == ErrorType.PILLOW_NOT_FOUND.ordinal || type == ErrorType.PILLOW_LINK_FAIL.ordinal) {

            val span1 = SpannableString("1. 设备与其他手机处于连接状态；")

            val span2 = SpannableString("2. 使用了手机系统设置中的蓝牙连接了设备；")

            val span3 = SpannableString("3. 控制盒没电了、未开启；")

            val span4 = SpannableString("4. 设备与手机距离过远。")

            listOf(span1, span2, span3, span4)

        } else if (type == ErrorType.PILLOW_BIND_FAIL.ordinal) {

            val span1 = SpannableString("1. 设备与其他手机处于连接状态；")

            val span2 = SpannableString("2. 设备与手机距离过远。")

            listOf(span1, span2)

        } else {

            listOf()
        }

    }

    companion object {


        /**
         * Expects an ErrorType ordinal and stores it under the errorType key that initView reads
         * back.
         */
        fun start(context: Context?, errorType: Int) {
            val intent = Intent(context, HardwareErrorActivity::class.java)
            intent.putExtra("errorType", errorType)
            context?.startActivity(intent)
        }

    }

}
