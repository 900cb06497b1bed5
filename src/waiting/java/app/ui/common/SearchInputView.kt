package app.ui.common

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.telrenia.android.dailynews.R

/**
 * The empty state of a search: no results, and a field to send the name of a media the user
 * misses (prefilled with the keyword) to the callback.
 */
class SearchInputView(context: Context) : LinearLayout(context) {
    private val input = EditText(context)

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { setText(R.string.App_News_NoneData) })
        addView(input)
        addView(Button(context).apply { setText(R.string.dialog_button_ok) }.also { button ->
            button.setOnClickListener { callback?.accept(input.text.toString()) }
        })
    }

    private var callback: StringCallback? = null

    fun setup(parent: ViewGroup?, callback: StringCallback) {
        this.callback = callback
        parent?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setDefaultInput(text: String) {
        input.setText(text)
    }
}
