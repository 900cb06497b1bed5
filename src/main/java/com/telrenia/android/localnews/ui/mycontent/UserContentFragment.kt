package com.telrenia.android.localnews.ui.mycontent

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.R
import app.ui.base.BaseViewBindingFragment
import com.telrenia.android.dailynews.databinding.FragmentUserContentBinding
import listener.ContentToggleListener

class UserContentFragment : BaseViewBindingFragment<FragmentUserContentBinding>() {
    /**
     * This is lazy, so the arguments are read on first use. Missing arguments or a missing key
     * give 0.
     */
    private val userId by lazy {
        arguments?.getLong("EX_KEY_USER_ID") ?: 0L
    }

    /**
     * Lazy creation keeps a single instance, so initViews adds the same child that other callers
     * reach. A child restored with this fragment is found by its tag and used instead.
     */
    val contentFragment: MyContentFragment by lazy {
        childFragmentManager.findFragmentByTag("content") as MyContentFragment? ?: MyContentFragment().apply {
            arguments = Bundle().apply { putLong("EX_KEY_USER_ID", userId) }
        }
    }

    val replyFragment: ReplyFragment by lazy {
        childFragmentManager.findFragmentByTag("reply") as ReplyFragment? ?: ReplyFragment().apply {
            arguments = Bundle().apply { putLong("EX_KEY_USER_ID", userId) }
        }
    }

    override fun createBinding(): FragmentUserContentBinding {
        return FragmentUserContentBinding.inflate(layoutInflater)
    }

    override fun initViews() {
        // Both children share the fly container. The reply fragment stays added but hidden, and
        // content shows first. Children restored with this fragment are not added again.
        if (childFragmentManager.findFragmentById(R.id.fly) == null) {
        childFragmentManager.beginTransaction()
            .add(R.id.fly, replyFragment, "reply")
            .add(R.id.fly, contentFragment, "content")
            .hide(replyFragment)
            .show(contentFragment)
            .commitAllowingStateLoss()
        }
    }

    /**
     * No toggle listener is attached if the binding is null.
     */
    override fun initListeners() {
        (binding as FragmentUserContentBinding?)?.toggleGroup?.addOnButtonCheckedListener(ContentToggleListener(this))
    }

    companion object {
        fun newInstance(userId: Long) = UserContentFragment().apply { arguments = Bundle().apply { putLong("EX_KEY_USER_ID", userId) } }
    }
}
