/*
 * Runs the location step of the new-user guide: it shows the detected city, the country flag and a
 * language picker, and moves on to the main screen once the user confirms. Accepting or changing
 * the city calls refreshLocation, which shows a loading dialog and runs UpdateAppLanguageTask in
 * the view model. The languageResult observer then dismisses the dialog and either opens
 * MainActivity at once or first shows an interstitial ad. When the ad shows, pendingMainLaunch
 * defers the launch to onResume, and mainLaunched makes sure MainActivity is started and this
 * screen finished at most once. init also copies the user's preference categories into the cached
 * auth model and clears the session user before binding the country.
 */
package com.telrenia.android.localnews.ui.splash

import api.UserSession
import app.ad.AdHelper
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.newslist.BaseBindingActivity
import callback.PermissionResultCallback
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LocationChooseEvent
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityNewGuideLocationBinding
import app.dialog.LoadingDialog
import app.dialog.NotificationPermissionDialog2
import guide.AdCloseCallback
import app.splash.NewGuideInterestViewModel
import app.splash.UpdateAppLanguageTask
import app.splash.HintAnimationListener
import java.lang.ref.WeakReference
import java.util.Stack
import json.getGson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageHelper
import app.ui.location.PermissionClickListener
import location.CityLocator
import manager.ActivityStack
import menu.MenuItem
import menu.MenuItemClickListener
import menu.MenuType
import menu.NewsPopupMenu
import app.news.util.Analytics
import app.news.util.CoroutineUtil
import app.news.util.DateUtils
import app.news.util.InstallReferrerHelper
import app.news.util.PreferenceStore
import app.news.util.isDebounced
import app.news.util.setDebouncedClickListener
import app.news.util.setWelcomePolicyText
import app.news.util.showToast
import app.news.util.showToastRes

/**
 * Full-screen guide screen whose views come from ActivityNewGuideLocationBinding; back navigation
 * is disabled, so the screen is left only through openMainActivity.
 */
class NewGuideLocationActivity : BaseBindingActivity<ActivityNewGuideLocationBinding>() {
    /**
     * Shared with UpdateAppLanguageTask, which refreshLocation launches in this model's scope; its
     * languageResult drives the exit from this screen.
     */
    val locationViewModel: NewGuideInterestViewModel by viewModels()
    /**
     * Whatever data comes back, this result is reported to PermissionResultCallback with tag 7 and
     * the value false.
     */
    val locationPermissionLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { PermissionResultCallback(this, 7).onActivityResult(false) }
    /**
     * Registered at construction and swapped into permissionLauncher by onNewIntent; it forwards
     * the real grant boolean with tag 4.
     */
    private val newIntentPermissionLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { PermissionResultCallback(this, 4).onActivityResult(it) }
    /**
     * Set when an interstitial is shown instead of opening the main screen; onResume consumes it
     * and opens MainActivity.
     */
    var pendingMainLaunch = false
    /**
     * Guard that keeps openMainActivity from starting MainActivity and finishing this screen more
     * than once.
     */
    var mainLaunched = false
    /**
     * Set to true whenever the language selector is tapped.
     */
    var languageMenuOpened = false

    /**
     * Created by showFullScreenPermissionGuide only when none exists and the stored date differs
     * from today.
     */
    var permissionGuideDialog: NotificationPermissionDialog2? = null
    /**
     * Created on first use in refreshLocation and reused afterwards; the languageResult observer
     * dismisses it.
     */
    var locationDialog: LoadingDialog? = null
    var guideShown = false
    /**
     * Keeps showLocatingState from restarting the locating animation.
     */
    var geoAnimationStarted = false
    /**
     * Bound in init to a launcher tagged 10, then replaced in onNewIntent by
     * newIntentPermissionLauncher.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<String>
    /**
     * Analytics source for the location events; init overwrites it from the key_supple_guide
     * extra.
     */
    var from = "NewUserGuide"

    override fun createBinding(root: ViewGroup?): ActivityNewGuideLocationBinding =
        ActivityNewGuideLocationBinding.inflate(layoutInflater, root, false)

