/*
 * Runs SerialTask instances strictly one at a time. enqueue adds a task to the pending deque and
 * starts it if nothing is running. Each task's onPostExecute then clears current and calls
 * runNext, which starts the following task.
 */
package app.task3;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SerialTaskExecutor implements SerialTask.TaskListener {
    public final ArrayDeque<SerialTask> pending = new ArrayDeque<>();
    public final ThreadPoolExecutor executor;
    public SerialTask current = null;

    public SerialTaskExecutor() {
        // A single worker thread, so queued tasks run one after another.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);
    }

    public final void enqueue(SerialTask task) {
        // SerialTask.onPostExecute casts this listener back to the executor in order to advance
        // the queue.
        task.listener = this;
        pending.add(task);
        if (current == null) {
            runNext();
        }
    }

    public final void runNext() {
        // poll returns null on an empty deque, which leaves current null so the next enqueue
        // starts at once.
        current = pending.poll();
        if (current != null) {
            current.executeOnExecutor(executor);
        }
    }
}
