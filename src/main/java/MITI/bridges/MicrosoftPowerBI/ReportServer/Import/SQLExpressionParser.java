package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

/**
 * Converts the expression string of calculated SQL Columns into links to columns. 
 */
public class SQLExpressionParser extends MIRExpressionAnalyzer
{

  private MIRMicrosoftPowerBIReportServerImport bridge = null;
  private MIRStoreConnection connection = null;

  /**
   * 
   * @param logger
   * @param bridge the bridge used to create tables and columns
   */
  public SQLExpressionParser(MIRLogger logger, MIRMicrosoftPowerBIReportServerImport bridge) 
  {
    // The two zero arguments are passed to the base analyzer unchanged.
    super(logger, 0, 0);
    this.bridge = bridge;
  }

  /**
   * Sets the connection used to create new elements if neccessary.
   * @param connection
   */
  public void setConnection(MIRStoreConnection connection)
  {
    this.connection = connection;
  }

  /**
   * Finds the target column by 1-based position when the lookup is position based, otherwise by
   * name, and returns null when neither finds one.
   */
  @Override
  public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options)
  {
    MIRFeature feature = null;
    if (options.isPositionBased())
    {
      List<MIRFeature> featuresByPos = classifier.getFeatureByPosition();
      // positions are 1-based
      if (featuresByPos.size() >= options.getPosition())
      {
        feature = featuresByPos.get(options.getPosition() - 1);
      }
    }
    else
    {
      feature = classifier.getFeature(options.getName());
    }

    return feature;
  }

  /**
   * Reuses the classifier's "SQL CONDITION" feature only when it really is a condition, otherwise
   * adds a new one at the end.
   */
  @Override
  public MIRFeature getDstCondition(MIRClassifier classifier)
  {
    MIRFeature condition = null;
    
    condition = classifier.getFeature("SQL CONDITION");
    // 84 is the condition element type
    if (condition == null || ! condition.isInstanceOf((short) 84) )
    {
      condition = new MIRCondition();
      condition.setName("SQL CONDITION");
      // A feature of the same name that is not a condition stays in place, and the new condition
      // gets a unique name built with '_'.
      classifier.addFeatureUniqueName(condition , '_');
      // The position equals the feature count after the add, so the new condition becomes the last
      // feature.
      condition.setPosition((short) classifier.getFeatureCount());
    }

    return condition;
  }

  // this method is currently not supported
  @Override
  public boolean isClassifierDefined(MIRClassifier classifier)
  {
    return false;
  }

  /**
   * Table references always create or look up a table; column references are looked up in each
   * candidate classifier.
   */
  @Override
  public void getSrcElements(MIRElementNode elementNode, Collection<MIRClassifier> classifiers, Collection<MIRElement> elements)
  {
    List<MIRElementNamePart> nameParts = elementNode.getElementNamePartByPosition();
    int size = nameParts.size();
    
    // table reference
    if (elementNode.getDestinationElementType() == 75)
    {
      String tableName = "";
      String schemaName = "";
      
      // With three name parts the first, the catalog, is ignored; with one part the schema stays
      // empty.
      if (size == 3)
      {
        // we ignore the catalog information for now.
        schemaName = nameParts.get(1).getName();
        tableName = nameParts.get(2).getName();
      }
      else if (size == 2)
      {
        schemaName = nameParts.get(0).getName();  // in the rare case this is false we create a schmema object which is wrong.
        tableName = nameParts.get(1).getName();
      }
      else if (size == 1)
      {
        tableName = nameParts.get(0).getName();
      }
      elements.add(this.bridge.createTable(connection, schemaName, tableName));
    }
    // column reference
    else if (elementNode.getDestinationElementType() == 77)
    {
      String colName = "";
      // With more than one part the last is taken as the column name, so any parts before it are
      // ignored.
      if (size > 1)
      { 
        // we ignore the catalog information for now and assume that table and column always exist.
        colName = nameParts.get(size - 1).getName();
      }
      else if (size == 1)
      {
        colName = nameParts.get(0).getName();
      }
      
      if (this.cm != null)
      {
        // search for columns in the given classifiers.
        for (MIRClassifier classifier : classifiers)
        {
          MIRFeature col = classifier.getFeature(colName);
          
          // The missing column is created only for classifiers of element type 13, which this code
          // then casts to MIRClass.
          if (col == null && classifier.getElementType() == 13)
          {
            //aggressively check for the columns anyhow.
            col = this.bridge.createColumn((MIRStoreModel)connection.getModel(), (MIRClass)classifier, colName);
          }
          if (col != null)
          {
            elements.add(col);
          }
        }
      }
      else if (this.fm != null)
      {
        // not handled
      }
    }
  }
  
  /**
   * Every feature except a condition (type 84) can be expanded by a star.
   */
  @Override
  public boolean isStarCandidate(MIRFeature feature, boolean isPositionBased)
  {
    boolean isStarCandidate = false;
    
    if (!isStarCandidate)
    {
      // conditions are no star candidates.
      isStarCandidate = feature.getElementType() != 84;
    }

    return isStarCandidate;
  }
}
