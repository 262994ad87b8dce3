/*
 * Splits text from a BufferedReader into CSV records, one record per call, reading extra lines
 * while a quote is open.
 */
package app.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads comma-separated rows (RFC 4180: fields may be quoted with ", a doubled "" is a quote, and
 * a quoted field may span lines).
 */
public final class CsvReader {
    public final BufferedReader reader;

    public CsvReader(BufferedReader reader) {
        this.reader = reader;
    }

    /** The next row's fields, or null at the end of the input. */
    public String[] readNext() throws IOException {
        // readLine strips the line terminator, so line breaks inside a quoted field are rebuilt as
        // '\n' below.
        String line = reader.readLine();
        if (line == null) {
            return null;
        }
        ArrayList<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        // One record may span several physical lines: after each line, reading continues only
        // while a quoted field is still open.
        while (true) {
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (quoted) {
                    if (c == '"') {
                        // Inside quotes, a doubled quote yields one quote, e.g. "a""b" reads as
                        // a"b.
                        if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                            field.append('"');
                            i++;
                        } else {
                            quoted = false;
                        }
                    } else {
                        field.append(c);
                    }
                } else if (c == '"') {
                    // A quote opens quoting anywhere in a field, not only at its start, so a"b"c
                    // reads as abc.
                    quoted = true;
                } else if (c == ',') {
                    fields.add(field.toString());
                    field.setLength(0);
                } else {
                    field.append(c);
                }
            }
            if (!quoted) {
                break;
            }
            String next = reader.readLine();
            if (next == null) {
                // If the input ends inside an open quote, the record ends with what was read so
                // far.
                break;
            }
            field.append('\n');
            line = next;
        }
        // The last field is always added, so an empty line gives one empty field and "a," gives
        // "a" and "".
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }
}
