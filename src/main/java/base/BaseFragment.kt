package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of view-binding fragments: the binding exists between onCreateView and onDestroyView;
 * once the view is created, initParams, initViews, initListeners and initObserver run in that
 * order.
 */
abstract class BaseFragment<T : ViewBinding> : Fragment() {

    var binding: T? = null

    abstract fun createBinding(): T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding()
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParams()
        initViews()
        initListeners()
        initObserver()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    open fun initParams() {}

    open fun initViews() {}

    open fun initListeners() {}

    open fun initObserver() {}
}
