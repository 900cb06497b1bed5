/*
 * Shows a full-width popup at the bottom of the screen that previews one news item from a deep
 * link. setNews stores the item, preloads its cover, and reports through a callback whether it has
 * one. The first showAsDropDown call installs a dismiss listener that restores the status bar
 * colour read at that moment. Each call then shows the popup only if a news item is set and the
 * "deep_link_dialog_show" flag is still false, and it clears the saved deep-link data before
 * binding and showing. setNews must therefore run before showAsDropDown, or nothing is shown.
 */
package ui.pop

import android.widget.PopupWindow
import app.news.util.setStatusBarColor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ButtonBinding
import newsdetail.NewsDetailNavigator
import app.newslist.ListClickEvent
import app.news.util.Analytics
import app.news.util.CrashLogger
import app.news.util.NewsCoroutines
import app.news.util.PreferenceStore
import app.news.util.loadNewsImage
import app.news.util.preloadImage
import app.news.util.setDebouncedClickListener

class DeepLinkNewsPop(activity: FragmentActivity) : BaseTipPopup(activity) {

    /**
     * Set only by setNews; setData and the show path both do nothing while it is null.
     */
    private var news: News? = null
    /**
     * Makes sure the dismiss listener is installed only once per instance, even when that call
     * goes on to skip showing.
     */
    private var dropDownShown = false
    /**
     * Inflated once; its root becomes the content view in init, and setData rebinds its views for
     * the current news.
     */
    private val binding: ButtonBinding = ButtonBinding.inflate(LayoutInflater.from(activity))

    init {
        binding.actionClose.setDebouncedClickListener {
            Analytics.logEvent("DeepLink_Dialog_Close")
            closePop()
        }
        contentView = binding.root
        animationStyle = R.style.popwin_anim_style
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Not focusable and outside touches do not dismiss it, so within this class only the close
        // button or a tap on the content closes it.
        isFocusable = false
        isOutsideTouchable = false
        mClip = true
    }

    /**
     * Dismissal is moved onto the main dispatcher because it can be called from the IO coroutine
     * in setData, and views must be changed on the UI thread.
     */
    private fun closePop() {
        MainScope().launch {
            dismiss()
        }
    }

    private fun setData() {
        val news = this.news ?: return
        binding.title.text = news.title
        binding.publishTime.text = news.getPublish(activity)
        binding.mediaName.text = news.mediaName
        loadNewsImage(
            binding.imageLarge,
            binding.imageSmall,
            binding.imageThumb,
            news,
            NewsClickListener()
        )
        binding.newsContent.setDebouncedClickListener {
            // forceType follows the news kind: a history item sends "historyToday" and any other
            // item sends "foryou".
            NewsDetailNavigator.startDetailActivity(
                activity,
                news.id,
                news.newsId,
                100016,
                null,
                "DeepLinkDialog",
                forceType = if (news.isHistoryNews) "historyToday" else "foryou"
            )
            // The popup stays up for 400 ms after navigation starts; closePop then hops back to
            // the main thread to dismiss it.
            NewsCoroutines.ioScope.launch {
                delay(400L)
                closePop()
            }
        }

    }

    /**
     * A null news, or one whose id matches the current item, returns early without calling
     * onLoadCallBack. Otherwise the item replaces the current one. A null or empty cover reports
     * false; any other cover is preloaded and reports true.
     */
    fun setNews(news: News?, onLoadCallBack: (isSuccess: Boolean) -> Unit) {
        news ?: return
        if (this.news != null && news.id == this.news?.id) return
        this.news = news
        if (TextUtils.isEmpty(news.cover)) {
            onLoadCallBack(false)
        } else {
            preloadImage(news.cover)
            onLoadCallBack(true)
        }
        news.toString()
    }

    override fun showAsDropDown(anchor: View?) {
        if (!dropDownShown) {
            dropDownShown = true
            // The listener is set from a coroutine on the activity's lifecycle scope, which runs
            // on the main thread.
            activity.lifecycleScope.launch {
                setOnDismissListener(
                    Ref.IntRef().apply {
                        // The colour is captured at the first call. If it equals translucent20 it
                        // is stored as c1, so a bar that was translucent20 becomes c1 after
                        // dismissal.
                        element = activity.window.statusBarColor
                        if (element == activity.getColor(R.color.translucent20)) {
                            element = activity.getColor(R.color.c1)
                        }
                    }.let { color ->
                        PopupWindow.OnDismissListener {
                            // This replaces the base class's listener, so its dismiss handling
                            // (status bar, popup queue) runs first, and this pop's colour wins.
                            PopDismissListener(this@DeepLinkNewsPop).onDismiss()
                            setStatusBarColor(activity, color.element)
                        }
                    }
                )
            }
        }
        // The listener above is already installed at this point, even when this check returns
        // early.
        if (isShowing || anchor == null) return
        try {
            // The preference acts as a once-only gate: after one successful pass it is true, and
            // later calls show nothing for as long as it stays true.
            if (!PreferenceStore.getBoolean("deep_link_dialog_show") && news != null) {
                Analytics.logEvent("DeepLink_Dialog_Show")
                PreferenceStore.putBoolean("deep_link_dialog_show", true)
                // Clears the stored deep-link news, the event key, and the in-memory event, so the
                // same link data is not used again.
                PreferenceStore.putString("deep_link_news", null)
                PreferenceStore.remove("deeplink_event_key")
                Analytics.deepLinkEvent = null
                // Views are bound before showAtLocation so the popup appears with its content
                // filled in.
                setData()
                CrashLogger.logInfo("DeepLinkNewsPop showAtLocation")
                showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Passed to loadNewsImage in setData as its click callback.
     */
    private class NewsClickListener : (View, Any, ListClickEvent) -> Unit {
        override fun invoke(view: View, any: Any, type: ListClickEvent) {
            // Image clicks are not handled by this popup
        }

    }
}
