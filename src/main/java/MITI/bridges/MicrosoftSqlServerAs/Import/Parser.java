/*
 * Hooks the expression analyzer into SSAS model building: the overridden callbacks resolve
 * destination features, decide which classifiers count as defined and which features are star
 * candidates, and map parsed name references and EXTERNALMEASURE calls to model elements.
 * Resolution runs in one of two modes chosen by the connection field: with a connection, tables,
 * columns and dimensions are created under connection packages; without one, lookups go through
 * the tabular cache and the current entity and never create anything. The inherited fm and cm
 * supply the current expression's context, and the model field is replaced from cm on each
 * reference lookup.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.powerquery.PowerQueryPartitionSources;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

/**
  *  Class provides assistance with parsing the operation as well as the
  *  extraction of any lineage relations.
  */
public class Parser extends MIRExpressionAnalyzer {
	private MIRStoreModel model;
	private MIRStoreConnection connection;
	private TabularModelObjectCache tabularModelCache;

	/**
	 * parserType and collationMode go to the superclass; getParserType and getCollationMode later
	 * read them back, and parser type 22 is what enables EXTERNALMEASURE handling.
	 */
	public Parser(MIRLogger logger, int parserType, int collationMode, MIRStoreModel model, MIRStoreConnection connection, TabularModelObjectCache tabularModelCache) {
		super(logger, parserType, collationMode);
		this.model = model;
		this.connection = connection;
		this.tabularModelCache = tabularModelCache;
	}

	/**
	 *  Update the source features been used and or impacted by supplied node.
	 *
	 *  @param element           The parsed node.
	 *  @param sourceClassifiers The classifiers been used in the expression.
	 *  @param acceptElements    The accepted elements found in the expression.
	 */
	public void getSrcElements(MIRElementNode element, Collection<MIRClassifier> sourceClassifiers, Collection<MIRElement> acceptElements) {
	}

	public MIRFeature getDstFeature(MIRClassifier entity, LookupOptions lookupOptions) {
		MIRFeature feature = null;
		String name = lookupOptions.getName();
    	MIRElementNode elementNode = lookupOptions.getNode();
		// With no explicit name, the last two name parts form the lookup key: parts Sales and
		// Amount give "Sales[Amount]", a single part Amount gives "[Amount]", and no parts give
		// "[]".
		if (name == null || name.isEmpty()) {
			if (elementNode != null) {
				List<MIRElementNamePart> nameParts = elementNode.getElementNamePartByPosition();
				MIRElementNamePart dmvPart = nameParts.size() > 1 ? nameParts.get(nameParts.size() - 2) : null;
				MIRElementNamePart measurePart = nameParts.size() > 0 ? nameParts.get(nameParts.size() - 1) : null;
				String dmvElementName = dmvPart != null ? dmvPart.getName() : "";
				String measureName = measurePart != null ? measurePart.getName() : "";
				name = dmvElementName + '[' + measureName + "]";
			}
		}
		// Matching uses each feature's physical name and ignores case; the first match in the
		// sorted feature set wins.
		for (MIRFeature f : (SortedSet<MIRFeature>) (SortedSet) entity.getFeatures()) {
			String featureName = MIRBridgeLib.getPhysicalName(f);
			if (featureName.equalsIgnoreCase(name)) {
				feature = f;
				break;
			}
		}
		// For element type 106 the loop result is discarded and the column comes from
		// Util.getStepColumn instead, and a star lookup tags it with lineage option 256 so
		// isStarCandidate and isClassifierDefined recognise it.
		if (entity.getElementType() == 106) {
			feature = Util.getStepColumn((MIRDataSet)entity, name, true);
			if (lookupOptions.hasStar()) {
				feature.setLineageOption(256);
			}
		}
		return feature;
	}