    /**
     * Wires the two buttons, subscribes to the two location bus events and observes the language
     * result that ends the guide.
     */
    override fun setupViews() {
        binding.run {
            // Logs the click and stores the location_permisson_key flag, then refreshes. A failed
            // MMKV write is swallowed, so the click still proceeds.
            actionOk.setOnClickListener {
                Analytics.tracker.logEventParam("Location_Yes_Click", "From", from)
                try {
                    MMKV.defaultMMKV().encode("location_permisson_key", true)
                } catch (e: Exception) {
                    e.toString()
                }
                onLocationAccepted()
            }
            // The refuse path is handled entirely by PermissionClickListener with code 2.
            actionNo.setOnClickListener(
                PermissionClickListener(this@NewGuideLocationActivity, 2)
            )
        }

        // For a manually chosen city, the cached GPS city is removed and the event's city2 is
        // saved when present. refreshLocation runs even when city2 is null.
        val onLocationChoose: (LocationChooseEvent) -> Unit = { event ->
            if (!isDebounced()) {
                try {
                    MMKV.defaultMMKV().removeValueForKey("key_gps_location_city")
                } catch (e: Exception) {
                    e.toString()
                }
                event.city2?.let { CityLocator.saveCurrentCity(false, it, false) }
                refreshLocation()
            }
        }
        // Both subscriptions deliver on the main thread while the activity is at least CREATED. If
        // the holder returns null, the safe cast skips the subscription.
        val mainDispatcher = Dispatchers.Main.immediate
        val minState = Lifecycle.State.CREATED
        (app.bus.ViewModelHolder.getViewModel() as app.bus.EventBusViewModel?)?.observeEvent(
            this,
            LocationChooseEvent::class.java.name,
            minState,
            mainDispatcher,
            false,
            onLocationChoose
        )

        // Code 0 means the city was located, so both labels are rewritten from CityLocator; any
        // other code shows a failure toast. Both paths then call refreshLocation.
        val onLocation: (LocationEvent) -> Unit = { event ->
            if (!isDebounced()) {
                if (event.code == 0) {
                    binding.tvCityName.text = CityLocator.getDisplayCityName()
                    binding.tvCityConfirm.text = getString(
                        R.string.App_NewGuide_City_Confirm,
                        CityLocator.getDisplayCityName()
                    )
                } else {
                    showToast(getString(R.string.App_Location_Failed))
                }
                refreshLocation()
            }
        }
        val mainDispatcher2 = Dispatchers.Main.immediate
        (app.bus.ViewModelHolder.getViewModel() as app.bus.EventBusViewModel?)?.observeEvent(
            this,
            LocationEvent::class.java.name,
            minState,
            mainDispatcher2,
            false,
            onLocation
        )

        // Ignored once the activity is finishing or destroyed. An empty language is treated as a
        // failed request: the dialog closes, a no-network toast shows and the user stays here.
        locationViewModel.languageResult.observe(this) { language ->
            if (!isFinishing && !isDestroyed) {
                locationDialog?.dismiss()
                if (language.isNotEmpty()) {
                    // The main screen opens directly when ads are blocked, when notifications are
                    // enabled, or when showInsertAdInternal returns false. For example, with ads
                    // allowed, notifications off and an ad shown, only the pending flag is set.
                    if (!AdHelper.isAdBlocked()) {
                        if (!com.blankj.utilcode.util.NotificationUtils.areNotificationsEnabled()) {
                            if (!AdHelper.showInsertAdInternal(this, "NewUserGuid", AdCloseCallback(this))) {
                                openMainActivity()
                            } else {
                                // The launch is deferred to onResume, which runs when the activity
                                // comes back to the foreground after the ad.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    pendingMainLaunch = true
                                }
                            }
                        } else {
                            openMainActivity()
                        }
                    } else {
                        openMainActivity()
                    }
                } else {
                    showToastRes(R.string.App_No_NetWork)
                }
            }
        }
    }

    /**
     * Registers this activity in ActivityStack as a weak reference, creating the stack on first
     * use so the add never hits null.
     */
    override fun init() {
        val stackManager = ActivityStack.getInstance()
        val reference = WeakReference<android.app.Activity>(this)
        if (stackManager.activities == null) {
            stackManager.activities = Stack()
        }
        stackManager.activities?.add(reference)

        locationViewModel
        val user = UserSession.getUser()
        // Holds the user's preference categories, or an empty list when there is no user or none
        // are set. The non-null branch uses the user's own list object, not a copy.
        val realDatas: ArrayList<Int> =
            if (user != null && !user.preferenceCategories.isNullOrEmpty()) {
                user.preferenceCategories!!
            } else {
                ArrayList()
            }
        realDatas.toString()

        locationViewModel
        PreferenceStore.saveList("local_preference_ids_cache", realDatas)
        // Any failure while reading or parsing the stored auth model gives null, which skips the
        // category sync below.
        val authModel = try {
            val json = PreferenceStore.getString("key_auth_model")
            getGson().fromJson(json, AuthModel::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }
        if (authModel != null) {
            // The cached model's categories are replaced with realDatas and re-saved as JSON under
            // key_auth_model, then the session user is cleared. If the model has no category list,
            // nothing is written and the user is kept.
            val categories = authModel.user.preferenceCategories
            if (categories != null) {
                categories.clear()
                categories.addAll(realDatas)
                try {
                    MMKV.defaultMMKV()
                    val json = getGson().toJson(authModel)
                    try {
                        MMKV.defaultMMKV().encode("key_auth_model", json)
                    } catch (e: Exception) {
                        e.toString()
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                UserSession.clearUser()
            }
        }

        // key_supple_guide marks the second entry into the guide, reported as BackForyou;
        // otherwise it is NewUserGuide.
        from = run {
            if (intent.getBooleanExtra("key_supple_guide", false)) {
                "BackForyou"
            } else {
                "NewUserGuide"
            }
        }
        Analytics.track("Location_Show", "From", from)
        InstallReferrerHelper().retryCachedInstallInfo(this)

        mToolbarBinding.toolbar.visibility = View.GONE

        // With no session user (for example after the sync above cleared it), a temporary User is
        // built. Its country comes from key_select_country and falls back to "US" when the key is
        // missing, empty or unreadable.
        if (UserSession.getUser() == null) {
            val userTemp = User()
            val country = try {
                MMKV.defaultMMKV().decodeString("key_select_country")
            } catch (e: Exception) {
                e.toString()
                ""
            } ?: ""
            userTemp.lastCountry = country.ifEmpty {
                "US"
            }
            bindCountry(userTemp)
        } else {
            UserSession.getUser()?.run {
                toString()
                bindCountry(this)
            }
        }

        setWelcomePolicyText(binding.privacyService, this)

        binding.tvCityName.text = CityLocator.getDisplayCityName()
        binding.tvCityConfirm.text =
            getString(R.string.App_NewGuide_City_Confirm, CityLocator.getDisplayCityName())

        // The location animation plays once in its day or night variant. The card and the ripple
        // are started from its end callback, so they appear only after it finishes.
        binding.run {
            // The scale-in of the location card only runs after the first pass of the animation
            var firstFrame = true

            if (NewsApplication.isDayNightMode()) {
                lottieLocation.setAnimation(R.raw.json_location_night)
            } else {
                lottieLocation.setAnimation(R.raw.json_location)
            }
            lottieLocation.setRepeatCount(0)
            lottieLocation.playAnimation()

            lottieLocation.addAnimatorListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        if (firstFrame) {
                            firstFrame = false
                            // The card is scaled in only if it is still fully transparent, and
                            // only on the first end callback.
                            if (llLocation.alpha == 0.0f) {
                                llLocation.alpha = 1.0f
                                llLocation.startAnimation(
                                    AnimationUtils.loadAnimation(
                                        this@NewGuideLocationActivity,
                                        R.anim.scale_anim
                                    )
                                )
                            }
                        }
                        // The ripple is started on Main through CoroutineUtil.appScope rather than
                        // lifecycleScope. It is started on every end callback of the location
                        // animation.
                        CoroutineUtil.appScope.launch {
                            withContext(Dispatchers.Main) {
                                lottieRipple.playAnimation()
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                }
            )

            // The ripple's end handling is left to GuideClickAnimationListener.
            lottieRipple.addAnimatorListener(GuideClickAnimationListener())
        }

        // registerForActivityResult throws once the activity is STARTED, so this registration has
        // to stay in the setup path.
        permissionLauncher =
            registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), PermissionResultCallback(this, 10))
        // On first setup, the notification permission guide may be shown straight away.
        showFullScreenPermissionGuide()
    }

    /**
     * A re-delivered intent switches to the launcher registered at construction, because
     * registering a new one now would be too late, and then re-checks the permission guide.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        permissionLauncher = newIntentPermissionLauncher
        showFullScreenPermissionGuide()
    }

    /**
     * Completes a main-screen launch that was deferred while the interstitial covered this screen.
     */
    override fun onResume() {
        super.onResume()
        if (pendingMainLaunch) {
            pendingMainLaunch = false
            openMainActivity()
        }
    }

    override fun onBackPressed() = Unit

    /**
     * Each call shows the loading dialog again, then sends the user's current language through
     * UpdateAppLanguageTask on IO. Its outcome arrives in the languageResult observer, and errors
     * go to the shared exception handler.
     */
    fun refreshLocation() {
        if (locationDialog == null) {
            locationDialog = LoadingDialog()
        }
        locationDialog?.show(supportFragmentManager)
        val language = LanguageHelper.instance.getUserLanguage()
        locationViewModel.run {
            viewModelScope.launch(Dispatchers.IO + CoroutineUtil.exceptionHandler) {
                UpdateAppLanguageTask(this@run, language)()
            }
        }
    }

    /**
     * Maps the picked display name to a locale code: English US to en, Spanish US to es, French
     * Canada to fr. Any other name leaves the locale as is, but every visible label is still
     * reloaded so it follows the current locale.
     */
    fun applyLanguage(language: String, context: Context) {
        if (language == context.getString(R.string.App_English_US)) {
            LanguageHelper.instance.changeLanguage(context, "en")
        } else if (language == context.getString(R.string.App_Spanish_US)) {
            LanguageHelper.instance.changeLanguage(context, "es")
        } else if (language == context.getString(R.string.App_French_Canada)) {
            LanguageHelper.instance.changeLanguage(context, "fr")
        }
        binding.locationSet.text = getString(R.string.App_Location_Set)
        binding.locationSetDesc.text = getString(R.string.App_GuidCity_Content)
        binding.tvCityConfirm.text =
            getString(R.string.App_NewGuide_City_Confirm, CityLocator.getDisplayCityName())
        binding.actionOk.text = getString(R.string.App_NewGuide_Yes)
        binding.actionNo.text = getString(R.string.App_NewGuide_No)
        setWelcomePolicyText(binding.privacyService, context)
    }

    /**
     * Shows the country flag and sets up the language picker from the country's language list. An
     * empty list returns early, so the language label is left untouched.
     */
    fun bindCountry(user: User) {
        val country = user.countryDrawableRes
        binding.countryFlg.setImageResource(country)
        val countryLang = user.countryLanguageRes
        if (countryLang.size == 0) {
            return
        }
        // Held in a Ref so LanguageChangeHandler can update the selected language from inside the
        // click handler.
        val curSelectedLang = Ref.ObjectRef<String>()
        curSelectedLang.element = getString(countryLang[0])
        if (countryLang.size == 1) {
            binding.icDrop.visibility = View.GONE
            binding.selectLanguage.isClickable = false
            // A single-language country has no picker; for Mexico the texts are switched to
            // Spanish straight away.
            if (user.isUserMexico) {
                applyLanguage(getString(R.string.App_Spanish_US), this)
            }
        } else {
            binding.icDrop.visibility = View.VISIBLE
            binding.selectLanguage.isClickable = true
            // Pulse hint: in the first set the label grows from 1 to 1.3 in 300 ms and then
            // shrinks back in 300 ms. The second set is built from clones so no animator belongs
            // to two sets.
            val tvObjectLanguageScale1F = ObjectAnimator.ofFloat(binding.selectLanguage, "scaleX", 1f, 1.3f)
            val tvObjectLanguageScale2F = ObjectAnimator.ofFloat(binding.selectLanguage, "scaleY", 1f, 1.3f)

            val tvObjectLanguageScale3F = ObjectAnimator.ofFloat(binding.selectLanguage, "scaleX", 1.3f, 1f)
            val tvObjectLanguageScale4F = ObjectAnimator.ofFloat(binding.selectLanguage, "scaleY", 1.3f, 1f)
            tvObjectLanguageScale1F.duration = 300L
            tvObjectLanguageScale2F.duration = 300L
            tvObjectLanguageScale3F.duration = 300L
            tvObjectLanguageScale4F.duration = 300L
            val tvAnimatorLanguageSet1 = AnimatorSet()
            tvAnimatorLanguageSet1.play(tvObjectLanguageScale1F)
                .with(tvObjectLanguageScale2F)
            tvAnimatorLanguageSet1.play(tvObjectLanguageScale3F)
                .with(tvObjectLanguageScale4F).after(tvObjectLanguageScale1F)
            val tvAnimatorLanguageSet2 = AnimatorSet()
            tvAnimatorLanguageSet2.play(tvObjectLanguageScale1F.clone())
                .with(tvObjectLanguageScale2F.clone())
            tvAnimatorLanguageSet2.play(tvObjectLanguageScale3F.clone())
                .with(tvObjectLanguageScale4F.clone())
                .after(tvObjectLanguageScale1F.clone())
            val tvAnimatorLanguageSet = AnimatorSet()
            tvAnimatorLanguageSet.playSequentially(
                tvAnimatorLanguageSet1,
                tvAnimatorLanguageSet2
            )
            // HintAnimationListener receives the combined set, which is started right after.
            tvAnimatorLanguageSet.addListener(
                HintAnimationListener(
                    this,
                    tvAnimatorLanguageSet
                )
            )
            tvAnimatorLanguageSet.start()
            // Only the first two languages go into the menu; this branch runs only when there are
            // at least two, so index 1 exists.
            val realData = ArrayList<MenuItem>()
            realData.add(
                MenuItem(
                    getString(countryLang[0]),
                    country,
                    MenuType.MENU_LANG_1,
                    8
                )
            )
            realData.add(
                MenuItem(
                    getString(countryLang[1]),
                    country,
                    MenuType.MENU_LANG_2,
                    8
                )
            )
            // Clicks are debounced. The popup is shown only while the activity is alive, and its
            // item clicks go through MenuItemClickListener to LanguageChangeHandler.
            binding.selectLanguage.setDebouncedClickListener {
                languageMenuOpened = true
                val anchor = binding.selectLanguage
                val onClickLister = LanguageChangeHandler(curSelectedLang, this)
                if (!isFinishing && realData.size >= 2) {
                    val popupMenu = NewsPopupMenu(
                        this,
                        realData,
                        MenuItemClickListener(this, realData, onClickLister),
                        false
                    )
                    if (!isFinishing && !isDestroyed) {
                        popupMenu.show(anchor)
                    }
                }
            }
        }
        // The label starts on the country's first language until the picker changes it.
        binding.language.text = curSelectedLang.element
    }

    /**
     * Runs only on API levels below S_V2 and only while notifications are disabled.
     */
    fun showFullScreenPermissionGuide() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (!notificationManager.areNotificationsEnabled()) {
                val dataLast = try {
                    MMKV.defaultMMKV().decodeString("full_srreen_permission_guide_notice_show")
                } catch (e: Exception) {
                    e.toString()
                    ""
                } ?: ""
                val dateNowDash = DateUtils.formatDateDash(System.currentTimeMillis())
                // A new dialog is created only when the stored date string differs from today's
                // dashed date. An existing dialog is shown again whatever the date.
                if (dataLast != dateNowDash && permissionGuideDialog == null) {
                    permissionGuideDialog = NotificationPermissionDialog2()
                }
                permissionGuideDialog?.run {
                    guideType = 1
                    show(this@NewGuideLocationActivity.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Carries the incoming extras and action over to MainActivity so they are not lost when this
     * screen finishes.
     */
    fun openMainActivity() {
        if (!mainLaunched) {
            mainLaunched = true
            val mainActivity = Intent(this, MainActivity::class.java)
            intent?.extras?.run {
                mainActivity.putExtras(this)
            }
            intent?.action?.run {
                mainActivity.action = this
            }
            startActivity(mainActivity)
            finish()
        }
    }

    /** The shown city is taken: the language is sent, then the main screen follows (languageResult). */
    fun onLocationAccepted() = refreshLocation()

    /** Location allowed: the locating animation plays until the located city arrives (LocationEvent). */
    fun onLocationGranted() = showLocatingState()

    /** Location refused: the shown city stays and the guide goes on. */
    fun onLocationDenied() = refreshLocation()

    /**
     * Hides the location card and plays the locating animation once. Further calls do nothing
     * because of geoAnimationStarted.
     */
    fun showLocatingState() {
        if (!geoAnimationStarted) {
            geoAnimationStarted = true
            binding.run {
                llLocation.visibility = View.GONE
                lottieGeo.visibility = View.VISIBLE
                lottieGeo.setRepeatCount(0)
                lottieGeo.playAnimation()
            }
        }
    }
}
