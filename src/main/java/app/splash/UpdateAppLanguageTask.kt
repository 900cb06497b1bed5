/*
 * Sends the chosen language as app_lang through UserApiHolder and posts the outcome to the view
 * model's languageResult.
 */
package app.splash

import app.api.ApiService
import api.UserApiHolder

class UpdateAppLanguageTask(private val viewModel: NewGuideInterestViewModel, private val language: String) {
    suspend operator fun invoke(): Unit = UserApiHolder.request {
        updateUserInfo(hashMapOf<String, String>().apply {
            put("app_lang", language)
        })
    }.let {
        with(it) {
            // Any error or missing body posts an empty string; a response code of 0 posts the
            // language, and any other or null code posts nothing.
            if (null != error || null == data) {
                viewModel.languageResult.postValue("")
            } else {
                data?.apply {
                    code?.apply {
                        when (this) {
                            0 -> viewModel.languageResult.postValue(language)
                        }
                    }
                }
            }
        }
    }
}
