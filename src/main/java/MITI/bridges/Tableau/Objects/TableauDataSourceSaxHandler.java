package MITI.bridges.Tableau.Objects;

import MITI.bridges.Tableau.Objects.TableauDataSourceColumn.ColumnType;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauExpression;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauJoinRelation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the data sources of a workbook (workbook/datasources/datasource) or of a data source file
 * (its root datasource element): the connection with its named connections, the relation tree of
 * the connection (tables, custom SQL, unions, pivots and joins), the metadata records and column
 * maps that place the columns in their tables, the columns (calculations, bins, groups, aliases),
 * sets, column instances, filters and drill paths. Outside the data sources it reads the
 * relationships that blend the data sources of a workbook.
 * The workbook handler forwards every element of the workbook, so elements are taken by their place
 * under the data source element.
 */
public class TableauDataSourceSaxHandler extends TableauServerHandlerBase<Collection<TableauDataSource>>
{
	/**
	 * Attributes copied to every group filter. An attribute the element lacks is passed as null.
	 */
	private static final String[] GROUP_FILTER_ATTRIBUTES = { "function", "level", "member", "field", "count", "end",
			"user:ui-enumeration", "direction", "expression" };

	private final List<TableauDataSource> _dataSources = new ArrayList<TableauDataSource>();
	private final List<TableauDataSourceRelationship> _relationships = new ArrayList<TableauDataSourceRelationship>();

	// the data source being read, the stack index of its element and its repository path
	private TableauDataSource _dataSource;
	/**
	 * With _depth as the stack index of the data source element, level (size - 1 - _depth) is 0
	 * for that element and 1 for its children.
	 */
	private int _depth;
	private String _repositoryPath;
	private TableauDataSourceConnection _connection;
	private String _namedConnection;
	private String _namedCaption;
	// open relations of the connection's relation tree and the stack sizes of their elements
	private final Deque<Object> _relations = new ArrayDeque<Object>();
	private final Deque<Integer> _relationDepths = new ArrayDeque<Integer>();
	// join whose clause is being read, and the open expressions of that clause
	private TableauJoinRelation _clauseJoin;
	private final Deque<TableauExpression> _expressions = new ArrayDeque<TableauExpression>();
	// metadata record being read: child element name to text
	private Map<String, String> _record;
	// column, set or filter being read
	private TableauDataSourceColumn _column;
	private TableauGroupFilter _groupFilter;
	private TableauDataSourceTable _drillPath;
	private TableauDataSourceRelationship _relationship;
	// text of the element whose stack size is _textDepth
	private StringBuilder _text;
	/**
	 * Text is collected only for the element opened at this stack size, and endElementImpl takes
	 * it only when that element closes.
	 */
	private int _textDepth;

	public Collection<TableauDataSource> getDataSources()
	{
		return _dataSources;
	}

	public Collection<TableauDataSourceRelationship> getDataSourceRelationships()
	{
		return _relationships;
	}

