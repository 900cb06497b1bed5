/*
 * Fills an about screen with a paragraph holding three tappable links, a version label and the
 * user id. It shows a delete-account entry only when the stored third-party auth data parses. init
 * fills the views. setupViews connects the delete confirmation and reacts to the view model's
 * result by hiding the entry or showing a failure toast. It also reloads the user id each time a
 * RefreshUserEvent arrives.
 */
package com.telrenia.android.localnews.ui.settings

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import api.UserSession
import app.newslist.BaseBindingActivity
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.tencent.mmkv.MMKV
import app.dialog.ConfirmDialog
import app.dialog.LoadingDialog
import app.home.MeViewModel
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ActivityAboutBinding
import app.news.util.Analytics
import app.news.util.GuidelinesClickHandler
import app.news.util.PrivacyClickListener
import app.news.util.TermsClickListener
import app.news.util.createLinkSpan
import app.news.util.setDebouncedClickListener
import app.news.util.showToast
import app.news.util.showToastRes

@SuppressLint("SetTextI18n")
class AboutActivity : BaseBindingActivity<ActivityAboutBinding>() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Nullable: the dismiss calls below use ?. and do nothing while it is unset.
     */
    var loadingDialog: LoadingDialog? = null
    val viewModel: MeViewModel by viewModels()

    override fun createBinding(parent: ViewGroup?): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(layoutInflater, parent, false)
    }

    override fun init() {
        setToolbarTitle(getString(R.string.App_MediaSource_AboutUs))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        // The App_About format string gets the three link labels as arguments. The first place
        // each label appears is then searched for, so a clickable span can cover it.
        val sb = SpannableString(getString(
            R.string.App_About,
            getString(R.string.App_WelcomePrivatePolicy),
            getString(R.string.App_WelcomeTermsOfService),
            getString(R.string.App_Comment_Guide))
        )
        val startPose = sb.indexOf(getString(R.string.App_WelcomePrivatePolicy))
        val endPose = sb.indexOf(getString(R.string.App_WelcomeTermsOfService))
        val visitPose = sb.indexOf(getString(R.string.App_Comment_Guide))
        // LinkMovementMethod is what makes a tap on a span fire its click handler.
        binding.privacyService.movementMethod = LinkMovementMethod.getInstance()
        // All three labels have to be found. If any indexOf returns -1, no span is set and plain
        // text is shown, so either all links appear or none do.
        if (startPose >= 0 && endPose >= 0 && visitPose >= 0) {
            // A span ends at its start plus the label length, so a label found at 20 with 14
            // characters covers 20 to 34. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
            // out of the link.
            sb.setSpan(
                createLinkSpan(this, PrivacyClickListener(this, true)),
                startPose,
                startPose + getString(R.string.App_WelcomePrivatePolicy).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                createLinkSpan(this, TermsClickListener(this, true)),
                endPose,
                endPose + getString(R.string.App_WelcomeTermsOfService).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.setSpan(
                createLinkSpan(this, GuidelinesClickHandler(this)),
                visitPose,
                visitPose + getString(R.string.App_Comment_Guide).length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.privacyService.text = sb
        } else {
            binding.privacyService.text = sb.toString()
        }
        binding.version.text = "Version 2.2.0"
        // With no signed-in user, the view keeps whatever text the layout gives it.
        UserSession.getUser()?.let {
            binding.userId.text = "UID "+it.id
        }
        // The inner catch leaves json empty on a read failure; the outer catch turns a parse
        // failure into null.
        val third = try {
            var json = ""
            try {
                val saved = MMKV.defaultMMKV()?.decodeString("third_auth_key")
                if (saved != null) {
                    json = saved
                }
            } catch (e: Exception) {
                e.toString()
            }
            GsonProvider.getGson().fromJson(json, ThirdAuthModel::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        // Only a stored value that parses to a non-null ThirdAuthModel shows the delete-account
        // entry.
        if (third == null) {
            binding.tvDelAccount.visibility = View.GONE
        }else {
            binding.tvDelAccount.visibility = View.VISIBLE
        }
    }

    override fun setupViews() {
        Analytics.logEvent("Me_About_Show")
        // Debounced so that quick repeated taps do not stack dialogs. AboutClickHandler runs when
        // the user confirms.
        binding.tvDelAccount.setDebouncedClickListener() {
            ConfirmDialog(R.string.App_Delete_Account2, R.string.App_Delete_Account3, onOk = AboutClickHandler(this)).showInternal(supportFragmentManager)
        }
        // A null value is ignored. true means the deletion succeeded, so the entry is hidden.
        // false leaves the entry visible and shows the sign-out failure toast.
        viewModel.facebookAuthLive.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showToastRes(R.string.App_Delete_Account4)
                    binding.tvDelAccount.visibility = View.GONE
                    loadingDialog?.dismiss()
                } else {
                    loadingDialog?.dismiss()
                    showToast(getString(R.string.App_Login_Sign_Out_Fail))
                }
            }
        })
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<RefreshUserEvent>(
            this,
            RefreshUserEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) {
            queryUserInfo()
        }
    }

    private fun queryUserInfo() {
        // Launching in lifecycleScope ties the update to this activity, so it is cancelled when
        // the activity is destroyed.
        lifecycleScope.launch {
            UserSession.getUser()?.let {
                binding.userId.text = "UID "+it.id
            }
        }
    }
}
