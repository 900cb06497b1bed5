package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import kotlinx.coroutines.launch

/** The manage-cities screen's lists: the cities followed, and the cities offered to follow. */
class LocalFollowCityViewModel : ViewModel() {
    val followCityListLiveData = MutableLiveData<Pair<List<FollowCityListItem>, List<FollowCityListItem>>>()

    fun load() {
        viewModelScope.launch { requestLocalFollowCityCoroutine(this@LocalFollowCityViewModel) }
    }
}
