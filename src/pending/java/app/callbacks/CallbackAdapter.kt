/*
 * Implements six callback interfaces in one class, and each callback casts target to the object it
 * needs, so an instance works only through the interface that matches its target. onActivityResult
 * branches on type (5, 6, 8, anything else), while the other callbacks ignore type. onFileReady
 * loads a weights model and then fetches or reuses each handler's rule file; execute schedules
 * stored contexts; invoke passes a playback state to a listener.
 */
package app.callbacks

import app.tasks2.ViewActionRunnable
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import collections.CollectionUtils
import com.amazon.aps.ads.util.ApsMraidHandler
import com.amazon.device.ads.DTBMRAIDCloseButtonListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.service.FCMService
import com.telrenia.android.localnews.ui.comment.NewsCommentActivity
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import app.dialog.NotificationPermissionDialog
import download.ModelDownloadTask
import handlers.ModelRuleCallback
import ui.home.news.ForyouFragment
import listeners.ListenerRegistry
import ml.ModelFiles
import ml.ModelTasks
import ml.WeightsModel
import app.home.notice.NoticeFragment2
import app.home.notice.NoticeFragment2.NoticeNewsIdMatcher
import notification.NotificationFactory
import player.PlaybackController
import player.PlaybackState
import scheduling.ContextWorkInitializer
import sync.SyncGuard
import app.news.util.Analytics
import app.news.util.FullScreenPermissionChecker
import java.io.File

// Shared callback whose behaviour depends on the target object and type.
class CallbackAdapter(@JvmField val target: Any, @JvmField val type: Int) : ListenerRegistry.Event<Any?>, DTBMRAIDCloseButtonListener,
    ModelDownloadTask.Callback, SyncGuard.Block<Any?>, ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {

    override fun onActivityResult(result: ActivityResult) {
        when (this.type) {
            5 -> {
                val activity = target as NewsCommentActivity

                // -1 is Activity.RESULT_OK. On success only login types 1 to 3 close the guide
                // dialog and schedule an update; a missing intent or any other type does nothing.
                if (result.resultCode == -1) {
                    val data = result.data

                    when (data?.getIntExtra("result_key_login_type", -1)) {
                        1,
                        2,
                        3    -> {
                            activity.guideDialog2?.dismiss()

                            activity.scheduleUiUpdate()
                        }
                    }
                } else {
                    // On any other result code the dialog is closed, and ViewActionRunnable type 4
                    // is posted on the root layout 500 ms later.
                    activity.guideDialog2?.dismiss()

                    activity.binding.rootLayout.postDelayed(ViewActionRunnable(activity, 4), 500)
                }
            }

            6 -> {
                val dialog = target as NotificationPermissionDialog

                val app = NewsApplication.Companion

                // Registration, notification refresh and analytics run only if notifications are
                // now enabled, but onGranted is invoked in either case.
                if (FullScreenPermissionChecker.isNotificationEnabled(app.application)) {
                    val tracker = Analytics

                    tracker.logEvent("AllowNotice_Permission_Opened", "location", "OnlyNotification")

                    FCMService.Companion.register()

                    NotificationFactory.refreshNotifications(app.application)

                    tracker.syncState()
                }

                dialog.onGranted?.invoke()
            }

            8 -> {
                val fragment = target as NoticeFragment2

                if (result.resultCode == -1) {
                    val data = result.data

                    // Items are removed only when an OK result reports an empty entry with a real
                    // news id, not the -1 default.
                    if (data?.getBooleanExtra("result_key_is_empty", false) == true) {
                        val newsId = data.getLongExtra("result_key_news_id", -1)

                        if (newsId != -1L) {
                            val adapter = fragment.adapter

                            if (adapter != null) {
                                val items = CollectionUtils.toMutableCopy(adapter.items)

                                // The dividers are trimmed, the adapter is updated and the empty
                                // state is refreshed only when at least one item matched the id.
                                if (items.removeIf(NoticeNewsIdMatcher(newsId))) {
                                    fragment.trimDividers(items)

                                    adapter.replaceItems(items)

                                    fragment.updateEmptyState()
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                (target as CitySearchActivity).finish()
            }
        }
    }

    override fun onFileReady(file: File) {
        // Unchecked cast: target must be a list of task handlers. If WeightsModel.build returns
        // null for the file, every handler is skipped.
        val slaves = target as List<ModelTasks.TaskHandler>

        val model = WeightsModel.build(file)

        if (model != null) {
            for (slave in slaves) {
                // For useCase "feed" and versionId 3, the cached name is "feed_3_rule" inside
                // ModelFiles' directory.
                val fileName = slave.useCase + '_' + slave.versionId + "_rule"

                val uri = slave.ruleUri

                val callback = ModelRuleCallback(slave, model, 2)

                val ruleFile = File(ModelFiles.getDirectory(), fileName)

                // Download the rule file only when it is not cached yet.
                if (uri != null && !ruleFile.exists()) {
                    ModelDownloadTask(uri, ruleFile, callback).execute()
                    continue
                }

                // Reached for a cached file or when no rule URI exists; in the second case the
                // callback gets the path whether or not the file is present.
                callback.onFileReady(ruleFile)
            }
        }
    }

    override fun onRefresh() {
        val fragment = target as ForyouFragment

        fragment.refreshFeed()

        Analytics.logEvent("Sum_Refresh_Click", "From", fragment.getString(R.string.App_Home_Foryou))
    }

    /**
     * Each active context is scheduled with argument 1, and the block then returns null as its
     * result.
     */
    override fun execute(): Any? {
        val initializer = target as ContextWorkInitializer

        for (context in initializer.store.loadActiveContexts()) {
            initializer.scheduler.schedule(context, 1)
        }

        return null
    }

    override fun invoke(listener: Any?) {
        val state = target as PlaybackState

        (listener as PlaybackController.Listener).onStateChanged(state)
    }

    override fun useCustomButtonUpdated() {
        ApsMraidHandler.e(target as ApsMraidHandler)
    }

}
