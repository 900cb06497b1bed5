package app.home

import api.UserApiHolder
import app.api.FlowOptions

/**
 * After the Facebook sign-out: the backend ends the account's session (/api/user/logout), then the
 * app enters again as a guest; facebookAuthLive reports the result.
 */
class DelAccountTask(private val viewModel: MeViewModel) {
    suspend fun run() {
        UserApiHolder.sendFlow(UserApiHolder.flowResp { logoutRx() }, FlowOptions(), { it.toString() })
        logout(viewModel, viewModel.facebookAuthLive)
    }
}
