package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider

/**
 * View model of the community home; its tabs load their own lists.
 */
class DiscoverViewModel(
    repository: DiscoverChildRepository,
    provider: CoroutinesDispatcherProvider
) : DiscoverCommonModel(repository, provider)
