/*
 * Declares the two Koin dependency-injection modules that build the app's repositories and view
 * models. `repositoryModule` holds one lazily created singleton per repository, plus a singleton
 * `CoroutinesDispatcherProvider`. Each repository, however, receives its own newly constructed
 * `CoroutinesDispatcherProvider` inside its lambda, not the registered singleton. Its second
 * argument comes from `get()`, which Koin resolves by the constructor's parameter type on first
 * request. Each `single` lambda runs only once, when its repository is first requested. After
 * that, every consumer of that repository type receives the same instance. `viewModelModule` then
 * builds view models from whatever these and other loaded modules provide. Both modules are
 * `internal`, so they are visible only inside this compilation module.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.AddressRepository
import com.cynelin.cosmetology.repository.BodyReportRepository
import com.cynelin.cosmetology.repository.CollectRepository
import com.cynelin.cosmetology.repository.CommunityRepository
import com.cynelin.cosmetology.repository.CouponRepository
import com.cynelin.cosmetology.repository.DeviceRepository
import com.cynelin.cosmetology.repository.EditPointRepository
import com.cynelin.cosmetology.repository.HealthRiskAlertRepository
import com.cynelin.cosmetology.repository.HomeRepository
import com.cynelin.cosmetology.repository.LoginRepository
import com.cynelin.cosmetology.repository.MessageRepository
import com.cynelin.cosmetology.repository.OrderRepository
import com.cynelin.cosmetology.repository.PillowLinkRepository
import com.cynelin.cosmetology.repository.PillowReportRepository
import com.cynelin.cosmetology.repository.PlanDietitianRepository
import com.cynelin.cosmetology.repository.PlanHistoryRepository
import com.cynelin.cosmetology.repository.PlanNoteRepository
import com.cynelin.cosmetology.repository.PlanTrendRepository
import com.cynelin.cosmetology.repository.QuestionCheckRepository
import com.cynelin.cosmetology.repository.RecommendRepository
import com.cynelin.cosmetology.repository.ShopRepository
import com.cynelin.cosmetology.repository.SplashRepository
import com.cynelin.cosmetology.repository.UploadPhoneRepository

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 数据仓库相关
 * 它们是单例模式
 */
internal val repositoryModule = module {

    // 协程分发器
    single { CoroutinesDispatcherProvider() }

    // 编辑
    single { EditPointRepository(CoroutinesDispatcherProvider(), get()) }

    // 登录模块
    single { LoginRepository(CoroutinesDispatcherProvider(), get()) }

    // 首页模块
    single { HomeRepository(CoroutinesDispatcherProvider(), get()) }

    // 健康风险提醒
    single { HealthRiskAlertRepository(CoroutinesDispatcherProvider(), get()) }

    // 体测
    single { BodyReportRepository(CoroutinesDispatcherProvider(), get()) }

    // 上传
    single { UploadPhoneRepository(CoroutinesDispatcherProvider(), get()) }

    // 门店
    single { ShopRepository(CoroutinesDispatcherProvider(), get()) }

    // 枕头报告
    single { PillowReportRepository(CoroutinesDispatcherProvider(), get()) }

    // 地址管理
    single { AddressRepository(CoroutinesDispatcherProvider(), get()) }

    // 订单管理
    single { OrderRepository(CoroutinesDispatcherProvider(), get()) }

    // 关联枕芯
    single { PillowLinkRepository(CoroutinesDispatcherProvider(), get()) }

    // 消息中心
    single { MessageRepository(CoroutinesDispatcherProvider(), get()) }

    // 收藏
    single { CollectRepository(CoroutinesDispatcherProvider(), get()) }

    // 健康圈
    single { CommunityRepository(CoroutinesDispatcherProvider(), get()) }

    // 设备
    single { DeviceRepository(CoroutinesDispatcherProvider(), get()) }

    // 推荐
    single { RecommendRepository(CoroutinesDispatcherProvider(), get()) }

    // 计划笔记
    single { PlanNoteRepository(CoroutinesDispatcherProvider(), get()) }

    // 历史计划
    single { PlanHistoryRepository(CoroutinesDispatcherProvider(), get()) }

    // 计划营养师
    single { PlanDietitianRepository(CoroutinesDispatcherProvider(), get()) }

    // 优惠券
    single { CouponRepository(CoroutinesDispatcherProvider(), get()) }

    // 计划趋势
    single { PlanTrendRepository(CoroutinesDispatcherProvider(), get()) }

    // 问题检查
    single { QuestionCheckRepository(CoroutinesDispatcherProvider(), get()) }

    // 启动页
    single { SplashRepository(CoroutinesDispatcherProvider(), get()) }

}

/**
 * Each `viewModel` definition is created through the Android ViewModel factory, so an instance
 * survives configuration changes and lives as long as the screen or owner that requested it. Both
 * `get()` calls are resolved by constructor parameter type when the view model is first requested,
 * not when the module loads. A type that no loaded module declares therefore fails only at that
 * moment, at runtime. The view model classes are referenced without imports, so they must live in
 * this same package.
 */
internal val viewModelModule = module {

    // 编辑 VM 构建方式
    viewModel { EditPointViewModel(get(), get()) }

    // 地址管理 VM 构建方式
    viewModel { AddressViewModel(get(), get()) }

    // 订单管理 VM 构建方式
    viewModel { OrderViewModel(get(), get()) }

    // 关联枕头 VM 构建方式
    viewModel { PillowLinkViewModel(get(), get()) }

    // 消息中心 VM 构建方式
    viewModel { MessageViewModel(get(), get()) }

}
