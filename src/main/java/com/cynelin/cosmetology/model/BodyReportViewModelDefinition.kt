/*
 * Builds a BodyReportViewModel for Koin by resolving its repository and dispatcher provider from
 * the given scope.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.BodyReportRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BodyReportViewModelDefinition : (Scope, DefinitionParameters) -> BodyReportViewModel {
    /**
     * Parameters are ignored, and each call yields a new instance.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        BodyReportViewModel(
            scope.get<BodyReportRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
}
