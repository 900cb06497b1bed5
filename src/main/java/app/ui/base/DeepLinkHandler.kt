/*
 * Opens the given deep-link news only while the persisted MMKV flag is false, and sets the flag
 * before opening. Because MMKV keeps the flag across launches, later calls do nothing.
 */
package app.ui.base

import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV

/** 深度链接新闻处理：只在首次触发时打开新闻。 */
class DeepLinkHandler(val activity: MainActivity) : (News?) -> Unit {
    override fun invoke(news: News?) {
        var lastCode = false
        try {
            lastCode = MMKV.defaultMMKV().decodeBool("deep_link_livedata", false)
        } catch (e: Exception) {
            e.toString()
        }
        // A failed read counts as false, so the news still opens.
        if (!lastCode) {
            try {
                MMKV.defaultMMKV().encode("deep_link_livedata", true)
            } catch (e: Exception) {
                e.toString()
            }
            activity.openDeepLinkNews(news)
        }
    }
}
