/*
 * Emits a one-element register record, stamped when getBody runs.
 */
package app.analytics.event

import android.content.Context
import com.google.gson.JsonArray
import events.BaseEvent

/** The user registered. */
class RegisterEvent : BaseEvent() {
    override fun getBody(context: Context): JsonArray = record("register")
}
