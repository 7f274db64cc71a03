/*
 * Builds a tJoin node from a join transformation. Metadata comes from the first output dataset.
 * Each output column fed from the left dataset is paired with its source column in LOOKUP_COLS.
 * JOIN_KEY is filled with the column pairs found in the join condition features, and
 * USE_INNER_JOIN is set from the join type. Each table parameter is set first, and then its value
 * list is fetched and appended to. JoinConditionConverter relies on the inherited
 * ConditionConverter calling foundOperator for each comparison, and turns each call into an
 * INPUT_COLUMN and LOOKUP_COLUMN pair.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * Converts a MIR Join Transformation to a Talend tJoin.
 */
public class JoinExporter extends AbstractComponentExporter
{
  public JoinExporter()
  {
    super("tJoin");
  }

  protected void internalConvert(MIRTransformation source)
  {
    MIRJoinTransformation joinNode = (MIRJoinTransformation)source;
    MIRTransformationDataSet leftDataset = joinNode.getLeftTransformationDataSet();

    MIRTransformationDataSet any = (MIRTransformationDataSet)joinNode.getOutputTransformationDataSets().first();
    createMetadataFromDataSet(any);
    nodeType.setParameter("TABLE", "LOOKUP_COLS", "");
    nodeType.setParameter("CHECK", "USE_LOOKUP_COLS", "true");

    EList lookupCols = nodeType.getParameterEValues("LOOKUP_COLS");

    for (Iterator i = any.getFeatures().iterator(); i.hasNext(); )
    {
      MIRFeature of = (MIRFeature)i.next();
      // Features of element type 84 are skipped here and handled in the JOIN_KEY loop below; every
      // other feature is traced to the first source feature of its incoming feature map.
      if (of.getElementType() != 84)
      {
        MIRFeature df = (MIRFeature)of.getDestinationOfFeatureMap().getSourceFeatures().first();
        // Only output columns whose source lies in the left dataset get a pair, written as
        // OUTPUT_COLUMN followed by LOOKUP_COLUMN.
        if (df.getParent() == leftDataset)
        {
          JoinConditionConverter.addElementValue(lookupCols, "OUTPUT_COLUMN", of.getName());
          JoinConditionConverter.addElementValue(lookupCols, "LOOKUP_COLUMN", df.getName());
        }
      }
    }

    nodeType.setParameter("TABLE", "JOIN_KEY", "");
    EList joinCols = nodeType.getParameterEValues("JOIN_KEY");

    // Unlike the metadata step, this scans all output datasets for element type 84 features.
    for (Iterator i = joinNode.getOutputTransformationDataSets().iterator(); i.hasNext(); )
    {
      MIRTransformationDataSet out = (MIRTransformationDataSet)i.next();
      for (Iterator fi = out.getFeatures().iterator(); fi.hasNext(); )
      {
        MIRFeature f = (MIRFeature)fi.next();
        if (f.getElementType() == 84)
        {
          MIRFeatureMap featureMap = f.getDestinationOfFeatureMap();
          if (featureMap != null)
          {
            // A fresh converter is made for each condition feature, but all of them append to the
            // same JOIN_KEY list.
            JoinConditionConverter converter = new JoinConditionConverter(joinCols);
            converter.convertExpression(featureMap);
          }
        }
      }
    }

    // The inner join flag is "true" only for join type 0.
    nodeType.setParameter("CHECK", "USE_INNER_JOIN", joinNode.getType() == 0 ? "true" : "false");
  }

  static class JoinConditionConverter extends ConditionConverter
  {
    public JoinConditionConverter(EList<ElementValueType> pElementValueTypes)
    {
      super(pElementValueTypes);
    }

    /**
     * Strips everything up to and including the first dot of each name, so "ORDERS.ID" becomes
     * "ID" and "a.b.c" becomes "b.c". It then appends the INPUT_COLUMN and LOOKUP_COLUMN entries
     * in that order, so the list holds alternating pairs, and returns the operator text unchanged.
     */
    protected String foundOperator(String leftName, String operator, String rightName)
    {
      int dot = leftName.indexOf(".");
      if (dot != -1)
      {
        leftName = leftName.substring(dot + 1);
      }

      dot = rightName.indexOf(".");
      if (dot != -1)
      {
        rightName = rightName.substring(dot + 1);
      }

      addElementValue(this.imvElementValueTypes, "INPUT_COLUMN", leftName);
      addElementValue(this.imvElementValueTypes, "LOOKUP_COLUMN", rightName);
      return operator;
    }

    private static void addElementValue(EList<ElementValueType> list, String ref, String value)
    {
      ElementValueType obj = TalendFileFactory.eINSTANCE.createElementValueType();
      obj.setElementRef(ref);
      obj.setValue(value);
      list.add(obj);
    }
  }
}
