/*
 * Base fragment built on a ViewBinding. createBinding supplies the view in onCreateView, and
 * binding is null outside the view's lifetime. onViewCreated calls initViews before initListeners.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseViewBindingFragment<T : ViewBinding> : Fragment() {

    var binding: T? = null

    fun binding(): T? = binding

    var isBindingReady = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding()
        return binding?.root
    }

    abstract fun createBinding(): T

    override fun onDestroyView() {
        binding = null
        // Cleared before super so the destroyed view hierarchy is not kept reachable through
        // binding.
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    abstract fun initViews()

    abstract fun initListeners()
}