    /**
     * Element type 87 counts as defined only when it already has features, type 106 never does,
     * and type 13 depends on the type of cm's destination classifier, so that case assumes cm is
     * set.
     */
    public boolean isClassifierDefined(MIRClassifier classifier) {
        if (classifier == null) return false;
        switch (classifier.getElementType()) {
		case 87: {
			return classifier.getFeatureCount() != 0;
		}
        case 106:
			return false;
        case 13:
			if (cm.getDestinationClassifier().getElementType() == 87) {
				return false;
			}
			// When the destination is type 106, a "*" column tagged with lineage option 256 is
			// added once, unless some feature already carries that option, and the classifier is
			// reported as defined; any other destination type falls through to the default and
			// returns false.
			if (cm.getDestinationClassifier().getElementType() == 106) {
				boolean isLineagePresent = false;
				for (MIRFeature f : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures()) {
					if (f.hasLineageOption(256)) {
						isLineagePresent = true;
						break;
					}
				}
				if (!isLineagePresent) {
					MIRFeature feature = Util.createDatabaseColumn(classifier, "*", false, getCollationMode(), true);
					feature.setLineageOption(256);
				}
				return true;
			}
        default:
            return false;
        }
    }

	/**
	 * The type checks run in a fixed order and the first one that matches decides, so moving a
	 * check can change the answer for a feature that is an instance of several types.
	 */
	public boolean isStarCandidate(MIRFeature feature, boolean isExpression) {
        if (feature.isInstanceOf((short) 84)) {
            return false;
        }
        if (feature.isInstanceOf((short) 88)) {
            // A type 88 feature is a star candidate only when the feature map it is the
            // destination of has an empty operation.
            if (MIRBridgeLib.getDestinationOfFeatureMap(feature, true).getOperation().isEmpty()) {
                return true;
            }
            return false;
        }
        if (feature.isInstanceOf((short) 97)) {
            return false;
        }
        if (feature.isInstanceOf((short) 105)) {
            return true;
        }
        if (feature.isInstanceOf((short) 14)) {
			// A type 14 feature qualifies only when it carries lineage option 256, the marker set
			// by getDstFeature and isClassifierDefined.
			if (feature.hasLineageOption(256)) {
				return true;
			}
			return false;
		}
		return false;
    }


	/**
	 * Get the source columns that are part of a DMV (data management view)
     * SSAS function.
	 *
	 * @param o the operation node to be processed.
	 * @param sourceElements the resulting collection of elements.
	 */
	public void getSrcElements(MIROperationNode o, Collection<MIRElement> sourceElements) {
		// Only parser type 22 and an operation named exactly EXTERNALMEASURE are handled; anything
		// else leaves sourceElements untouched.
		if (getParserType() == 22 && "EXTERNALMEASURE".equals(o.getName())) {
			String measureName = null;
			String measureType = null;
			String measureConnectionName = null;

			// Arguments are taken strictly by position 0, 1 and 2; all three must be constants or
			// element references with non-empty names, and fm must be set, before anything else is
			// looked up.
			MIRExpressionNode exAttribute = getParameter(o, "measureName", 0);
			MIRExpressionNode exAttributeType = getParameter(o, "measureType", 1);
			MIRExpressionNode exConnectionName = getParameter(o, "measureConnection", 2);

			if (exAttribute != null && exAttributeType != null && exConnectionName != null) {
				measureName = exAttribute.getName();
				measureType = exAttributeType.getName();
				measureConnectionName = exConnectionName.getName();
				if (measureName != null && !measureName.isEmpty() &&
						measureType != null && !measureType.isEmpty() &&
						measureConnectionName != null && !measureConnectionName.isEmpty() &&
						fm != null) {
					MIRFeature destinationFeature = fm.getDestinationFeature();
					MIRClassifier destinationClassifier = destinationFeature.getClassifier();
					DataModelSchema.PartitionSource source = PowerQueryPartitionSources.get(destinationClassifier);
					// Only an entity partition source whose expression source equals the
					// measureConnection argument leads to the getSource call for the destination
					// classifier; a mismatch, or any other source kind, does nothing.
					if (source instanceof DataModelSchema.EntityPartitionSource) {
						DataModelSchema.EntityPartitionSource ps = (DataModelSchema.EntityPartitionSource)source;
						String partitionName = ps.getExpressionSource();
						if (partitionName != null && partitionName.equals(measureConnectionName)) {
							PowerQueryPartitionSources.getSource(destinationClassifier);
						}
					}
				}
			}
		} /* EXTERNALMEASURE function */
	}

