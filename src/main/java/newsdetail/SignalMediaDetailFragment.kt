package newsdetail

import androidx.viewbinding.ViewBinding
import com.telrenia.android.localnews.ui.news.detail.NewsDetailFragment

/** The detail page of a single media item (a video), which reports its reads as video reads. */
abstract class SignalMediaDetailFragment<T : ViewBinding> : NewsDetailFragment<T>()
