/*
 * Gives Koin a factory function that constructs a HealthRiskAlertViewModel from dependencies
 * resolved in the scope.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.HealthRiskAlertRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HealthRiskAlertViewModelDefinition : (Scope, DefinitionParameters) -> HealthRiskAlertViewModel {
    /**
     * Resolution fails if either the repository or the dispatcher provider is not registered in
     * the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        HealthRiskAlertViewModel(
            scope.get<HealthRiskAlertRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
}
