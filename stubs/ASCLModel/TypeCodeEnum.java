// Stand-in for IBM's common model enumeration of data type codes; a literal is the constant's name
// without its _LITERAL suffix.
package ASCLModel;

import org.eclipse.emf.common.util.Enumerator;

public enum TypeCodeEnum implements Enumerator {
    BIGINT_LITERAL, BINARY_LITERAL, BIT_LITERAL, BLOB_LITERAL, BOOLEAN_LITERAL, CHAR_LITERAL,
    CLOB_LITERAL, DATE_LITERAL, DECIMAL_LITERAL, DOUBLE_LITERAL, FLOAT_LITERAL, INTEGER_LITERAL,
    LONGVARCHAR_LITERAL, NUMERIC_LITERAL, REAL_LITERAL, SMALLINT_LITERAL, TIME_LITERAL,
    TIMESTAMP_LITERAL, TINYINT_LITERAL, VARBINARY_LITERAL, VARCHAR_LITERAL;

    public int getValue() {
        return ordinal();
    }

    public String getName() {
        return name().substring(0, name().length() - 8);
    }

    public String getLiteral() {
        return getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
