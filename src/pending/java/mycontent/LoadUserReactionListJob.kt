/*
 * Fetches the next block of a user's reactions after the fragment's maxId cursor. It then hands
 * the items and the next cursor to UserReactionListResultJob on the main thread.
 */
package mycontent

import com.telrenia.android.localnews.network.rsp.UserContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.UserApiHolder

class LoadUserReactionListJob(private val fragment: UserReactionAndPostFragment, private val refresh: Boolean) {
    suspend operator fun invoke() {
        val params = HashMap<String, Any>()
        // user_id is only added for an id above 0.
        if (fragment.getUserId() > 0) {
            params["user_id"] = fragment.getUserId()
        }
        // The cursor is sent as text. A maxId of 0 is the case the result job treats as the first
        // page.
        params["max_id"] = fragment.maxId.toString()
        val result = UserApiHolder.userApi.request {
            FetchUserReactionRequestJob(params)(this)
        }
        val baseRsp = result.dataOrNull
        val list = mutableListOf<UserContent>()
        // The value -1 remains when there is no data, and the result job then keeps its current
        // cursor.
        var maxId = -1L
        if (baseRsp != null && baseRsp.data != null) {
            maxId = baseRsp.data!!.nextMaxId
        }
        // A missing list leaves the list empty, so the result job still runs.
        baseRsp?.data?.list?.let { list.addAll(it) }
        // The list is applied to the views on the main thread
        withContext(Dispatchers.Main) {
            UserReactionListResultJob(fragment, refresh, list, maxId)()
        }
    }
}
