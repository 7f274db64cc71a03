package MITI.bridges.Tableau.Objects;

import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Data Source
 */
@SuppressWarnings({"checkstyle:HideUtilityClassConstructor"})
public class TableauDataSource {
    private String _name;
    private String _caption;

    private String _id;
    private TableauDataSourceConnection _connection;
    private boolean published;

    private boolean _useExtract;

    private String extractLastUpdateTime;

    private final Map<String, TableauDataSourceTable> _tables;
    private final Map<String, TableauDataSourceTable> _hierarchies;
    // One physical table name can map to several tables with different aliases, so each entry
    // holds a set kept in insertion order.
    private final Map<String, Set<TableauDataSourceTable>> _tablesPhysicalNameIndex;
    private final Map<String, TableauDataSourceView> _views;
    private final Map<String, TableauDataSourceUnion> _unions;
    private final Map<String, TableauDataSourcePivot> _pivots;

    private final Map<String, TableauDataSourceColumn> _columnsIndex;
    // Columns whose names appear here are skipped by the single-argument addColumn.
    private Map<String, TableauDataSourceColumn> _predefinedColumns;

    private Map<String, ColumnInstance> _columnInstances;

    // Holds columns that could not be given a single owning table; the TreeMap keeps them sorted
    // by name.
    private final Map<String, TableauDataSourceColumn> _ambiguousColumns;
    private final Set<TableauDataSourceColumn> _calculationColumns;

    private final List<TableauFilter> _filters;

    /**
     * Column instance
     */
    public static class ColumnInstance {

        private final String name;
        private final String instanceName;
        private final String derivation;

        /**
         * Creates a ColumnInstance
         *
         * @param name         DataSource Column name
         * @param instanceName Column Instance name
         * @param derivation   derivation value
         */

        public ColumnInstance(String name, String instanceName, String derivation) {
            this.name = name;
            this.instanceName = instanceName;
            this.derivation = derivation;
        }

        public String getName() {
            return name;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public String getDerivation() {
            return derivation;
        }
    }


    /**
     * @param name    data source name
     * @param caption data source caption
     */
    public TableauDataSource(String name, String caption) {
        super();
        this._name = name;
        this._caption = caption;

        _tables = new LinkedHashMap<>();
        _views = new LinkedHashMap<>();
        _unions = new LinkedHashMap<>();
        _pivots = new LinkedHashMap<>();
        _hierarchies = new LinkedHashMap<>();
        _columnsIndex = new LinkedHashMap<>();

        _calculationColumns = new TreeSet<>();

        _tablesPhysicalNameIndex = new LinkedHashMap<>();
        _predefinedColumns = new LinkedHashMap<>();
        _ambiguousColumns = new TreeMap<>();
        _columnInstances = new LinkedHashMap<>();

        _filters = new ArrayList<>();
    }

    public String getName() {
        return _name;
    }

    public String getCaption() {
        return _caption;
    }

    public boolean isPublished() {
        return published;
    }

    public void setUseExtract(boolean used) {
        this._useExtract = used;
    }

    public boolean isUseExtract() {
        return _useExtract;
    }

    public void setExtractLastUpdateTime(String time) {
        this.extractLastUpdateTime = time;
    }

    public String getExtractLastUpdateTime() {
        return extractLastUpdateTime;
    }

    public void setConnection(TableauDataSourceConnection connection) {
        this._connection = connection;
    }

    public TableauDataSourceConnection getConnection() {
        return _connection;
    }

    /**
     * Adds a new table dependency to the current data source
     *
     * @param table The table that this data source depends on
     */
    public void addTable(TableauDataSourceTable table) {
        if (table != null) {

            // When a table with this name is already registered, its columns are copied onto the
            // new table before the new table replaces the old entry.
            TableauDataSourceTable register = _tables.get(table.getName());
            if ((register != null) && !register.getColumns().isEmpty()) {
                for (TableauDataSourceColumn column : register.getColumns()) {
                    table.addColumn(column);
                }
            }
            // Replacing an entry keeps its first insertion position, because the map is a
            // LinkedHashMap.
            _tables.put(table.getName(), table);

            // set index map for entries with physical tech name
            Set<TableauDataSourceTable> bucket = _tablesPhysicalNameIndex.get(table.getFullName());
            if (bucket == null) {
                bucket = new LinkedHashSet<>();
                _tablesPhysicalNameIndex.put(table.getFullName(), bucket);
            }
            bucket.add(table);
        }
    }

    /**
     * Gets the list of all tables that are contained within the current data source
     *
     * @return Results
     */
    public Collection<TableauDataSourceTable> getTables() {
        return Collections.unmodifiableCollection(_tables.values());
    }

