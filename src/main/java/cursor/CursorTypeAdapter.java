/*
 * Turns query results into model objects in one of two modes chosen at construction. Mode 0 yields
 * a list with one object per cursor row, and any other mode fills a single object from the first
 * row. load and loadQuery run the raw query through DatabaseWrapper and hand the cursor to
 * loadCursor. loadCursor passes a fresh ArrayList in mode 0, or null otherwise, to ModelLoader's
 * loadCursor.
 */
package cursor;


import app.db.DatabaseWrapper;

import app.database.ColumnCursor;

import java.util.ArrayList;
import java.util.List;

public final class CursorTypeAdapter extends ModelLoader {

    public final int mode;

    public CursorTypeAdapter(int mode, Class cls) {
        super(cls);
        this.mode = mode;
    }

    @Override
    public final Object convertToData(ColumnCursor columnCursor, List list) {
        List result;
        Object obj = list;
        switch (this.mode) {
            case 0:
                // A supplied list is cleared and reused, so the caller gets back the same instance
                // holding only this cursor's rows.
                if (list == null) {
                    result = new ArrayList();
                } else {
                    list.clear();
                    result = list;
                }
                if (!columnCursor.moveToFirst()) {
                    return result;
                }
                do {
                    Object item = getAdapter().newInstance();
                    getAdapter().loadFromCursor(columnCursor, item);
                    result.add(item);
                } while (columnCursor.moveToNext());
                return result;
            default:
                // In the single-object mode the list argument is the target object: an empty
                // cursor returns it unchanged, possibly null; otherwise only the first row is
                // loaded, into it or into a new instance.
                if (!columnCursor.moveToFirst()) {
                    return obj;
                }
                if (list == null) {
                    obj = getAdapter().newInstance();
                }
                getAdapter().loadFromCursor(columnCursor, obj);
                return obj;
        }
    }

    @Override
    public final Object load(DatabaseWrapper db, String query) {
        switch (this.mode) {
            case 0:
                return (List) loadQuery(db, query);
            default:
                return loadQuery(db, query);
        }
    }

    @Override
    public final Object loadCursor(ColumnCursor columnCursor, Object obj) {
        switch (this.mode) {
            case 0:
                return (List) super.loadCursor(columnCursor, new ArrayList());
            default:
                return super.loadCursor(columnCursor, (Object) null);
        }
    }

    @Override
    public final Object loadQuery(DatabaseWrapper db, String query) {
        switch (this.mode) {
            case 0:
                return (List) loadCursor(db.rawQuery(query), (Object) null);
            default:
                return loadCursor(db.rawQuery(query), (Object) null);
        }
    }
}
