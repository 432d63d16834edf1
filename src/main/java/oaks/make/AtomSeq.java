/*
 * Parses the word stream from AllLine into definitions: an optional "package name ;", then blocks
 * "table name [class] {", "view name [class] {" and "enum field [class] {". The constructor loops
 * as a small state machine: with no block open it reads a top-level item, inside a table each "a b
 * ;" becomes a DefField, inside an enum each "name value ;" becomes a member, and "}" closes the
 * block. Finished tables collect in the static fin list shared by every parsed file, and output
 * writes them all once parsing is done. Enums go straight into the Farm of the current package.
 */
package oaks.make;

import java.util.ArrayList;

class AtomSeq {

    private static ArrayList<AtomTable> fin = new ArrayList<>();

    private String pack = null;

    private AllLine all;

    private AtomTable table = null;

    private DefEnum def_enum = null;

    /**
     * Reports the line of the last word read and ends the program; syntax errors go through here.
     */
    void error () {
        Line l = all.getLine();
        System.out.println(l.toString("文法が不正です。"));
        System.exit(1);
    }

    AtomSeq (final AllLine al) {
        all = al;
        for (;;) {
            if (table==null && def_enum==null) {
                if (top()) {
                    /* EOF the file */
                    break;
                }
            } else if (table != null) {
                nest();
            } else {
                enum_nest();
            }
        }
        if (table != null || def_enum != null) {
            System.out.println(all.getLine().toString("{}が閉じていません。"));
        }
    }

    private boolean top () {
        String s = all.getWord();
        if (s == null) {
            /* EOF */
            return true;
        }
        // The package applies to every following block of this file; each dotted part is rejected
        // if JavaDefine.isDefine flags it.
        if ("package".equals(s)) {
            String[] str = new String[] {
                all.getWord(), all.getWord()
            };
            if (str[0]==null || !";".equals(str[1])) {
                error();
            }
            pack = str[0];
            String[] p = pack.split("\\.");
            for (String ss: p) {
                if (JavaDefine.isDefine(ss, true)) {
                    System.out.println(
                        all.getLine().toString(pack + " はパッケージ名に使用できません。")
                    );
                    System.exit(1);
                }
            }
            return false;
        }
        boolean view_f = false;
        if ("table".equals(s)) {
        } else if ("view".equals(s)) {
            view_f = true;
        } else if ("enum".equals(s)) {
            return enumer();
        } else {
            error();
        }
        String[] str = new String[] {
            all.getWord(), all.getWord()
        };
        if (str[0]==null || str[1]==null) {
            error();
        }
        // Two words then "{" means no class name was given, so AtomTable derives one; otherwise
        // the second word is the class name and a "{" must follow, e.g. "table users {" versus
        // "table users Member {".
        if ("{".equals(str[1])) {
            table = new AtomTable(all.getLine(), pack, str[0], null, view_f);
            return false;
        }
        if (!"{".equals(all.getWord())) {
            error();
        }
        table = new AtomTable(all.getLine(), pack, str[0], str[1], view_f);
        return false;
    }

    private boolean enumer () {
        String[] str = new String[] {
            all.getWord(), all.getWord()
        };
        if (str[0]==null || str[1]==null) {
            error();
        }
        if ("{".equals(str[1])) {
            def_enum = new DefEnum(all.getLine(), str[0], null);
            Farm.getFarm(pack).add(def_enum);
            return false;
        }
        if (!"{".equals(all.getWord())) {
            error();
        }
        def_enum = new DefEnum(all.getLine(), str[0], str[1]);
        Farm.getFarm(pack).add(def_enum);
        return false;
    }

    private void nest () {
        String s = all.getWord();
        // A closing brace hands the table to fin and returns to top-level parsing.
        if ("}".equals(s)) {
            fin.add(table);
            table = null;
            return;
        }
        String[] next = new String[] {
            all.getWord(), all.getWord()
        };
        if (!";".equals(next[1])) {
            error();
        }
        table.add(new DefField(all.getLine(), s, next[0]));
    }

    private void enum_nest () {
        String s = all.getWord();
        if ("}".equals(s)) {
            /* END enum */
            if (def_enum.getCount() == 0) {
                System.out.println(
                    all.getLine().toString("メンバ定義がありません。")
                );
                System.exit(1);
            }
            def_enum = null;
            return;
        }
        if (JavaDefine.isDefine(s, true)) {
            System.out.println(
                all.getLine().toString(s + " は定数名に使用できません。")
            );
            System.exit(1);
        }
        String[] next = new String[] {
            all.getWord(), all.getWord()
        };
        if (!";".equals(next[1])) {
            error();
        }
        def_enum.add(all.getLine(), s, next[0]);
    }

    /**
     * Must run after every file is parsed; tables are written before Farm.output.
     */
    static void output () {
        for (AtomTable t: fin) {
            t.output();
        }
        Farm.output();
    }
}
