/*
 * Builds an EditUserDataViewModel for Koin, wiring it to the UploadPhoneRepository and the
 * dispatcher provider resolved from the scope.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.UploadPhoneRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EditUserDataViewModelDefinition : (Scope, DefinitionParameters) -> EditUserDataViewModel {
    /**
     * The passed parameters go unused, so callers cannot override either dependency.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditUserDataViewModel {
        return EditUserDataViewModel(
            scope.get<UploadPhoneRepository>(),
            scope.get<CoroutinesDispatcherProvider>())
    }
}
