/*
 * Adapts a raw SQLiteStatement to the DatabaseStatement interface and forwards every execute, bind
 * and close call to it. Each method switches on kind but has only a default branch. Every kind
 * therefore behaves the same, and delegate must be a SQLiteStatement or the cast throws
 * ClassCastException.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.db.DatabaseStatement;

public final class StatementWrapper extends DatabaseStatement {
    // kind 0 (a change-reporting wrapper of another statement) was library-internal and is gone; any other kind wraps a raw SQLiteStatement
    public final int kind;
    /**
     * Held as Object and cast on each call, so a wrong type fails on first use, not at
     * construction.
     */
    public final Object delegate;
    /**
     * Holds the SQLiteDatabase given to the constructor, typed as Object.
     */
    public final Object extra;

    public StatementWrapper(int kind, Object delegate, SQLiteDatabase database) {
        this.kind = kind;
        this.delegate = delegate;
        this.extra = database;
    }

    /**
     * Returns the row id of the inserted row, or -1 if the insert failed, as SQLiteStatement does.
     */
    @Override
    public final long executeInsert() {
        switch (this.kind) {
            default: {
                return ((SQLiteStatement) this.delegate).executeInsert();
            }
        }
    }

    @Override
    public final long executeUpdateDelete() {
        switch (this.kind) {
            default: {
                return ((SQLiteStatement) this.delegate).executeUpdateDelete();
            }
        }
    }

    /**
     * Runs a query whose result is one row with one column and returns that value as a long.
     */
    @Override
    public final long simpleQueryForLong() {
        switch (this.kind) {
            default: {
                return ((SQLiteStatement) this.delegate).simpleQueryForLong();
            }
        }
    }

    /**
     * The interface takes the value first and the index second, while SQLiteStatement wants the
     * index first, so the arguments are swapped when passed on.
     */
    @Override
    public final void bindDouble(double value, int index) {
        switch (this.kind) {
            default: {
                ((SQLiteStatement) this.delegate).bindDouble(index, value);
                return;
            }
        }
    }

    /**
     * Indexes are 1-based as in SQLite: the first ? placeholder is index 1.
     */
    @Override
    public final void bindLong(int i, long j) {
        switch (this.kind) {
            default: {
                ((SQLiteStatement) this.delegate).bindLong(i, j);
                return;
            }
        }
    }

    @Override
    public final void bindNull(int i) {
        switch (this.kind) {
            default: {
                ((SQLiteStatement) this.delegate).bindNull(i);
                return;
            }
        }
    }

    @Override
    public final void bindString(int i, String value) {
        switch (this.kind) {
            default: {
                ((SQLiteStatement) this.delegate).bindString(i, value);
                return;
            }
        }
    }

    @Override
    public final void close() {
        switch (this.kind) {
            default: {
                ((SQLiteStatement) this.delegate).close();
                return;
            }
        }
    }
}
