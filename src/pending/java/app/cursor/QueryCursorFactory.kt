/*
 * Creates SQLite cursors for a support-library query, first binding its arguments onto the
 * compiled SQLiteQuery through QueryProgram.
 */
package app.cursor

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery as QueryHolder

class QueryCursorFactory(@JvmField val query: QueryHolder) :
    SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?,
        masterQuery: SQLiteCursorDriver?,
        editTable: String?,
        sqliteQuery: SQLiteQuery?,
    ): Cursor? {
        // Binding comes before cursor creation so the cursor runs with its arguments set. A null
        // sqliteQuery throws here.
        query.bindTo(QueryProgram(sqliteQuery!!))
        return SQLiteCursor(masterQuery, editTable, sqliteQuery)
    }
}