    /**
     * Gets the list of all ambiguous columns
     *
     * @return result
     */
    public Collection<TableauDataSourceColumn> getAmbiguousColumns() {
        return Collections.unmodifiableCollection(_ambiguousColumns.values());
    }

    /**
     * Gets the table for the specified name
     * <p>
     * The name should be within square brackets, e.g. [Table1]
     *
     * @param name Table name
     * @return Table or null
     */
    public TableauDataSourceTable getTable(String name) {
        return _tables.get(name);
    }

    /**
     * Gets column type instance based on it alias
     *
     * @param name
     * @return ColumnInstance
     */
    public ColumnInstance getColumnInstance(String name) {
        return _columnInstances.get(name);
    }

    public Set<TableauDataSourceTable> getTablesByTechnicalName(String physicalName) {
        Set<TableauDataSourceTable> bucket = _tablesPhysicalNameIndex.get(physicalName);
        return bucket != null
             ? Collections.unmodifiableSet(bucket)
             : Collections.emptySet();
    }

    /**
     * Gets all Calculation type columns
     *
     * @return
     */
    public Set<TableauDataSourceColumn> getCalculationColumns() {
        return Collections.unmodifiableSet(_calculationColumns);
    }

    /**
     * Adds a filter
     *
     * @param filter TableauFilter
     */
    public void addFilter(TableauFilter filter) {
        _filters.add(filter);
    }

    /**
     * Gets list of all available filters
     *
     * @return List of TableauFilter
     */
    public List<TableauFilter> getFilters() {
        return Collections.unmodifiableList(_filters);
    }

    /**
     * Gets the column from the current data source for the specified name
     * <p>
     * The name should be within square brackets, e.g. [Column]
     *
     * @param name Column name
     * @return Table column or null
     */
    public TableauDataSourceColumn getColumn(String name) {
        return _columnsIndex.get(name);
    }

    /**
     * Adds a new column dependency to the current data source
     *
     * @param name   The name of the column
     * @param tablename The table that this data source depends on
     * @param column The column that this data source depends on
     */
    public void addColumn(String name, String tablename, TableauDataSourceColumn column) {


        // The full name joins table and column, for example "[Orders].[Amount]", which splits into
        // "[Orders" and "Amount]".
        String fullName = tablename != null ? tablename + "." + name : name;
        String[] fullNameTokens = fullName.split("\\]\\.\\[");
        String tablename_without_brackets = TableauUtil.removeSquareBrackets(tablename);
        if (tablename_without_brackets == null || tablename_without_brackets.isEmpty()) {
            // A name that has no separator yields one token, so the table part comes out empty and
            // a warning is logged, but the lookup is still attempted.
            if (fullNameTokens.length < 2) {
                MBI_TABLEAU.WRN_INCOMPLETE_COLUMN_NAME.log(new Object[]{fullName});
            }
            // With no table given, every token except the last one is taken as the table name, for
            // example "[a].[b].[c]" gives "a].[b".
            tablename_without_brackets = TableauUtil.removeSquareBrackets(StringUtil.join(Arrays.copyOf(fullNameTokens, fullNameTokens.length - 1), "."));
        }
        TableauDataSourceClassifier table = getTable(tablename_without_brackets);
        // token holding the physical column name
        int physicalNameIndex = fullNameTokens.length - 1;
        if (table == null) {
            table = getView(tablename_without_brackets);
        }
        if (table == null) {
            table = getHierarchy(tablename_without_brackets);
            // For hierarchies the physical name is always taken from the second token, whatever
            // the token count, so a single-token name would go out of range.
            physicalNameIndex = 1;
        }
        if (table == null) {
            table = getUnion(tablename_without_brackets);
        }
        if (table == null) {
            table = getPivot(tablename_without_brackets);
        }

        if (table != null) {
            column.setPhysicalName(TableauUtil.removeSquareBrackets(fullNameTokens[physicalNameIndex]));
            table.addColumn(column);

            // A column that replaces an earlier entry with the same name keeps that entry's
            // position.
            TableauDataSourceColumn register = _columnsIndex.get(column.getName());
            if (register != null) {
                column.setPosition(register.getPosition());
            }
            _columnsIndex.put(column.getName(), column);
        } else {
            // The first token still has its leading bracket, because only the split separators
            // were removed.
            MBI_TABLEAU.WRN_CANNOT_FIND_TABLE_FOR_COLUMN.log(new Object[]{fullNameTokens[0], fullName});
        }
    }

