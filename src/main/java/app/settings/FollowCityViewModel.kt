/*
 * Holds two LiveData values: a pair of follow-city item lists, and a Boolean success flag that
 * ResultTrueAction sets.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telrenia.android.localnews.network.rsp.FollowCityListItem

class FollowCityViewModel : ViewModel() {

    val followCityListLiveData =
        MutableLiveData<Pair<List<FollowCityListItem>, List<FollowCityListItem>>>()

    val successLiveData = MutableLiveData<Boolean>()

}
