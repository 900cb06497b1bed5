/*
 * Runs a no-argument lambda whenever a Play Services task completes, whatever its result.
 */
package app.home

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class CompleteCallbackListener(private val afterDo: () -> Unit) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        afterDo()
    }
}
