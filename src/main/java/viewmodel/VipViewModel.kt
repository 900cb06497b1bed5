package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.network.rsp.pay.SkuItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The subscription page's data: the subscriptions on sale (/api/pay/queryPayGoods) as store
 * products, then with the product the backend says the user holds (/api/pay/getUserPower).
 */
class VipViewModel : ViewModel() {
    val billingError = MutableLiveData<String>()
    val skuList = MutableLiveData<List<SkuItem>?>()
    val skuGrantResult = MutableLiveData<Pair<List<SkuItem>?, String?>>()

    fun loadSkuList() {
        viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
            val goods = UserApiHolder.request { fetchPayGoods() }.data?.data?.list
            // Names and prices come from the store; the backend gives the product, its months and discount.
            val list = goods?.map { SkuItem(0, "", "", "", it.discount.toString(), "", "", 1, it.itemId, 0, it.period) }
            skuList.postValue(list)
            val power = UserApiHolder.request { fetchUserPower() }.data?.data?.userPower
            skuGrantResult.postValue(list to power?.itemId)
        }
    }
}
