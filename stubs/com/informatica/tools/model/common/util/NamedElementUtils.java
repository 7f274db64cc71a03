// Stand-in for Informatica's named element utilities: makes a valid element name.
package com.informatica.tools.model.common.util;

import com.informatica.imf.icore.IClass;

public class NamedElementUtils {

    /** Replaces each character that is not a letter, a digit or '_' with '_'. */
    public static String sanitizeName(IClass iClass, String name) {
        return name.replaceAll("[^\\p{L}\\p{N}_]", "_");
    }
}
