// Stand-in for Informatica's platform seed: the platform type system and its data types, named
// after the datatypes of the Developer tool.
package com.informatica.metadata.seed.platform;

import com.informatica.metadata.common.typesystem.DataType;
import com.informatica.metadata.common.typesystem.TypeSystem;

public class Platform {

    public static final TypeSystem typesystem = new TypeSystem();
    public static final DataType bigIntegerDT = type("bigint");
    public static final DataType binaryDT = type("binary");
    public static final DataType dateDT = type("date/time");
    public static final DataType decimalDT = type("decimal");
    public static final DataType doubleDT = type("double");
    public static final DataType integerDT = type("integer");
    public static final DataType stringDT = type("string");
    public static final DataType textDT = type("text");
    public static final DataType anyDT = type("any");

    static {
        typesystem.setName("platform");
    }

    private static DataType type(String name) {
        DataType type = new DataType();
        type.setName(name);
        return type;
    }
}
