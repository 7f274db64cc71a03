/*
 * PROC SQL record: it gathers SQL text line by line, keeps the connections opened by CONNECT in
 * order, and holds one substatement per EXECUTE block, each bound to the connection that block
 * names.
 */
package MITI.bridges.sas.Import;

import java.util.LinkedList;
import java.util.List;

class StatementSql extends Statement
{
    StringBuilder sql = new StringBuilder();

    private LinkedList<Connection> connections = new LinkedList<>();
    LinkedList<StatementSql> substatements = new LinkedList<>();

    StatementSql()
    {
        super( StatementTypes.PROC_SQL, 0, 0 );
    }

    void addConnection( Connection connection )
    {
        this.connections.add( connection );
    }

    Connection getConnection( String name )
    {
        // Matches the alias, or the connection type when there is no alias, ignoring case; a null
        // name or no match gives null.
        if ( name != null )
            for ( Connection connection : connections )
            {
                String alias = connection.getAlias() != null ? connection
                    .getAlias() : connection.getType();
                if ( name.equalsIgnoreCase( alias ) )
                    return connection;
            }
        return null;
    }

    Connection getConnection()
    {
        // Zero or several connections give null; only a single connection is returned.
        return connections.size() == 1 ? connections.get( 0 ) : null;
    }

    Connection getLastConnection()
    {
        // Throws NoSuchElementException when no connection has been added.
        return this.connections.getLast();
    }

    List<Connection> getConnections()
    {
        return this.connections;
    }

    public void addSql( String sql )
    {
        // Adding "a" then "b" gives "a\nb", with no trailing newline.
        if ( this.sql.length() > 0 ) // if there already are some lines - add
                                     // new line
            this.sql.append( '\n' );
        this.sql.append( sql );
    }

    public String getSql()
    {
        return this.sql.toString();
    }
}
