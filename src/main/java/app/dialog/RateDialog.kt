/*
 * Shows a bottom-sheet prompt that asks the user to rate the app with one to five stars. It plays
 * a staggered star intro and then an endlessly bobbing hand hint. A choice of 4 or 5 stars keeps
 * the store button, and a choice of 1 to 3 swaps in a written feedback form. showInternal decides
 * from PushPrefStore dates and flags whether the prompt may show today; if not, it releases its
 * PopupQueue slot. onDismiss writes the reminder state to MMKV according to reminderEnabled, and
 * each button logs an Analytics event tagged with fromSource.
 */
package app.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.KeyboardVisibilityObserver
import app.news.util.PopupDismissListener
import app.news.util.PopupQueue
import app.news.util.PushPrefStore
import app.news.util.openAppStore
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import display.DensityUtils
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.RateDialogBinding

class RateDialog : BaseBottomDialogFragment<RateDialogBinding>() {

    companion object {
        /**
         * Serves both as the rating threshold meaning no star chosen yet and as the default
         * meaning no dismiss time stored.
         */
        const val DEFAULT_ZERO = 0
    }

    /**
     * Holds the last star count whose animation finished, or -1 before any star is picked; the
     * close button reads it to choose its analytics event.
     */
    var ratingState = -1
    /**
     * Lower bound of the 1..3 feedback range that the close handler checks.
     */
    val feedbackState = 1
    /**
     * Stays true unless the store button is used; onDismiss then keeps a dismiss time instead of
     * clearing it.
     */
    var reminderEnabled = true
    /**
     * Set through setDialogQueue; it is read only when the prompt declines to show and must free
     * the queue.
     */
    private var dialogQueue: PopupQueue? = null
    var fromSource: String = ""

    /**
     * The order matches star numbers 1 to 5, so playAnim's loop index i corresponds to star i+1;
     * the list is filled from binding on first access.
     */
    private val starImages by lazy {
        arrayListOf<ImageView>().also { list ->
            binding?.let { rateDialogBinding ->
                list.add(rateDialogBinding.ivStar1)
                list.add(rateDialogBinding.ivStar2)
                list.add(rateDialogBinding.ivStar3)
                list.add(rateDialogBinding.ivStar4)
                list.add(rateDialogBinding.ivStar5)
            }
        }
    }

    /**
     * One set per star that pops it from scale 0 up to 1.1 and back to 1 over 500 ms, in the same
     * order as starImages.
     */
    private val starAnimators by lazy {
        arrayListOf<AnimatorSet>().also { list ->
            starImages.forEach { imageView ->
                val scaleX = ObjectAnimator.ofFloat(
                    imageView,
                    View.SCALE_X,
                    0f,
                    0.55f,
                    1.1f,
                    1f
                ).apply {
                    duration = 500
                    interpolator = LinearInterpolator()
                }
                val scaleY = ObjectAnimator.ofFloat(
                    imageView,
                    View.SCALE_Y,
                    0f,
                    0.55f,
                    1.1f,
                    1f
                ).apply {
                    duration = 500
                    interpolator = LinearInterpolator()
                }
                list.add(AnimatorSet().apply { playTogether(scaleX, scaleY) })
            }
        }
    }

