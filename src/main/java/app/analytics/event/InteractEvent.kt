package app.analytics.event

import android.content.Context
import com.google.gson.JsonArray
import events.BaseEvent

/** The user's first interaction after an install or update that came through an ad. */
class InteractEvent : BaseEvent() {
    override fun getBody(context: Context): JsonArray = record("interact")

    companion object {
        /** An interaction waits to be reported at the next start. */
        var pending: Boolean = false

        fun create(): InteractEvent = InteractEvent()
    }
}
