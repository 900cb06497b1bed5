package media.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.home.FollowViewModel
import com.telrenia.android.localnews.model.NewsMedia
import kotlinx.coroutines.launch

class MediaDetailViewModel : FollowViewModel() {

    /**
     * MediaInfoLoader writes this with postValue, so it may be set off the main thread.
     */
    val mediaLiveData = MutableLiveData<NewsMedia>()

    /** Loads the media's info from the backend into mediaLiveData. */
    fun loadMediaInfo(mediaId: Int) {
        viewModelScope.launch { MediaInfoLoader(this@MediaDetailViewModel, mediaId).load() }
    }
}
