/*
 * Base for dialog fragments built on a ViewBinding, with subclasses supplying createBinding,
 * initViews and initListeners. onCreateView makes the binding and calls setupWindow. onViewCreated
 * saves the activity's status bar color, makes it transparent and then runs the init hooks, and
 * onDismiss puts the color back and calls onDismissListener. The show overloads all go through
 * showInternal, and a saved RECREATE_KEY flag decides whether a dialog restored after recreation
 * stays open.
 */
package app.ui.base

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.R

abstract class BaseBottomDialogFragment<T : ViewBinding> : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: T? = null

    /** Runs block on the binding as its layout's binding class B; nothing before the view exists. */
    inline fun <reified B : ViewBinding> binding(block: B.() -> Unit) {
        (binding as? B)?.block()
    }

    var isCancelableOnTouch = false

    var isFullscreen = false

    /**
     * 0 means no color was captured, and onDismiss then leaves the status bar alone.
     */
    var originalStatusBarColor: Int = 0

    var onDismissListener: Dismissible? = null

    val RECREATE_KEY = "recreate_show"

    /**
     * Written to the bundle in onSaveInstanceState and read back in onCreate, so a true value
     * survives each recreation.
     */
    var isRecreating = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        d.setCanceledOnTouchOutside(true)
        d.setCancelable(true)
        return d
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from the transactions is caught and dropped, so show never throws to its
        // caller.
        try {
            val ft = manager.beginTransaction()
            ft.apply {
                remove(this@BaseBottomDialogFragment).commitNowAllowingStateLoss()
                add(this@BaseBottomDialogFragment, tag)
                commitAllowingStateLoss()
            }
        } catch (e: Throwable) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置主题
        setStyle(STYLE_NORMAL, R.style.DialogTheme)

        try {
            isRecreating = savedInstanceState?.getBoolean(RECREATE_KEY, false) == true

            // 从保存状态恢复且未标记为重建显示时，关闭弹窗
            if (savedInstanceState != null && !isRecreating) {
                // A dialog the system restores without the flag is dismissed instead of being
                // shown again.
                dismissAllowingStateLoss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setDialogTheme(theme: Int) = setStyle(STYLE_NORMAL, theme)

    fun dismissDialog() = dismissAllowingStateLoss()

    open fun setupWindow() {}

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding()
        setupWindow()
        return binding?.root
    }

    abstract fun createBinding(): T

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.run {
            if (originalStatusBarColor == 0) return@run
            window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = originalStatusBarColor
            }
        }
        onDismissListener?.dismiss()
    }

    /**
     * Final so that the recreate flag is always written.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(RECREATE_KEY, isRecreating)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Must run before the color is set to transparent below, or onDismiss would have no
            // original color to restore.
            originalStatusBarColor = window.statusBarColor
        }
        activity?.window?.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }
        initViews()
        initListeners()
    }

    abstract fun initViews()

    abstract fun initListeners()

    fun show(fm: FragmentManager, onDismissListener: Dismissible) {
        this.onDismissListener = onDismissListener
        showInternal(fm)
    }

    /** Shown under its class name, the form most callers use. */
    fun show(fm: FragmentManager) = showInternal(fm)

    /** Whether the dialog is on screen now. */
    fun isShowing(): Boolean = dialog?.isShowing == true

    open fun showInternal(fm: FragmentManager) {
        show(fm, javaClass.toString())
    }
}
