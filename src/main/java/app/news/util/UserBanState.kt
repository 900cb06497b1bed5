package app.news.util

/**
 * Reads a user's posting ban from the black type and end time that the server sends (the end time
 * in milliseconds, as the notice list shows it).
 */
object UserBanState {
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    /**
     * 0 when the user is not banned or the ban has ended, -1 for a ban without an end time,
     * otherwise the days left, rounded up: 1.5 days left gives 2.
     */
    @JvmStatic
    fun remainingDays(blackType: Int?, blackEndTime: Long?): Int {
        if (blackType == null || blackType <= 0) return 0
        if (blackEndTime == null || blackEndTime <= 0L) return -1
        val left = blackEndTime - System.currentTimeMillis()
        if (left <= 0L) return 0
        return ((left + DAY_MILLIS - 1) / DAY_MILLIS).toInt()
    }
}
