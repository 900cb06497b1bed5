package util

/** When the resident push was last asked for (PushNotifyTask's ten-second guard). */
var lastLoadTime = 0L

/** When the resident notice last started loading (ResidentRefreshReceiver's one-second guard). */
var loadStartTime = 0L

/** When the screen-on broadcast was last handled (ScreenStateReceiver's ten-second guard). */
var lastExposeTime = 0L

/** When a Home or Recents press was last handled (HomeWatcherReceiver's half-second guard). */
var lastShowTime = 0L

private var lastWorkTime = 0L

/**
 * The push workers' guard against a run that repeats the last one: true when time falls 1 to
 * 999 ms after the last accepted run, which then stays the base; otherwise time becomes the base.
 */
fun newsImageFailDebounce(time: Long): Boolean {
    if (time - lastWorkTime in 1 until 1000) return true
    lastWorkTime = time
    return false
}
