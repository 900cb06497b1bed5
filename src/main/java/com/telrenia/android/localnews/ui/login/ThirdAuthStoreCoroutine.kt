/*
 * Takes the current Facebook SDK profile and stores its name and an 80dp square picture URI as
 * JSON under third_auth_key in the default MMKV store. It then asks the activity's view model to
 * log in with the profile id and the given id. Without a current profile nothing happens, and
 * storage exceptions are caught and discarded.
 */
package com.telrenia.android.localnews.ui.login

import com.facebook.Profile
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.tencent.mmkv.MMKV
import app.news.util.dipToPx
import json.GsonProvider

fun ThirdAuthStoreCoroutine(activity: LoginActivity, id: String) {
    Profile.getCurrentProfile().let {
        if (it != null) {
            val userId = it.id
            val firstName = it.name
            // 请求的头像宽和高
            val oldProfileWidth = 80.dipToPx().toInt()
            val oldProfileHeight = 80.dipToPx().toInt()

            // 没有头像地址时按宽高生成默认头像地址
            val picture = it.getProfilePictureUri(oldProfileWidth, oldProfileHeight)
            //save profile
            val model = ThirdAuthModel(firstName, picture.toString(), 2)
            try {
                MMKV.defaultMMKV()
                val json = GsonProvider.getGson().toJson(model)
                try {
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.encode("third_auth_key", json)
                } catch (e: Exception) {
                    e.toString()
                }
            } catch (e: Exception) {
                e.toString()
            }
            // Without a profile id the stored data stays but no login is requested.
            userId?.let { uid ->
                activity.viewModel.thirdPartyLogin(2, uid, id)
            }
        }
    }
}
