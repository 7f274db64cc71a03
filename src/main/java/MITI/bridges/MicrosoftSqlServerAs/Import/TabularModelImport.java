package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.OleDb.OleDbProviderType;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Annotation;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculatedPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculationGroup;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculationGroupSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.CalculationItem;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Column;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.ConnectionDetails;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.DataSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.EntityPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Hierarchy;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.KPI;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Level;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.MPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Measure;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.NamedExpression;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Partition;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.PartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Perspective;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.PolicyRangePartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.ProviderDataSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.QueryPartitionSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Relationship;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.StructuredDataSource;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Table;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema.Variation;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.code.astree.Node;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.PowerQueryDataSourceHandlers;
import MITI.powerquery.PowerQueryParser;
import MITI.powerquery.PowerQueryPartitionSources;
import MITI.powerquery.PowerQueryStepSummarizer;
import MITI.powerquery.PowerQueryUtil;
import MITI.powerquery.functions.Odbc_DataSource;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.qdeff.PackageParts;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;
import MITI.util.Base64;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;

/**
 * Parses a TOM-based representation of a tabular model and generates a
 * corresponding MIR. To use, first create a new instance of this class passing
 * an already-instantiated MIRStoreModel, then invoke processModel().
 * 
 * Beyond the core model capture (tables, columns, measures, relationships), the
 * class resolves column-level lineage to data sources by parsing the M (Power
 * Query), SQL and DAX expressions of the model.
 */
public class TabularModelImport {

  private MIRLogger logger;
  private File tempDir;
  private MIRStoreModel model;
  private TabularModelObjectCache tabularModelCache;

  // Key - DataSource Name - Value MIRConnection
  private Map<String, MIRStoreConnection> connections = new HashMap<String, MIRStoreConnection>();

  // Key - DataSource Name - Value MFormula content
  private Map<String, String> dataSourceMFormulas = new HashMap<String, String>();

  // Key - TOM Relationship Object
  // Value - MIR Joins
  private Map<Relationship, MIRJoin> relationshipMap = new LinkedHashMap<Relationship, MIRJoin>();

  // Key - TOM Column Object
  // Value - MIR Column
  private Map<Column, MIRDimensionAttribute> columnsMap = new HashMap<Column, MIRDimensionAttribute>();

  private Set<MIRFeature> daxCalculatedFeatures = new LinkedHashSet<>();

  private boolean propagateColumnsToLeft;

  private boolean summarizeAllSteps;

  // known compatibility levels of TOM
  private static final Map<Long, String> compatibilityLevels = new LinkedHashMap<Long, String>();

  static {
    compatibilityLevels.put(1500L, "SQL Server 2019");
    compatibilityLevels.put(1400L, "SQL Server 2017");
    compatibilityLevels.put(1200L, "SQL Server 2016");
    compatibilityLevels.put(1103L, "SQL Server 2012 SP1");
    compatibilityLevels.put(1100L, "SQL Server 2012");
  }

  public TabularModelImport(MIRStoreModel model, TabularModelObjectCache tabularModelCache, boolean propagateColumnsToLeft, boolean summarizeAllSteps,
      MIRLogger logger) {
    this.model = model;
    this.logger = logger;
    this.propagateColumnsToLeft = propagateColumnsToLeft;
    this.summarizeAllSteps = summarizeAllSteps;
    this.tabularModelCache = tabularModelCache;
  }

  private MIRMeasure createKpiMeasure(MIRDimension dimension, String KpiName,
      String expression, String description) {
    MIRMeasure measure = new MIRMeasure();
    measure.setName(KpiName);
    measure.setDescription(description);
    measure.setNativeType("kpi");
    dimension.addFeature(measure);
    // The position is taken after addFeature, so it is 1-based: the first feature added gets
    // position 1.
    measure.setPosition((short) dimension.getFeatureCount());
    MIRFeatureMap destinationMap = MIRBridgeLib.getDestinationOfFeatureMap(measure, true);
    destinationMap.setOperation(expression);

    // KpiItems will need to be parsed later; track them with other DAX elements.
    daxCalculatedFeatures.add(measure);

    return measure;
  }

  private PartitionSource getTablePartitionSource(Table table, boolean logMultiple) {

    List<Partition> partitions = table.getPartitions();
    if (partitions == null) {
      return null;
    }

    Partition partition = null;
    int size = partitions.size();
    // Only the first partition supplies the source; with several partitions the rest are ignored
    // for lineage and only counted in the log message.
    if (size == 1) {
      partition = partitions.get(0);
    }
    else if (size > 1) {
      partition = partitions.get(0);

      // processTable passes true and processTableLineage passes false, so the multiple-partitions
      // message is logged once per table, not twice.
      if (logMultiple) {
        int unique = table.getUniquePartitions().size();

        MBC_SSASDX.INFO_MULTIPLE_PARTITIONS.log(new Object[]
          {
            table.getName(), Integer.toString(size), Integer.toString(unique)
          });
      }
    }

    if (partition != null) {
      return partition.getSource();
    }
    else {
      return null;
    }

  }

