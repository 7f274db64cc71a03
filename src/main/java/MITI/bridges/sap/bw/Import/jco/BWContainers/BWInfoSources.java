/*
 * Loads InfoSources from SAP system tables. The directory creates each InfoSource with its
 * application component as a dependent, and the text table then sets long descriptions on
 * InfoSources already created. queryDetails adds the communication fields, again only to
 * InfoSources that getItem finds, so it relies on queryBaseData having run first.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

/**
 * Container for 7.x InfoSources. Each one depends on its application component; its communication
 * fields are details.
 */
public class BWInfoSources extends BWContainerBase<BWInfoSource> {

	public BWInfoSources(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		getDataFromSapSystemTable(getQuery_initInfoSources(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Column 1 is APPLNM, recorded as an APPLICATION dependent; columns 2 and 3 are
				// CONTTIMESTMP and TIMESTMP.
				BWInfoSource source = new BWInfoSource(tryGetValue(values, 0));
				source.setLastSystemModification(tryGetValue(values, 2));
				source.setLastModification(tryGetValue(values, 3));
				source.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.APPLICATION.getStrValue()));
				addItem(source);
			}
		});
		getDataFromSapSystemTable(getQuery_initInfoSourceTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWInfoSource source = getItem(tryGetValue(values, 0));
				if (source != null)
					source.setLongDescription(tryGetValue(values, 1));
			}
		});
	}

	@Override
	protected void queryDetails(Collection<BWInfoSource> items, boolean isFiltered) throws MIRException {
		// Every field row is read; rows of InfoSources not loaded are skipped.
		getDataFromSapSystemTable(getQuery_queryInfoSourceCommunicationFields(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWInfoSource source = getItem(tryGetValue(values, 0));
				if (source == null)
					return;
				// Columns follow getQuery_queryInfoSourceCommunicationFields from index 1 on:
				// IOBJNM, POSIT, FIELDNM, DATATYPE, LENG, CONVEXIT, DECIMALS. Only POSIT is
				// converted; the rest stay strings.
				BWInfoSource.InfoSourceField field = new BWInfoSource.InfoSourceField();
				field.setInfoObject(tryGetValue(values, 1));
				// POSIT must parse as an int: "0003" gives 3, while an empty or non-numeric value
				// throws NumberFormatException out of launch.
				field.setPosition(Integer.parseInt(tryGetValue(values, 2)));
				field.setName(tryGetValue(values, 3));
				field.setDatatype(tryGetValue(values, 4));
				field.setLength(tryGetValue(values, 5));
				field.setConversionRoutine(tryGetValue(values, 6));
				field.setDecimalPlaces(tryGetValue(values, 7));
				// The field set keeps one field per InfoObject; a repeated one is logged.
				if (!source.getCommunicationFields().add(field))
					MBI_SAPBW.WRN_FIELD_IS_DUPLICATED.log(field.getInfoObject(), source.getName());
			}
		});
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	public SQLQuery getQuery_initInfoSources() throws MIRException {
		// ISOURCE, APPLNM, CONTTIMESTMP and TIMESTMP are the indexes 0 to 3 that queryBaseData
		// reads.
		SQLQuery query = new SQLQuery("RSKSNEW", new String[] { "ISOURCE", "APPLNM", "CONTTIMESTMP", "TIMESTMP" });
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initInfoSourceTexts() throws MIRException {
		// Only texts in the _lng language are read, so an InfoSource without one gets no long
		// description from here.
		SQLQuery query = new SQLQuery("RSKSNEWT", new String[] { "ISOURCE", "TXTLG" });
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_queryInfoSourceCommunicationFields() throws MIRException {
		String[] fields = { "ISOURCE", "IOBJNM", "POSIT", "FIELDNM", "DATATYPE", "LENG", "CONVEXIT", "DECIMALS" };
		SQLQuery query = new SQLQuery("RSKSFIELDNEW", fields);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
}
