/*
 * Country and language picker, used both during first-run onboarding and when the user changes
 * their location later. init chooses a starting country and language, either from the signed-in
 * user's saved values or from the device locale, and loads the matching list into the adapter. The
 * confirm and skip buttons both reach loadSelection, which runs in two phases gated by
 * hasLoadedSelection. The first call shows a loading dialog and launches updateCityCoroutine. The
 * view model's updateResult then either reports failure and resets the gate, or launches
 * initListenerCoroutine. On a later call it shows a notification permission dialog or opens
 * MainActivity.
 */
package com.telrenia.android.localnews.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.NotificationUtils
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppLifecycleCallbacks
import com.telrenia.android.localnews.model.CountryBean
import com.telrenia.android.localnews.ui.MainActivity
import com.tencent.mmkv.MMKV
import app.ad.AdHelper
import app.country.CountryAdapter
import api.UserSession
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.databinding.ActivityNewGuideCountryBinding
import app.dialog.LoadingDialog
import app.dialog.NotificationPermissionDialog2
import kotlinx.coroutines.launch
import language.LanguageHelper
import app.splash.CountrySelectListener
import location.CityLocator
import location.LocationHelper
import manager.ActivityStack
import ui.pop.LanguagePopupWindow
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import app.news.util.setDebouncedClickListener
import app.news.util.setWelcomePolicyText
import app.news.util.showToast
import app.settings.CountrySelectViewModel
import app.settings.updateCityCoroutine
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Stack

class NewGuideCountryActivity : BaseBindingActivity<ActivityNewGuideCountryBinding>() {

    /**
     * Its updateResult LiveData is observed in setupViews and carries the outcome of the city
     * update started in loadSelection.
     */
    private val viewModel: CountrySelectViewModel by viewModels()

    var countryAdapter: CountryAdapter? = null

    /**
     * Read from the "key_from_guide" intent extra in init. It switches which buttons are visible,
     * the "From" label of every analytics event, and whether back navigation is allowed.
     */
    var fromGuide = false
    /**
     * Two-phase gate for loadSelection. While false, a call starts the city update. Once true, a
     * call moves on to navigation. It is reset to false when the update fails, so pressing confirm
     * or skip again retries the update.
     */
    private var hasLoadedSelection = false
    /**
     * Created lazily on the first update attempt and reused afterwards. In this class it is
     * dismissed only on the failure branch.
     */
    private var cityDialog: LoadingDialog? = null

    /**
     * Set true by skip and false by confirm just before proceed, so loadSelection knows which
     * source to take the country and language from.
     */
    private var useSavedCountry = false
    /**
     * Snapshot of selectedCountry at the end of init. The skip path falls back to it when no
     * stored country can be read.
     */
    private var defaultCountry = ""

    var selectedCountry: String = ""
    var selectedLanguage: String = ""

