/*
 * Play/pause tap handler for one video holder: it does nothing without a player, and otherwise
 * pendingResume picks the branch, where true pauses and false resumes. Both branches call
 * news?.onlyIdTitle().
 */
package app.feed

import android.view.View
import app.feed.VideoPagerAdapter.ExoVideoViewHolder
import app.news.util.dipToPx
import app.ui.common.DisplayMode

class PlayPauseClickHandler(val holder: ExoVideoViewHolder) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val player = holder.player ?: return
        if (holder.pendingResume) {
            //当前正在播放，暂停
            holder.binding.lottiePause.visibility = View.VISIBLE
            holder.binding.lottiePause.playAnimation()
            holder.binding.displayModeView.setDisplayMode(DisplayMode.NORMAL)

            // Pausing also sets the progress bar height to 5dp, resets the display mode to NORMAL
            // and cancels the progress job.
            holder.binding.progressBar.layoutParams.height = 5.dipToPx().toInt()
            player.pause()

            holder.progressJob?.cancel()

            holder.news?.onlyIdTitle()
        } else {
            //当前暂停，恢复播放
            holder.binding.lottiePause.visibility = View.GONE
            holder.binding.lottiePlay.visibility = View.VISIBLE
            holder.binding.lottiePlay.playAnimation()
            player.play()
            holder.news?.onlyIdTitle()
        }
    }
}
