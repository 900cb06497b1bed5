/*
 * Bottom-sheet update prompt that fetches the version info and shows the version name and change
 * notes. initViews builds the version-check flow, runs it on the IO dispatcher, then switches to
 * Main to fill the texts and wire the install button. That button posts an empty Bundle as a
 * fragment result under "install_dialog_request_key". The next-time button only dismisses.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import api.UserApiHolder
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.InstallDialogBinding
import app.news.util.setDebouncedClickListener

class InstallDialogFragment : BaseBottomDialogFragment<InstallDialogBinding>() {
    companion object {
        /** Result flag: the update is downloaded and waits for its install. */
        const val BUNDLE_KEY_SHOW_GOOGLE_PAY = "bundle_key_show_google_pay"
    }

    /**
     * Filled from the response's content. It stays empty until the request returns, and also when
     * info is null.
     */
    var updateContent = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): InstallDialogBinding = InstallDialogBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        val flow = UserApiHolder.flowResp { checkVersionRx() }
        // Load the version info in the background, then show it on the main thread.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                var version = ""
                // The callback writes into local and field variables. A null info leaves both
                // strings empty.
                UserApiHolder.sendFlow(flow) {
                    version = it.info?.version ?: ""
                    updateContent = it.info?.content ?: ""
                }
                withContext(Dispatchers.Main) {
                    (binding as InstallDialogBinding?)?.run {
                        updateItems.text = updateContent
                        versionName.text = version
                        actionInstall.setDebouncedClickListener {
                            // The install button gets its listener only after the request
                            // finishes. A listener registered for this key receives the empty
                            // Bundle.
                            setFragmentResult("install_dialog_request_key", Bundle())
                        }
                    }
                }
            }
        }
    }

    override fun initListeners() {
        (binding as InstallDialogBinding?)?.run {
            actionNextTime.setDebouncedClickListener {
                dismiss()
            }
        }
    }

}
