/*
 * Click action for a task-centre item that dispatches on the task id: each known id first records
 * an analytics event, then starts its flow. Several branches look up the host activity from the
 * view's context and act only when it is a TaskActivity, going through that activity's result
 * launchers, so a null launcher or another host means nothing happens. Ids with no branch are
 * ignored.
 */
package app.ui.common

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.task2.TaskEvent
import app.task2.updateTaskItem
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.dialog.LoadVideoInsertDialog
import app.meltevan.AppStartManager
import app.newsdetail2.ActivityUtils
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.network.rsp.TaskItem
import com.telrenia.android.localnews.ui.meltevan.MelteVanGuidActivity
import com.telrenia.android.localnews.ui.meltevan.MelteVanQuickAddActivity
import com.telrenia.android.localnews.ui.login.LoginActivity
import com.telrenia.android.localnews.ui.post.PostActivity
import com.telrenia.android.localnews.ui.task.TaskActivity
import com.telrenia.android.localnews.widget.TaskItemView
import com.tencent.mmkv.MMKV
import json.GsonProvider
import newsdetail.NewsDetailNavigator
import app.news.util.Analytics
import ads.novamob.NovamobAdUtil

class TaskItemClickHandler(private val item: TaskItem, private val view: TaskItemView) : (View) -> Unit {

