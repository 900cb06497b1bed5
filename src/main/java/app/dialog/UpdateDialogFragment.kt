package app.dialog

import android.text.method.ScrollingMovementMethod
import android.view.View
import app.news.util.Analytics
import app.news.util.openAppStore
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.UpdateDialogBinding
import com.telrenia.android.localnews.network.rsp.UpdateVersion
import com.tencent.mmkv.MMKV
import json.GsonProvider

/**
 * The "new version" prompt: the version's number and notes, Update (the store page of the package
 * the version names, else of this app) and, unless the version is fully forced, Later. Without a
 * version handed in it shows the forced version the last check stored.
 */
class UpdateDialogFragment : BaseBottomDialogFragment<UpdateDialogBinding>() {
    var updateVersion: UpdateVersion? = null

    companion object {
        fun newInstance(info: UpdateVersion): UpdateDialogFragment =
            UpdateDialogFragment().apply { updateVersion = info }
    }

    override fun createBinding(): UpdateDialogBinding = UpdateDialogBinding.inflate(layoutInflater)

    override fun initViews() {
        val info = updateVersion ?: try {
            GsonProvider.getGson().fromJson(
                MMKV.defaultMMKV().decodeString("key_force_update_version") ?: "", UpdateVersion::class.java
            )
        } catch (e: Exception) {
            null
        }
        if (info == null) {
            dismissAllowingStateLoss()
            return
        }
        updateVersion = info
        Analytics.logEvent("Sum_UpdateDialog_Show")
        binding?.apply {
            tvContent.text = info.content
            tvContent.movementMethod = ScrollingMovementMethod.getInstance()
            tvVersion.text = info.version
            isCancelable = !info.isFullForce
            actionNextTime.visibility = if (info.isFullForce) View.GONE else View.VISIBLE
        }
    }

    override fun initListeners() {
        binding?.apply {
            actionUpdate.setDebouncedClickListener {
                Analytics.logEvent("Sum_UpdateDialog_Update_Click")
                val activity = activity ?: return@setDebouncedClickListener
                val pkg = updateVersion?.pkg ?: ""
                openAppStore(activity, pkg.ifEmpty { activity.packageName })
                // A fully forced version keeps the prompt up until the app is updated.
                if (updateVersion?.isFullForce != true) dismissAllowingStateLoss()
            }
            actionNextTime.setDebouncedClickListener {
                Analytics.logEvent("Sum_UpdateDialog_Later_Click")
                dismissAllowingStateLoss()
            }
        }
    }
}
