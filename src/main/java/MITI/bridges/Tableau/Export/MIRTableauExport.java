/*
 * Exports a store model into Tableau data source (.tds) files written to a target directory. run
 * checks that the directory exists and holds no .tds or .twb files, then takes one of two paths.
 * For a dataset-style model, each validated dimension becomes a data source whose tables, columns,
 * calculated columns and condition-based joins come from its classifier and feature maps. For any
 * other model, one data source is built per fact class and per class not yet covered, joining
 * related classes through their foreign keys. Joined classes enter as renamed copies built by
 * copyClass, and join ids derived from key names stop a key from being joined twice.
 */
package MITI.bridges.Tableau.Export;

import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauDataSourceColumn;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.converter.MIRRefExpressionPrinter;
import MITI.messages.MIRTableau.MBE_TABLEAU;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.xml.stream.XMLStreamException;

public class MIRTableauExport extends JavaBridge implements ModelExport {

	/**
	 * Created at the start of run and read by every column builder, so getColumns and both export
	 * paths rely on run having set it first.
	 */
	private MIRDataTypeConverter dataTypeConverter;

	/**
	 * Resolves feature references in a feature map's expression against that map's own source and
	 * control features, matching by physical names and never through a destination lookup.
	 */
	private static class TableauExpressionParser extends MIRExpressionAnalyzer {
		private MIRFeatureMap fMap;
		/**
		 * Maps classifier physical name plus feature physical name to the feature; a later entry
		 * with the same key replaces an earlier one, so a control feature wins over a source
		 * feature with the same names.
		 */
		private Map<String, MIRFeature> features = new HashMap<>();

		private TableauExpressionParser(MIRLogger logger, MIRFeatureMap fMap) {
			super(logger, 16, 9);

			this.fMap = fMap;

			// features are keyed by classifier name and feature name, joined by a line separator
			for (MIRFeature feature : fMap.getSourceFeatures()) {
				String key = MIRBridgeLib.getPhysicalName(feature.getClassifier()) + "\u2028"
						+ MIRBridgeLib.getPhysicalName(feature);
				features.put(key, feature);
			}

			for (MIRFeature feature : fMap.getControlFeatures()) {
				String key = MIRBridgeLib.getPhysicalName(feature.getClassifier()) + "\u2028"
						+ MIRBridgeLib.getPhysicalName(feature);
				features.put(key, feature);
			}
		}

		/**
		 * Returns the analyzer's success flag; interpretOperation falls back to the raw operation
		 * text when it is false.
		 */
		boolean parse() throws MIRException {
			return super.parse(fMap);
		}

		/**
		 * Takes the last two name parts as class and field, so DB.ORDERS.AMOUNT looks up ORDERS
		 * with AMOUNT and ignores DB. A reference with fewer than two parts adds nothing, and an
		 * unmatched pair adds null.
		 */
		public void getSrcElements(final MIRElementNode node, final Collection<MIRClassifier> classifiers,
				final Collection<MIRElement> elements) {
			final List elementNamePartByPosition = node.getElementNamePartByPosition();
			if (elementNamePartByPosition.size() > 1) {
				final String className = ((MIRElementNamePart) elementNamePartByPosition
						.get(elementNamePartByPosition.size() - 2)).getName();
				final String fieldName = ((MIRElementNamePart) elementNamePartByPosition
						.get(elementNamePartByPosition.size() - 1)).getName();

				elements.add(features.get(className + "\u2028" + fieldName));
			}
		}

		/**
		 * Returns null for every classifier, so no destination feature is ever resolved.
		 */
		public MIRFeature getDstFeature(final MIRClassifier mirClassifier, final LookupOptions mirLookupOptions) {
			return null;
		}
	}

	/**
	 * Prints an expression with each mapped feature replaced by its Tableau column name in
	 * brackets; used to build calculation formulas.
	 */
	private static class TableauExpressionConverter extends MIRRefExpressionPrinter {

		private Map<MIRFeature, TableauDataSourceColumn> columns;

		TableauExpressionConverter(Map<MIRFeature, TableauDataSourceColumn> columns) {
			this.columns = columns;
		}

		@Override
		protected String getElementName(final MIRElement element) {
			// Example: a feature whose column is named Amount prints as [Amount]; elements with no
			// column fall back to the default naming.
			TableauDataSourceColumn column = columns.get(element);
			if (column != null) {
				return "[" + column.getName() + "]";
			} else {
				return super.getElementName(element);
			}
		}

		/**
		 * Sub-expressions are printed by new instances, so the column map and followRefs are
		 * passed on to keep naming the same throughout the tree.
		 */
		protected MIRRefExpressionPrinter getNewExpressionPrinter() {
			TableauExpressionConverter tableauExpressionConverter = new TableauExpressionConverter(columns);
			tableauExpressionConverter.followRefs = followRefs;

			return tableauExpressionConverter;
		}

		protected boolean handleElement() {
			return true;
		}
	}

	/**
	 * Walks a join condition, recording each comparison as an operator, left, right triple and
	 * each AND/OR-style delimiter, and collecting every classifier whose feature appears.
	 */
	private static class TableauConditionalExpressionConverter extends MIRRefExpressionPrinter {

		private static Set<String> BOOLEAN_OPERATORS = new HashSet<>();
		private static Set<String> BOOLEAN_DELIMITER_OPERATORS = new HashSet<>();

