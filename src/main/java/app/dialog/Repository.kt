package app.dialog

import api.UserApiHolder

/** The report dialogs' calls to the backend. */
object Repository {
    /**
     * Reports what is wrong with a news' AI summary (/api/news/aiFeedback): the [type] chosen
     * (1 not good, 2 not matching), the reader's own words and a reason where given.
     */
    suspend fun reportAi(type: Int, content: String?, newsId: Long, reason: String) =
        UserApiHolder.request {
            sendAiFeedback(HashMap<String, Any>().apply {
                put("type", type)
                put("news_id", newsId)
                put("content", content ?: "")
                if (reason.isNotEmpty()) put("reason", reason)
            })
        }
}
