package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for data source tables, views and other column containers
 */
@SuppressWarnings({"checkstyle:DesignForExtension", "checkstyle:HideUtilityClassConstructor"})
public abstract class TableauDataSourceClassifier {

    private String _name;
    private String _connection;
    private final Map<String, TableauDataSourceColumn> _columns = new LinkedHashMap<>();

    /**
     * @param dataSourceClassifier the classifier object
     */
    public TableauDataSourceClassifier(TableauDataSourceClassifier dataSourceClassifier) {
        // Columns are not copied, so the new classifier starts empty.
        this(dataSourceClassifier._name);
        this._connection = dataSourceClassifier._connection;
    }

    public TableauDataSourceClassifier(String name) {
        super();
        this._name = name;
    }

    /**
     * Gets the name of the table
     *
     * @return
     */
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    /**
     * Adds a column containing within the table
     *
     * @param column
     */
    public void addColumn(TableauDataSourceColumn column) {
        if (column != null) {

            // Add column to the table or replace an existing one
            TableauDataSourceColumn register = _columns.put(column.getName(), column);
            // Adding a column to a second table moves its owner to that table while it stays in
            // the first table's map.
            column.setTable(this._name);
            column.merge(register);
        }
    }

    public Iterator<TableauDataSourceColumn> getColumnsIterator() {

        // sort columns by order
        List<TableauDataSourceColumn> sorted_columns = new ArrayList<>(this._columns.values());
        Collections.sort(sorted_columns, new Comparator<TableauDataSourceColumn>() {
            @Override
            public int compare(TableauDataSourceColumn column1, TableauDataSourceColumn column2) {
                // Columns are sorted by descending position. Subtraction can overflow when
                // positions lie far apart.
                return column2.getPosition() - column1.getPosition();
            }
        });
        return sorted_columns.iterator();
    }

    /**
     * Gets the collection of columns within this table
     *
     * @return
     */
    public Collection<TableauDataSourceColumn> getColumns() {
        // This is a live view of the map, so callers must not add columns while iterating over it.
        return _columns.values();
    }

    /**
     * Searches for a specific column within this table
     *
     * @param columnName
     * @return
     */
    public TableauDataSourceColumn getColumn(String columnName) {
        return _columns.get(columnName);
    }

    /**
     * Gets related Connection
     *
     * @return
     */
    public String getConnection() {
        return _connection;
    }

    /**
     * Sets related Connection
     *
     * @param _connection
     */
    public void setConnection(String _connection) {
        this._connection = _connection;
    }

}
