// Stand-in for IBM's common model enumeration of referential integrity rules; a literal is the constant's name
// without its _LITERAL suffix.
package ASCLModel;

import org.eclipse.emf.common.util.Enumerator;

public enum CRUDRuleEnum implements Enumerator {
    CASCADE_LITERAL, RESTRICT_LITERAL, SETNULL_LITERAL, SETDEFAULT_LITERAL;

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