  /*
   * Create the MIR objects of the table but do not resolve lineage. Source
   * columns may also be calculated columns or measures of other tables, so
   * lineage is resolved in processTableLineage() once all tables are known.
   */
  private void processTable(Table table, List<DataModelSchema.NamedExpression> namedExpressions) throws MIRException {

    String tableName = table.getName();
    String tableDescription = table.getDescription();
    MBC_SSASDX.MSG_PROCESSING_TABLE.log(new Object[]
    {
      tableName
    });

    MIRDimension dimension = tabularModelCache.getTabularModelTable(tableName, true);
    dimension.setDescription(tableDescription);

    if ("Time".equals(table.getDataCategory())) {
      // time dimension
      dimension.setType((byte) 1);
    }
    dimension.setHide(table.isHidden());

    List<Column> columns = table.getColumns();
    List<Measure> measures = table.getMeasures();
    List<Hierarchy> hierarchies = table.getHierarchies();

    CalculationGroup calculationGroup = table.getCalculationGroup();
    // The partition source is registered here so later M parsing of this table can look up its
    // partition kind, for example to detect entity partitions when propagating columns.
    PartitionSource tablePartitionSource = getTablePartitionSource(table, true);
    if (tablePartitionSource != null) {
      PowerQueryPartitionSources.register(dimension, tablePartitionSource);
    }

    if (columns != null) {
      for (Column column : columns) {
        String columnName = column.getName();
        String dataType = column.getDataType();
        String sourceColumnName = column.getSourceColumn();
        String expression = column.getExpression();
        String columnDescription = column.getDescription();
        boolean hidden = column.isHidden();
        boolean unique = column.isUnique();
        boolean nullable = column.isNullable();
        String displayFolder = column.getDisplayFolder();
        String columnType = column.getType();

        MIRDimensionAttribute attribute = new MIRDimensionAttribute();
        if (columnType == null) {
          attribute.setNativeType("column");
        }
        else {
          attribute.setNativeType(columnType);
        }

        attribute.setName(columnName);
        attribute.setDescription(columnDescription);
        attribute.setOptional(nullable);
        attribute.setHide(hidden);
        dimension.addFeature(attribute);
        attribute.setPosition((short) dimension.getFeatureCount());

        // used by variation processing
        columnsMap.put(column, attribute);

        Util.CreateUdpString(attribute, "displayFolder", displayFolder);
        Util.CreateUdpBoolean(attribute, "isUnique", unique);
        MIRFeatureMap destinationMap = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);

        // An empty data type adds no MIR type; the code assumes getDataType and getExpression
        // never return null.
        if (!dataType.isEmpty()) {
          attribute.addType(Util.getType(model, "", dataType, 0, 0));
        }
        // The branch order matters: an own DAX expression wins over the calculated-table rule, and
        // only plain columns of query, M or entity partitions keep a physical name.
        if (!expression.isEmpty()) {
          /*
           * a column with an expression is populated with a value computed from
           * other data. This should be a calculated field.
           */
          attribute.setNativeType("calculated");
          destinationMap.setOperation(expression);

          // DAX calculated columns need to be parsed later; track them
          daxCalculatedFeatures.add(attribute);
        }
        else if (tablePartitionSource instanceof CalculatedPartitionSource) {
          /*
           * a column of a calculated table; set type 'calculated' and save the
           * source column as its expression
           */
          attribute.setNativeType("calculated");
          destinationMap.setOperation(sourceColumnName);
        }
        else if (tablePartitionSource instanceof QueryPartitionSource ||
                 tablePartitionSource instanceof MPartitionSource ||
                 tablePartitionSource instanceof EntityPartitionSource) {
          // M partitions and DQ sources have a source column
          if (!attribute.getName().equals(sourceColumnName)) {
            attribute.setPhysicalName(sourceColumnName);
          }
        }

      }
    }

    if (calculationGroup != null) {
      List<CalculationItem> items = calculationGroup.getCalculationItems();
      for (CalculationItem item : items) {
        processTableCalculationItem(item, dimension);
      }
    }

    /*
     * levels and hierarchies modeled as MIRLevels and hierarchy associations.
     */
    int cnt = 0;
    if (hierarchies != null) {
      for (Hierarchy tomHierarchy : hierarchies) {

        String hierarchyName = tomHierarchy.getName();
        List<Level> levels = tomHierarchy.getLevels();
        // A hierarchy without levels creates no MIRHierarchy and is not counted in cnt.
        if (levels.isEmpty())
          continue;

        MIRHierarchy mirHierarchy = new MIRHierarchy();
        mirHierarchy.setName(hierarchyName);
        dimension.addHierarchy(mirHierarchy);
        cnt++;

        for (Level tomLevel : levels) {
          String levelName = tomLevel.getName();
          Long ordinal = tomLevel.getOrdinal();
          String columnName = tomLevel.getColumn();

          MIRLevel mirLevel = new MIRLevel();
          mirLevel.setName(levelName);
          mirLevel.setPhysicalName(levelName);
          dimension.addLevelUniqueName(mirLevel);

          MIRHierarchyLevelAssociation hla = new MIRHierarchyLevelAssociation();
          hla.setName(levelName);
          hla.addLevel(mirLevel);
          // A missing ordinal becomes position 0, so several levels without ordinals share the
          // same position.
          hla.setPosition((short) ((ordinal != null) ? ordinal : 0));
          mirHierarchy.addHierarchyLevelAssociation(hla);

          MIRLevelAttribute rootAttribute = new MIRLevelAttribute();
          rootAttribute.setName(levelName);

          // resolve the dimension attribute of the level column
          MIRDimensionAttribute att = (MIRDimensionAttribute) dimension.getFeature(columnName);

          rootAttribute.addDimensionAttribute(att);
          mirLevel.addFeature(rootAttribute);
          mirLevel.addDefaultLevelAttribute(rootAttribute);
        }
      }

      /*
       * This assumes the first hierarchy will be the default if multiple
       * defined on a table.
       */
      if (cnt > 1) {
        MIRHierarchy def = (MIRHierarchy) dimension.getHierarchies().first();
        dimension.addDefaultHierarchy(def);
      }
    }

    if (measures != null) {
      for (Measure tomMeasure : measures) {
        processTableMeasure(tomMeasure, dimension);
      }
    }

