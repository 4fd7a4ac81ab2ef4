/*
 * Lets the user create, edit or delete a delivery address and reports back to the caller with
 * result code 666. initView takes the AddressBean from the intent, or makes an empty one, and
 * fills the form. On save, the input is validated and sent to AddressViewModel for insert or
 * update, and observers on its LiveData set the result and finish. Province, city and area come
 * either from a three-level picker built from the bundled city_list.json asset or from a place
 * chosen in AddressMapActivity that is matched by name against the same list. addressJsonList must
 * be loaded in initData before either path can fill region codes.
 */
package com.cynelin.cosmetology.modular_mine.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.amap.api.services.core.PoiItem
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.addTextWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_base.bean.BaseCity
import com.cynelin.cosmetology.modular_mine.model.AddressViewModel
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_mine_activity_editor_address.*
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.regex.Pattern

@RouterUri(path = ["/ModuleMineRouteConstEditorAddressActivity"])
class EditorAddressActivity : BaseVMActivity<AddressViewModel>() {
    /**
     * The intent key "addressBean" is the one initView reads, and request code 666 matches the
     * result code this activity sets on insert, update and delete.
     */
    companion object Launcher {
        fun start(context: Activity, addressBean: AddressBean) {
            val intent = Intent(context, EditorAddressActivity::class.java)
            intent.putExtra("addressBean", addressBean)
            context.startActivityForResult(intent, 666)
        }
    }

    /**
     * The view model is obtained through Koin's getViewModel.
     */
    override fun initVM(): AddressViewModel {
        return getViewModel(AddressViewModel::class)
    }

    override fun startObserve() {
        // After an insert, the emitted value becomes the bean's id and the whole bean is returned
        // under "address", so the caller receives the new record with its id; update and delete
        // return only the result code.
        mViewModel.insertAddress.observe(this, {
            addressBean?.id = it
            val intent = Intent()
            intent.putExtra("address", addressBean)
            setResult(666, intent)
            finish()
        })
        mViewModel.updateAddress.observe(this, {
            setResult(666)
            finish()
        })
        mViewModel.deleteAddress.observe(this, {
            setResult(666)
            finish()
        })
    }


    override fun getLayoutId(): Int = R.layout.modular_mine_activity_editor_address
    /**
     * Stays null only until initView runs and is non-null afterwards, which the later !! uses rely
     * on. It also collects region edits from the picker and the map before save.
     */
    var addressBean: AddressBean? = null
    override fun initView() {
        // When there is no extra, the address is new and its id stays null, so save chooses
        // insert. Both branches use the same title, but only an existing address gets the delete
        // action.
        addressBean = intent.getParcelableExtra("addressBean")
        if (addressBean == null) {
            addressBean = AddressBean()
            buildToolBar {
                title = "编辑收货地址"
            }
        } else {
            buildToolBar {
                title = "编辑收货地址"
                addRightText("删除") {
                    // Deletion runs only after the dialog is confirmed, and it uses the id of the
                    // bean that was passed in.
                    NormalDialogFragment.show(content = "确定删除改地址吗", fragmentManager = supportFragmentManager, onConfirm = {
                        mViewModel.deleteAddress(addressBean!!.id!!)
                    })
                }.setTextColor(Color.BLACK)
            }
            receiverEt.setText(addressBean!!.receiver)
            phoneEt.setText(addressBean!!.receiverMobile)
            detailEt.setText(addressBean!!.detailAddress)
            isDefaultSw.setOpen(addressBean!!.isApprove)
            areaTv.text = "${addressBean?.provinceName}${addressBean?.cityName}${addressBean?.areaName}"
        }
    }


