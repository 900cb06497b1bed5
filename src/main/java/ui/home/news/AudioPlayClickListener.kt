/*
 * Toggles news audio on click: with the service running it pauses or resumes by playback state,
 * and otherwise gives the service this dialog's news item and starts it, logging an analytics
 * event in each branch.
 */
package ui.home.news

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.news.util.Analytics
import com.telrenia.android.localnews.service.AudioService

class AudioPlayClickListener(
    private val dialog: ListenNewsDialog,
    private val activity: FragmentActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        val controller = AudioService.Companion
        if (AudioService.serviceRunning) {
            // 3: audio is currently playing
            if (controller.playbackState == 3) {
                Analytics.logEvent("ListeningPage_Pause_Click")
                controller.sendPauseBroadcast()
            } else {
                Analytics.logEvent("ListeningPage_Play_Click")
                controller.playAudioType(AudioService.audioType)
            }
        } else {
            Analytics.logEvent("ListeningPage_Play_Click")
            // The `!!` throws if dialog.news is null; the service gets its one-item list before it
            // is started.
            controller.setNewsList(listOf(dialog.news!!))
            activity.startService(
                Intent(
                    dialog.context,
                    AudioService::class.java
                )
            )
        }
    }
}
