/*
 * Bottom-sheet location guide that records its show time and a persistent shown flag in
 * showInternal, then hands over to the base show. In initListeners it subscribes to location
 * events for the dialog's lifetime and wires two ways to close it. The OK button dismisses and
 * then runs onConfirm. A tap on the root dismisses only once the debounce window since showing has
 * passed.
 */
package app.dialog

import androidx.viewbinding.ViewBinding
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import eventbus.observeEvent
import app.news.util.setDebouncedClickListener as click
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import com.telrenia.android.dailynews.databinding.LocationGuideBinding

class LocationGuideDialog : BaseBottomDialogFragment<LocationGuideBinding>() {

    companion object {
        const val DEFAULT_FLAGS: Int = 0
    }

    /**
     * Set in showInternal; if the dialog is shown without that method it stays 0, and root taps
     * are never held back.
     */
    private var showTimeMillis: Long = 0
    private var clickDebounceMillis: Long = 2000

    /**
     * Optional and set by the caller; it is skipped when null.
     */
    var onConfirm: (() -> Unit)? = null

    override fun createBinding() = LocationGuideBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {

    }

    override fun initListeners() {
        // react to location updates while the dialog is alive
        observeEvent<LocationEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) { event ->
            if (event.code == 0) {
                binding?.let { binding ->
                    binding.tvLocation.postDelayed(
                        {

                        }, 500
                    )
                }
            }
        }

        binding?.let { binding ->

            binding.tvLocation.postDelayed(
                {

                }, 500
            )

            // The dialog is dismissed before onConfirm runs.
            binding.btnOk.click {
                dismiss()
                onConfirm?.invoke()
            }

            // Backdrop taps within clickDebounceMillis of showing are ignored. Shown at 10,000 ms,
            // a tap at 11,500 ms gives 1,500 < 2,000 and returns; a tap at 12,100 ms dismisses.
            binding.root.click {
                val currentTime = System.currentTimeMillis()
                if (currentTime - showTimeMillis < clickDebounceMillis) {
                    return@click
                }
                dismiss()
            }
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        // The timestamp is taken before the base show, so the tap window starts from the show
        // request.
        showTimeMillis = System.currentTimeMillis()
        // Persists that the location guide was shown; a storage error is caught, so showing goes
        // ahead anyway.
        try {
            MMKV.defaultMMKV().encode("permission_guide_location_show", true)
        } catch (e: Exception) {
            e.toString()
        }
        super.showInternal(fragmentManager)
    }
}
