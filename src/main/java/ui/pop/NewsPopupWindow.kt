/*
 * Shows a full-screen popup for a news item that animates a progress bar over a random 2 to 4
 * seconds, then switches to success text, reveals a view button and closes itself 3 seconds later.
 * The constructor inflates and binds the layout, wires the click handlers and configures the
 * window. showAsDropDown then installs a touch interceptor, tints the status bar, shows the window
 * at the bottom and starts the animation. The view button dismisses the popup and posts sticky
 * navigation events on the shared view model. The popup is also handed to the activity lifecycle
 * for dismissal.
 */
package ui.pop

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.bus.ViewModelHolder
import app.news.util.CrashLogger
import app.news.util.NewsCoroutines
import app.news.util.launchWhenPaused
import app.news.util.setDebouncedClickListener
import app.news.util.setStatusBarColor
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.FinishAcEvent
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.MainActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.LayoutPostSuccessTipPopBinding

/**
 * news supplies the image shown during the animation; activity supplies strings, the status bar,
 * the lifecycle and the MainActivity check in the view-button handler.
 */
class NewsPopupWindow(
    override val activity: FragmentActivity,
    val news: News,
) : BaseTipPopup(activity) {

    /**
     * Assigned once in init before any listener can fire, so the click handlers and the animator
     * callbacks can read it without a null check.
     */
    var binding: LayoutPostSuccessTipPopBinding

    init {
        // Inflated with no parent, so the popup's own width and height settings below decide its
        // size.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.layout_post_success_tip_pop, null, false)
        // 依次查找布局中的控件, 缺少时抛出首个缺失控件的资源名
        val card = ViewBindings.findChildViewById(view, R.id.card) as MaterialCardView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.card))
        val iv = ViewBindings.findChildViewById(view, R.id.iv) as ShapeableImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv))
        val loadBar = ViewBindings.findChildViewById(view, R.id.load_bar) as ProgressBar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.load_bar))
        val tvDesc = ViewBindings.findChildViewById(view, R.id.tv_desc) as AppCompatTextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_desc))
        val tvTitle = ViewBindings.findChildViewById(view, R.id.tv_title) as AppCompatTextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_title))
        val tvView = ViewBindings.findChildViewById(view, R.id.tv_view) as AppCompatTextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_view))
        // The root must be a ConstraintLayout; any other root type fails here with a
        // ClassCastException.
        binding = LayoutPostSuccessTipPopBinding(view as ConstraintLayout, card, iv, loadBar, tvDesc, tvTitle, tvView)

        // A card tap acts as a view-button tap only once the animation has ended and made tvView
        // visible; taps during the upload phase do nothing.
        binding.card.setDebouncedClickListener {

            if (binding.tvView.isVisible) {
                binding.tvView.performClick()
            }

        }

        binding.tvView.setDebouncedClickListener {

            // Dismissal runs on MainScope, which uses the main dispatcher, so the window is closed
            // on the UI thread.
            MainScope().launch {
                dismiss()
            }

            // The events go through a separate scope, so the one-second delay below does not hold
            // up the dismissal.
            NewsCoroutines.scope.launch {
                //如果不是在首页 需要延迟1s

                if (activity !is MainActivity) {
                    // Only non-MainActivity hosts get FinishAcEvent, and only after a one-second
                    // delay; a MainActivity host gets the tab-switch event at once.
                    delay(1000)
                    val finishEvent = FinishAcEvent()
                    // If ViewModelHolder.viewModel is null, the event is dropped without error.
                    ViewModelHolder.viewModel?.postSticky(
                        false,
                        FinishAcEvent::class.java.name,
                        finishEvent
                    )
                }

                // Posted for every host, after the finish event when there is one.
                val switchEvent = SwitchNavBottomEvent(3)
                ViewModelHolder.viewModel?.postSticky(
                    false,
                    SwitchNavBottomEvent::class.java.name,
                    switchEvent
                )
            }
        }

        // The background is transparent and the window fills the screen; isFocusable lets it take
        // key input, and isOutsideTouchable false keeps outside taps from closing it.
        contentView = binding.root

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.popwin_anim_style
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false

        mClip = true

        // The dismiss call is handed to launchWhenPaused with the activity's lifecycle, so closing
        // the popup is tied to that lifecycle.
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            dismiss()
        }
    }

    /**
     * Does nothing if the popup is already showing or the anchor is null, so a repeat call cannot
     * restart the animation. Any error while showing is caught and printed.
     */
    override fun showAsDropDown(anchor: View?) {
        if (!isShowing && anchor != null) {
            try {

                setTouchInterceptor(PopTouchListener(this, anchor))

                // The status bar is tinted before the window appears, so the bar matches the
                // popup's dimmed backdrop.
                setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.translucent20))

                CrashLogger.instance.logInfo("PostSuccessTipPop showAtLocation")

                // The anchor only provides the window; the popup is placed at the bottom with zero
                // offsets.
                showAtLocation(anchor, Gravity.BOTTOM, 0, 0)

                // Each successful show resets the texts and the bar to the uploading state.
                startUploadAnimation()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns a new event copied from the given one, with y moved down by the system status bar
     * height. If that dimen cannot be found, the offset is 0. For example, with a 72 px bar, y=100
     * becomes 172.
     */
    fun offsetForStatusBar(event: MotionEvent): MotionEvent {
        val identifier = NewsApplication.INSTANCE.resources.getIdentifier("status_bar_height", "dimen", "android")
        val offsetY = (if (identifier > 0) NewsApplication.INSTANCE.resources.getDimensionPixelSize(identifier) else 0).toFloat()
        return MotionEvent.obtain(
            event.downTime,
            event.eventTime,
            event.action,
            event.x,
            event.y + offsetY,
            event.pressure,
            event.getSize(),
            event.metaState,
            event.xPrecision,
            event.yPrecision,
            event.deviceId,
            event.edgeFlags
        )
    }

    fun startUploadAnimation() {
        // binding.run returns the animator built by apply, and start is called on that value.
        binding.run {
            // The title gets "..." appended while the bar fills; the view button stays hidden
            // until the end.
            tvTitle.text = activity.getString(R.string.App_Post_3) + "..."
            tvDesc.setText(R.string.App_PostTime)
            tvView.isGone = true

            // Shows the placeholder until the first image of the news item loads.
            Glide.with(iv).load(news.firstImg).placeholder(R.drawable.posting_no_image).into(iv)

            ObjectAnimator.ofFloat(loadBar, "progress", 0f, 100f).apply {
                // Picks a random duration between 2000 and 4000 ms inclusive each time the
                // animation starts.
                duration = (2000L..4000L).random()
                // The listener writes each animated value into the bar truncated to an int, so
                // 57.8 becomes 57.
                addUpdateListener { loadBar.progress = (it.getAnimatedValue() as Float).toInt() }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.run {
                            tvTitle.setText(R.string.App_PostUpload)
                            tvDesc.setText(R.string.App_PostSuccess)
                            tvView.isVisible = true

                            // The popup closes itself 3 seconds after success, posted on the root
                            // view's handler.
                            root.postDelayed({ dismiss() }, 3000L)
                        }
                    }
                })
            }
        }.start()
    }

    companion object {

        var lastNews: News? = null

    }

}
