/*
 * Produces a SplashViewModel for Koin from a SplashRepository and dispatcher provider resolved
 * through the scope.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.SplashRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SplashViewModelDefinition : (Scope, DefinitionParameters) -> SplashViewModel {
    /**
     * Each call resolves the dependencies again and returns a new view model.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        SplashViewModel(
            scope.get<SplashRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
}