    /**
     * Moves the hand up by 10dp and back while shrinking it to 88% and back, as one 1440 ms cycle
     * repeated until onDismiss cancels it.
     */
    val shakeAnimator by lazy {
        AnimatorSet().apply {
            binding?.let { rateDialogBinding ->
                val hand = rateDialogBinding.ivHand
                val scaleX = ObjectAnimator.ofFloat(
                    hand,
                    View.TRANSLATION_Y,
                    0f,
                    DensityUtils.dpToPx(10f) * -1f,
                    0f
                ).apply {
                    duration = 720 * 2
                    interpolator = LinearInterpolator()
                    repeatCount = ObjectAnimator.INFINITE
                }
                val scaleY = ObjectAnimator.ofFloat(
                    hand,
                    View.SCALE_X,
                    1f,
                    0.88f,
                    1f
                ).apply {
                    duration = 720 * 2
                    interpolator = LinearInterpolator()
                    repeatCount = ObjectAnimator.INFINITE
                }
                val layoutParams = ObjectAnimator.ofFloat(
                    hand,
                    View.SCALE_Y,
                    1f,
                    0.88f,
                    1f
                ).apply {
                    duration = 720 * 2
                    interpolator = LinearInterpolator()
                    repeatCount = ObjectAnimator.INFINITE
                }
                playTogether(scaleX, scaleY, layoutParams)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Back is consumed: the prompt closes through its close button.
            setOnKeyListener { _, keyCode, _ -> keyCode == android.view.KeyEvent.KEYCODE_BACK }
        }
    }

    override fun createBinding(): RateDialogBinding {
        return RateDialogBinding.inflate(LayoutInflater.from(context))
    }

    var keyboardShown = false

    override fun initViews() {
        activity?.let { activity ->
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            // Without a content root there is nothing to observe, so keyboard tracking is skipped.
            val observer = KeyboardVisibilityObserver(rootView ?: return@let)
            // Scrolls to the bottom only on the hidden-to-visible transition, so the review field
            // is not covered; the scroll is posted so it runs after the resized layout.
            // keyboardShown keeps the last state for the review field's click handler.
            observer.onKeyboardChanged = { height, visible ->
                if (visible && !keyboardShown) {
                    binding?.let { rateDialogBinding ->
                        rateDialogBinding.scrollView.post {
                            rateDialogBinding.scrollView.fullScroll(View.FOCUS_DOWN)
                        }
                    }
                }
                keyboardShown = visible
            }

        }

        // Both texts embed the app name into formatted string resources.
        binding?.desc1?.text = getString(R.string.App_Rate10, getString(R.string.App_Name))
        binding?.desc?.text = getString(R.string.App_Rate2, getString(R.string.App_Name))
    }

    override fun initListeners() {
        binding?.let { rateBinding ->
            rateBinding.scrollView.setOnTouchListener(TouchDismissListener(this, rateBinding))
            // ratingState picks the event: -1 or 0 means no star yet, 1 to 3 means the feedback
            // form is up, and 4 or 5 gives the plain close event. reminderEnabled stays true here,
            // so onDismiss keeps or records a dismiss time.
            rateBinding.actionClose.setDebouncedClickListener {
                if (ratingState <= DEFAULT_ZERO) {
                    Analytics.logEvent("ScoreDialog_FiveStar_Close_Click", "From", fromSource)
                } else if (ratingState in feedbackState..3) {
                    Analytics.logEvent("ScoreDialog_FeedBack_Close_Click", "From", fromSource)
                } else {
                    Analytics.logEvent("ScoreDialog_Close_Click", "From", fromSource)
                }
                // MMKV failures are swallowed so the dismiss still happens.
                try {
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.encode("grade_review_closeD_action", true)
                } catch (e: Exception) {
                    e.toString()
                }
                launchDismissFlow()
            }
            // Marks rating done and turns reminderEnabled off, so onDismiss clears the stored
            // dismiss time and sets the supplement flag instead of scheduling another reminder.
            rateBinding.actionRateGp.setDebouncedClickListener {
                Analytics.logEvent("ScoreDialog_FiveStar_RateinGP_Click", "From", fromSource)
                activity?.let { activity ->
                    val packageName = activity.packageName
                    openAppStore(activity, packageName)
                }
                try {
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.encode("grade_done", true)
                } catch (e: Exception) {
                    e.toString()
                }
                reminderEnabled = false
                launchDismissFlow()
            }
            // Runs on the activity's lifecycleScope rather than the fragment's, so the submit work
            // is not tied to this dialog's lifecycle.
            rateBinding.actionSubmit.setDebouncedClickListener {
                activity?.let { activity ->
                    Analytics.logEvent("ScoreDialog_FeedBack_Submit_Click", "From", fromSource)
                    try {
                        val mmkv = MMKV.defaultMMKV()
                        mmkv.encode("grade_done", true)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    activity.lifecycleScope.launch {
                        hideKeyboard(rateBinding)
                        submitRating(this@RateDialog, rateBinding)
                    }
                }
            }

            // Submit stays disabled until the review has non-blank text; for example "   " trims
            // to empty and keeps it disabled.
            rateBinding.actionSubmit.isEnabled = false
            rateBinding.reviewContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    rateBinding.actionSubmit.isEnabled =
                        !TextUtils.isEmpty(rateBinding.reviewContent.text.toString().trim())
                }
            })

            rateBinding.scrollView.viewTreeObserver.addOnScrollChangedListener {
                rateBinding.scrollView.invalidate()
            }
            // When the keyboard is already up, the open-time scroll in initViews will not fire
            // again, so tapping the field scrolls to the bottom here.
            rateBinding.reviewContent.setDebouncedClickListener {
                if (keyboardShown) {
                    binding?.let { rateDialogBinding ->
                        rateDialogBinding.scrollView.post {
                            rateDialogBinding.scrollView.fullScroll(View.FOCUS_DOWN)
                        }
                    }
                }
            }
            rateBinding.ivStar1.setDebouncedClickListener { onStarSelected(1) }
            rateBinding.ivStar2.setDebouncedClickListener { onStarSelected(2) }
            rateBinding.ivStar3.setDebouncedClickListener { onStarSelected(3) }
            rateBinding.ivStar4.setDebouncedClickListener { onStarSelected(4) }
            rateBinding.ivStar5.setDebouncedClickListener { onStarSelected(5) }
            // Once the layout is measured, all five stars play in sequence; only after the last
            // one settles do the hand hint start and the store button become enabled.
            rateBinding.ivStar5.doOnPreDraw {
                playAnim(5) {
                    lifecycleScope.launch {
                        try {
                            shakeAnimator.start()
                            rateBinding.actionRateGp?.let { button ->
                                button.isEnabled = true
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows at most once per calendar day, comparing dash-formatted dates of now and the stored
     * dismiss time. The grade_view flag is set on every show, so once it is true the prompt is
     * suppressed on later days too.
     */
    override fun showInternal(fragmentManager: FragmentManager) {
        val previousDismissTime =
            PushPrefStore.getLong("grade_review_dismiss_time", DEFAULT_ZERO.toLong())
        val todayStr =
            DateUtils.formatDateDash(System.currentTimeMillis())
        val lastDismissDateStr = DateUtils.formatDateDash(previousDismissTime)
        if (todayStr != lastDismissDateStr) {
            if (!PushPrefStore.getBoolean("grade_view", false)) {
                val currentTime = System.currentTimeMillis()
                // On a first show with no stored time and no supplement flag, now is stored so
                // later day counts have a starting point.
                if (previousDismissTime == DEFAULT_ZERO.toLong()
                    && !PushPrefStore.getBoolean("grade_review_supplement", false)
                ) {
                    PushPrefStore.putLong("grade_review_dismiss_time", currentTime)
                }

                // Flags a supplement when enough days have passed; for example, a getDaysSince
                // result of 4 gives 4 - 1 = 3, which passes, while 3 gives 2, which fails.
                if (0L != previousDismissTime) {
                    val daysSince = DateUtils.getDaysSince(previousDismissTime)
                    if (daysSince - 1 >= 3) {
                        PushPrefStore.putBoolean("grade_review_supplement", true)
                    }
                }
                // Set before the real show so that later calls take the suppressed branches.
                PushPrefStore.putBoolean("grade_view", true)
                Analytics.logEvent("ScoreDialog_Show", "From", fromSource)
                super.showInternal(fragmentManager)
            } else if (!PushPrefStore.getBoolean("grade_view", false) && PushPrefStore.getBoolean(
                    "grade_review_share_DONE", true
                )
                && PushPrefStore.getBoolean("grade_review_from_share_action", false)
            ) {
                PushPrefStore.getBoolean("grade_review_share_DONE", false)
                PushPrefStore.putBoolean("grade_review_from_share_action", false)
                val currentTime = System.currentTimeMillis()
                PushPrefStore.putLong("grade_review_dismiss_time", currentTime)
                PushPrefStore.putBoolean("grade_view", true)
                Analytics.logEvent("ScoreDialog_Show", "From", fromSource)
                super.showInternal(fragmentManager)
            } else if (!PushPrefStore.getBoolean("grade_view", false) && PushPrefStore.getBoolean(
                    "grade_review_comment_done", true
                )
                && PushPrefStore.getBoolean("grade_review_from_comment_action", false)
            ) {
                PushPrefStore.getBoolean("grade_review_comment_done", false)
                PushPrefStore.putBoolean("grade_review_from_comment_action", false)
                val currentTime = System.currentTimeMillis()
                PushPrefStore.putLong("grade_review_dismiss_time", currentTime)
                PushPrefStore.putBoolean("grade_view", true)
                Analytics.logEvent("ScoreDialog_Show", "From", fromSource)
                super.showInternal(fragmentManager)
            } else {
                // When nothing is shown, the queue slot is released so the next popup can show.
                releaseQueueSlot(fragmentManager)
            }
        } else {
            // Same calendar day as the last recorded dismiss, so nothing shows and the queue must
            // still advance.
            releaseQueueSlot(fragmentManager)
        }
    }

    /**
     * This fragment is not attached yet here, so activity is null. The release is posted because
     * the queue marks itself waiting only after showInternal returns; it is skipped once the
     * fragment manager is destroyed.
     */
    private fun releaseQueueSlot(fragmentManager: FragmentManager) {
        // Without a queue, nothing waits on this dialog, so there is nothing to release.
        val queue = dialogQueue ?: return
        queue.handler.post {
            if (!fragmentManager.isDestroyed) PopupDismissListener(queue).dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The animator is created lazily from binding, so touching it here is guarded and its
        // errors are only printed.
        try {
            if (shakeAnimator.isRunning) {
                shakeAnimator.cancel()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // With reminders on, only a missing time of 0 is replaced by now, so an existing dismiss
        // time is never moved forward. With reminders off, the time is reset to 0 and the
        // supplement flag is set.
        if (reminderEnabled) {
            var lastDismissTime = 0L
            try {
                lastDismissTime =
                    MMKV.defaultMMKV().decodeLong("grade_review_dismiss_time")
            } catch (e: Exception) {
                e.toString()
            }
            if (lastDismissTime == 0L) {
                val currentTime = System.currentTimeMillis()
                try {
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.encode("grade_review_dismiss_time", currentTime)
                } catch (e: Exception) {
                    e.toString()
                }
            }
        } else {
            try {
                val mmkv = MMKV.defaultMMKV()
                mmkv.encode("grade_review_dismiss_time", 0L)
            } catch (e: Exception) {
                e.toString()
            }
            try {
                val mmkv = MMKV.defaultMMKV()
                mmkv.encode("grade_review_supplement", true)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Uses the review field's window token, because the keyboard belongs to that field's window;
     * any failure is printed rather than thrown.
     */
    fun hideKeyboard(binding: RateDialogBinding) {
        try {
            val inputMethodManager = binding.reviewContent.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(binding.reviewContent.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The hand hint is hidden at once, but ratingState and the layout change only after the star
     * animation's callback. For example, picking 2 updates them about 800 ms later, so a close tap
     * before then still sees the previous state.
     */
    private fun onStarSelected(index: Int) {
        binding?.ivHand?.visibility = View.GONE
        playAnim(index) {
            lifecycleScope.launch {
                try {
                    ratingState = index
                    when (index) {
                        // Low ratings switch to the feedback form: the description and store
                        // button are hidden, and the review field and submit button are shown and
                        // scrolled into view.
                        1, 2, 3 -> {
                            binding?.let { rateDialogBinding ->
                                hideKeyboard(rateDialogBinding)
                                rateDialogBinding.desc1.text =
                                    getString(
                                        R.string.App_Rate2, getString(R.string.App_Name)
                                    )
                                rateDialogBinding.flyStart5.visibility = View.VISIBLE
                                rateDialogBinding.desc.visibility = View.GONE
                                rateDialogBinding.rateContent.visibility = View.VISIBLE
                                rateDialogBinding.actionRateGp.visibility = View.GONE
                                rateDialogBinding.actionSubmit.visibility = View.VISIBLE
                                rateDialogBinding.scrollView.fullScroll(View.FOCUS_DOWN)
                            }
                            Analytics.logEvent("ScoreDialog_FeedBack_Show", "From", fromSource)
                        }

                        4 -> {
                            binding?.desc1?.text =
                                getString(R.string.App_Rate12, getString(R.string.App_Name))
                        }

                        5 -> {
                            binding?.desc1?.text =
                                getString(R.string.App_Rate13, getString(R.string.App_Name))
                        }
                    }
                    // Star 3 logs no open event; stars 1 and 2 share the _1 event, and 4 and 5
                    // each have their own. The event name also gets fromSource appended.
                    if (index != 3) {
                        val eventName = if (index < 3) {
                            "Open_ScoreDialog_1"
                        } else if (index == 4) {
                            "Open_ScoreDialog_4"
                        } else if (index == 5) {
                            "Open_ScoreDialog_5"
                        } else {
                            null
                        }
                        if (eventName != null) {
                            Analytics.logEvent("${eventName}_$fromSource", "From", fromSource)
                        }
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            }
        }
    }

    /**
     * Plays the pop animation for the first count stars and leaves the rest at scale 0, so only
     * count stars appear.
     */
    private fun playAnim(count: Int, callback: Runnable?) {
        // A count of 0 shows nothing and never runs the callback.
        if (count == 0) return
        try {
            // Taps while any star is still animating are ignored, and their callback is dropped.
            for (animator in starAnimators) {
                if (animator.isRunning) return
            }
            // Every star is reset to hidden scale before the sequence starts, so an earlier higher
            // rating does not stay visible.
            for (imageView in starImages) {
                imageView.alpha = 1f
                imageView.scaleX = 0f
                imageView.scaleY = 0f
            }
            // Stars start 100 ms apart. For count 3, stars 1 to 3 start at 0, 100 and 200 ms, and
            // the callback runs on Main after 300 + 600 = 900 ms. If the fragment stops being
            // visible, the sequence and its callback are abandoned.
            lifecycleScope.launch {
                val animators = starAnimators
                animators.forEachIndexed { index, animatorSet ->
                    withContext(Dispatchers.Main) {
                        animatorSet.start()
                    }
                    if (!isVisible) return@launch
                    delay(100)
                    if (index >= count - 1) {
                        callback?.let {
                            delay(600)
                            withContext(Dispatchers.Main) {
                                callback.run()
                            }
                        }
                        return@launch
                    }
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Uses the state-loss variant so a dismiss after the host has saved its state does not throw.
     * Launching on the fragment's lifecycleScope means nothing runs once that lifecycle is
     * destroyed.
     */
    fun launchDismissFlow() {
        lifecycleScope.launch {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Must be called before showInternal for releaseQueueSlot to have a queue to free.
     */
    fun setDialogQueue(dialogQueueManager: PopupQueue) {
        this.dialogQueue = dialogQueueManager
    }

}
