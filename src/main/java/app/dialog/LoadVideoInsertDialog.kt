/*
 * Shows a progress bar while waiting up to maxWaitMillis for an ad, then dismisses itself.
 * initViews starts a coroutine on the fragment's lifecycleScope that polls AdManager every 300 ms,
 * updates the bar on the main dispatcher, and calls dismiss once the loop ends.
 */
package app.dialog

import ads.AdManager
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.news.util.NewsCoroutines
import app.ui.base.BaseBottomDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.DialogLoadVideoInsertBinding

class LoadVideoInsertDialog : BaseBottomDialogFragment<ViewBinding>() {

    var maxWaitMillis = 2000L
    /**
     * When false, the dialog waits the whole time whatever the ad state.
     */
    var waitForAd = false

    override fun createBinding(): ViewBinding {
        return DialogLoadVideoInsertBinding.inflate(LayoutInflater.from(context))
    }

    override fun initViews() {

        lifecycleScope.launch(NewsCoroutines.exceptionHandler) {
            try {
                var waitTime = 0L
                var step = 300L

                // With the defaults the loop runs seven steps, waitTime going from 300 to 2100, so
                // the last progress value set is 105.
                while (waitTime <= maxWaitMillis) {
                    waitTime += step
                    delay(step)

                    // Stop waiting once an ad is ready or both ads have finished loading
                    if (waitForAd
                        && (AdManager.isInterstitialReady()
                                || AdManager.isRewardReady()
                                || (AdManager.interstitialHome.isLoadComplete()
                                && AdManager.rewardAd.isLoadComplete()))
                    ) {
                        // Jumping to the limit still passes the <= check, so one more 300 ms step
                        // runs before the loop exits.
                        waitTime = maxWaitMillis
                    }

                    (binding as DialogLoadVideoInsertBinding?)?.run {
                        withContext(Dispatchers.Main) {
                            loadBar.progress = (waitTime * 1f / maxWaitMillis * 100).toInt()
                        }
                    }
                }
                dismiss()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun initListeners() {

    }

}
