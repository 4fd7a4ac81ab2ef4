/*
 * Registers the Plan module's dependencies with Koin: five view models, each built from two
 * injected values, and five repositories held as single shared instances. Koin resolves each get()
 * when a view model is created, so this module must be loaded before any of these view models is
 * requested.
 */
package com.cynelin.cosmetology.modular_plan

import com.cynelin.cosmetology.modular_plan.model.PlanDietitianRepository
import com.cynelin.cosmetology.modular_plan.model.PlanDietitianViewModel
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryRepository
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel
import com.cynelin.cosmetology.modular_plan.model.PlanNoteRepository
import com.cynelin.cosmetology.modular_plan.model.PlanNoteViewModel
import com.cynelin.cosmetology.modular_plan.model.PlanTrendRepository
import com.cynelin.cosmetology.modular_plan.model.PlanTrendViewModel
import com.cynelin.cosmetology.modular_plan.model.QuestionCheckRepository
import com.cynelin.cosmetology.modular_plan.model.QuestionCheckViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 这里注册Plan模块的Koin
 */
val planKoinModule: Module = module {
    // Each get() is matched by the constructor parameter's type against definitions in any loaded
    // module, such as the repository singletons below.
    viewModel { PlanDietitianViewModel(get(), get()) }
    viewModel { PlanHistoryViewModel(get(), get()) }
    viewModel { PlanNoteViewModel(get(), get()) }
    viewModel { PlanTrendViewModel(get(), get()) }
    viewModel { QuestionCheckViewModel(get(), get()) }

    // A single definition is created once and then shared by every view model that asks for it.
    // Declaring it after the view models is fine because resolution happens lazily.
    single { PlanDietitianRepository() }
    single { PlanHistoryRepository() }
    single { PlanNoteRepository() }
    single { PlanTrendRepository() }
    single { QuestionCheckRepository() }
}
