/*
 * Records a macro call. Its body is the exact list passed to the constructor: the macro's stored
 * list, or null for an undefined macro. Its arguments go into a private Variables set and are read
 * back by name.
 */
package MITI.bridges.sas.Import;

import java.util.LinkedList;
import java.util.List;

class StatementMacroCall extends Statement
{
    /**
     * The constructor replaces this initial list with its argument.
     */
    private List<Statement> substatements = new LinkedList<>();
    private Variables parameters = new Variables();

    StatementMacroCall( List<Statement> substatements )
    {
        super( StatementTypes.MACRO, 0, 0 );

        this.substatements = substatements;
    }

    List<Statement> getSubstatements()
    {
        return this.substatements;
    }

    void addParameter( String name, String value )
    {
        this.parameters.add( name, value );
    }

    String getParameter( String name )
    {
        return this.parameters.getValue( name );
    }

    Variables getParameters()
    {
        return this.parameters;
    }
}
