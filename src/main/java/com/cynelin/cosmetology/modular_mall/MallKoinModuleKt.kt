/*
 * Registers the mall feature's dependencies in one Koin module. Each view model is built fresh
 * when requested, and each repository is a single instance shared across the container. Dispatcher
 * providers are not bound here, so another loaded module must supply them or view model creation
 * fails.
 */
package com.cynelin.cosmetology.modular_mall

import com.cynelin.cosmetology.modular_mall.model.CartRepository
import com.cynelin.cosmetology.modular_mall.model.ComfirmOrderModel
import com.cynelin.cosmetology.modular_mall.model.CouponRepository
import com.cynelin.cosmetology.modular_mall.model.CouponViewModel
import com.cynelin.cosmetology.modular_mall.model.OrderRepository
import com.cynelin.cosmetology.modular_mall.model.OrderViewModel
import com.cynelin.cosmetology.modular_mall.model.PayOrderViewModel
import com.cynelin.cosmetology.modular_mall.model.PayRepository
import com.cynelin.cosmetology.modular_mall.model.RefundModel
import com.cynelin.cosmetology.modular_mall.model.RefundRepository
import com.cynelin.cosmetology.modular_mall.model.ShopRepository
import com.cynelin.cosmetology.modular_mall.model.ShopViewModel
import com.cynelin.cosmetology.modular_mall.model.ShoppingCartModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val mallKoinModule: Module = module {
    // Each get() resolves by the parameter's type; the named arguments only choose which
    // constructor parameter it fills.
    viewModel { CouponViewModel(couponRepository = get(), dispatcherProvider = get()) }
    viewModel { OrderViewModel(orderRepository = get(), provider = get()) }
    viewModel { ShopViewModel(shopRepository = get(), dispatchers= get())}
    // Uses the same CouponRepository single as CouponViewModel, so any state held there is seen by
    // both.
    viewModel { ComfirmOrderModel(couponRepository = get(), dispatcherProvider = get()) }
    viewModel { ShoppingCartModel(cartRepository = get(), dispatcherProvider = get()) }
    viewModel { RefundModel(refundRepository = get(), provider = get()) }
    viewModel { PayOrderViewModel(payRepository = get()) }

    // Each single is created on first lookup and reused afterward.
    single { CouponRepository() }
    single { PayRepository() }
    single { OrderRepository() }
    single { ShopRepository() }
    single { CartRepository() }
    single { RefundRepository() }
}
