package insets

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Window-inset handling of full-screen pages. */
object OnEditListener {
    /** Keeps a view clear of the status bar: its top padding becomes the status bar's height. */
    val insetsListener = OnApplyWindowInsetsListener { view, insets ->
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
        insets
    }
}
