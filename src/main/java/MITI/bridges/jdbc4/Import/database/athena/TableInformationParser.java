/*
 * Runs DESCRIBE FORMATTED for one schema-qualified object and turns the rows into a Classifier
 * carrying its type, database and comment. call walks the result rows, switching section on header
 * rows and handing rows in the detailed-information section to processTableDetails. The instance
 * fields carry the current row and the collected values between call and the process methods.
 * Reading stops early once three detail values have been found.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

public class TableInformationParser implements Callable<DbObject>
{
	private String firstRow;
	private Classifier.ClassifierType objectType;
	private String database;
	private String comment;
	private String middleRow;
	private String lastRow;

	/**
	 * Counts matched detail rows; reaching 3 sets done, which ends the row loop.
	 */
	private int ticker = 0;

	public enum SECTION
	{
		COLUMNS("# col_name"),
		TABLE_DETAILS("# Detailed Table Information");

		private final String header;

		SECTION(String header)
		{
			this.header = header;
		}
	}

	private boolean done = false;

	public static final String TABLE_HEADER = "# Detailed Table Information";
	public static final String COLUMN_HEADER = "# col_name";
	public static final String TABLE_TYPE = "Table Type:";
	public static final String DATABASE = "Database:";
	public static final String COMMENT = "comment";

	private final String schema;
	private final String objectName;
	private final Connection db;

	public TableInformationParser(String schema, String objectName, Connection db)
	{
		this.schema = schema;
		this.objectName = objectName;
		this.db = db;
	}

	@Override
	public DbObject call() throws Exception
	{

		// Schema and object name are concatenated into the statement exactly as given.
		String query = "DESCRIBE FORMATTED " + schema + "." + objectName;
		try (Statement statement = db.createStatement();
			 ResultSet resultSet = statement.executeQuery(query))
		{

			SECTION section = null;

			// The loop ends at the end of the results or once done is set.
			while (resultSet.next() && !done)
			{

				firstRow = resultSet.getString(1).trim();
				middleRow = resultSet.getString(2).trim();
				lastRow = resultSet.getString(3).trim();

				// Header rows only switch the section and are not processed themselves; rows whose
				// first two columns are empty are skipped.
				if (TABLE_HEADER.equals(firstRow))
				{
					section = SECTION.TABLE_DETAILS;
					continue;
				} else if (COLUMN_HEADER.equals(firstRow))
				{
					section = SECTION.COLUMNS;
					continue;
				} else if (firstRow.isEmpty() && middleRow.isEmpty())
					continue;

				switch (section)
				{
					case COLUMNS:
						processColumn();
						break;
					case TABLE_DETAILS:
						processTableDetails();
						break;
					default:
						break;
				}
			}
		}
		// Any value not found in the output stays null on the returned Classifier.
		Classifier table = new Classifier(null, database, objectName);
		table.setMIRType(objectType);
		table.setComment(comment);
		return table;
	}

	private void processColumn()
	{
	}

	private void processTableDetails() throws SQLException
	{
		if (firstRow.equals(TABLE_TYPE))
		{
			// VIRTUAL_VIEW maps to VIEW, while both EXTERNAL_TABLE and TABLE map to
			// EXTERNAL_TABLE.
			if (middleRow.equals("VIRTUAL_VIEW"))
			{
				objectType = Classifier.ClassifierType.VIEW;
			}
			if (middleRow.equals(Classifier.ClassifierType.EXTERNAL_TABLE.name()))
			{
				objectType = Classifier.ClassifierType.EXTERNAL_TABLE;
			}
			if (middleRow.equals(Classifier.ClassifierType.TABLE.name()))
			{
				objectType = Classifier.ClassifierType.EXTERNAL_TABLE;
			}
			ticker++;
		}
		if (firstRow.equals(DATABASE))
		{
			database = middleRow;
			ticker++;
		}
		// The comment is found by its middle column: a row ("", "comment", "sales data") sets
		// comment to "sales data".
		if (middleRow.equals(COMMENT))
		{
			comment = lastRow;
			ticker++;
		}

		if (ticker == 3) done = true;
	}

}
