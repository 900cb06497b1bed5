/*
 * Request function for a page of local news, built from a parameter map with the given city,
 * refresh mode 1 and the bean's token.
 */
package newsdetail

import android.text.TextUtils
import api.NewsApi
import com.telrenia.android.localnews.network.req.LoadParamBean
import location.CityLocator
import java.util.HashMap

class RecommendParamsRequest(val city: String, val bean: LoadParamBean) : (NewsApi) -> Any? {
    override fun invoke(api: NewsApi): Any {
        val cityId = CityLocator.getCurrentCity().getServiceCityId()

        val params = HashMap<String, Any>()
        // city_id is left out when the service id is empty.
        if (!TextUtils.isEmpty(cityId)) {
            params["city_id"] = cityId!!
        }
        params["city"] = city
        params["refresh_mode"] = 1
        params["token"] = bean.reqToken
        return api.fetchLocalNewsPageRx(params)
    }
}
