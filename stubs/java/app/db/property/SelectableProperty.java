// Stand-in for DBFlow's IProperty (not served here): something that can stand in a SELECT list,
// a condition or an ORDER BY.
package app.db.property;

public abstract class SelectableProperty {
    /** The SQL text of this property, e.g. `dateFrom`. */
    public abstract String getQuery();
}
