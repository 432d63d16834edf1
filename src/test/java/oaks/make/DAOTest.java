/*
 * Runs the generator as a child process on the example's definition files and checks the sources
 * it writes, its console log and its exit code. The run in runExample happens once and fills the
 * shared out directory and log that the first three tests read. The error test uses a fresh
 * directory for each bad definition, and each bad run must exit with 1 and a message that names
 * the file and line.
 */
package oaks.make;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the generator as users do, in a JVM of its own, on the README's example.
 */
class DAOTest {

    /**
     * This is absolute because the child process runs in another working directory and must still
     * find the example files.
     */
    private static final Path EXAMPLE = Path.of("example").toAbsolutePath();

    /**
     * H2 builds the in-memory database from schema.sql when the connection opens, so each child
     * process starts with the same tables.
     */
    private static final String URL =
        "jdbc:h2:mem:shop;INIT=RUNSCRIPT FROM '" + EXAMPLE.resolve("schema.sql") + "'";

    /**
     * A static temporary directory is shared by all tests in the class, so every test reads the
     * single example run.
     */
    @TempDir
    static Path out;

    private static String log;

    private record Run(int code, String log) {
    }

    private static Run run (final Path dir, final String... files) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The child gets the same classpath, the header option, the URL, user sa and an empty
        // password; the definition files follow these fixed arguments.
        String[] head = {
            java, "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
            "oaks.make.DAO", "-h", EXAMPLE.resolve("header.txt").toString(), URL, "sa", "",
        };
        String[] cmd = new String[head.length + files.length];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(files, 0, cmd, head.length, files.length);
        // The working directory decides where the package folders are written, and stderr is
        // merged so the log holds both streams.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Run(p.waitFor(), text);
    }

    private static String read (final String name) throws Exception {
        return Files.readString(out.resolve(name));
    }

    private static void assertHas (final String text, final String... parts) {
        for (String part : parts) {
            // The message supplier is built only on failure and prints the whole text that was
            // searched.
            assertTrue(text.contains(part), () -> part + " not in:" + DAO.LF + text);
        }
    }

    @BeforeAll
    static void runExample () throws Exception {
        Files.writeString(out.resolve("unused.def"), "/*/ no field\n   uses it */\nenum NOTHING Nothing {\n    A 1;\n}\n");
        Run r = run(out, EXAMPLE.resolve("shop.def").toString(), "unused.def");
        log = r.log();
        assertEquals(0, r.code(), log);
    }

    @Test
    void writesTableClasses () throws Exception {
        String user = read("shop/model/User.java");
        // The file must begin with the header file's exact text, followed at once by the title
        // comment line.
        assertTrue(user.startsWith(Files.readString(EXAMPLE.resolve("header.txt")) + "// Oaks "));
        assertHas(user, DAO.LF + "package shop.model;" + DAO.LF + "import oaks.*;",
            "public class User extends Table<User>{",
            "super(\"USERS\");",
            "public static class ID extends NumberField<java.lang.Integer>{",
            "public static class UserName extends Field<java.lang.String> implements Where.Likeable{",
            "static{init(UserName.class,\"NAME\");}",
            "public static class BIRTHDAY extends Field<java.sql.Date>{",
            "public UserName getUserName(){return (UserName)fields[1];}",
            "public BIRTHDAY getBIRTHDAY(){return (BIRTHDAY)fields[3];}");
        assertHas(read("shop/model/ITEMS.java"), "public class ITEMS extends Table<ITEMS>{",
            "new MetaData(java.math.BigDecimal.class,10,2);");
        // The expected path is built with the platform separator because DAO prints File.toString
        // of the output.
        assertHas(log, "write: shop" + File.separator + "model" + File.separator + "ITEMS.java");
    }

    @Test
    void writesViewClasses () throws Exception {
        assertHas(read("shop/model/UserNames.java"), "public class UserNames extends View<UserNames>{",
            "super(\"USER_NAMES\");",
            "public static class UserName extends Field<java.lang.String> implements Where.Likeable{");
    }

    @Test
    void writesEnumsIntoFarm () throws Exception {
        assertHas(read("shop/model/Farm.java"),
            DAO.LF + "package shop.model;" + DAO.LF + "public class Farm{" + DAO.LF + "public enum STATUS{",
            "ACTIVE(new java.lang.Integer(\"1\")),",
            "public enum ItemKind{",
            "BOOK(\"B\");");
        assertHas(read("shop/model/User.java"), "public static class Status extends Field<Farm.STATUS>{",
            "protected Farm.STATUS convert(Object o){return Farm.STATUS.value(o);}",
            "protected Object toObject(Farm.STATUS v){return v==null?null:v.get();}");
        assertHas(read("shop/model/ITEMS.java"), "public static class Kind extends Field<Farm.ItemKind>{");
        assertHas(log, "unused.def(3): [警告]enum Nothing は出力されませんでした。");
        // unused.def has no package, and its only enum has no value type, so no Farm.java is
        // written at the root.
        assertFalse(Files.exists(out.resolve("Farm.java")));
    }

    /**
     * Each call overwrites bad.def in the same directory, so the error cases run one after
     * another.
     */
    private static void assertError (final Path dir, final String def, final String message) throws Exception {
        Files.writeString(dir.resolve("bad.def"), def);
        Run r = run(dir, "bad.def");
        assertEquals(1, r.code(), r.log());
        assertHas(r.log(), message);
    }

    @Test
    void reportsDefinitionErrors (@TempDir final Path dir) throws Exception {
        assertError(dir, "// a comment\ntabel USERS {\n}\n", "bad.def(2): 文法が不正です。");
        assertError(dir, "table USERS class {\n}\n", "bad.def(1): class はクラス名に使用できません。");
        assertError(dir, "table USERS {\n    NAME UserName;\n    AGE Age;\n}\n", "bad.def(3): AGE がデータベース上に存在しません。");
        assertError(dir, "table NOSUCH {\n}\n", "bad.def(1): NOSUCH の情報が取得できません。");
        assertError(dir, "table USERS {\n    STATUS Status;\n}\nenum Status {\n    ACTIVE 1.5;\n}\n",
            "bad.def(5): 1.5 は整数表現ではありません。");
        assertError(dir, "enum Status {\n}\n", "bad.def(2): メンバ定義がありません。");
        // This case repeats a member name, and the next case repeats a value.
        assertError(dir, "enum Kind {\n    FOOD F;\n    FOOD B;\n}\n", "bad.def(3): FOODが二重登録されています。");
        assertError(dir, "enum Kind {\n    FOOD F;\n    BOOK F;\n}\n", "bad.def(3): Fが二重登録されています。");
        // With the file gone, the read failure is the expected error.
        Files.delete(dir.resolve("bad.def"));
        Run r = run(dir, "bad.def");
        assertEquals(1, r.code());
        assertHas(r.log(), "ファイル読み込みに失敗しました。");
    }
}
