/*
 * Fetches hot keys from TrendsManager, passing false, and returns the result.
 */
package app.home

import trends.TrendsManager

class TodayHotKeyTask {

    suspend fun run() = TrendsManager.fetchHotKeys(false)
}
