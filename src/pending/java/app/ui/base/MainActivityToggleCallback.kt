package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

/**
 * True marks the news popup dismissed; false tells the view model it was skipped.
 */
class MainActivityToggleCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function1<Boolean, kotlin.Unit>
{
    override fun invoke(p1: Boolean) {
        if (p1) {
            activity.newsPopupController?.dismissed = true
        }
        else {
            activity.viewModel.onNewsPopupSkipped()
        }
    }
}
