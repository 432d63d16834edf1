package oaks.make;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One per package: its folder, its tables, and its enums, which go into the package's Farm.java.
 */
class Farm {

    /**
     * Keyed by package name; HashMap accepts the null key that stands for no package.
     */
    private static HashMap<String, Farm> farm = new HashMap<>();

    private String pack;

    private ArrayList<DefTable> table = new ArrayList<>();

    private ArrayList<DefEnum> def_enum = new ArrayList<>();

    private Farm (final String p) {
        pack = p;
    }

    /**
     * The package's Farm, made at the first call; null stands for no package.
     */
    static Farm getFarm (final String p) {
        // Later calls with the same package return the same Farm, so its tables and enums
        // accumulate.
        return farm.computeIfAbsent(p, Farm::new);
    }

    void add (final DefTable t) {
        table.add(t);
    }

    void add (final DefEnum e) {
        def_enum.add(e);
    }

    /**
     * The package's folder under the current directory, made when it is missing.
     */
    File getDir () {
        File dir = new File(".");
        if (pack != null) {
            // Example: "shop.model" becomes shop/model with the platform's separator, relative to
            // the current directory.
            dir = new File(pack.replace('.', File.separatorChar));
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Runs after every table is written, when each enum bound to a field knows its value type.
     */
    static void output () {
        for (Farm f : farm.values()) {
            f.write();
        }
        // Runs only after every package's Farm.java is written.
        DefEnum.lastSeek();
    }

    private void write () {
        StringBuilder buf = new StringBuilder();
        for (DefEnum e : def_enum) {
            // An enum that no field uses has no value type and is left to lastSeek's warning.
            if (e.getIO() != null) {
                buf = buf.append(e.toString());
            }
        }
        // A package with no used enums writes no Farm.java; the test checks that none appears at
        // the top level.
        if (buf.length() == 0) {
            return;
        }
        String pk = "";
        if (pack != null) {
            pk = DAO.toString("package ", pack, ";", DAO.LF);
        }
        File out = new File(getDir(), "Farm.java");
        PrintWriter pw = null;
        System.out.print("write: ");
        System.out.println(out.toString());
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(out)));
            // The header goes first, so the file begins with the header text.
            pw.print(AtomTable.getHead());
            pw.print(DAO.toString(
                "// ", Version.getTitle(), "  ", new Date().toString(), " output", DAO.LF,
                pk, "public class Farm{", DAO.LF, buf.toString(), "}", DAO.LF
            ));
        } catch (Exception e) {
            System.out.println("ファイル書き込みに失敗しました。");
            // A failed write ends the run with exit code 1.
            System.exit(1);
        } finally {
            if (pw != null) {
                // Closing flushes the buffered writer, so the text reaches the file only here.
                pw.close();
            }
        }
    }
}
