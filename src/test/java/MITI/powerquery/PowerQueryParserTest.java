/*
 * Tests run the M script of one table through the tabular import and check the lineage it leaves
 * behind. The helper run builds table T on the shared store model, gives it one attribute for each
 * column name it is passed, then parses the script and post-processes its lineage, in that order.
 * The helper origins follows feature maps back to the columns that have no sources. Each test
 * compares those origins, or the classifiers mapped straight into the table, with the expected
 * names.
 */
package MITI.powerquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** The M script of one table, run as the tabular import runs it. */
class PowerQueryParserTest {
	/**
	 * JUnit Jupiter makes a new test instance for each test method by default, so each test starts
	 * from an empty store model.
	 */
	private final MIRStoreModel model = new MIRStoreModel();

	private MIRDimension run(String script, String... columns) throws Exception {
		TabularModelObjectCache cache = new TabularModelObjectCache(model);
		MIRDimension table = cache.getTabularModelTable("T", true);
		// Only the columns named by the caller exist on the table before parsing, and they are the
		// features the tests look up afterwards.
		for (String column : columns) {
			MIRDimensionAttribute attribute = new MIRDimensionAttribute();
			attribute.setName(column);
			table.addFeature(attribute);
		}
		TabularModelImport tabularImport = new TabularModelImport(model, cache, true, false, MIRLogger.getLogger());
		// Parsing comes first and post-processing second, both on the same table, so
		// post-processing works on the lineage the parse just built.
		tabularImport.parsePowerQueryExpression(script, table);
		tabularImport.postprocessPowerQueryLineage(table);
		return table;
	}

	/** The columns at the start of a column's lineage, as schema.table.column. */
	private static Set<String> origins(MIRFeature feature) {
		// A TreeSet drops a column reached along two paths, and Set equality in the assertions
		// ignores order.
		Set<String> origins = new TreeSet<>();
		MIRFeatureMap map = feature.getDestinationOfFeatureMap();
		// A feature with no map, or with a map that has no source features, counts as an origin:
		// column A of table T1 in namespace dbo gives "dbo.T1.A".
		if (map == null || map.getSourceFeatures().isEmpty()) {
			MIRClassifier classifier = feature.getClassifier();
			origins.add(classifier.getNamespace().getName() + "." + classifier.getName() + "." + feature.getName());
		} else {
			// The result is the union of the origins of every source, so a K fed by A.K and B.K
			// gives {"dbo.A.K", "dbo.B.K"}.
			for (MIRFeature source : map.getSourceFeatures()) {
				origins.addAll(origins(source));
			}
		}
		return origins;
	}

	@Test
	void stepThatDoesNotParseIsLeftOutAndTheOthersKeepTheirLineage() throws Exception {
		MIRDimension table = run("let\n"
				+ "  Source = Sql.Database(\"srv\", \"db\"),\n"
				+ "  T1 = Source{[Schema=\"dbo\",Item=\"T1\"]}[Data],\n"
				+ "  Bad = Table.AddColumn(T1, \"X\", each [A] &),\n"
				+ "  Kept = Table.SelectColumns(T1, {\"A\"})\n"
				+ "in\n"
				+ "  Kept", "A");
		// Kept reads T1 directly, so A still traces to dbo.T1.A even though the step before it
		// fails to parse.
		assertEquals(Set.of("dbo.T1.A"), origins(table.getFeature("A")));
		// Steps are named after the function they call, so the failed step would have been filed
		// as "Table.AddColumn" in the step folder.
		assertNull(TabularModelUtil.getStepFolder(table.getNamespace()).getNamespaceElement("Table.AddColumn"));
	}

	@Test
	void eachNavigationFromOneSourceReachesItsOwnTable() throws Exception {
		MIRDimension table = run("let\n"
				+ "  Source = Sql.Database(\"srv\", \"db\"),\n"
				+ "  A = Source{[Schema=\"dbo\",Item=\"A\"]}[Data],\n"
				+ "  B = Source{[Schema=\"dbo\",Item=\"B\"]}[Data],\n"
				+ "  C = Table.Combine({A, B})\n"
				+ "in\n"
				+ "  C", "K");
		// The two navigations share one Source but must each resolve to their own table, so the
		// combined K has two origins.
		assertEquals(Set.of("dbo.A.K", "dbo.B.K"), origins(table.getFeature("K")));
	}

