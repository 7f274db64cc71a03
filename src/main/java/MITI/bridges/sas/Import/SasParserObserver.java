/*
 * Builds a model of SAS statements from parser callbacks. notify(type, name, stmt) arrives at the
 * start of each statement: it may append a Statement to currStatements and picks the handler for
 * that statement. Each later notify(Message) goes to that handler, together with the last
 * statement in the list and the shared Variables. The statement notification must therefore come
 * before its messages. Macro definitions send new statements to a per-macro list kept in macroses
 * until MEND restores the top-level list. The DATA step handlers link Table and Column objects
 * into a lineage graph, from output data sets to their sources.
 */
package MITI.bridges.sas.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.sqlscript.parsers.ParserError;
import MITI.bridges.sqlscript.parsers.ParserObserverBase;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class SasParserObserver implements ParserObserverBase
{
    /**
     * Statements longer than this are cut in error reports.
     */
    private static final int STMT_MAX_LENGTH = 8192;
    /**
     * Progress is logged when counter is above this value and a multiple of it, that is 600, 900
     * and so on.
     */
    private static final int STATEMENTS_TO_PRINT = 300;
    /**
     * Chosen by the last statement notification; null means the messages of that statement are
     * ignored.
     */
    private StatementHandler currHandler;
    private int counter;
    /**
     * Macro bodies keyed by upper-cased name, so definition and call match regardless of case.
     */
    private Map<String, LinkedList<Statement>> macroses = new LinkedHashMap<>();
    /**
     * The list new statements go to: either the top-level list or the body of the macro being
     * defined.
     */
    private LinkedList<Statement> currStatements = new LinkedList<>();
    /**
     * Shared by every statement: LET handlers write to it, and name resolution and macro arguments
     * read from it.
     */
    Variables variables = new Variables();
    /**
     * The top-level list; it starts as the same object as currStatements so that MEND can switch
     * back to it.
     */
    LinkedList<Statement> statements = currStatements;

    private static abstract class StatementHandler
    {
        /**
         * A lone quote character counts, since it both starts and ends with a quote.
         */
        protected boolean isDoubleQuoted(String s)
        {
            return s.startsWith( "\"" ) && s.endsWith( "\"" );
        }

        abstract void handle( Message m, Statement s, Variables v );

        /**
         * Keeps only NAME_PART children and pushes each onto the head of the list, so the result
         * is in reverse message order: parts A then B give [B, A]. With v given, each part goes
         * through variable substitution; with null it is used as is. The result is never null.
         */
        LinkedList<String> getName( Message m, Variables v )
        {
            LinkedList<String> nameList = new LinkedList<>();
            for ( Message subMessage : m.getReferences() )
            {
                if ( subMessage.getKey() == ElementType.NAME_PART )
                {
                    String v_ = subMessage.getValue();
                    nameList
                        .push( v == null ? v_ : v.replaceByVarValue( v_ ) );
                }
            }

            return nameList;
        }
    }

    /**
     * Handles SET inside a DATA step. KEEP and RENAME collect [source, target] column pairs; a
     * DATASET_NAME adds a source table to each output data set's refs and applies the pairs
     * collected so far, so pairs that arrive after the name are not applied to that table.
     */
    private static class SetStatementHandler extends StatementHandler
    {
        /**
         * KEEP stores the same name in both slots; RENAME stores its two values as given.
         */
        List<String[]> columns = new LinkedList<>();

        @Override
        public void handle( Message m, Statement s, Variables v )
        {
            StatementData sd = (StatementData) s;
            if ( m.getKey() == ElementType.DATASET_NAME )
            {
                List<String> name = getName( m, v );

                if ( name != null && !name.isEmpty() )
                {
                    Table t = new Table();
                    t.name = name;

                    // With no output data sets, the source table is created but linked to nothing.
                    for ( Table table : sd.dataSets )
                    {
                        table.refs.add( t );
                        for ( String[] colName : columns )
                        {
                            // The target column (second slot) goes on the output table and
                            // references the source column (first slot) on the new source table.
                            Column col = new Column();
                            col.name = colName[1];
                            table.addColumn( col );

                            Column col2 = new Column();
                            col2.name = colName[0];
                            t.addColumn( col2 );

                            col.addReference( col2 );
                        }
                    }
                }
            }
            if ( m.getKey() == ElementType.KEEP )
            {
                for ( Message sub : m.getReferences() )
                {
                    // Column names under KEEP are read without variable substitution, and the last
                    // list element is taken as the column.
                    LinkedList<String> name = getName( sub, null );
                    if ( name != null && !name.isEmpty() )
                    {
                        String colName = name.getLast();
                        this.columns
                            .add( new String[] { colName, colName } );
                    }
                }
            }
            if ( m.getKey() == ElementType.RENAME )
            {
                for ( Message sub : m.getReferences() )
                {
                    String[] parts = sub.getValues();
                    // Only RENAME_ITEM entries with exactly two values are kept; others are
                    // skipped.
                    if ( sub.getKey() == ElementType.RENAME_ITEM
                        && parts != null && parts.length == 2 )
                    {
                        this.columns.add( sub.getValues() );
                    }
                }
            }
        }
    }

    private static class DataStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            // Each data set named by the DATA statement becomes an output table, with variables
            // substituted in its name.
            if ( m.getKey() == ElementType.DATASET_NAME )
            {
                Table table = new Table();
                table.name = getName( m, v );
                ((StatementData) s).dataSets.add( table );
            }
        }
    }

    private static class ConnectStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            // The CONNECT case adds a connection before installing this handler, so the list is
            // not empty here.
            Connection connection = ((StatementSql) s).getLastConnection();
            if ( m.getKey() == ElementType.ALIAS )
                connection.setAlias( m.getValue() );
            else if ( m.getKey() == ElementType.CONNECT_OPTIONS )
                for ( Message sub : m.getReferences() )
                    if ( sub.getKey() == ElementType.KV
                        && sub.getValues().length > 1 )
                        connection
                            .addParameter( sub.getValues()[0],
                                sub.getValues()[1] );
        }
    }

    private static class MergeStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            // Each merged data set becomes a source table whose "*" column is referenced by the
            // "*" column of every output table. Merging A and B therefore leaves one output "*"
            // that references both A's and B's "*".
            List<Table> dataSets = ((StatementData) s).dataSets;
            if ( m.getKey() == ElementType.DATASET_NAME )
            {
                List<String> name = getName( m, null );
                Table before = new Table();
                before.name = name;

                // The pseudo-column "*" stands for all columns of the merged
                // data set
                Column all = new Column();
                all.name = "*";
                before.addColumn( all );

                for ( Table afterRow : dataSets )
                {
                    // The output "*" column is created once and reused, so later merged sets add
                    // references to it instead of replacing it.
                    Column allTable = afterRow.getColumn( "*" );
                    if ( allTable == null )
                    {
                        allTable = new Column();
                        allTable.name = "*";
                        afterRow.addColumn( allTable );
                    }
                    afterRow.refs.add( before );
                    allTable.addReference( all );
                }
            }
        }
    }

    private static class KeepStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {

            // Adds the kept column to each output table and a same-named column to each of that
            // table's sources, linking the two, so it relies on SET or MERGE having filled refs
            // first.
            LinkedList<String> name = getName( m, null );
            if ( name != null && !name.isEmpty() )
            {
                String colName = name.getLast();

                for ( Table t : ((StatementData) s).dataSets )
                {
                    Column col = new Column();
                    col.name = colName;
                    t.addColumn( col );

                    for ( Table r : t.refs )
                    {
                        Column col2 = new Column();
                        col2.name = colName;
                        r.addColumn( col2 );

                        col.addReference( col2 );
                    }
                }
            }
        }
    }

    private static class ExecuteStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            StatementSql ss = (StatementSql) s;
            // An SQL message goes to the most recent EXECUTE block and is dropped when there is
            // none.
            if ( m.getKey() == ElementType.SQL )
            {
                StatementSql last = getLast( ss.substatements );
                if ( last != null )
                {
                    String sql = m.getValue();
                    if ( sql.length() > 2 )
                    {
                        // removes outer parenthesis from sql
                        last.addSql( sql.substring( 1, sql.length() - 1 ) );
                    }
                }
            }
            else if ( m.getKey() == ElementType.ELEMENT )
            {
                String alias = m.getValue();
                if ( alias != null )
                {
                    // Starts a new execute block bound to the connection whose alias or type
                    // matches; the result is null when nothing matches.
                    Connection connection = ss.getConnection( alias );
                    StatementSql ss2 = new StatementSql();
                    ss2.addConnection( connection );
                    ss.substatements.add( ss2 );
                }
            }
        }
    }

    private static class AssignStatementHandler extends StatementHandler
    {
        /**
         * Target column name, taken from the name argument of the ASSIGN notification.
         */
        private String columnName;

        AssignStatementHandler( String columnName )
        {
            this.columnName = columnName;
        }

        @Override
        void handle( Message m, Statement s, Variables v )
        {
            // Every message, EXP or not, reaches the loop below, so a non-EXP message sets the
            // operation to the empty string.
            String op = "";
            List<List<String>> path = new LinkedList<>();
            if ( m.getKey() == ElementType.EXP )
            {
                op = m.getValue();

                for ( Message msg : m.getReferences() )
                {
                    List<String> name = getName( msg, null );
                    if ( name != null && !name.isEmpty() )
                        path.add( name );
                }
            }

            for ( Table table : ((StatementData) s).dataSets )
            {
                // The target column is created in each output data set when it is missing, or
                // reused when present.
                Column col = table.getColumn( columnName );
                if ( col == null )
                {
                    col = new Column();
                    col.name = columnName;
                    table.addColumn( col );
                }
                col.setOperation( op );

                // Source columns are linked only when the data set has
                // references
                if ( table.refs.size() > 0 )
                {
                    for ( List<String> name : path )
                    {
                        // For a multi-part name, all parts but the last select the source table
                        // through Table.getReference; a single-part name uses the most recently
                        // added source.
                        Table ref;
                        if ( name.size() > 1 )
                        {
                            ref = table
                                .getReference( name.subList( 0, name.size()
                                    - 1 ) );
                        }
                        else
                            ref = getLast( table.refs );

                        if ( ref == null )
                        {
                            // The warning names the last element of the output table's name.
                            MBI_SQLSCRPT.WRN_CANNOT_FIND_SOURCE.log(
                                table.name.get(table.name.size() - 1));
                            // skip the remaining references of this data set
                            break;
                        }

                        String refColName = name.get( name.size() - 1 );
                        Column refCol = ref.getColumn( refColName );
                        if ( refCol == null )
                        {
                            refCol = new Column();
                            refCol.name = refColName;
                            ref.addColumn( refCol );
                        }
                        col.addReference( refCol );
                    }
                }
            }
        }
    }

    private static class MacroCallHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            if ( m.getKey() == ElementType.ARGUMENT )
            {
                // The first value is the parameter name; the second, defaulting to "", is its
                // text.
                String[] values = m.getValues();
                String name = values[0];
                String val = values.length >= 2 ? values[1] : "";

                for ( Message sub : m.getReferences() )
                {
                    // Variable names are collected from VAR_NAME grandchildren under
                    // EXP_ELEMENT_NAME and replaced as plain text in every occurrence, so variable
                    // x with value y turns "x1" into "y1"; unset variables stay as written.
                    Set<String> varList = new LinkedHashSet<>();
                    if ( sub.getKey() == ElementType.EXP_ELEMENT_NAME )
                    {
                        for ( Message eltss : sub.getReferences() )
                        {
                            for ( Message name_part : eltss.getReferences() )
                            {
                                if ( name_part.getKey() == ElementType.VAR_NAME )
                                {
                                    varList.add( name_part.getValue() );
                                }
                            }
                        }
                    }
                    for ( String var : varList )
                    {
                        String replacement = v.getValue( var );
                        if ( replacement != null )
                        {
                            val = val.replace( var, replacement );
                        }
                    }
                }

                // The cast relies on MACRO_CALL having just appended the StatementMacroCall.
                StatementMacroCall mc = (StatementMacroCall) s;
                mc.addParameter( name, val );
            }
        }
    }

    private static class LetStatementHandler extends StatementHandler
    {
        String name;

        LetStatementHandler( String name )
        {
            this.name = name;
        }

        @Override
        void handle( Message m, Statement s, Variables v )
        {
            if ( m.getKey() == ElementType.EXP )
            {
                // Stores the expression text under the variable name, so later name resolution and
                // macro arguments see the new value.
                v.add( name, m.getValue() );
            }
        }
    }

    private static class ImportStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            if ( m.getKey() == ElementType.DATASET_NAME )
            {
                Table t = new Table();

                t.name = getName( m, v );
                ((StatementImport) s).dataSet = t;
            }
            else if ( m.getKey() == ElementType.DATAFILE_NAME )
            {
                // Variable substitution is applied only to double-quoted file names; unquoted
                // names are kept as written.
                String fileName = m.getValue();
                if ( this.isDoubleQuoted( fileName ) )
                    fileName = v.replaceByVarValue( fileName );

                ((StatementImport) s).fileName = fileName;
            }
        }
    }

    private static class ExportStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            // Same scheme as import, filling the StatementExport instead.
            if ( m.getKey() == ElementType.DATASET_NAME )
            {
                Table t = new Table();

                t.name = getName( m, v );
                ((StatementExport) s).dataSet = t;
            }
            else if ( m.getKey() == ElementType.DATAFILE_NAME )
            {
                String fileName = m.getValue();
                if ( this.isDoubleQuoted( fileName ) )
                    fileName = v.replaceByVarValue( fileName );

                ((StatementExport) s).fileName = fileName;
            }
        }
    }

    private static class AppendStatementHandler extends StatementHandler
    {
        @Override
        void handle( Message m, Statement s, Variables v )
        {
            if ( m.getKey() == ElementType.SRC_DATASET_NAME )
            {
                // The data set name is read from the first child of the source message.
                Message subMn = m.getReferences().get( 0 );
                Table t = new Table();

                t.name = getName( subMn, v );
                ((StatementAppend) s).srcDataSet = t;
            }
            else if ( m.getKey() == ElementType.DST_DATASET_NAME )
            {
                Message subMn = m.getReferences().get( 0 );
                Table t = new Table();

                t.name = getName( subMn, v );
                ((StatementAppend) s).dstDataSet = t;
            }
        }
    }

    @Override
    public void notify( Message m )
    {
        // The target is the last statement of the current list, or null when it is empty.
        Statement s = getLast( currStatements );
        if ( currHandler != null )
        {
            currHandler.handle( m, s, variables );
        }
    }

    @Override
    public void notify( StatementType type, String name, String stmt )
    {
        if ((counter > STATEMENTS_TO_PRINT) && (counter % STATEMENTS_TO_PRINT) == 0)
        {
            MBI_SQLSCRPT.STS_PROCESSED_STATEMENTS.log(String.valueOf(counter));
        }

        // Cleared first so that messages of a statement type not matched below are ignored.
        currHandler = null;
        stmt = stmt.trim();

        Statement s = getLast( currStatements );

        switch ( type )
        {
        case SET:
            // Outside a DATA step (the last statement is not a StatementData), an UNKNOWN
            // placeholder is recorded and no handler is set.
            if ( !(s instanceof StatementData) )
                currStatements.add( new Statement( StatementTypes.UNKNOWN, 0,
                    0 ) );
            else
                currHandler = new SetStatementHandler();
            break;

        case DATA:
            // Following SET, MERGE, KEEP and ASSIGN attach to this statement for as long as it
            // stays the last one in the list.
            StatementData sd = new StatementData();
            currStatements.add( sd );
            currHandler = new DataStatementHandler();
            break;

        case MERGE:
            if ( s instanceof StatementData )
                currHandler = new MergeStatementHandler();
            else
                currStatements.add( new Statement( StatementTypes.UNKNOWN, 0,
                    0 ) );
            break;

        case KEEP:
            if ( s instanceof StatementData )
                currHandler = new KeepStatementHandler();
            else
                currStatements
                    .add( new Statement( StatementTypes.UNKNOWN, 0, 0 ) );
            break;

        case ASSIGN:
            if ( s instanceof StatementData )
                currHandler = new AssignStatementHandler( name );
            else
                currStatements.add( new Statement( StatementTypes.UNKNOWN ) );
            break;

        case LET:
            // LET is handled in any context and does not add a statement.
            currHandler = new LetStatementHandler( name );
            break;

        case MACRO:
            // Statements up to MEND go into this new list. MEND always returns to the top-level
            // list, not to an enclosing macro body.
            currStatements = new LinkedList<>();
            macroses.put( name.toUpperCase(), currStatements );
            break;

        case MEND:
            currStatements = statements;
            break;

        case MACRO_CALL:
            // A macro called before its definition gets a null body, since the lookup finds
            // nothing.
            List<Statement> elements = macroses.get( name.toUpperCase() );
            currStatements.add( new StatementMacroCall( elements ) );
            currHandler = new MacroCallHandler();
            break;

        case RUN:
            // The placeholder becomes the last statement, so later DATA-step or PROC SQL
            // statements no longer attach to the closed block.
            currStatements.add( new Statement( StatementTypes.UNKNOWN ) );
            break;

        case CONNECT:
            // CONNECT is only recorded inside PROC SQL; elsewhere it is ignored and no handler is
            // set.
            if ( s instanceof StatementSql )
            {
                Connection c = new Connection( name, null );
                ((StatementSql) s).addConnection( c );
                currHandler = new ConnectStatementHandler();
            }
            break;

        case PROC:
            if ( "SQL".equalsIgnoreCase( name ) )
            {
                // PROC SQL has no handler of its own; its content arrives through the CONNECT,
                // EXECUTE and UNKNOWN notifications.
                currStatements.add( new StatementSql() );
            }
            else if ( "IMPORT".equalsIgnoreCase( name ) )
            {
                currStatements.add( new StatementImport() );
                currHandler = new ImportStatementHandler();
            }
            else if ( "EXPORT".equalsIgnoreCase( name ) )
            {
                currStatements.add( new StatementExport() );
                currHandler = new ExportStatementHandler();
            }
            else if ( "APPEND".equalsIgnoreCase( name ) )
            {
                currStatements.add( new StatementAppend() );
                currHandler = new AppendStatementHandler();
            }
            else
                currStatements
                    .add( new Statement( StatementTypes.PROC_UNKNOWN, 0, 0 ) );
            break;

        case EXECUTE:
            if ( s instanceof StatementSql )
                currHandler = new ExecuteStatementHandler();
            break;

        case UNKNOWN:
            // Inside PROC SQL, unrecognized statement text is appended as another line of SQL.
            if ( s instanceof StatementSql )
                ((StatementSql) s).addSql( stmt );
            break;

        default:
            break;
        }
    }

    private static <T> T getLast( LinkedList<T> list )
    {
        // Returns null on an empty list instead of throwing, as LinkedList.getLast would.
        return list.size() > 0 ? list.getLast() : null;
    }

    @Override
    public void reportError( ParserError e )
    {
        String statement = e.getStatement();
        if ( statement != null )
        {
            // A 10000-character statement is reported as its first 8192 characters followed by "
            // ...".
            if ( statement.length() > STMT_MAX_LENGTH )
                statement = statement.substring( 0, STMT_MAX_LENGTH ) + " ..."; 
        }

        // The type and name of the failed statement are known here
        if ( e.getType() != StatementType.UNKNOWN && e.getName() != null )
        {
            MBI_SQLSCRPT.WRN_EXPRESSION_PARSING_ERROR.log(e.getType().toString(),
                e.getName());
            MBI_SQLSCRPT.DBG_EXPRESSION_PARSING_ERROR_DETAILED.log(
                e.getMessage(), e.getContext(), e.getLocation(), statement);
        }
        else
            MBI_SQLSCRPT.DBG_EXPRESSION_UNRECOGNIZED_STMT.log(e.getLocation(),
                statement);
    }

    /**
     * Finds a feature with the specified "physical" name (ignoring case of characters).
     *
     * @param featureIdentifier the name of the feature (ignoring case of characters)
     * @param classifier the classifier that owns the feature (or to which the feature is related).
     * @return the feature if it is found, otherwise null.
     */
    protected MIRFeature getFeatureIgnoreCase(String featureIdentifier, MIRClassifier classifier)
    {
        // The features are cast through a raw SortedSet; the first physical name that matches
        // ignoring case, in set order, is returned.
        for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures())
        {
            if (featureIdentifier.equalsIgnoreCase(MIRBridgeLib.getPhysicalName(feature)))
            {
                return feature;
            }
        }
        return null;
    }
}