	/**
	 *  Returns the constant or element value of the parameter at the supplied position.
	 */
	private MIRExpressionNode getParameter(MIROperationNode o, String name, int position) {
		// Slots follow argument order: each child takes the next index, a "name = value" child
		// contributes its right-hand side, and a value that is neither a constant nor an element
		// leaves its slot null. For EXTERNALMEASURE("Amount", "Integer", c = Sales) position 2
		// yields the Sales node.
		int unnamedCount = 0;
		int namedCount = 0;
		MIRExpressionNode[] parameters = new MIRExpressionNode[o.getExpressionNodeCount()];
		for (MIRExpressionNode child : (List<MIRExpressionNode>) (List) o.getExpressionNodeByPosition()) {
			String parameterName = null;
			MIRExpressionNode exParameterValue;
			if (child instanceof MIROperatorNode && "=".equals(child.getName())) {
				MIROperatorNode operatorNode = (MIROperatorNode)child;
				exParameterValue = operatorNode.getRightExpressionNode();
			} else {
				exParameterValue = child;
			}
			if (exParameterValue instanceof MIRConstantNode || exParameterValue instanceof MIRElementNode) {
				parameters[unnamedCount] = exParameterValue;
			}
			unnamedCount++;
		}
		// A negative or out-of-range position returns null, as does a position whose slot was left
		// empty.
		if (namedCount == 0 && position >= 0 && parameters.length > position) {
			return parameters[position];
		}
		return null;
	}

