/*
 * Constructs a HomeViewModel for Koin by pulling HomeRepository and the dispatcher provider from
 * the supplied scope.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.HomeRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeViewModelDefinition : (Scope, DefinitionParameters) -> HomeViewModel {
    /**
     * Arguments are resolved in constructor order, and the parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        HomeViewModel(
            scope.get<HomeRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
}
