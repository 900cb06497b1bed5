/*
 * Builds the city report form in code as a vertical column of three fields and a button, then
 * passes the trimmed texts to a listener set beforehand.
 */
package app.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.telrenia.android.dailynews.R

/**
 * The report of a city the search lacks: its state, its name and its postal code. Submit hands the
 * three texts to the listener and closes; nothing is sent while the city name is empty.
 */
class ReportDialog : DialogFragment() {
    /**
     * Unset until setOnClickSubmitReport runs; while it is null, submit still closes the dialog
     * but reports nothing.
     */
    private var onSubmit: ((String, String, String) -> Unit)? = null

    fun setOnClickSubmitReport(listener: (admin: String, city: String, code: String) -> Unit) {
        onSubmit = listener
    }

    fun show(manager: FragmentManager) {
        // Skips showing once state is saved, where committing the show would throw.
        if (!manager.isStateSaved) show(manager, "ReportDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Converts 16 dp to pixels, e.g. 48 at density 3.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val admin = EditText(context)
        val city = EditText(context)
        // The postal code field accepts digits only.
        val code = EditText(context).apply { inputType = InputType.TYPE_CLASS_NUMBER }
        val submit = Button(context).apply { setText(R.string.App_Menu_Report) }
        submit.setOnClickListener {
            val cityName = city.text.toString().trim()
            // State and code may be blank; only the city is required.
            if (cityName.isEmpty()) return@setOnClickListener
            onSubmit?.invoke(admin.text.toString().trim(), cityName, code.text.toString().trim())
            // Allowing state loss lets the close go through even if state was just saved.
            dismissAllowingStateLoss()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(admin)
            addView(city)
            addView(code)
            addView(submit)
        }
    }
}
