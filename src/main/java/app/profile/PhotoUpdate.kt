/*
 * Sends the photo value to the user API and posts the outcome to the view model's photoResult as a
 * Triple of success flag, message resource id (0 on success) and the photo that was sent.
 */
package app.profile

import com.telrenia.android.dailynews.R
import api.UserApiHolder

class PhotoUpdate(
    private val viewModel: UserInfoViewModel,
    private val photo: String
) {
    suspend fun run() {
        val args = HashMap<String, String>()
        // An empty photo sends no photo key at all.
        if (photo.isNotEmpty())
            args["photo"] = photo
        val ret = UserApiHolder.request { updateUserPhoto(args) }
        val response = ret.data
        if (ret.error != null || response == null) {
            viewModel.photoResult.postValue(
                Triple(
                    false,
                    R.string.App_Comment_Failed_Network,
                    photo
                )
            )
            return
        }
        viewModel.photoResult.postValue(
            Triple(
                true,
                0,
                photo
            )
        )
    }
}
