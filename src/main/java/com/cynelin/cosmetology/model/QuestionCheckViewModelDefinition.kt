/*
 * Implements Function2, the same type as the arrow function types in the sibling definitions, to
 * build a QuestionCheckViewModel for Koin.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.QuestionCheckRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QuestionCheckViewModelDefinition : Function2<Scope, DefinitionParameters, QuestionCheckViewModel> {
    /**
     * Both constructor arguments come from the scope, and the definition parameters are never
     * read.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): QuestionCheckViewModel {
        return QuestionCheckViewModel(
            scope.get<QuestionCheckRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
    }
}