	@Test
	void onlyTheOutermostLetFeedsTheTable() throws Exception {
		MIRDimension table = run("let\n"
				+ "  Inner = let S = Sql.Database(\"srv\", \"db\"){[Schema=\"dbo\",Item=\"A\"]}[Data] in Table.FirstN(S, 1),\n"
				+ "  Outer = Table.Distinct(Inner)\n"
				+ "in\n"
				+ "  Outer", "K");
		// Only the outer step Table.Distinct is mapped into the table; the steps of the inner let
		// are not, yet K still traces back through them.
		assertEquals(List.of("Table.Distinct"), table.getDestinationOfClassifierMap().getSourceClassifiers().stream().map(MIRClassifier::getName).toList());
		assertEquals(Set.of("dbo.A.K"), origins(table.getFeature("K")));
	}

	@Test
	void snowflakeSourceGivenOnlyTheServerKeepsItsLineage() throws Exception {
		MIRDimension table = run("let\n"
				+ "  Source = Snowflake.Databases(\"acct.snowflakecomputing.com\"),\n"
				+ "  Db = Source{[Name=\"SALES\",Kind=\"Database\"]}[Data],\n"
				+ "  Sch = Db{[Name=\"PUBLIC\",Kind=\"Schema\"]}[Data],\n"
				+ "  Tab = Sch{[Name=\"ORDERS\",Kind=\"Table\"]}[Data]\n"
				+ "in\n"
				+ "  Tab", "K");
		// The origin is named by schema, table and column, so the database name SALES does not
		// show.
		assertEquals(Set.of("PUBLIC.ORDERS.K"), origins(table.getFeature("K")));
	}

	@Test
	void tableFromValueOfAStepKeepsItsStepName() throws Exception {
		MIRDimension table = run("let\n"
				+ "  S = Sql.Database(\"srv\", \"db\"){[Schema=\"dbo\",Item=\"A\"]}[Data],\n"
				+ "  V = Table.FromValue(S)\n"
				+ "in\n"
				+ "  V", "K");
		// V keeps its own step, named after Table.FromValue, rather than being replaced by the
		// table of S.
		assertEquals(List.of("Table.FromValue"), table.getDestinationOfClassifierMap().getSourceClassifiers().stream().map(MIRClassifier::getName).toList());
	}

	@Test
	void stepsOfAnUnresolvedSourceKeepTheLineageOfTheOtherSteps() throws Exception {
		MIRDimension table = run("let\n"
				+ "  Source = Sql.Database(\"srv\", \"db\"),\n"
				+ "  A = Source{[Schema=\"dbo\",Item=\"A\"]}[Data],\n"
				+ "  Wide = Excel.CurrentWorkbook(){[Name=\"Wide\"]}[Content],\n"
				+ "  Long = Table.UnpivotOtherColumns(Wide, {\"K\"}, \"Attribute\", \"Value\"),\n"
				+ "  Kept = Table.SelectColumns(Wide, {\"K\"}),\n"
				+ "  C = Table.Combine({A, Long, Kept})\n"
				+ "in\n"
				+ "  C", "Name", "Value", "K");
		// Wide comes from a workbook rather than a database table, so Name traces only through A.
		assertEquals(Set.of("dbo.A.Name"), origins(table.getFeature("Name")));
		// Lineage stops at a step whose input does not resolve, and that step's own column becomes
		// the origin, in namespace Steps.
		assertEquals(Set.of("Steps.Table.UnpivotOtherColumns.Value"), origins(table.getFeature("Value")));
		// K reaches both steps that read Wide, each as its own Steps origin.
		assertEquals(Set.of("Steps.Table.SelectColumns.K", "Steps.Table.UnpivotOtherColumns.K"), origins(table.getFeature("K")));
	}
}
