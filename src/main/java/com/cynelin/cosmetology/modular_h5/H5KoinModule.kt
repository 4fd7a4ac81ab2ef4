/*
 * Declares the Koin bindings for the H5 screens. The three view models are created per request,
 * and each gets its repository from a single instance declared below. Two of them also need a
 * CoroutinesDispatcherProvider that this module does not declare, so another loaded module must
 * supply it.
 */
package com.cynelin.cosmetology.modular_h5

import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceCameraRepository
import com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceCameraViewModel
import com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceReportModel
import com.cynelin.cosmetology.modular_h5.facespace.FaceSpaceReportRepository
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectModel
import com.cynelin.cosmetology.modular_h5.gauging.model.GaugingSubjectRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val h5KoinModule: Module = module {

    viewModel {
        GaugingSubjectModel(get<GaugingSubjectRepository>(), get<CoroutinesDispatcherProvider>())
    }

    viewModel {
        FaceSpaceCameraViewModel(get<FaceSpaceCameraRepository>())
    }

    viewModel {
        FaceSpaceReportModel(get<FaceSpaceReportRepository>(), get<CoroutinesDispatcherProvider>())
    }

    // Koin only runs get() when a view model is built, so declaring these singles after the
    // viewModel blocks is fine.
    single {
        GaugingSubjectRepository()
    }

    single {
        FaceSpaceCameraRepository()
    }

    single {
        FaceSpaceReportRepository()
    }
}
