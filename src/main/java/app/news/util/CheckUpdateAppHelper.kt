/*
 * Checks the server for a newer app version and drives the update UI from the answer. checkUpdate
 * fetches the version on an IO coroutine and posts the result, or null on error, to
 * versionLiveData. The observer registered in init is the only consumer, so the helper must be
 * built with a live activity before checkUpdate runs. The observer reads the locally ignored
 * versions from MMKV and records force-update state. It then sends the response either to a Play
 * in-app update flow or to handleVersion and the update dialog. versionResp, the dialogs and the
 * update manager are kept as fields so later callbacks such as onInstallResult can reuse them.
 */
package app.news.util

import android.app.Activity
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import api.UserSession
import app.api.CancelPredicate
import app.api.FlowOptions
import app.dialog.InstallDialogFragment as InstallDialog
import app.dialog.UpdateDialogFragment
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.network.rsp.VersionResp
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import update.UpdateTracker
import java.util.concurrent.CancellationException

class CheckUpdateAppHelper(
    val activity: AppCompatActivity,
    val isManual: Boolean,
    val onFinish: (() -> Unit)? = null
) {

    companion object {
        private const val FRAGMENT_REQUEST_KEY_INSTALL_DIALOG = "install_dialog_request_key"
        private const val KEY_IGNORE_VERSION = "ignore_version"
    }

    /**
     * Set by the observer once a response passes the early checks; onInstallResult returns early
     * while it is still null.
     */
    var versionResp: VersionResp? = null

    var updateDialog: UpdateDialogFragment? = null
    var installPushDialog: InstallDialog? = null

    var appUpdateManager: AppUpdateManager? = null
    /**
     * Created at most once per helper and reused for every update manager built later.
     */
    var installStateListener: InstallStateListener? = null

    val versionLiveData = MutableLiveData<VersionResp?>()

    /**
     * Compared against the request code passed to onInstallResult; only results carrying this code
     * are handled.
     */
    val installRequestCode = 1_000_086


    fun checkUpdate() {
        // The exception handler keeps a failure inside this coroutine from reaching the activity's
        // scope.
        activity.lifecycleScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            UserApiHolder.sendFlow(
                UserApiHolder.flowResp { checkVersionRx() },
                FlowOptions(
                    true,
                    object : CancelPredicate {
                        // Coroutine cancellation in Kotlin on the JVM is this same exception type,
                        // so a cancelled request counts here as a cancellation rather than an
                        // error.
                        override fun isCancellation(e: Throwable): Boolean {
                            return e is CancellationException
                        }

                    }
                ),
                {
                    // The error path posts null, which the observer turns into a notifyFinished
                    // call.
                    versionLiveData.postValue(null)
                },
                {
                    // postValue is used because this runs off the main thread; the observer
                    // receives the value on the main thread once the activity is at least started.
                    versionLiveData.postValue(it)
                },
            )
        }
    }

    init {
        versionLiveData.observe(activity) {
            // A pending splash makes the observer drop one emission: the flag is reset and nothing
            // else runs, not even notifyFinished.
            if (AppLifecycleCallbacks.hasPendingSplash) {
                AppLifecycleCallbacks.hasPendingSplash = false
                return@observe
            }
            if (it == null) {
                notifyFinished()
                return@observe
            }
            // A manual check with nothing new only shows a toast and does not call notifyFinished.
            // An automatic check falls through, and handleVersion later finishes it.
            if (!it.hasNewVersion() && isManual) {
                showToast(activity.getString(R.string.App_Is_Latest_Version))
                return@observe
            }


            // Read the ignored versions; on failure report it and clear the stored array
            val ignoreVersion: MutableList<String> = mutableListOf()
            var tempValue = ""
            try {
                // If the count cannot be read it becomes 0, so the loop below is skipped and the
                // list stays empty.
                val count = try {
                    MMKV.defaultMMKV().decodeInt("ignore_version_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                for (index in 0 until count) {
                    tempValue = try {
                        MMKV.defaultMMKV().decodeString("ignore_version$index") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(tempValue)) {
                        // Each entry is stored as a JSON string and decoded back to a plain
                        // String. For example, the stored text "\"2.1.0\"" becomes 2.1.0.
                        ignoreVersion.add(
                            GsonProvider.getGson().fromJson(
                                tempValue,
                                object : TypeToken<String>() {}.type
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                try {
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "User",
                        UserSession.getUser()?.toString() ?: ""
                    )
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "Data",
                        "MMKV getArray key ignore_version, tempValue " + tempValue + ", class " + String::class
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)

                    // After reporting, every indexed entry and the count key are removed, so the
                    // next read starts from an empty list.
                    val mmkv = MMKV.defaultMMKV()
                    val count = try {
                        MMKV.defaultMMKV().decodeInt("ignore_version_array_index")
                    } catch (e1: Exception) {
                        e1.toString()
                        0
                    }
                    for (index in 0 until count) {
                        mmkv.removeValueForKey("ignore_version$index")
                    }
                    mmkv.removeValueForKey("ignore_version_array_index")
                } catch (e1: Exception) {
                    e1.toString()
                }
            }
            versionResp = it
            val info = it.info ?: run {
                notifyFinished()
                return@observe
            }
            // A full-force update is saved as JSON under its own key. Any other update removes
            // that key, so an earlier force state does not linger.
            if (info.isFullForce) {
                try {
                    val mmkv = MMKV.defaultMMKV()
                    val json = GsonProvider.getGson().toJson(info)
                    try {
                        mmkv.encode("key_force_update_version", json)
                    } catch (e: Exception) {
                        e.toString()
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            } else {
                try {
                    MMKV.defaultMMKV().removeValueForKey("key_force_update_version")
                } catch (e: Exception) {
                    e.toString()
                }
            }
            NewsApplication.INSTANCE
            val pkg = if (info.pkg.isEmpty()) "" else info.pkg
            val scn = info.scn
            // A null or empty scn is passed on as an empty string.
            UpdateTracker.setPackageInfo(pkg, if (scn.isNullOrEmpty()) "" else scn)
            UpdateTracker.init(NewsApplication.INSTANCE)
            when (info.updateMethod) {
                1 -> {
                    // An automatic check skips a non-forced update that is marked ignorable. A
                    // manual check always goes on to the Play flow.
                    if (info.isNonForceAndIgnore && isManual.not()) {
//               Ignore this
                        info.version.also {
                        }
                        notifyFinished()
                        return@observe
                    }
//                Use app update in-app
                    val updateType = if (info.forceUpdate == 1) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
                    val appUpdateManager = AppUpdateManagerFactory.create(activity)
                    this.appUpdateManager = appUpdateManager
                    appUpdateManager?.also { manager ->
                        val consume = Ref.BooleanRef()
                        val task = manager.appUpdateInfo
                        task.addOnCompleteListener(
                            UpdateCheckCompleteListener(
                                this,
                                consume,
                                it,
                                ignoreVersion
                            )
                        )
                        task.addOnFailureListener(
                            UpdateCheckFailureListener(
                                this,
                                consume,
                                it,
                                ignoreVersion
                            )
                        )
                        task.addOnSuccessListener(
                            InAppUpdateResultListener(
                                this,
                                consume,
                                manager,
                                updateType
                            )
                        )

                        // Because the listener is kept in a field, later emissions register the
                        // same instance again on each newly created manager.
                        if (installStateListener == null) {
                            installStateListener =
                                InstallStateListener(this, manager)
                        }
                        if (installStateListener != null) {
                            manager.registerListener(installStateListener!!)
                        }
                    }
                }
                2 -> {
                    // Method 2 skips the Play flow and uses the app's own dialog logic with the
                    // ignore list read above.
                    handleVersion(it, ignoreVersion)
                }
                else -> {
                    notifyFinished()
                }
            }
        }

        // The listener is bound to the activity's lifecycle. It reacts only when the install
        // dialog's result bundle sets the show flag to true.
        activity.supportFragmentManager.setFragmentResultListener(FRAGMENT_REQUEST_KEY_INSTALL_DIALOG,
            activity,
            { _, bundle ->
                if (bundle.getBoolean(InstallDialog.BUNDLE_KEY_SHOW_GOOGLE_PAY)) {
                    showInstallPushDialog()
                }
            })
    }

    fun showInstallPushDialog() {
        val context = activity
        // A finishing activity gets no dialog, since showing a fragment then could fail.
        if (context.isFinishing) {
            return
        }
        if (installPushDialog == null) {
            installPushDialog = InstallDialog()
        }
        // The local copy lets the non-null dialog be used after the field check.
        val installPushDialog = installPushDialog ?: return
        Analytics.logEvent("Sum_UpdateInstallPush_Show")
        installPushDialog.showInternal(context.supportFragmentManager)
    }

    fun onInstallResult(requestCode: Int, resultCode: Int) {
        // Only a cancelled result for this helper's request code is handled; every other result is
        // ignored.
        if (requestCode == installRequestCode && resultCode == Activity.RESULT_CANCELED) {
            // The ignored list is read again here with the same recovery as in the observer,
            // because the stored list may have changed since then.
            val ignoreVersion: MutableList<String> = mutableListOf()
            var tempValue = ""
            try {
                val count = try {
                    MMKV.defaultMMKV().decodeInt("ignore_version_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                for (index in 0 until count) {
                    tempValue = try {
                        MMKV.defaultMMKV().decodeString("ignore_version$index") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(tempValue)) {
                        ignoreVersion.add(
                            GsonProvider.getGson().fromJson(
                                tempValue,
                                object : TypeToken<String>() {}.type
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                try {
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "Data",
                        "MMKV getArray key ignore_version, tempValue " + tempValue + ", class " + String::class
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)

                    val mmkv = MMKV.defaultMMKV()
                    val count = try {
                        MMKV.defaultMMKV().decodeInt("ignore_version_array_index")
                    } catch (e1: Exception) {
                        e1.toString()
                        0
                    }
                    for (index in 0 until count) {
                        mmkv.removeValueForKey("ignore_version$index")
                    }
                    mmkv.removeValueForKey("ignore_version_array_index")
                } catch (e1: Exception) {
                    e1.toString()
                }
            }
            val versionResp = versionResp ?: return
            val versionInfo = versionResp.info ?: return
            // A cancelled non-forced update is added to the ignore list and saved. A forced update
            // goes back through handleVersion.
            if (versionInfo.notForce()) {
                val ignoreVersions = ignoreVersion.toMutableList()
                // An empty version string leaves nothing saved, not even the entries already read.
                if (!TextUtils.isEmpty(versionInfo.version)) {
                    ignoreVersions.add(versionInfo.version)
                    PushPrefStore.put(KEY_IGNORE_VERSION, ignoreVersions)
                }
            } else {
                handleVersion(versionResp, ignoreVersion)
            }
        }
    }

    /**
     * When a newer version exists and the check is automatic, this only builds or refreshes the
     * dialog and then finishes; the dialog is not shown here. A manual check creates a new dialog
     * and shows it.
     */
    fun handleVersion(it: VersionResp, ignoreVersion: List<String>) {
        if (it.hasNewVersion()) {
            val info = it.info
            if (isManual.not()) {
                if (info == null) {
                    notifyFinished()
                    return
                }
                // A non-forced version already in the ignore list ends the automatic check at
                // once. A forced version is never skipped this way.
                if (info.notForce() && ignoreVersion.contains(info.version)) {
                    notifyFinished()
                    return
                }
                if (updateDialog == null) {
                    updateDialog = UpdateDialogFragment.newInstance(info)
                } else {
                    updateDialog?.apply {
                        updateVersion = info
                        // binding is null if the dialog's view does not exist yet, and then only
                        // updateVersion is changed.
                        binding?.apply {
                            tvContent.text = info.content
                            tvContent.movementMethod = ScrollingMovementMethod.getInstance()
                            tvVersion.text = info.version
                            // A dialog that is not full-force can be dismissed and shows the
                            // next-time action; a full-force one hides that action and cannot be
                            // cancelled.
                            if (!info.isFullForce) {
                                isCancelable = true
                                actionNextTime.visibility = View.VISIBLE
                            } else {
                                isCancelable = false
                                actionNextTime.visibility = View.GONE
                            }
                        }
                    }
                }
                notifyFinished()
            } else {
                // A manual check with no info returns without calling notifyFinished.
                if (info == null) {
                    return
                }
                // Each manual check replaces the stored dialog with a new instance built from the
                // latest info.
                updateDialog = UpdateDialogFragment.newInstance(info)
                if (activity.isFinishing) {
                    return
                }
                updateDialog?.showInternal(activity.supportFragmentManager)
            }
        } else {
            notifyFinished()
        }
    }

    fun notifyFinished() {
        // onFinish may be null. Some paths above return without reaching this call.
        onFinish?.invoke()
    }
}
