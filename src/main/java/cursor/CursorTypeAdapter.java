package cursor;

import androidx.appcompat.view.menu.d_2;
import androidx.recyclerview.widget.i0_2;

import app.database.ColumnCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 0 reads every cursor row into a list; any other mode reads only the first row into one
 * object.
 */
public final class CursorTypeAdapter extends d_2 {

    public final int mode;

    public CursorTypeAdapter(int mode, Class cls) {
        super(cls);
        this.mode = mode;
    }

    @Override
    public final Object l(ColumnCursor columnCursor, List list) {
        List result;
        Object obj = list;
        switch (this.mode) {
            case 0:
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
                    Object item = o().x();
                    o().w(columnCursor, item);
                    result.add(item);
                } while (columnCursor.moveToNext());
                return result;
            default:
                if (!columnCursor.moveToFirst()) {
                    return obj;
                }
                if (list == null) {
                    obj = o().x();
                }
                o().w(columnCursor, obj);
                return obj;
        }
    }

    @Override
    public final Object s(i0_2 db, String query) {
        switch (this.mode) {
            case 0:
                return (List) v(db, query);
            default:
                return v(db, query);
        }
    }

    @Override
    public final Object t(ColumnCursor columnCursor, Object obj) {
        switch (this.mode) {
            case 0:
                // Mode 0 always starts from a fresh list; the other mode passes null so a new
                // object is created.
                return (List) super.t(columnCursor, new ArrayList());
            default:
                return super.t(columnCursor, (Object) null);
        }
    }

    @Override
    public final Object v(i0_2 db, String query) {
        switch (this.mode) {
            case 0:
                return (List) t(db.k(query), (Object) null);
            default:
                return t(db.k(query), (Object) null);
        }
    }
}
