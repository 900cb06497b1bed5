/*
 * Holds the executor that DispatchRunnable and ScrollTopRunnable dispatch for kind 0.
 */
package app.tasks2

import dialog.CrimeTypeDialog1
import sqlite.QueryTask

class QueryHolder : QueryTask {
    lateinit var executor: CrimeTypeDialog1.Executor
}
