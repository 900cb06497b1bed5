package newsdetail

import android.app.Activity
import android.view.View
import com.telrenia.android.dailynews.R
import floathelper.FloatViewLifecycle
import java.lang.ref.WeakReference

/** The floating listen button made on a detail page: it first shows there, with the listen icon. */
class TtsFloatLifecycle(activity: Activity) : FloatViewLifecycle {
    private val page = WeakReference(activity)

    override val host: Activity? get() = page.get()

    override fun onCreated(view: View) {
        view.setBackgroundResource(R.drawable.ic_fan)
    }
}
