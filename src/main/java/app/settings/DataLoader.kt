/*
 * Shows the loading dialog and the content, runs the push-category and category loads concurrently
 * in the given scope, then dismisses the dialog. Both loads must return true for refreshSelections
 * to run; otherwise the content is hidden and touchHelper is shown instead.
 */
package app.settings

import android.view.View
import com.telrenia.android.localnews.ui.settings.NewsNotificationCategorySettingsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class DataLoader(private val activity: NewsNotificationCategorySettingsActivity) {
    suspend fun load(scope: CoroutineScope) {
        val loadingDialog = activity.newsRepository
        val binding = activity.binding
        if (!loadingDialog.isDialogShowing()) {
            loadingDialog.showInternal(activity.supportFragmentManager)
        }
        binding.llContent.visibility =
            View.VISIBLE
        activity.touchHelper.visibility = View.GONE
        // awaitAll waits for both results; if either load throws, the exception propagates from
        // here and the dialog is not dismissed.
        val results = awaitAll(
            scope.async { PushCategoryDeferred(activity).load() },
            scope.async { CategoryDeferred(activity).load() }
        )
        val all = results.all { it }
        val loadingDialog2 = activity.newsRepository
        if (loadingDialog2.isDialogShowing()) {
            loadingDialog2.dismiss()
        }
        if (all) {
            activity.refreshSelections()
        } else {
            activity.binding.llContent.visibility =
                View.GONE
            activity.touchHelper.visibility = View.VISIBLE
        }
    }
}
