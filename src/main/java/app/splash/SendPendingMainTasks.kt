package app.splash

/** The work goMain leaves to run once MainActivity is started. */
suspend fun sendPendingMainTasks() {
    StartMainActivityTask()()
}
