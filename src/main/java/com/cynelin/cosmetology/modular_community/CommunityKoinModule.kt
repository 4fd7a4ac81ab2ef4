/*
 * Registers the community feature's view models and repositories with Koin. The view model classes
 * are built through Koin's Android ViewModel support, and the repositories are built once and
 * shared. Every get() is resolved by type from whatever modules are loaded when an instance is
 * requested, not when this module is declared. So the order of entries here does not matter, but
 * this module must be loaded into Koin before any of these types is injected.
 */
package com.cynelin.cosmetology.modular_community

import com.cynelin.cosmetology.modular_community.details.model.ArticleDetailsModel
import com.cynelin.cosmetology.modular_community.details.model.ArticleDetailsRepository
import com.cynelin.cosmetology.modular_community.details.model.CommentDetailsModel
import com.cynelin.cosmetology.modular_community.details.model.CommentDetailsRepository
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionModel
import com.cynelin.cosmetology.modular_community.discover.model.CircleActionRepository
import com.cynelin.cosmetology.modular_community.discover.model.CollectViewModel
import com.cynelin.cosmetology.modular_community.discover.model.CollectRepository
import com.cynelin.cosmetology.modular_community.discover.model.CommunityUserInfoRepository
import com.cynelin.cosmetology.modular_community.discover.model.CommunityUserInfoViewModel
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverChildModel
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverChildRepository
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverViewModel
import com.cynelin.cosmetology.modular_community.editor.model.EditorRepository
import com.cynelin.cosmetology.modular_community.editor.model.EditorViewModel
import com.cynelin.cosmetology.modular_community.editor.model.TopicRepository
import com.cynelin.cosmetology.modular_community.editor.model.TopicViewModel
import com.cynelin.cosmetology.modular_community.remind.model.InteractModel
import com.cynelin.cosmetology.modular_community.remind.model.InteractRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * If a constructor argument's type has no definition in any loaded module, Koin throws when that
 * view model is first requested rather than at startup.
 */
val communityKoinModule: Module = module {
    viewModel { DiscoverViewModel(get(), get()) }
    viewModel { ArticleDetailsModel(get(), get()) }
    viewModel { CommentDetailsModel(get(), get()) }
    viewModel { CommunityUserInfoViewModel(get(), get()) }
    viewModel { DiscoverChildModel(get(), get()) }
    // Each of the four arguments is looked up by its parameter type.
    viewModel { EditorViewModel(get(), get(), get(), get()) }
    viewModel { InteractModel(get(), get()) }
    viewModel { TopicViewModel(get(), get()) }
    viewModel { CollectViewModel(get(), get()) }
    viewModel { CircleActionModel(get(), get()) }

    // A single definition is created lazily on first lookup and the same instance goes to every
    // consumer, so any state a repository holds outlives individual screens.
    single { ArticleDetailsRepository() }
    single { CommentDetailsRepository() }
    single { CommunityUserInfoRepository() }
    single { DiscoverChildRepository() }
    single { EditorRepository() }
    single { TopicRepository() }
    single { CollectRepository() }
    single { InteractRepository() }
    single { CircleActionRepository() }
}
