package app.dispatch

import android.view.View
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import com.telrenia.android.localnews.weather.widget.WeatherItem
import com.telrenia.android.dailynews.databinding.DialogMockLocationBinding

class DialogClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as androidx.media3.ui.c_2.i_2
                val player = holder.`this$0$`.L0
                if (player != null && player.isCommandAvailable(29)) {
                    val override = holder.`this$0$`.L0.g().a().b(3).d().a()
                    holder.`this$0$`.L0.a(override)
                    holder.`this$0$`.D.dismiss()
                }
            }
            1 -> {
                val binding = target as DialogMockLocationBinding
                binding.etLongitude.setText("-73.8987")
                binding.etLatitude.setText("40.84713")
            }
            2 -> {
                (target as CitySearchActivity).finish()
            }
            else -> {
                val item = target as WeatherItem
                item.showQaTips(item.context, item.binding.qaIcon)
            }
        }
    }
}
