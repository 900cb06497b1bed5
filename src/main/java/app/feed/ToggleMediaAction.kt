/*
 * Builds a click handler for a web-based video row that pauses or resumes the page's player
 * through JavaScript, depending on holder.playerState. State 1 plays the pause animation, sets the
 * progress style, shrinks the web container to 5dp and calls pause(). State 2 stops app audio,
 * swaps to the play animation and calls play(). Any other state does nothing.
 */
package app.feed

import android.view.View
import app.feed.VideoPagerAdapter.WebViewVideoViewHolder
import app.news.util.dipToPx
import app.ui.common.ProgressStyle
import com.telrenia.android.localnews.NewsApplication

/**
 * The returned lambda reads playerState when clicked, not when it is built.
 */
fun ToggleMediaAction(holder: WebViewVideoViewHolder): (View) -> Unit = {
    // Maps the player state to a label; the result is not used
    when (holder.playerState) {
        -1 -> {
        }
        0 -> {
        }
        1 -> {
        }
        2 -> {
        }
        3 -> {
        }
        5 -> {
        }
        else -> {
            holder.playerState.toString()
        }
    }
    // 1 pauses the web player, 2 resumes it
    when (holder.playerState) {
        1 -> {
            holder.news?.onlyIdTitle()
            holder.binding.apply {
                lottiePause.visibility = View.VISIBLE
                lottiePause.playAnimation()
                progressView.setStyle(ProgressStyle.NORMAL)
                webContainer.layoutParams.height = 5.dipToPx().toInt()
                webView.evaluateJavascript(
                    "javascript:pause()", TitleValueCallback(holder)
                )
            }
        }
        2 -> {
            holder.news?.onlyIdTitle()
            // Other app audio is stopped before the web player resumes.
            NewsApplication.stopAudio()
            holder.binding.apply {
                lottiePause.visibility = View.GONE
                lottiePlay.visibility = View.VISIBLE
                lottiePlay.playAnimation()
                webView.evaluateJavascript(
                    "javascript:play()", TextValueCallback(holder)
                )
            }
        }
        else -> {
        }
    }
}
