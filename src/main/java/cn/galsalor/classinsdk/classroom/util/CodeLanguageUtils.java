/*
 * Maps a file's extension, the text after its last dot lower-cased, to an editor language from a
 * table built once at class load. A null name, a name with no dot or an unlisted extension gives
 * "text".
 */
package cn.galsalor.classinsdk.classroom.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The code editor's language for a file name, from its extension; plain text when unknown.
 */
public class CodeLanguageUtils {
    private static final Map<String, String> LANGUAGES = new HashMap<>();

    static {
        String[][] pairs = {{"c", "c"}, {"h", "c"}, {"cpp", "cpp"}, {"cc", "cpp"}, {"java", "java"},
                {"py", "python"}, {"js", "javascript"}, {"html", "html"}, {"css", "css"}, {"go", "go"},
                {"swift", "swift"}, {"kt", "kotlin"}, {"php", "php"}, {"rb", "ruby"}, {"pas", "pascal"}};
        for (String[] pair : pairs) {
            LANGUAGES.put(pair[0], pair[1]);
        }
    }

    public static String fromFileName(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        // Example: "Main.KT" has its dot at 4, extension "kt", language "kotlin".
        String language = dot < 0 ? null : LANGUAGES.get(fileName.substring(dot + 1).toLowerCase(Locale.US));
        return language == null ? "text" : language;
    }
}
