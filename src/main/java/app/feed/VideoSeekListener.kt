/*
 * Reacts to drags on a video page's seek bar. While the user drags, the time label shows the
 * position against the duration. When a drag starts, the page is paused, its timer job is
 * cancelled, and the action bar is swapped for the time label and large controls. When the drag
 * ends, that is reversed and the page's web view is asked to seek through JavaScript. Any progress
 * change on a video longer than 600 seconds also sends one report per news id.
 */
package app.feed

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.SeekBar
import androidx.core.view.isVisible
import api.UserApiHolder
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.ui.common.PlayerSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.home.video.VideoTemplateLoader

class VideoSeekListener(private val holder: VideoPagerAdapter, val state: VideoPagerAdapter.WebViewVideoViewHolder) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The bar's progress is divided by progressScale to get the time passed to formatTime;
        // with a scale of 10, progress 1500 becomes 150.
        if (fromUser) {
            val duration = holder.formatTime(state.duration)
            val currentPosition = holder.formatTime(progress / state.progressScale * 1f)
            val text = "$currentPosition/$duration"
            val spannable = SpannableString(text)
            // Only the current-position part is white; the slash and the duration use white at
            // alpha 128 of 255, about half opacity.
            spannable.setSpan(ForegroundColorSpan(Color.WHITE), 0, currentPosition.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(Color.argb(128, 255, 255, 255)), currentPosition.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            state.binding.tvTime.text = spannable
        }
        state.news?.apply {
            // Long videos are reported once per news item; the mark is dropped again if the report fails
            if (state.duration > 600f && !VideoTemplateLoader.ids.contains(newsId)) {
                VideoTemplateLoader.ids.add(newsId)
                CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                    val flow = UserApiHolder.flowResp {
                        HashMap<String, Any>().apply {
                            put("news_id", newsId)
                            put("error_code", 500)
                            put("video_duration", state.duration.toInt())
                        }.run {
                            reportShortVideoPlayErrorRx(this)
                        }
                    }

                    UserApiHolder.sendFlow(flow, onFailure = {
                        VideoTemplateLoader.ids.remove(newsId)
                    })
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        state.timerJob?.cancel()
        state.isPaused = true
        state.binding.apply {
            seekBar?.apply {
                commonAction.root.isVisible = false
                tvTime.isVisible = true

                playerControls.setSize(PlayerSize.LARGE)
                state.binding.seekBar.layoutParams.height = 5.dipToPx().toInt()
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        state.isPaused = false
        state.binding.apply {
            seekBar?.apply {
                playerControls.setSize(PlayerSize.NORMAL)
                state.binding.seekBar.layoutParams.height = 5.dipToPx().toInt()
                tvTime.isVisible = false
                commonAction.root.isVisible = true
                // Progress is scaled back the same way as for the label, and the result goes
                // straight into the script text.
                val position = this.progress / state.progressScale
                val duration = this.max.toLong()
                webView.evaluateJavascript("javascript:seekTo($position)", JsResultCallback(state))
            }
        }
    }

}
