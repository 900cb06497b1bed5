/*
 * Tip popup that names a city's state and, when tapped, dismisses itself and runs a switch
 * callback. The companion's show builds the popup, fills the text, wires the tap and shows it at
 * the bottom. The init block sets a rounded background, a width of the screen less 20 dp, and a
 * dismiss triggered through launchWhenPaused.
 */
package ui.pop

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.telrenia.android.localnews.model.City
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.news.util.dipToPx
import app.news.util.launchWhenPaused
import display.DensityUtils
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.SafeMapSwitchCityTipBinding

class SafeMapSwitchCityTipPop(
    activity: FragmentActivity
) : BaseTipPopup(activity) {

    private lateinit var binding: SafeMapSwitchCityTipBinding
    val hostActivity: FragmentActivity = activity

    override val mActivity get() = hostActivity

    /**
     * Not invoked anywhere in this class; CityFollowClickListener calls it before dismissing.
     */
    var onCloseListener: (() -> Unit)? = null

    companion object {
        /**
         * At the bottom of the anchor's window: the report shows the state of the city, and a
         * tap on the tip runs onSwitch (the city's own report again) and closes it.
         */
        fun show(activity: FragmentActivity, anchor: View, city: City, onSwitch: () -> Unit): SafeMapSwitchCityTipPop {
            val pop = SafeMapSwitchCityTipPop(activity)
            pop.binding.tvTip.text = activity.getString(R.string.App_Map_ChangeState, city.stateName)
            // Dismiss comes before onSwitch, so the callback runs with the tip already closing;
            // onCloseListener is not called on this path.
            pop.binding.root.setOnClickListener {
                pop.dismiss()
                onSwitch()
            }
            // The popup is returned even when the activity is blocked and it was never shown, so
            // callers must not treat the result as visible.
            if (!pop.isBlocked) pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
            return pop
        }
    }

    init {

        SafeMapSwitchCityTipBinding.inflate(
            LayoutInflater.from(activity)
        ).also {
            binding = it

            setContentView(it.root)
        }

        setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.drawable.bg_radius12_c1
            )
        )

        elevation = 10.dipToPx()

        width = DensityUtils.screenWidth() - 20.dipToPx().toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isFocusable = false
        isOutsideTouchable = false
        mClip = true

        // Only dismisses, calling neither onCloseListener nor onSwitch.
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            dismiss()
        }

    }

}
