/*
 * Recognises paths that begin with one of the listed storage scheme prefixes, and strips such a
 * prefix.
 */
package MITI.bridges.file.common.utils;

import java.util.regex.Pattern;

public class SystemPathMatcher {

    /**
     * Groups capture the scheme, the leading slashes, the first path segment and the remainder.
     */
    public static final Pattern commonPathPattern = Pattern.compile(
            "(gs:|s3a:|file:|hdfs:|webhdfs:|wasb:|wasbs:|adl:|abfs:)([/]+)([^/]+)(.*)");
    public static String[] systemPrefixes = {"gs:", "hdfs:", "s3a:", "file:", "webhdfs:", "wasb:", "wasbs:", "adl:", "abfs:"};

    public static boolean startsWithSystemPrefix(String path) {
        for (String prefix : systemPrefixes) {
            if (path.startsWith(prefix)) return true;
        }
        return false;
    }

    public static String excludeSystemPrefix(String path) {
        for (String prefix : systemPrefixes) {
            if (path.startsWith(prefix))
                return path.substring(prefix.length());
        }
        return path;
    }
}
