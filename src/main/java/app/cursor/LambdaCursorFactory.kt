/*
 * Adapts a four-argument function into an SQLiteDatabase cursor factory that returns whatever
 * cursor the function builds.
 */
package app.cursor

import android.database.Cursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import kotlin.jvm.functions.Function4 as QuadFunction

class LambdaCursorFactory(
    @JvmField val function: QuadFunction<SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?, Any?>,
) : SQLiteDatabase.CursorFactory {
    /**
     * A non-Cursor result fails the cast with ClassCastException, and null passes through.
     */
    override fun newCursor(
        db: SQLiteDatabase?,
        driver: SQLiteCursorDriver?,
        query: String?,
        sqliteQuery: SQLiteQuery?,
    ): Cursor? = function.invoke(db, driver, query, sqliteQuery) as Cursor?
}
