// Stand-in for IBM's common model enumeration of join cardinalities; a literal is the constant's name
// without its _LITERAL suffix.
package ASCLModel.ASCLBI;

import org.eclipse.emf.common.util.Enumerator;

public enum JoinCardinalityEnum implements Enumerator {
    ONE_TO_ONE_LITERAL, ONE_TO_MANY_LITERAL, MANY_TO_MANY_LITERAL;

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
