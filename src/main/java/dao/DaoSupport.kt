/*
 * Helpers that DAO classes use to run raw SQL through Room: bindAll fills the ? placeholders,
 * write runs one statement in a transaction, insertAll wraps an insertion adapter, and select maps
 * each cursor row.
 */
package dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteProgram
import java.util.concurrent.Callable

// How the DAO implementations of this package run their SQL, the way Room's generated code does:
// values are bound as parameters, writes run in one transaction, reads on Room's query executor.

internal fun SupportSQLiteProgram.bindAll(args: Array<out Any?>) = args.forEachIndexed { i, arg ->
    when (arg) {
        // SQLite placeholders are numbered from 1, hence i + 1. For example, arrayOf(5, null, "a")
        // binds ?1=5, ?2=NULL and ?3='a'. Any Number is bound as a long; everything else is bound
        // as its toString.
        null -> bindNull(i + 1)
        is Number -> bindLong(i + 1, arg.toLong())
        else -> bindString(i + 1, arg.toString())
    }
}

/**
 * Returns the number of rows changed, as counted by executeUpdateDelete.
 */
internal suspend fun RoomDatabase.write(sql: String, vararg args: Any?): Int = CoroutinesRoom.execute(this, true, Callable {
    val stmt = compileStatement(sql)
    stmt.bindAll(args)
    beginTransaction()
    try {
        // The transaction is marked successful only when the statement completes; if it throws,
        // endTransaction rolls the change back.
        stmt.executeUpdateDelete().also { setTransactionSuccessful() }
    } finally {
        // The transaction ends before the statement is closed, on both success and failure.
        endTransaction()
        stmt.close()
    }
})

internal suspend fun <T> RoomDatabase.insertAll(adapter: EntityInsertionAdapter<T>, items: Iterable<T>) {
    CoroutinesRoom.execute(this, true, Callable {
        beginTransaction()
        try {
            adapter.insert(items)
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    })
}

/**
 * The query is acquired from Room's pool and bound before it runs; the finally block releases it
 * back to the pool.
 */
internal suspend fun <T> RoomDatabase.select(sql: String, vararg args: Any?, map: (Cursor) -> T): List<T> {
    val query = RoomSQLiteQuery.acquire(sql, args.size).also { it.bindAll(args) }
    return CoroutinesRoom.execute(this, false, createCancellationSignal(), Callable {
        val cursor = query(this, query, false, null)
        try {
            // The cursor starts before the first row, so each moveToNext moves to the row being
            // mapped. An empty result gives an empty list.
            List(cursor.count) { cursor.moveToNext(); map(cursor) }
        } finally {
            cursor.close()
            query.release()
        }
    })
}
