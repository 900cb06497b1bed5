package floatwindow

import floatcontrol.FloatAppControl
import android.view.LayoutInflater
import floatinstance.FloatWindowInstance
import floatspec.FloatWindowSpec

/** The app's floating window (the listen button over the screens), when one has been made. */
object FloatWindowManager {
    private var handle: FloatWindowInstance? = null

    /** The app-wide floating views by tag (the listen button under "tts"). */
    val controls = HashMap<String, FloatAppControl>()

    /** Shows each app-wide floating view where its settings say. */
    fun refresh() = controls.values.forEach { it.refresh() }

    /** Whether a floating window exists (shown or hidden). */
    val isEnabled: Boolean get() = handle != null

    fun isShowing(): Boolean = handle?.isShown() == true

    fun get(): FloatWindowInstance = handle!!

    /** Removes the window; a later one is made anew. */
    fun dismiss() {
        handle?.hide()
        handle = null
    }

    /** Makes the window from [spec]'s layout, in place of any earlier one; show() lays it out. */
    fun create(spec: FloatWindowSpec): FloatWindowInstance {
        dismiss()
        val view = LayoutInflater.from(spec.context).inflate(spec.layoutId, null)
        return FloatWindowInstance(view, spec).also { handle = it }
    }

    fun getHandle(): FloatWindowInstance = get()

    fun close() = dismiss()
}
