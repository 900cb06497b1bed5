/*
 * Shows the news item being read aloud in a full-height bottom sheet with its cover, title, date,
 * source and a play/pause control, and keeps that control in step with playback events.
 * onCreateDialog sets up the sheet so that collapsing it closes it, and onCreateView inflates the
 * binding at screen height. After the first layout of the background image, onViewCreated records
 * that image's size, binds the news, subscribes to playback events, wires click handlers and
 * refreshes the buttons. The fields news, listenMode and isLoading, together with AudioService's
 * static state, drive what bindNews and updatePlayButtons display, so news and listenMode must be
 * set before that first layout.
 */
package ui.home.news

import app.bus.ViewModelHolder
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.icu.util.Calendar
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayStatusEvent
import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayUpdateEvent
import com.telrenia.android.localnews.core.eventbus.TTSPlayNextEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.home.news.ListenNewsPageOpenAction
import app.repository.db.NewsRepository
import app.news.util.DateUtils
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.news.util.showToast
import ext.findActivity
import app.ui.common.PlaceholderDrawable
import com.bumptech.glide.Glide as ImageLoader
import app.bus.EventBusViewModel
import kotlinx.coroutines.Dispatchers
import com.telrenia.android.dailynews.databinding.ListenNewsBinding

class ListenNewsDialog : BottomSheetDialogFragment() {

    /**
     * Bound only when the first global layout of ivNewsPhotoBg completes; a value assigned
     * afterwards is not shown unless bindNews is called again.
     */
    var news: News? = null
    /**
     * 0 shows today's date and a greeting chosen from the clock; any other value takes the date
     * and title from AudioService instead.
     */
    var listenMode = 0
    /**
     * Filled from ivNewsPhotoBg's measured size in that same first layout pass.
     */
    var photoWidth: Int = 0
    var photoHeight: Int = 0
    /**
     * Set in onCreateView; every access uses safe calls, so the methods below do nothing while it
     * is null.
     */
    var binding: ListenNewsBinding? = null
    /**
     * Runs after super.onDismiss on every dismissal, including the one triggered when the sheet
     * collapses.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * The repository and its database are only created on first access, through NewsDbHolder.
     */
    val newsDao: Lazy<NewsRepository> = lazy(NewsDbHolder)

