/*
 * Creates a ShopViewModel for Koin using the ShopRepository and dispatcher provider found in the
 * given scope.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.ShopRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShopViewModelDefinition : (Scope, DefinitionParameters) -> ShopViewModel {
    /**
     * Definition parameters are unused, so the dependencies come only from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        ShopViewModel(
            scope.get<ShopRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
}
