package MITI.bridges.sas.Import;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Node of the lineage graph: a table name split into parts, its source tables in refs, and its
 * columns keyed by name in insertion order.
 */
class Table
{
    List<String> name = new ArrayList<>();
    LinkedList<Table> refs = new LinkedList<>();
    private Map<String, Column> columns = new LinkedHashMap<>();

    Collection<Column> getColumns()
    {
        return columns.values();
    }

    void addColumn( Column col )
    {
        // Replacing a column of the same name keeps its links: the new column references
        // everything the old one did, and every column that referenced the old one also references
        // the new one.
        Column old = columns.put( col.name, col );
        if ( old != null )
        {
            for ( Column ref : old.getReferences() )
                col.addReference( ref );
            for ( Column ref : old.getReferencedBy() )
                ref.addReference( col );
        }
    }

    Column getColumn( String name )
    {
        return columns.get( name );
    }

    public Table getReference( List<String> name )
    {
        for ( Table table : refs )
        {
            boolean res = true;
            int i = table.name.size() - 1;
            int j = name.size() - 1;
            // Compares names from the end and never reaches index 0 of either list. A source named
            // [lib, T] matches [x, T]; single-part names skip the loop, so the first source
            // matches. The first matching source is returned.
            while ( i > 0 && j > 0
                && (res = table.name.get( i-- ).equals( name.get( j-- ) )) );
            if ( res )
                return table;
        }
        return null;
    }
}
