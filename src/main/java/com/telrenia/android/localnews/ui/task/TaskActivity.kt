/*
 * Runs a task center screen with four sections: a points header (animated counter plus a currency
 * estimate), a list of goods to redeem, a seven-day sign-in card and the daily and one-time task
 * lists. loadData fills the sections one after another inside lifecycleScope, with the loading
 * dialog open until the last one finishes. Event-bus observers set up in setupViews, and the
 * activity-result launchers registered in init, re-run parts of that flow. Those parts are the
 * task lists and the points header, and some callbacks first mark a task done through
 * updateTaskItem. State is shared across members: userPoints is written by userPointUI and read by
 * onRedeemClick, and updateRedeemList writes itemWidth and the two line counts that RedeemAdapter
 * reads when binding cards.
 */
package com.telrenia.android.localnews.ui.task

import android.animation.ObjectAnimator
import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.task2.TaskEvent
import app.task2.updateTaskItem
import com.telrenia.android.localnews.ui.settings.guide.location.LocationPermissionGuideActivity
import notification.NotificationFactory
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import action.PageStateAction
import app.feed.TaskListAdapter
import ads.AdLoadCallback
import ads.AdManager
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.core.eventbus.TaskCompleteEvent
import com.telrenia.android.localnews.core.eventbus.TaskOneTimeCompleteStepOverEvent
import com.telrenia.android.localnews.model.NewsSession
import com.telrenia.android.localnews.network.rsp.TaskItem
import com.telrenia.android.localnews.network.rsp.TaskPointsGoodsListRsp
import com.telrenia.android.localnews.network.rsp.UserPoints
import com.telrenia.android.localnews.ui.task.exchange.ExchangePointActivity
import com.telrenia.android.localnews.ui.task.points.BonusPointsActivity
import com.robinhood.ticker.TickerView
import com.tencent.mmkv.MMKV
import decoration.ItemDecoration
import dialog.ConfirmDialog
import app.dialog.LoadingDialog
import display.DensityUtils
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.dipToPx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ActivityTaskBinding
import com.telrenia.android.dailynews.databinding.ItemTaskRedeemBinding
import listener.RedeemConfirmListener
import location.CityLocator
import app.ui.common.NoNetworkView as PageStateHelper
import task.RedeemCancelAction
import task.loadCurrencyInfo
import task.loadPointsGoods
import app.task2.getSignInConfigData as loadSignInConfig
import app.task2.getTaskList as loadTasks
import app.task2.getUserPoint as loadUserPoints
import task.signInToday
import task.splitTasks
import api.UserSession
import app.ad.AdHelper
import app.news.util.Analytics
import app.news.util.exceptionHandler as coroutineExceptionHandler
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener as dummyClick
import app.news.util.showToast
import util.sp
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class TaskActivity : BaseBindingActivity<ActivityTaskBinding>() {
    companion object {
        /**
         * Resets the task foreground timer before opening the screen. The "from" extra is later
         * logged in init as the TaskCenter_Show source.
         */
        fun start(context: Context, from: String) {
            NewsSession.resetTaskForegroundTime()
            context.startActivity(
                Intent(context, TaskActivity::class.java).also {
                    it.putExtra("from", from)
                })
        }
    }

    /**
     * A single loading dialog shared by loadData and the sign-in click. It is built lazily on
     * first use.
     */
    val signInPopup: LoadingDialog by lazy { LoadingDialog() }
    private val redeemAdapter: RedeemAdapter by lazy { RedeemAdapter() }
    private val pageStateHelper: PageStateHelper by lazy {
        PageStateHelper(this).also {
            it.attachTo(binding.root)
            it.setRetryListener(PageStateAction(it, this, 1))
        }
    }
    /**
     * Decides what onResume does: on the first resume it only fetches points in the background,
     * and on every later resume it redraws the points header.
     */
    private var firstResume = true

    /**
     * Holds the pulsing glow animation of today's sign-in slot. Because it is lateinit,
     * bindSignInDay and onDestroy check isInitialized before cancelling it.
     */
    lateinit var animator: ObjectAnimator
    /**
     * Both task adapters are created once in init, so they stay null until then; hasPendingTasks
     * skips them while null.
     */
    private var oneTimeAdapter: TaskListAdapter? = null
    private var dailyAdapter: TaskListAdapter? = null

    /**
     * The last points result from userPointUI. onRedeemClick reads it, and null counts as 0 points
     * there.
     */
    var userPoints: UserPoints? = null

    /**
     * Each launcher is registered in init, because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    var locationPermissionLauncher: ActivityResultLauncher<String>? = null
    private var exchangeLauncher: ActivityResultLauncher<Intent>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null
    var signInLauncher: ActivityResultLauncher<Intent>? = null
    var notificationLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * False until the first successful points display. That first display is deferred to pre-draw
     * so the ticker animation is visible; later updates animate straight away.
     */
    private var tickerAnimated = false

    /** Set when the no-network page opens the wireless settings, so the next network-back event reloads the page. */
    var isNetworkChangeAvailable = false

    /** The page's header card sits right under the toolbar, so the toolbar casts no shadow. */
    private fun setupToolbar() = clearToolbarElevation()
    /**
     * itemWidth and the two line counts are written by updateRedeemList and read in
     * RedeemAdapter.onBindViewHolder. The line counts are only ever raised, never lowered.
     */
    private var itemWidth = 0
    private var maxNameLines = 0
    private var maxDescLines = 0

    // 刷新兑换列表：成功返回 true，否则 false
    suspend fun updateRedeemList(): Boolean {
        // A null goods result hides both redeem views and returns false. An empty list also hides
        // them but still returns true.
        val redeemList = withContext(Dispatchers.IO) {
            loadPointsGoods()
        } ?: kotlin.run {
            binding.cardSingleRedeem.isVisible = false
            binding.rvRedeem.isVisible = false
            return false
        }
        with(binding) {
            if (redeemList.isEmpty()) {
                cardSingleRedeem.isVisible = false
                rvRedeem.isVisible = false
            } else {
                // One item uses the standalone card and its own click handler; two or more items
                // use the RecyclerView.
                if (redeemList.size == 1) {
                    cardSingleRedeem.isVisible = true
                    rvRedeem.isVisible = false

                    val item = redeemList[0]
                    with(binding) {
                        tvSingleRedeemPrice.paintFlags =
                            tvSingleRedeemPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        tvSingleRedeemName.text = item.name ?: ""
                        tvSingleRedeemDesc.text = item.description ?: ""
                        tvSingleRedeemPrice.text = item.price ?: ""
                        tvSingleRedeemPoints.text = "${item.points ?: ""}"
                        tvSingleRedeemExchange.dummyClick {
                            onRedeemClick(item)
                        }
                    }
                } else {
                    cardSingleRedeem.isVisible = false
                    rvRedeem.isVisible = true

                    // Column count is 2 for two items and 3 for three or more. Example on a 1080
                    // px wide screen at density 3: two items give (1080 - 96) / 2 = 492 px, three
                    // give (1080 - 120) / 3 = 320 px, and four or more give (1080 - 159) / 3 = 307
                    // px.
                    val spanCount = if (redeemList.size == 2) 2 else if (redeemList.size == 3) 3 else 3
                    itemWidth = ((DensityUtils.getScreenWidth() - (if (redeemList.size == 2) {
                        32
                    } else if (redeemList.size == 3) {
                        40
                    } else {
                        53
                    }).dipToPx().toInt()) / spanCount).toInt()
                    // Removes 12 dp of padding before measuring text. For example, 320 px minus 36
                    // px leaves 284 px.
                    val textWidth: Float = itemWidth - 12.dipToPx()
                    // Measures every item's name (bold) and description at the card text width and
                    // keeps the largest line counts. Every card then gets the same minLines and so
                    // the same height.
                    redeemList.forEach {
                        val nameLines = measureTextLines(
                            widthPx = textWidth.toInt(),
                            text = it.name ?: "",
                            textSizeSp = 18.sp,
                            typeface = Typeface.DEFAULT_BOLD
                        )
                        if (nameLines > maxNameLines) {
                            maxNameLines = nameLines
                        }
                        val descLines = measureTextLines(
                            widthPx = textWidth.toInt(),
                            text = it.description ?: "",
                            textSizeSp = 11.sp,
                            typeface = Typeface.DEFAULT
                        )
                        if (descLines > maxDescLines) {
                            maxDescLines = descLines
                        }
                    }

                    // Replaces the whole list contents and redraws every row.
                    redeemAdapter.mList.clear()
                    redeemAdapter.mList.addAll(redeemList)
                    redeemAdapter.notifyDataSetChanged()
                }
            }
        }
        return true
    }

    /**
     * The isDialogShowing check keeps a second caller from showing the dialog again while it is
     * already up.
     */
    fun setSignInPopup() {
        if (!signInPopup.isDialogShowing()) {
            signInPopup.showInternal(supportFragmentManager)
        }
    }

    fun dismissSignInPopup() {
        if (signInPopup.isDialogShowing()) {
            signInPopup.dismissDialog()
        }
    }

    // 更新签到卡片：签到信息
    suspend fun updateSignInCard(): Boolean {
        // An error response hides the whole sign-in card and returns false.
        val signInConfigResp = withContext(Dispatchers.IO) {
            loadSignInConfig()
        }
        if (signInConfigResp.isError()) {
            binding.cardSignIn.isVisible = false
            return false
        }
        val signInConfig = signInConfigResp.signInConfig
        val userStatus = signInConfigResp.userStatus
        // todayDay is the 1-based streak day and isTodayDone == 1 means today is already claimed.
        // With no userStatus, both default to 0, so no slot is greyed and none is marked as today.
        val todayDay = userStatus?.signInDay ?: 0
        val todayStatus = userStatus?.isTodayDone ?: 0
        val todayDone = todayStatus == 1
        binding.cardSignIn.isVisible = true
        binding.tvSignInTitle.text = getString(R.string.App_Tasks10, todayDay.toString())
        // Slot k (1 to 7) is greyed once its day has passed, or when it is today and already
        // claimed. Example: todayDay 3 and not done greys slots 1 and 2, highlights slot 3 and
        // leaves 4 to 7 plain; if done, slot 3 is greyed too. The day argument is 0-based and is
        // shown as day + 1.
        bindSignInDay(
            day = 0, layout = binding.llDay1, tvDay = binding.tvDay1, ivDayConfirm =
            binding.ivDay1Confirm, ivDayCoins = binding.ivDay1Coins, tvDayPoints = binding.tvDay1Points,
            ivLight = binding.ivLight1, points = signInConfig?.day1Points ?: 0,
            grey = if (todayDay > 1 || (todayDone && todayDay == 1)) {
                true
            } else false,
            today = todayDay == 1
        )
        bindSignInDay(
            day = 1, layout = binding.llDay2, tvDay = binding.tvDay2, ivDayConfirm =
            binding.ivDay2Confirm, ivDayCoins = binding.ivDay2Coins, tvDayPoints = binding.tvDay2Points,
            ivLight = binding.ivLight2, points = signInConfig?.day2Points ?: 0,
            grey = if (todayDay > 2 || (todayDone && todayDay == 2)) {
                true
            } else false,
            today = todayDay == 2
        )
        bindSignInDay(
            day = 2, layout = binding.llDay3, tvDay = binding.tvDay3, ivDayConfirm =
            binding.ivDay3Confirm, ivDayCoins = binding.ivDay3Coins, tvDayPoints = binding.tvDay3Points,
            ivLight = binding.ivLight3, points = signInConfig?.day3Points ?: 0,
            grey = if (todayDay > 3 || (todayDone && todayDay == 3)) {
                true
            } else false,
            today = todayDay == 3
        )
        bindSignInDay(
            day = 3, layout = binding.llDay4, tvDay = binding.tvDay4, ivDayConfirm =
            binding.ivDay4Confirm, ivDayCoins = binding.ivDay4Coins, tvDayPoints = binding.tvDay4Points,
            ivLight = binding.ivLight4, points = signInConfig?.day4Points ?: 0,
            grey = if (todayDay > 4 || (todayDone && todayDay == 4)) {
                true
            } else false,
            today = todayDay == 4
        )
        bindSignInDay(
            day = 4, layout = binding.llDay5, tvDay = binding.tvDay5, ivDayConfirm =
            binding.ivDay5Confirm, ivDayCoins = binding.ivDay5Coins, tvDayPoints = binding.tvDay5Points,
            ivLight = binding.ivLight5, points = signInConfig?.day5Points ?: 0,
            grey = if (todayDay > 5 || (todayDone && todayDay == 5)) {
                true
            } else false,
            today = todayDay == 5
        )
        bindSignInDay(
            day = 5, layout = binding.llDay6, tvDay = binding.tvDay6, ivDayConfirm =
            binding.ivDay6Confirm, ivDayCoins = binding.ivDay6Coins, tvDayPoints = binding.tvDay6Points,
            ivLight = binding.ivLight6, points = signInConfig?.day6Points ?: 0,
            grey = if (todayDay > 6 || (todayDone && todayDay == 6)) {
                true
            } else false,
            today = todayDay == 6
        )
        bindSignInDay(
            day = 6, layout = binding.llDay7, tvDay = binding.tvDay7, ivDayConfirm =
            binding.ivDay7Confirm, ivDayCoins = binding.ivDay7Coins, tvDayPoints = binding.tvDay7Points,
            ivLight = binding.ivLight7, points = signInConfig?.day7Points ?: 0,
            grey = if (todayDay > 7 || (todayDone && todayDay == 7)) {
                true
            } else false,
            today = todayDay == 7
        )
        return true
    }

    // 任务列表均不为空时返回 true
    suspend fun hasPendingTasks(): Boolean {
        // splitTasks fills the three lists off the main thread. The lists are then handed to the
        // adapters on Main, and completedTasks goes to both adapters.
        val dailyTasks = ArrayList<TaskItem>()
        val completedTasks = ArrayList<TaskItem>()
        val oneTimeTasks = ArrayList<TaskItem>()
        withContext(Dispatchers.IO) {
            splitTasks(loadTasks(), dailyTasks, completedTasks, oneTimeTasks)
        }
        withContext(Dispatchers.Main) {
            dailyAdapter?.setData(dailyTasks, completedTasks)
            oneTimeAdapter?.setData(oneTimeTasks, completedTasks)
        }
        // Returns false as soon as either the daily or the one-time list is empty.
        return dailyTasks.isNotEmpty() && oneTimeTasks.isNotEmpty()
    }

    /**
     * Lays out the text the way a centred TextView would: no extra line spacing and no font
     * padding. It returns the line count. textSizeSp is set directly as the paint's text size.
     */
    private fun measureTextLines(
        widthPx: Int,
        text: String,
        textSizeSp: Float,
        typeface: Typeface
    ): Int {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.textSize = textSizeSp
            this.typeface = typeface
        }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, widthPx)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()
        return layout.lineCount
    }

    fun locationOpened() {
        // Reloads tasks and refreshes the lists only if the first task with id 2 reports
        // checkRealDone. The analytics event and the city refresh below run straight away, without
        // waiting for this coroutine.
        lifecycleScope.launch {
            val list = loadTasks()
            val locationTasks = list.filter { it.id == 2 }
            if (locationTasks.isNotEmpty() && locationTasks[0].checkRealDone()) {
                withContext(Dispatchers.Main) {
                    hasPendingTasks()
                }
            }
        }

        Analytics.logEventWithParam(
            "Location_Permission_Opened", "location", "Task"
        )
        CityLocator.refreshCity(this)
    }

    /**
     * Every branch sets a click listener, an empty one where nothing should happen. This replaces
     * whatever listener the slot had from an earlier binding.
     */
    fun bindSignInDay(
        day: Int,
        layout: ConstraintLayout,
        tvDay: TextView,
        ivDayConfirm: ImageView,
        ivDayCoins: View,
        tvDayPoints: TextView,
        ivLight: ImageView,
        points: Int,
        grey: Boolean,
        today: Boolean
    ) {
        // day is 0-based, so day 0 is shown as day 1.
        tvDay.text = getString(R.string.App_Tasks18, "${day + 1}")
        tvDayPoints.text = "$points"
        // A greyed slot is drawn at half opacity with the confirm tick in place of the coin icon,
        // and without the glow.
        if (grey) {
            layout.alpha = 0.5f
            layout.setBackgroundColor("#33FF9400".toColorInt())
            tvDay.setTextColor(ContextCompat.getColor(this, R.color.t1))

            ivDayCoins.isVisible = false
            ivDayConfirm.isVisible = true
            tvDayPoints.setTextColor("#F67600".toColorInt())
            ivLight.isVisible = false

            layout.dummyClick { }
        } else {
            layout.alpha = 1f

            ivDayCoins.isVisible = true
            ivDayConfirm.isVisible = false
            // Only today's unclaimed slot gets the gradient, the glow and a sign-in action.
            if (today) {
                layout.setBackgroundResource(R.drawable.bg_gradient_remove_ad_no_radius)
                tvDay.setTextColor("#FEE0B3".toColorInt())
                tvDayPoints.setTextColor("#FEE0B3".toColorInt())
                layout.isClickable = true
                // Shows the loading dialog while signing in. On success, only this slot is
                // re-bound as greyed; the card title and the other slots are left as they are.
                layout.dummyClick {
                    lifecycleScope.launch {
                        setSignInPopup()
                        val signedIn = signInToday()
                        dismissSignInPopup()
                        if (signedIn) {
                            bindSignInDay(
                                day, layout, tvDay, ivDayConfirm, ivDayCoins, tvDayPoints, ivLight,
                                points, grey = true, today = false
                            )
                        }
                    }
                }
                ivLight.isVisible = true
                // Waits for pre-draw before starting the glow. The previous animator is cancelled
                // first because only one animator field exists, and without that the old infinite
                // animation would keep running.
                ivLight.doOnPreDraw {
                    if (::animator.isInitialized) {
                        animator.cancel()
                    }
                    // Fades alpha 1 → 0 → 1 over 4 seconds and repeats forever until cancelled.
                    animator = ObjectAnimator.ofFloat(ivLight, "alpha", 1.0f, 0f, 1.0f).apply {
                        duration = 4000
                        repeatCount = ObjectAnimator.INFINITE
                    }.also {
                        it.start()
                    }
                }
            } else {
                layout.setBackgroundColor("#33FF9400".toColorInt())
                tvDay.setTextColor(ContextCompat.getColor(this, R.color.t1))
                tvDayPoints.setTextColor("#F67600".toColorInt())
                ivLight.isVisible = false
                layout.dummyClick { }
            }
        }
    }

    // 返回积分是否已成功加载
    suspend fun userPointUI(points: UserPoints?): Boolean {
        // Uses the points passed in, or loads them when the argument is null. The result is stored
        // in userPoints either way.
        userPoints = points ?: loadUserPoints()
        val currencyInfo = withContext(Dispatchers.IO + coroutineExceptionHandler) {
            loadCurrencyInfo()
        }

        val pointsNum = userPoints?.points ?: 0L
        // Points count as loaded only when the result exists and its updateTime is not -1.
        val hasLoadUserPointsOk = (userPoints != null && userPoints!!.updateTime != -1L)
        val pointsStr = "$pointsNum"
        if (hasLoadUserPointsOk) {
            if (tickerAnimated) {
                binding.tvPointsNum.setText(pointsStr, true)
            } else {
                tickerAnimated = true
                binding.tvPointsNum.doOnPreDraw {
                    binding.tvPointsNum.setText(pointsStr, true)
                }
            }
            val rate = currencyInfo.chargeRate
            // A rate of zero or below leaves the money estimate blank.
            if (rate <= 0) {
                binding.tvPointsMoney.text = ""
            } else {
                binding.tvPointsMoney.text = run {
                    // Divides points by the rate to two decimals, rounding up. Example: 1251
                    // points at rate 1000 gives 1.251, which becomes 1.26 and is shown as "≈" plus
                    // the symbol and 1.26.
                    val value = BigDecimal(pointsNum).divide(
                        rate.toBigDecimal(),
                        2,
                        RoundingMode.CEILING
                    )
                    val amount = DecimalFormat("0.00").format(value)
                    "≈${currencyInfo.symbol}$amount"
                }
            }
        } else {
            // On failure the counter shows asterisks without animation, and the money estimate is
            // cleared.
            binding.tvPointsNum.setText("*******", false)
            binding.tvPointsMoney.text = ""
        }
        return hasLoadUserPointsOk
    }

    override fun init() {
        // Logs the "from" extra that start puts on the intent.
        Analytics.logEventWithParam("TaskCenter_Show", "From", intent.getStringExtra("from"))

        notificationLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Back from the login task's sign-in: once signed in (login type 1; Back and the
                // guest's way out return 3), the login task is done, as the task's own click marks
                // it for a user who is signed in already.
                if (it.resultCode == RESULT_OK && it.data?.getIntExtra("result_key_login_type", 0) == 1) updateTaskItem(TaskEvent.LOGIN, 0L)
            }
        // Used for the return from the location guide screen. If coarse location is now granted,
        // the location task is rechecked.
        exchangeLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationOpened()
                }
            }
        locationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                // When permission is still denied and the system reports no rationale to show, the
                // guide screen is opened instead. When permission is granted, locationOpened runs.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                ) {
                    val intent = Intent(this, LocationPermissionGuideActivity::class.java)
                    intent.putExtra("from", "Task")
                    exchangeLauncher?.launch(intent)
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationOpened()
                }
            }
        settingsLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Runs only if notifications are now enabled: it refreshes the task lists, reports
                // the state and marks the notice-permission task. If notifications are still off,
                // it does nothing.
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (notificationManager.areNotificationsEnabled()) {
                    lifecycleScope.launch { hasPendingTasks() }
                    Analytics.reportNotificationState()
                    NotificationFactory.onNotificationEnabled(this)
                    updateTaskItem(TaskEvent.NOTICE_PERMISSION, 0L)
                    Analytics.logParamEvent("AllowNotice_Permission_Opened", "location", "Task")
                }
            }
        signInLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // Runs only when a user is signed in on return: it reloads the task lists and
                // reports the desk widget task.
                if (UserSession.getUser() != null) {
                    lifecycleScope.launch { hasPendingTasks() }
                    updateTaskItem(TaskEvent.DESK_WIDGET, 0L)
                }
            }

        setToolbarTitle(getString(R.string.App_Tasks48))
        mToolbarBinding.actionRightMainMenu.isVisible = false
        setupToolbar()

        with(binding) {
            // The counter rolls through digits only, scrolls upward and slows down over 2 seconds.
            tvPointsNum.setCharacterLists("0123456789")
            tvPointsNum.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
            tvPointsNum.setAnimationInterpolator(DecelerateInterpolator())
            tvPointsNum.setAnimationDuration(2000)

            rvRedeem.addItemDecoration(
                ItemDecoration(
                    applicationContext, 8f.dipToPx().toInt().toInt(), ContextCompat.getColor(
                        applicationContext, R.color.transparent
                    )
                )
            )
            rvRedeem.adapter = redeemAdapter
            // The reminder switch defaults to on, and stays on if reading the stored flag throws.
            var remind = true
            try {
                remind = MMKV.defaultMMKV().decodeBool("key_is_remind_sign_in", true)
            } catch (e: Exception) {
                e.toString()
            }
            swSignInRemind.isChecked = remind
        }

        // Adapters are created only while null, so each list keeps one adapter instance.
        if (oneTimeAdapter == null) {
            oneTimeAdapter = TaskListAdapter()
        }
        binding.taskOneTime.adapter = oneTimeAdapter
        if (dailyAdapter == null) {
            dailyAdapter = TaskListAdapter()
        }
        binding.taskDaily.adapter = dailyAdapter

        // The ad manager is prepared in both branches, but the task ad is loaded only when ads are
        // not blocked.
        if (!AdHelper.isAdBlocked()) {
            AdManager.prepare()

            AdManager.taskAd.placementId
            AdManager.taskAd.loadAd(false, AdLoadCallback())
        } else {
            AdManager.prepare()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Analytics.logEvent("TaskCenter_Back_Click")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the infinite glow animation along with the screen.
        if (::animator.isInitialized) {
            animator.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume only fetches points on a detached IO scope and does not update the UI.
        // Every later resume redraws the points header.
        if (firstResume) {
            CoroutineScope(Dispatchers.IO + coroutineExceptionHandler).launch {
                loadUserPoints()
            }
            firstResume = false
        } else {
            lifecycleScope.launch {
                userPointUI(null)
            }
        }
    }

    override fun createBinding(root: ViewGroup?): ActivityTaskBinding =
        ActivityTaskBinding.inflate(layoutInflater, root, false)

    override fun setupViews() {
        // Reloads the page only once after isNetworkChangeAvailable was set, and only if the
        // network is available. The flag is cleared on the first event either way.
        val onNetworkChange: (NetworkChangeEvent) -> Unit = { networkChangeEvent ->
            if (isNetworkChangeAvailable) {
                isNetworkChangeAvailable = false
                if (networkChangeEvent.isAvailable) {
                    loadData()
                }
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this, NetworkChangeEvent::class.java.name, Lifecycle.State.CREATED,
            Dispatchers.Main.immediate, false, onNetworkChange
        )
        // A user refresh redraws only the points header.
        val onRefreshUser: (RefreshUserEvent) -> Unit = {
            lifecycleScope.launch {
                userPointUI(null)
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this, RefreshUserEvent::class.java.name, Lifecycle.State.CREATED,
            Dispatchers.Main.immediate, false, onRefreshUser
        )
        with(binding) {
            cardPoints.dummyClick {
                Analytics.logEvent("TaskCenter_PointsNumber_Click")
                startActivity(Intent(this@TaskActivity, BonusPointsActivity::class.java))
            }
            tvRecordHistory.dummyClick {
                Analytics.logEvent("TaskCenter_RedeemRecords_Click")
                startActivity(Intent(this@TaskActivity, ExchangePointActivity::class.java))
            }
        }
        // Starts the first full load of all four sections.
        loadData()
        // A completed task changes both the task lists and the points balance, so both are
        // refreshed.
        val onTaskComplete: (TaskCompleteEvent) -> Unit = {
            lifecycleScope.launch {
                hasPendingTasks()
                userPointUI(null)
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeResumed(
            this, TaskCompleteEvent::class.java.name, Dispatchers.Main.immediate
        ) { (it as? TaskCompleteEvent)?.let(onTaskComplete) }

        // A finished step of a one-time task refreshes only the task lists.
        val onOneTimeStepOver: (TaskOneTimeCompleteStepOverEvent) -> Unit = {
            lifecycleScope.launch {
                hasPendingTasks()
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeResumed(
            this, TaskOneTimeCompleteStepOverEvent::class.java.name, Dispatchers.Main.immediate
        ) { (it as? TaskOneTimeCompleteStepOverEvent)?.let(onOneTimeStepOver) }
    }

    inner class RedeemViewHolder(val itemBinding: ItemTaskRedeemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        var item: TaskPointsGoodsListRsp? = null

        /**
         * The strike-through is set once per holder. The click does nothing until onBindViewHolder
         * assigns item.
         */
        init {
            itemBinding.tvPrice.paintFlags =
                itemBinding.tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            itemBinding.tvExchange.dummyClick { _ ->
                item?.let {
                    onRedeemClick(it)
                }
            }
        }
    }

    inner class RedeemAdapter : RecyclerView.Adapter<RedeemViewHolder>() {
        val mList = arrayListOf<TaskPointsGoodsListRsp>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RedeemViewHolder = RedeemViewHolder(
            ItemTaskRedeemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun getItemCount(): Int = mList.size

        override fun onBindViewHolder(
            holder: RedeemViewHolder,
            position: Int
        ) {
            // The first card gets a 12 dp left margin and the last card a 12 dp right margin.
            // Cards in between get no margins, and the spacing between them comes from the item
            // decoration.
            val isLast = position == itemCount - 1
            val isFirst = position == 0
            val item = mList[position]
            holder.item = item
            val layoutParams = holder.itemBinding.root.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = itemWidth
            if (isFirst) {
                layoutParams.setMargins(12.dipToPx().toInt().toInt(), 0, 0, 0)
            } else {
                if (isLast) {
                    layoutParams.setMargins(0, 0, 12.dipToPx().toInt().toInt(), 0)
                } else {
                    layoutParams.setMargins(0, 0, 0, 0)
                }
            }
            // Uses the largest line counts measured in updateRedeemList, so cards with shorter
            // text still line up in height.
            holder.itemBinding.tvName.minLines = maxNameLines
            holder.itemBinding.tvDesc.minLines = maxDescLines
            holder.itemBinding.tvName.text = item.name ?: ""
            holder.itemBinding.tvPrice.text = item.price ?: ""
            holder.itemBinding.tvDesc.text = item.description ?: ""
            holder.itemBinding.tvPoints.text = "${item.points ?: 0L}"
        }
    }

    fun onRedeemClick(item: TaskPointsGoodsListRsp) {
        Analytics.logEventWithParam(
            "TaskCenter_RedeemVIP_Click", "day_type", (item.dayType ?: 0).toString()
        )
        // Compares the user's points with the item's cost, with null counting as 0 on both sides.
        // Example: 500 points against a cost of 800 shows the failure toast and logs code -6101.
        // An item with no points value always gets the confirm dialog.
        if ((userPoints?.points ?: 0L) >= (item.points ?: 0L)) {
            val title = getString(R.string.App_Tasks43, "${item.points ?: 0}", item.name ?: "")
            ConfirmDialog().apply {
                setTitle(title)
                setConfirmListener(RedeemConfirmListener(this@TaskActivity, item, 4))
                setCancelListener(RedeemCancelAction)
            }.showDialog(supportFragmentManager)
            Analytics.logEvent("TaskCenter_ConfirmRedeemPop_Show")
        } else {
            showToast(getString(R.string.App_Tasks42))
            Analytics.logEventWithParams(
                "Redeem_Failed",
                "day_type", (item.dayType ?: 0).toString(),
                "Code", "-6101"
            )
        }
    }

    fun loadData() {
        // Runs the steps strictly in order: points, redeem list, sign-in card, then tasks. The
        // loading dialog stays open until the last step ends. The steps' results are ignored here,
        // though a failed redeem or sign-in step hides its own section.
        lifecycleScope.launch {
            setSignInPopup()
            userPointUI(null)
            updateRedeemList()
            updateSignInCard()
            hasPendingTasks()
            dismissSignInPopup()
        }
    }
}
