/*
 * Handles clicks by kind. Kind 0 acts on the enclosing instance of a c_2.f_2 holder according to
 * the holder's adapter position. Kind 1 empties the subject-search key field. Any other kind shows
 * the QA tips anchored on a WeatherItem's qaIcon.
 */
package app.dispatch

import android.view.View
import com.telrenia.android.localnews.weather.widget.WeatherItem
import com.telrenia.android.dailynews.databinding.ActivitySelectSubjectBinding
import java.util.Objects

class ItemClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as androidx.media3.ui.c_2.f_2
                val player = holder.`this$0`
                // Positions 0 and 1 pass different fields together with S, and requireNonNull
                // throws if S is null. Any other position, including NO_POSITION (-1), only
                // dismisses D.
                when (holder.bindingAdapterPosition) {
                    0 -> player.e(player.z, Objects.requireNonNull(player.S))
                    1 -> player.e(player.B, Objects.requireNonNull(player.S))
                    else -> player.D.dismiss()
                }
            }
            1 -> {
                // The field is cleared only when it holds text; setting null leaves it empty.
                if ((target as ActivitySelectSubjectBinding).etKey.getText().length > 0) {
                    target.etKey.setText(null as CharSequence?)
                }
            }
            else -> {
                val item = target as WeatherItem
                item.showQaTips(item.context, item.binding.qaIcon)
            }
        }
    }
}
