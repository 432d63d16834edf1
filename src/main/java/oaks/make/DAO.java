package oaks.make;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * The generator's start; it holds the database statement that table metadata is read on, and the
 * text helpers of the generated source.
 */
public class DAO {

    /** The line separator that ends every generated line. */
    static final String LF = System.lineSeparator();

    /** The statement on which every table's metadata query runs. */
    static Statement db;

    /**
     * Joins the parts with no separator: ("a", "b") gives "ab".
     */
    static String toString (final String... s) {
        return String.join("", s);
    }

    /**
     * [-h HEADER] URL USER PASSWORD FILE...: writes the sources under the current directory.
     */
    public static void main (final String[] args) {
        System.out.println(Version.getTitle());
        System.out.println(Version.getCopyRight());
        String head = null;
        int i = 0;
        // With -h the next argument is the header file, so positional arguments start at index 2.
        if (args.length > 1 && "-h".equals(args[0])) {
            head = args[1];
            i = 2;
        }
        // URL, user, password and at least one definition file make four positional arguments.
        if (args.length - i < 4) {
            System.out.println("使い方: java oaks.make.DAO [-h ヘッダファイル] URL ユーザ パスワード 定義ファイル...");
            System.exit(1);
        }
        Connection con = null;
        try {
            con = DriverManager.getConnection(args[i], args[i + 1], args[i + 2]);
            db = con.createStatement();
        } catch (Exception e) {
            System.out.println(e.toString());
            System.out.println("データベースに接続できません。");
            System.exit(1);
        }
        AtomTable.headRead(head);
        // Skips URL, user and password; each remaining argument is one definition file.
        for (i += 3; i < args.length; i++) {
            new AtomSeq(new AllLine(args[i]));
        }
        AtomSeq.output();
        try {
            // Reached only with an open connection, since a failed connect exits above; close
            // errors are ignored.
            con.close();
        } catch (Exception e) {
        }
    }
}
