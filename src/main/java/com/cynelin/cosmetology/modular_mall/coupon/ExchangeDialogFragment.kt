/*
 * Dialog that takes a coupon code, sends it to the view model's exchange call and reacts to the
 * exchangeResult LiveData. A null result counts as success: it shows a success toast, dismisses
 * the dialog and runs the end callback. Any other value is shown to the user as an error toast.
 * The clear icon is shown or hidden to follow whether the input is empty.
 */
package com.cynelin.cosmetology.modular_mall.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMDialogFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.model.CouponViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ExchangeDialogFragment : BaseVMDialogFragment<CouponViewModel>() {

    var couponEt: EditText? = null

    /**
     * Runs only after a successful exchange. It defaults to a no-op, so callers assign it before
     * showing the dialog.
     */
    var end: () -> Unit = {
    }

    override fun startObserve() {
        // With the fragment as lifecycle owner, results arrive only while the dialog is active.
        mViewModel.exchangeResult.observe(
            this,
            Observer {
                if (it == null) {
                    ToastUtils.showToast(context, "兑换成功")
                    // This form of dismiss does not throw if the state was already saved. The end
                    // callback runs after the dismiss request.
                    dismissAllowingStateLoss()
                    end()
                } else {
                    ToastUtils.showToast(context, it)
                }
            }
        )
    }

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.modular_mall_fragment_dialog_coupon, container, false)
        val clearIv = view.findViewById<ImageView>(R.id.clearIv)
        val sureTv = view.findViewById<TextView>(R.id.sureTv)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
        couponEt = view.findViewById(R.id.couponEt)

        clearIv.setOnClick {
            couponEt?.setText("")
        }

        couponEt?.let {
            // The watcher fires only on edits, so the icon's starting visibility comes from the
            // layout until the first change.
            it.textWatcher {
                setAfterTextChangedListener { s ->
                    if (s.isNullOrEmpty()) {
                        clearIv.hide()
                    } else {
                        clearIv.show()
                    }
                }
            }
        }

        cancelTv.setOnClick {
            dismissAllowingStateLoss()
        }

        sureTv.setOnClick {

            val couponText = couponEt?.text
            // Null or empty input stops here with a prompt toast, so no request is sent.
            if (couponText.isNullOrEmpty()) {
                ToastUtils.showToast(context, "请输入兑换码")
                return@setOnClick
            }
            // The text is read again here and passed as a string.
            mViewModel.exchange(couponEt?.text.toString())
        }

        return view
    }

    override fun initData() {

    }

    override fun initVM(): CouponViewModel {
        return getViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