    /**
     * Init a column with base properties
     *
     * @param columnName
     * @param columnCaption
     * @param datatype
     * @param type
     * @return
     */
    public TableauDataSourceColumn initColumn(String columnName, String columnCaption, String datatype, String defaultFormat, String role, String type) {
        // The index is keyed by the name without brackets, while the column itself keeps the
        // bracketed name.
        TableauDataSourceColumn column = _columnsIndex.get(TableauUtil.removeSquareBrackets(columnName));
        if (column == null) {
            column = new TableauDataSourceColumn(columnName);
            column.setPhysicalName(TableauUtil.removeSquareBrackets(columnName));
            _columnsIndex.put(TableauUtil.removeSquareBrackets(columnName), column);
        }

        // These properties are overwritten on every call, so the last call for a column decides
        // its caption, type and role.
        column.setCaption(columnCaption);
        column.setDatatype(datatype);
        column.setDefaultFormat(defaultFormat);
        column.setRole(role);
        column.setType(type);
        return column;
    }

    public void addColumn(TableauDataSourceColumn column) {
        if (_predefinedColumns.get(column.getName()) != null) {
            return;
        }

        if (column.isCalculation()) {
            // Calculations in the data source named "Parameters" are marked as parameters.
            if ("Parameters".equals(this._name)) {
                column.setColumnType(TableauDataSourceColumn.ColumnType.Parameter);
            }
            if (!column.hasTable()) {
                _calculationColumns.add(column);
            }
        } else if (!column.hasTable()) {
            // A column with no table is attached only when exactly one container can hold it: a
            // lone view with no tables, or a lone table. Otherwise it is recorded as ambiguous.
            if ((_views.size() == 1) && (_tables.size() == 0)) {
                Iterator<TableauDataSourceView> iter = _views.values().iterator();
                if (iter.hasNext()) {
                    iter.next().addColumn(column);
                }
            } else if (_tables.size() == 1) {
                Iterator<TableauDataSourceTable> iter = _tables.values().iterator();
                if (iter.hasNext()) {
                    iter.next().addColumn(column);
                }
            } else {

                MBI_TABLEAU.DBG_CANNOT_FIND_CONTAINERTABLE_FOR_COLUMN.log(new Object[]{column.getName(), getName()});
                _ambiguousColumns.put(column.getName(), column);
            }
        }
    }

    /**
     * Add new ColumnInstance to columnInstances map
     *
     * @param ci instance
     */
    public void addColumnInstance(ColumnInstance ci) {
        _columnInstances.put(ci.getInstanceName(), ci);
    }

    /**
     * Adds a new view to the current data source
     *
     * @param view
     */
    public void addView(TableauDataSourceView view) {
        if (view != null) {
            _views.put(view.getName(), view);
        }
    }

    /**
     * Gets the list of all views that are contained within the current data source
     *
     * @return Result
     */
    public Collection<TableauDataSourceView> getViews() {
        return Collections.unmodifiableCollection(_views.values());
    }

    /**
     * Gets the view for the specified name
     * <p>
     * The name should be within square brackets, e.g. [Table1]
     *
     * @param name View name
     * @return View or null
     */
    public TableauDataSourceView getView(String name) {
        return _views.get(name);
    }

    /**
     * Gets the list of all unions
     *
     * @return Unions
     */
    public Collection<TableauDataSourceUnion> getUnions() {
        return Collections.unmodifiableCollection(_unions.values());
    }

    /**
     * Search Union for name
     *
     * @param name
     * @return Union or null
     */
    public TableauDataSourceUnion getUnion(String name) {
        return _unions.get(name);
    }

    /**
     * Adds a new union to the current data source
     *
     * @param union
     */
    public void addUnion(TableauDataSourceUnion union) {
        if (union != null) {
            _unions.put(union.getName(), union);
        }
    }

    /**
     * Gets the list of all pivots
     *
     * @return Pivots
     */
    public Collection<TableauDataSourcePivot> getPivots() {
        return Collections.unmodifiableCollection(_pivots.values());
    }

    /**
     * Search Pivot for name
     *
     * @param pivot name
     * @return Pivot or null
     */
    public TableauDataSourcePivot getPivot(String pivot) {
        return _pivots.get(pivot);
    }

    /**
     * Adds a new pivot to the current data source
     *
     * @param pivot
     */
    public void addPivot(TableauDataSourcePivot pivot) {
        if (pivot != null) {
            _pivots.put(pivot.getName(), pivot);
        }
    }

    /**
     * Gets the list of all hierarchies
     *
     * @return Result
     */
    public Collection<TableauDataSourceTable> getHierarchies() {
        return Collections.unmodifiableCollection(_hierarchies.values());
    }

    /**
     * Adds a new hierarchy to the current data source
     *
     * @param hierarchy Hierarchy
     */
    public void addHierarchy(TableauDataSourceTable hierarchy) {
        _hierarchies.put(hierarchy.getName(), hierarchy);
    }

    /**
     * Gets the Hierarchy for the specified name
     * <p>
     * The name should be within square brackets, e.g. [Hierarchy1]
     *
     * @param name Hierarchy name
     * @return Table or null
     */
    public TableauDataSourceTable getHierarchy(String name) {
        return _hierarchies.get(name);
    }

