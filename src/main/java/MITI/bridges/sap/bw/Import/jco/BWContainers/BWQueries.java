/*
 * Loads SAP BW query definitions through JCo and links their elements into a tree for each query.
 * queryBaseData reads one BWQuery per QUERY row, indexes it by technical name and ties it to its
 * InfoProvider. queryDetails must run after that, and only once. It reads QUERY_REF rows into two
 * temporary indexes and walks each query's element tree from the query name. It then enriches the
 * shared BWQueryItemRef objects from the QUERY_CHAR, QUERY_COLUMNS, QUERY_FORMULA_DEF and
 * INFOSPOKE readers, and finally discards the indexes. The getQuery_ methods separately describe
 * SQL reads of related tables.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BWQueries extends BWContainerBase<BWQuery> {
	/**
	 * Maps a parent element name (QUERY_REF field 0) to the refs listed under it. A query's name
	 * is also used as a key, which gives its top-level elements. Filled by fetchQueryRefs, read by
	 * the tree walk, set to null by clearIndexes.
	 */
	private Map<String, Collection<BWQueryItemRef>> _itemRefIndex = new HashMap<String, Collection<BWQueryItemRef>>();
	/**
	 * Maps an element ID (QUERY_REF field 1) to every ref of that element. One element can appear
	 * under several parents, so each detail row updates all of its refs. Null after clearIndexes.
	 */
	private Map<String, List<BWQueryItemRef>> _itemIndex = new HashMap<String, List<BWQueryItemRef>>();
	/**
	 * Technical name to query, filled by initQueries and set to null by clearItems.
	 */
	private Map<String, BWQuery> _queryIndex = new HashMap<String, BWQuery>();

	private final BWInfoObjects _iObjects;
	private final InfoProviders _iProviders;

	public BWQueries(IDBCaller caller, BWInfoObjects iObjects, InfoProviders iProviders) {
		super(caller);
		_iObjects = iObjects;
		_iProviders = iProviders;
	}

	@Override
	protected void queryBaseData() throws MIRException {
		initQueries();
	}

	@Override
	protected void queryDetails(Collection<BWQuery> containers, boolean collectItems) throws MIRException {
		// Must come first, because every later reader finds elements through the indexes this
		// fills.
		fetchQueryRefs();

		// Walks every loaded query, not only containers; subElements gathers the selection objects
		// met in the query's tree.
		for (BWQuery query : getItems()) {
			Set<BWQueryItemRef> subElements = new LinkedHashSet<BWQueryItemRef>();

			final BWQueryItemRef queryElement = processQueryItemReferences(query, _itemRefIndex.get(query.getName()),
					subElements);
			// Only when the walk found a query sheet: an AGGREGATION child of a selection object
			// that is not also a direct child of the sheet is retyped as FILTER through
			// trySetItemType.
			if (queryElement != null) {
				// special case on filter items
				for (BWQueryItemRef item : subElements) {
					for (BWQueryItemRef _item : item.getChildren().values()) {
						if (_item.getItemType() == BWQueryItemType.AGGREGATION) {
							if (!queryElement.getChildren().containsKey(_item.getName())) {
								_item.trySetItemType(BWQueryItemType.FILTER);
							}
						}
					}
				}
			}
		}

		final List<String> queryItems = new ArrayList<String>();

		// queryItems stays empty unless collectItems is set, and then holds the element names of
		// the given containers.
		if (collectItems) {
			for (BWQuery query : containers) {
				queryItems.addAll(query.get_items().keySet());
			}
		}

		// Order matters. QUERY_COLUMNS handling relies on the FILTER types set above. QUERY_CHAR
		// may attach a plain BWQueryItem, which setFormulaDefinitions later replaces for any
		// element with formula rows.
		setFiltersAndFreeCharacteristicScemaNames(queryItems, collectItems);
		setFilterAndColumsSubItemDetails(queryItems, collectItems);
		setFormulaDefinitions(queryItems, collectItems);
		initCells(queryItems, collectItems);

		// After this the indexes are null, so a second queryDetails call would fail at its first
		// index lookup.
		clearIndexes();
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		// If throwUnimplementedException returns normally, callers get null.
		throwUnimplementedException();
		return null;
	}

	/**
	 * Each QUERY row becomes one BWQuery, with fields 0 to 5 giving name, technical name,
	 * provider, modification and creation dates, and long text. A provider unknown to
	 * InfoProviders is logged as a missing source instead of linked, and the query is still kept.
	 */
	private void initQueries() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("QUERY", new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {

				String queryName = tryGetValue(fields, 0); // Query
				String queryTechName = tryGetValue(fields, 1); // ID
				String infoProviderName = tryGetValue(fields, 2); // IC
				String lastModification = tryGetValue(fields, 3);
				String creationDate = tryGetValue(fields, 4);
				String longDescription = tryGetValue(fields, 5); // DESCRIPT, TITLE 

				BWQuery query = new BWQuery(queryName);
				query.setTechnicalName(queryTechName);
				query.setLastModification(lastModification);
				query.setCreationDate(creationDate);
				query.setLongDescription(longDescription);
				addItem(query);
				// A repeated technical name replaces the earlier entry in this index.
				_queryIndex.put(queryTechName, query);

				BWObject provider = _iProviders.getInfoProvider(infoProviderName);

				if (provider == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE
							.log(new Object[] { infoProviderName, "", queryTechName, BWObjectType2.QUERYELEMENT.getStrValue() });
				} else {
					query.getReceiveDataFrom().add(new BWObjectDependency(provider.getName(), provider.getType()));
				}
			}
		});
	}

	/**
	 * Each QUERY_REF row makes one new BWQueryItemRef, filed under its parent in _itemRefIndex and
	 * under its own ID in _itemIndex. An element listed under two parents thus has two ref
	 * objects, both in the same _itemIndex list.
	 */
	private void fetchQueryRefs() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("QUERY_REF", new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {

				final String refQueryItemName = tryGetValue(fields, 0); // ELEMENT in query 
				final String queryItemName = tryGetValue(fields, 1); // ID in query
				final String refType = tryGetValue(fields, 2); // TYPE in query 
				final String refInfocubeName = tryGetValue(fields, 3); // TECH_NAME of provider
				final String optional = tryGetValue(fields, 4); // OPTIONAL of provider
				final String position = tryGetValue(fields, 5); // position in query
				final String description = tryGetValue(fields, 6); // DESCRIPT
				final String defaultHintFlag = tryGetValue(fields, 7); // DEFAULT HINT FLAG
				final String defaultHintValue = tryGetValue(fields, 8); // DEFAULT HINT VALUE
				final String ddicFieldName = tryGetValue(fields, 9); // DDIC_FIELDNAME 

				final BWQueryItemRef ref = new BWQueryItemRef(queryItemName, refQueryItemName, refType, refInfocubeName,
						optional, position);

				Collection<BWQueryItemRef> queryItems = _itemRefIndex.get(refQueryItemName);
				if (queryItems == null) {
					queryItems = new ArrayList<BWQueryItemRef>();
					_itemRefIndex.put(refQueryItemName, queryItems);
				}

				queryItems.add(ref);

				List<BWQueryItemRef> refs = _itemIndex.get(queryItemName);
				if (refs == null) {
					refs = new ArrayList<BWQueryItemRef>();
					_itemIndex.put(queryItemName, refs);
				}
				// Physical name and description are set only from non-empty values; empty fields
				// leave them as BWQueryItemRef had them.
				if (!ddicFieldName.isEmpty()) {
					ref.setPhysicalName(ddicFieldName);
				}
				if (!description.isEmpty()) {
					ref.setDescription(description);
				}
				// Every ref gets the default-text flag set to true, whatever the row holds.
				ref.setDefaultTextFlag(true);
				ref.setDefaultHintFlag(defaultHintFlag);
				ref.setDefaultHintValue(defaultHintValue);
				refs.add(ref);
			}
		});
	}

	/**
	 * Each QUERY_FORMULA_DEF row is one calculation step of an element; rows whose ID is not in
	 * _itemIndex are dropped.
	 */
	private void setFormulaDefinitions(List<String> items, boolean collectItems) throws MIRException {
		JCoClientWrapper.getDataFromSapBW("QUERY_FORMULA_DEF", new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {

				String elementId = tryGetValue(fields, 0); // ELEMENT
				String stepNumber = tryGetValue(fields, 1); // NR
				String operation = tryGetValue(fields, 2); // OPERA
				String operand1 = tryGetValue(fields, 3); // OPER1 
				String operand2 = tryGetValue(fields, 4); // OPER2
				String operandFlag1 = tryGetValue(fields, 5);// FLG1 
				String operandFlag2 = tryGetValue(fields, 6);// FLG2 

				List<BWQueryItemRef> refs = _itemIndex.get(elementId);
				if (refs == null)
					return;

				// The first row of an element creates its formula, and each later step adds its
				// node to that formula.
				for (BWQueryItemRef ref : refs) {
					// A ref whose item is not a formula, for example a plain BWQueryItem set by
					// the QUERY_CHAR reader, has it replaced by a new formula named after the ref.
					BWQueryFormula formula = ref.getItem() instanceof BWQueryFormula ? (BWQueryFormula) ref.getItem() : null;
					if (formula == null) {
						formula = new BWQueryFormula(ref.getName());
						ref.setItem(formula);
					}

					formula.putNode(formula.new FormulaNode(elementId, stepNumber, operation, operandFlag1, operandFlag2,
							operand1, operand2));
				}
			}
		});

	}

	/**
	 * Each QUERY_CHAR row gives the InfoObject an element is built on, its required type and an
	 * optional assigned characteristic. Rows for unknown element IDs are dropped.
	 */
	private void setFiltersAndFreeCharacteristicScemaNames(List<String> items, boolean collectItems) throws MIRException {
		JCoClientWrapper.getDataFromSapBW("QUERY_CHAR", new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {

				String queryItemName = tryGetValue(fields, 0); // ELTUID
				String filterItemName = tryGetValue(fields, 1); // IOBJNM
				String querySpecificType = tryGetValue(fields, 2); // CONTYPE
				String dimensionName = tryGetValue(fields, 3); // CONIOBJNM
				String selectionObjectType = tryGetValue(fields, 4); // SOTP

				// A name that starts with "2F" and contains "-" keeps only the part after the
				// first "-". For example, "2FX-NAME" becomes "NAME", while "2FXNAME" is left as it
				// is.
				if ((filterItemName.startsWith("2F")) && (filterItemName.contains("-"))) {
					filterItemName = filterItemName.substring(filterItemName.indexOf("-") + 1);
				}

				List<BWQueryItemRef> refs = _itemIndex.get(queryItemName);
				if (refs == null)
					return;
				for (BWQueryItemRef ref : refs) {

					// The InfoObject name is stored even when _iObjects has no such object; only
					// the short description depends on the lookup.
					ref.setInfoObject(filterItemName);
					final BWInfoObject obj = _iObjects.getItem(filterItemName);
					if (obj != null) {
						ref.setInfoObjectName(obj.getShortDescription());
					}

					ref.setSelectionObjectType(selectionObjectType);

					final BWInfoObject characteristic = _iObjects.getItem(filterItemName);
					if (characteristic != null) {
						ref.setInfoObjectName(characteristic.getShortDescription());
					}

					// An item already attached to the ref is reused, so later rows for the same
					// element add to it.
					BWQueryItem item = ref.getItem();
					if (item == null) {
						item = new BWQueryItem(queryItemName);
						ref.setItem(item);
					}

					item.set_requiredType(querySpecificType);

					// Each row with a non-empty CONIOBJNM adds that name to the item's assigned
					// characteristics.
					if (dimensionName != null && dimensionName.length() != 0) {
						item.get_assignedChracteristicsPhysicalNames().add(dimensionName);
					}
				}
			}
		});
	}

	/**
	 * Hands each QUERY_COLUMNS row to initFilterAndColumSubItemDetails.
	 */
	private void setFilterAndColumsSubItemDetails(final List<String> items, final boolean collectItems) throws MIRException {
		JCoClientWrapper.getDataFromSapBW("QUERY_COLUMNS", new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {
				initFilterAndColumSubItemDetails(fields);
			}
		});

	}


	/**
	 * get columns names
	 */
	private void initCells(List<String> items, boolean collectItems) throws MIRException {
		// Each INFOSPOKE row names a cell and its two member elements. A cell ref without a
		// description of its own gets one built from the members' texts. Rows whose cell or either
		// member is unknown are skipped.
		JCoClientWrapper.getDataFromSapBW("INFOSPOKE", new ResponseProcessor() {
			@Override
			public void launch(String[] fields) throws MIRException {

				String parentId = tryGetValue(fields, 0); // ELTUID
				String firstMemberUid = tryGetValue(fields, 1); // MEMUID1
				String secondMemberId = tryGetValue(fields, 2); // MEMUID2

				List<BWQueryItemRef> queryItems = _itemIndex.get(parentId);
				List<BWQueryItemRef> memberItems1 = _itemIndex.get(firstMemberUid);
				List<BWQueryItemRef> memberItems2 = _itemIndex.get(secondMemberId);

				if ((queryItems == null) || (memberItems1 == null) || (memberItems2 == null))
					return;

				for (BWQueryItemRef queryItem : queryItems) {
					if (queryItem.getDescription() != null && queryItem.getDescription().length() > 0)
						continue;

					String firstDescription = "";
					// Takes the first non-empty member text. If there is none, the value left is
					// the last member's, which may be null (then no title is set) or empty (then
					// that side of the title is empty).
					for (BWQueryItemRef memberItem : memberItems1) {
						firstDescription = memberItem.getDescription();
						if (firstDescription != null && firstDescription.length() > 0)
							break;
					}

					String secondDescription = "";
					for (BWQueryItemRef memberItem : memberItems2) {
						secondDescription = memberItem.getDescription();
						if (secondDescription != null && secondDescription.length() > 0)
							break;
					}

					// The title is "second/first" with each text cut before its last "(", for
					// example "Sales (EUR)" and "Q1 (Time)" give "Q1 /Sales ". A member text
					// without "(" is used whole.
					if ((firstDescription != null) && (secondDescription != null)) {
						String title = String.format("%s/%s", cutBeforeLastParenthesis(secondDescription),
								cutBeforeLastParenthesis(firstDescription));
						queryItem.setDescription(title);
					}
				}
			}
		});
	}

	/**
	 * Cuts at the final "(" only, so "A (B) (C)" gives "A (B) ".
	 */
	private static String cutBeforeLastParenthesis(String text) {
		final int cut = text.lastIndexOf("(");
		return cut < 0 ? text : text.substring(0, cut);
	}

	/**
	 * Walks the element tree depth first from the refs under one parent, putting every ref it
	 * meets into query. It returns a QUERY_SHEET ref from the subtree and adds SELECTION_OBJECT
	 * refs to subElements. A ref with no children of its own is put into the query and otherwise
	 * skipped: it is never returned, collected or used to retype children.
	 */
	private BWQueryItemRef processQueryItemReferences(BWQuery query, Collection<BWQueryItemRef> queryReferences,
			Set<BWQueryItemRef> subElements) {
		BWQueryItemRef result = null;

		if (queryReferences == null)
			return result;

		for (BWQueryItemRef current : queryReferences) {

			final BWQueryItemType queryItemType = current.getItemType();
			final String currentName = current.getName();

			query.putItem(currentName, current);

			final Collection<BWQueryItemRef> childElements = _itemRefIndex.get(currentName);
			if (childElements == null) {
				continue;
			}

			// result is replaced only when a branch yields a sheet, so a sheet found earlier is
			// kept when a later sibling has none.
			final BWQueryItemRef found = processQueryItemReferences(query, childElements, subElements);
			if (found != null) {
				result = found;
			}

			// A sheet at this level wins over one found beneath it.
			if (queryItemType == BWQueryItemType.QUERY_SHEET) {
				result = current;
			} else if (queryItemType == BWQueryItemType.SELECTION_OBJECT) {
				subElements.add(current);
			}

			// The recursive call above has already put each child into query under its name. A
			// direct child of a COLUMN becomes SUBCOLUMN and a direct child of a ROW becomes
			// SUBROW, through trySetItemType.
			if (current.getItemType() == BWQueryItemType.COLUMN) {
				for (BWQueryItemRef item : childElements) {
					query.get_items().get(item.getName()).trySetItemType(BWQueryItemType.SUBCOLUMN);
				}
			}
			if (current.getItemType() == BWQueryItemType.ROW) {
				for (BWQueryItemRef item : childElements) {
					query.get_items().get(item.getName()).trySetItemType(BWQueryItemType.SUBROW);
				}
			}
		}

		return result;

	}

	/**
	 * Applies one QUERY_COLUMNS row, a selection range for an element, to every ref of that
	 * element as a new SelectionSpecification. An unknown element ID is logged at debug level and
	 * the row is dropped.
	 */
	private void initFilterAndColumSubItemDetails(String[] fields) {
		String parentId = tryGetValue(fields, 0); // ELEMENT
		String infoObject = tryGetValue(fields, 1); // IOBJNM
		String sequenceNumber = tryGetValue(fields, 2); // ENUM  
		String expression = tryGetValue(fields, 3); // OPT
		// 4 - 'Exclude' theoretically equal to 'X' if exclude is set to true (tag) with value = ''
		String selectionType = tryGetValue(fields, 5); // SEL_TP - selection type - '' or 'F' or 'T' (always ' ', 'F' for selection filter, '' for cell filter
		String termNumber = tryGetValue(fields, 6); // TERM
		String factorNumber = tryGetValue(fields, 7); // FACTOR
		String lowFlag = tryGetValue(fields, 8); // LOWFLAG
		String highFlag = tryGetValue(fields, 9); // HIGHFLAG
		String alertLevel = tryGetValue(fields, 10); // ALERTLEVEL
		String lowValue = tryGetValue(fields, 11); // LOW
		String highValue = tryGetValue(fields, 12); // HIGH

		List<BWQueryItemRef> elements = _itemIndex.get(parentId);
		if (elements == null) {
			MBI_SAPBW.DBG_UNEXPECTED_QUERY_ITEM.log(new Object[] { parentId });
			return;
		}

		for (BWQueryItemRef element : elements) {
			BWQueryItemRef.SelectionSpecification spec = new BWQueryItemRef.SelectionSpecification();
			// For a FILTER ref, the spec goes to the child whose name equals the row's LOW value
			// when one exists, and that child gets a new BWQueryItem named after the value.
			// Otherwise the spec goes to the filter ref itself.
			if (element.getItemType() == BWQueryItemType.FILTER) {
				final BWQueryItemRef valueHolder = element.getChildren().get(lowValue);
				if (valueHolder != null) {
					valueHolder.setItem(new BWQueryItem(lowValue));
					valueHolder.addSelectionSpecification(spec);
				} else {
					element.addSelectionSpecification(spec);
				}

				// Assign InfoObject name to items generated from filters
				if (element.getLastSelectionSpecification(false) == null) {
					element.setInfoObject(infoObject);
					final BWInfoObject iob = _iObjects.getItem(infoObject);
					if (iob != null) {
						element.setInfoObjectName(iob.getShortDescription());
					}
				}
			} else {
				// Any other ref takes the spec itself, and a COLUMN with a range becomes
				// SUBCOLUMN.
				element.addSelectionSpecification(spec);
				if (element.getItemType() == BWQueryItemType.COLUMN) {
					element.trySetItemType(BWQueryItemType.SUBCOLUMN);
				}
			}

			// The spec is filled with the row's range, flag, term and alert fields after it has
			// been attached.
			spec.setEntId(parentId);
			spec.setInfoObject(infoObject);
			spec.setSequenceNumber(sequenceNumber);
			spec.setExpression(expression);

			spec.setLowCharacteristicValue(lowValue);
			spec.setHighCharacteristicValue(highValue);
			spec.setLowCharacteristicFlag(lowFlag);
			spec.setHighCharacteristicFlag(highFlag);
			spec.setSelectionType(selectionType);
			spec.setTermNumber(termNumber);
			spec.setFactorNumber(factorNumber);
			spec.setAlertLevel(alertLevel);

			// Runs for every ref type and, when the InfoObject is known, sets the same short
			// description again.
			final BWInfoObject object = _iObjects.getItem(infoObject);
			if (object != null) {
				element.setInfoObjectName(object.getShortDescription());
			}
		}
	}

	/**
	 * Returns null for an unknown name. After clearItems the index itself is null, so this must be
	 * called before it.
	 */
	public BWQuery getQueryByTechName(String queryTechName) {
		return _queryIndex.get(queryTechName);
	}

	@Override
	public void clearItems() {
		super.clearItems();

		// The null check lets clearItems run more than once.
		if (_queryIndex != null) {
			_queryIndex.clear();
			_queryIndex = null;
		}
	}

	/**
	 * Frees both temporary indexes once queryDetails has used them.
	 */
	private void clearIndexes() {
		_itemRefIndex.clear();
		_itemRefIndex = null;

		_itemIndex.clear();
		_itemIndex = null;
	}

	/**
	 * Each getQuery_ method returns a new SQLQuery naming a table, its columns and one where
	 * clause that requires OBJVERS 'A', plus further conditions where written.
	 */
	public SQLQuery getQuery_initQueries() throws MIRException {

		final String[] queryFields = new String[] { "COMPUID", "COMPID", "INFOCUBE", "TIMESTMP", "CREATED" };

		final SQLQuery result = new SQLQuery("V_REP_JOIN", queryFields);
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND DEFTP EQ 'REP'", false,
				0, true));

		return result;
	}

	/**
	 * Texts are limited to the language in _lng, a field from the base class.
	 */
	public SQLQuery getQuery_initQueryTexts() throws MIRException {

		final String[] queryFields = new String[] { "ELTUID", "TXTLG" };

		final SQLQuery result = new SQLQuery("RSZELTTXT", queryFields);
		result.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng),
				false, 0, true));

		return result;
	}

	public SQLQuery getQuery_fetchQueryRefs() throws MIRException {

		final String[] queryFields = new String[] { "SELTUID", "TELTUID", "LAYTP", "INFOCUBE", "OPTIONAL", "POSN" };

		final SQLQuery result = new SQLQuery("RSZELTXREF", queryFields);
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

		return result;
	}

	/**
	 * Builds the same read as getQuery_initQueryTexts.
	 */
	public SQLQuery getQuery_setItemsNames() throws MIRException {

		final String[] queryFields = new String[] { "ELTUID", "TXTLG" };

		final SQLQuery result = new SQLQuery("RSZELTTXT", queryFields);
		result.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng),
				false, 0, true));

		return result;
	}

	public SQLQuery getQuery_setItemsFlags() throws MIRException {

		final String[] queryFields = new String[] { "ELTUID", "DEFAULTHINTFLAG", "DEFAULTHINT" };

		final SQLQuery result = new SQLQuery("RSZELTDIR", queryFields);
		// Only rows whose DEFAULTTEXT is 'X' are read.
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND DEFAULTTEXT EQ 'X'", false,
				0, true));

		return result;
	}

	public SQLQuery getQuery_initQueryVariablesNames() throws MIRException {

		final String[] queryFields = new String[] { "COMPUID", "COMPID" };

		final SQLQuery result = new SQLQuery("RSZCOMPDIR", queryFields);
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND COMPDIM EQ '0'", false,
				0, true));

		return result;
	}

	public SQLQuery getQuery_setFiltersAndFreeCharacteristicScemaNames() throws MIRException {

		final String[] queryFields = new String[] { "ELTUID", "IOBJNM", "CONTYPE", "CONIOBJNM", "SOTP" };

		final SQLQuery result = new SQLQuery("RSZSELECT", queryFields);
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

		return result;
	}

	public SQLQuery getQuery_setFilterAndColumsSubItemDetails() throws MIRException {

		final String[] queryFields = new String[] { "ELTUID", "IOBJNM", "ENUM", "OPT", "LOW", "SIGN", "SELTP",
				"TERM", "FACTOR", "HIGH", "LOWFLAG", "HIGHFLAG", "ALERTLEVEL" };

		final SQLQuery result = new SQLQuery("RSZRANGE", queryFields);
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

		return result;
	}

	public SQLQuery getQuery_setFormulaDefinitions() throws MIRException {

		final String[] queryFields = new String[] { "ELTUID", "STEPNR", "OPERA", "OPER1", "OPER2", "O1FLG",
				"O2FLG" };

		final SQLQuery result = new SQLQuery("RSZCALC", queryFields);
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

		return result;
	}

	public SQLQuery getQuery_initCells() throws MIRException {

		final String[] queryFields = new String[] { "ELTUID", "MEMUID1", "MEMUID2" };

		final SQLQuery result = new SQLQuery("RSZCEL", queryFields);
		result.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

		return result;
	}

}
