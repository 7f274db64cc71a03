/*
 * Turns the XML elements of an imported mapping into transformations of a metadata model, with one
 * static builder per native transformation type. createTransformation reads the element's native
 * type and dispatches to a builder. Each builder first calls processTransformation to register and
 * name the new object. It then builds input and output data sets from the element's interface and
 * field children, adds classifier and feature maps for expressions, conditions and lineage, and
 * stores other settings as user-defined properties. Readers, writers and lookups follow an inline
 * or referenced data object into relational, flat-file or D_ASOOperation helpers, which create
 * connection data sets and link their columns to ports. Ids are resolved through the importer's
 * shared idsMap.
 */
package MITI.bridges.Informatica.Developer.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaDesigner.MBI_IDES;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSequenceGeneratorTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;

import org.w3c.dom.Element;

/**
 * Holds no per-import state apart from the static list of unsupported types, so all builders can
 * be called independently, in any order, once the model and the idsMap are populated.
 */
public class TransformationProcessor
{  
  /**
   * Catalog passed to Util.createTransformationDataAtribute and Util.createConnectionDataAtribute
   * for ports inside transformations and mapplets. Relational columns use the system type derived
   * from their connection, and flat-file columns use their own catalog string.
   */
  private static final String MIR_CATALOG_INFORMATICA_DEVELOPER = "INFORMATICA DEVELOPER";
  
  /**
   * Holds each native type name already warned about, in quotes, one after another; after two
   * unknown types A and B it holds "A""B" with the quotes kept. It is static and this class never
   * clears it, so each type is logged once while the class stays loaded. The leading quote stops a
   * short name from matching inside a longer one.
   */
  private static String listOfUnsuportedTransformations = "";
  
  /**
   * First step of every builder: adds the transformation to the model, copies names and
   * descriptions from its element, registers it against i_root through Util.putMappetObject, then
   * moves the element-derived name into the technical name and takes the display name from
   * i_root's name attribute. The last two lines must stay in this order, or the technical name
   * would receive i_root's name.
   */
  static void processTransformation(MIRDiModel diModel, MIRTransformation transformation, Element i_transfomation, Element i_root) {
    diModel.addTransformation(transformation);
    Util.setNamesAndDescriptions(i_transfomation, transformation);
    Util.putMappetObject(transformation, i_root);
    transformation.setTechnicalName(transformation.getName());
    transformation.setName(i_root.getAttribute("name"));
  }
  
  /**
   * Appends a function call over every feature of p_classifier to p_column's incoming feature map,
   * and makes sure one classifier map joins the two classifiers. With features whose physical
   * names are A and B and p_funcName SUM, the fragment becomes SUM([A],[B]). If the column's map
   * already holds X, the operation becomes X + SUM([A],[B]). Returns that feature map, which is
   * created on the first call.
   */
  static MIRFeatureMap linkColumnAsFunc(String p_funcName, MIRClassifier p_classifier, MIRFeature p_column)
  {
    String fragment = "";
    // Builds a comma-separated list of bracketed physical names in the order of the feature set,
    // e.g. [A],[B].
    for (MIRFeature field : (SortedSet<MIRFeature>)(SortedSet)p_classifier.getFeatures()) {
      if (!fragment.isEmpty())
        fragment = fragment + ",";
      fragment = fragment + "[";
      fragment = fragment + MIRBridgeLib.getPhysicalName(field);
      fragment = fragment + "]";
    }
    // An empty classifier leaves the fragment empty, and no function name is wrapped around it.
    if (!fragment.isEmpty())
      fragment = p_funcName + "(" + fragment + ")";
    // Reuses the map that already feeds p_column, so repeated calls add to one operation string;
    // otherwise a new map is created with p_column as its destination.
    MIRFeatureMap featureMap = p_column.getDestinationOfFeatureMap();
    if (featureMap == null) {
      featureMap = new MIRFeatureMap();
      featureMap.addDestinationFeature(p_column);
    }
    String operation = featureMap.getOperation();
    if (!operation.isEmpty())
      fragment = operation + " + " + fragment;
    featureMap.setOperation(fragment);
    final MIRClassifier cls = p_column.getClassifier();
    // If the destination classifier already has an incoming map, p_classifier is added to it as a
    // further source, and only once. Otherwise a new map is built, and the branch below decides
    // which object owns it.
    MIRClassifierMap classifierMap = p_column.getClassifier().getDestinationOfClassifierMap();
    if (classifierMap != null) {
      if (!classifierMap.containsSourceClassifier(p_classifier))
        classifierMap.addSourceClassifier(p_classifier);
    } else {
      classifierMap = new MIRClassifierMap();
      classifierMap.addSourceClassifier(p_classifier);
      classifierMap.addDestinationClassifier(cls);
      MIRObject l_parent1 = p_classifier.getParent();
      MIRObject l_parent2 = cls.getParent();
      // When both parents pass the type-code 79 check, they are cast to transformations. A shared
      // parent owns the map; different parents hand it to the source parent's model. Otherwise the
      // first parent that passes the 258 check, source parent tested first, is cast to a model and
      // owns the map. The assert marks the case where neither parent passes.
      if (l_parent1.isInstanceOf((short)79) && l_parent2.isInstanceOf((short)79)) {
        if (l_parent1 == l_parent2)
          ((MIRTransformation)l_parent1).addClassifierMap(classifierMap);
        else
          ((MIRTransformation)l_parent1).getDiModel().addClassifierMap(classifierMap);
      } else {
        if (l_parent1.isInstanceOf((short)258)) {
          ((MIRDiModel)l_parent1).addClassifierMap(classifierMap);
        }else if (l_parent2.isInstanceOf((short)258)) {
          ((MIRDiModel)l_parent2).addClassifierMap(classifierMap);
        }else {
          assert (false);
        }
      }
    }
    // Attaches the feature map only when it belongs to no classifier map yet, so a reused map is
    // not attached a second time.
    if (featureMap.getClassifierMap() == null)
      classifierMap.addFeatureMap(featureMap);
    return featureMap;
  }
  
  /**
   * Reorders the list returned by getFeatureByPosition in place with Collections.sort; the method
   * returns nothing and creates no maps.
   */
  static void sortByFeatureMap(MIRTransformationDataSet p_classifier) {
    // unmapped features come first, then ordering by position
    Collections.sort(p_classifier.getFeatureByPosition(), new Comparator<MIRFeature>() {
      public int compare(MIRFeature o1, MIRFeature o2) {
        short n1 = o1.getPosition();
        short n2 = o2.getPosition();
        // A feature scores 0 only when it has no incoming feature map and no outgoing ones; any
        // mapping in either direction scores 1. E.g. an unmapped feature at position 5 against a
        // mapped one at position 2 gives 0 - 1 = -1, so the unmapped one sorts first despite its
        // larger position.
        int i = ((o1.getDestinationOfFeatureMap() == null) && (o1.getSourceOfFeatureMapCount() <= 0) ? 0 : 1) - 
        ((o2.getDestinationOfFeatureMap() == null) && (o2.getSourceOfFeatureMapCount() <= 0) ? 0 : 1);
        if (i != 0) {
          return i;
        }
        // Inside one group the positions are subtracted, e.g. 3 and 7 give -4. Two short values
        // cannot overflow an int.
        i = n1 - n2;
        if (i != 0) {
          return i;
        }
        return 1;
      }
    });
  }
  
  /**
   * Builds a custom transformation for an IDMTx element. Each interface becomes a data set and
   * each port an attribute. An output port that has a maskingType is linked from the input
   * attribute whose name is its own name without the OUT_ prefix. When exactly one output data set
   * results, every input set is also passed with it to Util.linkFeaturesByName.
   */
  static MIRCustomTransformation createDataMasking(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRCustomTransformation transformation = new MIRCustomTransformation();
    processTransformation(model, transformation, i_transformation, i_root);
    for (Element inf : Util.getChildElements(i_transformation, "dmGroups", "IDMTransformationDataInterface")) {
      String n = inf.getAttribute("name");
      boolean isInput = Util.getBooleanValue(inf.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(inf.getAttribute("output"));
      MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
      dataSet.setName(n);
      // An interface flagged both input and output becomes only an output set. One flagged neither
      // way still gets a data set and attributes, but the set is attached to nothing.
      if (isOutput) {
        transformation.addOutputTransformationDataSet(dataSet);
      }
      if ((isInput) && (!isOutput)) {
        transformation.addInputTransformationDataSet(dataSet);
      }
      for (Element port : Util.getChildElements(inf, "dmPorts", "IDMTransformationField")) {
        String maskingType = port.getAttribute("maskingType");
        MIRTransformationDataAttribute dataAttribute = Util.createTransformationDataAtribute(model, port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataSet.addFeature(dataAttribute);
        // Masked ports are linked only once an input set exists, so the input interface must come
        // before the output one in the document. E.g. OUT_SSN drops its four-character prefix and
        // looks up SSN in the first input set; when nothing matches, the port stays unlinked.
        if ((isOutput) && (!maskingType.isEmpty()) && (transformation.getInputTransformationDataSetCount() > 0)) {
          MIRTransformationDataAttribute lpk = (MIRTransformationDataAttribute)((MIRTransformationDataSet)transformation.getInputTransformationDataSets().first()).getFeature(dataAttribute.getName().substring("OUT_".length()));
          if (lpk != null) {
            DesignTreeProcessor.linkAttributes(lpk, dataAttribute, null);
          }
        }
      }
    }
    // With zero or several output sets this name-based step is skipped, and only the masked-port
    // links remain.
    if (transformation.getOutputTransformationDataSetCount() == 1) {
      for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>)(SortedSet)transformation.getInputTransformationDataSets()) {
        Util.linkFeaturesByName(ds, (MIRClassifier)transformation.getOutputTransformationDataSets().first());
      }
    }
    return transformation;
  }
  
