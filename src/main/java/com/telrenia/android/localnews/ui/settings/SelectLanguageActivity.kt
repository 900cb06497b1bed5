/*
 * Language picker screen that shows language radio buttons, hides those not offered for the stored
 * country, and checks the user's current language. init reads the country from MMKV and sets
 * button visibility, then updateRadioSelection adds icons and sets the check. setupViews attaches
 * LanguageRadioListener to the group and observes languageResult. An empty result restores the
 * previous check, and a non-empty one records the change in MMKV and runs languageChangeCoroutine
 * on the IO dispatcher. showLanguageDialog creates the loading dialog on first use, and the result
 * observer dismisses it.
 */
package com.telrenia.android.localnews.ui.settings

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import api.UserSession
import app.dialog.LoadingDialog
import app.news.util.dipToPx
import app.newslist.BaseBindingActivity
import app.profile.UserInfoViewModel
import app.settings.LanguageRadioListener
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityLanguageSelectBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.LanguageHelper

class SelectLanguageActivity : BaseBindingActivity<ActivityLanguageSelectBinding>() {

    companion object {
        const val DEFAULT_STATE = 0
    }

    private val selectBinding get() = binding as ActivityLanguageSelectBinding

    val viewModel: UserInfoViewModel by viewModels()

    /**
     * Null until showLanguageDialog first runs, and until then the observer's safe call skips
     * dismissal.
     */
    private var languageDialog: LoadingDialog? = null

    override fun init() {
        setToolbarTitle(getString(R.string.App_Select_Language))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        // A failure while reading MMKV gives an empty string, the same as a missing key, so both
        // fall back to US below.
        val country = try {
            MMKV.defaultMMKV().decodeString("key_select_country") ?: ""
        } catch (e: Exception) {
            e.toString()
            ""
        }

        // For example, a first run with no stored country becomes "US", which hides French and
        // shows Spanish.
        val region = country.ifEmpty { "US" }

        // rbEn is only changed in the MX branch, so in every other case it keeps whatever
        // visibility the layout gives it.
        when (region) {
            "US" -> {
                selectBinding.rbFr.visibility = View.GONE
                selectBinding.rbEs.visibility = View.VISIBLE
            }

            "CA" -> {
                selectBinding.rbFr.visibility = View.VISIBLE
                selectBinding.rbEs.visibility = View.GONE
            }

            "MX" -> {
                // For MX both French and English are hidden, so Spanish is the only one of these
                // three buttons shown.
                selectBinding.rbFr.visibility = View.GONE
                selectBinding.rbEn.visibility = View.GONE
                selectBinding.rbEs.visibility = View.VISIBLE
            }

            else -> {
                selectBinding.rbFr.visibility = View.GONE
                selectBinding.rbEs.visibility = View.GONE
            }
        }

        updateRadioSelection()
    }

    /**
     * Also called from the languageResult observer to put the check back when a change comes back
     * empty.
     */
    private fun updateRadioSelection() {
        UserSession.getUser()?.run {
            // All three buttons get the same drawable from getCountryDrawableRes, scaled to 38 by
            // 22 dp; without a session user the icons are left unchanged.
            with(getCountryDrawableRes()) {
                selectBinding.rbEn.applyCountryIcon(this, 38.dipToPx().toInt().toInt(), 22.dipToPx().toInt().toInt())
                selectBinding.rbFr.applyCountryIcon(this, 38.dipToPx().toInt().toInt(), 22.dipToPx().toInt().toInt())
                selectBinding.rbEs.applyCountryIcon(this, 38.dipToPx().toInt().toInt(), 22.dipToPx().toInt().toInt())
            }
        }

        // Any code other than "en", "fr" or "es", including an empty one, checks English.
        when (LanguageHelper.getUserLanguage()) {
            "en" -> {
                selectBinding.radioGroup.check(selectBinding.rbEn.id)
            }

            "fr" -> {
                selectBinding.radioGroup.check(selectBinding.rbFr.id)
            }

            "es" -> {
                selectBinding.radioGroup.check(selectBinding.rbEs.id)
            }

            else -> {
                selectBinding.radioGroup.check(selectBinding.rbEn.id)
            }
        }
    }

    /**
     * Puts the scaled country bitmap at the start of the button and the language_style drawable at
     * the end. The resource must be a BitmapDrawable, because its bitmap is rescaled with
     * filtering to exactly width by height, so the aspect ratio is not kept.
     */
    private fun RadioButton.applyCountryIcon(iconResId: Int, width: Int, height: Int) {
        val radioButton = this

        val icon = BitmapDrawable(
            resources,
            Bitmap.createScaledBitmap(
                (ContextCompat.getDrawable(context, iconResId) as BitmapDrawable).bitmap,
                width,
                height,
                true
            )
        ).apply {
            setBounds(0, 0, width, height)
        }

        val selectIcon =
            this@SelectLanguageActivity.getDrawable(R.drawable.language_style)

        // Gives a 12 dp gap between the text and each compound drawable.
        radioButton.compoundDrawablePadding = 12.dipToPx().toInt().toInt()

        radioButton.setCompoundDrawablesWithIntrinsicBounds(
            icon,
            null,
            selectIcon,
            null
        )
    }

    override fun createBinding(parent: ViewGroup?) = ActivityLanguageSelectBinding.inflate(layoutInflater, parent, false)

    override fun setupViews() {

        selectBinding.radioGroup.setOnCheckedChangeListener(
            LanguageRadioListener(
                this
            )
        )

        // The loading dialog is dismissed on either outcome of a language change.
        viewModel.languageResult.observe(this) { language ->
            languageDialog?.dismiss()

            // An empty result re-runs updateRadioSelection, which moves the check back to
            // LanguageHelper's current language.
            if (language.isEmpty()) {
                updateRadioSelection()
            } else {
                try {
                    // Records that the user changed language; if the write fails, the error is
                    // ignored and the change still goes ahead.
                    MMKV.defaultMMKV().encode("mmkv_user_change_language", true)
                } catch (e: Exception) {
                    e.toString()
                }

                // Runs in the activity's lifecycleScope, so the work is cancelled if the activity
                // is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    languageChangeCoroutine(this@SelectLanguageActivity, language)
                }
            }
        }
    }

    /**
     * Reuses one LoadingDialog instance across calls, the same one the languageResult observer
     * dismisses.
     */
    fun showLanguageDialog() {
        if (languageDialog == null) languageDialog = LoadingDialog()

        languageDialog?.showInternal(this.supportFragmentManager)
    }
}
