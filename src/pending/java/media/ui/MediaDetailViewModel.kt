package media.ui

import androidx.lifecycle.MutableLiveData
import app.home.FollowViewModel
import com.telrenia.android.localnews.model.NewsMedia

class MediaDetailViewModel : FollowViewModel() {

    /**
     * MediaInfoLoader writes this with postValue, so it may be set off the main thread.
     */
    val mediaLiveData = MutableLiveData<NewsMedia>()
}
