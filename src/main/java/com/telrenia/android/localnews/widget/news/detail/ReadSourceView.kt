/*
 * Wires up the "read source" action of a news detail page. bindReadSource uses a full-content
 * feature flag and the item's own flags to decide whether the button runs a hide action, runs an
 * open-source action, or the whole view is hidden. launchRecord runs a report coroutine on the IO
 * dispatcher.
 */
package com.telrenia.android.localnews.widget.news.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.telrenia.android.dailynews.databinding.ReadSourceViewBinding
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.setDebouncedClickListener
import app.newsdetail2.ReadSourceHideAction
import app.newsdetail2.ReadSourceOnClickAction
import app.newsdetail2.ReadSourceReportCoroutine
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReadSourceView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    val binding = ReadSourceViewBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.read_source_view, this, false).apply { addView(this) }
    )

    fun bindReadSource(news: News, onHideAction: ((Boolean) -> Unit)?) {
        // Three outcomes: full content with web style gets the hide action, full content without
        // web style hides this view, and everything else gets the open-source action.
        if (Analytics.isFullContentEnabled() && news.isShowFullContent) {
            if (news.isWebStyle) {
                binding.actionReadSource.setDebouncedClickListener(ReadSourceHideAction(onHideAction, this, news))
            } else {
                // No branch turns visibility back on, so a view hidden here stays hidden when it
                // is bound again.
                this@ReadSourceView.isVisible = false
            }
        } else {
            binding.actionReadSource.setDebouncedClickListener(ReadSourceOnClickAction(this, news, onHideAction))
        }
    }

    companion object {
        @JvmStatic
        fun launchRecord(view: ReadSourceView, news: News) {
            // A fresh scope is created for each call and no reference to it is kept, so nothing
            // here cancels the report; failures go to the shared exception handler.
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                ReadSourceReportCoroutine(news)(this)
            }
        }
    }
}
