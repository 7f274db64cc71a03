/*
 * Serves as the base for the imported database objects, holding a name, a case-sensitivity flag, a
 * native id, a comment that builds up over calls, and a map of user-defined properties with an
 * optional usage. The static truncate-mode flag is shared by all instances and changes how
 * subclasses normalize names through getNameString.
 */
package MITI.bridges.jdbc4.Import.database.objects;

import MITI.bridges.jdbc4.Import.database.JdbcCommonSerializable;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class DbObject extends JdbcCommonSerializable {
    private static final long serialVersionUID = -7942736561378906560L;

    /**
     * This is an inner, non-static class, so each value holds a reference to its enclosing object.
     */
    public class PropertyValue extends JdbcCommonSerializable {
        private static final long serialVersionUID = 393325569156474046L;

        private String value;
        private String usage = null;

        public PropertyValue(String v, String u) {
            value = v;
            usage = u;
        }

        public PropertyValue(String v) {
            value = v;
        }

        public String value() {
            return value;
        }

        public String usage() {
            return usage;
        }
    }

    private String  name = null;
    /**
     * Static and mutable: changing it affects every later getNameString call in the process.
     */
    public static boolean isTruncateMode = false;
    private boolean isCaseSensitive = false;
    private String  nativeId = null;
    private String  comment = null;

    protected DbObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCanonicalName(String canonicalName) {
        if (canonicalName != null) {
            // Example: name "orders" with canonical name "ORDERS" gives case-sensitive true; equal
            // strings give false. A null canonical name leaves the flag as it was.
            isCaseSensitive = !canonicalName.equals(name);
        }
    }

    private static final Pattern replaceTrailSpacPattern = Pattern.compile("\\s+$", Pattern.MULTILINE);

    protected static String getNameString(String name) {
        if (name != null) {
            if (isTruncateMode) {
                // In truncate mode the first run of whitespace that ends a line is removed, which
                // for a single-line name is its trailing whitespace, and the result is not
                // interned. Otherwise the name is interned unchanged. Null is returned as null.
                return replaceTrailSpacPattern.matcher(name).replaceFirst("");
            }
            return name.intern();
        }
        return name;
    }

    private HashMap<String, PropertyValue> properties = new HashMap<>();

    public String getComment() {
        // Never returns null; an unset comment reads as an empty string.
        return (comment == null) ? "" : comment;
    }

    public void setComment(String comment) {
        if (comment == null) {
            return;
        }

        // A null comment is ignored, and later calls are joined with ";". Example: "a" followed by
        // "b" gives "a;b".
        if (this.comment == null) {
            this.comment = "";
        } else {
            this.comment += ";";
        }

        // U+FFFF characters are stripped before appending.
        this.comment += fixUnicodeNonchars(comment);
    }

    private static final String UNICODE_NONCHAR = "\uffff";

    // Deletes the Unicode non-character U+FFFF.
    String fixUnicodeNonchars(String str) {
        if ((str != null) && str.contains(UNICODE_NONCHAR)) {
        	return str.replace(UNICODE_NONCHAR, "");
        }

        return str;
    }

    public void addUDP(String name, String value) {
        // A second value under the same name replaces the first; this form leaves the usage null.
        properties.put(name, new PropertyValue(value));
    }

    public void addUDP(String name, String value, String usage) {
        properties.put(name, new PropertyValue(value, usage));
    }

    public Set<Map.Entry<String, PropertyValue>> getUDPs() {
        // Returns the map's own entry set, which is backed by the map, so it reflects later
        // additions.
        return properties.entrySet();
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }

    public boolean getCaseSensitive() {
        return isCaseSensitive;
    }

    public void setNativeId(String id) {
        this.nativeId = id;
    }

    public String getNativeId() {
        return this.nativeId;
    }

    public void setLastModification(Timestamp modificationDate) {
        // Stored as an ISO-8601 UTC string under "Modification Date" with usage "ALL". A null
        // timestamp throws NullPointerException.
        addUDP("Modification Date", modificationDate.toInstant().toString(), "ALL");
    }
}
