/*
 * Restarts the activity with a new instance through Activity.recreate().
 */
package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

suspend fun recreateActivityCoroutine(activity: MainActivity)
{
    activity.recreate()
}
