/*
 * Builds the set of BEx web templates in three passes over SAP system tables: template headers
 * with their timestamps, then long texts in the container language, then cross-references to other
 * objects. Each pass goes through getDataFromSapSystemTable, which hands every row to a
 * ResponseProcessor. The text and reference passes look templates up by name and skip rows for
 * unknown names, so initTemplates must run first. Query dependencies are renamed through the
 * injected BWQueries container.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

public class BWBexWebTemplates extends BWContainerBase<BWBexWebTemplate>{
	/**
	 * Used only to turn a query's technical name into its display name when a template references
	 * a query.
	 */
	private final BWQueries _queries;
	public BWBexWebTemplates(IDBCaller dbCaller, BWQueries queries) {
		super(dbCaller);
		_queries = queries;
	}

	@Override
	protected void queryBaseData() throws MIRException {
		initTemplates();
		initTemplateTexts();
		// A null item list with isFiltered false reads every active cross-reference, with no OBJID
		// restriction.
		initTemplateRefs(null, false);
	}

	@Override
	protected void queryDetails(Collection<BWBexWebTemplate> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	private void initTemplates() throws MIRException {
		getDataFromSapSystemTable(getQUery_initTemplates(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Row values follow the column order of getQUery_initTemplates: OBJID,
				// CONTTIMESTMP, TIMESTMP.
				String name = values[0].trim();
				String sysModifiedDate = values[1].trim();
				String modifiedDate = values[2].trim();

				BWBexWebTemplate template = new BWBexWebTemplate(name);
				template.setLastSystemModification(sysModifiedDate);
				template.setLastModification(modifiedDate);

				addItem(template);
			}
		});
	}

	private void initTemplateTexts() throws MIRException {
		getDataFromSapSystemTable(getQuery_initTemplateTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				String name = values[0].trim();
				String text = values[1].trim();
				
				BWBexWebTemplate template = getItem(name);
				if (template == null)
					return;
				
				template.setLongDescription(text);
			}
		});
	}
	
	/**
	 * When isFiltered is true, the WHERE clause is narrowed to the given templates, and the method
	 * returns without querying if that list is empty.
	 */
	private void initTemplateRefs(final Collection<BWBexWebTemplate> items, final boolean isFiltered) throws MIRException {
		final SQLQuery query = getQuery_initTemplateRefs();
		if (isFiltered) {
			query.addWhereClauseItem(" AND OBJID IN (");
			boolean first = true;
			// For items A and B this adds " AND OBJID IN (", then "'A'", then ", 'B'", and the
			// closing ")" is added after the loop.
			for (BWBexWebTemplate item : items) {
				String tmpl = "'%s'";
				if (!first)
					tmpl = ", " + tmpl;
				query.addWhereClauseItem(new WhereClauseItem(String.format(tmpl, item.getName()), true));
				first = false;
			}
			if (first)
				return;
			query.addWhereClauseItem(")");
		}
		
		getDataFromSapSystemTable(query, new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				String templateName = values[0].trim();
				String depName = values[1].trim();
				String depTech = values[2].trim();
				
				BWBexWebTemplate template = getItem(templateName);
				if (template == null)
					return;
				
				// A "QU" reference is stored under the query-element type, and its name is mapped
				// to the query's display name when BWQueries knows the technical name. Otherwise
				// the raw technical name is kept.
				if (depTech.equals("QU")) {
					depTech = BWObjectType2.QUERYELEMENT.getStrValue();
					BWQuery query = _queries.getQueryByTechName(depName);
					if (query != null)
						depName = query.getName();
				}
				
				BWObjectDependency dep = new BWObjectDependency(depName, depTech);
				// The contains check keeps a dependency that is equal to one already recorded from
				// being added twice.
				if (!template.getReceiveDataFrom().contains(dep))
					template.getReceiveDataFrom().add(dep);
			}
		});
	}

	//============================ SQL QUERIES =================================

	public SQLQuery getQUery_initTemplates() throws MIRException {
		String[] columns = new String[]{"OBJID", "CONTTIMESTMP", "TIMESTMP"};

		SQLQuery query = new SQLQuery("RSZWBTMPHEAD", columns);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

		return query;
	}

	public SQLQuery getQuery_initTemplateTexts() throws MIRException {
		String[] columns = new String[]{"OBJID", "TXTLG"};

		SQLQuery query = new SQLQuery("RSZWBTMPHEADTXT", columns);
		// _lng is filled in by setLanguage in upper case, and setBaseData refuses to run while it
		// is empty.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));

		return query;
	}

	public SQLQuery getQuery_initTemplateRefs() throws MIRException {
		String[] columns = new String[]{"OBJID", "OBJNM", "TLOGO"};

		SQLQuery query = new SQLQuery("RSZWBTMPXREF", columns);
		// Rows with an empty referenced object name are excluded, so every stored dependency has a
		// name.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND OBJNM NE ''", false, 0, true));

		return query;
	}

}
