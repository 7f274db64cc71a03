// Stand-in for IBM's common model enumeration of parameter usages; a literal is the constant's name
// without its _LITERAL suffix.
package ASCLModel;

import org.eclipse.emf.common.util.Enumerator;

public enum ParamUsageEnum implements Enumerator {
    IN_LITERAL, OUT_LITERAL, INOUT_LITERAL, RETURN_LITERAL;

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
