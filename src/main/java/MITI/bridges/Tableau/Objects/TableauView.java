/*
 * Holds the worksheet-level view of a Tableau sheet: its filters, an optional measure names
 * filter, and the names of the datasources it depends on. The nested classes describe a column
 * used in a sheet, a datasource as an ordered map of those columns, and filters that extend the
 * column with their own data. Filters are first created with only an instance reference such as
 * [ds].[col]. initAttributes runs once the datasources are known, resolves each reference through
 * getColumn, and copies the datasource name, name and derivation into the filter.
 */
package MITI.bridges.Tableau.Objects;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class TableauView {
	
	/**
	 * A column reference in a worksheet: the datasource it belongs to, its display name, the
	 * bracketed instance name, and an optional derivation code such as SUM or YEAR.
	 */
	public static class TableauWorksheetColumn {

		private String _datasourceName;
		private String _name;
		private String _instanceName;
		private String _derivation;
		
		/**
		 * Maps upper-cased derivation codes to the prefix shown before a column name; codes that
		 * aggregate without renaming, such as SUM and ATTRIBUTE, map to an empty prefix.
		 */
		private static Map<String, String> DERIVATIONS = new HashMap<String, String>();
			
		static {
			DERIVATIONS.put("NONE", "");
			DERIVATIONS.put("SUM", "");
			DERIVATIONS.put("AVG", "Avg. ");
			DERIVATIONS.put("COUNT", "Count of ");
			DERIVATIONS.put("COUNTD", "Distinct count of ");
			DERIVATIONS.put("MIN", "Min. ");
			DERIVATIONS.put("MAX", "Max. ");
			DERIVATIONS.put("STDEV", "Std. dev. of ");
			DERIVATIONS.put("STDEVP", "Population std. dev. of ");
			DERIVATIONS.put("VAR", "Variance of ");
			DERIVATIONS.put("VARP", "Population variance of ");
			DERIVATIONS.put("ATTRIBUTE", "");
			DERIVATIONS.put("YEAR", "Year of ");
			DERIVATIONS.put("YEAR-TRUNC", "Year of ");
			DERIVATIONS.put("QUARTER", "Quarter of ");
			DERIVATIONS.put("QUARTER-TRUNC", "Quarter of ");
			DERIVATIONS.put("MONTH", "Month of ");
			DERIVATIONS.put("MONTH-TRUNC", "Month of ");
			DERIVATIONS.put("DAY", "Day of ");
			DERIVATIONS.put("DAY-TRUNC", "Day of ");
			DERIVATIONS.put("WEEK", "Week of ");
			DERIVATIONS.put("WEEKDAY", "Week day of ");
			DERIVATIONS.put("WEEK-TRUNC", "Week of ");
			DERIVATIONS.put("MDY", "Month, Day, Year of ");
			DERIVATIONS.put("MY", "Month, Year of ");
		}

		public TableauWorksheetColumn(String instance) {
			this(null, instance, null);
		}
		
		public TableauWorksheetColumn(String name, String instance, String datasourceName) {
			_name = name;
			_instanceName = instance;
			_datasourceName = datasourceName;
		}
		
		public String getDatasourceName() {
			return _datasourceName;
		}
		
		public void setDatasourceName(String name) {
			_datasourceName = name;
		}
		
		public String getName() {
			return _name;
		}
		
		public void setName(String instance) {
			_name = instance;
		}

		public String getInstanceName() {
			return _instanceName;
		}
		
		public void setInstanceName(String name) {
			_instanceName = name;
		}
		
		/**
		 * Copies every attribute, including the derivation. A null source leaves this column
		 * unchanged, which lets initAttributes pass unresolved lookups straight in.
		 */
		public void copyFrom(TableauWorksheetColumn column) {
			if (column == null) {
				return;
			}
			setDatasourceName(column.getDatasourceName());
			setInstanceName(column.getInstanceName());
			setName(column.getName());
			setDerivation(column.getDerivation());
		}

		public void setDerivation(String derivation) {
			_derivation = derivation;
		}

		public String getDerivation() {
			return _derivation;
		}

		/**
		 * Returns null for a missing derivation or an unknown code and an empty string for codes
		 * such as NONE; otherwise it returns the prefix, so avg gives Avg. followed by a space.
		 */
		public String getDerivationPrefix() {
			return (_derivation == null || _derivation.isEmpty()) ? null : DERIVATIONS.get(_derivation.toUpperCase());
		}
	}
	
	/**
	 * Columns are kept in insertion order and keyed by their instance name without the outer
	 * brackets, the same form getColumn builds when it looks them up.
	 */
	public static class TableauWorksheetDatasource {
		private final String _name;
		private final Map<String, TableauWorksheetColumn> _columns;
		
		public TableauWorksheetDatasource(String name) {
			this._name = name;
			this._columns = new LinkedHashMap<String, TableauWorksheetColumn>();
		}
		
		public String getName() {
			return _name;
		}
		
		public Collection<TableauWorksheetColumn> getColumns() {
			return _columns.values();
		}
		
		public TableauWorksheetColumn getColumn(String name) {
			return _columns.get(name);
		}
		
		/**
		 * A second column with the same instance name replaces the first and keeps its original
		 * position in the order.
		 */
		public void addColumn(String name, String instance, String derivation) {
			TableauWorksheetColumn column = new TableauWorksheetColumn(name, instance, getName());
			column.setDerivation(derivation);
			_columns.put(TableauUtil.removeSquareBrackets(instance), column);
		}		
	}
	
	/**
	 * A filter whose id also serves as its instance name until initAttributes fills in the rest;
	 * addFilter sets its parent.
	 */
	public static class TableauWorksheetFilter extends TableauWorksheetColumn {
		private TableauGroupFilter _groupFilter;
		private String _formula;
		private String _id;
		private String _kind;
		private TableauView _parent;

		public TableauWorksheetFilter(String id, String kind) {
			super(id);
			_id = id;
			_kind = kind;
		}
		
		public void setGroupFilter(TableauGroupFilter groupFilter) {
			this._groupFilter = groupFilter;
		}

		public TableauGroupFilter getGroupFilter() {
			return _groupFilter;
		}

		/**
		 * getFormula returns null until this has run; without a group filter the formula is an
		 * empty string.
		 */
		public void composeFormula() {
			if (_groupFilter != null) {
				_formula = _groupFilter.toString();
			} else {
				_formula = "";
			}
		}

		public String getFormula() {
			return _formula;
		}
		
		public String getId() {
			return _id;
		}
		
		public String getKind() {
			return _kind;
		}

		public TableauView getParent() {
			return _parent;
		}

		void setParent(TableauView parent) {
			_parent = parent;
		}
	}
	
	/**
	 * A filter covering several columns, which initAttributes fills either from a whole datasource
	 * or from the members of its group filter.
	 */
	public static class TableauWorksheetUnionFilter extends TableauWorksheetColumn {
		private Collection<TableauWorksheetColumn> columns = new ArrayList<TableauWorksheetColumn>();
		private TableauGroupFilter groupFilter;
		private String kind;

		public void setGroupFilter(TableauGroupFilter groupFilter) {
			this.groupFilter = groupFilter;
		}

		public TableauGroupFilter getGroupFilter() {
			return groupFilter;
		}
		
		public Collection<TableauWorksheetColumn> getColumns() {
			return this.columns;
		}
		
		public String getKind() {
			return kind;
		}
		
		public void setKind(String kind) {
			this.kind = kind;
		}

		public TableauWorksheetUnionFilter(String name, TableauGroupFilter groupFilter, String kind) {
			super(name);
			this.groupFilter = groupFilter;
			this.kind = kind;
		}
	}

	private final Collection<TableauWorksheetFilter> _filters;
	protected TableauWorksheetUnionFilter _measureNamesfilter;
	/**
	 * Sorted and free of duplicates, since it is a TreeSet.
	 */
	private final Set<String> _datasourceDependencies;

	TableauView() {
		_filters = new ArrayList<TableauWorksheetFilter>();
		_datasourceDependencies = new TreeSet<String>();
	}

	/**
	 * Read-only view over the live list.
	 */
	public Collection<TableauWorksheetFilter> getFilters() {
		return Collections.unmodifiableCollection(_filters);
	}
	
	/**
	 * Also links the filter back to this view, which getParent relies on.
	 */
	public void addFilter(TableauWorksheetFilter filter) {
		_filters.add(filter);
		filter.setParent(this);
	}
	
	public TableauWorksheetUnionFilter getMeasureNamesfilter() {
		return _measureNamesfilter;
	}

	/**
	 * Only the first filter whose kind is not hide is kept. A hide filter leaves the slot empty
	 * for a later one, and any filter that arrives after one is kept is only logged.
	 */
	public void setMeasureNamesfilter(TableauWorksheetUnionFilter filter) {
		if (_measureNamesfilter == null) {
			if (!"hide".equals(filter.getKind())) {
				_measureNamesfilter = filter; // filters of kind "hide" are ignored
			}
		} else {
			BLIB.DBG_DEBUG.log(new Object[]{"There is more than one measure names filter."});
		}
	}	
	
	public Collection<String> getDatasourceDependencies() {
		return Collections.unmodifiableCollection(_datasourceDependencies);
	}

	/**
	 * Resolves an instance such as [ds].[col] to a column of the datasource named ds. If the
	 * datasource is known but lacks the column, a new column is built on the fly and not stored.
	 * If no datasource matches, or the input is null or empty, the result is null.
	 */
	TableauWorksheetColumn getColumn(String instance,
			Collection<TableauWorksheetDatasource> datasources) {
		if (instance == null || instance.length() == 0) {
			return null;
		}
		// Instance name: [Datasource].[Column instance]
		String[] tokens = instance.split("\\].\\[");
		// The split pattern is a closing bracket, any one character, then an opening bracket, so
		// [ds].[col] yields [ds and col], and the first token names the datasource.
		String datasource = TableauUtil.removeSquareBrackets(tokens[0]);
		StringBuilder name = new StringBuilder();
		// Any later tokens are joined back with ].[, so a column instance that itself contains
		// that sequence stays whole.
		for (int i = 1; i < tokens.length; i++) {
			// sometimes the column instance contains more than one '.'
			if (name.length() > 0) {
				name.append("].[");
			}
			name.append(TableauUtil.removeSquareBrackets(tokens[i]));
		}
		for (TableauWorksheetDatasource ds : datasources) {
			if (datasource.equals(ds.getName())) {
				TableauWorksheetColumn column = ds.getColumn(name.toString());
				if (column == null) {
					column = new TableauWorksheetColumn(
							name.toString(), "[" + name + "]", datasource);
				}
				return column; 
			}
		}
		return null;
	}

	/**
	 * Must run after the datasources are complete. Filters whose reference does not resolve keep
	 * their own values.
	 */
	void initAttributes(Collection<TableauWorksheetDatasource> datasources) {
		for (TableauWorksheetFilter filter : this._filters) {
			filter.copyFrom(getColumn(filter.getInstanceName(), datasources));
		}
		if (_measureNamesfilter != null && _measureNamesfilter.getGroupFilter() != null) {
			TableauWorksheetColumn measuresColumn = getColumn(_measureNamesfilter.getInstanceName(), datasources);
			_measureNamesfilter.copyFrom(measuresColumn);
			//Group:By field
			String groupFilterFunction = _measureNamesfilter.getGroupFilter().getAttributes().get("function");
			// level-members means the group covers all fields, so every column of the filter's
			// datasource is added, in that datasource's order.
			if("level-members".equals(groupFilterFunction)) {
				//If groups all fields. Avoid read them one by one
				for(TableauWorksheetDatasource ds:datasources) {
					if (_measureNamesfilter.getDatasourceName() != null && _measureNamesfilter.getDatasourceName().equals(ds.getName())) {						
						for(TableauWorksheetColumn column: ds.getColumns()) {						
							_measureNamesfilter.columns.add(column);
						}
					}					
				}
			
			}else {
				//Group:By target fields
				for(TableauGroupFilter gf: _measureNamesfilter.getGroupFilter().getGroupFilters()) {
					// Each child group filter names one member; its quotes are removed before the
					// lookup, and the lookup result is added as is.
					TableauWorksheetColumn column = getColumn(TableauUtil.removeDoubleQuates(gf.getAttributes().get("member")), datasources);		
					_measureNamesfilter.columns.add(column);
				}
			}			
		}
		// Dependencies are rebuilt from every datasource passed in, not only from those the
		// filters reference.
		_datasourceDependencies.clear();
		for (TableauWorksheetDatasource datasource : datasources) {
			_datasourceDependencies.add(datasource.getName());
		}
		
	}
}
