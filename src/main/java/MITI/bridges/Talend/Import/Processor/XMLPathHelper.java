/*
 * Turns JSONPath-like expressions and slash-separated XML paths into lists of plain name segments,
 * dropping roots, wildcards, array indexes and filter expressions. It joins two such paths,
 * resolves "." and ".." segments, and returns the result joined with "/". Both public concat
 * methods follow the same route: normalize each path, append the second list to the first, then
 * resolve and join.
 */
package MITI.bridges.Talend.Import.Processor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class XMLPathHelper {


    /**
     * Scans left to right, and each branch consumes one token by advancing pos. For example,
     * tracing $.store['my book'][0].title: "$." is skipped, then "store" stops at "['", then 'my
     * book' is unquoted, [0] is skipped, the empty name before ".title" is dropped, and "title" is
     * added, giving [store, my book, title].
     */
    public static List<String> normalizeJPath(String jpath) {
        List<String> result = new ArrayList<>();
        int pos = 0;

        while (pos < jpath.length()) {
            String remain = jpath.substring(pos);

            // Bracket-quoted names lose the [' prefix and the trailing quote. With no closing
            // bracket, the rest of the string minus its last character is used.
            if (remain.startsWith("['")) { // [' - last field ']
                int endpos = remain.indexOf(']');
                if (endpos < 0)
                    endpos = remain.length() - 1;

                String result_name = remain.substring(2, endpos);

                if (result_name.endsWith("'"))
                    result_name = result_name.substring(0, result_name.length() - 1);

                result.add(result_name);

                pos += endpos + 1;
            } else if (remain.startsWith("[?")) { // ?(@.prop > "value")]
                int endpos = 2;
                int level = 1;

                while (level > 0 && endpos < remain.length()) {
                    int pos_open = remain.indexOf("[", endpos);
                    int pos_close = remain.indexOf("]", endpos);

                    if (pos_open < 0 && pos_close < 0) {
                        level = 0;
                        endpos = remain.length() - 1;
                        break;
                    }

                    int pos_next = (pos_open < pos_close) ? pos_open : pos_close;
                    if (pos_open < 0)
                        pos_next = pos_close;
                    if (pos_close < 0)
                        pos_next = pos_open;

                    if (remain.charAt(pos_next) == '[') {
                        level++;
                        endpos = pos_next + 1;
                    }
                    if (remain.charAt(pos_next) == ']') {
                        level--;
                        endpos = pos_next + 1;
                    }
                }
                pos += endpos + 1;

            } else if (remain.startsWith("[")) { // [0]
                int endpos = remain.indexOf(']');
                if (endpos < 0)
                    endpos = remain.length() - 1;

                pos += endpos + 1;
            } else if (remain.startsWith("$") || remain.startsWith("@") || remain.startsWith("*")) {
                int pos_dot = remain.indexOf('.');
                int pos_sqopen = remain.indexOf('[');

                if (pos_dot < 0 && pos_sqopen < 0) {
                    pos += remain.length();
                } else {
                    int pos_minimum = (pos_dot < pos_sqopen) ? pos_dot : pos_sqopen;
                    if (pos_dot < 0)
                        pos_minimum = pos_sqopen;
                    if (pos_sqopen < 0)
                        pos_minimum = pos_dot;

                    // jump over '.'
                    if (remain.charAt(pos_minimum) == '.')
                        pos_minimum++;

                    pos += pos_minimum;
                }
            } else {
                // A plain name ends at the next '.' or at an earlier "['". A trailing index such
                // as items[2] is cut back to items.
                int pos_dot = remain.indexOf('.');
                if (pos_dot < 0)
                    pos_dot = remain.length();

                int pos_end = pos_dot;
                int pos_quoted = remain.indexOf("['");
                if (pos_quoted > 0 && pos_quoted < pos_dot)
                    pos_end = pos_quoted;

                String result_name = remain.substring(0, pos_end);


                if (result_name.endsWith("]") && result_name.indexOf("[") > 0) {
                    result_name = result_name.substring(0, result_name.indexOf("["));
                }

                if (!result_name.trim().isEmpty())
                    result.add(result_name.trim());
                // When the name ended at a dot, the dot is consumed as well; when it ended at
                // "['", the bracket is left for the next pass.
                pos += (pos_end == pos_dot) ? pos_dot + 1 : pos_end;
            }
        }

        return result;
    }

    private static List<String> normalize(String path) {
        path = path.replaceAll("\"", "");
        List<String> result = new ArrayList<>();


        for (String element : path.split("/")) {
            if (!element.isEmpty()) {
                int bracket = element.indexOf("[");

                if (bracket >= 0)
                    element = element.substring(0, bracket);

                if (!element.equals("*"))
                    result.add(element);
            }
        }
        return result;
    }

    public static String concatJson(String path_1, String path_2) {
        List<String> path_1_el = normalizeJPath(path_1);
        List<String> path_2_el = normalizeJPath(path_2);

        path_1_el.addAll(path_2_el);

        return concat(path_1_el);
    }

    /**
     * Changes the list in place. "." entries are removed, and each ".." removes itself and the
     * entry before it, so [a, b, .., c] becomes a/c. A ".." at index 0 has nothing before it and
     * is kept.
     */
    private static String concat(List<String> path) {
        for (int i = 0; i < path.size(); i++) {
            String value = path.get(i);
            if (value.equals(".")) {
                path.remove(i);
                i--;
            } else if (value.equals("..") && i > 0) {
                path.remove(i - 1);
                path.remove(i - 1);
                i -= 2;
            }
        }

        return path.stream().collect(Collectors.joining("/"));
    }

    /**
     * For example /root/items and ../name give [root, items, .., name], which resolves to
     * root/name.
     */
    public static String concat(String path_1, String path_2) {
        List<String> path_1_el = normalize(path_1);
        List<String> path_2_el = normalize(path_2);

        path_1_el.addAll(path_2_el);

        return concat(path_1_el);
    }


}
