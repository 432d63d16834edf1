/*
 * Captures standard output to check that a SqlLog with a lower bound of 100 prints a 100 ms
 * statement as "100ms: SQL" and drops a 99 ms one.
 */
package oaks.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class SqlLogTest {

    @Test
    void printsStatementsAtOrAboveTheLowerBound () {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes each println reach buf before the assertion, and the finally restores
        // the real stream even if post throws.
        System.setOut(new PrintStream(buf, true));
        try {
            Collecter log = new SqlLog(100);
            log.post(new SqlInformation("select * from USERS", 100));
            log.post(new SqlInformation("select * from ITEMS", 99));
        } finally {
            System.setOut(stdout);
        }
        assertEquals("100ms: select * from USERS" + System.lineSeparator(), buf.toString());
    }
}
