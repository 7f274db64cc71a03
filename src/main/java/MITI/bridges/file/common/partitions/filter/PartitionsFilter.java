package MITI.bridges.file.common.partitions.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the dataset folder of a partition location from the user's partition directories
 * patterns, separated by ',' or ';'. In a pattern, {name} and * stand for any text inside one
 * path segment, and [name] marks the dataset folder; without [name] the whole pattern is the
 * dataset folder. For example, "hdfs://h/warehouse/[sales]/{year}" gives
 * "hdfs://h/warehouse/sales" for the location "hdfs://h/warehouse/sales/2020/part-1".
 */
public class PartitionsFilter {

    private final String location;
    private final String filterPattern;

    public PartitionsFilter(String location, String filterPattern) {
        this.location = location;
        this.filterPattern = filterPattern;
    }

    /**
     * The first pattern that matches the start of the location, up to a '/' or the end, gives the
     * dataset path; the location itself is returned when none matches.
     */
    public String getDatasetPath() {
        for (String pattern : filterPattern.split("[,;]")) {
            // Trailing slashes are dropped, so "/w/sales/" matches like "/w/sales".
            pattern = pattern.trim().replaceFirst("/+$", "");
            if (pattern.isEmpty())
                continue;
            // The lookahead makes the match end on a segment boundary: pattern "/w/sales" does not
            // match "/w/sales2/x".
            Matcher matcher = Pattern.compile(toRegex(pattern) + "(?=/|$)").matcher(location);
            // lookingAt anchors only at the start. There is a group only when the pattern held
            // [name], and the path then ends after it.
            if (matcher.lookingAt())
                return location.substring(0, matcher.groupCount() > 0 ? matcher.end(1) : matcher.end());
        }
        return location;
    }

    /**
     * Only the first [name] is the dataset folder; its name may hold brackets, as in
     * [getDate@[yyyyMMdd]].
     */
    private static String toRegex(String pattern) {
        StringBuilder regex = new StringBuilder();
        boolean dataset = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // An unclosed '{', an unclosed '[', or any '[' after the first gives end -1, so the
            // character is quoted as text.
            int end = c == '{' ? pattern.indexOf('}', i) : c == '[' && !dataset ? closingBracket(pattern, i) : -1;
            if (c == '*' || end > i) {
                // {name} and * match any text within one segment: "{year}" matches "2020" but not
                // "2020/x".
                regex.append(c == '[' ? "(" + Pattern.quote(pattern.substring(i + 1, end)) + ")" : "[^/]*");
                dataset |= c == '[';
                // For '*' end is -1 and i stays; for {..} or [..] it jumps to the closing
                // character.
                i = Math.max(i, end);
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }

    private static int closingBracket(String pattern, int open) {
        int depth = 0;
        for (int i = open; i < pattern.length(); i++) {
            // Counts nesting from the opening bracket: "[a[b]]" closes at the last ']'. Returns -1
            // when the brackets never balance.
            depth += pattern.charAt(i) == '[' ? 1 : pattern.charAt(i) == ']' ? -1 : 0;
            if (depth == 0)
                return i;
        }
        return -1;
    }
}
