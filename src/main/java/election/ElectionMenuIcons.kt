package election

import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV

/**
 * The election feature switch the server sends with the user (electionFlag, "US" = on), kept in
 * MMKV; while it is on, the feeds show the election banner and the menus its icon.
 */
object ElectionMenuIcons {
    private const val KEY_FLAG = "key_election_flag"

    fun updateElectionFlag(flag: String?) {
        try {
            MMKV.defaultMMKV().encode(KEY_FLAG, flag)
        } catch (e: Exception) {
            e.toString()
        }
    }

    fun isElectionOn(): Boolean = try {
        MMKV.defaultMMKV().decodeString(KEY_FLAG) == "US"
    } catch (e: Exception) {
        false
    }

    fun isElectionEnabled(): Boolean = isElectionOn()
    fun isElectionOpen(): Boolean = isElectionOn()
    fun isEnabled(): Boolean = isElectionOn()

    /** The election menu icon while the feature is on, else null. */
    fun iconRes(): Int? = if (isElectionOn()) R.drawable.vote_notify else null

    fun getMenuIconRes(): Int? = iconRes()
}