    override fun invoke(it: View) {
        when (item.id) {
            4 -> {
                // task login
                Analytics.trackEvent("TaskCenter_Login_Claim_Click")
                // Login is judged by whether the stored auth JSON parses to a model; a read
                // failure falls back to an empty string, for which Gson returns null, so both lead
                // to the login screen.
                var authBean: ThirdAuthModel? = null
                try {
                    val thirdAuth: String =
                        try {
                            MMKV.defaultMMKV().decodeString("third_auth_key")
                                .orEmpty()
                        } catch (e: Exception) {
                            e.toString()
                            ""
                        }
                    authBean =
                        GsonProvider.get().fromJson(thirdAuth, ThirdAuthModel::class.java)
                } catch (e: Exception) {
                    e.toString()
                }
                if (authBean != null) {
                    // Already signed in: the login task is updated at once.
                    updateTaskItem(TaskEvent.LOGIN, 0)
                } else {
                    // goto login
                    ActivityUtils.findActivity(view.context)?.takeIf { it is TaskActivity }?.let { activity ->
                        (activity as TaskActivity).notificationLauncher?.launch(
                            Intent(activity, LoginActivity::class.java).apply {
                                putExtra(
                                    "extra_key_is_get_result",
                                    true
                                )
                                putExtra(
                                    "extra_key_from",
                                    LoginActivity.LoginSource.TASK
                                )
                            }
                        )
                    }
                }
            }

            102 -> { // 任务：观看视频
                Analytics.trackEvent("TaskCenter_WatchVideos_Claim_Click")
                ActivityUtils.findActivity(view.context)?.let {
                    // The news-detail stack is cleared for any host activity, but the
                    // bottom-navigation switch and finish happen only from TaskActivity.
                    NewsDetailNavigator.clearStack()
                    if (it is TaskActivity) {
                        val event = SwitchNavBottomEvent(2)
                        // With no event-bus view model held, nothing is posted, but the task page
                        // still finishes.
                        val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                        eventBus?.postEvent(false, SwitchNavBottomEvent::class.java.name, event)
                        it.finish()
                    }
                }
            }

            1 -> { // 任务：开启通知
                Analytics.trackEvent("TaskCenter_EnableNotificationPermission_Claim_Click")
                ActivityUtils.findActivity(view.context)?.takeIf { it is TaskActivity }?.let {
                    val taskActivity = it as TaskActivity
                    taskActivity.settingsLauncher?.apply {
                        // The flag is set before settings open, and only when a settings launcher
                        // exists.
                        AppLifecycleCallbacks.skipPushTask = true
                        // Android 8.0 and later take the package through
                        // Settings.EXTRA_APP_PACKAGE; older versions get the package and uid
                        // extras below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Android 8.0
                            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                                putExtra(Settings.EXTRA_APP_PACKAGE, taskActivity.packageName)
                            }
                            launch(intent)
                        } else {
                            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                                // below Android 8.0
                                putExtra("app_package", taskActivity.packageName)
                                putExtra("app_uid", taskActivity.applicationInfo.uid)
                            }
                            launch(intent)
                        }
                    }
                }
            }

            2 -> { // 任务：开启定位权限
                Analytics.trackEvent("TaskCenter_EnableLocationPermission_Claim_Click")
                // Coarse location is requested through the activity's permission launcher; a null
                // launcher skips the request.
                ActivityUtils.findActivity(view.context)?.takeIf { it is TaskActivity }?.let {
                    (it as TaskActivity).locationPermissionLauncher?.launch("android.permission.ACCESS_COARSE_LOCATION")
                }
            }

            103 -> { // 任务：分享新闻
                Analytics.trackEvent("TaskCenter_ShareTime_Claim_Click")
                // The share, comment, like, read and Alive tasks all just switch to the home
                // screen.
                TaskItemView.switchToHome(view)
            }

            104 -> { // 任务：分享帖子
                Analytics.trackEvent("TaskCenter_Post_Claim_Click")
                ActivityUtils.findActivity(view.context)?.takeIf { it is TaskActivity }?.let {
                    PostActivity.start(it as TaskActivity, 0)
                }
            }

            105 -> { // 任务：评论新闻
                Analytics.trackEvent("TaskCenter_CommentTime_Claim_Click")
                TaskItemView.switchToHome(view)
            }

            106 -> { // 任务：点赞新闻
                Analytics.trackEvent("TaskCenter_LikeTime_Claim_Click")
                TaskItemView.switchToHome(view)
            }

            101 -> { // 任务：阅读新闻
                Analytics.trackEvent("TaskCenter_ReadNews_Claim_Click")
                TaskItemView.switchToHome(view)
            }

            3 -> { // 任务：创建桌面小组件
                Analytics.trackEvent("TaskCenter_CreateDesktopWidget_Claim_Click")
                ActivityUtils.findActivity(view.context)?.takeIf { it is TaskActivity }?.let {
                    val taskActivity = it as TaskActivity
                    // The widget flow goes through signInLauncher: the quick-add screen when
                    // supported, otherwise the guide screen, both tagged as coming from Task.
                    taskActivity.signInLauncher?.apply {
                        val intent = if (AppStartManager.isQuickAddSupported(taskActivity)) {
                            Intent(taskActivity, MelteVanQuickAddActivity::class.java).apply {
                                putExtra("EX_KEY_FROM", "Task")
                            }
                        } else {
                            Intent(taskActivity, MelteVanGuidActivity::class.java).apply {
                                putExtra("EX_KEY_FROM", "Task")
                            }
                        }
                        launch(intent)
                    }
                }
            }

            107 -> { // 任务： Alive
                Analytics.trackEvent("TaskCenter_Alive_Claim_Click")
                TaskItemView.switchToHome(view)
            }

            // An ad that is already loaded, interstitial or reward, is shown at once; comparing
            // with true treats a null readiness as not ready.
            108 ->{
                // 任务： 通过广告提升任务
                Analytics.trackEvent("TaskCenter_See_AD_Click")
                // 跳转广告观看
                ActivityUtils.findActivity(view.context)?.let {context->
                    if(NovamobAdUtil.isInterstitialReady() == true || NovamobAdUtil.isRewardReady()==true){
                        TaskItemView.showRewardAd(view, context)
                    }
                    else{
                        // Otherwise a loading dialog waits up to maxWaitMillis for an ad and gets
                        // a TaskDismissCallback, whose dismiss shows the reward ad; a host that is
                        // not a FragmentActivity gets neither.
                        if(context is FragmentActivity){
                            var dialog = LoadVideoInsertDialog().apply {
                            waitForAd = true
                            maxWaitMillis = 8000L
                        }
                           dialog.show(context.supportFragmentManager,TaskDismissCallback(view,context))
                        }
                    }
                }
            }
        }
    }
}