    /**
     * Sets value to source id
     *
     * @param id value
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Gets data source id
     *
     * @return id
     */
    public String getId() {
        return _id;
    }

    /**
     * Get Data Source technical name,
     * the id if set, otherwise the name
     *
     * @return physicalName
     */
    public String getPhysicalName() {

        String physicalName = getId();
        if (physicalName == null || physicalName.length() == 0) {
            physicalName = getName();
        }

        return physicalName;
    }

    /**
     * Merge other TDataSource with current
     * column related info, some connection populated
     * from other to current
     *
     * @param dataSource
     */
    public void merge(TableauDataSource dataSource) {
        if (dataSource == null) {
            return;
        }

        // The id and a copy of the connection come from the other data source, and the result is
        // then marked as published.
        this._id = dataSource.getId();
        this._connection = new TableauDataSourceConnection(dataSource._connection);
        this.published = true;

        // merge _columnsIndex properties
        for (Map.Entry<String, TableauDataSourceColumn> columnEntry : this._columnsIndex.entrySet()) {
            TableauDataSourceColumn dsc = dataSource._columnsIndex.get(columnEntry.getKey());
            TableauDataSourceColumn tdsc = columnEntry.getValue();
            if (dsc != null) {
                // The role is set to its own value, so only the caption and the calculation
                // formula actually come from the other source.
                tdsc.setRole(tdsc.getRole());
                tdsc.setCaption(dsc.getCaption());
                tdsc.setCalculationFormula(dsc.getCalculationFormula());
            }
        }

        // merge tables, views,...
        _tables.clear();
        _tablesPhysicalNameIndex.clear();
        for (Map.Entry<String, TableauDataSourceTable> entryTable : dataSource._tables.entrySet()) {
            TableauDataSourceTable tdst = entryTable.getValue();
            TableauDataSourceTable table = new TableauDataSourceTable(tdst);
            this.addTable(table);

            for (TableauDataSourceColumn tdsc : tdst.getColumns()) {
                // Only columns already indexed here are attached, so the copied tables hold this
                // source's column objects, not the other's.
                TableauDataSourceColumn col = this._columnsIndex.get(tdsc.getName());
                if (col != null) {
                    table.addColumn(col);
                }
            }
        }

        for (Map.Entry<String, TableauDataSourceView> entryView : dataSource._views.entrySet()) {
            TableauDataSourceView tdsv = entryView.getValue();
            TableauDataSourceView view = new TableauDataSourceView(tdsv);
            this.addView(view);

            for (TableauDataSourceColumn tdsc : tdsv.getColumns()) {
                TableauDataSourceColumn col = this._columnsIndex.get(tdsc.getName());
                if (col != null) {
                    view.addColumn(col);
                }
            }
        }

        // Columns are reassigned as they were in addColumn: with one table all unowned columns go
        // to it, otherwise they become ambiguous.
        _ambiguousColumns.clear();
        if (_tables.size() == 1) {
            TableauDataSourceTable table = _tables.values().iterator().next();
            for (TableauDataSourceColumn col : _columnsIndex.values()) {
                if (!col.hasTable()) {
                    table.addColumn(col);
                }
            }
        } else {
            for (Map.Entry<String, TableauDataSourceColumn> entry : _columnsIndex.entrySet()) {
                if (!entry.getValue().hasTable()) {
                    _ambiguousColumns.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }


    /**
     * Postprocessing of all columns
     * Assign columns from Unions to concrete tables if there is only one relation table
     */
    public void postprocess() {
        // A union column that no relation already contains is given to the only relation, or
        // becomes ambiguous when there are several relations.
        for (TableauDataSourceUnion union : getUnions()) {
            // change owner of columns with missing tables inside dependent tables
            for (TableauDataSourceColumn column : union.getColumns()) {
                TableauDataSourceColumn relColumn = null;
                Iterator<TableauDataSourceTable> iterRelations = union.getRelations().iterator();
                // The first relation that holds a column with the same name wins, and later
                // relations are not searched.
                while ((relColumn == null) && iterRelations.hasNext()) {
                    TableauDataSourceClassifier relTable = iterRelations.next();
                    relColumn = relTable.getColumn(column.getName());
                }

                if (relColumn == null) {
                    // A union with no relations also ends up here, so such columns are added to
                    // the ambiguous set.
                    if (union.getRelations().size() == 1) {
                        // set the only relation to be owner of the column
                        for (TableauDataSourceClassifier relTable : union.getRelations()) {
                            relTable.addColumn(column);
                        }
                    } else {
                        // put the column to the ambiguous columns to be processed manually
                        _ambiguousColumns.put(column.getName(), column);
                    }
                }
            }
        }
    }
}
