package com.cynelin.cosmetology.modular_base.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.bean.BaseUiModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model base: runs requests and reports what fails.
 *
 * [launch] runs off the main thread, so results are published with withContext(provider.main);
 * [launchOnUI] runs on the main thread. A throwable goes to onError when one is given, otherwise to
 * [exceptionState], which the base screens turn into login, net-error or timeout handling.
 * Messages put in [errorLiveData] are shown as toasts by the base activity.
 */
open class BaseViewModel : ViewModel() {

    val exceptionState = MutableLiveData<Throwable>()

    val errorLiveData = MutableLiveData<BaseUiModel<String>>()

    fun uiModel(): LiveData<BaseUiModel<String>> = errorLiveData

    fun launch(onError: ((Throwable) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO) { runCatching(block, onError) }

    fun launchOnUI(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch { runCatching(block, null) }

    private suspend fun CoroutineScope.runCatching(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)?
    ) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (onError != null) onError(e) else exceptionState.postValue(e)
        }
    }
}
