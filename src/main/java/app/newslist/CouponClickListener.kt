/*
 * Handles a view click according to its type code: 0 passes the clicked view to a stored function,
 * and any other value finishes the activity that hosts the coupon fragment.
 */
package app.newslist

import android.view.View
import com.telrenia.android.localnews.ui.home.coupon.CouponFragment

class CouponClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val clickListener = target as (v: View) -> Unit
                clickListener.invoke(v)
            }

            else -> {
                (target as CouponFragment).requireActivity().finish()
            }
        }
    }
}
