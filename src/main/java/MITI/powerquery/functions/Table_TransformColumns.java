/*
 * Builds the step for per-column value transforms as a new step dataset. All features of the
 * resolved source step are copied first. For each {column, function, optional type} entry, the
 * target column's destination feature map gets the function as its operation and the same-named
 * source column as its source. The column is retyped only when the entry has a third element. If
 * the source step cannot be resolved, the returned one-element list holds an empty dataset.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRType;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the {@code Table.TransformColumns} Power Query function.
 * <br>
 * Signatures:<br>
 * <ul>
 * <li>Table.TransformColumns(table as table, columnTransforms as list, optional defaultTransform<i>option</i> as nullable function, optional missingField<i>option</i> as nullable number) as table
 * </ul>
 */
public class Table_TransformColumns extends PowerQueryHandlerBase{

  public Table_TransformColumns(PowerQueryParseContext context) {
    super(context);
  }

  /**
   * Handler implementation for {@code Table.TransformColumns}.
   * @param positionalArguments the function arguments
   * @param namedArguments the named arguments
   * @return a list of produced MIR objects
   * @throws MIRException if a MIR Engine error occurred
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> positionalArguments, ExecutionAtom namedArguments, MIRModel model) throws MIRException {
    List<MIRObject> list = new LinkedList<>();
    ExecutionAtom table = null;
    ExecutionAtom columnTransforms = null;
    ExecutionAtom optDefaultTransform = null;
    ExecutionAtom optMissingField = null;
    // Up to four positional arguments are read, each from the right side of a Pair; the third and
    // fourth are optional and stay null when absent.
    if (positionalArguments.size() >= 1 && positionalArguments.get(0) instanceof Pair) {
      Pair pair = (Pair) positionalArguments.get(0);
      table = pair.getRight();
    }
    if (positionalArguments.size() >= 2 && positionalArguments.get(1) instanceof Pair) {
      Pair pair = (Pair) positionalArguments.get(1);
      columnTransforms = pair.getRight();
    }
    if (positionalArguments.size() >= 3 && positionalArguments.get(2) instanceof Pair) {
      Pair pair = (Pair) positionalArguments.get(2);
      optDefaultTransform = pair.getRight();
    }
    if (positionalArguments.size() >= 4 && positionalArguments.get(3) instanceof Pair) {
      Pair pair = (Pair) positionalArguments.get(3);
      optMissingField = pair.getRight();
    }
    
    // The dataset is created before the source check, so a step is returned even when the table
    // cannot be resolved.
    MIRDataSet dataSet = Util.createStepClassifier(this, stepsNamespace);
    list.add(dataSet);
    if (table != null) {
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet != null) {
        // Propagate the features of the input table if possible
        Util.propagateFeatures(sourceDataSet, dataSet);
        // A null or non-list transform argument leaves only the propagated columns.
        if (columnTransforms instanceof Sequence) {
          // Entries look like {"Name", Text.Upper} or {"Price", each _ * 2, type number}; elements
          // that are not Sequences are skipped.
          for (ExecutionAtom transform : ((Sequence)columnTransforms).getValues()) {
            if(transform instanceof Sequence) {
              List<? extends ExecutionAtom> transformValues = ((Sequence)transform).getValues();
              // A null value list counts as size 0, leaving all three atoms null.
              int valuesSize = transformValues == null ? 0 : transformValues.size();
              ExecutionAtom columnAtom = valuesSize >= 1 ? transformValues.get(0) : null;
              ExecutionAtom functionAtom = valuesSize >= 2 ? transformValues.get(1) : null;
              ExecutionAtom typeAtom = valuesSize >= 3 ? transformValues.get(2) : null;
              String columnName = columnAtom != null ? columnAtom.getValue() : "";
              String operation = null;
              // The operation text comes from the function atom's own operation when it has one,
              // otherwise from the atom's qualified name. When there is no function element,
              // operation stays null.
              if(functionAtom != null) {
                operation = functionAtom.getOperation();
                if(operation == null) {
                  operation = MUtil.getQualifiedName(functionAtom);
                }
              }
              // With no third element there is no type name and the column keeps its type.
              String typeName = typeAtom != null ? MUtil.getQualifiedName(typeAtom) : null;
              MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceDataSet, columnName, true);
              MIRFeature targetColumn = Util.getStepColumn(dataSet, columnName, true);
              // The feature map is taken from the target column, so the recorded operation and
              // source describe how that column is derived.
              MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(targetColumn, true);
              featureMap.setOperation(operation);
              // Adding the source column to the same map ties the transformed output back to the
              // input column for lineage.
              MIRBridgeLib.addSourceFeature(featureMap, sourceColumn);
              if(targetColumn != null && typeName != null) {
                MIRType type = Util.getType(sourceDataSet.getRootModel(), "", typeName, 0, 0);
                // The propagated type is removed before the resolved type is added, so the column
                // carries only the new type.
                targetColumn.removeType();
                targetColumn.addType(type);
              }
            }
          }
        }
      }
    }

    return list;
  }

}
