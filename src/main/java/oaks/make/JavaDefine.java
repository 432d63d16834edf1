package oaks.make;

import java.util.Set;
import javax.lang.model.SourceVersion;

/**
 * Tells the words that Java reserves, which cannot name a package, a class or a constant.
 */
class JavaDefine {

    private static final Set<String> LITERAL = Set.of("true", "false", "null");

    /**
     * A keyword in exact case; with literal true, also true, false and null. Null is no keyword.
     */
    static boolean isDefine (final String word, final boolean literal) {
        // isKeyword matches exact case, so "Class" is not a keyword, while "class" is.
        if (word == null || !SourceVersion.isKeyword(word)) {
            return false;
        }
        // Example: "null" counts only when literal is true; "int" counts either way.
        return literal || !LITERAL.contains(word);
    }
}
