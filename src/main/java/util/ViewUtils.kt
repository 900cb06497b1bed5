/*
 * Thin helpers for the safety map screens that forward to app-wide utilities or platform calls and
 * hold no state of their own.
 */
package util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.bus.AppGlobals
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener

/** The safety map's view helpers: debounced clicks, dp, colour drawables, keyboard and toasts. */
object ViewUtils {
    fun onSingleClick(view: View, action: (View) -> Unit) = view.setDebouncedClickListener(action)

    fun dp(value: Number): Float = value.dipToPx()

    fun getColorDrawable(context: Context, colorRes: Int): Drawable = ColorDrawable(ContextCompat.getColor(context, colorRes))

    fun hideKeyboard(activity: Activity) {
        // Without a focused view there is no window token to hide the keyboard from, so the call
        // does nothing.
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun toast(text: String) {
        // The application context lets any screen show a toast; it must still be called on a
        // thread with a Looper, normally the main one.
        Toast.makeText(AppGlobals.application, text, Toast.LENGTH_SHORT).show()
    }
}
