/*
 * Performs one action per type value, casting target to the class that action expects, so a
 * mismatched target and type throws ClassCastException. Type 0 recreates an Activity and tries a
 * reflective relaunch before API 28. Types 3 and 4 act on a ContextWorkInitializer and a
 * CommentListFragment. Every type not handled by an earlier branch shows the keyboard on a
 * PostActivity.
 */
package app.callbacks

import android.app.Activity
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.appsflyer.internal.AFd1fSDK
import com.telrenia.android.localnews.ui.comment.CommentListFragment
import com.telrenia.android.localnews.ui.post.PostActivity
import scheduling.ContextWorkInitializer

// Runs one of several small actions on the target, chosen by type.
class ActionRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {

    override fun run() {
        when (this.type) {
            0 -> {
                val activity = target as Activity

                if (!activity.isFinishing) {
                    // Before API 28 the activity is relaunched through reflection; on failure it falls back to recreate().
                    val recreated = if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate()

                        true
                    } else if ((ReflectionHelper.useRelaunchMethod() && ReflectionHelper.relaunchMethod == null) ||
                        (ReflectionHelper.performStopMethodCompat == null && ReflectionHelper.performStopMethod == null)) {
                        false
                    } else {
                        try {
                            val token = ReflectionHelper.tokenField[activity]

                            // A null token or a null activity thread also yields false and so
                            // falls back to recreate().
                            if (token == null) {
                                false
                            } else {
                                val activityThread = ReflectionHelper.mainThreadField[activity]

                                if (activityThread == null) {
                                    false
                                } else {
                                    val application = activity.application

                                    // The lifecycle callbacks are registered before the relaunch,
                                    // and their removal is posted to the main handler afterwards
                                    // on both the success and the failure path.
                                    val callbacks = ReflectionHelper.ActivityLifecycleListener(activity)

                                    application.registerActivityLifecycleCallbacks(callbacks)

                                    ReflectionHelper.mainHandler.post(PostRunnable(callbacks, token))

                                    try {
                                        if (ReflectionHelper.useRelaunchMethod()) {
                                            ReflectionHelper.relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } catch (e: Throwable) {
                                        ReflectionHelper.mainHandler.post(RemoveObserverRunnable(application, callbacks))
                                        // The rethrown error reaches the outer catch, which turns
                                        // it into false, so recreate() still runs.
                                        throw e
                                    }

                                    ReflectionHelper.mainHandler.post(RemoveObserverRunnable(application, callbacks))

                                    true
                                }
                            }
                        } catch (e: Throwable) {
                            false
                        }
                    }

                    if (!recreated) {
                        activity.recreate()
                    }
                }
            }

            1 -> ApsInterstitialActivity.b(target as ApsInterstitialActivity)

            2 -> AFd1fSDK.d(target as AFd1fSDK)

            3 -> {
                val initializer = target as ContextWorkInitializer

                // The adapter's type 4 is never read by its execute(), which schedules every
                // active context of this initializer inside the guard.
                initializer.guard.runCriticalSection(CallbackAdapter(initializer, 4))
            }

            4 -> {
                val fragment = target as CommentListFragment

                // Scrolls to the top only when the binding exists and its layout manager is a
                // LinearLayoutManager; otherwise nothing happens.
                fragment.binding?.recyclerView?.layoutManager.run {
                    (this as? LinearLayoutManager)
                }?.scrollToPositionWithOffset(0, 0)
            }

            else -> {
                val activity = target as PostActivity

                activity.showKeyboard(activity.binding.etContent)
            }
        }
    }

}
