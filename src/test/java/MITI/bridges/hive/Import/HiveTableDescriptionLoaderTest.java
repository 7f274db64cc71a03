/*
 * Feeds DESCRIBE FORMATTED result rows, built from pipe-separated strings, through the table
 * description loaders and checks the classifier, columns, partition columns, indexes and foreign
 * keys they build. Each loader test builds its options with options(), wraps rows() in a result
 * set through HiveServer2RestoreTest.resultSet, calls loadResultSet once and only then reads the
 * getters. The last test checks which folder PartitionsFilter gives as the dataset path for a list
 * of directory patterns.
 */
package MITI.bridges.hive.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.file.common.partitions.filter.PartitionsFilter;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Classifier.ClassifierType;
import MITI.bridges.hive.Import.service.parser.HiveAzureTableDescriptionLoader;
import MITI.bridges.hive.Import.service.parser.HiveTableDescriptionLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The readers of DESCRIBE FORMATTED results (Databricks rows, foreign keys, the skipped table
 * properties) and the partition directories patterns.
 */
class HiveTableDescriptionLoaderTest {
	/**
	 * Turns each "a|b|c" string into one row of cells, in the given order.
	 */
	static List<String[]> rows(String... rows) {
		List<String[]> list = new ArrayList<>();
		for (String row : rows)
			list.add(row.split("\\|", -1));
		return list;
	}

	static HiveImportOptions options(String miscellaneous) throws Exception {
		// Only the miscellaneous string differs between the tests.
		HiveImportOptions options = new HiveImportOptions(ImportBridge.HIVE_DRIVERS, "jdbc:hive2://hs2:10000/", null, "hive", null, null);
		options.setMiscellaneous(miscellaneous);
		return options;
	}

	@Test
	void databricksRowsAreReadAsHiveRows() throws Exception {
		HiveTableDescriptionLoader loader = new HiveAzureTableDescriptionLoader("DESCRIBE FORMATTED `events`", "sales", "events", options(""));
		// The column dt appears in the column list and again under the partition information with
		// its comment; the Table Properties cell holds a bracketed, comma-separated list.
		loader.loadResultSet(HiveServer2RestoreTest.resultSet(rows("id|int|", "dt|string|", "# Partition Information||",
				"# col_name|data_type|comment", "dt|string|Event day", "||", "# Detailed Table Information||", "Owner|root|", "Type|EXTERNAL|",
				"Location|dbfs:/mnt/events|", "Comment|Raw events|", "Table Properties|[delta.minReaderVersion=1,delta.minWriterVersion=2]|")));
		Classifier events = loader.getClassifier();
		assertEquals(ClassifierType.EXTERNAL_TABLE, events.getType());
		assertTrue(events.isExternal() && events.isPartitioned());
		assertEquals("Raw events", events.getComment());
		assertEquals("root", events.getPropertyValue("Owner:"));
		// The Comment row comes first as 'comment', then the two bracketed properties in their
		// given order, each written as 'key'='value' and ending in a newline.
		assertEquals("'comment'='Raw events'\n'delta.minReaderVersion'='1'\n'delta.minWriterVersion'='2'\n", events.getPropertyValue("TBLPROPERTIES"));
		// The partition column dt is kept out of the plain columns, so only id remains.
		assertEquals(List.of("id"), loader.getColumns().stream().map(c -> c.getName()).toList());
		assertEquals("Event day", loader.getPartitionedColumns().get(0).getComment());
		// The partition column also becomes the loader's first index, under its own name.
		assertEquals("dt", loader.getIndexes().get(0).getName());
	}

	@Test
	void foreignKeysAndSkippedTableProperties() throws Exception {
		// "-tblproperties.skip" keeps the Table Parameters, here numRows, out of the TBLPROPERTIES
		// property.
		HiveTableDescriptionLoader loader = new HiveTableDescriptionLoader("DESCRIBE FORMATTED `items`", "sales", "items", options("-tblproperties.skip"));
		// These rows use padded keys ending in a colon, such as "Owner:   ", and a foreign key
		// section whose last row packs the parent column, the column and the key sequence into
		// "Name:value" cells.
		loader.loadResultSet(HiveServer2RestoreTest.resultSet(rows("# col_name|data_type|comment", "order_id|bigint|", "# Detailed Table Information||",
				"Owner:   |hive   | ", "Location:   |hdfs://nn/items| ", "Table Type:  |MANAGED_TABLE  | ", "Table Parameters:| | ", "|numRows|3",
				"# Foreign Keys||", "Table:|sales.items|", "Constraint Name:|fk_order|",
				"Parent Column Name:sales.orders.id|Column Name:order_id|Key Sequence:1")));
		Classifier items = loader.getClassifier();
		assertEquals(ClassifierType.TABLE, items.getType());
		// For these rows the expected result has no Owner: property and no default location.
		assertNull(items.getPropertyValue("Owner:"));
		assertNull(items.getPropertyValue("TBLPROPERTIES"));
		assertNull(items.getDefaultLocation());
		Association fk = loader.getForeignKeysColumns().get(0);
		// The parent column "sales.orders.id" is split at its dots into schema, table and column.
		assertEquals("sales.orders.id", fk.getPkColumn().getSchemaName() + "." + fk.getPkColumn().getClassifierName() + "." + fk.getPkColumn().getColumnName());
		assertEquals("fk_order items.order_id 1", fk.getFkColumn().getKeyName() + " " + fk.getFkColumn().getClassifierName() + "."
				+ fk.getFkColumn().getColumnName() + " " + fk.getFkColumn().getPosition());
		// bigint gets size 19, the number of digits in the largest signed 64-bit value,
		// 9223372036854775807.
		assertEquals(19, loader.getColumns().get(0).getType().getSize());
	}

	@Test
	void partitionPatternsGiveTheDatasetFolder() {
		String location = "hdfs://nn/warehouse/sales/2020/part-1";
		// The pattern list is split at ";": the first entry does not match the location and the
		// second does, so the dataset folder runs up to the bracketed sales folder and stops
		// before the {year} part.
		assertEquals("hdfs://nn/warehouse/sales", new PartitionsFilter(location, "hdfs://nn/other; hdfs://nn/warehouse/[sales]/{year}").getDatasetPath());
		// Here the "*" matches the sales folder, and the dataset path runs to 2020, the pattern's
		// last folder.
		assertEquals("hdfs://nn/warehouse/sales/2020", new PartitionsFilter(location, "hdfs://nn/warehouse/*/2020/").getDatasetPath());
		// "sale" does not match the whole folder name sales, so no pattern applies and the
		// location itself comes back.
		assertEquals(location, new PartitionsFilter(location, "hdfs://nn/warehouse/sale").getDatasetPath());
	}
}