    override fun initData() {
        areaTv.click {
            hideKeyboard()
            showPickerView()
        }

        saveTv.click {
            // Checks run in this order: name, phone present, phone format, detail present, detail
            // length, region. The first failure shows a toast and return@click stops the save.
            if (receiverEt.text.toString() != "") {
                // Lengths are counted in GBK bytes
                val style = receiverEt.text.toString().trim()
                // In GBK a Chinese character takes 2 bytes and an ASCII letter 1. So "张" (2 bytes)
                // passes, ten Chinese characters (20 bytes) pass, a single "a" (1 byte) fails and
                // 21 ASCII letters fail.
                if (style.toByteArray(Charset.forName("GBK")).size >= 2 && receiverEt.text.toString()
                                .trim()
                                .toByteArray(Charset.forName("GBK")).size <= 20
                ) {
                    if (phoneEt.text.toString() == "") {
                        ToastUtils.show(mContext, "请填写手机号")
                        return@click
                    } else if (!isMobile(phoneEt.text.toString())) {
                        ToastUtils.show(mContext, "手机号有误，请重新输入")
                        return@click
                    } else if (detailEt.text.toString().trim().isEmpty()) {
                        ToastUtils.show(mContext, "请输入详细地址")
                        return@click
                    } else if (detailEt.text.toString()
                                    .trim()
                                    .toByteArray(Charset.forName("GBK")).size > 100
                    ) {
                        ToastUtils.show(mContext, "详细地址长度最多100个字符")
                        return@click
                    } else if (addressBean?.provinceName.isNullOrEmpty() || addressBean?.cityName.isNullOrEmpty()) {
                        ToastUtils.show(mContext, "请选择地区")
                        return@click
                    } else {

                        addressBean!!.receiver = receiverEt.text.trim().toString()
                        addressBean!!.receiverMobile = phoneEt.text.trim().toString()
                        addressBean!!.detailAddress = detailEt.text.trim().toString()
                        addressBean!!.isApprove = isDefaultSw.isOpen
                        // The user and timestamp fields are nulled, so the bean passed to the view
                        // model carries only the form and region data.
                        addressBean!!.userId = null
                        addressBean!!.createTime = null
                        addressBean!!.updateTime = null
                        addressBean!!.updateDate = null
                        // A null id marks an address that has not yet been stored.
                        if (addressBean!!.id == null) {
                            mViewModel.insertAddress(addressBean!!)
                        } else {
                            mViewModel.updateAddress(addressBean!!)
                        }

                    }
                } else {
                    ToastUtils.show(mContext, "收货人姓名需要在2到20个字符之间")
                }
            } else {
                ToastUtils.show(mContext, "收货人姓名需要在2到20个字符之间")
            }


        }

        // The map screen is opened with request code 777, and onActivityResult accepts it only
        // when the result code is also 777.
        locationLayout.click {
            val intent = Intent(this, AddressMapActivity::class.java)
            startActivityForResult(intent, 777)
        }

        detailClearIv.click {
            detailEt.setText("")
        }


        // The initial visibility is set here because the watcher fires only on later text changes.
        if (detailEt.text.toString().isNotEmpty()){
            detailClearIv.visible()
        }else{
            detailClearIv.gone()
        }
        detailEt.addTextWatcher {
            onTextChanged { s, start, before, count ->
                if (detailEt.text.toString().isNotEmpty()){
                    detailClearIv.visible()
                }else{
                    detailClearIv.gone()
                }
            }
        }

        // parseData never returns null, so this always runs. If the asset is missing or malformed,
        // getJson yields an empty or partial string, parsing stops early, and the list ends up
        // partial or empty.
        parseData(getJson(this, "city_list.json"))?.let {
            addressJsonList.addAll(it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 777 && resultCode == 777) {
            if (data != null) {
                val poiItem: PoiItem? = data.getParcelableExtra("poiItem")
                if (poiItem != null) {
                    // Matching uses exact name equality, level by level. If the province matches
                    // but the city does not, only the province name and code change, and the city
                    // and area keep their earlier values.
                    for (i in addressJsonList.indices) {
                        if (addressJsonList[i].name == poiItem.provinceName) {
                            addressBean!!.provinceName = poiItem.provinceName.toString()
                            addressBean!!.province = addressJsonList[i].code.toInt()
                            for (j in addressJsonList[i].baseCityList.indices) {
                                val city = addressJsonList[i].baseCityList[j]
                                if (city.name == poiItem.cityName) {
                                    addressBean!!.cityName = poiItem.cityName
                                    addressBean!!.city = city.code.toInt()
                                    for (k in city.baseCityList.indices) {
                                        val area = city.baseCityList[k]
                                        if (area.name == poiItem.adName) {
                                            addressBean!!.areaName = poiItem.adName
                                            addressBean!!.area = area.code.toInt()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The label and detail text come straight from the POI, whether or not the
                    // name matching succeeded.
                    areaTv.text = poiItem.provinceName.toString() + poiItem.cityName + poiItem.adName
                    detailEt.setText(poiItem.title + poiItem.snippet)
                }
            }
        }
    }

    /**
     * Builds parallel lists for the picker: options2Items[i] holds the cities of province i, and
     * options3Items[i][c] holds the areas of city c in that province. The selected indices from
     * the listener index into these lists.
     */
    private fun showPickerView() {
        var options1Items: List<BaseCity> = ArrayList()
        var options2Items: MutableList<List<BaseCity>> = ArrayList()
        var options3Items: MutableList<List<List<BaseCity>>> = ArrayList()
        // With no parsed data the picker is not shown at all.
        if (addressJsonList.isEmpty()) return
        options1Items = addressJsonList
        for (i in options1Items.indices) {
            val cityList: MutableList<BaseCity> = ArrayList()
            val province_AreaList = ArrayList<List<BaseCity>>()
            for (c in addressJsonList[i].baseCityList.indices) {
                val cityName = addressJsonList[i].baseCityList[c]
                cityList.add(cityName)
                val city_AreaList: MutableList<BaseCity> = ArrayList()
                city_AreaList.addAll(cityName.baseCityList)
                province_AreaList.add(city_AreaList)
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }
        val pvOptions: OptionsPickerView<BaseCity> =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                val provinceName: String = if (options1Items.isNotEmpty()) {
                    options1Items[options1].pickerViewText
                } else ""
                val provinceCode: String = if (options1Items.isNotEmpty()) {
                    options1Items[options1].code
                } else ""
                // These guards cover a province with no cities; the name and code then stay empty.
                val cityName: String = if (options2Items.isNotEmpty() && options2Items[options1].isNotEmpty()) {
                    options2Items[options1][option2].name
                } else ""
                val cityCode: String = if (options2Items.isNotEmpty() && options2Items[options1].isNotEmpty()) {
                    options2Items[options1][option2].code
                } else ""
                // areaName and areaCode stay "" when the chosen city has no areas.
                val areaName: String = if (
                        options2Items.isNotEmpty() &&
                        options3Items[options1].isNotEmpty() &&
                        options3Items[options1][option2].size > 0
                ) {
                    options3Items[options1][option2][options3].name
                } else ""
                val areaCode: String = if (
                        options2Items.isNotEmpty() &&
                        options3Items[options1].isNotEmpty() &&
                        options3Items[options1][option2].size > 0
                ) {
                    options3Items[options1][option2][options3].code
                } else ""
                val tx = provinceName + cityName + areaName
                // Codes are stored as Ints. A province or city code that is empty or non-numeric
                // makes toInt throw, while an empty area code becomes 0.
                addressBean!!.provinceName = provinceName
                addressBean!!.province = provinceCode.toInt()
                addressBean!!.cityName = cityName
                addressBean!!.city = cityCode.toInt()
                addressBean!!.areaName = areaName
                addressBean!!.area = if (areaCode.isNotEmpty()) areaCode.toInt() else 0
                areaTv.text = provinceName + cityName + areaName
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
        // The three linked levels are handed to the picker together so that choosing a province
        // refreshes its cities and areas.
        pvOptions.setPicker(options1Items, options2Items, options3Items)
        pvOptions.show()
    }

    fun isMobile(str: String): Boolean {
        // Requires exactly 11 digits, starting with 1 and followed by a digit from 3 to 9.
        // "13812345678" matches, while "12812345678" and "+8613812345678" do not.
        val p = Pattern.compile("^[1][3-9][0-9]{9}$")
        val m = p.matcher(str)
        return m.matches()
    }

    fun parseData(result: String?): java.util.ArrayList<BaseCity>? {
        val items: java.util.ArrayList<BaseCity> = java.util.ArrayList()
        try {
            // Each array element is turned back into a JSON string and mapped to a BaseCity by
            // Gson. The nested baseCityList fields then hold the cities and areas used by the
            // picker and the map matching.
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), BaseCity::class.java)
                items.add(entity)
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
        return items
    }

    /**
     * Holds province-level entries, each nesting its cities and their areas. The list is filled
     * once in initData and read by showPickerView and onActivityResult.
     */
    var addressJsonList: MutableList<BaseCity> = mutableListOf()
    /**
     * Reads the asset line by line and joins the lines without separators, which is enough for
     * JSON. On an IOException it returns whatever was read, possibly an empty string.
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
            // use closes the reader even if readLine throws.
            bf.use {
                var line: String?
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }
}
