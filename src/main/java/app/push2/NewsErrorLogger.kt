/*
 * Error callback from Throwable to Unit, built with a MorningNightPaperActivity and a news id.
 */
package app.push2

import com.telrenia.android.localnews.ui.push.MorningNightPaperActivity

class NewsErrorLogger(
    private val activity: MorningNightPaperActivity,
    newsId: Long,
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
    }
}