		/**
		 * Each entry holds the operator name, the left operand text and the right operand text, in
		 * the order comparisons are printed.
		 */
		List<String[]> operators = new LinkedList<>();
		List<String> joinOperators = new LinkedList<>();

		/**
		 * Insertion order is kept so the classifiers reach the TableauJoin in the order their
		 * features were first printed.
		 */
		LinkedHashSet<MIRClassifier> classifiers = new LinkedHashSet<>();

		static {
			BOOLEAN_OPERATORS.add("=");
			BOOLEAN_OPERATORS.add(">");
			BOOLEAN_OPERATORS.add("<");
			BOOLEAN_OPERATORS.add("!=");
			BOOLEAN_OPERATORS.add("<>");

			BOOLEAN_DELIMITER_OPERATORS.add("AND");
			BOOLEAN_DELIMITER_OPERATORS.add("OR");
			BOOLEAN_DELIMITER_OPERATORS.add("&&");
			BOOLEAN_DELIMITER_OPERATORS.add("||");
		}

		@Override
		protected String getElementName(MIRElement element) {
			// Records the feature's classifier as a side effect, so the caller learns which tables
			// the condition touches.
			if (element instanceof MIRFeature) {
				MIRFeature feature = (MIRFeature) element;
				classifiers.add(feature.getClassifier());

				return TableauUtil.getColumnKeyValue(feature);
			} else {
				return super.getElementName(element);
			}
		}

		protected MIRRefExpressionPrinter getNewExpressionPrinter() {
			TableauConditionalExpressionConverter conditionPrinter = new TableauConditionalExpressionConverter();
			conditionPrinter.followRefs = followRefs;
			// The classifiers set is shared by reference with child printers, so classifiers found
			// inside operands end up in the root printer's set, while operators and joinOperators
			// stay per instance.
			conditionPrinter.classifiers = classifiers;

			return conditionPrinter;
		}

		protected boolean handleElement() {
			return true;
		}

		@Override
		protected void printOperatorNode(final MIROperatorNode node) {
			// Comparison operands are printed by separate child printers and kept as text rather
			// than appended to this printer's output. Example: a=b gives the triple {"=", key of
			// a, key of b}.
			if (BOOLEAN_OPERATORS.contains(node.getName())) {
				// condition
				TableauConditionalExpressionConverter leftPrinter = (TableauConditionalExpressionConverter) getNewExpressionPrinter();
				leftPrinter.printExpressionNode(node.getLeftExpressionNode());
				String leftOperandValue = leftPrinter.toString();

				TableauConditionalExpressionConverter rightPrinter = (TableauConditionalExpressionConverter) getNewExpressionPrinter();
				rightPrinter.printExpressionNode(node.getRightExpressionNode());
				String rightOperandValue = rightPrinter.toString();

				operators.add(new String[] { node.getName(), leftOperandValue, rightOperandValue });
			} else {
				if (BOOLEAN_DELIMITER_OPERATORS.contains(node.getName())) {
					// delimiter AND OR
					joinOperators.add(node.getName());
				}

				// Every node that is not a comparison goes through the default printing, and that
				// includes the delimiters.
				super.printOperatorNode(node);
			}
		}
	}

	public void run(final MIRStoreModel mirStoreModel, final BridgeOptions options, final MIRMixManager mirMixManager)
			throws MIRException {
		dataTypeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion("TABLEAU", 1, 0, 0), "TABLEAU");

		String path = options.getValue(MBE_TABLEAU.BP_PATH, true);

		File dir = new File(path);
		// The mkdirs result is ignored; isDirectory decides, which also catches a path that exists
		// as a plain file.
		dir.mkdirs();
		if (!dir.isDirectory()) {
			MBE_TABLEAU.ERR_INCORRECT_DIRECTORY.log(path);
			return;
		}

