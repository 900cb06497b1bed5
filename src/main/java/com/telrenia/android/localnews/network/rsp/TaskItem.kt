/*
 * Holds one reward task parsed from JSON, together with progress tracked only on the device, and
 * decides whether the task counts as done. The server fields give the task id, the frequency type,
 * points, rounds, the count per round and a mutable done flag. Local state adds a list of
 * completed item ids and, for task 107, accumulated online time. For ids 1 to 4, a task reports
 * done only while a matching device condition still holds, so a task the server marked done reads
 * as not done once that condition is lost.
 */
package com.telrenia.android.localnews.network.rsp

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.tencent.mmkv.MMKV
import androidx.core.content.ContextCompat
import app.meltevan.AppStartManager
import json.GsonProvider
import com.google.gson.annotations.SerializedName

data class TaskItem(
    @SerializedName("task_id")
    val id: Int,
    @SerializedName("fre_type")
    val type: Int,
    @SerializedName("points")
    val points: Int,
    @SerializedName("round")
    val round: Int,
    @SerializedName("count_for_round")
    val count: Int,
    @SerializedName("complete_flag")
    var done: Int,
) {

    /**
     * Ids recorded through markLocalIdTaskDone, stored as strings. Duplicates are not rejected and
     * the list size drives round progress, so checkLocalIdTaskDone should guard each add.
     */
    var localDoneIds: ArrayList<String> = arrayListOf()

    /**
     * Accumulated online time for task 107 in milliseconds, added up by updateAliveTime and
     * compared against minute targets.
     */
    var aliveTime: Long = 0L
    /**
     * Rounds of task 107 already credited; checkRoundTaskDone reports a new round only while the
     * whole rounds elapsed exceed this.
     */
    var aliveDoneRound = 0

    /**
     * Gives an all-zero task, for which checkRoundTaskDone is false and needChangeTaskDone is
     * true.
     */
    constructor() : this(0, 0, 0, 0, 0, 0)

    fun markTaskDone() {
        done = 1
        // Task 107 counts online time in minutes instead of local ids
        if (id == 107) {
            // Raising aliveDoneRound to the full round count means checkRoundTaskDone reports
            // another round only if aliveTime keeps growing past the whole target.
            aliveDoneRound = round
        }
    }

    fun isDailyTask(): Boolean {
        return type == 2
    }

    fun isOneTimeTask(): Boolean {
        return type == 1
    }

    fun checkRealDone(): Boolean {
        return done == 1
    }

    /**
     * For ids 1 to 4 the done flag counts only while notifications are enabled, coarse location is
     * granted, AppStartManager is enabled or active, or a stored auth model parses, respectively;
     * other ids return the flag alone.
     */
    fun checkTaskDone(): Boolean {
        if (id == 1) {
            return if ((NewsApplication.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
            ) {
                checkRealDone()
            } else {
                false
            }
        } else if (id == 2) {
            return if (ContextCompat.checkSelfPermission(
                    NewsApplication.getApplication(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                checkRealDone()
            } else {
                false
            }
        } else if (id == 3) {
            return if (AppStartManager.isEnabled() || AppStartManager.isActive()) {
                checkRealDone()
            } else {
                false
            }
        } else if (id == 4) {
            // Any failure to read or parse the stored value yields null, which this check treats
            // as not satisfied.
            val authModel: ThirdAuthModel? = try {
                var authJson = ""
                try {
                    val stored = MMKV.defaultMMKV().decodeString("third_auth_key")
                    if (stored != null) {
                        authJson = stored
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                GsonProvider.getGson().fromJson(authJson, ThirdAuthModel::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            return if (authModel != null) {
                checkRealDone()
            } else {
                false
            }
        }

        return checkRealDone()
    }

    /**
     * Uses the same device checks as checkTaskDone but ignores the done flag for ids 1 to 4, so
     * meeting the condition alone counts as done.
     */
    fun checkTaskOneTimeSpecialDone(): Boolean {
        if (id == 1) {
            return (NewsApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
        } else if (id == 2) {
            return ContextCompat.checkSelfPermission(
                NewsApplication.getApplication(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else if (id == 3) {
            return AppStartManager.isEnabled() || AppStartManager.isActive()
        } else if (id == 4) {
            val authModel: ThirdAuthModel? = try {
                var authJson = ""
                try {
                    val stored = MMKV.defaultMMKV().decodeString("third_auth_key")
                    if (stored != null) {
                        authJson = stored
                    }
                } catch (e: Exception) {
                    e.toString()
                }
                GsonProvider.getGson().fromJson(authJson, ThirdAuthModel::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            return authModel != null
        }

        return checkRealDone()
    }

    fun updateAliveTime(time: Long) {
        aliveTime += time
    }

    fun updateAliveDoneRound() {
        aliveDoneRound++
    }

    fun checkAliveTime(): Boolean {
        // The target is round times count minutes, in ms; for example, round 3 and count 10 need
        // 1,800,000 ms, which is 30 minutes.
        return aliveTime >= round * count * 60 * 1000L
    }

    /**
     * Builds a progress label. For task 107 it shows elapsed minutes against the total: 900,000 ms
     * with count 10 and round 3 gives "(15/30)". For other tasks it shows whole rounds: 7 ids with
     * count 3 and round 3 give "(2/3)". A zero count shows 0 so that no division by zero occurs.
     */
    fun getRoundContent(): String {
        return if (checkRealDone()) {
            if (id == 107) {
                "(${count * round}/${count * round})"
            } else {
                "($round/$round)"
            }
        } else {
            if (id == 107) {
                "(${aliveTime / 1000 / 60}/${count * round})"
            } else {
                "(${(if (count == 0) 0 else localDoneIds.size / count)}/$round)"
            }
        }
    }

    fun checkRoundTaskDone(): Boolean {
        // Zero round or count means there is nothing to track, and this also prevents the
        // divisions by count below.
        if (round == 0 || count == 0) {
            return false
        }

        if (id == 107) {
            // Whole rounds elapsed are aliveTime divided by count minutes. For example, count 10
            // with 25 minutes gives 2, so this stays true while aliveDoneRound is below 2.
            if (aliveTime / (count * 60 * 1000L) > aliveDoneRound) {
                return true
            }
        } else {
            // True only when the ids exactly fill a whole round that lies within the limit. With
            // count 3 and round 2, sizes 3 and 6 are true, while sizes 4 and 9 are false.
            if (localDoneIds.size != 0 && localDoneIds.size % count == 0 && localDoneIds.size / count <= round) {
                return true
            }
        }

        return false
    }

    fun needChangeTaskDone(): Boolean {
        // True once the ids reach count times round. This is always true when either value is
        // zero.
        return if (localDoneIds.size >= count * round) {
            true
        } else {
            false
        }
    }

    fun markLocalIdTaskDone(id: Long) {
        localDoneIds.add(id.toString())
    }

    fun checkLocalIdTaskDone(id: Long): Boolean {
        return localDoneIds.contains(id.toString())
    }

    fun localIdTaskSize(): Int {
        return localDoneIds.size
    }

    /**
     * Multi-line debug form. It omits aliveDoneRound.
     */
    override fun toString(): String {
        return "\n\t\t[taskId       = $id" +
            "\n\t\t type         = $type" +
            "\n\t\t points       = $points" +
            "\n\t\t round        = $round" +
            "\n\t\t count        = $count" +
            "\n\t\t done         = $done" +
            "\n\t\t localDoneIds = $localDoneIds" +
            "\n\t\t aliveTime    = $aliveTime]"
    }
}
