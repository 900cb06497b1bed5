package app.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.news.util.isDebounced
import app.ui.location.PermissionClickListener
import com.telrenia.android.dailynews.databinding.ViewSearchInputBinding

/**
 * The empty state of a search: no results, and a field to send the name of a media the user
 * misses (prefilled with the keyword) to the callback; the field's clear mark empties it.
 */
class SearchInputView(context: Context) : LinearLayout(context) {
    val binding = ViewSearchInputBinding.inflate(LayoutInflater.from(context), this, true)

    var searchCallback: StringCallback? = null

    init {
        orientation = VERTICAL
        binding.btnSubmit.setOnClickListener {
            if (!isDebounced()) searchCallback?.accept(binding.etSearch.text.toString())
        }
        binding.tvClear.setOnClickListener(PermissionClickListener(this, 3))
    }

    fun setup(parent: ViewGroup?, callback: StringCallback) {
        searchCallback = callback
        parent?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setDefaultInput(text: String) {
        binding.etSearch.setText(text)
    }
}
