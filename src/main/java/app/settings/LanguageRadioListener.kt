/*
 * Reacts to a change in the language radio group. When the picked language differs from the stored
 * user language, it shows the activity's language dialog and asks the activity's view model to
 * switch the app language.
 */
package app.settings

import android.widget.RadioGroup
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.settings.SelectLanguageActivity
import language.LanguageHelper

/**
 * 语言选择按钮点击业务
 */
class LanguageRadioListener(private val activity: SelectLanguageActivity)
    : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_en -> {
                // Comparing with the stored language first means that checking the current
                // language again opens no dialog and triggers no update.
                if (LanguageHelper.getUserLanguage() != "en") {
                    activity.showLanguageDialog()
                    activity.viewModel.updateAppLanguage("en")
                }
            }
            R.id.rb_fr -> {
                if (LanguageHelper.getUserLanguage() != "fr") {
                    activity.showLanguageDialog()
                    activity.viewModel.updateAppLanguage("fr")
                }
            }
            else -> {
                if (LanguageHelper.getUserLanguage() != "es") {
                    activity.showLanguageDialog()
                    activity.viewModel.updateAppLanguage("es")
                }
            }
        }
    }
}
