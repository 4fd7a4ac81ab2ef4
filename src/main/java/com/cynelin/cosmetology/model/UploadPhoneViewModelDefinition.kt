/*
 * Builds an UploadPhoneViewModel for Koin, using the same UploadPhoneRepository type as the
 * edit-user-data definition.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.UploadPhoneRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UploadPhoneViewModelDefinition : (Scope, DefinitionParameters) -> UploadPhoneViewModel {
    /**
     * Parameters are ignored, and a missing binding in the scope makes this call throw.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        UploadPhoneViewModel(
            scope.get<UploadPhoneRepository>(),
            scope.get<CoroutinesDispatcherProvider>()
        )
}
