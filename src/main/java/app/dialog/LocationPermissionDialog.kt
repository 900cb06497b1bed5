/*
 * Shows a bottom-sheet dialog that asks the user to allow location access, with the current city
 * name shown over a Lottie animation. initViews plays the location animation once, starts a
 * looping ripple and attaches a RippleAnimationListener. When that animation first ends, the
 * listener reveals the location row with a scale animation, and it calls startRipple on every end.
 * initListeners refreshes the city name on location events and routes three controls to
 * handleAllowClick, which logs, dismisses and then calls onAllowClick. Both analytics events carry
 * source, so callers should set it before showing.
 */
package app.dialog

import android.animation.Animator
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.news.util.isDebounced
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.airbnb.lottie.LottieDrawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import kotlinx.coroutines.Dispatchers
import com.telrenia.android.dailynews.databinding.LocationDialogBinding
import location.CityLocator
import kotlin.jvm.internal.Ref.BooleanRef

class LocationPermissionDialog : BaseBottomDialogFragment<ViewBinding>() {
    /**
     * Sent as the label of both the show and click analytics events; stays empty unless the caller
     * assigns it.
     */
    var source = ""
    /**
     * Lets startRipple run its body once per instance, although both initViews and the listener
     * call it.
     */
    private var rippleStarted = false
    /**
     * Casts the base binding, so it is null whenever the base binding is null, and every use goes
     * through a safe call.
     */
    private val locationBinding: LocationDialogBinding?
        get() = binding as LocationDialogBinding?

    var onAllowClick: ((View?) -> Unit)? = null
    var onCloseClick: ((View?) -> Unit)? = null

    /**
     * Shared by the three allow controls; dismissDialog is called before onAllowClick, so the
     * callback runs after dismissal has begun.
     */
    private fun handleAllowClick(view: View?) {
        Analytics.logEvent("Location_Permission_Click", "location", source)
        dismissDialog()
        onAllowClick?.invoke(view)
    }

    /**
     * 设置按键监听，拦截返回键
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Returning true for KEYCODE_BACK consumes it, so back cannot close the dialog; other keys
        // return false and keep default handling.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding(): ViewBinding {
        return LocationDialogBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {
        locationBinding?.let {
            it.tvCityName.text = CityLocator.getCurrentCity().cityName
            if (NewsApplication.isDayNightMode()) {
                it.lottieLocation.setAnimation(R.raw.json_location_night)
            } else {
                it.lottieLocation.setAnimation(R.raw.json_location)
            }
            // A repeat count of 0 plays the location animation once, so the listener's
            // onAnimationEnd fires after a single pass.
            it.lottieLocation.repeatCount = 0
            it.lottieLocation.playAnimation()
            // Starts the ripple right away; the listener's later call then returns early because
            // rippleStarted is already true.
            startRipple()

            // Shared with the listener to mark that the first end is still pending; the listener
            // clears it so the reveal happens once.
            val firstAnimInvoked = BooleanRef()
            firstAnimInvoked.element = true
            it.lottieLocation.addAnimatorListener(
                RippleAnimationListener(
                    firstAnimInvoked,
                    it,
                    this
                )
            )
        }
    }

    /**
     * 监听定位事件以刷新城市名，并设置按钮点击
     */
    override fun initListeners() {
        val onLocationEvent: (LocationEvent) -> Unit = {
            if (!isDebounced() && it.code == 0) {
                locationBinding?.tvCityName?.text = CityLocator.getCurrentCity().cityName
            }
        }
        // If the holder returns null, no observer is registered and the city name is never
        // refreshed after initViews.
        val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
        eventBus?.observeEvent(
            this,
            LocationEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            onLocationEvent
        )
        locationBinding?.let {
            it.lottie.setDebouncedClickListener { view ->
                handleAllowClick(view)
            }
            it.tvNotificationAllow.setDebouncedClickListener { view ->
                handleAllowClick(view)
            }
            it.actionOpen.setDebouncedClickListener { view ->
                handleAllowClick(view)
            }
            // The close callback runs before dismissDialog, the reverse of the allow path.
            it.actionClose.setDebouncedClickListener { view ->
                onCloseClick?.invoke(view)
                dismissDialog()
            }
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        // Logs before delegating, so each display through showInternal is counted with the current
        // source.
        Analytics.logEvent("Location_Permission_Show", "location", source)
        super.showInternal(fragmentManager)
    }

    fun startRipple() {
        // For example, when initViews has already started the ripple, the listener's call returns
        // here and leaves the running animation alone.
        if (rippleStarted) return
        rippleStarted = true
        locationBinding?.let {
            it.lottieRipple.repeatCount = LottieDrawable.INFINITE
            it.lottieRipple.isVisible = true
            it.lottieRipple.playAnimation()
        }
    }

    class RippleAnimationListener(
        private val invoked: BooleanRef,
        private val binding: LocationDialogBinding,
        private val fragment: LocationPermissionDialog
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (invoked.element) {
                invoked.element = false
                with(binding.llLocation) {
                    // The row is revealed only while it is still fully transparent, so a row that
                    // is already visible is not re-animated.
                    if (this.alpha == 0f) {
                        this.alpha = 1f
                        this.startAnimation(
                            AnimationUtils.loadAnimation(
                                context,
                                R.anim.scale_anim
                            )
                        )
                    }
                }
            }
            // Runs on every end, not only the first; the rippleStarted guard makes the repeated
            // calls harmless.
            fragment.startRipple()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }
}
