/*
 * Runnable whose n selects one of four tasks on the untyped fields u and v, and each branch casts
 * them to the types it expects. Branch 1 sends an app install report to the Facebook Graph API
 * only while no earlier successful report is stored for that application id, and it records
 * success in shared preferences. Branch 2 opens the keyboard on a comment screen. Any n above 2
 * starts a city search on a map screen that is still alive.
 */
package com.applovin.exoplayer2.m

import android.content.Context
import android.content.SharedPreferences
import com.telrenia.android.dailynews.databinding.ActivityNewsCommentBinding
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.internal.AppEventsLoggerUtility
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.telrenia.android.localnews.ui.comment.NewsCommentActivity
import com.telrenia.android.localnews.ui.maps.SafetyMapActivity
import org.json.JSONException
import org.json.JSONObject

class p_2(
    @JvmField
    val u: Any,
    @JvmField
    val v: Any,
    @JvmField
    val n: Int
) : Runnable {
    public override fun run() {
        when (n) {
            0 -> n_2.a_2.d(u as n_2.a_2, v as com.applovin.exoplayer2.c.e_2)
            1 -> {
                val context: Context = u as Context
                val applicationId: String = v as String
                if (!CrashShieldHandler.isObjectCrashing(FacebookSdk)) {
                    try
                    {
                        val attributionIdentifiers: AttributionIdentifiers? = AttributionIdentifiers.Companion.getAttributionIdentifiers(context)
                        val preferences: SharedPreferences = context.getSharedPreferences("com.facebook.sdk.attributionTracking", Context.MODE_PRIVATE)
                        // The key is per application id: for example, id "123" gives "123ping",
                        // and the Graph path below becomes "123/activities".
                        val pingKey: String = applicationId + "ping"
                        val lastPing: Long = preferences.getLong(pingKey, 0)
                        var publishParams: JSONObject
                        publishParams = try {
                            AppEventsLoggerUtility.getJSONObjectForGraphAPICall(
                                AppEventsLoggerUtility.GraphAPIActivityType.MOBILE_INSTALL_EVENT, attributionIdentifiers,
                                AppEventsLogger.getAnonymousAppDeviceGUID(context), FacebookSdk.getLimitEventAndDataUsage(context), context
                            )
                        } catch (e: JSONException) {
                            // This FacebookException is an Exception, so the catch (e2: Exception)
                            // below ends it silently without reporting it.
                            throw FacebookException("An error occurred while publishing install.", e)
                        }
                        val postRequest: GraphRequest = GraphRequest.newPostRequest(
                            null, String.format("%s/activities", applicationId),
                            publishParams, null
                        )

                        // Because && short-circuits, the request is sent only when lastPing is 0.
                        // On the first run it is sent, and on success the current time is stored,
                        // so later runs skip it; a failed request stores nothing, so the next run
                        // tries again.
                        if (lastPing == 0L && postRequest.executeAndWait().error == null) {
                            val editor: SharedPreferences.Editor = preferences.edit()
                            editor.putLong(pingKey, System.currentTimeMillis())
                            editor.apply()
                        }
                    } catch (e2: Exception) {

                    } catch (t: Throwable) {
                        // Only Throwables that are not Exceptions, such as Errors, reach this
                        // handler.
                        CrashShieldHandler.handleThrowable(t, FacebookSdk)
                    }
                }
            }
            2 -> {
                val activity: NewsCommentActivity = u as NewsCommentActivity
                val appealHelper: ActivityNewsCommentBinding = v as ActivityNewsCommentBinding
                activity.showKeyboard(appealHelper.etComment)
            }
            else -> {
                val activity1: SafetyMapActivity = u as SafetyMapActivity
                val str: String = v as String
                // Skips the search when the activity is finishing or destroyed, so running this
                // after the screen closes does nothing.
                if (!activity1.isFinishing && !activity1.isDestroyed) {
                    activity1.startSearchCity(str)
                }
            }
        }
    }
}
