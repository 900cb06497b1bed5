/*
 * Reports the device's permission state to analytics only when it has changed.
 * checkPermissonStatus builds a signature of six booleans joined by '@' and compares it with the
 * last one stored in MMKV under key_permission_status_last. If they differ,
 * onPermissionStatusEvent queues the event and stores the new signature and today's date. getBody
 * reads every permission again at the time it builds the body and sends each one as a 0/1 flag.
 */
package com.telrenia.android.localnews.network.event

import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import android.Manifest
import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.telrenia.android.localnews.NewsApplication
import com.tencent.mmkv.MMKV
import permission.PermissionRequest
import events.BaseEvent
import app.news.util.DateUtils
import app.news.util.FullScreenPermissionChecker

/**
 * @package: com.telrenia.android.localnews.network.event
 * @annotation: 权限状态
 */
class PermissionStatusEvent : BaseEvent() {

    companion object {
        /**
         * The constants below are the keys of the permission object that getBody builds.
         */
        private const val KEY_PERMISSION = "permission"

        private const val LOCATION = "Location_Permission"
        private const val NOTICE = "AllowNotice"
        private const val FULL_SCREEN = "FullScreen"
        private const val AUTOSTART = "AutoStart"
        private const val CALENDAR = "Calendar"
        private const val ALARM = "Alarm"
        private const val LOCAL_AGREE = "LocalAgree"

        private const val EVENT = "permission_status"

        /**
         * On the first run nothing is stored yet, the last value reads as "", and any signature
         * differs from it, so a report is sent.
         */
        fun checkPermissonStatus() {
            if (isChangePermissionStatus()) {
                onPermissionStatusEvent()
            }
        }

        /**
         * Field order is location, notice, autostart, full screen, calendar, local agree. For
         * example, "true@false@false@true@false@true". A change in any one flag changes the whole
         * string.
         */
        private fun getCurtPermissionStatus(): String {
            val helper = NewsApplication.INSTANCE
            val location =
                FullScreenPermissionChecker.hasLocationPermission(helper)
            val notice =
                FullScreenPermissionChecker.isNotificationEnabled(helper)
            // A read failure counts as the switch being off.
            var autostart = try {
                MMKV.defaultMMKV()
                    .decodeBool("auto_start_switch", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            // Autostart counts as enabled only when the stored auto_start_switch is true and the
            // checker also reports it enabled.
            autostart = autostart
                    && FullScreenPermissionChecker.isAutoStartEnabled(helper)
            // Both the read and the write calendar permissions must be granted for this to be
            // true.
            val calendar = PermissionRequest.hasPermissions(
                helper.applicationContext,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR
            )
            val full_screen =
                FullScreenPermissionChecker.canUseFullScreenIntent(helper.applicationContext)
            val local_agree =
                FullScreenPermissionChecker.isLocalAgreed(helper)
            return "$location@$notice@$autostart@$full_screen@$calendar@$local_agree"
        }

        /**
         * A failed read yields "", which never equals a built signature, so the next check reports
         * again.
         */
        private fun isChangePermissionStatus(): Boolean {
            val keyPermissionLast = try {
                MMKV.defaultMMKV().decodeString("key_permission_status_last") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            val keyPermissionCurt = getCurtPermissionStatus()
            return keyPermissionLast != keyPermissionCurt
        }

        /**
         * Can also be called directly to report without the change check. The signature is
         * computed again here rather than taken from the check. Failed writes are swallowed, which
         * leaves the old stored value in place, so a later check will report again.
         */
        fun onPermissionStatusEvent() {
            Analytics.reportEvent(PermissionStatusEvent())
            val keyPermissionCurt = getCurtPermissionStatus()
            try {
                MMKV.defaultMMKV()
                    .encode("key_permission_status_last", keyPermissionCurt)
            } catch (e: Exception) {
                e.toString()
            }
            // Stores the day of this report, formatted by DateUtils.formatDateDash, under
            // key_permission_status_last_date.
            val keyPermissionLastDate = DateUtils.formatDateDash(System.currentTimeMillis())
            try {
                MMKV.defaultMMKV()
                    .encode("key_permission_status_last_date", keyPermissionLastDate)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Any exception while building the body leaves the array empty, so the event carries no
     * record.
     */
    override fun getBody(context: Context): JsonArray {
        val jsonArray = JsonArray()
        try {
            val json = JsonObject()
            json.addProperty(
                "timestamp",
                ServerTimeInterceptor.getServerTimeMillis()
            )
            val permission = JsonObject()
            val helper = NewsApplication.INSTANCE
            val location =
                FullScreenPermissionChecker.hasLocationPermission(helper)
            permission.addProperty(LOCATION, if (location) 1 else 0)
            val notice =
                FullScreenPermissionChecker.isNotificationEnabled(helper)
            permission.addProperty(NOTICE, if (notice) 1 else 0)
            var autostart = try {
                MMKV.defaultMMKV()
                    .decodeBool("auto_start_switch", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            autostart = autostart
                    && FullScreenPermissionChecker.isAutoStartEnabled(helper)
            permission.addProperty(AUTOSTART, if (autostart) 1 else 0)
            val calendar = PermissionRequest.hasPermissions(
                helper,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR
            )
            permission.addProperty(CALENDAR, if (calendar) 1 else 0)
            val full_screen =
                FullScreenPermissionChecker.canUseFullScreenIntent(helper)
            permission.addProperty(FULL_SCREEN, if (full_screen) 1 else 0)
            val local_agree =
                FullScreenPermissionChecker.isLocalAgreed(helper.applicationContext)
            permission.addProperty(LOCAL_AGREE, if (local_agree) 1 else 0)
            // The permission object is sent as a string (toString), not as a nested JSON object.
            // For example: {"Location_Permission":1,"AllowNotice":0,...}.
            json.addProperty(KEY_PERMISSION, permission.toString())
            json.addProperty("event", EVENT)
            jsonArray.add(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }
}
