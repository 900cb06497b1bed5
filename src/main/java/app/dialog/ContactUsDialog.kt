/*
 * Shows a bottom sheet with the developer name and support address, and on Send opens an email app
 * with a prefilled support message. The binding is inflated first, then initViews fills the two
 * text lines, and initListeners wires the Close and Send buttons. Both buttons end by dismissing
 * the sheet.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogContactUsBinding
import api.UserSession
import location.CityLocator

class ContactUsDialog : BaseBottomDialogFragment<DialogContactUsBinding>() {

    override fun createBinding(): DialogContactUsBinding =
        DialogContactUsBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        // If the binding is null, nothing is filled in and the views keep their layout text.
        binding?.apply {
            developer.text = getString(
                R.string.App_Developer,
                getString(R.string.App_DeveloperName)
            )
            email.text = getString(
                R.string.App_Email,
                getString(R.string.App_EmailName)
            )
        }
    }

    override fun initListeners() {
        binding?.apply {
            actionClose.setDebouncedClickListener {
                dismissDialog()
            }
            actionSend.setDebouncedClickListener {
                requireContext().apply {
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        // ACTION_SENDTO with a bare "mailto:" URI lets only email apps handle the
                        // intent. The recipient comes from EXTRA_EMAIL, not from the URI.
                        data = Uri.parse("mailto:")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        putExtra(
                            Intent.EXTRA_EMAIL,
                            arrayOf(
                                getString(R.string.App_EmailName)
                            )
                        )
                        // The body's format argument is one diagnostic line, for example "User:42
                        // Brand_Model Android 14 City Country". When getUser() returns null, the
                        // Kotlin string template writes the literal "null" for the id and the
                        // country.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            getString(
                                R.string.App_Email_Content,
                                "User:${UserSession.getUser()?.id} " +
                                        "${Build.BRAND}_${Build.MODEL} " +
                                        "Android ${Build.VERSION.RELEASE} ${CityLocator.getCityName()} ${UserSession.getUser()?.lastCountry}"
                            )
                        )
                        putExtra(
                            Intent.EXTRA_SUBJECT,
                            getString(
                                R.string.App_Email_Subject, getString(
                                    R.string.App_Name
                                )
                            )
                        )
                    }
                    // Checking resolveActivity first avoids an ActivityNotFoundException when no
                    // email app is installed. In that case a toast is shown instead.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        showToastRes(R.string.App_NoUseEmail)
                    }
                }
                // The sheet is dismissed whether or not an email app was found.
                dismissDialog()
            }
        }
    }

}
