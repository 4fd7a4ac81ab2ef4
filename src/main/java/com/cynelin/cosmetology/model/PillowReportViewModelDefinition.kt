/*
 * Acts as a Koin definition that produces a PillowReportViewModel, taking its repository and
 * coroutine dispatcher provider from the scope.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.PillowReportRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PillowReportViewModelDefinition : (Scope, DefinitionParameters) -> PillowReportViewModel {
    /**
     * No state is kept here, so every call builds a fresh view model.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        PillowReportViewModel(
            scope.get<PillowReportRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
}