	@Override
	public Collection<TableauDataSource> getResults()
	{
		return getDataSources();
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		String name = TableauUtil.normalizeElementName(qName);
		// The current element is already on _callStack here, so its parent is at size - 2.
		String parent = getName(_callStack.size() - 2);
		if (_dataSource == null)
		{
			// a data source file's root, or a data source of the workbook's datasources section
			if ("datasource".equals(name) && (_callStack.size() == 1
					|| _callStack.size() == 3 && "datasources".equals(parent) && "workbook".equals(getName(0))))
			{
				String dsName = attributes.getValue("name");
				// The formatted name is used when there is no name.
				_dataSource = new TableauDataSource(dsName != null ? dsName : attributes.getValue("formatted-name"),
						attributes.getValue("caption"));
				_depth = _callStack.size() - 1;
			}
			else if ("datasource-relationship".equals(name))
			{
				// Relationships are read only while no data source is open. Their map children add
				// column pairs until the relationship closes.
				_relationship = new TableauDataSourceRelationship(TableauUtil.removeSquareBrackets(attributes.getValue("source")),
						TableauUtil.removeSquareBrackets(attributes.getValue("target")));
			}
			else if ("map".equals(name) && _relationship != null)
			{
				// the key is the column of the target, the value the column of the source
				_relationship.addColumns(attributes.getValue("value"), attributes.getValue("key"));
			}
			return;
		}
		// 1 for the children of the data source element
		int level = _callStack.size() - 1 - _depth;
		// Each child of a metadata record (level 4) collects its text, which is stored by element
		// name when the child closes.
		if (_record != null && level == 4)
		{
			startText();
		}
		switch (name)
		{
		case "repository-location":
			if (level == 1)
			{
				_dataSource.setId(attributes.getValue("id"));
				_repositoryPath = attributes.getValue("path");
			}
			break;
		case "connection":
			if (level == 1)
			{
				_connection = createConnection(attributes, null, null);
				_dataSource.setConnection(_connection);
			}
			else if ("named-connection".equals(parent) && _namedConnection != null)
			{
				_connection.addNamedConnection(_namedConnection, createConnection(attributes, _namedCaption, _namedConnection));
			}
			else if (level == 2 && "extract".equals(parent))
			{
				_dataSource.setExtractLastUpdateTime(attributes.getValue("update-time"));
			}
			break;
		case "named-connection":
			// A named connection that comes before the main connection is ignored.
			if (level == 3 && _connection != null)
			{
				_namedConnection = attributes.getValue("name");
				_namedCaption = attributes.getValue("caption");
			}
			break;
		case "extract":
			if (level == 1)
			{
				_dataSource.setUseExtract("true".equals(attributes.getValue("enabled")));
			}
			break;
		case "relation":
			// only the relation tree of the connection; the object graph repeats its tables
			if (level == 2 && "connection".equals(parent) || "relation".equals(parent) && !_relations.isEmpty())
			{
				startRelation(attributes);
			}
			break;
		case "clause":
			// A clause belongs to the join that is the innermost open relation.
			if ("relation".equals(parent) && !_relations.isEmpty() && _relations.peek() instanceof TableauJoinRelation)
			{
				_clauseJoin = (TableauJoinRelation)_relations.peek();
			}
			break;
		case "expression":
			if (_clauseJoin != null)
			{
				TableauExpression expression = new TableauExpression(attributes.getValue("op"));
				// The first expression of a clause is its root. Later ones nest under the
				// innermost open expression.
				if (_expressions.isEmpty())
				{
					_clauseJoin.setRootExpression(expression);
				}
				else
				{
					_expressions.peek().addSubExpression(expression);
				}
				_expressions.push(expression);
			}
			break;
		case "metadata-record":
			if (level == 3 && "column".equals(attributes.getValue("class")))
			{
				_record = new HashMap<String, String>();
			}
			break;
		case "map":
			// older files place the columns in their tables by a map of local name to table.column
			if (level == 3 && "cols".equals(parent))
			{
				TableauDataSourceColumn column = _dataSource.initColumn(attributes.getValue("key"), null, null, null, null, null);
				_dataSource.addColumn(attributes.getValue("value"), null, column);
			}
			break;
		case "column":
			if (level == 1)
			{
				_column = _dataSource.initColumn(attributes.getValue("name"), attributes.getValue("caption"),
						attributes.getValue("datatype"), attributes.getValue("default-format"), attributes.getValue("role"),
						attributes.getValue("type"));
				_column.setHidden("true".equals(attributes.getValue("hidden")));
			}
			else if ("columns".equals(parent) && !_relations.isEmpty() && _relationDepths.peek() == _callStack.size() - 2
					&& _relations.peek() instanceof TableauDataSourceClassifier)
			{
				// the columns that a file table, a union or a pivot lists
				TableauDataSourceColumn column = new TableauDataSourceColumn(attributes.getValue("name"));
				// The listed name is also the physical name.
				column.setPhysicalName(column.getName());
				column.setDatatype(attributes.getValue("datatype"));
				setPosition(column, attributes.getValue("ordinal"));
				((TableauDataSourceClassifier)_relations.peek()).addColumn(column);
			}
			break;
		case "calculation":
			// A calculation at level 2 belongs to the column, group or filter being read.
			if (level == 2 && _column != null)
			{
				startCalculation(attributes);
			}
			break;
		case "alias":
			if (level == 3 && _column != null)
			{
				_column.addAlias(attributes.getValue("key"), attributes.getValue("value"));
			}
			break;
		case "desc":
			if (level == 2 && _column != null)
			{
				startText();
			}
			break;
		case "group":
			if (level == 1)
			{
				_column = new TableauGroup(attributes.getValue("name"));
				_column.setCaption(attributes.getValue("caption"));
			}
			break;
		case "column-instance":
			if (level == 1)
			{
				_dataSource.addColumnInstance(new TableauDataSource.ColumnInstance(attributes.getValue("column"),
						attributes.getValue("name"), attributes.getValue("derivation")));
			}
			break;
		case "filter":
			if (level == 1)
			{
				String column = attributes.getValue("column");
				TableauFilter filter = new TableauFilter(column, _dataSource.getColumnInstance(column));
				filter.setIncludeValues(attributes.getValue("included-values"));
				_column = filter;
			}
			break;
		case "min":
		case "max":
			if (level == 2 && _column instanceof TableauFilter)
			{
				startText();
			}
			break;
		case "groupfilter":
			// Group filters nest at any depth under a group or a filter. startGroupFilter links
			// each one to the group filter open around it.
			if (_column instanceof TableauGroup || _column instanceof TableauFilter)
			{
				startGroupFilter(attributes);
			}
			break;
		case "drill-path":
			if (level == 2)
			{
				_drillPath = new TableauDataSourceTable(attributes.getValue("name"));
			}
			break;
		case "field":
			if (level == 3 && _drillPath != null)
			{
				startText();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length)
	{
		if (_text != null)
		{
			_text.append(ch, start, length);
		}
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException
	{
		String name = TableauUtil.normalizeElementName(qName);
		if (_dataSource == null)
		{
			if ("datasource-relationship".equals(name) && _relationship != null)
			{
				_relationships.add(_relationship);
				_relationship = null;
			}
			return;
		}
		int level = _callStack.size() - 1 - _depth;
		String text = null;
		// Text is taken only when the element that started it closes. Closes of nested elements
		// leave it collecting.
		if (_text != null && _textDepth == _callStack.size())
		{
			text = _text.toString();
			_text = null;
		}
		if (_record != null && level == 4 && text != null)
		{
			_record.put(name, text.trim());
		}
		switch (name)
		{
		case "datasource":
			// Only the data source's own close ends it. The connection and repository path are
			// cleared so the next data source does not inherit them.
			if (level == 0)
			{
				_dataSource.postprocess();
				_dataSources.add(_dataSource);
				_dataSource = null;
				_connection = null;
				_repositoryPath = null;
			}
			break;
		case "named-connection":
			// Any close of a named connection ends it, so a later connection is not taken as
			// named.
			_namedConnection = null;
			break;
		case "relation":
			// Pops only the relation opened at this stack size. Relation elements that were
			// skipped at their start close without popping.
			if (!_relations.isEmpty() && _relationDepths.peek() == _callStack.size())
			{
				_relationDepths.pop();
				Object relation = _relations.pop();
				// The custom SQL is the text collected since this text relation started.
				if (relation instanceof TableauDataSourceView && text != null)
				{
					((TableauDataSourceView)relation).setSql(text.trim());
				}
			}
			break;
		case "clause":
			if (_clauseJoin != null)
			{
				// The depth of the clause's expression tree: 2 for "=" with two column operands.
				_clauseJoin.setExpressionsDepth(getDepth(_clauseJoin.getRootExpression()));
				_clauseJoin = null;
			}
			break;
		case "expression":
			if (_clauseJoin != null && !_expressions.isEmpty())
			{
				_expressions.pop();
			}
			break;
		case "metadata-record":
			if (_record != null && level == 3)
			{
				addMetadataColumn();
				_record = null;
			}
			break;
		case "desc":
			if (text != null)
			{
				_column.setDescription(text.trim());
			}
			break;
		case "min":
			// Text is set only for a min or max that started it under a filter, so the cast holds.
			if (text != null)
			{
				((TableauFilter)_column).setMin(text);
			}
			break;
		case "max":
			if (text != null)
			{
				((TableauFilter)_column).setMax(text);
			}
			break;
		case "groupfilter":
			if (_groupFilter != null)
			{
				// Goes back to the enclosing group filter, which is null after the outermost one.
				_groupFilter = _groupFilter.getParentGroupFilter();
			}
			break;
		case "column":
		case "group":
		case "filter":
			// Column, group and filter share _column. A filter goes to the filters; a group
			// composes its formula before it is added.
			if (level == 1 && _column != null)
			{
				if (_column instanceof TableauFilter)
				{
					_dataSource.addFilter((TableauFilter)_column);
				}
				else
				{
					if (_column instanceof TableauGroup)
					{
						((TableauGroup)_column).composeFormula();
					}
					_dataSource.addColumn(_column);
				}
				_column = null;
				// Cleared so that a group filter cannot attach to the next column.
				_groupFilter = null;
			}
			break;
		case "field":
			if (text != null)
			{
				// a drill path lists the columns of the data source; the hierarchy gets its own
				// copies, so the columns keep their tables
				TableauDataSourceColumn field = new TableauDataSourceColumn(text.trim());
				TableauDataSourceColumn column = _dataSource.getColumn(field.getName());
				if (column != null)
				{
					// Only columns already read by this point give a caption.
					field.setCaption(column.getCaption());
				}
				_drillPath.addColumn(field);
			}
			break;
		case "drill-path":
			if (_drillPath != null)
			{
				_dataSource.addHierarchy(_drillPath);
				_drillPath = null;
			}
			break;
		default:
			break;
		}
	}

	private String getName(int index)
	{
		// An index out of range gives "", so checks near the root need no bounds test.
		return index >= 0 && index < _callStack.size() ? TableauUtil.normalizeElementName(_callStack.get(index)) : "";
	}

	private void startText()
	{
		_text = new StringBuilder();
		_textDepth = _callStack.size();
	}

	private TableauDataSourceConnection createConnection(Attributes attributes, String caption, String name)
	{
		// Every connection gets the data source's repository path, so it is set only when
		// repository-location comes before the connection.
		return new TableauDataSourceConnection(attributes.getValue("class"), attributes.getValue("filename"),
				attributes.getValue("authentication"), attributes.getValue("dbname"), attributes.getValue("schema"),
				attributes.getValue("table"), attributes.getValue("server"), _repositoryPath,
				attributes.getValue("odbc-driver"), attributes.getValue("port"), attributes.getValue("service"),
				attributes.getValue("directory"), attributes.getValue("one-time-sql"), attributes.getValue("username"),
				caption, name);
	}

	/**
	 * A join becomes the relation of the connection, or a sub-relation of the join around it. Tables,
	 * custom SQL (text), unions and pivots are added to the data source; the tables of a union or a
	 * pivot are its relations too. Other relation types (a collection of tables) only hold their
	 * children.
	 */
	private void startRelation(Attributes attributes)
	{
		String type = attributes.getValue("type");
		String name = attributes.getValue("name");
		Object parent = _relations.peek();
		// Other relation types push their type string as a placeholder, so their close still pops.
		// A missing type pushes "".
		Object relation = type;
		if ("join".equals(type))
		{
			TableauJoinRelation join = new TableauJoinRelation(attributes.getValue("join"));
			if (parent instanceof TableauJoinRelation)
			{
				((TableauJoinRelation)parent).addSubRelation(join);
			}
			else if (parent == null && _connection != null)
			{
				_connection.setRelation(join);
			}
			relation = join;
		}
		else if ("table".equals(type))
		{
			TableauDataSourceTable table = new TableauDataSourceTable(name);
			String fullName = attributes.getValue("table");
			table.setFullName(fullName != null ? fullName : name);
			table.setConnection(attributes.getValue("connection"));
			_dataSource.addTable(table);
			if (parent instanceof TableauDataSourceUnion)
			{
				((TableauDataSourceUnion)parent).addRelation(table);
			}
			else if (parent instanceof TableauDataSourcePivot)
			{
				((TableauDataSourcePivot)parent).addRelation(table);
			}
			relation = table;
		}
		else if ("text".equals(type))
		{
			TableauDataSourceView view = new TableauDataSourceView(name);
			view.setConnection(attributes.getValue("connection"));
			_dataSource.addView(view);
			// Collects the SQL text, which is set when this relation closes.
			startText();
			relation = view;
		}
		else if ("union".equals(type))
		{
			TableauDataSourceUnion union = new TableauDataSourceUnion(name);
			_dataSource.addUnion(union);
			relation = union;
		}
		else if ("pivot".equals(type))
		{
			TableauDataSourcePivot pivot = new TableauDataSourcePivot(name);
			_dataSource.addPivot(pivot);
			relation = pivot;
		}
		_relations.push(relation != null ? relation : "");
		// The stack size marks the element, so only its own close pops it.
		_relationDepths.push(_callStack.size());
	}

	/**
	 * A formula calculation; a bin of a column (its formula is that column); or a group of the
	 * values of a column (categorical bin), which reads that column.
	 */
	private void startCalculation(Attributes attributes)
	{
		String calculationClass = attributes.getValue("class");
		String formula = attributes.getValue("formula");
		if ("categorical-bin".equals(calculationClass))
		{
			_column.setColumnType(ColumnType.Group);
			// The formula of a categorical bin is the name of the column it groups.
			formula = attributes.getValue("column");
		}
		else
		{
			_column.setColumnType("bin".equals(calculationClass) ? ColumnType.Bin : ColumnType.Calculation);
		}
		// A calculation without a formula keeps any formula that was already set.
		if (formula != null)
		{
			_column.setCalculationFormula(formula);
		}
		_column.setCalculationClass(calculationClass);
	}

	private void startGroupFilter(Attributes attributes)
	{
		TableauGroupFilter filter = new TableauGroupFilter();
		filter.setParentGroupFilter(_groupFilter);
		for (String attribute : GROUP_FILTER_ATTRIBUTES)
		{
			filter.AddAttribute(attribute, attributes.getValue(attribute));
		}
		// Nested group filters go under the open one. The outermost one goes to the group or the
		// filter, which is the only kind of _column the caller lets through.
		if (_groupFilter != null)
		{
			_groupFilter.AddGroupFilter(filter);
		}
		else if (_column instanceof TableauGroup)
		{
			((TableauGroup)_column).setGroupFilter(filter);
		}
		else
		{
			((TableauFilter)_column).setGroupFilter(filter);
		}
		_groupFilter = filter;
	}

	/**
	 * A metadata record names a column (local name) and its table (parent name), where the column
	 * has its remote name; the ordinal gives its position.
	 */
	private void addMetadataColumn()
	{
		String localName = _record.get("local-name");
		if (localName == null)
		{
			return;
		}
		TableauDataSourceColumn column = _dataSource.initColumn(localName, null, _record.get("local-type"), null, null, null);
		setPosition(column, _record.get("ordinal"));
		String remoteName = _record.get("remote-name");
		// The remote name is bracketed with ] doubled, so a]b gives [a]]b]. Without a remote name,
		// the local name is used as it stands.
		_dataSource.addColumn(remoteName != null ? "[" + remoteName.replace("]", "]]") + "]" : localName,
				_record.get("parent-name"), column);
	}

	/**
	 * Ordinals count from 0, positions from 1.
	 */
	private static void setPosition(TableauDataSourceColumn column, String ordinal)
	{
		if (ordinal != null && !ordinal.isEmpty())
		{
			// For example, the ordinal " 2" is trimmed and gives position 3.
			column.setPosition((short)(Short.parseShort(ordinal.trim()) + 1));
		}
	}

	/**
	 * The number of levels in the tree: 0 for null and 1 for a leaf.
	 */
	private static int getDepth(TableauExpression expression)
	{
		int depth = 0;
		if (expression != null)
		{
			for (TableauExpression subExpression : expression.getSubExpressions())
			{
				depth = Math.max(depth, getDepth(subExpression));
			}
			depth++;
		}
		return depth;
	}
}
