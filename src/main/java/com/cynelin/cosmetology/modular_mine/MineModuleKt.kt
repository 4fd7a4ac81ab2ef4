/*
 * Declares the Koin dependency graph for the mine module: view models are registered with the
 * viewModel DSL and repositories as singletons. Each view model constructor pulls its two
 * arguments from this same graph by type, so the repositories declared below feed the view models
 * above. The module must be loaded into a started Koin application before any of these view models
 * is requested.
 */
package com.cynelin.cosmetology.modular_mine

import com.cynelin.cosmetology.modular_mine.auth.model.ApplyAuthRepository
import com.cynelin.cosmetology.modular_mine.auth.model.ApplyAuthViewModel
import com.cynelin.cosmetology.modular_mine.model.AddressRepository
import com.cynelin.cosmetology.modular_mine.model.AddressViewModel
import com.cynelin.cosmetology.modular_mine.model.DeliveryGoodsModel
import com.cynelin.cosmetology.modular_mine.model.DeliveryGoodsRepository
import com.cynelin.cosmetology.modular_mine.model.EditUserDataViewModel
import com.cynelin.cosmetology.modular_mine.model.EditorNameModel
import com.cynelin.cosmetology.modular_mine.model.EditorNameRepository
import com.cynelin.cosmetology.modular_mine.model.EquipmentRepository
import com.cynelin.cosmetology.modular_mine.model.EquipmentViewModel
import com.cynelin.cosmetology.modular_mine.model.FeedBackModel
import com.cynelin.cosmetology.modular_mine.model.FeedBackRepository
import com.cynelin.cosmetology.modular_mine.model.InvitationRankModel
import com.cynelin.cosmetology.modular_mine.model.InvitationRankRepository
import com.cynelin.cosmetology.modular_mine.model.InviteOrderRepository
import com.cynelin.cosmetology.modular_mine.model.InvitePayModel
import com.cynelin.cosmetology.modular_mine.model.InvitePayRepository
import com.cynelin.cosmetology.modular_mine.model.InviteRepository
import com.cynelin.cosmetology.modular_mine.model.InviteViewModel
import com.cynelin.cosmetology.modular_mine.model.MessageRepository
import com.cynelin.cosmetology.modular_mine.model.MessageViewModel
import com.cynelin.cosmetology.modular_mine.model.PostOrderModel
import com.cynelin.cosmetology.modular_mine.model.ReceiveRecordModel
import com.cynelin.cosmetology.modular_mine.model.ReceiveCordRepository
import com.cynelin.cosmetology.modular_mine.model.UploadPhoneRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * A plain top-level value. Nothing inside is created until Koin resolves a definition, so the
 * order of declarations within the block does not matter.
 */
val mineKoinModule = module {
    // Each get() is resolved by the inferred constructor parameter type when the view model is
    // created. If no definition in the loaded modules matches, Koin throws at that moment rather
    // than at startup.
    viewModel { AddressViewModel(get(), get()) }
    viewModel { EditUserDataViewModel(get(), get()) }
    viewModel { FeedBackModel(get(), get()) }
    viewModel { MessageViewModel(get(), get()) }
    viewModel { InviteViewModel(get(), get()) }
    viewModel { ReceiveRecordModel(get(), get()) }
    viewModel { InvitationRankModel(get(), get()) }
    viewModel { DeliveryGoodsModel(get(), get()) }
    viewModel { PostOrderModel(get(), get()) }
    viewModel { EditorNameModel(get(), get()) }
    viewModel { InvitePayModel(get(), get()) }
    viewModel { EquipmentViewModel(get(), get()) }
    viewModel { ApplyAuthViewModel(get(),get()) }


    // single keeps one lazily created instance for the application's lifetime, so every view model
    // that asks for the same repository type shares it.
    single { AddressRepository() }
    single { MessageRepository() }
    single { FeedBackRepository() }
    single { UploadPhoneRepository() }
    single { InviteRepository() }
    single { ReceiveCordRepository() }
    single { InvitationRankRepository() }
    single { DeliveryGoodsRepository() }
    single { InviteOrderRepository() }
    single { EditorNameRepository() }
    single { InvitePayRepository() }
    single { EquipmentRepository() }
    single { ApplyAuthRepository() }

}
