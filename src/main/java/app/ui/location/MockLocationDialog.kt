/*
 * Bottom-sheet dialog for entering a mock longitude and latitude. Three preset buttons fill both
 * fields, tapping the root layout dismisses the dialog, and the OK button hands the binding and
 * the dialog to SwitchClickListener with kind 1.
 */
package app.ui.location

import android.view.LayoutInflater
import app.feed.ui.SwitchClickListener
import app.ui.base.BaseBottomDialogFragment
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogLocationMockBinding

class MockLocationDialog : BaseBottomDialogFragment<DialogLocationMockBinding>() {

    /**
     * Inflates with no parent and attachToRoot false, so the returned binding wraps a detached
     * view tree.
     */
    override fun createBinding(): DialogLocationMockBinding {
        return DialogLocationMockBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.dialog_location_mock, null, false)
        )
    }

    override fun initViews() {
        val dr = binding as DialogLocationMockBinding?
    }

    override fun initListeners() {
        (binding as DialogLocationMockBinding?)?.run {
            btnLocation1.setOnClickListener {
                etLon.setText("-73.8987")
                etLat.setText("40.84713")
            }
            // The second preset goes through LocationPresetClickListener kind 0, which writes its
            // own fixed pair into these same two fields.
            btnLocation2.setOnClickListener(LocationPresetClickListener(this, 0))
            btnLocation3.setOnClickListener {
                etLon.setText("-79.3733")
                etLat.setText("43.7417")
            }
            // Tapping the root layout calls dismiss() on this dialog, not on the binding.
            rootLayout.setOnClickListener(PermissionClickListener(this@MockLocationDialog, 0))
            btnOk.setOnClickListener(SwitchClickListener(this, this@MockLocationDialog, 1))
        }
    }

    companion object {

        const val DEFAULT_INDEX: Int = 0
    }
}
