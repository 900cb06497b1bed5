/*
 * Strips hint and recommend-notice rows from a fragment's list adapter and opens the app's
 * notification settings. The constructor registers a settings launcher, adds a resume observer to
 * the fragment lifecycle and subscribes to DetailNoticeHideEvent on the shared event bus. Both the
 * observer and the event end in removeHintItems, which filters the adapter's current list. A null
 * fragment turns every part into a no-op, while a null adapter only disables the removal.
 */
package com.telrenia.android.localnews.notice

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import collections.CollectionUtils
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.core.eventbus.DetailNoticeHideEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.model.ParagraphModel
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import kotlinx.coroutines.Dispatchers
import app.news.util.FullScreenPermissionChecker

class NoticeManager<T> (
    val fragment: Fragment?,
    val adapter: ListAdapter<T, RecyclerView.ViewHolder>?,
    from: String,
   onChange: (() -> Unit)?
) {

    private var settingsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Keeps every row except NewsModel.HintNoticeItem and ParagraphModel.RecommendNewsNotice, so a
     * list of five rows holding one hint is resubmitted with four.
     */
    fun removeHintItems() {
        fragment?:return
        adapter?:return
        // A fragment that is not added has no screen to update, so the list is left alone.
        if (!fragment.isAdded) {
            return
        }
        if (adapter.itemCount > 0) {
            val items = CollectionUtils.toArrayList(adapter.currentList)
            val list = items.filter {
                it !is NewsModel.HintNoticeItem && it !is ParagraphModel.RecommendNewsNotice
            }
            // Equal sizes mean nothing was filtered out, so the adapter gets no needless resubmit
            // and diff pass.
            if (items.size != list.size) {
                adapter.submitList(list)
            }
        }
    }

    init {
        fragment?.apply {
            // Registered during construction because AndroidX only accepts launcher registration
            // before the fragment is created.
            settingsLauncher = registerForActivityResult(StartActivityForResult()) {

            }
        }
        // On every resume, drops the hint items once the permission is granted
        // and reports when the permission state changed since the last resume.
        fragment?.lifecycle?.addObserver(object : LifecycleEventObserver {

            // Null until the first resume, so the first check only records the state and never
            // calls onChange.
            private var lastPermission: Boolean? = null

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    fragment?.context?.let { context ->
                        val permission = FullScreenPermissionChecker.isGranted(context)
                        if (permission) {
                            removeHintItems()
                        }
                        // Fires only on a real change: a false value stored at the last resume and
                        // true now calls onChange once, while true followed by true does not.
                        lastPermission?.takeIf { it != permission }?.let {
                            onChange?.invoke()
                        }
                        lastPermission = permission
                    }
                }
            }
        })
        // Tied to the activity's lifecycle and delivered on the main dispatcher, so
        // removeHintItems runs on the UI thread.
        fragment?.activity?.let {
            val dispatcher = Dispatchers.Main.immediate
            val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
            eventBus?.observeEvent(
                it, DetailNoticeHideEvent::class.java.name, Lifecycle.State.CREATED, dispatcher, false
            ) { _: DetailNoticeHideEvent ->
                removeHintItems()
            }
        }
    }

    fun openNotificationSettings() {
        val activity = fragment?.activity ?: return
        // Without a registered launcher nothing is opened, not even the skipPushTask flag is set.
        settingsLauncher?.let { launcher ->
            AppLifecycleCallbacks.skipPushTask = true
            // From Android O the package goes in the platform extra, while older releases get it
            // as the "app_package" and "app_uid" extras.
            val intent = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    }
                }
                else -> {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra("app_package", activity.packageName)
                        putExtra("app_uid", activity.applicationInfo.uid)
                    }
                }
            }
            launcher.launch(intent)
        }
    }

}