		// Only .tds and .twb files count, so other files in the directory do not block the export.
		File[] children = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".tds") || name.endsWith(".twb");
			}
		});

		// A directory already holding such files is left untouched and an error is logged, so
		// existing data sources are not overwritten by this run.
		if (children.length == 0) {
			MBE_TABLEAU.STS_CREATE_NEW_DATASOURCES.log();

			// Store type 1 with system type DATA SET takes the dimension-based path; every other
			// model takes the class and foreign-key path.
			if (mirStoreModel.getStoreType() == 1 && "DATA SET".equals(mirStoreModel.getSystemType())) {
				createNewOlapDataSources(mirStoreModel, path);
			} else {
				createNewDataSources(mirStoreModel, path);
			}
		} else {
			MBE_TABLEAU.ERR_DIRECTORY_NOTEMPTY.log(path);
		}

	}

	/**
	 * Writes one .tds per dimension that passes validate, named data package, dot, dimension, .tds
	 * after encodeFileNamePart. An I/O or XML stream failure is logged, not rethrown, and it ends
	 * the remaining dimensions without failing run.
	 */
	private void createNewOlapDataSources(MIRStoreModel mirStoreModel, String path) throws MIRException {
		try {
			MIRMetadataOrigin metadataOrigin = mirStoreModel.getMetadataOrigin();
			String encoding = null;
			if (metadataOrigin != null) {
				encoding = metadataOrigin.getEncoding();
			}

			for (Iterator<MIRDataPackage> iterator = mirStoreModel.getDataPackages().iterator(); iterator.hasNext();) {
				MIRDataPackage mirDataPackage = iterator.next();

				for (Iterator<MIRNamespaceElement> iterator2 = mirDataPackage.getNamespaceElements().iterator(); iterator2
						.hasNext();) {
					MIRNamespaceElement mirNamespaceElement = iterator2.next();

					if (mirNamespaceElement instanceof MIRDimension && validate((MIRDimension) mirNamespaceElement)) {

						MIRDimension mirDimension = (MIRDimension) mirNamespaceElement;

						MIRClassifierMap classifierMap = mirDimension.getDestinationOfClassifierMap();

						JoinContext joinContext = new JoinContext();
						// First pass: a physical feature name seen more than once across the
						// source classifiers is marked duplicate, so its column key is qualified
						// in the second pass. Example: ID in both ORDERS and CUSTOMER makes both
						// columns use qualified keys.
						Set<String> features = new HashSet<>();
						Set<String> duplicateFeatures = new HashSet<>();
						for (Iterator<MIRClassifier> classIterator = classifierMap.getSourceClassifiers().iterator(); classIterator
								.hasNext();) {
							MIRClassifier mirClassifier = classIterator.next();
							for (Iterator<MIRFeature> featureIterator = mirClassifier.getFeatures()
									.iterator(); featureIterator.hasNext();) {
								MIRFeature mirFeature = featureIterator.next();

								String fKey = MIRBridgeLib.getPhysicalName(mirFeature);
								if (!features.add(fKey)) {
									duplicateFeatures.add(fKey);
								}
							}
						}

						// The linked map keeps columns in table-then-feature order, with
						// calculations after them, and this is the order handed to the generator.
						Map<MIRFeature, TableauDataSourceColumn> columns = new LinkedHashMap<>();
						for (Iterator<MIRClassifier> iterator4 = classifierMap.getSourceClassifiers()
								.iterator(); iterator4.hasNext();) {
							MIRClassifier mirClassifier = iterator4.next();

							// Every source classifier becomes a table of the data source, even if
							// no join mentions it.
							joinContext.addTable(mirClassifier);

							for (Iterator<MIRFeature> iterator5 = mirClassifier.getFeatures()
									.iterator(); iterator5.hasNext();) {
								MIRFeature mirFeature = iterator5.next();
								TableauDataSourceColumn column = new TableauDataSourceColumn(
										TableauUtil.getColumnKey(mirFeature,
												duplicateFeatures.contains(MIRBridgeLib.getPhysicalName(mirFeature))));
								column.tryInitFromFeature(mirFeature, dataTypeConverter);
								columns.put(mirFeature, column);
							}
						}

						// Calculated features are collected here and get their formulas after the
						// loop, once every column, later calculations included, is in the map,
						// since formulas refer to columns by name.
						Set<MIRFeature> calculations = new HashSet<>();
						for (Iterator<MIRFeature> positionIterator = mirDimension.getFeatureByPosition()
								.iterator(); positionIterator.hasNext();) {
							MIRFeature mirFeature = positionIterator.next();
							MIRFeatureMap featureMap = mirFeature.getDestinationOfFeatureMap();

							// A dimension feature without a feature map produces no column of its
							// own.
							if (featureMap != null) {
								if (mirFeature instanceof MIRCondition) {
									TableauExpressionParser parser = new TableauExpressionParser(MIRLogger.getLogger(),
											featureMap);
									parser.parse();

									// A condition feature becomes a join: the converter collects
									// the compared operands and the classifiers they belong to.
									TableauConditionalExpressionConverter tableauConditionalExpressionConverter = new TableauConditionalExpressionConverter();
									tableauConditionalExpressionConverter.convertExpression(featureMap);

									TableauJoin join = new TableauJoin(mirFeature.getName(),
											tableauConditionalExpressionConverter.classifiers.toArray(
													new MIRClassifier[tableauConditionalExpressionConverter.classifiers
															.size()]));
									joinContext.addJoin(join.getName(), join);
									// The delimiter lags by one: the first association gets null,
									// and each later one gets the delimiter read after the
									// previous comparison. Example: operators [a=b, c=d] with
									// joinOperators [AND] give associations (a=b, null) and (c=d,
									// AND).
									String joinOperator = null;
									for (Iterator operatorsIterator = tableauConditionalExpressionConverter.operators
											.iterator(),
											joinOperatorsIterator = tableauConditionalExpressionConverter.joinOperators
													.iterator(); operatorsIterator.hasNext();) {
										String[] operator = (String[]) operatorsIterator.next();
										join.addAssociation(operator[0], operator[1], operator[2], joinOperator);

										if (joinOperatorsIterator.hasNext()) {
											joinOperator = (String) joinOperatorsIterator.next();
										}
									}

								} else {
									// A pass-through of one source feature with an empty operation
									// renames the existing source column instead of adding a new
									// one; caption and description come from the dimension
									// feature.
									if (featureMap.getSourceFeatureCount() == 1
											&& featureMap.getOperation().isEmpty()) {
										TableauDataSourceColumn column = columns.get(featureMap.getSourceFeatures().first());
										column.setCaption(mirFeature.getName());
										column.setDescription(mirFeature.getDescription());
									} else {
										// Calculation
										TableauDataSourceColumn column = new TableauDataSourceColumn(
												TableauUtil.getColumnKey(mirFeature, true),
												TableauDataSourceColumn.ColumnType.Calculation);
										// Any other mapping becomes a calculation column with a
										// qualified key; its formula is set after the loop.
										column.tryInitFromFeature(mirFeature, dataTypeConverter);
										column.setCalculationClass("tableau");
										columns.put(mirFeature, column);
										calculations.add(mirFeature);
									}
								}
							}
						}
						// The formula is the converted operation, or the raw operation text when
						// parsing fails.
						for (MIRFeature feature : calculations) {
							TableauDataSourceColumn column = columns.get(feature);
							column.setCalculationFormula(
									interpretOperation(feature.getDestinationOfFeatureMap(), columns));
						}

						// Connectivity comes from the system package of the dimension's source
						// tables.
						DataSourceFileGenerator.DataSourceConnectivityData connectivityData = getConnectivityData(
								mirDimension, encoding);

						// No type converter is passed to the generator on this path, unlike
						// createNewDataSources; columns were typed by tryInitFromFeature above.
						DataSourceFileGenerator.generate(
								path + File.separatorChar + encodeFileNamePart(mirDataPackage.getName()) + "."
										+ encodeFileNamePart(mirNamespaceElement.getName()) + ".tds",
								connectivityData, joinContext, null, columns.values());
					}

				}
			}

		} catch (IOException | XMLStreamException e) {
			MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, e.toString());
		}
	}

	/**
	 * Replaces each run of non-word characters with one underscore, so Sales Data/EU becomes
	 * Sales_Data_EU; null and empty names are returned unchanged.
	 */
	private String encodeFileNamePart(String fileNamePart) {
		return ((fileNamePart != null) && !fileNamePart.isEmpty()) ? fileNamePart.replaceAll("\\W+", "_") : fileNamePart;
	}

	/**
	 * Once a system package is found, every later source classifier must sit under that same
	 * package, compared by identity. The package's system type must also map to a known Tableau
	 * store type. A dimension with no source classifiers passes, and each rejection logs a warning
	 * naming the dimension.
	 */
	private boolean validate(MIRDimension mirDimension) {
		MIRClassifierMap classifierMap = mirDimension.getDestinationOfClassifierMap();

		MIRSystemPackage sysPackage = null;
		for (Iterator<MIRClassifier> iterator4 = classifierMap.getSourceClassifiers().iterator(); iterator4
				.hasNext();) {
			MIRClassifier mirClassifier = iterator4.next();

			if (sysPackage == null) {
				sysPackage = getSystemPackage(mirClassifier);
			} else if (sysPackage != getSystemPackage(mirClassifier)) {
				// Federated data source is not supported
				MBE_TABLEAU.WRN_FEDERATED_DATASOURCE.log(mirDimension.getName());
				return false;
			}

		}

		if (sysPackage != null
				&& TableauDataStoreTypes.getValueFromMirId(sysPackage.getSystemType()) == TableauDataStoreTypes.UNKNOWN) {
			MBE_TABLEAU.WRN_UNSUPPORTED_DATASOURCE.log(sysPackage.getSystemType(), mirDimension.getName());
			return false;
		}
		return true;
	}

	/**
	 * Returns the feature map's operation with features rewritten as bracketed column names when
	 * parsing succeeds, and the raw operation text otherwise.
	 */
	private String interpretOperation(final MIRFeatureMap featureMap, Map<MIRFeature, TableauDataSourceColumn> columns)
			throws MIRException {
		String resultExpression = featureMap.getOperation();

		TableauExpressionParser parser = new TableauExpressionParser(MIRLogger.getLogger(), featureMap);
		boolean success = parser.parse();

		if (success) {
			TableauExpressionConverter printer = new TableauExpressionConverter(columns);
			resultExpression = printer.convertExpression(featureMap);
		}

		return resultExpression;
	}

	/**
	 * Builds one column per feature of the given tables, in table-then-feature order, qualifying
	 * keys of physical names that occur more than once, as the dimension path does.
	 */
	List<TableauDataSourceColumn> getColumns(Collection<MIRClassifier> classifiers) throws MIRException {
		List<TableauDataSourceColumn> columns = new LinkedList<>();

		// collect duplicate names
		Set<String> features = new HashSet<>();
		Set<String> duplicateFeatures = new HashSet<>();
		for (Iterator<MIRClassifier> classIterator = classifiers.iterator(); classIterator.hasNext();) {
			MIRClassifier mirClassifier = classIterator.next();
			for (Iterator<MIRFeature> featureIterator = mirClassifier.getFeatures().iterator(); featureIterator
					.hasNext();) {
				MIRFeature mirFeature = featureIterator.next();

				String fKey = MIRBridgeLib.getPhysicalName(mirFeature);
				if (!features.add(fKey)) {
					duplicateFeatures.add(fKey);
				}
			}
		}

		for (Iterator<MIRClassifier> iterator2 = classifiers.iterator(); iterator2.hasNext();) {
			MIRClassifier mirClassifier = iterator2.next();
			for (Iterator<MIRFeature> iterator3 = mirClassifier.getFeatures().iterator(); iterator3.hasNext();) {
				MIRFeature mirFeature = iterator3.next();
				TableauDataSourceColumn column = new TableauDataSourceColumn(TableauUtil.getColumnKey(mirFeature,
						duplicateFeatures.contains(MIRBridgeLib.getPhysicalName(mirFeature))));
				column.tryInitFromFeature(mirFeature, dataTypeConverter);
				columns.add(column);
			}
		}

		return columns;
	}

	/**
	 * Writes a data source for each fact class, holding the class plus every class its foreign
	 * keys reference. It also writes one for each remaining class not yet covered, holding the
	 * class plus classes linked by foreign keys in either direction. All files share one
	 * connectivity setting.
	 */
	private void createNewDataSources(final MIRStoreModel mirStoreModel, String path) throws MIRException {

		try {

			MIRMetadataOrigin metadataOrigin = mirStoreModel.getMetadataOrigin();
			String encoding = null;
			if (metadataOrigin != null) {
				encoding = metadataOrigin.getEncoding();
			}

			// The first store connection with a non-empty system type decides the connectivity
			// type; the model's own system type is used only when no connection has one.
			SortedSet<MIRStoreConnection> mirStoreConnections = mirStoreModel.getStoreConnections();
			String systemType = mirStoreModel.getSystemType();
			for (Iterator<MIRStoreConnection> iterator = mirStoreConnections.iterator(); iterator.hasNext();) {
				MIRStoreConnection mirStoreConnection = iterator.next();
				if (mirStoreConnection.getSystemType() != null && !mirStoreConnection.getSystemType().isEmpty()) {
					systemType = mirStoreConnection.getSystemType();
					break;
				}
			}

			DataSourceFileGenerator.DataSourceConnectivityData connectivityData = new DataSourceFileGenerator.DataSourceConnectivityData(
					encoding, systemType);

			for (final Iterator<MIRDesignPackage> designIterator = mirStoreModel.getDesignPackageIterator(); designIterator
					.hasNext();) {
				final MIRDesignPackage designPackage = designIterator.next();
				// File names get the package name as prefix only when the model has more than one
				// data package.
				String prefix = mirStoreModel.getDataPackageCount() > 1 ? designPackage.getName() + "." : "";

				// Classes already placed in a data source for this design package; a non-fact
				// class found here gets no file of its own, while fact classes are exported
				// regardless.
				Set<MIRClassifier> fkClasses = new HashSet<>();

				// Sort classes
				List<MIRClass> sortedClasses = new ArrayList<>();
				for (Iterator<MIRNamespaceElement> namespaceIterator = designPackage.getNamespaceElements()
						.iterator(); namespaceIterator.hasNext();) {
					Object mirNamespaceElement = namespaceIterator.next();

					if (mirNamespaceElement instanceof MIRClass) {
						sortedClasses.add((MIRClass) mirNamespaceElement);
					}
				}

				// Sort order matters: a class is skipped only if an earlier class pulled it in, so
				// the comparator decides which classes get their own file.
				Collections.sort(sortedClasses, TableauUtil.classComparator);

				for (MIRClass mirClass : sortedClasses) {
					JoinContext joinContext = new JoinContext();
					joinContext.setReverseJoins(true);

					// fact table
					if (1 == mirClass.getDimensionalRole()) {
						joinContext.addTable(mirClass);

						// processing all foreign keys
						Map<MIRClass, Boolean> linkedClassWithMultipleKeys = new HashMap<>();
						// The value is false for the first foreign key to a linked class and true
						// once a second one reaches it. Example: two keys to DATE, for order and
						// ship date, leave DATE mapped to true, so both joins get distinct
						// aliases.
						for (MIRKey key : mirClass.getKeys()) {
							// foreign key
							if (22 == key.getElementType()) {
								MIRForeignKey fKey = (MIRForeignKey) key;
								MIRClass linkedClass = fKey.getCandidateKey().getAssociatedClass();

								linkedClassWithMultipleKeys.put(linkedClass,
										linkedClassWithMultipleKeys.get(linkedClass) != null);
								fkClasses.add(linkedClass);
							}
						}
						fkClasses.add(mirClass);

						for (MIRKey key : mirClass.getKeys()) {
							if (22 == key.getElementType()) {
								MIRForeignKey fKey = (MIRForeignKey) key;
								String alias = fKey.getCandidateKey().getAssociatedClass().getName();

								// A class reached by more than one key gets an alias of the form
								// Referenced(Fact.attribute), keeping its copies apart; a class
								// reached once uses its plain name.
								if (linkedClassWithMultipleKeys.get(fKey.getCandidateKey().getAssociatedClass())) {

									alias = getJoinClassAlias(fKey.getCandidateKey().getAssociatedClass(),
											fKey.getAssociatedClass(), fKey.getAttributes());
								}

								addPrimaryKey(joinContext, fKey, alias);
							}
						}

						// Example: class Sales in model My Model becomes
						// Sales_FACT__My_Model_.tds, each disallowed character replaced on its
						// own.
						String dataSourceFileName = prefix + mirClass.getName() + " FACT ("
								+ mirStoreModel.getName() + ").tds";
						dataSourceFileName = dataSourceFileName.replaceAll("[^a-zA-Z0-9.-]", "_");// protect from slash,
																									// colon, etc
						String pathFileName = path + File.separatorChar + dataSourceFileName;
						// Columns come from the join context's tables, which include the renamed
						// copies added for each join.
						List<TableauDataSourceColumn> columns = getColumns(joinContext.getTables());

						DataSourceFileGenerator.generate(pathFileName, connectivityData, joinContext, dataTypeConverter,
								columns);
					} else if (!fkClasses.contains(mirClass)) {
						// The class and every class directly linked to it are marked covered, so
						// later classes in the sort order get no separate file.
						Set<MIRClassifier> linkedClasses = addAssociatedClasses(mirClass, joinContext,
								new HashSet<String>());
						fkClasses.addAll(linkedClasses);

						String dataSourceFileName = prefix + mirClass.getName() + " ("
								+ mirStoreModel.getName() + ").tds";
						dataSourceFileName = dataSourceFileName.replaceAll("[^a-zA-Z0-9.-]", "_");// protect from slash,
																									// colon, etc
						String pathFileName = path + File.separatorChar + dataSourceFileName;
						List<TableauDataSourceColumn> columns = getColumns(joinContext.getTables());

						DataSourceFileGenerator.generate(pathFileName, connectivityData, joinContext, dataTypeConverter,
								columns);
					}
				}
			}
		} catch (IOException | XMLStreamException e) {
			MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, e.toString());
		}

	}

	/**
	 * Collects each key of the class that is a MIRForeignKey, that is, the keys pointing from this
	 * class to others.
	 */
	List<MIRForeignKey> getForeignKeys(MIRClass mirClass) {
		List<MIRForeignKey> keyList = new LinkedList<>();

		for (Iterator<MIRKey> iterator = mirClass.getKeys().iterator(); iterator.hasNext();) {
			MIRKey fKey = iterator.next();
			if (fKey instanceof MIRForeignKey) {
				keyList.add((MIRForeignKey) fKey);
			}
		}

		return keyList;
	}

	/**
	 * Collects foreign keys referencing any candidate key of this class, leaving out key;
	 * addAssociatedClasses passes null, so none are left out.
	 */
	List<MIRForeignKey> getReverseForeignKeys(MIRClass mirClass, MIRForeignKey key) {
		List<MIRForeignKey> keyList = new LinkedList<>();

		for (Iterator<MIRKey> iterator = mirClass.getKeys().iterator(); iterator.hasNext();) {
			MIRKey mirKey = iterator.next();
			if (mirKey instanceof MIRCandidateKey) {
				MIRCandidateKey candidateKey = (MIRCandidateKey) mirKey;
				for (Iterator<MIRForeignKey> iterator2 = candidateKey.getForeignKeys().iterator(); iterator2
						.hasNext();) {
					MIRForeignKey fKey = iterator2.next();

					if (fKey != key) {
						keyList.add(fKey);
					}
				}
			}
		}

		return keyList;
	}

	/**
	 * Puts each source element not yet present in the destination map.
	 *
	 * @param value value for destination
	 * @return list of succeeded addition
	 */
	<T1, T2> List<T1> addAll(Map<T1, T2> destination, List<T1> source, T2 value) {
		List<T1> succeeded = new LinkedList<>();

		for (Iterator<T1> iterator = source.iterator(); iterator.hasNext();) {
			T1 key = iterator.next();
			// A repeated element in source is skipped after its first occurrence, since that one
			// is already in destination.
			if (!destination.containsKey(key)) {
				destination.put(key, value);
				succeeded.add(key);
			}
		}

		return succeeded;
	}

	/**
	 * Adds the class and the classes joined to it through its foreign keys and reverse foreign keys.
	 *
	 * @return a set of classes added
	 */
	protected Set<MIRClassifier> addAssociatedClasses(MIRClass mirClass, JoinContext joinContext,
			Set<String> usedClazzNames) {

		// The class itself is added under its own name; each linked class joins as a renamed copy.
		joinContext.addTable(mirClass);

		// True marks an outgoing key (this class references another), false a reverse key (another
		// class references this one). Outgoing keys are added first, so a self-referencing key
		// stays marked true.
		LinkedHashMap<MIRForeignKey, Boolean> joinedKeys = new LinkedHashMap<>();
		List<MIRForeignKey> remainingKeys = new LinkedList<>();
		// The value becomes true when a class is reached more than once, counting the starting
		// class itself; such classes are aliased by key attributes.
		Map<MIRClassifier, Boolean> joinClasses = new HashMap<>();
		joinClasses.put(mirClass, false);

		List<MIRForeignKey> fKeys = getForeignKeys(mirClass);

		// Name order fixes the join order, which decides table naming when names collide in
		// getCorrectJoinClass.
		Collections.sort(fKeys, TableauUtil.nameComparator);

		remainingKeys.addAll(addAll(joinedKeys, fKeys, true));

		List<MIRForeignKey> reverseFKeys = getReverseForeignKeys(mirClass, null);
		Collections.sort(reverseFKeys, TableauUtil.nameComparator);

		remainingKeys.addAll(addAll(joinedKeys, reverseFKeys, false));

		// mark classes reached by more than one key
		Iterator<MIRForeignKey> fKeyIterator = remainingKeys.iterator();
		List<MIRForeignKey> nextKeys = new LinkedList<>();
		while (fKeyIterator.hasNext()) {
			MIRForeignKey fKey = fKeyIterator.next();
			// The linked class is the referenced class for an outgoing key and the referencing
			// class for a reverse key.
			MIRClass linkedClass = joinedKeys.get(fKey) ? fKey.getCandidateKey().getAssociatedClass()
					: fKey.getAssociatedClass();

			joinClasses.put(linkedClass, joinClasses.get(linkedClass) != null);

			if (!fKeyIterator.hasNext()) {
				fKeyIterator = nextKeys.iterator();
				nextKeys = new LinkedList<>();
			}
		}

		for (Iterator<Map.Entry<MIRForeignKey, Boolean>> iterator = joinedKeys.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<MIRForeignKey, Boolean> entry = iterator.next();
			final MIRForeignKey fKey = entry.getKey();
			// An outgoing key joins a copy of the referenced class through addPrimaryKey; a
			// reverse key joins a copy of the referencing class through addForeignKey.
			if (entry.getValue()) {
				final MIRClass linkedClass = fKey.getCandidateKey().getAssociatedClass();
				// Example: two keys from ORDERS to CUSTOMER make CUSTOMER's aliases take the form
				// CUSTOMER(ORDERS.attribute) instead of CUSTOMER.
				String alias = !joinClasses.get(linkedClass) ? linkedClass.getName()
						: getJoinClassAlias(linkedClass, fKey.getAssociatedClass(), fKey.getAttributes());

				addPrimaryKey(joinContext, fKey, alias);
			} else {
				// foreign key
				final MIRClass linkedClass = fKey.getAssociatedClass();
				String alias = !joinClasses.get(linkedClass) ? linkedClass.getName()
						: getJoinClassAlias(linkedClass, fKey.getCandidateKey().getAssociatedClass(),
								fKey.getAttributes());

				addForeignKey(joinContext, fKey, alias);
			}
		}

		// Returns the original classes, not the copies, so createNewDataSources can mark them
		// covered; only directly linked classes are included.
		return joinClasses.keySet();
	}

	/**
	 * Takes the system type of the last source classifier that has a system package, since
	 * validate has already required a single package; it stays null if none has one.
	 */
	private DataSourceFileGenerator.DataSourceConnectivityData getConnectivityData(MIRDimension mirDimension,
			String encoding) throws MIRException {

		MIRClassifierMap classifierMap = mirDimension.getDestinationOfClassifierMap();
		String systemType = null;
		if (classifierMap != null) {
			for (Iterator<MIRClassifier> iterator4 = classifierMap.getSourceClassifiers().iterator(); iterator4
					.hasNext();) {
				MIRClassifier mirClassifier = iterator4.next();
				MIRSystemPackage sysPackage = getSystemPackage(mirClassifier);

				systemType = sysPackage != null ? sysPackage.getSystemType() : systemType;
			}
		}

		return new DataSourceFileGenerator.DataSourceConnectivityData(encoding, systemType);
	}

	/**
	 * Walks up parents to the nearest enclosing system package, returning null when none encloses
	 * the object.
	 */
	private MIRSystemPackage getSystemPackage(MIRObject mirClassifier) {
		while (mirClassifier != null && !(mirClassifier instanceof MIRSystemPackage)) {
			mirClassifier = mirClassifier.getParent();
		}

		return ((MIRSystemPackage) mirClassifier);
	}

	/**
	 * Joins a renamed copy of the referencing class to the referenced class, matching each key
	 * attribute's parent attribute to the copy's attribute of the same name. Returns false,
	 * changing nothing, when a join with this key's id already exists.
	 */
	boolean addForeignKey(JoinContext joinContext, final MIRForeignKey fKey, String alias) {
		String joinId = getName(fKey);
		if (!joinContext.containsJoin(joinId)) {

			final MIRClassifier correctClazz = getCorrectJoinClass(joinContext, fKey.getAssociatedClass(), alias);
			joinContext.addTable(correctClazz);

			TableauJoin join = new TableauJoin(fKey.getName(), fKey.getCandidateKey().getAssociatedClass(),
					correctClazz);

			for (MIRAttribute attribute : fKey.getAttributes()) {
				join.addAssociation(MIRBridgeLib.findParentAttribute(attribute, fKey),
						(MIRAttribute) correctClazz.getFeature(attribute.getName()));
			}

			joinContext.addJoin(joinId, join);

			return true;
		}

		return false;
	}

	/**
	 * Mirror of addForeignKey: the referencing class stays as it is, and a renamed copy of the
	 * referenced class is joined to it. Each attribute is looked up by name on the referencing
	 * side and paired with the parent attribute's name in the copy.
	 */
	boolean addPrimaryKey(JoinContext joinContext, MIRForeignKey fKey, String alias) {
		String joinId = getName(fKey);
		if (!joinContext.containsJoin(joinId)) {

			final MIRClassifier linkedClassifier = getCorrectJoinClass(joinContext,
					fKey.getCandidateKey().getAssociatedClass(), alias);
			joinContext.addTable(linkedClassifier);

			TableauJoin join = new TableauJoin(fKey.getName(),
					fKey.getAssociatedClass(), linkedClassifier);

			for (MIRAttribute attribute : fKey.getAttributes()) {
				MIRAttribute leftAttribute = (MIRAttribute) fKey.getAssociatedClass().getFeature(attribute.getName());

				MIRAttribute parentAttribute = MIRBridgeLib.findParentAttribute(attribute, fKey);
				MIRAttribute rightAttribute = (MIRAttribute) linkedClassifier.getFeature(parentAttribute.getName());

				join.addAssociation(leftAttribute, rightAttribute);
			}

			joinContext.addJoin(joinId, join);

			return true;
		}

		return false;
	}

	/**
	 * Returns a fresh copy named after alias, or alias followed by the first free number. Example:
	 * with Date and Date1 already tables, alias Date gives Date2.
	 */
	MIRClassifier getCorrectJoinClass(JoinContext joinContext, MIRClassifier linkedClassifier, String alias) {
		MIRClassifier newClassifier = null;
		String clazzName = alias;
		int i = 1;
		while (joinContext.getTable(clazzName) != null) {
			clazzName = alias + i++;
		}

		newClassifier = copyClass(linkedClassifier);
		newClassifier.setName(clazzName);

		return newClassifier;
	}

	/**
	 * With no linked class the alias is the source classifier's name; otherwise it is
	 * Source(Linked.attr1;Linked.attr2), one entry per key attribute joined by semicolons.
	 */
	String getJoinClassAlias(final MIRClassifier srcClassifier, MIRClassifier linkedClass,
			Set<MIRAttribute> attributeSet) {
		if (linkedClass == null) {
			return srcClassifier.getName();
		}

		// get alias name
		StringBuilder attributeNames = new StringBuilder();
		for (MIRAttribute attribute : attributeSet) {
			if (attributeNames.length() > 0) {
				attributeNames.append(";");
			}

			attributeNames.append(TableauUtil.getName(linkedClass) + "." + TableauUtil.getName(attribute));
		}

		return String.format("%s(%s)", TableauUtil.getName(srcClassifier), attributeNames.toString());
	}

	/**
	 * Copies the classifier so it can be renamed and joined separately: features are cloned with
	 * their types. Each key is cloned with this classifier's attributes swapped for the copy's
	 * same-named ones, while attributes of other classes are kept.
	 */
	private MIRClassifier copyClass(MIRClassifier srcClassifier) {
		MIRClassifier mirClassifier = (MIRClassifier) srcClassifier.clone();

		for (MIRFeature feature : srcClassifier.getFeatures()) {
			MIRFeature mirFeature = (MIRFeature) feature.clone();
			mirFeature.addType(feature.getType());
			mirClassifier.addFeature(mirFeature);
		}

		if (srcClassifier instanceof MIRClass) {
			final MIRClass mirClass = (MIRClass) srcClassifier;

			for (MIRKey fKey : mirClass.getKeys()) {
				MIRKey mirKey = (MIRKey) fKey.clone();

				for (MIRAttribute attribute : fKey.getAttributes()) {
					if (attribute.getClassifier() == srcClassifier) {
						MIRAttribute newAttribute = (MIRAttribute) mirClassifier
								.getFeature(TableauUtil.getName(attribute));
						mirKey.addAttribute(newAttribute);

						// Role name maps pointing at the original attribute are duplicated to
						// point at the new one, keeping the same source attribute and, for foreign
						// keys, the cloned key.
						for (Iterator<MIRAssociationRoleNameMap> iterator3 = attribute.getDestinationOfAssociationRoleNameMaps()
								.iterator(); iterator3.hasNext();) {
							MIRAssociationRoleNameMap nameMap = iterator3.next();

							MIRAssociationRoleNameMap newNameMap = new MIRAssociationRoleNameMap(nameMap);
							newNameMap.addDestinationAttribute(newAttribute);
							newNameMap.addSourceAttribute(nameMap.getSourceAttribute());

							if (22 == fKey.getElementType()) {
								newNameMap.addForeignKey((MIRForeignKey) mirKey);
							}
						}
					} else {
						mirKey.addAttribute(attribute);
					}
				}

				((MIRClass) mirClassifier).addKey(mirKey);

				// A cloned foreign key keeps referencing the original candidate key, not a copy.
				if (22 == fKey.getElementType()) {
					((MIRForeignKey) mirKey).addCandidateKey(((MIRForeignKey) fKey).getCandidateKey());
				}
			}
		}

		// The copy becomes the destination of a classifier map whose source is the original,
		// linking the aliased table back to the class it came from.
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(mirClassifier, true);
		classifierMap.addSourceClassifier(srcClassifier);

		return mirClassifier;
	}

	/**
	 * Builds the join id from both keys. Example: a key on ORDERS(CUST_ID) referencing
	 * CUSTOMER(ID) gives ORDERS(CUST_ID)_CUSTOMER(ID); addForeignKey and addPrimaryKey use it to
	 * skip a key already joined.
	 */
	private String getName(MIRForeignKey fKey) {
		String fKeyName = getKeyNameInternal(fKey);
		String cKeyName = getKeyNameInternal(fKey.getCandidateKey());

		return fKeyName + "_" + cKeyName;

	}

	/**
	 * Physical attribute names are joined by commas in key order and wrapped by the physical name
	 * of the key's class.
	 */
	private String getKeyNameInternal(final MIRKey key) {
		StringBuilder attributeNames = new StringBuilder();
		for (MIRAttribute attribute : key.getAttributes()) {
			if (attributeNames.length() > 0) {
				attributeNames.append(",");
			}

			attributeNames.append(MIRBridgeLib.getPhysicalName(attribute));
		}

		String className = MIRBridgeLib.getPhysicalName(key.getAssociatedClass());

		return String.format("%s(%s)", className, attributeNames);
	}

}