    // Types are factorized after each table, so identical data types added by this table are
    // merged with the model's existing ones.
    MIRTypeLib.factorizeTypes(model);
  }

  /*
   * Once all tables are processed, resolve the lineage of the table to its
   * sources. The source of a table may be another table of the model, so
   * processTable() must have been invoked against all tables first.
   */
  private void processTableLineage(Table table, MIRDimension dimension, List<NamedExpression> namedExpressions) throws MIRException {

    String dataSourceName = "";
    String calculatedTableExpression = "";
    String sqlQuery = "";
    String classifiedMap = "";

    MIRClassifierMap dimensionMap = MIRBridgeLib.getDestinationOfClassifierMap(dimension, true);

    MIRStoreConnection connection = null;

    PartitionSource tablePartitionSource = getTablePartitionSource(table, false);
    if (tablePartitionSource != null) {
      PowerQueryPartitionSources.register(dimension, tablePartitionSource);

      if (tablePartitionSource instanceof QueryPartitionSource) {
        dataSourceName = ((QueryPartitionSource) tablePartitionSource).getDataSource();
        sqlQuery = ((QueryPartitionSource) tablePartitionSource).getQuery();
        // For a query partition whose data source is a mashup, the data source's M formula is
        // used. It may be null when the data source produced a connection instead, and then the
        // SQL query is used.
        classifiedMap = dataSourceMFormulas.get(dataSourceName);
      }
      else if (tablePartitionSource instanceof CalculatedPartitionSource) {
        calculatedTableExpression = ((CalculatedPartitionSource) tablePartitionSource).getExpression();
      }
      else if (tablePartitionSource instanceof MPartitionSource) {
        classifiedMap = ((MPartitionSource) tablePartitionSource).getExpression();
      }
      else if (tablePartitionSource instanceof EntityPartitionSource) {
        String entityName = ((EntityPartitionSource) tablePartitionSource).getEntityName();
        String expressionSource = ((EntityPartitionSource) tablePartitionSource).getExpressionSource();

        // search for expressionSource by name in namedExpressions
        DataModelSchema.NamedExpression expr = null;
        // expr is reset to null on every non-matching pass, so it stays null when no named
        // expression has the wanted name. A null or missing list would throw here.
        for (Iterator<DataModelSchema.NamedExpression> iter = namedExpressions.iterator(); iter.hasNext();) {
          expr = iter.next();
          if (expr.getName().equals(expressionSource)) {
            break;
          }
          expr = null;
        }

        if (expr != null) {
          classifiedMap = expr.getExpression();
        }
      }
      else if (tablePartitionSource instanceof PolicyRangePartitionSource) {
        // don't care; no data- no data lineage
      }
      else if (tablePartitionSource instanceof CalculationGroupSource) {
        // don't care; no data- no data lineage
      }
    }

    if (!dataSourceName.isEmpty()) {
      connection = connections.get(dataSourceName);
    }

    // Sources are tried in order: M script first, then SQL query, then DAX calculated-table
    // expression. A table with none of these gets no lineage.
    if (classifiedMap != null && !classifiedMap.isEmpty()) {
      dimensionMap.setOperation(classifiedMap);
      parsePowerQueryExpression(classifiedMap, dimension);
      postprocessPowerQueryLineage(dimension);
    }
    else if (!sqlQuery.isEmpty()) {
      dimensionMap.setOperation(sqlQuery);
      // This branch relies on the query partition's data source having produced a connection; the
      // connection's system type picks the SQL dialect.
      int dbId = MIRExpressionAnalyzer.getExpressionDatabaseType(connection.getSystemType());
      Parser parser = new Parser(logger, 0, dbId, model, connection, tabularModelCache);
      parser.parse(dimensionMap);
    }
    else if (!calculatedTableExpression.isEmpty()) {
      // DAX calculated table; flag it as calculated and parse its expression.
      dimensionMap.setOperation(calculatedTableExpression);
      dimension.setNativeType("calculated");
      Parser parser = new Parser(logger, 22, 9, model, null, tabularModelCache);
      parser.parse(dimensionMap);
    }

    // clear the physical names set while processing the table.
    for (MIRFeature feature : (List<MIRFeature>) (List<?>) dimension.getFeatureByPosition()) {
      feature.setPhysicalName("");
    }
  }

  /**
   * A calculation item becomes a calculated attribute whose DAX text is parsed after all tables
   * and relationships exist.
   */
  private void processTableCalculationItem(CalculationItem item, MIRDimension dimension) {
    String name = item.getName();
    String description = item.getDescription();
    String expression = item.getExpression();

    MIRDimensionAttribute attribute = new MIRDimensionAttribute();
    attribute.setName(name);
    attribute.setDescription(description);

    // mark as calculated
    attribute.setNativeType("calculated");

    dimension.addFeature(attribute);
    attribute.setPosition((short) dimension.getFeatureCount());

    MIRFeatureMap destinationMap = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
    destinationMap.setOperation(expression);

    // Calculation items will need to be parsed later; track them with the other DAX elements.
    daxCalculatedFeatures.add(attribute);
  }

  private void processTableMeasure(Measure measure, MIRDimension dimension) {

    String measureName = measure.getName();
    String expression = measure.getExpression();
    String measureDescription = measure.getDescription();
    boolean hidden = measure.isHidden();
    KPI kpi = measure.getKpi();

    // One KPI yields up to three measures on the same dimension. For a KPI named Sales they are
    // "Sales", "_Sales Goal" and "_Sales Status". Goal and status are created only for non-empty
    // expressions, and all three share the measure's hidden flag.
    if (kpi != null) {
      /*
       * special processing for KPIs; there are 3 expressions: value, target, and
       * status. Target and status are only included for non-empty expressions.
       * Names: Value: <name> Target: '_<name> Goal' Status: '_<name> Status'
       */
      MIRMeasure mdsKpi = createKpiMeasure(dimension, measureName, expression, kpi.getDescription());
      mdsKpi.setHide(hidden);
      tabularModelCache.addMeasure(mdsKpi);

      String tgtDescription = kpi.getTargetDescription();
      String tgtName = measureName; // base name equals the value name.
      String tgtExpression = kpi.getTargetExpression();
      if (!tgtExpression.isEmpty()) {
        mdsKpi = createKpiMeasure(dimension, "_" + tgtName + " Goal", tgtExpression, tgtDescription);
        mdsKpi.setHide(hidden);
        tabularModelCache.addMeasure(mdsKpi);
      }

      String statusDescription = kpi.getStatusDescription();
      String statusExpression = kpi.getStatusExpression();
      if (!statusExpression.isEmpty()) {
        mdsKpi = createKpiMeasure(dimension, "_" + tgtName + " Status", statusExpression, statusDescription);
        mdsKpi.setHide(hidden);
        tabularModelCache.addMeasure(mdsKpi);

      }
    }
    else {
      // its a standard measure
      MIRMeasure mdsMeasure = new MIRMeasure();
      mdsMeasure.setName(measureName);
      mdsMeasure.setDescription(measureDescription);
      mdsMeasure.setNativeType("measure");
      dimension.addFeature(mdsMeasure);
      mdsMeasure.setPosition((short) dimension.getFeatureCount());
      MIRFeatureMap destinationMap = MIRBridgeLib.getDestinationOfFeatureMap(mdsMeasure, true);
      destinationMap.setOperation(expression);

      // DAX measures will need to be parsed later; track them with the other DAX elements.
      daxCalculatedFeatures.add(mdsMeasure);

      tabularModelCache.addMeasure(mdsMeasure);
    }

  }

  /**
   * Drops the first "pwd=" entry, matched case-insensitively, up to and including its semicolon.
   * For example "Server=a;Pwd=x;Db=b" becomes "Server=a;Db=b". If no semicolon follows, everything
   * from "pwd=" on is cut, so "Server=a;pwd=x" becomes "Server=a;". A null input returns null.
   */
  private String removePwdFromConnectionString(String conStr) {
    String ret = conStr;
    String ConPtn = "pwd=";
    int PtnIdx = 0, SemiColIdx = 0;

    PtnIdx = conStr == null ? -1 : conStr.toLowerCase().indexOf(ConPtn);
    if (conStr != null && PtnIdx >= 0) {
      SemiColIdx = conStr.indexOf(";", PtnIdx);
      ret = conStr.substring(0, PtnIdx);
      if (SemiColIdx >= 0 && SemiColIdx + 1 < conStr.length())
        ret = ret + conStr.substring(SemiColIdx + 1);
    }
    return ret;
  }

  /*
   * create a compatible MIR connection, stored in a map indexed by data source
   * name. Mashup data sources store their M formula instead of a connection.
   */
  private void processDataSource(DataSource dataSource) throws MIRException {

    String dataSourceName = dataSource.getName();

    OleDbProviderType providerType = null;
    String mFormula = null;

    // mergeKey decides which connections are merged. It defaults to the data source name and is
    // replaced by server, and by server plus catalog, where the connection string gives them, for
    // example "srv#db".
    String mergeKey = dataSourceName;
    // set to ODBC, will change depending on PowerBI Provider
    String systemType = "ODBC";
    // default Schema, to be set with ODBC connection string Extended Properties if
    // available
    String schema = "";
    String conPtnToStore = null;

    Class<? extends PowerQueryHandlerBase> dataSourceclass = null;

    if (dataSource instanceof ProviderDataSource) {
      String provider = ((ProviderDataSource) dataSource).getProvider();
      String connectionString = ((ProviderDataSource) dataSource).getConnectionString();
      // Only the password-stripped string is stored on the connection; the full string is parsed
      // only for its properties.
      conPtnToStore = removePwdFromConnectionString(connectionString);
      ConnectionStringParser parser = new ConnectionStringParser(connectionString);
      if (provider == null || provider.isEmpty()) {
        provider = parser.get("provider");
      }

      if (provider != null) {
        providerType = OleDbProviderType.get(provider);

        if (providerType != null) {
          // the OLE-DB type for this provider maps to a known store type.
          systemType = providerType.getDataStoreType();

          // 'Data Source=' is only looked up for the SQL Server providers
          if (providerType.isProvider("System.Data.SqlClient") ||
              providerType.isProvider("SQLNCLI")) {
            mergeKey = Objects.toString(parser.get("Data Source"), dataSourceName);
            String initialCatalog = parser.get("Initial Catalog");
            if (initialCatalog != null && !initialCatalog.isEmpty()) {
              mergeKey += "#" + initialCatalog;
            }
          }
          else if (providerType.isProvider("SQLOLEDB") ||
                   providerType.isProvider("MSOLEDBSQL")) {
            mergeKey = Objects.toString(parser.get("Data Source"), dataSourceName);
            /* embed the initial catalog name, if available, in the connection name */
            String initialCatalog = parser.get("Initial Catalog");
            if (initialCatalog != null && !initialCatalog.isEmpty()) {
              mergeKey += "#" + initialCatalog;
            }
          }
          else if (providerType.isProvider("Microsoft.PowerBI.OleDb")) {
            // Fetch the mashup property from the parser; do not
            // create a connection.
            String mashupAsByteArray = parser.get("mashup");
            mFormula = processDataMashup(mashupAsByteArray, dataSourceName, tempDir);
          }
          else if (providerType.isProvider("Microsoft.Mashup.OleDb")) {
            // Fetch the mashup property from the parser; do not
            // create a connection.
            String mashupAsByteArray = parser.get("extended properties");
            mFormula = processDataMashup(mashupAsByteArray, dataSourceName, tempDir);
          }
          else if (providerType.isProvider("MSDASQL")) {
            /*
             * specific type of ODBC, we are only interested in the underlying data store
             * type
             */

            String extendedProp = parser.get("extended properties");

            if (extendedProp != null) {
              // Surrounding quotes are stripped only when the value is longer than two characters,
              // so a bare "" is passed to the parser as it stands.
              if (extendedProp.length() > 2 && extendedProp.startsWith("\"") &&
                  extendedProp.endsWith("\"")) {
                extendedProp = extendedProp.substring(1, extendedProp.length() - 1);
              }
              // fish out the schema specification of the extended properties
              ConnectionStringParser extendedPropParser = new ConnectionStringParser(extendedProp);
              schema = extendedPropParser.get("Schema");
            }
            else {
              String driver = parser.get("driver");
              if (driver != null && driver.equalsIgnoreCase("HDBODBC")) {
                systemType = "SAP HANA";
                mergeKey = Objects.toString(parser.get("servernode"), dataSourceName);
              }
            }
          }
          else if (providerType.isProvider("System.Data.OracleClient")) {
            mergeKey = Objects.toString(parser.get("Data Source"), dataSourceName);
          }
        }
      }
      // No known mapping; default back to generic ODBC/connect by name
      if (providerType == null) {
        OleDbProviderType.complainUnknownProvider(provider);
        systemType = "ODBC";
        mergeKey = Objects.toString(parser.get("Data Source"), dataSourceName);
        /* embed the initial catalog name, if available, in the connection name */
        String initialCatalog = parser.get("Initial Catalog");
        if (initialCatalog != null && !initialCatalog.isEmpty()) {
          mergeKey += "#" + initialCatalog;
        }
      }
    }
    else if (dataSource instanceof StructuredDataSource) {
      ConnectionDetails connectionDetails = ((StructuredDataSource) dataSource).getConnectionDetails();

      // Structured sources always merge by data source name. The server and database are kept only
      // as the stored connection text, for example "srv#db".
      mergeKey = dataSourceName;
      // set to MSQL Server assuming TDS, will change depending on protocol
      systemType = "MICROSOFT SQL SERVER";
      String protocol = connectionDetails.getProtocol();
      if ("odbc".equalsIgnoreCase(protocol)) {
        systemType = "ODBC";
        dataSourceclass = Odbc_DataSource.class;
      }
      else if ("tds".equalsIgnoreCase(protocol)) {
        systemType = "MICROSOFT SQL SERVER";
        dataSourceclass = Sql_Database.class;
      }
      String server = connectionDetails.getServer();
      String database = connectionDetails.getDatabase();

      if (server != null && !server.isEmpty()) {
        conPtnToStore = server;
      }
      if (database != null && !database.isEmpty()) {
        /* embed the database name, if available, in the connection name */
        conPtnToStore = conPtnToStore + "#" + database;
      }
    }
    // no M formula: create the connection
    if (mFormula == null) {
      // The key is upper-cased, so data sources that differ only in case of server or catalog
      // share one merged connection.
      String uniqueKey = MIRConnectionManager.getInstance().getMergeName(mergeKey.toUpperCase());
      MIRStoreConnection connection = Util.getConnection(model, uniqueKey);
      connection.setNativeId(dataSourceName);
      connection.setStoreType((byte) 0);
      connection.setSystemType(MIRConnectionManager.getInstance().getType(connection.getName(), systemType));

      // schema starts as "" and becomes the Schema entry of ODBC extended properties when present;
      // a null lookup result skips the comment.
      if (schema != null) {
        connection.setComment(schema);
      }
      if (conPtnToStore != null) {
        connection.setConnection(conPtnToStore);
      }

      connections.put(dataSourceName, connection);

      // dataSourceclass stays null for provider data sources and for structured protocols other
      // than odbc or tds.
      PowerQueryDataSourceHandlers.register(connection, dataSourceclass);
    }
    else {
      dataSourceMFormulas.put(dataSourceName, mFormula);
    }
  }

  /*
   * Extract the M script of a base64 encoded mashup package; the content of
   * all formula sections is concatenated.
   */
  private String processDataMashup(String mashup, String dataSourceName, File tmpDir) throws MIRException {
    String classifiedMap = null;
    if (mashup != null) {
      if (mashup.startsWith("\"") && mashup.endsWith("\"")) {
        mashup = mashup.substring(1, mashup.length() - 1);
      }

      // Only values with this prefix are Base64-decoded and unpacked as a package; anything else
      // is ignored.
      if (mashup.startsWith("UE")) {
        byte[] bytes = Base64.decode(mashup);

        PackageParts packageParts = new PackageParts();
        File packagePartsDir = null;
        try {
          packagePartsDir = MIRBridgeLib.makeTempDir(tmpDir, dataSourceName);
          packageParts.extractPackageParts(bytes, packagePartsDir);

          // consolidate all script content into one string.
          StringBuffer classifiedByte = new StringBuffer();
          for (String str : packageParts.getFormulaSectionFilesContent()) {
            // Each formula section is followed by a newline so sections do not run together when
            // parsed as one script.
            classifiedByte.append(str).append("\n");
          }
          classifiedMap = classifiedByte.toString();
        }
        finally {
          // remove the extracted files
          packageParts.cleanup();
          packagePartsDir.delete();
        }
      }
    }
    return classifiedMap;
  }

  /**
   * Builds one dimension holding a measure copy for every measure and KPI of every table package.
   * Each copy keeps lineage back to its source measure.
   */
  private void createDefaultOlapSchema(MIRStoreModel model, String oldiSchemaName, String dimensionName) {
    MIROlapSchema olapSchema = new MIROlapSchema();
    olapSchema.setName(oldiSchemaName);
    model.addDataPackage(olapSchema);

    MIRDimension dim = new MIRDimension();
    dim.setName(dimensionName);
    dim.setNativeType("Tabular Model");

    olapSchema.addNamespaceElement(dim);

    Set<MIRDesignPackage> designPackages = (SortedSet<MIRDesignPackage>) (SortedSet<?>) model.getDesignPackages();
    for (MIRDesignPackage pk : designPackages) {
      if (pk.getNativeType().equals("table")) {
        MIRNamespaceElement tableNameSpaceElement = pk.getNamespaceElement(pk.getName());
        if (tableNameSpaceElement.getNativeType().equals("table") ||
            tableNameSpaceElement.getNativeType().equals("calculated")) {
          olapSchema.addImportedNamespaceElement(tableNameSpaceElement);
        }
      }

      if (pk.getNativeType().equals("table") || pk.getNativeType().equals("calculated")) {

        Set<MIRNamespaceElement> namespaceElements = (SortedSet<MIRNamespaceElement>) (SortedSet<?>) pk.getNamespaceElements();
        for (MIRNamespaceElement ns : namespaceElements) {
          if ((ns.getNativeType().equals("table") || ns.getNativeType().equals("calculated")) &&
              ns.isInstanceOf((short) 75)) {
            MIRClassifier nsTable = (MIRClassifier) ns;
            List<MIRFeature> features = (List<MIRFeature>) (List<?>) nsTable.getFeatureByPosition();
            for (MIRFeature feature : features) {
              if (feature.getNativeType().equals("measure") || feature.getNativeType().equals("kpi")) {
                MIRMeasure measure = new MIRMeasure();
                measure.setFrom(feature);
                dim.addFeature(measure);
                measure.setPosition((short) dim.getFeatureCount());
                MIRFeatureMap destinationMap = MIRBridgeLib.getDestinationOfFeatureMap(measure, true);
                MIRBridgeLib.addSourceFeature(destinationMap, feature);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Any value other than "one", including unexpected text, is treated as many. The same holds for
   * the two helpers below.
   */
  private String convertCardinality(String cs) {
    if (cs.equals("one")) {
      return "1";
    }
    else if (cs.equals("many")) {
      return "1..*";
    }
    return "1..*";
  }

  private String getCardinalityEnglishText(String cs) {
    if (cs.equals("one")) {
      return "One";
    }
    else if (cs.equals("many")) {
      return "Many";
    }
    return "Many";
  }

  private String getCardinalitySymbol(String cs) {
    if (cs.equals("one")) {
      return "1";
    }
    else if (cs.equals("many")) {
      return "*";
    }
    return "*";
  }

  /**
   * The join is created only when both tables and both columns resolve; otherwise the relationship
   * is skipped and only missing tables are logged. The relationships package is created even then.
   */
  private void processRelationship(Relationship relationship) {

    String name = relationship.getName();
    String fromTable = relationship.getFromTable();
    String fromColumn = relationship.getFromColumn();
    String toTable = relationship.getToTable();
    String toColumn = relationship.getToColumn();

    // "bothDirections" indicates relationship in both directions
    String crossFiltering = relationship.getCrossFilteringBehavior();

    // "one" or "many"
    String fromCardinality = relationship.getFromCardinality();
    String toCardinality = relationship.getToCardinality();

    MIRDimension fromDimension = tabularModelCache.getTabularModelTable(fromTable, false);
    if (fromDimension == null) {
      BLIB.DBG_DEBUG.log(logger, new Object[]
      {
        "Could not find table '" + fromTable + "' used in relationship '" + name + "'"
      });
    }

    MIRDimension toDimension = tabularModelCache.getTabularModelTable(toTable, false);
    if (toDimension == null) {
      BLIB.DBG_DEBUG.log(logger, new Object[]
      {
        "Could not find table '" + toTable + "' used in relationship '" + name + "'"
      });
    }

    MIRDesignPackage relationshipsPackage = TabularModelUtil.getTabularModelPackage(model, "relationships!", "relationship", true);

    if (fromDimension != null && toDimension != null) {

      MIRFeature fromFeature = fromDimension.getFeature(fromColumn);
      MIRFeature toFeature = toDimension.getFeature(toColumn);

      if (fromFeature != null && toFeature != null) {

        MIRJoin join = new MIRJoin();
        join.setName(name);
        // The description starts as the raw cross-filter value and is replaced below only for
        // empty or "bothDirections".
        join.setDescription(crossFiltering);
        // Keyed by the TOM relationship object so variations can find the join. The relationship's
        // own name is only the initial join name; it is overwritten below.
        relationshipMap.put(relationship, join);

        MIRJoinRole fromJoinRole = new MIRJoinRole();
        fromJoinRole.setMultiplicity(convertCardinality(fromCardinality));
        fromJoinRole.addClassifier(fromDimension);
        fromJoinRole.setLeft(true);

        MIRJoinRole toJoinRole = new MIRJoinRole();
        toJoinRole.setMultiplicity(convertCardinality(toCardinality));
        toJoinRole.addClassifier(toDimension);
        toJoinRole.setLeft(false);

        MIRCondition condition = new MIRCondition();

        MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(join, true);
        MIRBridgeLib.addSourceClassifier(cm, fromDimension);
        MIRBridgeLib.addSourceClassifier(cm, toDimension);

        // For example from "many" to "one" gives the comment "Many to One (*:1)".
        String fromText = getCardinalityEnglishText(fromCardinality) + " to " + getCardinalityEnglishText(toCardinality);
        String symbols = getCardinalitySymbol(fromCardinality) + ":" + getCardinalitySymbol(toCardinality);

        join.addJoinRole(fromJoinRole);
        join.addJoinRole(toJoinRole);
        join.addFeature(condition);
        // The join name is rebuilt from the endpoints, for example "Sales [DateKey] - Date
        // [DateKey]".
        join.setName(String.format("%s [%s] - %s [%s]", fromTable, fromColumn, toTable, toColumn));
        join.setComment(fromText + " (" + symbols + ")");
        join.setDesignLevel((byte) 1);

        // An empty cross-filter value gives "<<To " plus the from-table name.
        if (crossFiltering.isEmpty()) {
          join.setDescription(String.format("<<To %s", fromTable));
        }
        else {
          if (crossFiltering.equals("bothDirections")) {
            join.setDescription("<<To Both Tables>>");
          }
        }

        // The condition's sources are the two key columns, from first; variation processing reads
        // them back through this map.
        MIRFeatureMap condDestination = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
        MIRBridgeLib.addSourceFeature(condDestination, fromFeature);
        MIRBridgeLib.addSourceFeature(condDestination, toFeature);

        // last, add the join to the package.
        relationshipsPackage.addNamespaceElement(join);

        // capture the active UDP
        Util.CreateUdpBoolean(join, "isActive", relationship.isActive());
      }
    }
  }

  /**
   * Main entry point; this takes in a tabular model in TOM representation and
   * parses it.
   * 
   * @param schema
   *          - the TOM representation of the model
   * @param tempDir
   *          - scratch pad space to extract compressed M-formula metadata
   * @param createDefaultSchema
   *          - flag the model to create a default OLAP schema
   * @param modelNameOverride
   *          - when non-empty, the model name to use instead of the schema name
   * @throws MIRException
   *           - if the parse fails
   */
  public void processModel(DataModelSchema schema, File tempDir, boolean createDefaultSchema, String modelNameOverride) throws MIRException {
    this.tempDir = tempDir;

    DataModelSchema.Model tomModel = null;

    String name = null;
    String dsName = null;

    // An empty override counts as no override.
    if (modelNameOverride != null && !modelNameOverride.isEmpty()) {
      name = modelNameOverride;
    }
    else {
      // use the schema name
      name = schema.getName();
    }

    Long compatibilityLevel = schema.getCompatibilityLevel();
    if (compatibilityLevel != null) {
      // An unknown compatibility level is still logged, with empty descriptive text.
      String msg = compatibilityLevels.get(compatibilityLevel);
      if (msg == null) {
        MBC_SSASDX.INF_COMPATIBILITY_LEVEL.log(new Object[]
          {
            compatibilityLevel.toString(), ""
          });
      }
      else {
        MBC_SSASDX.INF_COMPATIBILITY_LEVEL.log(new Object[]
          {
            compatibilityLevel.toString(), msg
          });
      }
    }
    tomModel = schema.getModel();
    if (tomModel != null) {
      dsName = tomModel.getName();
      // set model name
      model.setName(name);
      model.setNativeType("Tabular model");
      model.setStoreType((byte) 1);
      model.setSystemType("MICROSOFT SQL SERVER");

      // capture any connections not tied to tables.
      List<DataSource> dataSources = tomModel.getDataSources();
      // Data sources come before shared expressions and tables, because partition lineage looks up
      // connections and M formulas by data source name.
      for (DataSource dataSource : dataSources) {
        processDataSource(dataSource);
      }

      // shared expressions: functions, tables and values
      List<NamedExpression> namedExpressions = tomModel.getNamedExpressions();
      for (NamedExpression namedExpression : namedExpressions) {
        processSharedExpression(namedExpression);
      }

      // parse the tables, then resolve their lineage
      List<Table> tables = tomModel.getTables();
      // Two passes are needed: every table must exist in the cache before any table's lineage is
      // resolved. Template date tables are skipped in both passes.
      for (Table table : tables) {

        if (table.isTemplateDateTable()) {
          continue;
        }
        processTable(table, namedExpressions);
      }

      for (Table table : tables) {

        if (table.isTemplateDateTable()) {
          continue;
        }
        String dimName = table.getName();
        MIRDimension dimension = tabularModelCache.getTabularModelTable(dimName, true);
        processTableLineage(table, dimension, namedExpressions);
      }

      // Relationships need all tables and columns in place, and variations below need the joins in
      // relationshipMap.
      List<Relationship> relationships = tomModel.getRelationships();
      if (relationships != null) {
        for (Relationship relationship : relationships) {
          processRelationship(relationship);
        }
      }

      // Template date tables are not skipped here. Their columns were never mapped, so the
      // attribute looked up below is null for them.
      for (Table table : tables) {
        List<Column> columns = table.getColumns();

        for (Column column : columns) {

          MIRDimensionAttribute attribute = columnsMap.get(column);

          List<Variation> variations = column.getVariations();
          // For each variation, the column becomes a source of the other key column in the
          // variation's relationship. This assumes the named relationship produced a join;
          // otherwise mirRel is null.
          for (Variation currVar : variations) {
            String relName = currVar.getRelationship();
            Relationship rel = tomModel.getRelationship(relName);
            MIRJoin mirRel = relationshipMap.get(rel);
            MIRCondition condition = mirRel == null ? null : (MIRCondition) mirRel.getFeatures().first();
            if (condition != null) {
              MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);

              SortedSet<?> sourceFeatures = map.getSourceFeatures();
              for (Iterator<?> iterator = sourceFeatures.iterator(); iterator.hasNext(); ) {
                MIRFeature canonicalTimeTableColumn = (MIRFeature)iterator.next();
                // The column itself is skipped so it is not made its own source.
                if (canonicalTimeTableColumn == attribute) {
                  continue;
                }
                MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(canonicalTimeTableColumn, true);
                MIRBridgeLib.addSourceFeature(destination, attribute);
              }
            }
          }
        }
      }

      List<Perspective> perspectives = tomModel.getPerspectives();
      for (Perspective perspective : perspectives) {
        String olapSchemaName = perspective.getName();
        MIROlapSchema olapSchema = new MIROlapSchema();
        olapSchema.setName(olapSchemaName);
        model.addDataPackage(olapSchema);

        List<String> tableNames = perspective.getTables();
        for (String tableName : tableNames) {
          MIRDimension table = tabularModelCache.getTabularModelTable(tableName, false);
          if (table != null) {
            MIRSynonym synonym = new MIRSynonym();
            synonym.setName(tableName);
            table.addSynonym(synonym);
            olapSchema.addImportedNamespaceElement(synonym);
          }
        }
      }

      // Next, fixup any DAX Calculated Features that we need to parse.
      for (MIRFeature daxCalcFeature : daxCalculatedFeatures) {
        MIRFeatureMap fmap = daxCalcFeature.getDestinationOfFeatureMap();
        if (fmap != null && fmap.getExpression() == null && !fmap.getOperation().isEmpty()) {
          try {
            Parser parser = new Parser(logger, 22, 9, model, null, tabularModelCache);
            parser.parse(fmap);
          }
          catch (MIRException ex) {
            // skip the lineage of expressions that fail to parse
          }
        }
      }

      // Without a model name, the default OLAP schema and its dimension are named "Model".
      if (dsName == null) {
        dsName = "Model";
      }

      if (createDefaultSchema) {
        createDefaultOlapSchema(model, dsName, dsName);
      }
    }
  }

  /*
   * A shared expression can be an M function, an M table, or a value,
   * depending on its PBI_ResultType annotation.
   */
  private void processSharedExpression(NamedExpression namedExpression) {
    String namedExpressionName = namedExpression.getName();
    String namedExpressionExpression = namedExpression.getExpression();

    // Expressions without a PBI_ResultType annotation are ignored.
    Annotation annotation = DataModelSchema.getAnnotation(namedExpression.getAnnotations(), "PBI_ResultType");
    if (annotation != null) {
      String annVal = annotation.getValue();

      // Table and Function are special cases;
      if ("Function".equals(annVal)) {
        // a function; save its content
        tabularModelCache.getFunction(namedExpressionName, true).setSemantics(namedExpressionExpression);
      }
      else if ("Table".equals(annVal)) {
        // a mashup TOM partition
        MIRDimension mdsTable = tabularModelCache.getTabularModelTable(namedExpressionName, true);

        MIRClassifierMap mdsTableMap = MIRBridgeLib.getDestinationOfClassifierMap(mdsTable, true);
        mdsTableMap.setOperation(namedExpressionExpression);

      }
      else {
        // a value
        Iterator<?> iterator = tabularModelCache.getPromptParameter(namedExpressionName, true).getFeatureIterator();
        MIRPromptAnswer promptForm = (MIRPromptAnswer) iterator.next();

        MIRFeatureMap destination = MIRBridgeLib.getDestinationOfFeatureMap(promptForm, true);
        destination.setOperation(namedExpressionExpression);
      }
    }
  }

  /**
   * Postprocessing work for any PowerQuery (M) based lineage or metadata captured
   * from the model, depending on the configuration parameters.
   * 
   * @param clsf
   *          -- the classifier whose M expression was parsed.
   */
  public void postprocessPowerQueryLineage(MIRClassifier clsf) {

    // Entity partitions are flagged as irregular for column propagation.
    if (propagateColumnsToLeft) {
      boolean irregularShape = (PowerQueryPartitionSources.get(clsf) instanceof EntityPartitionSource);
      PowerQueryUtil.propagateColumnsThroughSteps(model, clsf, irregularShape);
    }

    // This runs for every parsed classifier, whatever the configuration flags are.
    PowerQueryDataSource.postProcessIncompleteDataSources();

    if (summarizeAllSteps) {
      SortedSet<MIRNamespaceElement> stepElements = (SortedSet<MIRNamespaceElement>) (SortedSet<?>) TabularModelUtil
          .getStepFolder(clsf.getNamespace()).getNamespaceElements();
      for (MIRNamespaceElement mirne : stepElements) {
        if (mirne instanceof MIRDataSet) {
          PowerQueryStepSummarizer.addStep((MIRDataSet)mirne);
        }
      }
      PowerQueryStepSummarizer.summarize();
    }

  }

  /**
   * Pre-processing of a provided M expression, used in support of parsing M
   * elements such as partitions, named expressions, and data sources.
   * 
   * @param expr
   *          -- the expression to parse
   * @param clsf
   *          -- the "root" context (e.g., output of the command);
   * @throws MIRException
   */
  public void parsePowerQueryExpression(String expr, MIRClassifier clsf) throws MIRException {
    PowerQueryParser parser = new PowerQueryParser(expr, model, this);
    Node root = parser.parseStatements();

    for (MIRDimension table : tabularModelCache.getTables()) {
      // The table whose script is being parsed is not registered, so a step named like it does not
      // resolve to itself.
      if (table == clsf) {
        // skip the classifier being parsed
        continue;
      }
      parser.registerTable(table);
    }

    for (MIRPrompt parameter : tabularModelCache.getParameters()) {
      parser.registerParameter(parameter);
    }

    for (String name : connections.keySet()) {
      parser.registerDataSource(name, connections.get(name));
    }

    parser.analyzeStatements(root, clsf);

  }

  /**
   * Get the model relationships
   * 
   * @return the TOM model relationships mapped to their MIRJoin representation
   */
  public Collection<MIRJoin> getRelationships() {
    // The joins come back in relationship processing order because relationshipMap is a
    // LinkedHashMap.
    return relationshipMap.values();
  }

}
