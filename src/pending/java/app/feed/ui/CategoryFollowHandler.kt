/*
 * Handles a click on a category tag in the report comment dialog: it logs and forwards the click,
 * flips the follow flag, and mirrors the new state into the category list of the auth model stored
 * in MMKV. The flag is a Ref.BooleanRef shared with whoever built the handler, so repeated clicks
 * keep toggling one value. After the stored model is rewritten, UserSession.clearUser is called
 * and a SyncCategoryJob is launched on an IO coroutine; the dialog's follow display is updated
 * last.
 */
package app.feed.ui

import android.view.View
import api.UserSession
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.showToast
import app.newslist.ListClickEvent
import app.settings.SyncCategoryJob
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.AuthModel
import com.tencent.mmkv.MMKV
import json.getGson
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CategoryFollowHandler(
    private val owner: ReportCommentDialog,
    private val isFollowed: Boolean,
    private val followState: Ref.BooleanRef,
    private val tagName: String,
    private val tagId: Int
) : Lambda<Unit>(1), Function1<View, Unit> {

    override fun invoke(v: View) {
        Analytics.logEventWithParams(
            "NewsTag_Click",
            "Type", "Category", "From", owner.event
        )
        owner.onClickListener(v, isFollowed, ListClickEvent.DETAIL_CLICK_TAG_OTHERS)
        followState.element = !followState.element
        if (followState.element) {
            showToast(
                owner.binding.root.context.getString(
                    R.string.App_Followed,
                    tagName
                )
            )
        }
        val tag = tagId
        val followed = followState.element
        var authModel: AuthModel? = null
        try {
            // A failed read or a missing key falls back to an empty string, for which Gson returns
            // null; any parse failure also leaves authModel null, which skips the stored update
            // and the sync.
            val jsonString = try {
                MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            authModel = getGson().fromJson(jsonString, AuthModel::class.java)
        } catch (e: Exception) {
            e.toString()
        }
        if (authModel != null) {
            // Keep the stored preference categories in line with the new follow state
            var list = authModel.user.preferenceCategories
            if (list != null) {
                if (followed) {
                    list.add(tag)
                } else {
                    // Removes the id by value, not the element at index tagId.
                    list.remove(Integer.valueOf(tag))
                }
                try {
                    MMKV.defaultMMKV()
                    val jsonString2 = getGson().toJson(authModel)
                    try {
                        MMKV.defaultMMKV().encode("key_auth_model", jsonString2)
                    } catch (e: Exception) {
                        e.toString()
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                // Reached only when the category list existed and was rewritten.
                UserSession.clearUser()
            }
            // Launched whenever a model was read, even if its category list was null; errors go to
            // NewsCoroutines.exceptionHandler, and the click does not wait for the job.
            CoroutineScope(
                Dispatchers.IO + NewsCoroutines.exceptionHandler
            ).launch(block = SyncCategoryJob(null, null))
        }
        // Runs on every click, including when no auth model could be read, so the display always
        // follows the flag.
        owner.updateFollowState(followState.element)
    }
}
