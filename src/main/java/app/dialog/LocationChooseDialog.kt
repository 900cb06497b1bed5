/*
 * Offers a non-cancelable bottom sheet where the user picks one of two cities, a client city and a
 * server city, and reports the pick through a listener. Callers must chain setCities and
 * setOnChooseListener before showing it. Invoking the lateinit listener before it is set throws
 * UninitializedPropertyAccessException. Closing the sheet counts as choosing the server city.
 */
package app.dialog

import android.view.LayoutInflater
import com.telrenia.android.localnews.model.City
import app.ui.base.BaseBottomDialogFragment
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.DialogLocationChooseBinding

class LocationChooseDialog : BaseBottomDialogFragment<DialogLocationChooseBinding>() {

    /**
     * Both cities are set only through setCities. A null city leaves its row at the layout's
     * default text and makes its tap only dismiss.
     */
    private var clientCity: City? = null
    private var serverCity: City? = null

    lateinit var onChooseListener: (City?) -> Unit

    override fun createBinding(): DialogLocationChooseBinding =
        DialogLocationChooseBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        clientCity?.let {
            binding?.cityName1?.text = "${it.cityName}, ${it.stateName}"
        }
        serverCity?.let {
            binding?.cityName2?.text = "${it.cityName}, ${it.stateName}"
        }
        // Back presses and outside taps cannot close the sheet, so it ends only through the three
        // click handlers below.
        isCancelable = false
    }

    override fun initListeners() {
        binding?.apply {
            actionClose.setDebouncedClickListener {
                // Close logs "Server" even when serverCity is null. When the server city exists,
                // it is passed to the listener, the same as tapping the second row.
                Analytics.logEvent("Sum_Location_Number", "Style", "Server")
                serverCity?.let {
                    onChooseListener(it)
                }
                dismissDialog()
            }
            itemCity1.setDebouncedClickListener {
                // The event is logged and the listener called only when a client city exists. The
                // sheet is dismissed either way.
                clientCity?.let {
                    Analytics.logEvent("Sum_Location_Number", "Style", "Client")
                    onChooseListener(it)
                }
                dismissDialog()
            }
            itemCity2.setDebouncedClickListener {
                serverCity?.let {
                    Analytics.logEvent("Sum_Location_Number", "Style", "Server")
                    onChooseListener(it)
                }
                dismissDialog()
            }
        }
    }

    /**
     * city1 becomes the client city and city2 the server city. The method returns this so it can
     * be chained.
     */
    fun setCities(city1: City?, city2: City?): LocationChooseDialog {
        this.clientCity = city1
        this.serverCity = city2
        return this
    }

    fun setOnChooseListener(listener: (City?) -> Unit): LocationChooseDialog {
        this.onChooseListener = listener
        return this
    }

}
