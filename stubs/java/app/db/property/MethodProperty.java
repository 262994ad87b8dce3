// Stand-in for DBFlow's Method (not served here): an SQL function over properties, e.g. MAX(`x`).
package app.db.property;

public final class MethodProperty extends SelectableProperty {
    private final String query;

    public MethodProperty(String function, SelectableProperty... arguments) {
        StringBuilder sb = new StringBuilder(function).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(arguments[i].getQuery());
        }
        this.query = sb.append(')').toString();
    }

    @Override
    public String getQuery() {
        return query;
    }
}
