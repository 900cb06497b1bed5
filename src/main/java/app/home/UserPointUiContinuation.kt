/*
 * Reads the user's task points and whether all tasks are done, then switches to the main thread to
 * show them on the Me screen.
 */
package app.home

import android.view.View
import com.telrenia.android.dailynews.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.MeFragmentBinding
import app.task2.allTaskDone
import app.task2.getUserPoint

suspend fun MeFragment.userPointUI() {
    val pointState = getUserPoint()
    val allTasksDone = allTaskDone()
    withContext(Dispatchers.Main) {
        (binding as MeFragmentBinding?)?.let {
            it.tvTaskLabel.text = getString(R.string.App_Tasks2) + ": "
            it.tvTaskPoints.text = pointState.points.toString()
            // The dot shows only while some task is still undone.
            it.ivTaskDot.visibility = if (allTasksDone) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }
}
