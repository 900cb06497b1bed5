package app.news.util

import adapter.CommonNewsAdapter
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.telrenia.android.localnews.model.News
import decoration.NewsItemDecoration

// The helpers of ViewExtKt.kt under the other names and forms that files call them by.

fun loadFailImage(news: News?, imageView: ImageView?, lifecycleScope: LifecycleCoroutineScope) =
    loadFail(news, imageView, lifecycleScope)

fun News.loadFailImage(imageView: ImageView?, lifecycleScope: LifecycleCoroutineScope) =
    loadFail(this, imageView, lifecycleScope)

fun loadCacheImage(news: News?, imageView: ImageView?, lifecycleScope: LifecycleCoroutineScope) =
    loadFail(news, imageView, lifecycleScope)

fun TextView.setTextSizeLevel(level: Int, baseSize: Int) = setFontSizeLevel(level, baseSize)

fun TextView.setPrivacyAgreementText(context: Context?) = setWelcomePolicyText(this, context)

val Number.dipToPx: Float get() = dipToPx()

fun dipToPx(value: Number): Float = value.dipToPx()

val Number.dp: Int get() = dipToPx().toInt()

val Number.dip: Int get() = dipToPx().toInt()

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun isFastClick(): Boolean = isDebounced()

fun isLoadMoreBlocked(): Boolean = isDebounced()

fun isLoadMoreThrottled(): Boolean = isDebounced()

fun View.click(action: (View) -> Unit) = setDebouncedClickListener(action)

fun View.onClick(action: (View) -> Unit) = setDebouncedClickListener(action)

fun View.debouncedClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)

fun View.setOnSafeClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)

fun createItemDecoration(context: Context, adapter: CommonNewsAdapter): NewsItemDecoration =
    createNewsItemDecoration(context, adapter)

fun Context.setItemDecoration(adapter: CommonNewsAdapter): NewsItemDecoration = createNewsItemDecoration(this, adapter)
