// Stand-in for DBFlow's TypeConverter (not served here): model value <-> stored value.
package app.db.converter;

public abstract class ValueConverter<D, M> {
    public abstract D toDbValue(M model);

    public abstract M fromDbValue(D data);
}
