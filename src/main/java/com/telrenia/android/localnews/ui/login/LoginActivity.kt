/*
 * Presents a login screen offering Google, Facebook, one-tap and guest entry, passes any account
 * data obtained to SocialLoginViewModel.login and reacts to its loginResult LiveData. Every
 * outcome is funnelled into finishLogin as a numeric type. In new-user-guide mode that leads on to
 * MainActivity, possibly after an interstitial ad; otherwise the type is handed back to the caller
 * as the activity result. Flags read from the intent in init steer the click handlers and
 * finishLogin. pendingLaunchMain lets onResume complete a deferred navigation, and hasNavigated
 * keeps MainActivity from being started twice.
 */
package com.telrenia.android.localnews.ui.login

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ad.AdHelper
import app.newslist.BaseBindingActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.dailynews.databinding.ActivityLoginBinding
import app.dialog.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.OpenScreenAdCallback
import login.SocialLoginViewModel
import app.news.util.Analytics
import app.news.util.exceptionHandler as ExceptionHandler
import app.news.util.LoginViewModel
import app.news.util.isDebounced
import app.news.util.setDebouncedClickListener
import app.news.util.setWelcomePolicyText
import app.news.util.showToast

class LoginActivity : BaseBindingActivity<ActivityLoginBinding>() {
    companion object {
        /**
         * Intents built here never set new_user_guide_login, so a screen opened this way always
         * ends through the setResult branch of finishLogin. Its source is fixed to Me.
         */
        fun createIntent(
            context: Context,
            isGetResult: Boolean
        ): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                putExtra(
                    "extra_key_is_get_result", isGetResult
                )
                // LoginSource is an enum and therefore Serializable; init reads it back with
                // getSerializableExtra.
                putExtra(
                    "extra_key_from", LoginSource.Me
                )
            }
        }
    }

    val viewModel by viewModels<SocialLoginViewModel>()

    private var oneTapHelper: LoginViewModel? = null

    private var callbackManager: CallbackManager? = null
    private var googleSignInClient: GoogleSignInClient? = null
    private var loadingDialog: LoadingDialog? = null
    private var loginResultLauncher: ActivityResultLauncher<Intent>? = null

    private var isGetResult = false
    private var fromSource: LoginSource? = null
    private var isNewUserGuide = false
    /**
     * Set when an interstitial was shown in guide mode; onResume then performs the navigation that
     * finishLogin postponed.
     */
    private var pendingLaunchMain = false
    private var hasNavigated = false

    /**
     * Copies every extra and the action of the launching intent onto the MainActivity intent, so
     * data given to this screen reaches MainActivity. The hasNavigated guard makes a second call,
     * from finishLogin or onResume, do nothing.
     */
    private fun navigateToMain() {
        if (hasNavigated) return
        hasNavigated = true
        val intent = Intent(this, MainActivity::class.java)
        getIntent()?.extras?.let {
            intent.putExtras(it)
        }
        getIntent()?.action?.let {
            intent.action = it
        }
        fromSource?.let {
            Analytics.logEvent("EnterForyou", "From", it.label)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Shared failure path for the Google result, the one-tap helper and Facebook cancel or error;
     * it also dismisses the loading dialog shown before sign-in started.
     */
    private fun onLoginFailed() {
        showToast(getString(R.string.App_Login_toast))
        loadingDialog?.dismiss()
    }

    // type: 1 logged in, 2 login failed, 3 skipped or closed
    private fun finishLogin(type: Int) {
        // In guide mode a failure (type 2) returns without leaving, so the user can retry. Ad
        // blocked, or key_ad_show_splash true (also the default when absent), goes straight to
        // MainActivity.
        if (isNewUserGuide) {
            if (type == 2) {
                return
            }
            if (AdHelper.isAdBlocked()) {
                navigateToMain()
                return
            }
            if (intent.getBooleanExtra("key_ad_show_splash", true)) {
                navigateToMain()
                return
            }
            // If the ad is shown, navigation waits for onResume through pendingLaunchMain; if
            // showInsertAdInternal returns false, MainActivity opens at once.
            if (AdHelper.showInsertAdInternal(this, "Open_Screen", OpenScreenAdCallback(this))) {
                lifecycleScope.launch(Dispatchers.IO + ExceptionHandler) {
                    pendingLaunchMain = true
                }
            } else {
                navigateToMain()
            }
        } else {
            // Outside guide mode the result is always RESULT_OK, even for failure (2) or skip (3),
            // so callers must read result_key_login_type to learn the outcome.
            val data = Intent()
            data.putExtra("result_key_login_type", type)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Reuses one LoadingDialog instance across repeated sign-in attempts.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        loadingDialog?.showInternal(supportFragmentManager)
    }

    /**
     * Every exit path, including navigateToMain and the result branch, plays the slide-out
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.translate_out_activity)
    }

    override fun hasToolbar(): Boolean = false

    override fun init() {
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.c1_1))
        setWelcomePolicyText(binding.privacyService, this)
        isNewUserGuide = intent.getBooleanExtra("new_user_guide_login", false)
        isGetResult = intent.getBooleanExtra("extra_key_is_get_result", false)
        // fromSource stays null unless extra_key_from holds a LoginSource; every analytics call
        // keyed on it is then skipped.
        fromSource = (intent.getSerializableExtra("extra_key_from") as? LoginSource)?.also {
            Analytics.logEvent("Me_Login_Show", "From", it.label)
        }

        // getResult throws ApiException when Google sign-in fails or is cancelled, which is routed
        // to onLoginFailed. On success, type 1 is sent with the email and photo URL, using empty
        // strings when either is null.
        loginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Result of the Google sign-in screen
            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    .getResult(ApiException::class.java)
                viewModel.login(1, account.email.orEmpty(), account.photoUrl?.toString().orEmpty())
            } catch (e: ApiException) {
                onLoginFailed()
            }
        }
        binding.loginDescription.text = getString(R.string.App_Login_Description, getString(R.string.App_Name))

        // The loading dialog is shown as the one-tap flow starts; its failure callback dismisses
        // it through onLoginFailed.
        oneTapHelper = LoginViewModel(this).apply {
            showLoadingDialog()
            initGoogleOneTap({ id, gmail, image ->
                viewModel.login(id, gmail, image)
            }) {
                onLoginFailed()
            }
        }

        callbackManager = CallbackManager.Factory.create()
            .also { callback ->
                LoginManager.getInstance()
                    .registerCallback(
                        callback,
                        object : FacebookCallback<LoginResult> {
                            // Cancel and error are both treated as a failed login.
                            override fun onCancel() {
                                onLoginFailed()
                            }

                            override fun onError(error: FacebookException) {
                                onLoginFailed()
                            }

                            override fun onSuccess(result: LoginResult) {
                                // The access token string is handed to ThirdAuthDelayCoroutine on
                                // the IO dispatcher.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    ThirdAuthDelayCoroutine(this@LoginActivity, result.accessToken.token)
                                }
                            }
                        }
                    )
            }

        // Requests an ID token for the configured web client id plus profile data; the resulting
        // client supplies the sign-in intent used by the Google button.
        val gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestProfile()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    override fun createBinding(parent: ViewGroup?): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
        // In guide mode the back arrow counts as a skip (3). Otherwise it goes through
        // onBackPressed, which logs Login_Close and also ends with type 3.
        binding.ivBack.setDebouncedClickListener {
            if (isNewUserGuide) {
                finishLogin(3)
            } else {
                onBackPressed()
            }
        }

        binding.actionLoginGuest.setDebouncedClickListener {
            fromSource?.let {
                Analytics.logEvent("Login_Guest", "From", it.label)
            }

            finishLogin(3)
        }

        // With isGetResult true, both outcomes end the flow (true gives 1, false gives 2). With it
        // false, a failed login changes nothing and the screen stays open.
        viewModel.loginResult.observe(this) {
            fromSource?.let { source ->
                Analytics.logEvent(if (it) "Login_Success" else "Login_Fail", "From", source.label)
            }

            if (isGetResult) {
                if (it) {
                    finishLogin(1)
                } else {
                    finishLogin(2)
                }
            } else {
                if (it) {
                    finishLogin(1)
                }
            }
        }

        binding.actionLoginGoogle.setDebouncedClickListener {
            Analytics.logEvent("Me_Login_Google_Click")

            // Google sign-in is launched only when no previously signed-in account is found.
            val acct = GoogleSignIn.getLastSignedInAccount(this)
            if (acct == null) {
                showLoadingDialog()
                loginResultLauncher?.launch(googleSignInClient?.signInIntent)
            }
        }

        binding.actionLoginFacebook.setDebouncedClickListener {
            if (isDebounced()) {
                return@setDebouncedClickListener
            }

            Analytics.logEvent("Me_Login_Facebook_Click")
            showLoadingDialog()
            // callbackManager is nulled in onDestroy, in which case the click returns before
            // starting Facebook login.
            val callbackManager = callbackManager ?: return@setDebouncedClickListener
            LoginManager.getInstance()
                .logInWithReadPermissions(this, callbackManager, listOf("public_profile"))
        }
    }

    /**
     * super is not called, so the back key never simply closes the screen. It ends through
     * finishLogin(3), which in guide mode moves on to MainActivity.
     */
    override fun onBackPressed() {
        fromSource?.let {
            Analytics.logEvent("Login_Close", "From", it.label)
        }

        finishLogin(3)
    }

    override fun onDestroy() {
        super.onDestroy()
        callbackManager = null
        googleSignInClient = null
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before navigating so that a later resume does not act on it again.
        if (isNewUserGuide && pendingLaunchMain) {
            pendingLaunchMain = false
            navigateToMain()
        }
    }

    /**
     * label is the value sent as the From parameter of the analytics events.
     */
    enum class LoginSource(val label: String) {
        TASK("Task"),
        Comment("Comment"),
        NewGuide("Newguide"),
        Me("Me"),
        Ugc("Ugc"),
        Election("Election"),
        NewsDetailUGC("NewsDetail_Ugc"),
        NewsDetailElection("NewsDetail_Election")
    }
}
