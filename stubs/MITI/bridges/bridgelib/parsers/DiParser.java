// Stand-in for the host's SQL data-integration parser, which reads the SQL of a data-integration
// model's mappings and builds its lineage through callbacks that subclasses override. Here
// JSqlParser reads the statements of a mapping's text (split at ';' and at lines that hold only
// "/" or "GO"); a statement it can't read is logged and skipped. For USE, INSERT ... SELECT,
// CREATE TABLE/VIEW [AS SELECT], UPDATE, MERGE, DROP TABLE and SELECT (into "$OUTFILE") the
// callbacks resolve what is read and written; each statement that writes becomes an SQL query
// whose feature maps carry the column lineage, and its WHERE/ON/HAVING columns map onto the
// destination's condition. Statement types of the nodes: 1 SELECT, 2 INSERT, 3 UPDATE, 4 MERGE,
// 5 CREATE TABLE, 6 CREATE VIEW, 7 DROP TABLE, 8 CREATE TEMPORARY TABLE, 30 USE.
package MITI.bridges.bridgelib.parsers;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.log.MIRLogger;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.UnsupportedStatement;
import net.sf.jsqlparser.statement.UseStatement;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.merge.MergeInsert;
import net.sf.jsqlparser.statement.merge.MergeOperation;
import net.sf.jsqlparser.statement.merge.MergeUpdate;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedFromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiParser extends ParserBase {
	protected MIRDiModel model;
	/** The schema and the database that unqualified names are looked up in. */
	protected MIRDataPackage defaultSchema;
	protected MIRSystemPackage defaultCatalog;

	/** The statement being read, the classifiers it reads, and the columns and texts of its conditions. */
	private MIRStatementNode statement;
	private Set<MIRClassifier> read;
	private Set<MIRFeature> conditionSources;
	private List<String> conditions;

	public DiParser(MIRLogger logger, MIRDiModel model, MIRNamespaceElement defaultNamespace, int parserType, int databaseType) {
		super(logger, parserType, databaseType);
		this.model = model;
		if (defaultNamespace instanceof MIRDataPackage)
			setDefaults((MIRDataPackage) defaultNamespace);
	}

	public void init(MIRDiModel model, MIRDataPackage dataPackage) {
		this.model = model;
		setDefaults(dataPackage);
	}

	private void setDefaults(MIRDataPackage schema) {
		defaultSchema = schema;
		if (schema != null && schema.getParent() instanceof MIRSystemPackage)
			defaultCatalog = (MIRSystemPackage) schema.getParent();
	}

	/** A column of a select list: its name, its expression (none for a plain column) and the features it reads. */
	private static class Item {
		final String name;
		final boolean quoted;
		final String operation;
		final Set<MIRFeature> sources;
		final boolean star;

		Item(String name, boolean quoted, String operation, Set<MIRFeature> sources, boolean star) {
			this.name = name;
			this.quoted = quoted;
			this.operation = operation;
			this.sources = sources;
			this.star = star;
		}
	}

	/** The names of a FROM clause (upper-case alias to a classifier, or to the columns of a subquery) and the WITH queries. */
	private static class Scope {
		final Scope parent;
		final Map<String, Object> sources = new LinkedHashMap<>();
		final Map<String, List<Item>> with = new HashMap<>();

		Scope(Scope parent) {
			this.parent = parent;
		}
	}

	@Override
	public boolean parse(MIRClassifierMap map) throws MIRException {
		super.parse(map);
		for (String text : split(map.getOperation())) {
			statement = new MIRStatementNode();
			statement.setOriginalText(text);
			read = new LinkedHashSet<>();
			conditionSources = new LinkedHashSet<>();
			conditions = new ArrayList<>();
			try {
				Statement parsed = CCJSqlParserUtil.parse(text, p -> p.withSquareBracketQuotation(getDatabaseType() == 2));
				if (parsed instanceof UnsupportedStatement)
					throw new JSQLParserException("unsupported statement");
				read(parsed);
			} catch (JSQLParserException | RuntimeException e) {
				BLIB.WRN_SQL_NOT_PARSED.log(logger, String.valueOf(e.getMessage()).split("\n")[0], text);
			}
		}
		return true;
	}

	/** The statements of a script: split at ';' and at lines "/" or "GO", outside quotes and comments. */
	static List<String> split(String text) {
		List<String> statements = new ArrayList<>();
		int start = 0;
		boolean code = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (i == 0 || text.charAt(i - 1) == '\n') {
				int end = text.indexOf('\n', i) < 0 ? text.length() : text.indexOf('\n', i);
				String line = text.substring(i, end).trim();
				if (line.equals("/") || line.equalsIgnoreCase("GO")) {
					if (code)
						statements.add(text.substring(start, i).trim());
					start = end;
					code = false;
					i = end;
					continue;
				}
			}
			if (c == '\'' || c == '"' || c == '`') {
				int end = text.indexOf(c, i + 1);
				i = end < 0 ? text.length() : end;
				code = true;
			} else if (text.startsWith("--", i)) {
				int end = text.indexOf('\n', i);
				i = end < 0 ? text.length() : end - 1;
			} else if (text.startsWith("/*", i)) {
				int end = text.indexOf("*/", i + 2);
				i = end < 0 ? text.length() : end + 1;
			} else if (c == ';') {
				if (code)
					statements.add(text.substring(start, i).trim());
				start = i + 1;
				code = false;
			} else if (!Character.isWhitespace(c))
				code = true;
		}
		if (code)
			statements.add(text.substring(start).trim());
		return statements;
	}

	private void read(Statement s) {
		if (s instanceof UseStatement) {
			MIRDelimiterNode delimiter = new MIRDelimiterNode();
			statement.addExpressionNode(delimiter);
			delimiter.addExpressionNode(node((short) 77, Collections.singletonList(((UseStatement) s).getName())));
			start(30);
		} else if (s instanceof Insert && ((Insert) s).getSelect() != null && !(((Insert) s).getSelect() instanceof Values)) {
			Insert insert = (Insert) s;
			start(2);
			List<Item> items = items(insert.getSelect(), scope(insert.getWithItemsList(), null));
			write(node(insert.getTable()), items, insert.getColumns(), true);
		} else if (s instanceof CreateTable) {
			CreateTable create = (CreateTable) s;
			List<String> options = create.getCreateOptionsStrings() == null ? Collections.emptyList() : create.getCreateOptionsStrings();
			start(options.stream().anyMatch(o -> o.toUpperCase().matches("TEMP|TEMPORARY|VOLATILE"))
					|| create.getTable().getName().startsWith("#") ? 8 : 5);
			List<Item> items = create.getSelect() == null ? null : items(create.getSelect(), null);
			MIRElementNode destination = node(create.getTable());
			if (items != null)
				write(destination, items, null, false);
			else if (create.getColumnDefinitions() != null) {
				MIRClassifier table = getDstClassifier(destination);
				int position = 0;
				for (ColumnDefinition column : create.getColumnDefinitions())
					getDstFeature(table, new LookupOptions(node((short) 77, Collections.singletonList(column.getColumnName())),
							unquote(column.getColumnName()), column.getColDataType().toString(), "", ++position, false,
							quoted(column.getColumnName()), false, false));
			}
		} else if (s instanceof CreateView) {
			CreateView view = (CreateView) s;
			start(6);
			write(node(view.getView()), items(view.getSelect(), null), view.getColumnNames(), false);
		} else if (s instanceof Update) {
			Update update = (Update) s;
			start(3);
			Scope scope = scope(update.getWithItemsList(), null);
			from(update.getTable(), scope);
			from(update.getFromItem(), scope);
			joins(update.getStartJoins(), scope);
			joins(update.getJoins(), scope);
			condition(update.getWhere(), scope);
			List<Item> items = new ArrayList<>();
			for (UpdateSet set : update.getUpdateSets())
				assign(set.getColumns(), set.getValues(), scope, items);
			write(node(update.getTable()), items, null, false);
		} else if (s instanceof Merge) {
			Merge merge = (Merge) s;
			start(4);
			Scope scope = scope(merge.getWithItemsList(), null);
			from(merge.getTable(), scope);
			from(merge.getFromItem(), scope);
			condition(merge.getOnCondition(), scope);
			List<Item> items = new ArrayList<>();
			for (MergeOperation operation : merge.getOperations())
				if (operation instanceof MergeUpdate) {
					condition(((MergeUpdate) operation).getAndPredicate(), scope);
					for (UpdateSet set : ((MergeUpdate) operation).getUpdateSets())
						assign(set.getColumns(), set.getValues(), scope, items);
				} else if (operation instanceof MergeInsert) {
					condition(((MergeInsert) operation).getAndPredicate(), scope);
					assign(((MergeInsert) operation).getColumns(), ((MergeInsert) operation).getValues(), scope, items);
				}
			write(node(merge.getTable()), items, null, false);
		} else if (s instanceof Drop && "TABLE".equalsIgnoreCase(((Drop) s).getType())) {
			start(7);
			getDstClassifier(node(((Drop) s).getName()));
		} else if (s instanceof Select) {
			start(1);
			List<Item> items = items((Select) s, null);
			write(node((short) 75, Collections.singletonList("$OUTFILE")), items, null, false);
		}
	}

	private void start(int type) {
		statement.setStatementType((short) type);
		startStatement(statement);
	}

	/** Called at the start of each statement. */
	public void startStatement(MIRStatementNode node) {
	}

	/** The columns set to values (UPDATE SET, MERGE INSERT), by position; a single value feeds all columns. */
	private void assign(ExpressionList<Column> columns, ExpressionList<?> values, Scope scope, List<Item> items) {
		for (int i = 0; i < columns.size(); i++) {
			Expression value = values.size() == columns.size() ? values.get(i) : values;
			Column column = columns.get(i);
			items.add(new Item(column.getUnquotedColumnName(), quoted(column.getColumnName()),
					value instanceof Column ? null : value.toString(), sources(value, scope), false));
		}
	}

	/** Writes the items into the destination through a new SQL query: by the names given, by position or by the items' names. */
	private void write(MIRElementNode destination, List<Item> items, List<Column> columns, boolean positional) {
		MIRClassifierMap cm = getOutput(destination, read, (byte) 1);
		if (cm == null)
			return;
		cm.setOperation(statement.getOriginalText());
		MIRClassifier table = cm.getDestinationClassifier();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			boolean named = columns != null && i < columns.size();
			String name = named ? columns.get(i).getUnquotedColumnName() : item.name;
			boolean quoted = named ? quoted(columns.get(i).getColumnName()) : item.quoted;
			map(getDstFeature(table, new LookupOptions(node((short) 77, Collections.singletonList(name)), name, "", "", i + 1,
					positional && columns == null && !item.star, quoted, item.star, false)), item);
		}
		MIRElement condition = conditionSources.isEmpty() ? null : getDstCondition(table);
		if (condition instanceof MIRFeature)
			map((MIRFeature) condition, new Item("", false, String.join(" AND ", conditions), conditionSources, false));
	}

	private void map(MIRFeature destination, Item item) {
		if (destination == null || item.sources.isEmpty() && !captureConstantExpressions())
			return;
		MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(destination, true);
		for (MIRFeature source : item.sources)
			MIRBridgeLib.addSourceFeature(fm, source);
		if (item.operation != null && fm.getOperation().isEmpty())
			fm.setOperation(item.operation);
		if (item.star)
			fm.setBulk(true);
	}

	/** The columns that a query returns (a union: by position, named after its first query). */
	private List<Item> items(Select select, Scope outer) {
		Scope scope = scope(select.getWithItemsList(), outer);
		if (select instanceof ParenthesedSelect)
			return items(((ParenthesedSelect) select).getSelect(), scope);
		List<Item> items = new ArrayList<>();
		if (select instanceof SetOperationList) {
			for (Select branch : ((SetOperationList) select).getSelects()) {
				List<Item> more = items(branch, scope);
				for (int i = 0; i < more.size(); i++)
					if (i >= items.size())
						items.add(more.get(i));
					else
						items.get(i).sources.addAll(more.get(i).sources);
			}
			return items;
		}
		if (!(select instanceof PlainSelect))
			return items;
		PlainSelect plain = (PlainSelect) select;
		from(plain.getFromItem(), scope);
		joins(plain.getJoins(), scope);
		condition(plain.getWhere(), scope);
		condition(plain.getHaving(), scope);
		for (SelectItem<?> selectItem : plain.getSelectItems()) {
			Expression e = selectItem.getExpression();
			if (e instanceof AllTableColumns) {
				Object source = scope.sources.get(((AllTableColumns) e).getTable().getUnquotedName().toUpperCase());
				if (source != null)
					star(source, items);
			} else if (e instanceof AllColumns)
				for (Object source : scope.sources.values())
					star(source, items);
			else {
				String name = selectItem.getAlias() != null ? selectItem.getAlias().getName()
						: e instanceof Column ? ((Column) e).getColumnName() : "";
				items.add(new Item(unquote(name), quoted(name), e instanceof Column ? null : e.toString(), sources(e, scope), false));
			}
		}
		return items;
	}

	/** A scope that knows the columns of the WITH queries. */
	private Scope scope(List<WithItem<?>> withItems, Scope outer) {
		Scope scope = new Scope(outer);
		if (withItems != null)
			for (WithItem<?> with : withItems)
				if (with.getSelect() != null)
					scope.with.put(with.getUnquotedAliasName().toUpperCase(), items(with.getSelect(), scope));
		return scope;
	}

	/** The columns of a FROM item for "*": those of a subquery, or the features of a classifier that stand for it. */
	@SuppressWarnings("unchecked")
	private void star(Object source, List<Item> items) {
		if (source instanceof List) {
			items.addAll((List<Item>) source);
			return;
		}
		MIRClassifier classifier = (MIRClassifier) source;
		isClassifierDefined(classifier);
		for (MIRFeature feature : classifier.getFeatureByPosition())
			if (isStarCandidate(feature, true)) {
				boolean star = feature.hasLineageOption(256);
				items.add(new Item(star ? "" : feature.getName(), false, null, new LinkedHashSet<>(Collections.singleton(feature)), star));
			}
	}

	private void joins(List<Join> joins, Scope scope) {
		if (joins == null)
			return;
		for (Join join : joins)
			from(join.getFromItem(), scope);
		for (Join join : joins)
			for (Expression on : join.getOnExpressions())
				condition(on, scope);
	}

	private void from(FromItem item, Scope scope) {
		String alias = item == null || item.getAlias() == null ? null : unquote(item.getAlias().getName()).toUpperCase();
		if (item instanceof Table) {
			Table table = (Table) item;
			String name = table.getUnquotedName().toUpperCase();
			List<Item> with = null;
			for (Scope s = scope; s != null && with == null && table.getSchemaName() == null; s = s.parent)
				with = s.with.get(name);
			Object source = with != null ? with : table(table);
			if (source != null)
				scope.sources.putIfAbsent(alias != null ? alias : name, source);
		} else if (item instanceof ParenthesedSelect)
			scope.sources.put(alias != null ? alias : "", items((ParenthesedSelect) item, scope));
		else if (item instanceof ParenthesedFromItem) {
			from(((ParenthesedFromItem) item).getFromItem(), scope);
			joins(((ParenthesedFromItem) item).getJoins(), scope);
		}
	}

	/** The classifier that a table name read by the statement stands for. */
	private MIRClassifier table(Table table) {
		MIRElementNode node = node(table);
		List<MIRElement> found = new ArrayList<>();
		getSrcElements(new LookupOptions(node, node.getName(), "", "", 0, false, quoted(table.getName()), false, false),
				new ArrayList<>(), found);
		for (MIRElement element : found)
			if (element instanceof MIRClassifier) {
				read.add((MIRClassifier) element);
				return (MIRClassifier) element;
			}
		return null;
	}

	private void condition(Expression condition, Scope scope) {
		if (condition != null) {
			conditions.add(condition.toString());
			conditionSources.addAll(sources(condition, scope));
		}
	}

	/** The features that an expression reads, subqueries included. */
	private Set<MIRFeature> sources(Expression expression, Scope scope) {
		Set<MIRFeature> found = new LinkedHashSet<>();
		if (expression != null)
			expression.accept(new ExpressionVisitorAdapter<Void>() {
				@Override
				public <S> Void visit(Column column, S context) {
					found.addAll(column(column, scope));
					return null;
				}

				@Override
				public <S> Void visit(ParenthesedSelect select, S context) {
					for (Item item : items(select, scope))
						found.addAll(item.sources);
					return null;
				}
			}, null);
		return found;
	}

	/** The features a column name stands for: in the innermost FROM clause that has it (by its qualifier if any). */
	@SuppressWarnings("unchecked")
	private Collection<MIRFeature> column(Column column, Scope scope) {
		String name = column.getUnquotedColumnName();
		String qualifier = column.getTable() == null || column.getTable().getName() == null ? null
				: column.getTable().getUnquotedName().toUpperCase();
		for (Scope s = scope; s != null; s = s.parent) {
			List<MIRClassifier> classifiers = new ArrayList<>();
			for (Map.Entry<String, Object> source : s.sources.entrySet())
				if (qualifier == null || qualifier.equals(source.getKey())) {
					if (source.getValue() instanceof MIRClassifier)
						classifiers.add((MIRClassifier) source.getValue());
					else
						for (Item item : (List<Item>) source.getValue())
							if (item.name.equalsIgnoreCase(name))
								return item.sources;
				}
			if (!classifiers.isEmpty()) {
				List<MIRElement> found = new ArrayList<>();
				getSrcElements(new LookupOptions(node((short) 77, Collections.singletonList(column.getColumnName())), name, "", "", 0,
						false, quoted(column.getColumnName()), false, false), classifiers, found);
				List<MIRFeature> features = new ArrayList<>();
				for (MIRElement element : found)
					if (element instanceof MIRFeature)
						features.add((MIRFeature) element);
				return features;
			}
		}
		return Collections.emptyList();
	}

	private MIRElementNode node(Table table) {
		List<String> parts = new ArrayList<>(table.getNameParts());
		parts.removeIf(p -> p == null || p.isEmpty());
		Collections.reverse(parts);
		return node((short) 75, parts);
	}

	/** An element node of the statement with the name parts as written (quotes are taken off). */
	private MIRElementNode node(short type, List<String> names) {
		MIRElementNode node = new MIRElementNode();
		node.setDestinationElementType(type);
		for (String name : names) {
			MIRElementNamePart part = new MIRElementNamePart();
			part.setName(unquote(name));
			part.setQuoted(quoted(name));
			node.addElementNamePart(part);
			node.setName(part.getName());
		}
		statement.addExpressionNode(node);
		return node;
	}

	private static boolean quoted(String name) {
		return name != null && name.length() > 1 && "\"`[".indexOf(name.charAt(0)) >= 0;
	}

	private static String unquote(String name) {
		return quoted(name) ? name.substring(1, name.length() - 1) : name;
	}

	// Callbacks of the analyzer while it reads a statement.

	/** The map of a new SQL query that writes the destination and reads the sources. */
	public MIRClassifierMap getOutput(MIRElementNode destination, Collection<MIRClassifier> sources, byte createMap) {
		MIRClassifier table = getDstClassifier(destination);
		if (table == null || createMap == 0)
			return null;
		MIRSqlQuery query = new MIRSqlQuery();
		query.setName(table.getName());
		model.addTransformationUniqueName(query);
		if (table instanceof MIRTransformationDataSet)
			query.addOutputTransformationDataSet((MIRTransformationDataSet) table);
		MIRClassifierMap cm = new MIRClassifierMap();
		cm.setName(table.getName());
		query.addClassifierMap(cm);
		cm.addDestinationClassifier(table);
		if (store(table) != null)
			model.addDestinationStoreConnection(store(table));
		for (MIRClassifier source : sources) {
			cm.addSourceClassifier(source);
			if (store(source) != null)
				model.addSourceStoreConnection(store(source));
		}
		return cm;
	}

	private static MIRStoreConnection store(MIRObject object) {
		while (object != null && !(object instanceof MIRStoreConnection))
			object = object.getParent();
		return (MIRStoreConnection) object;
	}

	protected MIRClassifier getDstClassifier(MIRElementNode element) {
		return null;
	}

	/** The schema of the name in the default database, or in the database named first (a store connection of the model). */
	protected MIRDataPackage getDataPackage(String catalogName, String schemaName, boolean quoted, boolean create) {
		MIRSystemPackage catalog = defaultCatalog;
		if (catalogName != null && !catalogName.isEmpty() && (catalog == null || !catalog.getName().equalsIgnoreCase(catalogName))) {
			MIRStoreConnection connection = model.getStoreConnection(catalogName);
			if (connection == null && create) {
				connection = new MIRStoreConnection();
				connection.setName(catalogName);
				connection.setSystemType(catalog == null ? "" : catalog.getSystemType());
				model.addStoreConnection(connection);
			}
			catalog = connection;
		}
		if (!(catalog instanceof MIRStoreConnection))
			return null;
		MIRStoreConnection connection = (MIRStoreConnection) catalog;
		MIRConnectionPackage schema = getItem(schemaName, quoted, connection.getConnectionPackages());
		if (schema == null && create) {
			schema = new MIRConnectionPackage();
			schema.setName(schemaName);
			connection.addConnectionPackage(schema);
		}
		return schema;
	}

	/** The schema that the node's name names (its part before the last), else the default one; made when missing. */
	protected MIRConnectionPackage getConnectionPackage(MIRElementNode node, boolean writeAccess) {
		List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
		if (parts.size() < 2)
			return defaultSchema instanceof MIRConnectionPackage ? (MIRConnectionPackage) defaultSchema : null;
		MIRElementNamePart schema = parts.get(parts.size() - 2);
		MIRDataPackage found = getDataPackage(parts.size() > 2 ? parts.get(parts.size() - 3).getName() : "", schema.getName(),
				schema.getQuoted(), true);
		return found instanceof MIRConnectionPackage ? (MIRConnectionPackage) found : null;
	}

	protected int getStatementType(MIRElementNode node) {
		return MIRExpressionAnalyzerHelper.getStatementType(node);
	}

	public boolean captureConstantExpressions() {
		return false;
	}

	// Name lookups under the collation of the database.

	@SuppressWarnings("unchecked")
	protected <T extends MIRObject> T getItem(String name, boolean quoted, Collection<T> items) {
		return (T) MIRExpressionAnalyzerHelper.getItem(name, quoted, items, getCollationMode());
	}

	protected <T extends MIRObject> List<T> getItems(String name, boolean quoted, Collection<T> items) {
		List<T> found = new ArrayList<>();
		for (T item : items)
			if (getCollationMode().matches(item.getName(), name, quoted))
				found.add(item);
		return found;
	}

	/** The classifier of that name in the schema (the one written last), or its data set of that name. */
	protected MIRClassifier getClassifier(String name, boolean quoted, MIRDataPackage schema) {
		if (schema == null)
			return null;
		List<MIRClassifier> classifiers = getItems(name, quoted, schema.getClassifiers());
		if (!classifiers.isEmpty())
			return classifiers.get(classifiers.size() - 1);
		for (MIRNamespaceElement element : getItems(name, quoted, schema.getNamespaceElements()))
			if (element instanceof MIRClassifier)
				return (MIRClassifier) element;
		return null;
	}

	protected List<MIRFeature> getFeatures(String name, boolean quoted, Collection<MIRClassifier> classifiers) {
		List<MIRFeature> found = new ArrayList<>();
		for (MIRClassifier classifier : classifiers)
			found.addAll(getItems(name, quoted, classifier.getFeatures()));
		return found;
	}

	protected void setCollationLineageOption(MIRModelObject object, boolean quoted) {
		MIRExpressionAnalyzerHelper.setCollationLineageOption(object, quoted, getCollationMode());
	}
}
