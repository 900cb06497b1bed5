/*
 * Reads and writes comment_record rows as suspending calls for Kotlin coroutines. Each query
 * acquires a pooled RoomSQLiteQuery and binds its filter values in order. It then hands a Callable
 * to CoroutinesRoom.execute, which runs it and resumes the given Continuation with a list of
 * CommentRecord built from every matching row. The three queries differ only in how many of
 * news_id, recommend_id and reply_id they filter on. insert writes one record through the shared
 * insert adapter inside a transaction.
 */
package app.news.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telrenia.android.localnews.model.CommentRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CommentRecordDaoImpl implements CommentRecordDao {

    /**
     * Room database that every query and transaction of this DAO runs against. The insert adapter
     * is built on this same instance.
     */
    public final RoomDatabase database;
    /**
     * Created once per DAO and reused. It holds the INSERT OR REPLACE statement and binds a
     * CommentRecord into it on each insert.
     */
    public final CommentRecordInsertAdapter insertAdapter;

    /**
     * Returns every record whose news_id equals newsId, in the order SQLite yields them, since the
     * SQL has no ORDER BY. The Object return follows the coroutine convention: it is either the
     * list or a suspension marker, with the list delivered later through continuation. A lookup
     * with no match gives an empty list, not null.
     */
    @Override
    public Object queryByNewsId(long newsId, Continuation<? super List<CommentRecord>> continuation) {
        // The second argument to acquire is the number of ? placeholders and must match the bind
        // calls that follow. Bind positions start at 1.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM comment_record WHERE news_id =?", 1);
        // The signal goes both to CoroutinesRoom.execute, which cancels it when the coroutine is
        // cancelled, and to DBUtil.query, so cancelling the caller can stop a read that is already
        // running.
        statement.bindLong(1, newsId); CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        // false means this is a read, so no transaction is requested.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<CommentRecord>>() {
            @Override
            public List<CommentRecord> call() throws Exception {
                // close() and release() sit in finally, so both run even when reading a row throws.
                Cursor query = DBUtil.query(CommentRecordDaoImpl.this.database, statement, false, signal);
                try {
                    // Columns are found by name, so their order in the table does not matter. A
                    // missing column throws before any row is read, and the finally block still
                    // closes the cursor and releases the statement.
                    int newsIdIndex = CursorUtil.getColumnIndexOrThrow(query, "news_id");
                    int recommendIdIndex = CursorUtil.getColumnIndexOrThrow(query, "recommend_id");
                    int replyIdIndex = CursorUtil.getColumnIndexOrThrow(query, "reply_id");
                    int showIndex = CursorUtil.getColumnIndexOrThrow(query, "show");
                    int likeIndex = CursorUtil.getColumnIndexOrThrow(query, "like");
                    // Sized from the row count so the list does not grow while it fills. Zero rows
                    // leave it empty.
                    ArrayList records = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // The CommentRecord constructor is positional: news_id, recommend_id,
                        // reply_id, then show and like as ints. The first three are all longs, so
                        // swapping two of them would still compile.
                        records.add(new CommentRecord(query.getLong(newsIdIndex), query.getLong(recommendIdIndex), query.getLong(replyIdIndex), query.getInt(showIndex), query.getInt(likeIndex)));
                    }
                    return records;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Narrows the lookup to one news_id and one recommend_id. For newsId 10 and recommendId 3,
     * only rows holding both 10 and 3 come back. Cursor handling and row mapping are the same as
     * in queryByNewsId.
     */
    @Override
    public Object queryByNewsIdPage(long newsId, long recommendId, Continuation<? super List<CommentRecord>> continuation) {
        // Two placeholders: position 1 takes newsId and position 2 takes recommendId, in the order
        // they appear in the WHERE clause.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM comment_record WHERE news_id =? and recommend_id=?", 2);
        statement.bindLong(1, newsId);
        statement.bindLong(2, recommendId); CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<CommentRecord>>() {
            @Override
            public List<CommentRecord> call() throws Exception {
                Cursor query = DBUtil.query(CommentRecordDaoImpl.this.database, statement, false, signal);
                try {
                    int newsIdIndex = CursorUtil.getColumnIndexOrThrow(query, "news_id");
                    int recommendIdIndex = CursorUtil.getColumnIndexOrThrow(query, "recommend_id");
                    int replyIdIndex = CursorUtil.getColumnIndexOrThrow(query, "reply_id");
                    int showIndex = CursorUtil.getColumnIndexOrThrow(query, "show");
                    int likeIndex = CursorUtil.getColumnIndexOrThrow(query, "like");
                    ArrayList records = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        records.add(new CommentRecord(query.getLong(newsIdIndex), query.getLong(recommendIdIndex), query.getLong(replyIdIndex), query.getInt(showIndex), query.getInt(likeIndex)));
                    }
                    return records;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Filters on all three id columns at once, so it returns only rows where news_id, recommend_id
     * and reply_id each equal the given values. Mapping and cleanup are the same as in the other
     * two queries.
     */
    @Override
    public Object queryByNewsIdRange(long newsId, long recommendId, long replyId, Continuation<? super List<CommentRecord>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM comment_record WHERE news_id =? and recommend_id=? and reply_id=?", 3);
        statement.bindLong(1, newsId);
        statement.bindLong(2, recommendId);
        // Positions 1, 2 and 3 follow the left-to-right order of the placeholders.
        statement.bindLong(3, replyId); CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<CommentRecord>>() {
            @Override
            public List<CommentRecord> call() throws Exception {
                Cursor query = DBUtil.query(CommentRecordDaoImpl.this.database, statement, false, signal);
                try {
                    int newsIdIndex = CursorUtil.getColumnIndexOrThrow(query, "news_id");
                    int recommendIdIndex = CursorUtil.getColumnIndexOrThrow(query, "recommend_id");
                    int replyIdIndex = CursorUtil.getColumnIndexOrThrow(query, "reply_id");
                    int showIndex = CursorUtil.getColumnIndexOrThrow(query, "show");
                    int likeIndex = CursorUtil.getColumnIndexOrThrow(query, "like");
                    ArrayList records = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        records.add(new CommentRecord(query.getLong(newsIdIndex), query.getLong(recommendIdIndex), query.getLong(replyIdIndex), query.getInt(showIndex), query.getInt(likeIndex)));
                    }
                    return records;
                } finally {
                    query.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Writes a single record. Passing true asks Room to run the callable as transactional work,
     * and the explicit begin and end below wrap the write itself. The adapter uses INSERT OR
     * REPLACE, so a record that clashes with an existing row on a unique key replaces that row.
     */
    @Override
    public Object insert(CommentRecord commentRecord, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The insert sits between beginTransaction() and the endTransaction() in finally.
                // setTransactionSuccessful() is skipped if the insert throws, and endTransaction()
                // runs either way.
                database.beginTransaction();
                try {
                    insertAdapter.insert(commentRecord);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * The insert adapter is built on the same database, so inserts run on the same database as the
     * DAO's queries and transactions.
     */
    public CommentRecordDaoImpl(RoomDatabase roomDatabaseBase) {
        this.database = roomDatabaseBase;
        this.insertAdapter = new CommentRecordInsertAdapter(roomDatabaseBase);
    }
}
