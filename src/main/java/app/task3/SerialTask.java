package app.task3;

import android.os.AsyncTask;

public abstract class SerialTask extends AsyncTask<Object, Void, String> {
    public final TaskHost host;
    public TaskListener listener;

    public SerialTask(TaskHost host) {
        this.host = host;
    }

    @Override
    public void onPostExecute(String result) {
        // The listener must be a SerialTaskExecutor, because any other TaskListener makes the cast
        // below throw ClassCastException.
        if (listener != null) {
            // Hand control back to the executor so the next queued task can start.
            SerialTaskExecutor executor = (SerialTaskExecutor) listener;
            // Clearing current first lets enqueue start a task at once if the queue is empty.
            executor.current = null;
            executor.runNext();
        }
    }

    public interface TaskHost {
    }

    public interface TaskListener {
    }
}
