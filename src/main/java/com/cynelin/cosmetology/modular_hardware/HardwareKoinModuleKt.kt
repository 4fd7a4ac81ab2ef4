/*
 * Declares the Koin dependency graph for the hardware feature. Each view-model definition builds
 * its instance by resolving constructor arguments with get(), which the singleton repository
 * definitions below or other loaded Koin definitions satisfy. Nothing is created when the module
 * is declared; instances are built lazily on request, so the order of definitions inside the block
 * does not matter.
 */
package com.cynelin.cosmetology.modular_hardware

import com.cynelin.cosmetology.modular_hardware.device.model.DeviceRepository
import com.cynelin.cosmetology.modular_hardware.device.model.DeviceViewModel
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthRepository
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportRepository
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import com.cynelin.cosmetology.modular_hardware.fat.model.FatDistributionRepository
import com.cynelin.cosmetology.modular_hardware.fat.model.FatDistributionViewModel
import com.cynelin.cosmetology.modular_hardware.fat.model.FatForOtherViewModel
import com.cynelin.cosmetology.modular_hardware.fat.model.FatForOtherRepository
import com.cynelin.cosmetology.modular_hardware.healthrisk.HealthRiskAlertViewModel
import com.cynelin.cosmetology.modular_hardware.healthrisk.HealthRiskAlertRepository
import com.cynelin.cosmetology.modular_hardware.model.OtherTestRepository
import com.cynelin.cosmetology.modular_hardware.model.RecommendRepository
import com.cynelin.cosmetology.modular_hardware.model.RecommendViewModel
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowLinkRepository
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowLinkViewModel
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportRepository
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportViewModel
import com.cynelin.cosmetology.modular_hardware.pillow.model.ReportCompareRepository
import com.cynelin.cosmetology.modular_hardware.pillow.model.ReportCompareViewModel
import com.cynelin.cosmetology.modular_hardware.pillow.model.ReportListRepository
import com.cynelin.cosmetology.modular_hardware.pillow.model.ReportListViewModel
import com.cynelin.cosmetology.modular_hardware.pillow.model.SleepWeekModel
import com.cynelin.cosmetology.modular_hardware.pillow.model.SleepWeekRepository
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinCameraRepository
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinCameraViewModel
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinReportRepository
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinReportViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the hardware module: view models as factories, repositories as singletons.
 */
val hardwareKoinModule = module {
    // Koin's viewModel definition ties each instance to the requesting owner's ViewModel
    // lifecycle, so the same screen keeps one instance across configuration changes while separate
    // owners get separate ones; get() picks the argument by the parameter's type.
    viewModel { DeviceViewModel(get()) }
    viewModel { PillowLinkViewModel(get()) }
    // Each get() is resolved independently by its parameter type, so a type with no definition
    // fails when this view model is first requested, not at startup.
    viewModel { PillowReportViewModel(get(), get()) }
    // The dispatcher provider's main dispatcher is passed instead of the provider itself, and
    // every instance receives the fixed literal 1 as its third argument.
    viewModel { RecommendViewModel(get(), get<CoroutinesDispatcherProvider>().main, 1) }
    viewModel { HealthRiskAlertViewModel(get()) }
    viewModel { SkinReportViewModel(get(), get(), get()) }
    viewModel { BodyReportViewModel(get(), get(), get()) }
    viewModel { SkinCameraViewModel(get(), get()) }
    viewModel { FatForOtherViewModel(get()) }
    viewModel { FamilyHealthViewModel(repository = get()) }
    viewModel { FatDistributionViewModel(fatDistributionRepository = get()) }
    // Named arguments bind by parameter name, so reordering the constructor's parameters leaves
    // this line working, but renaming them breaks it.
    viewModel { ReportListViewModel(repository = get(), provider = get()) }
    viewModel { ReportCompareViewModel(reportCompareRepository = get(), coroutinesDispatcherProvider = get()) }
    // SleepWeekModel is scoped as a view model, while ReportListRepository below is a single.
    viewModel { SleepWeekModel(sleepWeekRepository = get(), provider = get()) }

    // single builds one instance on first resolution and hands it to every requester for the
    // container's lifetime, so any state a repository holds is shared across all screens.
    single { BodyReportRepository() }
    single { DeviceRepository() }
    single { HealthRiskAlertRepository() }
    single { PillowReportRepository() }
    single { PillowLinkRepository() }
    single { RecommendRepository() }
    single { SkinReportRepository() }
    single { SkinCameraRepository() }
    single { FatForOtherRepository() }
    single { FamilyHealthRepository() }
    single { OtherTestRepository() }
    single { FatDistributionRepository() }
    single { ReportListRepository() }
    single { ReportCompareRepository() }
    // Resolved by the sleepWeekRepository argument of SleepWeekModel above.
    single { SleepWeekRepository() }
}
