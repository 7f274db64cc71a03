package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionTreeAnalyzer;
import MITI.code.analyzer.Interpreter;
import MITI.code.analyzer.Sequence;
import MITI.code.astree.Node;
import MITI.powerquery.PowerQueryDataSourceHandlers;
import MITI.powerquery.parser.ColumnSelection;
import MITI.powerquery.parser.MConstants;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.Parser;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.powerquery.parser.RowSelection;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTypeValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the constructs of the Power Query M language for the execution analyzer of one table's
 * script:
 * - a let opens through the "let" handler (with the names of its steps), binds each step in turn
 *   to the value that the STEP handler gives, and ends with the FINAL_STEP handler;
 * - records and lists become sequences (a record's values named after their fields);
 * - navigation to a row of a source, Source{[Schema="dbo",Item="T"]}, becomes a RowSelection of the
 *   source's PowerQueryDataSource, which a named store connection gets on its first navigation;
 *   a step navigated from a second time is run again, so that each navigation has a data source of
 *   its own; navigation to a column, Source{...}[Data], becomes a ColumnSelection;
 * - a column named in a row function, each [Quantity], becomes a type value of that name;
 * - a table or record type becomes a class type holding its columns.
 */
public class MInterpreter implements Interpreter {
	/**
	 * The table whose script runs; data sources created for named connections are built for it.
	 */
	private MIRClassifier table;
	/** The value of each step, by step name, and the data sources navigated from so far. */
	private Map<String, Node> steps = new HashMap<>();
	private Set<PowerQueryDataSource> navigated = new HashSet<>();

	public MInterpreter(MIRClassifier table) {
		this.table = table;
	}

	@Override
	public ExecutionAtom interpret(Node node, ExecutionTreeAnalyzer analyzer) throws MIRException {
		switch (node.getType()) {
		case Node.OPERATION:
			return "let".equals(node.getName()) ? let(node, analyzer) : null;
		case Parser.RECORD:
		case Parser.LIST:
			return sequence(node, analyzer);
		case Parser.ITEM:
			return item(node, analyzer);
		case Parser.FIELD:
			return field(node, analyzer);
		case Parser.TYPE:
			return type(node);
		default:
			return null;
		}
	}

	private ExecutionAtom let(Node let, ExecutionTreeAnalyzer analyzer) throws MIRException {
		// Every step name reaches the "let" handler before any step value is evaluated.
		List<ExecutionAtom> names = new ArrayList<>();
		for (Node step : let.getChildren()) {
			if (MConstants.STEP.equals(step.getName())) {
				names.add(analyzer.evaluate(step.getChildren().get(0)));
			}
		}
		analyzer.call("let", names, new ExecutionAtom("let"));
		ExecutionAtom result = null;
		// Step names are defined in a scope of their own, which is popped even when a step throws.
		analyzer.pushScope();
		try {
			for (Node step : let.getChildren()) {
				List<Node> parts = step.getChildren();
				// The last child is the value; for a step, child 0 is its name.
				ExecutionAtom value = analyzer.evaluate(parts.get(parts.size() - 1));
				if (MConstants.STEP.equals(step.getName())) {
					String name = parts.get(0).getName();
					// The unevaluated value node is kept so that item can run the step again. This
					// map is not scoped, so a step of the same name in a later let replaces it.
					steps.put(name, parts.get(1));
					List<ExecutionAtom> arguments = List.of(analyzer.evaluate(parts.get(0)), value);
					analyzer.define(name, analyzer.call(MConstants.STEP, arguments, value.copy(name)));
				} else {
					// The child that is not a step is the let's result; when there is none, let
					// returns null.
					result = analyzer.call(MConstants.FINAL_STEP, List.of(value), value.copy(value.getName()));
				}
			}
		} finally {
			analyzer.popScope();
		}
		return result;
	}

	private ExecutionAtom sequence(Node node, ExecutionTreeAnalyzer analyzer) throws MIRException {
		Sequence sequence = new Sequence(node.getName());
		sequence.setOperation(node.getText());
		for (Node child : node.getChildren()) {
			// A record field's value is named after its field, so [Schema="dbo"] yields a value
			// named Schema; list items keep their own names.
			if (Parser.FIELD_DEF.equals(child.getType())) {
				sequence.getValues().add(analyzer.evaluate(child.getChildren().get(0)).copy(child.getName()));
			} else {
				sequence.getValues().add(analyzer.evaluate(child));
			}
		}
		return sequence;
	}

	private ExecutionAtom item(Node node, ExecutionTreeAnalyzer analyzer) throws MIRException {
		Node sourceNode = node.getChildren().get(0);
		ExecutionAtom source = analyzer.evaluate(sourceNode);
		PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(source);
		// Runs the step again only when the source is a bare step name whose data source was
		// navigated before, so Source{[Item="A"]} and then Source{[Item="B"]} each get a data
		// source of their own.
		if (navigated.contains(dataSource) && steps.containsKey(sourceNode.getName()) && Node.NAME.equals(sourceNode.getType())) {
			source = analyzer.evaluate(steps.get(sourceNode.getName()));
			dataSource = MUtil.getPowerQueryDataSource(source);
		}
		ExecutionAtom key = analyzer.evaluate(node.getChildren().get(1));
		ExecutionAtom result = source.copy(source.getName());
		MIRStoreConnection connection = MUtil.getConnectionAttachment(source);
		if (dataSource == null && connection != null) {
			// a data source of the model named in the script: its handler comes from its protocol
			dataSource = new PowerQueryDataSource(connection, table,
					PowerQueryDataSourceHandlers.getHandler(connection, new PowerQueryParseContext(table)));
			result.addAttachment(dataSource);
		}
		// A key that is not a record adds no row selection and leaves the data source unmarked as
		// navigated.
		if (dataSource != null && key instanceof Sequence) {
			RowSelection selection = new RowSelection();
			for (ExecutionAtom criteria : ((Sequence) key).getValues()) {
				// Each field of the key record becomes a column criterion under its field name,
				// for example Schema and Item for [Schema="dbo",Item="T"].
				selection.addColumnCriteria(criteria.getName(), criteria.getValue());
			}
			dataSource.addNavigationParameter(selection);
			navigated.add(dataSource);
		}
		return result;
	}

	private ExecutionAtom field(Node node, ExecutionTreeAnalyzer analyzer) throws MIRException {
		ExecutionAtom column = new ExecutionAtom(node.getName());
		column.setOperation(node.getText());
		MIRTypeValue reference = new MIRTypeValue();
		reference.setName(node.getName());
		column.addAttachment(reference);
		if (node.getChildren().isEmpty()) {
			return column;
		}
		ExecutionAtom source = analyzer.evaluate(node.getChildren().get(0));
		PowerQueryDataSource dataSource = MUtil.getPowerQueryDataSource(source);
		// For a column of a data source, the ColumnSelection goes on the data source and the
		// source is returned instead of the column.
		if (dataSource != null) {
			dataSource.addNavigationParameter(new ColumnSelection(node.getName()));
			return source.copy(source.getName());
		}
		// Otherwise the column keeps its type value and also carries every attachment of its
		// source.
		for (MIRObject attachment : source.getAttachments()) {
			column.addAttachment(attachment);
		}
		return column;
	}

	private ExecutionAtom type(Node node) {
		ExecutionAtom type = new ExecutionAtom(node.getName());
		// A type without fields gets no class type.
		if (!node.getChildren().isEmpty()) {
			MIRClass row = new MIRClass();
			row.setName(node.getName());
			for (Node field : node.getChildren()) {
				MIRAttribute column = new MIRAttribute();
				column.setName(field.getName());
				row.addFeature(column);
				// The position is set after adding, so positions run 1, 2, 3 in field order.
				column.setPosition((short) row.getFeatureCount());
			}
			MIRClassType classType = new MIRClassType();
			classType.addAssociatedClass(row);
			type.addAttachment(classType);
		}
		return type;
	}
}
