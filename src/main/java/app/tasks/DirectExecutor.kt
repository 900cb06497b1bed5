package app.tasks

import java.util.concurrent.Executor

// Runs every task straight away on the calling thread.
object DirectExecutor : Executor {
    /**
     * No queueing or thread hop: the caller waits until the runnable returns.
     */
    override fun execute(runnable: Runnable) {
        runnable.run()
    }
}
