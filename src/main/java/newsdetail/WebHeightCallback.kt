/*
 * Handles the JSON string from a page script that reports the content's height and width. A null
 * value skips everything. The sizes are scaled to pixels, the height is stored in
 * DensityUtils.webHeightPx, and both are compared with the view size to decide whether to send a
 * web news event. After that it always starts a height update job and, when resetState is set,
 * rebuilds the paragraphs.
 */
package newsdetail

import android.webkit.ValueCallback
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.event.WebNewsEvent
import display.DensityUtils
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.NewsContentWebBinding

class WebHeightCallback(
        private val viewWidth: Int,
        private val viewHeight: Int,
        private val fragment: NewsContentWebFragment,
        private val resetState: Boolean,
        private val binding: NewsContentWebBinding
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        value?.let { jsValue ->
            try {
                val map: Map<String?, String?> =
                        Gson().fromJson(jsValue, object : TypeToken<Map<String?, String?>?>() {}.type)
                // A missing key counts as 0. Values are multiplied by the display density, so a
                // height of 400 at density 2.5 gives 1000.
                val height = (map["height"]?.toFloat() ?: 0F) * NewsApplication.INSTANCE.resources.displayMetrics.density
                val width = (map["width"]?.toFloat() ?: 0F) * NewsApplication.INSTANCE.resources.displayMetrics.density
                DensityUtils.webHeightPx = height.toInt()
                // The event fires when content is shorter than the view or wider than 1.5 times
                // it, but only while scrollTracking is on.
                if (DensityUtils.webHeightPx < viewHeight || width > viewWidth * 1.5f) {
                    fragment.news?.also {
                        if (fragment.scrollTracking) {
                            WebNewsEvent.onWebNewsEvent(it)
                        }
                    }
                }
            } catch (e: Exception) {
                e.message
            }

            // This runs even when parsing fails, because the catch above swallows the exception.
            fragment.lifecycleScope.launch {
                WebHeightUpdateJob(binding)()
            }
            if (resetState) {
                fragment.rebuildParagraphs(false)
            }
        }
    }

}
