/*
 * Builds one generated Java class per table or view: the constructor registers a DefTable in the
 * package's Farm and fixes the output file, add collects declared fields, and output reads the
 * real column list from the database, merges it with the declared fields and writes the header
 * text followed by the table's source. Output paths are tracked in a static map so two definitions
 * never write the same file. The header read by headRead is shared by all tables, so it must be
 * loaded before any output call.
 */
package oaks.make;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Locale;

class AtomTable {

    /**
     * Output file path to file for every table built so far; a repeated path ends the program.
     */
    private static HashMap<String, File> entry = new HashMap<>();

    private HashMap<String, DefField> fld = new HashMap<>();

    private DefTable table;

    private File out;

    private static String head = "";

    static String getHead () {
        return head;
    }

    /**
     * A null file name keeps the empty header; otherwise each line is stored with DAO.LF appended.
     */
    static void headRead (final String filename) {
        if (filename == null) {
            return;
        }
        System.out.print("read:  ");
        System.out.println(filename);
        StringBuilder buf = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filename));
            String s = null;
            while ((s=br.readLine())!=null) {
                buf = buf.append(s).append(DAO.LF);
            }
            head = buf.toString();
        } catch (Exception e) {
            System.out.println("ファイル読み込みに失敗しました。");
            System.exit(1);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
        }
    }

    AtomTable (final Line l, final String p, final String r, final String c, final boolean v) {
        String cname = c;
        // Without an explicit class name the table name is upper-cased, so "users" writes
        // USERS.java in the Farm's directory.
        if (c == null) {
            cname = r.toUpperCase(Locale.ENGLISH);
        }
        table = new DefTable(l, p, r, cname, v);
        Farm.getFarm(p).add(table);
        out = new File(Farm.getFarm(p).getDir(), cname + ".java");
        if (entry.put(out.toString(), out) != null) {
            System.out.print(out.toString());
            System.out.println(" 二重定義されています。");
            System.exit(1);
        }
    }

    void add (final DefField f) {
        // Keyed by the upper-cased field name so matching against database columns ignores case.
        fld.put(f.getFieldName().toUpperCase(Locale.ENGLISH), f);
    }

    void output () {
        ResultSet rs = null;
        System.out.print(table.getName());
        System.out.println(" access");
        try {
            StringBuilder buf = new StringBuilder("select * from ");
            buf = buf.append(table.getName());
            // "where 1=2" returns no rows; only the result metadata is used.
            buf = buf.append(" where 1=2");
            rs = DAO.db.executeQuery(buf.toString());
            ResultSetMetaData meta = rs.getMetaData();
            int cnt = meta.getColumnCount();
            for (int i = 0; i < cnt; i++) {
                String name = meta.getColumnName(i + 1);
                // Removing each matched field leaves in fld only declared fields with no column;
                // columns without a declaration get a plain DefField. Fields reach the table in
                // database column order.
                DefField f = fld.remove(name.toUpperCase(Locale.ENGLISH));
                if (f == null) {
                    f = new DefField(name);
                }
                f.setIO(
                    meta.getColumnClassName(i + 1),
                    meta.getPrecision(i + 1),
                    meta.getScale(i + 1)
                );
                table.add(f);
            }
            rs.close();
            rs = null;
            // All missing fields are reported before exiting, not just the first.
            boolean flag = false;
            for (String n : fld.keySet()) {
                flag = true;
                DefField f = fld.get(n);
                System.out.println(
                    f.getLine().toString(f.getFieldName() + " がデータベース上に存在しません。")
                );
            }
            if (flag) {
                System.exit(1);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            System.out.println(
                table.getLine().toString(table.getName() + " の情報が取得できません。")
            );
            // Any database error, such as an unknown table, ends the program.
            System.exit(1);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
        }
        PrintWriter pw = null;
        System.out.print("write: ");
        System.out.println(out.toString());
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(out)));
            pw.print(head);
            pw.print(table.toString());
        } catch (Exception e) {
            System.out.println("ファイル書き込みに失敗しました。");
            System.exit(1);
        } finally {
            if (pw != null) {
                try {
                    pw.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
