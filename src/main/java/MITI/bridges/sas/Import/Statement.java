/*
 * Base statement record: a StatementTypes kind plus begin and end positions, which stay 0 with the
 * one-argument constructor.
 */
package MITI.bridges.sas.Import;

class Statement
{
    StatementTypes type;
    int begin;
    int end;

    Statement( StatementTypes type )
    {
        this.type = type;
    }

    Statement( StatementTypes type, int begin, int end )
    {
        this( type );
        this.begin = begin;
        this.end = end;
    }
}
