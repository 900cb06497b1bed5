/*
 * Shows a location-permission guide screen with a Lottie animation and one button that closes it.
 * The base activity inflates the layout through createBinding. init sets the toolbar, reads which
 * screen opened this one and logs a show event, and setupViews wires the button.
 */
package com.telrenia.android.localnews.ui.settings.guide.location

import android.view.View
import android.view.ViewGroup
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.LocationPermissionGuideBinding
import app.news.util.Analytics

class LocationPermissionGuideActivity : BaseBindingActivity<LocationPermissionGuideBinding>() {

    var fromSource = ""

    override fun init() {
        setToolbarTitle(getString(R.string.App_PermissionManagement_Location))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        // Lottie looks up the animation's bitmap assets under this assets folder.
        binding.lottieView.setImageAssetsFolder("images")
        intent?.run {
            // A missing extra leaves fromSource empty, so the event below is still logged, with an
            // empty From value.
            fromSource = getStringExtra("from") ?: ""
        }
        Analytics.tracker.logEvent("Local_PositionChange_Guid_Show", "From", fromSource)
    }

    override fun onDestroy() {
        // Lottie's cancelAnimation()/removeAllAnimatorListeners(): the animation stopped and its
        // listeners dropped.
        binding.lottieView.cancelAnimation()
        binding.lottieView.removeAllAnimatorListeners()
        super.onDestroy()
    }

    override fun createBinding(parent: ViewGroup?): LocationPermissionGuideBinding {
        return LocationPermissionGuideBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
        binding.btnGot.setOnClickListener {
            finish()
        }
    }

    companion object {
        const val NONE = 0
    }
}