    /**
     * Starts true and is cleared only in updatePlayButtons once AudioService reports playing;
     * while it is true and nothing plays, a spinner replaces the play button.
     */
    var isLoading = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
            .apply {
                // Opening expanded with a peek height of 0 means any drag down to collapsed hides
                // the sheet completely, which the callback below turns into a dismiss.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.peekHeight = 0
                behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // with a peek height of 0 a collapsed sheet is no longer visible
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            this@ListenNewsDialog.dismiss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }
                })
                // The window draws no background of its own, and with FLAG_DIM_BEHIND cleared the
                // screen behind the sheet is not darkened.
                window?.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT)
                )
                window?.run {
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ListenNewsBinding.inflate(LayoutInflater.from(context), container, false).apply {
            binding = this
            activity?.let {
                // stretch the sheet to the full screen height
                val windowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                // If the fragment has no activity, the root keeps the layout params it was
                // inflated with.
                windowManager.defaultDisplay.getMetrics(metrics)
                root.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        metrics.heightPixels
                    )
            }
        }.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.ivNewsPhoto?.let {
            // Runs CoverHeightAdjuster once, just before ivNewsPhoto is first drawn, when its
            // width is known.
            OneShotPreDrawListener.add(it, CoverHeightAdjuster(it, this))
        }
        binding?.ivNewsPhotoBg?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding?.ivNewsPhotoBg?.width?.let { photoWidth = it }
                    binding?.ivNewsPhotoBg?.height?.let { photoHeight = it }
                    // Removing the listener first makes the binding, subscriptions and click
                    // handlers below run only once per view.
                    binding?.ivNewsPhotoBg?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    bindNews(news)

                    observePlayEvent()
                    initListener()
                    // Called after bindNews because both set the visibility of ivPlay and loading;
                    // when audio is already playing, this call overrides the loading state
                    // bindNews set.
                    updatePlayButtons()
                }
            })
    }

    /**
     * Nothing is wired if the fragment is not attached to an activity at this point.
     */
    private fun initListener() {
        activity?.let {
            binding?.run {
                ivPlay.setDebouncedClickListener(AudioPlayClickListener(this@ListenNewsDialog, it))
                ivNewsPhoto.setDebouncedClickListener(ListeningEntryClickListener(it, this@ListenNewsDialog))
                tvTitle.setDebouncedClickListener(ListeningEntryTapListener(it, this@ListenNewsDialog))
                tvDetail.setDebouncedClickListener(ListeningEntryNavigator(it, this@ListenNewsDialog))
                llListenNewsBottom.setDebouncedClickListener(
                    ListenNewsPageOpenAction(it)
                )
                llPut.setDebouncedClickListener(HideListeningPanel(this@ListenNewsDialog))
            }
        }
    }

    /**
     * Playing: loading is cleared and the spinner hidden, and the icon follows playbackState. Not
     * playing but still loading: spinner shown. Not playing after loading: only the icon changes
     * to play, and visibility is left as it was.
     */
    fun updatePlayButtons() {
        if (AudioService.isPlaying) {
            isLoading = false
            binding?.loading?.visibility = View.GONE
            binding?.ivPlay?.visibility = View.VISIBLE
            // 3: playback is running
            if (AudioService.playbackState == 3) {
                binding?.ivPlay?.setImageResource(R.drawable.icon_suspend)
            } else {
                binding?.ivPlay?.setImageResource(R.drawable.icon_play)
            }
        } else {
            if (isLoading) {
                binding?.ivPlay?.visibility = View.GONE
                binding?.loading?.visibility = View.VISIBLE
            } else {
                binding?.ivPlay?.setImageResource(R.drawable.icon_play)
            }
        }
    }

    fun bindNews(news: News?) {
        binding?.run {
            ivPlay.visibility = if (isLoading) View.GONE else View.VISIBLE
            loading.visibility = if (isLoading) View.VISIBLE else View.GONE
            if (isLoading) {
                // The toast appears even when news is null, since this check comes before the null
                // test.
                showToast(getString(R.string.App_ListenLoading))
            }
            news?.let { news ->
                tvDetail.text = "${getString(R.string.App_Read_Empty_Action)}>>"
                if (listenMode == 0) {
                    tvDate.text = DateUtils.formatFullDate(NewsApplication.INSTANCE, System.currentTimeMillis())
                    tvTopTitle.setText(getGreetingStringRes())
                } else {
                    // startTime is multiplied by 1000, so it is held in seconds and the formatter
                    // takes milliseconds; for example, 1000 seconds becomes 1,000,000 ms.
                    tvDate.text = DateUtils.formatFullDate(
                        NewsApplication.INSTANCE,
                        AudioService.startTime * 1000
                    )
                    // audioType 1 forces the morning title and 2 the night title; any other value
                    // falls back to the clock, as in mode 0.
                    tvTopTitle.setText(
                        when (AudioService.audioType) {
                            1 -> R.string.App_ListenMorning
                            2 -> R.string.App_ListenNight
                            else -> getGreetingStringRes()
                        }
                    )
                }

                tvTitle.text = news.title
                // The background and a placeholder drawable are shown first, and the bitmap load
                // then hands the result to CoverLoadTarget with the binding and the URL it asked
                // for.
                ivNewsPhotoBg.setImageResource(R.drawable.bg_radius6_c1)
                val shimmerDrawable = PlaceholderDrawable(
                    ivNewsPhoto.context,
                    0,
                    0,
                    R.color.bg_listen_news_dialog_cover,
                    14
                )

                ivNewsPhoto.setImageDrawable(shimmerDrawable)

                val imageUrl = news.cover
                ImageLoader
                    .with(ivNewsPhoto)
                    .asBitmap()
                    .load(imageUrl)
                    .into(CoverLoadTarget(this@ListenNewsDialog, this, imageUrl))

                binding?.root?.context?.let { ctx ->
                    ctx.findActivity()?.let { activity ->
                        if (news.mediaId == 0) news.mediaIconUrl = ""
                        if (activity is AppCompatActivity) {
                            // The media views are updated only when the context's activity is an
                            // AppCompatActivity, while tvTime below is set for any activity found.
                            if (news.isShowMediaAvatar()) {
                                ivMedia.visibility = View.GONE
                                tvMedia.visibility = View.GONE
                            } else {
                                ivMedia.visibility = View.VISIBLE
                                tvMedia.visibility = View.VISIBLE
                                ivMedia.setData(
                                    news,
                                    activity as LifecycleOwner,
                                    tvMedia,
                                    14f
                                )
                            }
                        }
                        tvTime.text = news.getPublish(activity)
                    }
                }
            }
        }
    }

    /**
     * Each observer is tied to this fragment's lifecycle at state CREATED and runs on
     * Dispatchers.Main.immediate; if ViewModelHolder.viewModel is null, nothing is subscribed.
     */
    private fun observePlayEvent() {
        ViewModelHolder.viewModel?.observeEvent<ListenNewsPlayStatusEvent>(
            this@ListenNewsDialog,
            ListenNewsPlayStatusEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            PlayStatusHandler(this@ListenNewsDialog)
        )

        ViewModelHolder.viewModel?.observeEvent<ListenNewsPlayUpdateEvent>(
            this@ListenNewsDialog,
            ListenNewsPlayUpdateEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            ListenNewsPlayListener(this@ListenNewsDialog)
        )

        ViewModelHolder.viewModel?.observeEvent<TTSPlayNextEvent>(
            this@ListenNewsDialog,
            TTSPlayNextEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
            TtsPlayNextListener(this@ListenNewsDialog)
        )
    }

    /**
     * Hours 0 to 11 choose the morning string and 12 to 23 the night string, so 11:59 gives
     * morning and 12:00 gives night.
     */
    fun getGreetingStringRes(): Int {
        return if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12)
            R.string.App_ListenMorning
        else
            R.string.App_ListenNight
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }

    /**
     * A function object, so it can be passed straight to lazy as the repository factory.
     */
    object NewsDbHolder : () -> NewsRepository {
        override fun invoke(): NewsRepository {
            return NewsRepository(
                NewsDb.getInstance(NewsApplication.INSTANCE)
            )
        }
    }

    /**
     * Sets the cover height to two-thirds of its width, clamped between 100 dp and the root height
     * minus 450 dp.
     */
    class CoverHeightAdjuster(
        private val view: View,
        private val dialog: ListenNewsDialog
    ) : Runnable {
        override fun run() {
            dialog.binding?.run {
                // two-thirds of the cover width, kept between the minimum and the space left on screen
                val currentRatio = (ivNewsPhoto.width / 3 * 2)
                val maxSize = root.height - 450.dipToPx().toInt()
                val minSize = 100.dipToPx().toInt()
                // If the screen is so short that maxSize falls below minSize, the first branch
                // wins and the cover gets maxSize. Example: root 2000 px at density 2 gives a
                // maximum of 1100 and a minimum of 200, and a 900 px width yields 600, which is
                // kept.
                val height = when {
                    currentRatio > maxSize -> {
                        maxSize
                    }
                    currentRatio < minSize -> {
                        minSize
                    }
                    else -> {
                        currentRatio
                    }
                }
                (ivNewsPhoto.layoutParams as? ConstraintLayout.LayoutParams)?.height = height
            }
        }
    }

}