    override fun createBinding(parent: ViewGroup?): ActivityNewGuideCountryBinding {
        return ActivityNewGuideCountryBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * On API 24 and above this takes the first entry of the configuration's locale list; older
     * versions use the single deprecated locale field.
     */
    private fun getLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    private fun selectDefaultCountry(countriesMap: Map<String, List<CountryBean>>) {
        val locale = getLocale(this)
        val isoCode = locale.toString()
        val country = locale.country
        // Starts as US/"en". The first pass only accepts entries whose language equals the device
        // locale's language. A match changes the candidate to that map key, and a later match overrides an
        // earlier one. For example, with locale en_GB and an entry iso "GB", language "en", the
        // result is GB/en.
        var arrayOfAvailableLanguage = "en"
        selectedCountry = "US"
        var selectedCountryLanguage = false

        countriesMap.forEach { (lang, countries) ->
            val matchingCountryISOs = countries.filter {
                // Both checks must hold: the entry's iso equals the device region, and its
                // language maps to the device locale's language. A device set to ja_JP therefore
                // matches only an entry with iso "JP" whose language resolves to "ja".
                it.iso == country &&  LanguageHelper.localeOf(it.language).language == locale.language
            }.map { it.iso }
            if (matchingCountryISOs.isNotEmpty()) {
                selectedCountry = matchingCountryISOs.first()
                countryAdapter?.updateData(countries, selectedCountry)
                arrayOfAvailableLanguage = lang
                selectedCountryLanguage = true
            }
        }

        // Fallback pass. selectedCountry is still "US" and the language is still "en" here, so
        // only an entry with iso "US" and language exactly "en" matches, and its map key becomes
        // the shown language.
        if (!selectedCountryLanguage) {
            countriesMap.forEach { (language, countries) ->
                val defaultCountries = countries.filter {
                    it.iso == selectedCountry &&  it.language == arrayOfAvailableLanguage
                }.map { it.iso }
                if (defaultCountries.isNotEmpty()) {
                    selectedCountry = defaultCountries.first()
                    countryAdapter?.updateData(countries, selectedCountry)
                    arrayOfAvailableLanguage = language
                }
            }
        }

        // Records the one-time default analytics events, shows the chosen language's name, and
        // saves the current city.
        saveDefaultSettings()

        binding.currentLanguage.text = LocationHelper.getLanguageName(this, arrayOfAvailableLanguage)
        CityLocator.saveCurrentCity(true, LocationHelper.getSelectedCity(), false)
    }

    /**
     * Derives a language code from the visible language label and loads only the map entry whose
     * key equals it. Within that list it prefers the device's region, otherwise it takes the first
     * entry, so that list is expected to be non-empty.
     */
    fun selectCountryFromMap(countriesMap: Map<String, List<CountryBean>>) {
        val locale = getLocale(this)
        val country = locale.country
        var arrayOfAvailableLanguage =
            LocationHelper.getLanguageCode(this, binding.currentLanguage.text.toString().trim())

        countriesMap.forEach { (lang, countries) ->
            if (lang == arrayOfAvailableLanguage) {
                val matchingCountryISOs = countries.filter {
                    it.iso == country
                }.map { it.iso }

                selectedCountry = if (matchingCountryISOs.isNotEmpty()) {
                    matchingCountryISOs.first()
                } else {
                    countries.first().iso
                }

                countryAdapter?.updateData(countries, selectedCountry)
            }
        }

        CityLocator.saveCurrentCity(true, LocationHelper.getSelectedCity(), false)
    }

    override fun setupViews() {
        binding.selectLanguage.setDebouncedClickListener {
            val languageName = binding.currentLanguage.text.toString()
            if (!TextUtils.isEmpty(languageName)) {
                // Seven language names. The one currently shown is removed, and only an exact text
                // match is removed, so the popup offers only the other languages.
                val languages = arrayListOf(
                    getString(R.string.App_Language_English),
                    getString(R.string.App_Language_Jp),
                    getString(R.string.App_Language_Br),
                    getString(R.string.App_Language_Es),
                    getString(R.string.App_Language_Id),
                    getString(R.string.App_Language_Kr),
                    getString(R.string.App_Language_Fr)
                )
                languages.remove(languageName)

                val popupWindow = LanguagePopupWindow(this, languages, LanguageSelectListener(this))
                // The popup opens anchored below the tapped view; any exception while showing it
                // is printed and the popup is simply not shown.
                if (!popupWindow.isShowing && it != null) {
                    try {
                        popupWindow.showAsDropDown(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Confirm takes the language from the visible label. Skip, below, uses the stored country
        // instead.
        binding.actionIn.setDebouncedClickListener {
            if (fromGuide) {
                Analytics.logEvent("Me_Edit_Comfirm", "From", "NewGuide")
            } else {
                Analytics.logEvent("Me_Edit_Comfirm", "From", "Location")
            }
            useSavedCountry = false
            proceed()
        }

        binding.actionSkip.setDebouncedClickListener {
            useSavedCountry = true
            proceed()
        }

        binding.actionClose.setDebouncedClickListener {
            finish()
        }

        // true launches initListenerCoroutine on NewsCoroutines.scope rather than lifecycleScope.
        // false reopens the gate, hides the loading dialog and shows a failure toast.
        viewModel.updateResult.observe(this) { isUpdated ->
            if (isUpdated) {
                NewsCoroutines.scope.launch {
                    this@NewGuideCountryActivity.initListenerCoroutine()
                }
            } else {
                hasLoadedSelection = false
                cityDialog?.dismiss()
                showToast(getString(R.string.App_Update_City_Fail))
            }
        }
    }

    override fun init() {
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.c1_1))
        // Registers a weak reference to this activity in the shared stack, creating the stack
        // first if it is null.
        val activityStack = ActivityStack.getInstance()
        if (activityStack.activities == null) {
            activityStack.activities = Stack()
        }
        activityStack.activities.add(WeakReference(this))
        fromGuide = intent?.getBooleanExtra("key_from_guide", false) ?: false
        hasLoadedSelection = false

        // Outside the guide the user gets a close button and a confirm label. Inside the guide the
        // policy text and skip are shown, and close is hidden.
        if (!fromGuide) {
            binding.privacyService.visibility = View.GONE
            binding.actionSkip.visibility = View.GONE
            binding.actionClose.visibility = View.VISIBLE
            binding.actionIn.text = getString(R.string.App_Select_Language_Confirm)
            Analytics.logEvent("Sum_edit_show", "From", "Location")
        } else {
            binding.privacyService.visibility = View.VISIBLE
            binding.actionSkip.visibility = View.VISIBLE
            binding.actionClose.visibility = View.GONE
            binding.actionIn.text = getString(R.string.App_Welcome_Enter)
            Analytics.logEvent("Sum_edit_show", "From", "NewGuide")
        }
        mToolbarBinding.toolbar.visibility = View.GONE
        setWelcomePolicyText(binding.privacyService, this)

        // Initialize current selection from the stored country and app language
        selectedCountry = LocationHelper.getSelectedCountry()
        selectedLanguage = LanguageHelper.getUserLanguage()

        countryAdapter = CountryAdapter(CountrySelectListener(this))
        binding.recyclerview.adapter = countryAdapter

        val countriesMap = LocationHelper.buildCountryLanguageMap(this)

        // With no session user the choice comes from the device locale; otherwise the code tries
        // to match the user's saved country and app language.
        if (UserSession.getUser() == null) {
            selectDefaultCountry(countriesMap)
        } else {
            val userInfo = UserSession.getUser()
            if (userInfo != null) {
                selectedCountry = userInfo.lastCountry
                selectedLanguage = userInfo.appLanguage
                // An empty saved app language is derived from the saved country.
                if (selectedLanguage.isEmpty()) {
                    selectedLanguage = LocationHelper.getLanguageForCountry(selectedCountry)
                }
                var hasMatched = false
                // An entry matches only when both its language and its iso equal the saved values.
                // On a match the map key becomes selectedLanguage. If several lists match, the
                // last one processed decides the country, label and adapter data.
                countriesMap.forEach { (lang, countries) ->
                    val matchingCountryISOs = countries.filter { bean ->
                        bean.language?.equals(selectedLanguage) == true && bean.iso?.equals(selectedCountry) == true
                    }.map { it.iso }
                    if (matchingCountryISOs.isNotEmpty()) {
                        selectedCountry = matchingCountryISOs.first()
                        selectedLanguage = lang
                        binding.currentLanguage.text = LocationHelper.getLanguageName(this, selectedLanguage)
                        countryAdapter?.updateData(countries, selectedCountry)
                        hasMatched = true
                    }
                }
                // No match falls back to locale-based selection, which also records the default
                // flags. A match records only the flags.
                if (!hasMatched) {
                    selectDefaultCountry(countriesMap)
                } else {
                    saveDefaultSettings()
                }
            }
        }

        defaultCountry = selectedCountry
        binding.currentLanguage.text.toString().trim()
    }

    private fun proceed() {
        if (!AdHelper.isAdBlocked() && fromGuide) {
            loadSelection()
        } else {
            loadSelection()
        }
    }

    /**
     * Each event fires at most once per install: after its key is written, later calls skip it.
     * The "From" value depends on fromGuide at the time of the first call.
     */
    private fun saveDefaultSettings() {
        val prefs = PushPrefStore
        if (!prefs.hasKey("key_default_language_set")) {
            if (fromGuide) {
                Analytics.logEvent("Sum_Edit_Language", "From", "NewGuide")
            } else {
                Analytics.logEvent("Sum_Edit_Language", "From", "Location")
            }
            prefs.putBoolean("key_default_language_set", true)
        }
        if (!prefs.hasKey("key_default_country_set")) {
            if (fromGuide) {
                Analytics.logEvent("Sum_Edit_Region", "From", "NewGuide")
            } else {
                Analytics.logEvent("Sum_Edit_Region", "From", "Location")
            }
            prefs.putBoolean("key_default_country_set", true)
        }
    }

    fun loadSelection() {
        val languageToUse: String
        // Confirm path: the language code comes from the label text, and selectedCountry stays
        // whatever the adapter selection last set.
        if (!useSavedCountry) {
            languageToUse = LocationHelper.getLanguageCode(
                this,
                binding.currentLanguage.text.toString().trim()
            )
        } else {
            // Use saved country from settings if available
            val savedIso = try { 
                MMKV.defaultMMKV()?.decodeString("key_select_country") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            
            selectedCountry = if (TextUtils.isEmpty(savedIso)) {
                defaultCountry
            } else {
                val savedCountry = try {
                    MMKV.defaultMMKV()?.decodeString("key_select_country") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                savedCountry.ifEmpty { "US" }
            }
            languageToUse = LocationHelper.getLanguageForCountry(selectedCountry)
        }

        selectedLanguage = languageToUse

        try {
            MMKV.defaultMMKV()?.decodeString("key_select_country")
        } catch (e: Exception) {
            e.toString()
        }

        // First phase: the dialog is shown and the update coroutine receives the resolved language
        // and country. The method returns here, and the result arrives through
        // viewModel.updateResult.
        if (!hasLoadedSelection) {
            hasLoadedSelection = true
            if (cityDialog == null) {
                cityDialog = LoadingDialog()
            }
            cityDialog?.showInternal(supportFragmentManager)
            lifecycleScope.launch { updateCityCoroutine(selectedLanguage, selectedCountry, viewModel) }
            return
        }

        // Second phase: the permission dialog appears only if the intent asked for the notice and
        // notifications are off. isNeedShowPopupAd stays true while it is open and is cleared when
        // the user agrees, just before firstToMainDelay runs with that dialog.
        if (intent.getBooleanExtra("key_is_guid_check_full_notice", false)
            && !NotificationUtils.areNotificationsEnabled()) {
            AppLifecycleCallbacks.isNeedShowPopupAd = true
            val dialog = NotificationPermissionDialog2()
            dialog.setOnAgreeListener {
                AppLifecycleCallbacks.isNeedShowPopupAd = false
                lifecycleScope.launch {
                    this@NewGuideCountryActivity.firstToMainDelay(dialog)
                }
            }
            dialog.showInternal(supportFragmentManager)
        } else {
            openMainActivity()
        }
    }

    /**
     * Forwards this activity's extras and action to MainActivity, then finishes this activity so
     * it is left out of the back stack.
     */
    fun openMainActivity() {
        val mainIntent = Intent(this, MainActivity::class.java)
        intent?.extras?.let { mainIntent.putExtras(it) }
        intent?.action?.let { mainIntent.action = it }
        startActivity(mainIntent)
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * During the guide, back presses are ignored, so the user must confirm or skip.
     */
    override fun onBackPressed() {
        if (!fromGuide) {
            super.onBackPressed()
        }
    }

    companion object
}
