/*
 * Declares the Koin module for the salon feature. The network request implementation and both
 * repositories are singletons. Each of the four ViewModels gets its constructor arguments resolved
 * by type through get().
 */
package com.cynelin.cosmetology.modular_salon

import com.cynelin.cosmetology.modular_salon.model.AppointmentRepository
import com.cynelin.cosmetology.modular_salon.model.AppointmentViewModel
import com.cynelin.cosmetology.modular_salon.model.MemberCardViewModel
import com.cynelin.cosmetology.modular_salon.model.ScheduleViewModel
import com.cynelin.cosmetology.modular_salon.model.StoreListViewModel
import com.cynelin.cosmetology.modular_salon_export.ScheduleListRepository
import com.cynelin.cosmetology.modular_salon_export.SalonNetRequestImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val salonKoinModule = module {
    single { SalonNetRequestImpl() }
    viewModel {
        AppointmentViewModel(get())
    }

    viewModel {
        StoreListViewModel(get())
    }

    viewModel {
        MemberCardViewModel(get())
    }

    viewModel {
        // Needs two dependencies resolved by type. Both must be registered in a loaded module, or
        // creation fails at runtime.
        ScheduleViewModel(get(), get())
    }

    single { AppointmentRepository() }

    single { ScheduleListRepository() }
}
