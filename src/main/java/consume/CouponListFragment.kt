/*
 * Builds a RecyclerView in code, loads the category's coupons when the view is created and submits
 * them to a ConsumeAdapter with a footer item added at the end. The category id comes from the
 * arguments that newInstance sets, so the fragment must be created through newInstance.
 */
package consume

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.UserApiHolder
import app.feed.ConsumeAdapter
import app.newslist.ListClickEvent
import com.telrenia.android.localnews.model.ConsumeModel
import com.telrenia.android.localnews.network.req.ConsumeReq
import com.telrenia.android.localnews.network.rsp.CouponModel
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import location.CityLocator

/**
 * The coupons of one category in the user's city, from /api/local/consumeList. A tapped coupon
 * opens its page in the in-app browser (BrowserType.BROWSER_COUPON), as a local service does.
 */
class CouponListFragment : Fragment() {
    /**
     * A field of the fragment, so it outlives view recreation. Only CLICK_COUPON events on a
     * CouponModel open a page; every other event is ignored.
     */
    private val adapter = ConsumeAdapter { view, item, event ->
        if (event == ListClickEvent.CLICK_COUPON && item is CouponModel) NewsLinkActivity.launch(view.context, item.name, item.url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@CouponListFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if there are no arguments. A missing key reads as category 0.
        val request = ConsumeReq(CityLocator.getServiceCityId(), requireArguments().getInt(KEY_CATEGORY))
        // The coroutine is tied to the view's lifecycle and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // A null at any step of data?.data?.list gives an empty list instead of an error.
            val coupons = UserApiHolder.request { fetchConsumeListRx(request).first() }.data?.data?.list.orEmpty()
            // BottomItem is always appended: 3 coupons submit 4 items, and no coupons still shows
            // the footer.
            adapter.submitList(coupons.map { ConsumeModel.CouponItem(it) } + ConsumeModel.BottomItem)
        }
    }

    companion object {
        private const val KEY_CATEGORY = "category_id"

        fun newInstance(categoryId: Int) = CouponListFragment().apply { arguments = bundleOf(KEY_CATEGORY to categoryId) }
    }
}