	/**
	 *  Process the supplied namespace element within the supplied node and
	 *  assign any references necessary.
	 */
	public void getSrcElements(LookupOptions lookupOptions, Collection<MIRClassifier> sourceClassifiers, Collection<MIRElement> acceptElements) {
		MIRElementNode n = lookupOptions.getNode();
        List<MIRElementNamePart> nameParts = n.getElementNamePartByPosition();
        if (nameParts.size() == 0) {
            return;
        }
        MIRClassifier entity = null;
        if (cm != null) {
            // Each lookup resets the model from cm's root model, which must be a MIRStoreModel for
            // this cast to succeed.
            this.model = (MIRStoreModel)cm.getRootModel();
        }
        if (fm != null) {
            MIRFeature feature = fm.getDestinationFeature();
            entity = feature.getClassifier();
        }
        // A table reference takes its last part as the table and the part before it, if any, as
        // the database: "Db.Sales" names package Db, while a bare "Sales" uses the connection
        // comment as the package name.
        if (n.getDestinationElementType() == 75) {
            MIRElementNamePart databasePart = nameParts.size() > 1 ? nameParts.get(nameParts.size() - 2) : null;
            MIRElementNamePart tablePart = nameParts.get(nameParts.size() - 1);
            MIRClassifier dmvTable = null;
            if (connection != null) {
                String name = databasePart == null ? connection.getComment() : databasePart.getName();
                boolean quoted   = databasePart == null ? false : databasePart.getQuoted();
                MIRConnectionPackage cpackage = Util.createConnectionPackage(connection, name, quoted, getCollationMode());
                dmvTable = Util.createDatabaseTable(cpackage, tablePart.getName(), tablePart.getQuoted(), getCollationMode());
            } else if (tabularModelCache != null) {
                // Without a connection the cache is asked with canCreate false, so only tables it
                // already holds resolve and an unknown name adds nothing.
                dmvTable = tabularModelCache.getTabularModelTable(tablePart.getName(), false);
            }
            if (dmvTable != null) {
                acceptElements.add((MIRElement)dmvTable);
            }
        } else if (n.getDestinationElementType() == 77) {
            // A column or measure reference takes its last part as the measure and the part before
            // it, if any, as the table or view; a missing qualifier leaves dmvElementName empty.
            MIRElementNamePart dmvPart = nameParts.size() > 1 ? nameParts.get(nameParts.size() - 2) : null;
            MIRElementNamePart measurePart = nameParts.get(nameParts.size() - 1);
            String dmvElementName = dmvPart != null ? dmvPart.getName() : "";
            String measureName = measurePart.getName();
            MIRFeature measureColumn = null;
            if (connection != null) {
                if (!sourceClassifiers.isEmpty()) {
                    for (MIRClassifier dmvClassifier : sourceClassifiers) {
                        // Each source classifier is tried first with the last argument false and
                        // then again with it true; only a column produced by that second call is
                        // tagged with lineage option 1 when the lookup is ambiguous.
                        measureColumn = Util.createDatabaseColumn(dmvClassifier, measureName, measurePart.getQuoted(), getCollationMode(), false);
                        if (measureColumn == null) {
                            measureColumn = Util.createDatabaseColumn(dmvClassifier, measureName, measurePart.getQuoted(), getCollationMode(), true);
                            if (measureColumn != null && lookupOptions.isAmbiguous()) {
                                measureColumn.setLineageOption(1);
                            }
                        }
                        if (measureColumn != null) {
                            acceptElements.add((MIRElement)measureColumn);
                        }
                    }
                } else {
                    // With a connection but no source classifiers, an unqualified measure goes
                    // into a dimension named "Model" inside the first connection package; when the
                    // connection has no packages nothing is added here.
                    if (dmvElementName.isEmpty()) {
                        dmvElementName = "Model";
                    }
                    MIRDimension dmv = null;
                    if (connection.getConnectionPackageCount() > 0) {
                        MIRConnectionPackage cpackage = connection.getConnectionPackages().first();
                        dmv = TabularModelUtil.createConnectionDimension(cpackage, dmvElementName);
                        measureColumn = TabularModelUtil.createDimensionAttribute(dmv, measureName, false);
                        acceptElements.add((MIRElement)measureColumn);
                    }
                }
            } else {
				// Unqualified names are looked up on the current entity, then on the first source
				// classifier of the classifier map it is the destination of; qualified names go
				// through the cached table, which is never created here.
				if (dmvElementName.isEmpty()) {
                    if (entity != null) {
						measureColumn = entity.getFeature(measureName);
						if (measureColumn == null && entity.getDestinationOfClassifierMap() != null) {
							// Fall back to the first source classifier of the classifier map.
							MIRClassifier firstSourceEntity = entity.getDestinationOfClassifierMap().getSourceClassifiers().first();
							if (firstSourceEntity != null) {
								measureColumn = firstSourceEntity.getFeature(measureName);
							}
						}
                    }
                } else {
                    MIRDimension dmvFromTabular = tabularModelCache.getTabularModelTable(dmvElementName, false);
                    if (dmvFromTabular != null) {
                        measureColumn = dmvFromTabular.getFeature(measureName);
                    }
                }
                // The last fallback is the cache's measure map, which ignores case.
                if (measureColumn == null) {
					measureColumn = tabularModelCache.getTabularModelMeasure(measureName);
				}
            }
            if (measureColumn != null) {
                acceptElements.add((MIRElement)measureColumn);
            } else {
                // The debug message quotes fm's operation when fm is set, otherwise cm's, so one
                // of the two must be non-null on this path.
                MBC_SSASDX.DEBUG_MSG.log(String.format("Can't find a column for feature '%s' in expression: \r\n %s", measureName, (fm == null ? cm.getOperation() : fm.getOperation())));
            }
        }
    }
}
