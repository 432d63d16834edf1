/*
 * Holds one enum definition and turns it into Java enum source. The constructor registers the enum
 * under its upper-cased field class name in the static def map and in used; scan links a DefField
 * whose class name matches, fixing the enum's value type from the first such field and checking
 * each member value against it, and every later field must share that type. toString emits the
 * enum and drops it from used, so lastSeek, run after output, warns about enums never written
 * because no field referred to them.
 */
package oaks.make;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

class DefEnum {

    static final String STRING = "java.lang.String";

    /**
     * One member: its source line for messages, the constant name and its value as written.
     */
    private class Names {

        Line line;

        String name;

        String val;

        Names (final Line l, final String n, final String v) {
            line = l;
            name = n;
            val = v;
        }

        /**
         * A String type accepts any value; a type that NumberTest.isNumber accepts requires the
         * value to parse as a BigInteger, so "12" passes and "1.5" ends the program; any other
         * type returns false.
         */
        boolean check (final String io) {
            if (STRING.equals(io)) {
                return true;
            }
            if (!NumberTest.isNumber(io)) {
                return false;
            }
            /* 数値だったら精度は確認しない。 */
            try {
                new BigInteger(val);
            } catch (NumberFormatException e) {
                System.out.println(line.toString(val + " は整数表現ではありません。"));
                System.exit(1);
            }
            return true;
        }
    }

    private static HashMap<String, DefEnum> def = new HashMap<>();

    private static ArrayList<DefEnum> used = new ArrayList<>();

    private Line line;

    private String class_name;

    private String io_name = null;

    /**
     * These two maps only detect repeated member names and repeated values; each duplicate ends
     * the program.
     */
    private HashMap<String, String> mem_chk = new HashMap<>();

    private HashMap<String, String> val_chk = new HashMap<>();

    private ArrayList<Names> member = new ArrayList<>();

    DefEnum (final Line l, final String fldcls, final String mycls) {
        line = l;
        String mcls = mycls;
        // Without an explicit class name the field class name is upper-cased, e.g. "status" gives
        // STATUS.
        if (mcls == null) {
            mcls = fldcls.toUpperCase(Locale.ENGLISH);
        }
        class_name = mcls;
        if (JavaDefine.isDefine(mcls, true)) {
            System.out.println(l.toString(mcls + " はクラス名に使用できません。"));
            System.exit(1);
        }
        // The key is the upper-cased field class name, so "status" and "Status" collide.
        if (def.put(fldcls.toUpperCase(Locale.ENGLISH), this) != null) {
            System.out.println(l.toString(fldcls + "には別のenumが割り当てられています。"));
            System.exit(1);
        }
        used.add(this);
    }

    static void lastSeek () {
        for (DefEnum e : used) {
            System.out.println(
                e.line.toString("[警告]enum " + e.class_name + " は出力されませんでした。フィールドクラスの定義がありませんでした。")
            );
        }
    }

    int getCount () {
        return member.size();
    }

    String getName () {
        return class_name;
    }

    String getIO () {
        return io_name;
    }

    void add (final Line l, final String n, final String v) {
        if (mem_chk.put(n, n) != null) {
            System.out.println(l.toString(n + "が二重登録されています。"));
            System.exit(1);
        }
        if (val_chk.put(v, v) != null) {
            System.out.println(l.toString(v + "が二重登録されています。"));
            System.exit(1);
        }
        member.add(new Names(l, n, v));
    }

    static DefEnum scan (final DefField fld) {
        String fcls = fld.getClassName().toUpperCase(Locale.ENGLISH);
        DefEnum de = def.get(fcls);
        if (de == null) {
            return null;
        }
        String io = fld.getIO();
        // The first matching field fixes io_name and triggers the member checks; later fields are
        // only compared against it.
        if (de.io_name == null) {
            de.io_name = io;
            /* チェック */
            for (Names n : de.member) {
                if (!n.check(io)) {
                    System.out.println(
                        fld.getLine().toString(fld.getFieldName() + " フィールドはenumに使用できない型(文字列、数値以外の型)です。")
                    );
                    System.exit(1);
                }
            }
        } else if (!de.io_name.equals(io)) {
            System.out.println(
                fld.getLine().toString(fcls + "クラスはenumを持ちますが、DBフィールドの型が統一されていません。")
            );
            System.exit(1);
        }
        return de;
    }

    @Override
    public String toString () {
        // Side effect: rendering marks the enum as written, so lastSeek no longer warns about it.
        used.remove(this);
        StringBuilder buf = new StringBuilder(DAO.toString("public enum ", class_name, "{", DAO.LF));
        int cnt = member.size();
        for (int i = 0; i < cnt; i++) {
            Names n = member.get(i);
            buf = buf.append("/** ").append(n.val).append(" */").append(DAO.LF);
            buf = buf.append(n.name).append("(");
            // For a member A with value 1, a String type gives A("1") and java.lang.Integer gives
            // A(new java.lang.Integer("1")); the last member ends with ";" and the others with
            // ",".
            if (STRING.equals(io_name)) {
                buf = buf.append("\"");
            } else {
                buf = buf.append(DAO.toString("new ", io_name, "(\""));
            }
            buf = buf.append(n.val);
            if (STRING.equals(io_name)) {
                buf = buf.append("\"");
            } else {
                buf = buf.append("\")");
            }
            buf = buf.append(")");
            if (i == cnt - 1) {
                buf = buf.append(";");
            } else {
                buf = buf.append(",");
            }
            buf = buf.append(DAO.LF);
        }
        // Appends a field holding the value, a private constructor, get() for the value, get(v)
        // for lookup, and value(Object), which walks values() and returns the first member whose
        // data equals v, or null.
        buf = buf.append(
            DAO.toString(
                "private ",
                io_name,
                " data;",
                DAO.LF,
                "private ",
                class_name,
                "(",
                io_name,
                " v){data=v;}",
                DAO.LF,
                "/**",
                DAO.LF,
                " * DB値の取得。",
                DAO.LF,
                " * @return DB上での値。",
                DAO.LF,
                " */",
                DAO.LF,
                "public ",
                io_name,
                " get(){return data;}",
                DAO.LF,
                "/**",
                DAO.LF,
                " * DB値対応enumの取得。",
                DAO.LF,
                " * @param v DB上での値。",
                DAO.LF,
                " * @return 対応するenum。対応するものがなければnull。",
                DAO.LF,
                " */",
                DAO.LF,
                "public ",
                class_name,
                " get(",
                io_name,
                " v){return value(v);}",
                DAO.LF,
                "static ",
                class_name,
                " value(Object v){",
                DAO.LF,
                "for(",
                class_name,
                " m: values()){",
                DAO.LF,
                "if (m.data.equals(v))return m;",
                DAO.LF,
                "}",
                DAO.LF,
                "return null;",
                DAO.LF,
                "}",
                DAO.LF,
                "}",
                DAO.LF
            )
        );
        return buf.toString();
    }
}
