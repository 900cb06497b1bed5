package app.home

import androidx.lifecycle.ViewModel
import app.repository.db.NewsRepository

/** Base of the news view models: gives them the app's news repository. */
abstract class BaseViewModel : ViewModel() {
    val newsRepository: NewsRepository = NewsRepository.instance
}
