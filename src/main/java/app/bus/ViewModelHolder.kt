package app.bus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 全局的 ViewModelStoreOwner，按需创建 EventBusViewModel
 */
object ViewModelHolder : ViewModelStoreOwner {
    private val viewModelLazy = lazy {
        // A factory exists only when isDebug is true; otherwise the lazy value is null and
        // getViewModel returns null. AppGlobals.application must be set before the first debug
        // access.
        val factory = if (AppGlobals.isDebug) ViewModelProvider.AndroidViewModelFactory.getInstance(AppGlobals.application) else null
        factory?.let { ViewModelProvider(this, it) }
    }

    override val viewModelStore = ViewModelStore()
    /**
     * Created on the first call and kept in this store, which is never cleared.
     */
    fun getViewModel(): ViewModel? = viewModelLazy.value?.get(EventBusViewModel::class.java)

    /** The same view model in the property form some callers use (ViewModelHolder.viewModel). */
    @get:JvmName("viewModel")
    val viewModel: EventBusViewModel? get() = viewModelLazy.value?.get(EventBusViewModel::class.java)

    /** The same view model under the type its callers name (getViewModel<EventBusViewModel>()). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedViewModel")
    fun <T : ViewModel> getViewModel(): T? = viewModelLazy.value?.get(EventBusViewModel::class.java) as T?
}
