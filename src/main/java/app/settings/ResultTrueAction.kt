/*
 * No-argument callback that posts true to the given FollowCityViewModel's successLiveData from any
 * thread.
 */
package app.settings

import kotlin.jvm.internal.Lambda

class ResultTrueAction(private val followCityViewModel: FollowCityViewModel) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        followCityViewModel.successLiveData.postValue(true)
    }
}