  /**
   * Builds a generic connected transformation for an SqlTx element. Output ports fall into three
   * groups. Names ending in _output are linked from the input port with the suffix removed.
   * SQLError and NumRowsAffected are set aside and repositioned. Every other output port gets a
   * twin column in a QUERY OUTPUT connection data set that feeds it. One classifier map from the
   * first input set into that table carries the decoded SQL as its operation.
   */
  static MIRGenericConnectedTransformation createSQL(MIRDiModel model, Element i_transformation, Element i_root)
    throws MIRException
  {
    MIRGenericConnectedTransformation sqlTx = new MIRGenericConnectedTransformation();
    processTransformation(model, sqlTx, i_transformation, i_root);
    // Decoded once here and used only at the end, as the operation of the table's classifier map.
    String sql = Util.getDecodedString(i_transformation, "sqlQuery");
    MIRConnectionDataSet table = new MIRConnectionDataSet();
    table.setName("QUERY OUTPUT");
    sqlTx.addConnectionDataSet(table);
    MIRTransformationDataAttribute errFld = null;
    MIRTransformationDataAttribute rowsFld = null;
    for (Element inf : Util.getChildElements(i_transformation, "sqlInterfaces", "SqlDataInterface")) {
      String n = inf.getAttribute("name");
      boolean isInput = Util.getBooleanValue(inf.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(inf.getAttribute("output"));
      MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
      dataSet.setName(n);
      if (isOutput) {
        sqlTx.addOutputTransformationDataSet(dataSet);
      }
      if ((isInput) && (!isOutput)) {
        sqlTx.addInputTransformationDataSet(dataSet);
      }
      for (Element port : Util.getChildElements(inf, "sqlFields", "SqlField")) {
        MIRTransformationDataAttribute dataAttribute = Util.createTransformationDataAtribute(model, port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataSet.addFeature(dataAttribute);
        if (isOutput) {
          // E.g. CUST_output loses its seven-character suffix and is matched to CUST in the first
          // input set. This requires that the input interface has already been processed.
          if (dataAttribute.getName().endsWith("_output")) {
            if (sqlTx.getInputTransformationDataSetCount() > 0) {
              MIRTransformationDataAttribute lpk = (MIRTransformationDataAttribute)((MIRTransformationDataSet)sqlTx.getInputTransformationDataSets().first()).getFeature(dataAttribute.getName().substring(0, dataAttribute
                .getName().length() - "_output".length()));
              if (lpk != null) {
                DesignTreeProcessor.linkAttributes(lpk, dataAttribute, null);
              }
            }
          }
          else if (dataAttribute.getName().equals("SQLError")) {
            errFld = dataAttribute;
          }
          else if (dataAttribute.getName().equals("NumRowsAffected")) {
            rowsFld = dataAttribute;
          } else {
            // The twin column is built from the same port element under the same catalog. It is
            // then linked to the output attribute, so lineage runs from the query table to the
            // output.
            MIRConnectionDataAttribute cdAttr = Util.createConnectionDataAtribute(model, port, MIR_CATALOG_INFORMATICA_DEVELOPER);
            table.addFeature(cdAttr);
            
            DesignTreeProcessor.linkAttributes(cdAttr, dataAttribute, null);
          }
        }
      }
    }
    // Each status field is given its owning data set's current feature count as position, e.g. 6
    // in a set of 6 features.
    if (errFld != null) {
      errFld.setPosition((short)errFld.getClassifier().getFeatureCount());
    }
    if (rowsFld != null) {
      rowsFld.setPosition((short)rowsFld.getClassifier().getFeatureCount());
    }
    // Every SqlTx reader is marked position-based. Without an input interface, the one classifier
    // map has the table as destination and no source.
    sqlTx.setPositionBasedQuery(true);
    MIRClassifierMap classifierMap = new MIRClassifierMap();
    sqlTx.addClassifierMap(classifierMap);
    classifierMap.addDestinationClassifier(table);
    classifierMap.setOperation(sql);
    if (sqlTx.getInputTransformationDataSetCount() > 0) {
      classifierMap.addSourceClassifier((MIRClassifier)sqlTx.getInputTransformationDataSets().first());
    }
    return sqlTx;
  }
  
  /**
   * Fallback builder: a generic transformation that is registered and named but has no data sets
   * or maps. createTransformation uses it for ExternalCallTx and for every unrecognized type.
   */
  static MIRGenericTransformation createGeneric(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRGenericTransformation tx = new MIRGenericTransformation();
    processTransformation(model, tx, i_transformation, i_root);
    return tx;
  }
  
  /**
   * Builds a generic transformation for a CustomDataTx element whose ports come from a data
   * object, not from the field elements. Each interface field's type id selects a ComplexType in
   * the data object, and every structural feature of that type becomes an attribute of the
   * interface's data set. A matching hierarchy port path, when present, rewrites the attribute's
   * physical name.
   */
  static MIRGenericTransformation createCustomData(MIRDiModel model, Element i_transformation, Element i_root) {
    MIRGenericTransformation tx = new MIRGenericTransformation();
    processTransformation(model, tx, i_transformation, i_root);
    // An inline anonymousDso child takes precedence. Only without one is the dso id resolved
    // through idsMap. With neither, every interface gets an empty data set.
    String bdo = i_transformation.getAttribute("dso");
    Element bdoElement = Util.getElementsFirst(i_transformation, "anonymousDso");
    if ((bdoElement == null) && (!bdo.isEmpty())) {
      bdoElement = MIRInformaticaDeveloperImport.idsMap.get(bdo);
    }
    for (Element i_iface : Util.getChildElements(i_transformation, "cdtDataInterfaces", "CustomDataTxDataInterface")) {
      boolean isInput = Util.getBooleanValue(i_iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      String ifaceI = i_iface.getAttribute("imx:id");
      MIRTransformationDataSet ifaceO = null;
      ifaceO = new MIRTransformationDataSet();
      ifaceO.setNativeId(ifaceI);
      Util.setNamesAndDescriptions(i_iface, ifaceO);
      if (isOutput) {
        tx.addOutputTransformationDataSet(ifaceO);
      }
      if ((isInput) && (!isOutput)) {
        tx.addInputTransformationDataSet(ifaceO);
      }
      for (Element i_field : Util.getChildElements(i_iface, "cdtFields", "CustomDataTxField"))
      {
        // The field's decoded type is compared with ComplexType ids in the data object. A type
        // that is not found adds no attributes for that field.
        String t = Util.getDecodedString(i_field, "type");
        if (bdoElement != null) {
          Element bdoTypeEl = Util.getChildElementsFilteredFirst(bdoElement, "ownedCapabilityTypes", "ComplexType", "imx:id", t);
          if (bdoTypeEl != null) {
            for (Element i_port : Util.getChildElements(bdoTypeEl, "features", "StructuralFeature"))
            {
              MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
              ifaceO.addFeature(field);
              
              Element port = getNestedPort(i_root, i_port.getAttribute("imx:id"));
              Element hport = getHPort(bdoElement, i_port.getAttribute("imx:id"));
              if (hport != null) {
                // A path that starts with INFA:Key( leaves the default physical name in place. Any
                // other path has each /json: replaced by a dot and then loses one leading dot,
                // e.g. /json:order/json:id becomes .order.id and then order.id.
                String attr = Util.getElementAttribute(hport, "path", "path");
                if ((attr != null) && (!attr.isEmpty())) {
                  attr = Util.getDecodedString(attr);
                  if (!attr.startsWith("INFA:Key(")) {
                    attr = attr.replace("/json:", ".");
                    if (attr.startsWith(".")) {
                      attr = attr.substring(1);
                    }
                    field.setPhysicalName(attr);
                  }
                }
              }
            }
          }
        }
      }
    }
    return tx;
  }
  
  /**
   * Builds a generic transformation for a MergeTx element with exactly one input set and one
   * output set, joined by one classifier map. Each merge strategy becomes a feature map named
   * after the strategy, from its input fields to its output field. Its operation applies the
   * shortened function name to the input field names.
   */
  static MIRTransformation createMerge(MIRDiModel model, Element i_transformation, Element i_root) {
    MIRGenericTransformation tx = new MIRGenericTransformation();
    processTransformation(model, tx, i_transformation, i_root);
    MIRTransformationDataSet inputTable = new MIRTransformationDataSet();
    tx.addInputTransformationDataSet(inputTable);
    MIRTransformationDataSet outputTable = new MIRTransformationDataSet();
    tx.addOutputTransformationDataSet(outputTable);
    
    MIRClassifierMap classifierMap = new MIRClassifierMap();
    tx.addClassifierMap(classifierMap);
    classifierMap.addSourceClassifier(inputTable);
    classifierMap.addDestinationClassifier(outputTable);
    for (Element i_iface : Util.getChildElements(i_transformation, "mergeDataInterface", "MergeDataInterface")) {
      String n = i_iface.getAttribute("name");
      boolean isInput = Util.getBooleanValue(i_iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      MIRTransformationDataSet ifaceO = null;
      // An interface flagged both ways ends up as the input set, because the input test runs
      // second. All input interfaces rename and fill the same single input set, so their fields
      // accumulate in it.
      if (isOutput) {
        outputTable.setName(n);
        ifaceO = outputTable;
      }
      if (isInput) {
        inputTable.setName(n);
        ifaceO = inputTable;
      }
      if (ifaceO != null) {
        for (Element i_field : Util.getChildElements(i_iface, "mergeFields", "MergeField"))
        {
          // processFieldRefs runs before the field is created, so any generated rule fields enter
          // the data set ahead of the field itself.
          processFieldRefs(i_field, i_root, ifaceO);
          MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
          ifaceO.addFeature(field);
        }
      }
    }
    for (Element i_strategy : Util.getChildElements(i_transformation, "strategies", "MergeStrategy")) {
      String strategyName = i_strategy.getAttribute("name");
      String function = Util.getDecodedString(i_strategy, "function");
      // Keeps the text after the last slash, or after the last dot when there is no slash, e.g.
      // a/b.c gives b.c and x.y.concat gives concat. A separator at index 0 or as the last
      // character leaves the whole string unchanged.
      int colonIndex = function.lastIndexOf("/");
      if (colonIndex < 0)
        colonIndex = function.lastIndexOf(".");
      if ((colonIndex > 0) && (colonIndex + 1 < function.length())) {
        function = function.substring(colonIndex + 1);
      }
      String joinChar = Util.getDecodedString(i_strategy, "joinChar");
      String description = Util.getDecodedString(i_strategy, "description");
      
      // Only the first output parameter is read. A strategy whose output id matches no output
      // field adds no feature map.
      Element i_outputEl = Util.getChildElementsFirst(i_strategy, "outputs", "FieldParameter");
      String fieldID = i_outputEl.getAttribute("field");
      MIRFeature outputField = Util.findFeatureByNativeId(outputTable, fieldID);
      if (outputField != null) {
        outputField.setDescription(description);
        // The join character is stored in brackets, e.g. a comma becomes [,] and an empty value
        // becomes [].
        Util.CreateTxUdp(outputField, "joinChar", "[" + joinChar + "]");
        MIRFeatureMap featuregMap = new MIRFeatureMap();
        classifierMap.addFeatureMap(featuregMap);
        featuregMap.setName(strategyName);
        featuregMap.addDestinationFeature(outputField);
        
        String args = "";
        // Input ids that match no input field are skipped. The rest become sources and are joined
        // with ", ": inputs A and B with function concat give concat(A, B), and no matches give
        // concat().
        for (Element i_inputEl : Util.getChildElements(i_strategy, "inputs", "FieldParameter")) {
          fieldID = i_inputEl.getAttribute("field");
          MIRFeature inputField = Util.findFeatureByNativeId(inputTable, fieldID);
          if (inputField != null) {
            featuregMap.addSourceFeature(inputField);
            if (!args.isEmpty())
              args = args + ", ";
            args = args + inputField.getName();
          }
        }
        featuregMap.setOperation(String.format("%s(%s)", new Object[] { function, args }));
      }
    }
    return tx;
  }
  
  /**
   * Builds a generic transformation for a ConsolidationTx element with one input set and one
   * output set under one classifier map. A non-empty groupField adds a GROUP BY CONDITION feature
   * fed from that input field. The strategy is stored as the Strategy property: Advanced with the
   * decoded script when a script is present, otherwise per-field feature maps read from the
   * configuration elements.
   */
  private static MIRTransformation createConsolidation(MIRDiModel model, Element i_transformation, Element i_root) {
    MIRGenericTransformation tx = new MIRGenericTransformation();
    processTransformation(model, tx, i_transformation, i_root);
    MIRTransformationDataSet inputTable = new MIRTransformationDataSet();
    tx.addInputTransformationDataSet(inputTable);
    MIRTransformationDataSet outputTable = new MIRTransformationDataSet();
    tx.addOutputTransformationDataSet(outputTable);
    
    MIRClassifierMap classifierMap = new MIRClassifierMap();
    tx.addClassifierMap(classifierMap);
    classifierMap.addSourceClassifier(inputTable);
    classifierMap.addDestinationClassifier(outputTable);
    
    for (Element i_iface : Util.getChildElements(i_transformation, "consolidationDataInterface", "ConsolidationDataInterface")) {
      String n = i_iface.getAttribute("name");
      String input = i_iface.getAttribute("input");
      String output = i_iface.getAttribute("output");
      MIRTransformationDataSet ifaceO = null;
      // Unlike the other builders, this one parses the flags with Boolean.parseBoolean, and input
      // wins: an interface flagged both ways fills only the input set. An interface with neither
      // flag is skipped together with its fields.
      if ((!input.isEmpty()) && (Boolean.parseBoolean(input))) {
        ifaceO = inputTable;
      } else if ((!output.isEmpty()) && (Boolean.parseBoolean(output))) {
        ifaceO = outputTable;
      }
      if (ifaceO != null) {
        ifaceO.setName(n);
        for (Element i_field : Util.getChildElements(i_iface, "consolidationFields", "ConsolidationField"))
        {
          processFieldRefs(i_field, i_root, ifaceO);
          MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
          ifaceO.addFeature(field);
        }
      }
    }
    String groupField = i_transformation.getAttribute("groupField");
    if (!groupField.isEmpty()) {
      MIRCondition condition = new MIRCondition();
      condition.setName("GROUP BY CONDITION");
      outputTable.addFeature(condition);
      
      MIRFeatureMap featureMap = new MIRFeatureMap();
      featureMap.addDestinationFeature(condition);
      // The group field is looked up by native id in the input set and becomes the only source of
      // the condition.
      featureMap.addSourceFeature(Util.findFeatureByNativeId(inputTable, groupField));
      classifierMap.addFeatureMap(featureMap);
    }
    
    String script = i_transformation.getAttribute("script");
    if (script.isEmpty()) {
      Object configurations = Util.getChildElements(i_transformation, "consolidationConfigurations", "ConsolidationConfiguration");
      // With exactly one configuration, the space-separated input and output id lists are paired
      // by index and stop at the shorter list. E.g. inputFields a b c and outputFields x y give
      // maps a to x and b to y. Pairs where either id is unknown are dropped, and
      // consolidationOperation becomes the Strategy property.
      if (((List)configurations).size() == 1) {
        Element i_configuration = (Element)((List)configurations).get(0);
        String inputs = i_configuration.getAttribute("inputFields");
        String outputs = i_configuration.getAttribute("outputFields");
        Util.CreateTxUdp(tx, "Strategy", i_configuration.getAttribute("consolidationOperation"));
        
        String[] inputsNames = inputs.split(" ");
        String[] outputsNames = outputs.split(" ");
        for (int i = 0; (i < inputsNames.length) && (i < outputsNames.length); i++) {
          String inputName = inputsNames[i];
          String outputName = outputsNames[i];
          MIRFeature inputColumn = Util.findFeatureByNativeId(inputTable, inputName);
          MIRFeature outputColumn = Util.findFeatureByNativeId(outputTable, outputName);
          if ((inputColumn != null) && (outputColumn != null)) {
            MIRFeatureMap featureMap = new MIRFeatureMap();
            featureMap.addSourceFeature(inputColumn);
            featureMap.addDestinationFeature(outputColumn);
            classifierMap.addFeatureMap(featureMap);
          }
        }
      } else {
        // With zero configurations, or two or more, the Strategy is Simple. Each configuration
        // then maps one input id to one output id, and a blank operation defaults to
        // highest_row_id.
        Util.CreateTxUdp(tx, "Strategy", "Simple");
        for (Element i_configuration : (List<Element>)configurations) {
          String inputs = i_configuration.getAttribute("inputFields");
          String outputs = i_configuration.getAttribute("outputFields");
          String operation = i_configuration.getAttribute("consolidationOperation");
          if (operation.isEmpty()) {
            operation = "highest_row_id";
          }
          MIRFeature inputColumn = Util.findFeatureByNativeId(inputTable, inputs);
          MIRFeature outputColumn = Util.findFeatureByNativeId(outputTable, outputs);
          if ((inputColumn != null) && (outputColumn != null)) {
            MIRFeatureMap featureMap = new MIRFeatureMap();
            featureMap.addSourceFeature(inputColumn);
            featureMap.addDestinationFeature(outputColumn);
            classifierMap.addFeatureMap(featureMap);
            if (!operation.isEmpty())
              featureMap.setOperation(operation);
          }
        }
      }
    } else {
      // A non-empty script skips the configurations entirely: only the two properties are written,
      // and no field-level maps are built.
      Util.CreateTxUdp(tx, "Strategy", "Advanced");
      Util.CreateTxUdp(tx, "Script", Util.getDecodedString(script));
    }
    return tx;
  }
  
  /**
   * Hook called by createCustom after registration. Its body is empty, so createCustom adds no
   * data sets or maps through it.
   */
  public static void createFeatures(MIRTransformation tx, MIRDiModel model, Element i_transformation)
  {
  }
  
  
  /**
   * Entry point for callers that construct the transformation themselves. It registers and names
   * tx through processTransformation, runs createFeatures, and returns the same instance typed as
   * T, so the caller keeps the concrete class.
   */
  public static <T extends MIRTransformation> T  createCustom(T tx, MIRDiModel model, Element i_transformation, Element i_root) {
    
    processTransformation(model, tx, i_transformation, i_root);
    
    createFeatures(tx, model, i_transformation);
    
    return tx;
  }
  
  /**
   * Builds a union transformation. The tracing attribute becomes a property, each interface
   * becomes an input or output set of union fields, and an interface flagged both ways counts as
   * output only. Afterwards every input set is passed with the output set to
   * Util.linkFeaturesByName.
   */
  static MIRUnionTransformation createUnion(MIRDiModel model, Element i_transformation, Element i_root)
    throws MIRException
  {
    MIRUnionTransformation UnionTx = new MIRUnionTransformation();
    processTransformation(model, UnionTx, i_transformation, i_root);
    String tracing = i_transformation.getAttribute("tracing");
    Util.CreateTxUdp(UnionTx, "tracing", tracing);
    for (Element i_iface : Util.getChildElements(i_transformation, "unionInterfaces", "UnionDataInterface")) {
      boolean isInput = Util.getBooleanValue(i_iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      MIRTransformationDataSet ifaceO = null;
      ifaceO = new MIRTransformationDataSet();
      Util.setNamesAndDescriptions(i_iface, ifaceO);
      if (isOutput) {
        UnionTx.addOutputTransformationDataSet(ifaceO);
      }
      if ((isInput) && (!isOutput)) {
        UnionTx.addInputTransformationDataSet(ifaceO);
      }
      for (Element i_port : Util.getChildElements(i_iface, "unionFields", "UnionField")) {
        MIRTransformationDataAttribute dataAttribute = Util.createTransformationDataAtribute(model, i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        ifaceO.addFeature(dataAttribute);
      }
    }
    // The linking step is skipped entirely when no output set was created.
    if (UnionTx.getOutputTransformationDataSet() != null) {
      for (MIRTransformationDataSet ds : (SortedSet<MIRTransformationDataSet>)(SortedSet)UnionTx.getInputTransformationDataSets()) {
        Util.linkFeaturesByName(ds, UnionTx.getOutputTransformationDataSet());
      }
    }
    return UnionTx;
  }
  
  /**
   * Returns the connection data set for a relational record, creating it on first request and
   * reusing it afterwards. The key is the decoded physicalName, so two records with the same
   * physical name share one set, and only the first record's columns are added. When the record
   * names a connection, a store connection is obtained with the given direction flags and receives
   * the native connection type.
   */
  static MIRConnectionDataSet createTable(MIRConnectedTransformation table, Element i_table, boolean directionInput, boolean finalTable) throws MIRException
  {
    String nativeConnection = i_table.getAttribute("connectionName");
    String nativeConnectionType = i_table.getAttribute("connectionType");
    String tableName1 = Util.getDecodedString(i_table, "physicalName");
    
    MIRDiModel model = table.getDiModel();
    
    // The system type derived from the connection type is used both for the store connection and
    // as the catalog of every column attribute.
    String systemType = Util.getConnectionSystemType(nativeConnectionType);
    
    if (!nativeConnection.isEmpty()) {
      Util.getStroreConnection(nativeConnection, model, systemType, directionInput, finalTable).setNativeType(nativeConnectionType);
    }
    MIRConnectionDataSet connectionDataSet = table.getConnectionDataSet(tableName1);
    if (connectionDataSet == null) {
      connectionDataSet = new MIRConnectionDataSet();
      Util.setNamesAndDescriptions(i_table, connectionDataSet);
      // The physical name overwrites the copied name, so that the set matches the key used in the
      // getConnectionDataSet call above on later requests.
      connectionDataSet.setName(tableName1);
      
      table.addConnectionDataSet(connectionDataSet);
      for (Element column : Util.getChildElements(i_table, "columns", "Column")) {
        MIRConnectionDataAttribute field = Util.createConnectionDataAtribute(model, column, systemType);
        connectionDataSet.addFeature(field);
      }
    }
    return connectionDataSet;
  }
  
  /**
   * Builds the flat-file table of a connected transformation from the data object's first
   * FlatByteDefinition: a set named table with one column per FlatByteColumn. It returns null when
   * the definition is missing, and also when the transformation already has a connection data set,
   * because the set is only created while that count is zero. Callers stop linking on null.
   */
  static MIRConnectionDataSet createFlatFileTable(MIRConnectedTransformation table, Element i_table, boolean directionInput, boolean finalTable) throws MIRException
  {
    Element fileDefinition = Util.getChildElementsFirst(i_table, "fileDefinitions", "FlatByteDefinition");
    if (fileDefinition == null) {
      return null;
    }
    MIRDiModel model = table.getDiModel();
    
    MIRConnectionDataSet connectionDataSet = null;
    if (table.getConnectionDataSetCount() == 0) {
      connectionDataSet = new MIRConnectionDataSet();
      connectionDataSet.setName("table");
      table.addConnectionDataSet(connectionDataSet);
      for (Element column : Util.getChildElements(fileDefinition, "columns", "FlatByteColumn")) {
        MIRConnectionDataAttribute field = Util.createConnectionDataAtribute(model, column, "INFORMATICA POWERCENTER.FLAT FILE");
        
        connectionDataSet.addFeature(field);
        // The position equals the count right after each add, so columns are numbered 1, 2, 3 in
        // document order.
        field.setPosition((short)connectionDataSet.getFeatureCount());
      }
    }
    return connectionDataSet;
  }
  
  /**
   * Reads a connection-info value that may be a literal or a parameter reference. A decoded
   * literal that starts with $ is wrapped in double quotes, e.g. $DB becomes "$DB". An empty
   * literal falls back to the same attribute name with a trailing dot. That value is an id
   * resolved through idsMap to an element, and the result is $ plus that element's name. An
   * unresolved id is returned unchanged, and an empty result means neither attribute was set.
   */
  static String getConnectionInfoValue(Element i_conInfo, String name) {
    String str = Util.getDecodedString(i_conInfo, name);
    if (str.isEmpty()) {
      str = i_conInfo.getAttribute(name + ".");
      if (!str.isEmpty()) {
        Element i_expressionValue = MIRInformaticaDeveloperImport.idsMap.get(str);
        if (i_expressionValue != null) {
          str = "$" + Util.getDecodedString(i_expressionValue, "name");
        }
      }
    } else if (str.startsWith("$")) {
      str = "\"" + str + "\"";
    }
    return str;
  }
  
  /**
   * Finds the table name behind a lookup's data object. The tableDefinitions attribute is matched
   * against the record attribute of the relational record instances. The instance's physicalName
   * is preferred, and the referenced record's physicalName is the fallback. The result is an empty
   * string whenever any step finds nothing.
   */
  static String getDsoResourceName(Element i_dso) throws MIRException
  {
    String recordInstance = i_dso.getAttribute("tableDefinitions");
    String tableName = "";
    if (!recordInstance.isEmpty()) {
      Element i_recordInstanceEl = Util.getChildElementsFilteredFirst(i_dso, "relationalRecordInstances", "RelationalRecordInstance", "record", recordInstance);
      if (i_recordInstanceEl != null) {
        recordInstance = i_recordInstanceEl.getAttribute("record");
        Element i_record = MIRInformaticaDeveloperImport.idsMap.get(recordInstance);
        tableName = getConnectionInfoValue(i_recordInstanceEl, "physicalName");
        if ((tableName.isEmpty()) && (i_record != null)) {
          tableName = getConnectionInfoValue(i_record, "physicalName");
        }
      }
    }
    return tableName;
  }
  
  /**
   * Produces the query a relational reader uses. An explicit sqlQuery wins. Without sortedFields
   * the result is empty, and callers then link table columns instead. Otherwise a SELECT is
   * assembled from the data object's fields that have a nested port in the interface. FROM names
   * each distinct record's table once, and ORDER BY lists the sorted fields.
   */
  static String formatSelect(Element i_bdo, Element i_interface) throws MIRException
  {
    String query = Util.getDecodedString(i_bdo, "sqlQuery");
    if (!query.isEmpty()) {
      return query;
    }
    List<String> sortedFields = Arrays.asList(i_bdo.getAttribute("sortedFields").split(" "));
    List<String> sortOrders = Arrays.asList(i_bdo.getAttribute("sortOrders").split(" "));
    String fields = "";
    String selectAttrs = "";
    String orderAttrs = "";
    String physicalName = "";
    // An empty attribute splits into one empty string, so this test means no sort fields were
    // given. E.g. "a b" splits into two entries and goes on to build a query.
    if ((sortedFields.size() == 1) && (sortedFields.get(0).isEmpty())) {
      return "";
    }
    Element i_bdoTypeEl = Util.getChildElementsFirst(i_bdo, "ownedCapabilityTypes", "ComplexType");
    if (i_bdoTypeEl != null) {
      for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature")) {
        Element port = getNestedPort(i_interface, i_port.getAttribute("imx:id"));
        // Fields without a nested port in the interface are left out, so the SELECT lists only
        // ports the interface uses.
        if (port == null) {
          continue;
        }
        Element i_el = Util.getChildElementsFilteredFirst(i_bdo, "relationalFields", "RelationalField", "feature", i_port.getAttribute("imx:id"));
        if (i_el != null) {
          String column = i_el.getAttribute("column");
          String recordInstance = i_el.getAttribute("recordInstance");
          String colId = i_el.getAttribute("imx:id");
          if ((!recordInstance.isEmpty()) && (!column.isEmpty())) {
            String record = Util.getChildElementFilteredAttribute(i_bdo, "relationalRecordInstances", "RelationalRecordInstance", "imx:id", recordInstance, "record");
            if (!record.isEmpty()) {
              Element i_record = MIRInformaticaDeveloperImport.idsMap.get(record);
              Element i_recordInstanceEl = Util.getChildElementsFilteredFirst(i_bdo, "relationalRecordInstances", "RelationalRecordInstance", "imx:id", recordInstance);
              if (i_record != null) {
                String tableName = getConnectionInfoValue(i_recordInstanceEl, "physicalName");
                if (tableName.isEmpty()) {
                  tableName = getConnectionInfoValue(i_record, "physicalName");
                }
                String tableSchema = getConnectionInfoValue(i_recordInstanceEl, "ownerName");
                if (tableSchema.isEmpty()) {
                  tableSchema = getConnectionInfoValue(i_record, "ownerName");
                }
                // Tables are de-duplicated by checking whether the record id already occurs in the
                // concatenated physicalName string. The first column of each record adds its
                // schema-qualified table to FROM.
                if (!physicalName.contains(record)) {
                  physicalName = physicalName + record;
                  if (!fields.isEmpty()) {
                    fields = fields + ",";
                  }
                  fields = fields + Util.formatPhysicalName(tableSchema, tableName);
                }
                Element i_column = Util.getChildElementsFilteredFirst(i_record, "columns", "Column", "imx:id", column);
                if (i_column != null) {
                  String ph = Util.formatPhysicalName(tableSchema, tableName, i_column.getAttribute("name"));
                  if (!selectAttrs.isEmpty()) {
                    selectAttrs = selectAttrs + ",";
                  }
                  selectAttrs = selectAttrs + ph;
                  // sortedFields holds relational field ids, and the same index into sortOrders
                  // gives the direction: Ascending yields ASC, and any other value yields DESC.
                  // E.g. sortedFields f1 f2 with sortOrders Ascending Descending makes the column
                  // of field f2 sort DESC.
                  int i = sortedFields.indexOf(colId);
                  if (i >= 0) {
                    String order = sortOrders.get(i);
                    if (!orderAttrs.isEmpty()) {
                      orderAttrs = orderAttrs + ",";
                    }
                    orderAttrs = orderAttrs + ph;
                    orderAttrs = orderAttrs + (order.equals("Ascending") ? " ASC" : " DESC");
                  } }
              }
            }
          }
        }
      }
    }
    // E.g. columns c1 and c2 of table t, sorted on c1, give SELECT c1,c2 FROM t, then two spaces
    // and ORDER BY c1 ASC. Each name is formatted by Util.formatPhysicalName.
    query = String.format("SELECT %s FROM %s", new Object[] { selectAttrs, fields });
    if (!orderAttrs.isEmpty()) {
      query = String.format("%s  ORDER BY %s", new Object[] { query, orderAttrs });
    }
    return query;
  }
  
  /**
   * Scans the interface's TransformationFieldPort elements in document order for a NestedPort
   * whose structuralFeature equals i_port, and returns the first match or null. Reader and writer
   * helpers use a null result to skip linking a field.
   */
  static Element getNestedPort(Element i_interface, String i_port)
  {
    for (Element i_mport : Util.getChildElements(i_interface, "ports", "TransformationFieldPort")) {
      Element i_np = Util.getChildElementsFilteredFirst(i_mport, "children", "NestedPort", "structuralFeature", i_port);
      if (i_np != null)
        return i_np;
    }
    return null;
  }
  
  /**
   * Looks for the HPort with the given feature id inside the data object's h2r groups, checking
   * groups in order. It returns the first match, or null when there are no groups or nothing
   * matches.
   */
  static Element getHPort(Element i_dso, String i_port)
  {
    Element i_groups = Util.getChildElementsFirst(i_dso, "h2r", "groups");
    if (i_groups != null) {
      for (Element i_group : Util.getElements(i_groups, "HGroup")) {
        Element i_hp = Util.getChildElementsFilteredFirst(i_group, "ports", "HPort", "feature", i_port);
        if (i_hp != null)
          return i_hp;
      }
    }
    return null;
  }
  
  /**
   * Fills a data set from a relational data object. Each structural feature becomes an attribute
   * at positions 1, 2, 3. When no query applies, the feature's relational field leads to a record:
   * its table is created through createTable, and the column is linked into the attribute. The map
   * operation becomes the first linked table's schema and name; when a query applies, the query
   * replaces it and the user-defined query flag is set.
   */
  static void processDsoRelationReader(Element i_bdo, Element i_interface, MIRTransformationDataSet classifier) throws MIRException 
  {
    MIRConnectedTransformation transformation = (MIRConnectedTransformation)classifier.getParent();
    String nativeConnection = Util.getChildElementAttribute(i_bdo, "defaultConfigs", "DSORuntimeConfig", "connectionName");
    
    transformation.setConnectionName(nativeConnection);
    
    String query = formatSelect(i_bdo, i_interface);
    
    Element i_bdoTypeEl = Util.getChildElementsFirst(i_bdo, "ownedCapabilityTypes", "ComplexType");
    if (i_bdoTypeEl != null) {
      MIRClassifierMap classifierMap = classifier.getDestinationOfClassifierMap();
      
      // An interface element not tagged Instance counts as isMappet and links every mapped column.
      // An Instance interface links only fields that have a nested port.
      boolean isMappet = !i_interface.getTagName().equals("Instance");
      // Reuses the classifier map already feeding the data set, or creates one owned by the
      // transformation.
      if (classifierMap == null) {
        classifierMap = new MIRClassifierMap();
        classifierMap.addDestinationClassifier(classifier);
        transformation.addClassifierMap(classifierMap);
      }
      for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature")) {
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(transformation.getDiModel(), i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        classifier.addFeature(field);
        field.setPosition((short)classifier.getFeatureCount());
        Element i_el = Util.getChildElementsFilteredFirst(i_bdo, "relationalFields", "RelationalField", "feature", field.getNativeId());
        if (i_el != null) {
          String column = i_el.getAttribute("column");
          String recordInstance = i_el.getAttribute("recordInstance");
          if ((!recordInstance.isEmpty()) && (!column.isEmpty())) {
            String record = Util.getChildElementFilteredAttribute(i_bdo, "relationalRecordInstances", "RelationalRecordInstance", "imx:id", recordInstance, "record");
            if (!record.isEmpty()) {
              Element i_record = MIRInformaticaDeveloperImport.idsMap.get(record);
              // A non-empty query suppresses column-level linking entirely, so with a SELECT only
              // the query text records the source.
              if ((i_record != null) && (query.isEmpty())) {
                MIRConnectionDataSet drop = createTable(transformation, i_record, true, false);
                MIRFeature endpoint = Util.findFeatureByNativeId(drop, column);
                if (endpoint != null) {
                  // Only the first linked column sets the operation. Instance-level physicalName
                  // and ownerName take precedence over the record's own.
                  if (classifierMap.getOperation().isEmpty()) {
                    Element i_recordInstanceEl = Util.getChildElementsFilteredFirst(i_bdo, "relationalRecordInstances", "RelationalRecordInstance", "imx:id", recordInstance);
                    String tableName = getConnectionInfoValue(i_recordInstanceEl, "physicalName");
                    if (tableName.isEmpty()) {
                      tableName = getConnectionInfoValue(i_record, "physicalName");
                    }
                    String tableSchema = getConnectionInfoValue(i_recordInstanceEl, "ownerName");
                    if (tableSchema.isEmpty()) {
                      tableSchema = getConnectionInfoValue(i_record, "ownerName");
                    }
                    classifierMap.setOperation(Util.formatPhysicalName(tableSchema, tableName));
                  }
                  Element port = getNestedPort(i_interface, field.getNativeId());
                  if ((port != null) || (isMappet)) {
                    DesignTreeProcessor.linkAttributes(endpoint, field, null);
                  }
                }
              }
            }
          }
        }
        // This runs inside the feature loop, so the query is set again for every feature; the
        // final operation is the same as setting it once.
        if ((!query.isEmpty()) && (classifier.getDestinationOfClassifierMap() != null)) {
          classifier.getDestinationOfClassifierMap().setOperation(query);
          
          transformation.setUserDefinedQuery(true);
        }
      }
    }
  }
  
  /**
   * Same steps as processDsoRelationReader, used by createReader for referenced
   * ReadRelationalDataSourceOperation elements. Only the connection name differs: it comes from
   * the defaultDataConfig of the data object's grandparent element rather than from the object's
   * own runtime config. The two bodies are separate copies, so a change to the linking rules in
   * one does not reach the other.
   */
  static void processDsoRelationReaderEx(Element i_bdo, Element i_interface, MIRTransformationDataSet classifier) throws MIRException
  {
    // Requires the data object to sit two levels below an element; the cast fails if the
    // grandparent is not an Element.
    Element i_exesource = (Element)i_bdo.getParentNode().getParentNode();
    MIRConnectedTransformation transformation = (MIRConnectedTransformation)classifier.getParent();
    String nativeConnection = Util.getElementAttribute(i_exesource, "defaultDataConfig", "connectionName");
    transformation.setConnectionName(nativeConnection);
    
    String query = formatSelect(i_bdo, i_interface);
    
    Element i_bdoTypeEl = Util.getChildElementsFirst(i_bdo, "ownedCapabilityTypes", "ComplexType");
    if (i_bdoTypeEl != null) {
      MIRClassifierMap classifierMap = classifier.getDestinationOfClassifierMap();
      boolean isMappet = !i_interface.getTagName().equals("Instance");
      if (classifierMap == null) {
        classifierMap = new MIRClassifierMap();
        classifierMap.addDestinationClassifier(classifier);
        transformation.addClassifierMap(classifierMap);
      }
      for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature")) {
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(transformation.getDiModel(), i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        classifier.addFeature(field);
        field.setPosition((short)classifier.getFeatureCount());
        Element i_el = Util.getChildElementsFilteredFirst(i_bdo, "relationalFields", "RelationalField", "feature", field.getNativeId());
        if (i_el != null) {
          String column = i_el.getAttribute("column");
          String recordInstance = i_el.getAttribute("recordInstance");
          if ((!recordInstance.isEmpty()) && (!column.isEmpty())) {
            String record = Util.getChildElementFilteredAttribute(i_bdo, "relationalRecordInstances", "RelationalRecordInstance", "imx:id", recordInstance, "record");
            if (!record.isEmpty()) {
              Element i_record = MIRInformaticaDeveloperImport.idsMap.get(record);
              if ((i_record != null) && (query.isEmpty())) {
                MIRConnectionDataSet table = createTable(transformation, i_record, true, false);
                MIRFeature endpoint = Util.findFeatureByNativeId(table, column);
                if (endpoint != null) {
                  if (classifierMap.getOperation().isEmpty()) {
                    Element i_recordInstanceEl = Util.getChildElementsFilteredFirst(i_bdo, "relationalRecordInstances", "RelationalRecordInstance", "imx:id", recordInstance);
                    String tableName = getConnectionInfoValue(i_recordInstanceEl, "physicalName");
                    if (tableName.isEmpty()) {
                      tableName = getConnectionInfoValue(i_record, "physicalName");
                    }
                    String tableSchema = getConnectionInfoValue(i_recordInstanceEl, "ownerName");
                    if (tableSchema.isEmpty()) {
                      tableSchema = getConnectionInfoValue(i_record, "ownerName");
                    }
                    classifierMap.setOperation(Util.formatPhysicalName(tableSchema, tableName));
                  }
                  Element port = getNestedPort(i_interface, field.getNativeId());
                  if ((port != null) || (isMappet)) {
                    DesignTreeProcessor.linkAttributes(endpoint, field, null);
                  }
                }
              }
            }
          }
        }
        if ((!query.isEmpty()) && (classifier.getDestinationOfClassifierMap() != null)) {
          classifier.getDestinationOfClassifierMap().setOperation(query);
          transformation.setUserDefinedQuery(true);
        }
      }
    }
  }
  
  /**
   * Fills a writer's input set from a D_ASOOperation data object. It records the connection name,
   * the fileName extension attribute, and the merge serializer's schema and data format, and sets
   * the map operation to the file name. Each structural feature becomes an attribute that
   * DesignTreeProcessor.linkWriterAttributes ties into that map by physical name.
   */
  static void processASOWriter(Element i_bdo, Element i_interface, MIRTransformationDataSet classifier) throws MIRException 
  {
    MIRConnectedTransformation transformation = (MIRConnectedTransformation)classifier.getParent();
    
    Element i_bdoTypeEl = Util.getChildElementsFirst(i_bdo, "ownedCapabilityTypes", "ComplexType");
    if (i_bdoTypeEl != null) {
      // Reuses the first classifier map the set is a source of, which createWriter has just
      // created. A new map is made only when that first element is null.
      MIRClassifierMap classifierMap = (MIRClassifierMap)classifier.getSourceOfClassifierMaps().first();
      if (classifierMap == null) {
        classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier(classifier);
        transformation.addClassifierMap(classifierMap);
      }
      Element i_rcConfig = Util.getChildElementsFirst(i_bdo, "defaultConfigs", "DSORuntimeConfig");
      Element i_cpAttrs = Util.getChildElementsFirst(i_bdo, "writeCapAttributes", "D_WriteCapabilityAttributes");
      Element i_projection = Util.getChildElementsFirst(i_bdo, "projections", "D_Projection");
      String fileName = "";
      String filePath = "";
      if (i_rcConfig != null) {
        String name = i_rcConfig.getAttribute("connectionName");
        name = Util.getDecodedString(name);
        
        transformation.setConnectionName(name);
      }
      if (i_cpAttrs != null) {
        Element i_ex = Util.getChildElementsFirst(i_cpAttrs, "modelExtension", "genericContainer");
        if (i_ex != null) {
          for (Element ixi_ea : Util.getChildElements(i_ex, "attributes", "ExtensionAttribute")) {
            String propertyName = ixi_ea.getAttribute("propertyName");
            switch (propertyName) {
            case "directoryPath": 
              String path = Util.getElementAttribute(ixi_ea, "propertyValue", "dataValue");
              break;
            // The fileName value becomes the map operation below; unlike in the reader, it is not
            // decoded here.
            case "fileName": 
              fileName = Util.getElementAttribute(ixi_ea, "propertyValue", "dataValue");
            }
          }
        }
      }
      if (i_projection != null) {
        Element mergeSerializer = Util.getChildElementsFilteredFirst(i_projection, "operations", "D_OperationBase", "name", "MergeSerializer");
        if (mergeSerializer != null) {
          mergeSerializer = Util.getChildElementsFirst(mergeSerializer, "dataFormatConfigs", "L_DataFormatConfig");
        }
        if (mergeSerializer != null) {
          String schema = Util.getDecodedString(mergeSerializer.getAttribute("schema"));
          String bufferDataFormat = Util.getDecodedString(mergeSerializer.getAttribute("dataFormat"));
          Util.CreateTxUdp(transformation, "schema", schema);
          Util.CreateTxUdp(transformation, "dataFormat", bufferDataFormat);
        }
      }
      classifierMap.setOperation(fileName);
      for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature"))
      {
        MIRTransformationDataAttribute port = Util.createTransformationDataAtribute(transformation.getDiModel(), i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        classifier.addFeature(port);
        // The position is the count after adding plus one, so the first port gets 2 and the next
        // gets 3.
        port.setPosition((short)(classifier.getFeatureCount() + 1));
        String n = MIRBridgeLib.getPhysicalName(port);
        DesignTreeProcessor.linkWriterAttributes(port, n, classifierMap);
      }
    }
  }
  
  /**
   * Fills a writer's input set from a flat-file data object. The generator's complex type supplies
   * the ports, and the writer config supplies the directory and file name. Each port mapped to a
   * generator column is linked to a flat-file table that is created on first use and named after
   * the file. Once the type is found, a flat-file descriptor built from the data object is added,
   * whether or not any table was created.
   */
  static void processDsoFlatFileWriter(Element i_bdo, Element i_interface, MIRTransformationDataSet classifier) throws MIRException
  {
    MIRConnectedTransformation transformation = (MIRConnectedTransformation)classifier.getParent();
    
    // The complex type is read from the defaultGenerator child, not from the data object itself.
    Element i_generator = Util.getElementsFirst(i_bdo, "defaultGenerator");
    Element i_bdoTypeEl = Util.getChildElementsFirst(i_generator, "ownedCapabilityTypes", "ComplexType");
    if (i_bdoTypeEl != null)
    {
      MIRClassifierMap classifierMap = (MIRClassifierMap)classifier.getSourceOfClassifierMaps().first();
      if (classifierMap == null) {
        classifierMap = new MIRClassifierMap();
        classifierMap.addSourceClassifier(classifier);
        transformation.addClassifierMap(classifierMap);
      }
      Element i_rcConfig = Util.getElementsFirst(i_bdo, "defaultWriterConfig");
      String fileName = "";
      String filePath = "";
      // Literal directory and file name values are decoded. When a value is empty, the
      // trailing-dot attribute holds a parameter reference: its seed prefix is stripped and $ is
      // prepended, e.g. a reference ending in TGT_DIR gives $TGT_DIR. The two parts are joined
      // with the platform separator, e.g. $TGT_DIR/out.csv on Unix.
      if (i_rcConfig != null) {
        String name = i_rcConfig.getAttribute("targetFileDirectory");
        name = Util.getDecodedString(name);
        if (name.isEmpty()) {
          name = i_rcConfig.getAttribute("targetFileDirectory.");
          name = name.replace("smd:com.informatica.metadata.common.parameter.util.InfaParameterSeed.", "");
          name = "$" + name;
        }
        fileName = i_rcConfig.getAttribute("targetFileName");
        fileName = Util.getDecodedString(fileName);
        if (fileName.isEmpty()) {
          fileName = i_rcConfig.getAttribute("targetFileName.");
          fileName = fileName.replace("smd:com.informatica.metadata.common.parameter.util.InfaParameterSeed.", "");
          fileName = "$" + fileName;
        }
        filePath = name + File.separator + fileName;
        transformation.setConnectionName(filePath);
      }
      MIRClassifier classifier1 = null;
      for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature"))
      {
        MIRTransformationDataAttribute port = Util.createTransformationDataAtribute(transformation.getDiModel(), i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        classifier.addFeature(port);
        port.setPosition((short)classifier.getFeatureCount());
        // The generator's columnToInterfaceMap links a port's native id to a flat-file column id.
        Element i_generatorColumn = Util.getChildElementsFilteredFirst(i_generator, "columnToInterfaceMap", "ColumnFeature", "feature", port.getNativeId());
        if (i_generatorColumn != null)
        {
          String column = i_generatorColumn.getAttribute("column");
          if (!column.isEmpty()) {
            // The table is created only for the first mapped column. If createFlatFileTable
            // returns null, because the definition is missing or a connection set already exists,
            // the loop stops and the remaining ports are neither created nor linked.
            if (classifier1 == null) {
              classifier1 = createFlatFileTable(transformation, i_bdo, false, true);
              if (classifier1 == null)
                break;
              classifier1.setName(fileName);
              classifierMap.addDestinationClassifier(classifier1);
            }
            MIRFeature endpoint = Util.findFeatureByNativeId(classifier1, column);
            if (endpoint != null) {
              Element port2 = getNestedPort(i_interface, port.getNativeId());
              // Only ports with a nested port in the interface are linked, from port to column,
              // and the first link sets the operation to the file name.
              if (port2 != null) {
                DesignTreeProcessor.linkAttributes(port, endpoint, classifierMap);
                if (classifierMap.getOperation().isEmpty()) {
                  classifierMap.setOperation(fileName);
                }
              }
            }
          }
        }
      }
      transformation.addFlatFileDescriptor(Util.createFlatFileMetadata(i_bdo));
    }
  }
  
  /**
   * Fills a reader's output set from a D_ASOOperation data object. It records the connection name,
   * the decoded fileName and filePath extension attributes, and the merge deserializer's schema
   * and data format. The map operation becomes filePath followed directly by fileName. Each
   * structural feature becomes an attribute linked through
   * DesignTreeProcessor.linkReaderAttributes by physical name.
   */
  static void processASOReader(Element i_bdo, Element i_interface, MIRTransformationDataSet classifier) throws MIRException
  {
    MIRConnectedTransformation transformation = (MIRConnectedTransformation)classifier.getParent();
    
    Element i_bdoTypeEl = Util.getChildElementsFirst(i_bdo, "ownedCapabilityTypes", "ComplexType");
    if (i_bdoTypeEl != null) {
      MIRClassifierMap classifierMap = classifier.getDestinationOfClassifierMap();
      if (classifierMap == null) {
        classifierMap = new MIRClassifierMap();
        classifierMap.addDestinationClassifier(classifier);
        transformation.addClassifierMap(classifierMap);
      }
      Element i_rcConfig = Util.getChildElementsFirst(i_bdo, "defaultConfigs", "DSORuntimeConfig");
      Element i_cpAttrs = Util.getChildElementsFirst(i_bdo, "readCapAttributes", "D_ReadCapabilityAttributes");
      Element i_projection = Util.getChildElementsFirst(i_bdo, "projections", "D_Projection");
      String fileName = "";
      String filePath = "";
      if (i_rcConfig != null) {
        String name = i_rcConfig.getAttribute("connectionName");
        name = Util.getDecodedString(name);
        
        transformation.setConnectionName(name);
      }
      if (i_cpAttrs != null)
      {
        Element i_ex = Util.getChildElementsFirst(i_cpAttrs, "modelExtension", "genericContainer");
        if (i_ex != null)
        {
          for (Element ixi_ea : Util.getChildElements(i_ex, "attributes", "ExtensionAttribute"))
          {
            String propertyName = ixi_ea.getAttribute("propertyName");
            String propertyValue;
            switch (propertyName)
            {
            case "fileName": 
              propertyValue = Util.getElementAttribute(ixi_ea, "propertyValue", "dataValue");
              propertyValue = Util.getDecodedString(propertyValue);
              fileName = propertyValue;
              break;
            case "filePath": 
              propertyValue = Util.getElementAttribute(ixi_ea, "propertyValue", "dataValue");
              propertyValue = Util.getDecodedString(propertyValue);
              filePath = propertyValue;
            }
          }
        }
      }
      // Both projection operations are optional. The deserializer supplies properties, and
      // NativeSource_Data filters which ports get linked.
      Element mergeDeserializer = null;Element nativeSourceData = null;
      if (i_projection != null) {
        mergeDeserializer = Util.getChildElementsFilteredFirst(i_projection, "operations", "D_OperationBase", "name", "MergeDeserializer");
        if (mergeDeserializer != null) {
          mergeDeserializer = Util.getChildElementsFirst(mergeDeserializer, "dataFormatConfigs", "L_DataFormatConfig");
        }
        nativeSourceData = Util.getChildElementsFilteredFirst(i_projection, "operations", "D_OperationBase", "name", "NativeSource_Data");
        if (mergeDeserializer != null) {
          String schema = Util.getDecodedString(mergeDeserializer.getAttribute("schema"));
          String bufferDataFormat = Util.getDecodedString(mergeDeserializer.getAttribute("dataFormat"));
          Util.CreateTxUdp(transformation, "schema", schema);
          Util.CreateTxUdp(transformation, "dataFormat", bufferDataFormat);
        }
      }
      // The parts are joined with no separator: /data/ and in.json give /data/in.json, while /data
      // and in.json give /datain.json.
      classifierMap.setOperation(filePath + fileName);
      for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature")) {
        MIRTransformationDataAttribute port = Util.createTransformationDataAtribute(transformation.getDiModel(), i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        classifier.addFeature(port);
        // As in the writer, positions start at 2.
        port.setPosition((short)(classifier.getFeatureCount() + 1));
        
        boolean createFeatureMap = true;
        // When the projection has a NativeSource_Data operation, only ports whose physical name
        // appears among its fields are linked. Without that operation, every port is linked.
        if (nativeSourceData != null) {
          Element i_fileds = Util.getChildElementsFilteredFirst(nativeSourceData, "fields", "D_FieldBase", "name", MIRBridgeLib.getPhysicalName(port));
          if (i_fileds == null) {
            createFeatureMap = false;
          }
        }
        if (createFeatureMap)
        {
          String n = MIRBridgeLib.getPhysicalName(port);
          DesignTreeProcessor.linkReaderAttributes(n, port);
        }
      }
    }
  }
  
  /**
   * True only when p_interfaceEl has a TransformationFieldPort whose dataInterface equals
   * i_interface's imx:id. False when either element is null or no port matches.
   */
  static boolean isOutputInterface(Element p_interfaceEl, Element i_interface) {
    if ((p_interfaceEl != null) && (i_interface != null)) {
      String ifaceI = i_interface.getAttribute("imx:id");
      if (ifaceI != null) {
        Element i_port = Util.getChildElementsFilteredFirst(p_interfaceEl, "ports", "TransformationFieldPort", "dataInterface", ifaceI);
        if (i_port != null) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Fills a reader's output set from a flat-file data object. The parser's complex type supplies
   * the ports, and the reader config supplies the directory and file name. Ports mapped to parser
   * columns are linked from a flat-file table created on first use. p_interfaceEl may be null, as
   * createLookup passes it; isOutputInterface is then false, and only nested ports or isMappet
   * decide linking.
   */
  static void processDsoFlatFileReader(Element i_bdo, Element i_interface, Element p_interfaceEl, MIRTransformationDataSet classifier) throws MIRException
  {
    MIRConnectedTransformation transformation = (MIRConnectedTransformation)classifier.getParent();
    
    // The complex type comes from the defaultParser child, and its columnToInterfaceMap maps port
    // ids to column ids.
    Element i_parser = Util.getElementsFirst(i_bdo, "defaultParser");
    Element i_bdoTypeEl = Util.getChildElementsFirst(i_parser, "ownedCapabilityTypes", "ComplexType");
    if (i_bdoTypeEl != null) {
      MIRClassifierMap classifierMap = classifier.getDestinationOfClassifierMap();
      if (classifierMap == null) {
        classifierMap = new MIRClassifierMap();
        classifierMap.addDestinationClassifier(classifier);
        transformation.addClassifierMap(classifierMap);
      }
      Element i_rcConfig = Util.getElementsFirst(i_bdo, "defaultReaderConfig");
      String fileName = "";
      String filePath = "";
      // Same decode-or-parameter rule as the writer, applied to the source attributes, e.g.
      // directory $SRC_DIR and file in.csv give the connection name $SRC_DIR/in.csv on Unix.
      if (i_rcConfig != null) {
        String name = i_rcConfig.getAttribute("sourceFileDirectory");
        name = Util.getDecodedString(name);
        if (name.isEmpty()) {
          name = i_rcConfig.getAttribute("sourceFileDirectory.");
          name = name.replace("smd:com.informatica.metadata.common.parameter.util.InfaParameterSeed.", "");
          name = "$" + name;
        }
        fileName = i_rcConfig.getAttribute("sourceFileName");
        fileName = Util.getDecodedString(fileName);
        if (fileName.isEmpty()) {
          fileName = i_rcConfig.getAttribute("sourceFileName.");
          fileName = fileName.replace("smd:com.informatica.metadata.common.parameter.util.InfaParameterSeed.", "");
          fileName = "$" + fileName;
        }
        filePath = name + File.separator + fileName;
        transformation.setConnectionName(filePath);
      }
      boolean isMappet = !i_interface.getTagName().equals("Instance");
      MIRConnectionDataSet table = null;
      // Computed once for the whole interface and applied to every port below.
      boolean isOutputInterface = isOutputInterface(i_interface, p_interfaceEl);
      for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature")) {
        MIRTransformationDataAttribute port = Util.createTransformationDataAtribute(transformation.getDiModel(), i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
        classifier.addFeature(port);
        port.setPosition((short)classifier.getFeatureCount());
        Element parserColumn = Util.getChildElementsFilteredFirst(i_parser, "columnToInterfaceMap", "ColumnFeature", "feature", port.getNativeId());
        if (parserColumn != null)
        {
          String column = parserColumn.getAttribute("column");
          if (!column.isEmpty()) {
            if (table == null) {
              table = createFlatFileTable(transformation, i_bdo, true, false);
              if (table == null)
                break;
            }
            MIRFeature endpoint = Util.findFeatureByNativeId(table, column);
            if (endpoint != null) {
              // A port is linked when the interface counts as isMappet, when isOutputInterface
              // holds, or when the port has a nested port. It is skipped only when none of these
              // apply.
              boolean skipPort = false;
              Element port2 = getNestedPort(i_interface, port.getNativeId());
              if ((isOutputInterface) || (port2 != null)) {
                skipPort = false;
              } else {
                skipPort = true;
              }
              if (isMappet) {
                skipPort = false;
              }
              if (!skipPort)
              {
                DesignTreeProcessor.linkAttributes(endpoint, port, null);
                // The first link sets the operation to the bare file name, without the directory.
                if (classifierMap.getOperation().isEmpty()) {
                  classifierMap.setOperation(fileName);
                }
              }
            }
          }
        }
      }
      transformation.addFlatFileDescriptor(Util.createFlatFileMetadata(i_bdo));
    }
  }
  
  /**
   * Builds a reader with one output set named Group that carries the source interface's id. A
   * referenced data object is dispatched by tag to the D_ASOOperation, referenced-relational or
   * flat-file helper. An inline anonymousDso is treated as relational and processed here. With
   * neither, the reader gets no data set.
   */
  static MIRReaderTransformation createReader(MIRDiDesignContent designContent, MIRDiModel model, Element i_transformation, Element i_root) throws MIRException {
    MIRReaderTransformation tx = new MIRReaderTransformation();
    processTransformation(model, tx, i_transformation, i_root);
    tx.setPositionBasedQuery(true);
    Element i_outputIface = Util.getChildElementsFirst(i_transformation, "sourceInterfaces", "SourceDataInterface");
    String ifaceI = i_outputIface == null ? "" : i_outputIface.getAttribute("imx:id");
    
    String bdo = i_transformation.getAttribute("dso");
    Element bdoElement = Util.getElementsFirst(i_transformation, "anonymousDso");
    MIRTransformationDataSet ifaceO = new MIRTransformationDataSet();
    ifaceO.setName("Group");
    ifaceO.setNativeId(ifaceI);
    MIRClassifierMap classifierMap;
    // This branch creates the map and the Group set before it checks that the id resolves, so an
    // unknown dso id still yields an empty Group set with its map.
    if ((bdoElement == null) && (!bdo.isEmpty())) {
      bdoElement = MIRInformaticaDeveloperImport.idsMap.get(bdo);
      classifierMap = new MIRClassifierMap();
      classifierMap.addDestinationClassifier(ifaceO);
      tx.addClassifierMap(classifierMap);
      tx.addOutputTransformationDataSet(ifaceO);
      if (bdoElement != null) {
        if (bdoElement.getTagName().equals("D_ASOOperation")) {
          processASOReader(bdoElement, i_root, ifaceO);
        } else if (bdoElement.getTagName().equals("ReadRelationalDataSourceOperation")) {
          processDsoRelationReaderEx(bdoElement, i_root, ifaceO);
        } else {
          // Any other tag is taken as a flat file, and the helper receives the element's parent,
          // from which it reads defaultParser and defaultReaderConfig.
          processDsoFlatFileReader((Element)bdoElement.getParentNode(), i_root, i_outputIface, ifaceO);
        }
      }
    } else if (bdoElement != null) {
      String nativeConnection = Util.getChildElementAttribute(bdoElement, "defaultConfigs", "DSORuntimeConfig", "connectionName");
      String query = formatSelect(bdoElement, i_root);
      tx.setConnectionName(nativeConnection);
      Element i_bdoTypeEl = Util.getChildElementsFirst(bdoElement, "ownedCapabilityTypes", "ComplexType");
      // In the inline branch, the map and the Group set are added only when the data object has a
      // complex type.
      if (i_bdoTypeEl != null) {
        classifierMap = new MIRClassifierMap();
        classifierMap.addDestinationClassifier(ifaceO);
        tx.addClassifierMap(classifierMap);
        tx.addOutputTransformationDataSet(ifaceO);
        for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature")) {
          MIRTransformationDataAttribute port = Util.createTransformationDataAtribute(model, i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
          ifaceO.addFeature(port);
          
          port.setPosition((short)ifaceO.getFeatureCount());
          Element i_el = Util.getChildElementsFilteredFirst(bdoElement, "relationalFields", "RelationalField", "feature", port.getNativeId());
          if (i_el != null) {
            String column = i_el.getAttribute("column");
            String recordInstance = i_el.getAttribute("recordInstance");
            if ((!recordInstance.isEmpty()) && (!column.isEmpty())) {
              recordInstance = Util.getChildElementFilteredAttribute(bdoElement, "relationalRecordInstances", "RelationalRecordInstance", "imx:id", recordInstance, "record");
              if (!recordInstance.isEmpty()) {
                Element i_record = MIRInformaticaDeveloperImport.idsMap.get(recordInstance);
                // As in the helpers, columns are linked only when no query applies, and only for
                // ports with a nested port in i_root. Here the operation uses the record's own
                // physicalName and ownerName attributes, without the instance-level or parameter
                // handling of getConnectionInfoValue.
                if ((i_record != null) && (query.isEmpty())) {
                  MIRConnectionDataSet drop = createTable(tx, i_record, true, false);
                  MIRFeature mappping = Util.findFeatureByNativeId(drop, column);
                  Element port2 = getNestedPort(i_root, port.getNativeId());
                  if ((mappping != null) && (port2 != null)) {
                    DesignTreeProcessor.linkAttributes(mappping, port, null);
                    if (classifierMap.getOperation().isEmpty()) {
                      String src = i_record.getAttribute("physicalName");
                      String schema = i_record.getAttribute("ownerName");
                      classifierMap.setOperation(Util.formatPhysicalName(schema, src));
                    }
                  }
                }
              }
            }
          }
          // Runs once per port, as in the helpers. Each time it replaces the operation with the
          // query and sets the user-defined query flag.
          if ((!query.isEmpty()) && (ifaceO.getDestinationOfClassifierMap() != null)) {
            ifaceO.getDestinationOfClassifierMap().setOperation(query);
            
            tx.setUserDefinedQuery(true);
          }
        }
      }
    }
    return tx;
  }

  
  /**
   * Builds a writer with one input set. A referenced data object goes to the D_ASOOperation or
   * flat-file writer helper, and a placeholder data connection set is added when no destination
   * resulted. An inline data object is treated as relational and processed here, linking ports
   * into tables that createTable creates.
   */
  static MIRWriterTransformation createWriter(MIRDiDesignContent designContent, MIRDiModel model, Element i_transformation, Element i_root) throws MIRException {
    MIRWriterTransformation tx = new MIRWriterTransformation();
    processTransformation(model, tx, i_transformation, i_root);
    Element i_sourceIface = Util.getChildElementsFirst(i_transformation, "targetInterfaces", "TargetDataInterface");
    String ifaceI = i_sourceIface == null ? "" : i_sourceIface.getAttribute("imx:id");
    String bdo = i_transformation.getAttribute("dso");
    boolean useDynamicTargetName = Util.getBooleanValue(i_transformation.getAttribute("dynamicField"));
    
    Element bdoElement = Util.getElementsFirst(i_transformation, "anonymousDso");
    MIRTransformationDataSet input = new MIRTransformationDataSet();
    input.setNativeId(ifaceI);
    MIRClassifierMap classifierMap;
    // With dynamicField set, the input set takes the id of the first target field instead of the
    // interface id, provided that id is not empty.
    if (useDynamicTargetName) {
      if (i_sourceIface != null) {
        String targetField_id = Util.getChildElementAttribute(i_sourceIface, "targetFields", "TargetTxField", "imx:id");
        if (!targetField_id.isEmpty()) {
          input.setNativeId(targetField_id);
        }
      }
    }
    input.setName("Group");
    if ((bdoElement == null) && (!bdo.isEmpty())) {
      bdoElement = MIRInformaticaDeveloperImport.idsMap.get(bdo);
      
      classifierMap = new MIRClassifierMap();
      classifierMap.addSourceClassifier(input);
      tx.addClassifierMap(classifierMap);
      tx.addInputTransformationDataSet(input);
      if (bdoElement != null) {
        if (bdoElement.getTagName().equals("D_ASOOperation")) {
          processASOWriter(bdoElement, i_root, input);
        } else {
          processDsoFlatFileWriter((Element)bdoElement.getParentNode(), i_root, input);
        }
      }
      // Gives the map a destination even when the data object did not resolve or no helper
      // produced a table.
      if (classifierMap.getDestinationClassifier() == null) {
        MIRConnectionDataSet ret = new MIRConnectionDataSet();
        ret.setName("data");
        classifierMap.addDestinationClassifier(ret);
        tx.addConnectionDataSet(ret);
      }
      // For a dynamic target name, an empty operation falls back to the connection name the helper
      // set.
      if ((useDynamicTargetName) && 
        (classifierMap.getOperation().isEmpty())) {
        classifierMap.setOperation(tx.getConnectionName());
      }
    }
    else
    {
      String nativeConnection = Util.getChildElementAttribute(bdoElement, "defaultConfigs", "DSORuntimeConfig", "connectionName");
      
      tx.setConnectionName(nativeConnection);
      Element i_bdoTypeEl = Util.getChildElementsFirst(bdoElement, "ownedCapabilityTypes", "ComplexType");
      if (i_bdoTypeEl != null) {
        // The input set is added only when the data object has a complex type, and it is renamed
        // GROUP on every port.
        tx.addInputTransformationDataSet(input);
        for (Element i_port : Util.getChildElements(i_bdoTypeEl, "features", "StructuralFeature")) {
          MIRTransformationDataAttribute port = Util.createTransformationDataAtribute(model, i_port, MIR_CATALOG_INFORMATICA_DEVELOPER);
          input.addFeature(port);
          input.setName("GROUP");
          
          Element i_el = Util.getChildElementsFilteredFirst(bdoElement, "relationalFields", "RelationalField", "feature", port.getNativeId());
          if (i_el != null) {
            String column = i_el.getAttribute("column");
            String recordInstance = i_el.getAttribute("recordInstance");
            if ((!recordInstance.isEmpty()) && (!column.isEmpty())) {
              // The record comes from the data object's relationalRecordInstance element. The
              // field's own recordInstance only gates this step.
              recordInstance = Util.getElementAttribute(bdoElement, "relationalRecordInstance", "record");
              if (!recordInstance.isEmpty()) {
                Element i_record = MIRInformaticaDeveloperImport.idsMap.get(recordInstance);
                if (i_record != null) {
                  // createTable is called with input false and final true for the store
                  // connection. After linking, the classifier map feeding the table receives the
                  // record's schema and table name if it has no operation yet.
                  MIRClassifier drop = createTable(tx, i_record, false, true);
                  MIRFeature mappping = Util.findFeatureByNativeId(drop, column);
                  Element port2 = getNestedPort(i_root, port.getNativeId());
                  if ((mappping != null) && (port2 != null)) {
                    DesignTreeProcessor.linkAttributes(port, mappping, null);
                    if (drop.getDestinationOfClassifierMap().getOperation().isEmpty()) {
                      String src = i_record.getAttribute("physicalName");
                      String schema = i_record.getAttribute("ownerName");
                      drop.getDestinationOfClassifierMap().setOperation(Util.formatPhysicalName(schema, src));
                    }
                  } }
              }
            }
          }
        }
      }
    }
    return tx;
  }
  
  /**
   * Builds a lookup. The data object comes from anonymousDso or the dso id, and its resource name
   * and multipleMatchHandling become properties. The output interface's fields are created, except
   * the one typed as the data object. A relational or flat-file reader helper then adds the
   * object's columns to the same output set and links them. A lookup condition, dynamic cache
   * properties and a PortType per field follow.
   */
  static MIRTransformation createLookup(MIRDiDesignContent designContent, MIRDiModel model, Element i_transformation, Element i_root)
    throws MIRException {
    MIRLookupTransformation tx = new MIRLookupTransformation();
    processTransformation(model, tx, i_transformation, i_root);
    String bdo = i_transformation.getAttribute("dso");
    String condition = Util.getDecodedString(i_transformation, "lookupCondition");
    String returnPortId = i_transformation.getAttribute("returnPort");
    String newRowPortId = i_transformation.getAttribute("newLookupRowField");
    Element bdoElement = Util.getElementsFirst(i_transformation, "anonymousDso");
    String bdoTypeId = "";
    // For a referenced object, the complex type id is read before stepping up to the parent
    // element, which the helpers then receive as the data object. An inline object is used
    // directly. Without either, the lookup is returned with no data sets.
    if (bdoElement == null) {
      bdoElement = MIRInformaticaDeveloperImport.idsMap.get(bdo);
      if (bdoElement != null) {
        bdoTypeId = Util.getChildElementAttribute(bdoElement, "ownedCapabilityTypes", "ComplexType", "imx:id");
        bdoElement = (Element)bdoElement.getParentNode();
      }
    } else {
      bdoTypeId = Util.getChildElementAttribute(bdoElement, "ownedCapabilityTypes", "ComplexType", "imx:id");
    }
    if (bdoElement == null) {
      return tx;
    }
    String tableName = getDsoResourceName(bdoElement);
    
    Util.CreateTxUdp(tx, "resource", tableName);
    Util.CreateFieldAttributeUdp(i_transformation, tx, "multipleMatchHandling");
    String bdoType = Util.getNativeType(bdoElement);
    // A native type ending in FlatByteDataSource selects the flat-file helper; every other type
    // goes to the relational one.
    boolean flatFile = bdoType.endsWith("FlatByteDataSource");
    
    MIRTransformationDataSet output = null;
    output = new MIRTransformationDataSet();
    tx.addOutputTransformationDataSet(output);
    for (Element i_iface : Util.getChildElements(i_transformation, "lookupInterface", "LookupDataInterface")) {
      String n = i_iface.getAttribute("name");
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      if (isOutput) {
        output.setName(n);
        for (Element i_field : Util.getChildElements(i_iface, "lookupFields", "LookupField")) {
          // Skips the field whose type id equals the data object's complex type id.
          if (!i_field.getAttribute("type").equals(bdoTypeId)) {
            processFieldRefs(i_field, i_root, output);
            MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
            output.addFeature(field);
          }
        }
      }
    }
    if (!flatFile) {
      processDsoRelationReader(bdoElement, i_root, output);
    } else {
      processDsoFlatFileReader(bdoElement, i_root, null, output);
    }
    // The condition becomes a LOOKUP CONDITION feature with a unique name, fed by a feature map
    // whose operation is the decoded text. The output set is added as a source of its own map,
    // once. Nothing is added when the reader helper left no map.
    if ((!condition.isEmpty()) && (output.getDestinationOfClassifierMap() != null)) {
      MIRCondition conditionF = new MIRCondition();
      conditionF.setName("LOOKUP CONDITION");
      output.addFeatureUniqueName(conditionF, '_');
      MIRFeatureMap featureMap = new MIRFeatureMap();
      featureMap.addDestinationFeature(conditionF);
      featureMap.setOperation(condition);
      output.getDestinationOfClassifierMap().addFeatureMap(featureMap);
      if (!output.getDestinationOfClassifierMap().containsSourceClassifier(output)) {
        output.getDestinationOfClassifierMap().addSourceClassifier(output);
      }
    }
    // Dynamic cache settings go onto the output field named by lookupFeature: IgnoreNull and
    // IgnoreComparison, plus Associated Expression holding the name of another output field when
    // dynamicUpdatesFrom names one.
    for (Element i_cacheField : Util.getChildElements(i_transformation, "dynamicCacheFields", "DynamicCacheField")) {
      String fieldID = i_cacheField.getAttribute("lookupFeature");
      String fromID = i_cacheField.getAttribute("dynamicUpdatesFrom");
      MIRFeature outputField = Util.findFeatureByNativeId(output, fieldID);
      if (outputField != null) {
        Util.CreateTxUdp(outputField, "IgnoreNull", i_cacheField.getAttribute("ignoreNulls"));
        
        Util.CreateTxUdp(outputField, "IgnoreComparison", i_cacheField.getAttribute("ignoreInMatch"));
        if (!fromID.isEmpty()) {
          MIRFeature from = Util.findFeatureByNativeId(output, fromID);
          if (from != null) {
            Util.CreateTxUdp(outputField, "Associated Expression", from.getName());
          }
        }
      }
    }
    // Every feature not passing the code-84 check gets a PortType built from up to three tags
    // joined by /. Lookup applies when the first source of its incoming map belongs to a
    // classifier passing the code-254 check. Return and NewRowFiled are then added by native id,
    // e.g. a field meeting the source check that is also the return port gets Lookup/Return. Other
    // fields get an empty value.
    for (MIRFeature field : (SortedSet<MIRFeature>)(SortedSet)output.getFeatures()) {
      if (!field.isInstanceOf((short)84))
      {
        String portType = "";
        MIRFeatureMap featureMap = field.getDestinationOfFeatureMap();
        if ((featureMap != null) && (featureMap.getSourceFeatures().first() != null)) {
          MIRFeature sourceFeature = (MIRFeature)featureMap.getSourceFeatures().first();
          if (sourceFeature.getClassifier().isInstanceOf((short)254)) {
            portType = "Lookup";
          }
        }
        if (field.getNativeId().equals(returnPortId)) {
          if (!portType.isEmpty())
            portType = portType + "/";
          portType = portType + "Return";
        }
        if (field.getNativeId().equals(newRowPortId)) {
          if (!portType.isEmpty())
            portType = portType + "/";
          portType = portType + "NewRowFiled";
        }
        Util.CreateTxUdp(field, "PortType", portType);
      }
    }
    return tx;
  }
  
  /**
   * Builds a sequence generator with one OUTPUT set holding the fields of the first sequence
   * interface. Fields are created with key index -1 and ascending false, and their positions start
   * at 2.
   */
  static MIRSequenceGeneratorTransformation createSequence(MIRDiModel model, Element i_transformation, Element i_root) {
    MIRSequenceGeneratorTransformation transformation = new MIRSequenceGeneratorTransformation();
    processTransformation(model, transformation, i_transformation, i_root);
    MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
    dataSet.setName("OUTPUT");
    transformation.addOutputTransformationDataSet(dataSet);
    
    Element i_iface = Util.getChildElementsFirst(i_transformation, "sequenceGenInterfaces", "SequenceDataInterface");
    if (i_iface != null) {
      for (Element i_field : Util.getChildElements(i_iface, "sequenceGenFields", "SequenceField")) {
        processFieldRefs(i_field, i_root, dataSet);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER, -1, false);
        dataSet.addFeature(field);
        field.setPosition((short)(dataSet.getFeatureCount() + 1));
      }
    }
    return transformation;
  }
  
  /**
   * Builds a join with one classifier map from the input sets to the output set. Input interfaces
   * flagged detail become the left set, and the others the right set. The output set is passed
   * with each side to Util.linkFeaturesByName and receives a JOIN CONDITION feature holding the
   * decoded condition. The join type and the sorted-input flag are set last.
   */
  static MIRJoinTransformation createJoiner(MIRDiModel model, Element i_transformation, Element i_root) {
    MIRJoinTransformation joinTx = new MIRJoinTransformation();
    processTransformation(model, joinTx, i_transformation, i_root);
    MIRClassifierMap intput2outputMap = new MIRClassifierMap();
    joinTx.addClassifierMap(intput2outputMap);
    for (Element i_iface : Util.getChildElements(i_transformation, "joinerInterfaces", "JoinerDataInterface")) {
      String n = i_iface.getAttribute("name");
      boolean isInput = Util.getBooleanValue(i_iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      boolean isLeft = Util.getBooleanValue(i_iface.getAttribute("detail"));
      MIRTransformationDataSet ifaceO = new MIRTransformationDataSet();
      ifaceO.setName(n);
      if (isOutput) {
        joinTx.addOutputTransformationDataSet(ifaceO);
        intput2outputMap.addDestinationClassifier(ifaceO);
      }
      // An interface flagged both ways becomes the output set only. With several inputs on one
      // side, each later one is passed to the same left or right setter.
      if ((isInput) && (!isOutput)) {
        intput2outputMap.addSourceClassifier(ifaceO);
        if (isLeft) {
          joinTx.addLeftTransformationDataSet(ifaceO);
        } else {
          joinTx.addRightTransformationDataSet(ifaceO);
        }
      }
      for (Element i_field : Util.getChildElements(i_iface, "joinerFields", "JoinerField")) {
        processFieldRefs(i_field, i_root, ifaceO);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        ifaceO.addFeature(field);
      }
    }
    if (joinTx.getOutputTransformationDataSet() != null) {
      if (joinTx.getLeftTransformationDataSet() != null) {
        Util.linkFeaturesByName(joinTx.getLeftTransformationDataSet(), joinTx.getOutputTransformationDataSet());
      }
      if (joinTx.getRightTransformationDataSet() != null) {
        Util.linkFeaturesByName(joinTx.getRightTransformationDataSet(), joinTx.getOutputTransformationDataSet());
      }
    }
    String condition = Util.getDecodedString(i_transformation, "joinCondition");
    // The condition feature is added whenever an output set exists, even when the condition text
    // is empty.
    if (joinTx.getOutputTransformationDataSet() != null) {
      MIRCondition conditionF = new MIRCondition();
      conditionF.setName("JOIN CONDITION");
      joinTx.getOutputTransformationDataSet().addFeatureUniqueName(conditionF, '_');
      
      MIRFeatureMap featureMap = new MIRFeatureMap();
      featureMap.addDestinationFeature(conditionF);
      featureMap.setOperation(condition);
      intput2outputMap.addFeatureMap(featureMap);
    }
    String joinType = i_transformation.getAttribute("joinType");
    // Case-insensitive mapping of joinType: leftOuterJoin gives 2, rightOuterJoin 3, fullOuterJoin
    // 1, and anything else, including an empty value, 0.
    int type = 0;
    if (joinType.compareToIgnoreCase("leftOuterJoin") == 0) {
      type = 2;
    } else { if (joinType.compareToIgnoreCase("rightOuterJoin") == 0) {
        type = 3;
      }
      else if (joinType.compareToIgnoreCase("fullOuterJoin") == 0) {
        type = 1;
      }
    }
    joinTx.setType((byte)type);
    boolean sortedInput = Util.getBooleanValue(i_transformation.getAttribute("sortedInput"));
    joinTx.setSortedInput(sortedInput);
    return joinTx;
  }
  
  /**
   * Builds a filter with one output set fed by one classifier map. Fields come from the first
   * filter interface, whose name is used only when it is flagged output. A FILTER CONDITION
   * feature holding the decoded condition is always added, even with no interface or no condition
   * text.
   */
  static MIRFilteringTransformation createFilter(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRFilteringTransformation filterTx = new MIRFilteringTransformation();
    processTransformation(model, filterTx, i_transformation, i_root);
    
    MIRTransformationDataSet dataset = new MIRTransformationDataSet();
    filterTx.addOutputTransformationDataSet(dataset);
    
    MIRClassifierMap intput2outputMap = new MIRClassifierMap();
    filterTx.addClassifierMap(intput2outputMap);
    intput2outputMap.addDestinationClassifier(dataset);
    
    Element i_iface = Util.getChildElementsFirst(i_transformation, "filterInterface", "FilterDataInterface");
    if (i_iface != null) {
      String n = i_iface.getAttribute("name");
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      if (isOutput) {
        dataset.setName(n);
      }
      for (Element i_field : Util.getChildElements(i_iface, "filterFields", "FilterField")) {
        processFieldRefs(i_field, i_root, dataset);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataset.addFeature(field);
      }
    }
    MIRCondition conditionF = new MIRCondition();
    conditionF.setName("FILTER CONDITION");
    dataset.addFeatureUniqueName(conditionF, '_');
    
    String condition = Util.getDecodedString(i_transformation, "filterCondition");
    MIRFeatureMap featureMap = new MIRFeatureMap();
    featureMap.setOperation(condition);
    featureMap.addDestinationFeature(conditionF);
    intput2outputMap.addFeatureMap(featureMap);
    
    return filterTx;
  }
  
  /**
   * Builds a router. Each interface becomes a data set. Output sets with a non-empty dataCondition
   * get their own classifier map and a FILTER CONDITION feature, and every output set is linked by
   * name from the input set.
   */
  static MIRFilteringTransformation createRouter(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRFilteringTransformation routerTx = new MIRFilteringTransformation();
    processTransformation(model, routerTx, i_transformation, i_root);
    for (Element i_iface : Util.getChildElements(i_transformation, "routerInterfaces", "RouterDataInterface")) {
      String n = i_iface.getAttribute("name");
      boolean isInput = Util.getBooleanValue(i_iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      MIRTransformationDataSet dataset = new MIRTransformationDataSet();
      dataset.setName(n);
      
      if (isOutput) {
        routerTx.addOutputTransformationDataSet(dataset);
        String condition = Util.getDecodedString(i_iface, "dataCondition");
        if (!condition.isEmpty())
        {
          MIRClassifierMap intput2outputMap = new MIRClassifierMap();
          intput2outputMap.addDestinationClassifier(dataset);
          routerTx.addClassifierMap(intput2outputMap);
          
          MIRCondition conditionF = new MIRCondition();
          conditionF.setName("FILTER CONDITION");
          // Added with plain addFeature, before the group's router fields are processed.
          dataset.addFeature(conditionF);
          
          MIRFeatureMap featureMap = new MIRFeatureMap();
          featureMap.setOperation(condition);
          featureMap.addDestinationFeature(conditionF);
          intput2outputMap.addFeatureMap(featureMap);
        }
      }
      if ((isInput) && (!isOutput)) {
        routerTx.addInputTransformationDataSet(dataset);
      }
      for (Element i_field : Util.getChildElements(i_iface, "routerFields", "RouterField")) {
        processFieldRefs(i_field, i_root, dataset);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataset.addFeature(field);
      }
    }
    // Each output set is passed together with the single input set to Util.linkFeaturesByName.
    if (routerTx.getInputTransformationDataSet() != null) {
      for (MIRTransformationDataSet dataset : (SortedSet<MIRTransformationDataSet>)(SortedSet)routerTx.getOutputTransformationDataSets()) {
        Util.linkFeaturesByName(routerTx.getInputTransformationDataSet(), dataset);
      }
    }
    // The default set is created after linking, so it stays without features.
    if (routerTx.getOutputTransformationDataSetCount() == 0) {
      MIRTransformationDataSet dataset = new MIRTransformationDataSet();
      dataset.setName("default");
      routerTx.addOutputTransformationDataSet(dataset);
    }
    return routerTx;
  }
  
  /**
   * Builds a sorter with one OUTPUT set and records the distinct and caseSensitive settings.
   * Sort-key fields get key indexes counted from 1 in document order, each with its own ascending
   * flag. Other fields get -1 and ascending true, e.g. fields A key, B, C key give 1, -1, 2.
   */
  static MIRSortingTransformation createSorter(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRSortingTransformation sorterTx = new MIRSortingTransformation();
    processTransformation(model, sorterTx, i_transformation, i_root);
    MIRTransformationDataSet outputTable = new MIRTransformationDataSet();
    sorterTx.addOutputTransformationDataSet(outputTable);
    boolean distinct = Util.getBooleanValue(i_transformation.getAttribute("distinct"));
    sorterTx.setDistinct(distinct);
    Util.CreateTxUdp(sorterTx, "Case Sensitive", i_transformation.getAttribute("caseSensitive"));
    outputTable.setName("OUTPUT");
    int keys = 0;
    Element iface = Util.getChildElementsFirst(i_transformation, "sorterDataInterface", "SorterDataInterface");
    if (iface != null) {
      for (Element i_field : Util.getChildElements(iface, "sorterFields", "SorterField")) {
        processFieldRefs(i_field, i_root, outputTable);
        boolean ascending = true;
        int keyIndex = -1;
        boolean sortKey = Util.getBooleanValue(i_field.getAttribute("sortKey"));
        if (sortKey) {
          keys++;
          keyIndex = keys;
          ascending = Util.getBooleanValue(i_field.getAttribute("ascending"));
        }
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER, keyIndex, ascending);
        

        outputTable.addFeature(field);
        // The position is the count after adding plus one, so positions start at 2.
        field.setPosition((short)(outputTable.getFeatureCount() + 1));
      }
    }
    return sorterTx;
  }
  
  /**
   * Builds an update strategy as a generic transformation with one output set from the first
   * interface. The decoded updateStrategy expression is always stored as a property, and
   * rejectForwarding is stored as Forward Rejected Rows. Only a non-empty expression adds a
   * classifier map with an UPDATE CONDITION feature holding it.
   */
  static MIRGenericTransformation createUpdateStrategy(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRGenericTransformation strategyTx = new MIRGenericTransformation();
    processTransformation(model, strategyTx, i_transformation, i_root);
    Element iface = Util.getChildElementsFirst(i_transformation, "updateStrategyInterface", "UpdateStrategyDataInterface");
    if (iface != null) {
      MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
      Util.setNamesAndDescriptions(iface, dataSet);
      
      strategyTx.addOutputTransformationDataSet(dataSet);
      for (Element i_field : Util.getChildElements(iface, "updateStrategyFields", "UpdateStrategyField")) {
        processFieldRefs(i_field, i_root, dataSet);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataSet.addFeature(field);
      }
      String expression = Util.getDecodedString(i_transformation, "updateStrategy");
      Util.CreateFieldAttributeUdp(i_transformation, strategyTx, "rejectForwarding", "Forward Rejected Rows");
      Util.CreateTxUdp(strategyTx, "Update Strategy", expression);
      // An empty expression leaves the output set with no classifier map at all.
      if (!expression.isEmpty())
      {
        MIRClassifierMap intput2outputMap = new MIRClassifierMap();
        intput2outputMap.addDestinationClassifier(dataSet);
        strategyTx.addClassifierMap(intput2outputMap);
        
        MIRCondition conditionF = new MIRCondition();
        conditionF.setName("UPDATE CONDITION");
        dataSet.addFeatureUniqueName(conditionF, '_');
        MIRFeatureMap featureMap = new MIRFeatureMap();
        intput2outputMap.addFeatureMap(featureMap);
        featureMap.addDestinationFeature(conditionF);
        featureMap.setOperation(expression);
      }
    }
    return strategyTx;
  }
  
  /**
   * Builds a rank transformation as a generic one. Case sensitivity, rank count and top or bottom
   * become properties. Each rank field gets ExpressionType and PortType properties, and variable
   * fields get a feature map with their expression. One rank-by feature map takes the rank field
   * as destination and the group-by fields as control features.
   */
  static MIRGenericTransformation createRank(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRGenericTransformation rankTx = new MIRGenericTransformation();
    processTransformation(model, rankTx, i_transformation, i_root);
    Util.CreateFieldAttributeUdp(i_transformation, rankTx, "caseSensitive", "Case Sensitive String Comparison");
    Util.CreateFieldAttributeUdp(i_transformation, rankTx, "countOfRanks", "Number of Ranks");
    // Only the exact value true yields top; TRUE, empty or anything else yields bottom.
    String top = i_transformation.getAttribute("top").equals("true") ? "top" : "bottom";
    Util.CreateTxUdp(rankTx, "Top-Bottom", top);
    Element iface = Util.getChildElementsFirst(i_transformation, "rankInterface", "RankDataInterface");
    if (iface != null) {
      MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
      Util.setNamesAndDescriptions(iface, dataSet);
      
      rankTx.addOutputTransformationDataSet(dataSet);
      MIRClassifierMap intput2outputMap = new MIRClassifierMap();
      intput2outputMap.addDestinationClassifier(dataSet);
      rankTx.addClassifierMap(intput2outputMap);
      MIRFeatureMap rankByFM = new MIRFeatureMap();
      intput2outputMap.addFeatureMap(rankByFM);
      String rankByFeatureId = Util.getElementAttribute(i_transformation, "rankByField", "transformationField");
      Element groupByEl = Util.getChildElementsFirst(i_transformation, "groupByFields", "fields");
      for (Element i_field : Util.getChildElements(iface, "rankFields", "RankField")) {
        boolean isVariable = Util.getBooleanValue(i_field.getAttribute("variable"));
        boolean isInput = Util.getBooleanValue(i_field.getAttribute("input"));
        boolean isOutput = Util.getBooleanValue(i_field.getAttribute("output"));

        processFieldRefs(i_field, i_root, dataSet);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataSet.addFeature(field);
        
        String expressionType = "general";
        String portType = "";
        String dataPortType;
        // Input gives input, input plus output gives input/output, and any field not flagged input
        // gives output. A variable field then overrides this with variable.
        if (isInput) {
          dataPortType = "input";
          if (isOutput) {
            dataPortType = dataPortType + "/output";
          }
        }
        else {
          dataPortType = "output";
        }
        // The tests are checked in order: variable, then the rank-by field, then group-by
        // membership, so each field gets one ExpressionType. Fields matching none keep general.
        if (isVariable) {
          expressionType = "variable";
          dataPortType = "variable";
          String expression = Util.getDecodedString(i_field, "expression");
          
          MIRFeatureMap featureMap = new MIRFeatureMap();
          intput2outputMap.addFeatureMap(featureMap);
          featureMap.addDestinationFeature(field);
          featureMap.setOperation(expression);
        } else if (field.getNativeId().equals(rankByFeatureId)) {
          expressionType = "rank";
          rankByFM.addDestinationFeature(field);
        }
        else if ((groupByEl != null) && 
          (Util.getElementsFilteredFirst(groupByEl, "TransformationFieldRef", "transformationField", field.getNativeId()) != null)) {
          expressionType = "groupBy";
          rankByFM.addControlFeature(field);
        }
        Util.CreateTxUdp(field, "ExpressionType", expressionType);
        
        Util.CreateTxUdp(field, "PortType", dataPortType);
      }
      // When no rank-by field was found, the empty feature map is deleted.
      if (rankByFM.getDestinationFeature() == null) {
        rankByFM.delete();
      }
    }
    return rankTx;
  }
  
  /**
   * Builds a normalizer as a generic transformation. Input fields temporarily store their srcRef
   * in the initial value. Each non-GCID output field gets the occurs property of its normalizer
   * node and is linked from every field of the single input set whose stored srcRef equals its
   * own. The stored values are cleared at the end.
   */
  static MIRGenericTransformation createNormalizer(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRGenericTransformation normalizerTx = new MIRGenericTransformation();
    processTransformation(model, normalizerTx, i_transformation, i_root);
    for (Element i_iface : Util.getChildElements(i_transformation, "normalizerInterfaces", "NormalizerDataInterface")) {
      boolean isInput = Util.getBooleanValue(i_iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      MIRTransformationDataSet dataset = new MIRTransformationDataSet();
      Util.setNamesAndDescriptions(i_iface, dataset);
      if (isOutput) {
        normalizerTx.addOutputTransformationDataSet(dataset);
      }
      if ((isInput) && (!isOutput)) {
        normalizerTx.addInputTransformationDataSet(dataset);
      }
      for (Element i_field : Util.getChildElements(i_iface, "normalizerFields", "NormalizerField")) {
        processFieldRefs(i_field, i_root, dataset);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataset.addFeature(field);
        
        String n = i_field.getAttribute("srcRef");
        // The initial value serves as scratch storage here: it carries srcRef until the cleanup
        // loop resets it to an empty string.
        if (isInput) {
          field.setInitialValue(n);
        }
        if (isOutput)
        {
          String fieldType = i_field.getAttribute("fieldType");
          if (!fieldType.equals("GCID")) {
            Element objectEl = Util.getChildElementsFilteredFirst(i_transformation, "normalizerNodes", "NormalizerNode", "imx:id", n);
            if (objectEl != null) {
              Util.CreateFieldAttributeUdp(objectEl, field, "occurs");
            }
            // Linking happens only with exactly one input set, and only if the input interface was
            // read before this output interface, because the scan sees only sets created so far.
            if (normalizerTx.getInputTransformationDataSetCount() == 1) {
              for (MIRFeature ifield : (SortedSet<MIRFeature>)(SortedSet)((MIRTransformationDataSet)normalizerTx.getInputTransformationDataSets().first()).getFeatures()) {
                if (((MIRTransformationDataAttribute)ifield).getInitialValue().equals(n)) {
                  DesignTreeProcessor.linkAttributes(ifield, field, null);
                }
              }
            }
          }
          Util.CreateFieldAttributeUdp(i_field, field, "fieldType");
        }
      }
    }
    // Clears the srcRef values stored above, so no input field keeps one as its initial value.
    if (normalizerTx.getInputTransformationDataSetCount() == 1) {
      for (MIRFeature ifield : (SortedSet<MIRFeature>)(SortedSet)((MIRTransformationDataSet)normalizerTx.getInputTransformationDataSets().first()).getFeatures()) {
        ((MIRTransformationDataAttribute)ifield).setInitialValue("");
      }
    }
    return normalizerTx;
  }
  
  /**
   * Adds generated fields to classifier0 for a field whose decoded type ends with the dynamic rule
   * suffix. For each FieldMapPort in the transformation's fieldMapSpec whose generatedFieldRef
   * points at this field's id, a new attribute is added, named after fieldName, with the port id
   * as native id and the source field id as description. Any other field, or a missing spec, adds
   * nothing.
   */
  static void processFieldRefs(Element i_field, Element i_transformationEl, MIRTransformationDataSet classifier0) {
    Element i_mapSpec = Util.getElementsFirst(i_transformationEl, "fieldMapSpec");
    String id = Util.getAttributeOrEmtpy(i_field, "imx:id");
    String type = Util.getDecodedString(i_field, "type");
    if ((i_mapSpec != null) && (type != null) && (type.endsWith(".InfaDynamicTypeSeed.Rule"))) {
      for (Element i_fieldMap : Util.getChildElements(i_mapSpec, "fieldMapPorts", "FieldMapPort")) {
        Element i_genField = Util.getElementsFirst(i_fieldMap, "generatedFieldRef");
        if (i_genField != null) {
          String fieldName = Util.getAttributeOrEmtpy(i_genField, "fieldName");
          String portId = Util.getAttributeOrEmtpy(i_fieldMap, "imx:id");
          String transformationField = Util.getAttributeOrEmtpy(i_genField, "transformationField");
          if (id.equals(transformationField)) {
            MIRTransformationDataAttribute field = new MIRTransformationDataAttribute();
            field.setName(fieldName);
            field.setNativeId(portId);
            field.setDescription(transformationField);
            classifier0.addFeature(field);
          }
        }
      }
    }
  }
  
  /**
   * Builds an expression transformation from the first expression interface only. Output-only or
   * variable fields with a non-empty expression get a feature map. All of these maps go into one
   * classifier map, created lazily, that has the data set as both source and destination.
   */
  static MIRExpressionTransformation createExpression(MIRDiModel model, Element i_transformation, Element i_root) {
    MIRExpressionTransformation expressionTx = new MIRExpressionTransformation();
    processTransformation(model, expressionTx, i_transformation, i_root);
    MIRClassifierMap intput2outputMap = null;
    Element iface = Util.getChildElementsFirst(i_transformation, "expressionInterface", "ExpressionDataInterface");
    if (iface != null) {
      String n = iface.getAttribute("name");
      String ifaceID = iface.getAttribute("imx:id");
      boolean isInput = Util.getBooleanValue(iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(iface.getAttribute("output"));
      MIRTransformationDataSet dataset = new MIRTransformationDataSet();
      dataset.setName(n);
      dataset.setNativeId(ifaceID);
      if (isOutput) {
        expressionTx.addOutputTransformationDataSet(dataset);
      }
      if ((isInput) && (!isOutput)) {
        expressionTx.addInputTransformationDataSet(dataset);
      }
      for (Element i_field : Util.getChildElements(iface, "expressionFields", "ExpressionField")) {
        boolean isInput2 = Util.getBooleanValue(i_field.getAttribute("input"));
        boolean isOutput2 = Util.getBooleanValue(i_field.getAttribute("output"));
        boolean isVariable = Util.getBooleanValue(i_field.getAttribute("variable"));
        String expression = Util.getDecodedString(i_field, "expression");
        processFieldRefs(i_field, i_root, dataset);
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        // The position is set before adding, e.g. the third field sees a count of 2 and gets 3, so
        // positions run 1, 2, 3 here.
        field.setPosition((short)(dataset.getFeatureCount() + 1));
        dataset.addFeature(field);
        // An input/output field gets no expression map even when it has expression text, and
        // neither does a field whose expression is empty.
        if (((isOutput2) && (!isInput2)) || (isVariable)) {
          if (!expression.isEmpty()) {
            MIRFeatureMap featureMap = new MIRFeatureMap();
            featureMap.addDestinationFeature(field);
            featureMap.setOperation(expression);
            if (intput2outputMap == null) {
              intput2outputMap = new MIRClassifierMap();
              expressionTx.addClassifierMap(intput2outputMap);
              intput2outputMap.addDestinationClassifier(dataset);
              intput2outputMap.addSourceClassifier(dataset);
            }
            intput2outputMap.addFeatureMap(featureMap);
          }
        }
      }
    }
    return expressionTx;
  }
  
  /**
   * Builds an aggregator with one output set. Every field gets a feature map inside a single
   * classifier map that has the set as both source and destination. Group-by fields also feed one
   * GROUP BY CONDITION feature, whose map is appended after all fields.
   */
  static MIRAggregationTransformation createAggregator(MIRDiModel model, Element i_transformation, Element i_root)
  {
    MIRAggregationTransformation aggregatorTx = new MIRAggregationTransformation();
    processTransformation(model, aggregatorTx, i_transformation, i_root);
    boolean isSorted = Util.getBooleanValue(i_transformation.getAttribute("sortedInput"));
    aggregatorTx.setSortedInput(isSorted);
    MIRClassifierMap outputClassifierMap = null;
    MIRCondition outputCondition = null;
    MIRFeatureMap groupByFeatureMap = null;
    Element iface = Util.getChildElementsFirst(i_transformation, "aggregatorInterface", "AggregatorDataInterface");
    Element groupByEl = Util.getChildElementsFirst(i_transformation, "groupByFields", "fields");
    int keys = 0;
    if (iface != null) {
      MIRTransformationDataSet dataset = new MIRTransformationDataSet();
      aggregatorTx.addOutputTransformationDataSet(dataset);
      Util.setNamesAndDescriptions(iface, dataset);
      for (Element i_field : Util.getChildElements(iface, "aggregatorFields", "AggregatorField")) {
        boolean isOutput = Util.getBooleanValue(i_field.getAttribute("output"));
        boolean isGroupBy = Util.getBooleanValue(i_field.getAttribute("groupBy"));
        int keyIndex = -1;
        // With sorted input, every field, group-by or not, receives the next key index, e.g. three
        // fields get 1, 2, 3. Unsorted input gives -1 for every field.
        if (aggregatorTx.getSortedInput()) {
          keys++;
          keyIndex = keys;
        }
        String expression = Util.getDecodedString(i_field, "expression");
        MIRTransformationDataAttribute field = Util.createTransformationDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER, keyIndex, true);
        dataset.addFeature(field);
        field.setPosition((short)(dataset.getFeatureCount() + 1));
        // A field counts as group-by from its own groupBy attribute or from a
        // TransformationFieldRef in the groupByFields list.
        if ((!isGroupBy) && (groupByEl != null)) {
          isGroupBy = Util.getElementsFilteredFirst(groupByEl, "TransformationFieldRef", "transformationField", field.getNativeId()) != null;
        }
        if (isGroupBy) {
          if (groupByFeatureMap == null) {
            outputCondition = new MIRCondition();
            outputCondition.setName("GROUP BY CONDITION");
            dataset.addFeature(outputCondition);
            groupByFeatureMap = new MIRFeatureMap();
            groupByFeatureMap.addDestinationFeature(outputCondition);
          }
          groupByFeatureMap.addSourceFeature(field);
        }
        // An output field with no expression gets LAST over its physical name, e.g. LAST(AMOUNT),
        // unless it is group-by, in which case the operation stays empty. Non-output fields keep
        // their own expression, even an empty one.
        if ((isOutput) && 
          (expression.isEmpty())) {
          expression = !isGroupBy ? "LAST(" + MIRBridgeLib.getPhysicalName(field) + ")" : "";
        }
        MIRFeatureMap featureMap = new MIRFeatureMap();
        featureMap.addDestinationFeature(field);
        featureMap.setOperation(expression);
        if (outputClassifierMap == null) {
          outputClassifierMap = new MIRClassifierMap();
          outputClassifierMap.addDestinationClassifier(dataset);
          outputClassifierMap.addSourceClassifier(dataset);
          aggregatorTx.addClassifierMap(outputClassifierMap);
        }
        outputClassifierMap.addFeatureMap(featureMap);
      }
    }
    // The group-by map is added only once the fields are done, and only when at least one field
    // was group-by.
    if ((outputClassifierMap != null) && (groupByFeatureMap != null)) {
      outputClassifierMap.addFeatureMap(groupByFeatureMap);
    }
    return aggregatorTx;
  }
  
  /**
   * Builds a call transformation for a mapplet instance. Its interfaces become connection data
   * sets, and one flagged both ways is added as both input and output. The call is recorded as a
   * design embedding named after the transformation, with the mapplet id as native id and Mapplet
   * as native type. Each input binding under i_root is passed to Util.defineParameterBinding for
   * that embedding.
   */
  static MIRCallTransformation createMapplet(MIRDiModel model, Element i_transformation, Element i_root) throws MIRException
  {
    MIRCallTransformation mappletTx = new MIRCallTransformation();
    processTransformation(model, mappletTx, i_transformation, i_root);
    for (Element i_iface : Util.getChildElements(i_transformation, "mappletInterfaces", "MappletInterface")) {
      String n = i_iface.getAttribute("name");
      boolean isInput = Util.getBooleanValue(i_iface.getAttribute("input"));
      boolean isOutput = Util.getBooleanValue(i_iface.getAttribute("output"));
      MIRConnectionDataSet dataset = new MIRConnectionDataSet();
      dataset.setName(n);
      if (isInput) {
        mappletTx.addInputConnectionDataSet(dataset);
      }
      if (isOutput) {
        mappletTx.addOutputConnectionDataSet(dataset);
      }
      for (Element i_field : Util.getChildElements(i_iface, "mappletFields", "MappletField")) {
        MIRConnectionDataAttribute field = Util.createConnectionDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataset.addFeature(field);
      }
    }
    // Takes the design content from the model, since this builder receives no designContent
    // argument.
    MIRDiDesignContent designContent = (MIRDiDesignContent)model.getContent();
    MIRDiEmbedding diEmbedding = new MIRDiEmbedding();
    diEmbedding.setName(mappletTx.getName());
    designContent.addClientOfDiEmbedding(diEmbedding);
    diEmbedding.setNativeId(i_transformation.getAttribute("mapplet"));
    diEmbedding.setNativeType("Mapplet");
    for (Element i_binding : Util.getChildElements(i_root, "inputBindings", "InputBinding")) {
      Util.defineParameterBinding(i_binding, diEmbedding);
    }
    return mappletTx;
  }
  
  /**
   * Builds one connection data set for a mapplet input transformation and registers it through
   * putMappetObject. Each input interface adds the same set to the model again and renames it, so
   * with several interfaces the last name wins and all their fields accumulate in the one set.
   * With no interface, the set is returned without being added to the model.
   */
  static MIRConnectionDataSet createMappletInputDataSet(MIRDiModel model, Element i_transforantion, Element i_root) {
    MIRConnectionDataSet dataset = new MIRConnectionDataSet();
    Util.setNamesAndDescriptions(i_transforantion, dataset);
    Util.putMappetObject(dataset, i_root);
    Object iface = Util.getChildElements(i_transforantion, "inputInterfaces", "MappletInputInterface");
    for (Element i_iface : (List<Element>)iface) {
      model.addInputConnectionDataSet(dataset);
      String n = i_iface.getAttribute("name");
      dataset.setName(n);
      for (Element i_field : Util.getChildElements(i_iface, "inputFields", "MappletInputField")) {
        MIRConnectionDataAttribute field = Util.createConnectionDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataset.addFeature(field);
      }
    }
    return dataset;
  }
  
  /**
   * Output counterpart of createMappletInputDataSet, with the same rules: one set, re-added and
   * renamed per interface, with fields accumulating.
   */
  static MIRConnectionDataSet createMappletOutputDataSet(MIRDiModel model, Element i_transforantion, Element i_root) {
    MIRConnectionDataSet dataset = new MIRConnectionDataSet();
    Util.setNamesAndDescriptions(i_transforantion, dataset);
    Util.putMappetObject(dataset, i_root);
    Object iface = Util.getChildElements(i_transforantion, "outputInterfaces", "MappletOutputInterface");
    for (Element i_iface : (List<Element>)iface) {
      model.addOutputConnectionDataSet(dataset);
      String n = i_iface.getAttribute("name");
      dataset.setName(n);
      for (Element i_field : Util.getChildElements(i_iface, "outputFields", "MappletOutputField")) {
        MIRConnectionDataAttribute field = Util.createConnectionDataAtribute(model, i_field, MIR_CATALOG_INFORMATICA_DEVELOPER);
        dataset.addFeature(field);
      }
    }
    return dataset;
  }
  
  /**
   * Dispatch entry. The native type comes from xsi:type when the tag is AbstractTransformation or
   * IObject, and from the tag name otherwise; the type attribute is the fallback when that yields
   * nothing. Each known type name goes to its builder. Mapplet input and output return null after
   * building their data sets. Any other type is warned about once and built as a generic
   * transformation with no data sets.
   */
  static MIRTransformation createTransformation(MIRDiDesignContent designContent, MIRDiModel model, Element i_transformation, Element i_root) throws MIRException {
    String type = "";
    if ((i_transformation.getTagName().equals("AbstractTransformation")) || (i_transformation.getTagName().equals("IObject"))) {
      type = Util.getNativeType(i_transformation.getAttribute("xsi:type"));
    }
    else {
      type = Util.getNativeType(i_transformation.getTagName());
    }
    // The name passes through getNativeType and is used only in the log message.
    String name = Util.getNativeType(i_transformation.getAttribute("name"));
    if (type.isEmpty()) {
      type = i_transformation.getAttribute("type");
    }
    MBI_IDES.MSG_PROCESSING_TRANSFORMATION.log(new Object[] { name, type });
    if (type.equals("ExpressionTx")) {
      return createExpression(model, i_transformation, i_root);
    }
    if (type.equals("JoinerTx")) {
      return createJoiner(model, i_transformation, i_root);
    }
    if (type.equals("SourceTx")) {
      return createReader(designContent, model, i_transformation, i_root);
    }
    if (type.equals("NormalizerTx")) {
      return createNormalizer(model, i_transformation, i_root);
    }
    if (type.equals("TargetTx")) {
      return createWriter(designContent, model, i_transformation, i_root);
    }
    if (type.equals("FilterTx")) {
      return createFilter(model, i_transformation, i_root);
    }
    if (type.equals("RouterTx")) {
      return createRouter(model, i_transformation, i_root);
    }
    if (type.equals("AggregatorTx")) {
      return createAggregator(model, i_transformation, i_root);
    }
    if (type.equals("LookupTx")) {
      return createLookup(designContent, model, i_transformation, i_root);
    }
    if (type.equals("SorterTx")) {
      return createSorter(model, i_transformation, i_root);
    }
    if (type.equals("SequenceTx")) {
      return createSequence(model, i_transformation, i_root);
    }
    if (type.equals("UpdateStrategyTx")) {
      return createUpdateStrategy(model, i_transformation, i_root);
    }
    if (type.equals("RankTx")) {
      return createRank(model, i_transformation, i_root);
    }
    if (type.equals("UnionTx")) {
      return createUnion(model, i_transformation, i_root);
    }
    if (type.equals("SqlTx")) {
      return createSQL(model, i_transformation, i_root);
    }
    if (type.equals("IDMTx")) {
      return createDataMasking(model, i_transformation, i_root);
    }
    if (type.equals("MappletInputTx")) {
      createMappletInputDataSet(model, i_transformation, i_root);
      return null;
    }
    if (type.equals("MappletOutputTx")) {
      createMappletOutputDataSet(model, i_transformation, i_root);
      return null;
    }
    if (type.equals("MappletTx")) {
      return createMapplet(model, i_transformation, i_root);
    }
    if (type.equals("ExternalCallTx")) {
      return createGeneric(model, i_transformation, i_root);
    }
    if (type.equals("CustomDataTx")) {
      return createCustomData(model, i_transformation, i_root);
    }
    if (type.equals("MergeTx")) {
      return createMerge(model, i_transformation, i_root);
    }
    if (type.equals("ConsolidationTx")) {
      return createConsolidation(model, i_transformation, i_root);
    }
    // The quoted type name is appended after the first warning, so later calls find it with
    // indexOf and log nothing.
    if (!type.equals("SourceTx")) {
      String ltype = "\"" + type + "\"";
      if (listOfUnsuportedTransformations.indexOf(ltype) < 0) {
        listOfUnsuportedTransformations += ltype;
        MBI_IDES.WRN_UNSUPPORTED_TRANSFORMATION_TYPE.log(new Object[] { type });
      }
    }
    return createGeneric(model, i_transformation, i_root);
  }
}
