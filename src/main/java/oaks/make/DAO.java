package oaks.make;

import java.sql.Statement;

/**
 * Holds the database statement that table metadata is read on, and the text helpers of the
 * generated source.
 */
public class DAO {

    /** The line separator that ends every generated line. */
    static final String LF = System.lineSeparator();

    /** The statement on which every table's metadata query runs. */
    static Statement db;

    static String toString (final String... s) {
        return String.join("", s);
    }
}
