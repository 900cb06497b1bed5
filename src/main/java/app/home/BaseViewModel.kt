package app.home

/**
 * Base of the news view models: the app's news repository and following a media, both from
 * FollowViewModel, which the feeds' follow buttons call on their view model.
 */
abstract class BaseViewModel : FollowViewModel()
