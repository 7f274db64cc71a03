package MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapperJson;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/**
 * Converts a stored procedure component into a connected transformation with one parameter
 * dataset; subclasses supply only the connection properties.
 */
public abstract class GenericSP extends AbstractComponentConverter {

   protected abstract AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter);
   /**
    * Filled by getSPExecText on each conversion; internalConvert relies on both lists being set
    * before they are read.
    */
   private List<String> inArgs = null;
   private List<String> outArgs = null;
   private String spName = "";

   protected AbstractConnectionProperties _connectionProperties = null;

   @Override
   protected MIRTransformation createMirTransformation(INodeType node) {
      return new MIRGenericConnectedTransformation();
   }

   @Override
   @SuppressWarnings("unchecked")
   protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel diModel) {
      // The connection properties must exist before the connection name and system data are set on
      // the transformation.
      _connectionProperties = getConnectionProperties(this);
      MIRGenericConnectedTransformation tSP = (MIRGenericConnectedTransformation) transformation;
      tSP.setConnectionName(_connectionProperties.getConnectionNameString(diModel));
      _connectionProperties.setTransformationSystemData(diModel, tSP);
      //Reads the stored procedure name and its in/out arguments
      String execText = getSPExecText();
      //Here we assume that there is exactly one parameter dataset for one transformation
      MIRConnectionDataSet paramDS = new MIRConnectionDataSet();
      paramDS.setName(spName+"_param");
      tSP.addConnectionDataSet(paramDS);
      //Use a classifier map to connect the dataset input/parameters with it
      MIRClassifierMap cMap = new MIRClassifierMap();
      cMap.addSourceClassifier(paramDS);
      tSP.addClassifierMap(cMap);
      //The stored procedure name becomes the MIR operation
      cMap.setOperation(execText);
      boolean isFunction = false;
      if (node instanceof NodeTypeWrapper) {
         //XML:
         isFunction = node.getParameter("IS_FUNCTION").getValue().equals("true");
      } else if (node instanceof NodeTypeWrapperJson) {
         //JSON:
         isFunction = node.getParameter("PROPERTIES/isFunction/storedValue/value").asBool();
      }

      //Output-Columns
      IMetadata m;
      m = node.getOutputMetadataType("FLOW");
      MIRTransformationDataSet output = convertToDataSet(diModel, true, new MIRTransformationDataSet(),m, node);
      tSP.addOutputTransformationDataSet(output);
      //Standard mapping (all features to all features)
      cMap.addDestinationClassifier(output);
      //Input-Columns
      m = node.getInputMetadata();
      // Parameter positions start at 1 and increase by one for each input argument, then for each output argument.
      int p = 1;
      if(null != m) {
         MIRTransformationDataSet input = convertToDataSet(diModel, true, new MIRTransformationDataSet(),m, node);
         tSP.addInputTransformationDataSet(input);
         //Connect them to the params:
         if (inArgs.size() > 0) {
            //extra classifier-map for the parameters
            MIRClassifierMap inCMap = new MIRClassifierMap();
            tSP.addClassifierMap(inCMap);
            inCMap.addSourceClassifier(input);
            inCMap.addDestinationClassifier(paramDS);
            for (String inFeature : inArgs)
               p = createAndConnectInputSPParam(input, inCMap, paramDS, p, inFeature);
         }
         //Standard mapping (all features to all features)
         cMap.addSourceClassifier(input);
         //connect the matching features from the input and the output
         for (MIRFeature fIn : (SortedSet<MIRFeature>) (SortedSet) input.getFeatures()) {
            MIRFeatureMap fm = new MIRFeatureMap();
            MIRFeature fOut = output.getFeature(fIn.getPhysicalName());
            if (fOut == null) fOut = output.getFeature(fIn.getName());
            if (fOut != null) {
               fm.addSourceFeature(fIn);
               fm.addDestinationFeature(fOut);
               cMap.addFeatureMap(fm);
            }
         }
      }
      //Connect the output parameters
      for (String fOut : outArgs)
         p = createAndConnectSPOutputParam(output, cMap, paramDS, p, fOut);
      //... plus return value if exists
      if (isFunction) {
         String returnValue = node.getParameter("RETURN").getValue();
         if (returnValue != null)
            createAndConnectSPOutputParam(output, cMap, paramDS, p, returnValue);
      }
   }

   /**
    * Maps a parameter of the stored procedure to the matching output feature, if any.
    * The parameter attribute is created when it does not exist in the parameter dataset yet.
    *
    * @return the next parameter position
    */
   @SuppressWarnings("unchecked")
   private int createAndConnectSPOutputParam(MIRTransformationDataSet input, MIRClassifierMap cMap, MIRConnectionDataSet paramDS, int p, String fName) {
      MIRFeatureMap fm = new MIRFeatureMap();
      MIRFeature f = paramDS.getFeature(fName);
      MIRFeature fOutput = null;
      if (input != null) {
         fOutput = input.getFeature(fName);
         if (fOutput == null) fOutput = TalendHelper.getFeatureByName(fName, input);
      }
      MIRType type = null;
      if (fOutput != null) {
         type = fOutput.getType();
         fm.addDestinationFeature(fOutput);
      }
      if (f == null) {
         //An EXEC-Statement may contain columns that exist neither on the input dataset nor on the connection dataset; they are treated as constants
         f = new MIRConnectionDataAttribute();
         f.setName(fName);
         if (type != null)
            f.addType(type);
         // The position is stored as a short, so values above 32767 would wrap around.
         f.setPosition((short) p);
         paramDS.addFeatureUniqueName(f);
         p++;
      }
      fm.addSourceFeature(f);
      cMap.addFeatureMap(fm);
      return p;
   }

   /**
    * Creates the parameter attribute for an input argument of the stored procedure, adds it to the parameter dataset
    * and maps the matching input feature, if any, to it.
    *
    * @return the next parameter position
    */
   @SuppressWarnings("unchecked")
   private int createAndConnectInputSPParam(MIRTransformationDataSet input, MIRClassifierMap cMap, MIRConnectionDataSet paramDS, int p, String fName) {
      MIRFeatureMap fm = new MIRFeatureMap();
      //We must add all known SPArgs to the ConnectionDataSet
      MIRConnectionDataAttribute f = new MIRConnectionDataAttribute();
      fm.addDestinationFeature(f);
      //if the argument doesn't match anything from the input, there is no source feature
      MIRFeature fInput = null;
      if (input != null) {
         fInput = input.getFeature(fName);
         if (fInput == null) fInput = TalendHelper.getFeatureByName(fName, input);
      }
      MIRType type = null;
      if (fInput != null) {
         type = fInput.getType();
         fm.addSourceFeature(fInput);
      }
      f.setName(fName);
      if (type != null)
         f.addType(type);
      f.setPosition((short) p);
      p++;
      // The feature map is added even without a source feature, so every argument stays connected
      // to the parameter dataset.
      cMap.addFeatureMap(fm);
      paramDS.addFeatureUniqueName(f);
      return p;
   }

   /**
    * Helper method which reads the node parameter and extracts the in and out parameters of the stored procedure.
    * It sets the inArgs, outArgs and spName members.
    *
    * @return the stored procedure name followed by a space
    */
   @SuppressWarnings("unchecked")
   private String getSPExecText() {
      inArgs = new ArrayList<>();
      outArgs = new ArrayList<>();


      INodeType node = this.getNode();
      if (node instanceof NodeTypeWrapper) {
         //XML:
         spName = node.getParameter("SP_NAME").getValue();
         List<INodeParameter> spArgs = node.getParameter("SP_ARGS").getSubElementsByTagName("elementValue");
         INodeParameter arg = null;
         for (INodeParameter p : spArgs) {
            // In the XML form each COLUMN entry sets the argument that the next TYPE entry
            // classifies, so a TYPE entry before any COLUMN entry fails on a null argument.
            if (p.getAttribute("elementRef").equals("COLUMN")) arg = p;
            // INOUT arguments go into both lists; RECORDSET arguments count as outputs.
            if (p.getAttribute("elementRef").equals("TYPE") && (p.getValue().equals("IN") || p.getValue().equals("INOUT"))) {
               inArgs.add(arg.getValue());
               if (p.getValue().equals("INOUT"))
                  outArgs.add(arg.getValue());
            } else if (p.getAttribute("elementRef").equals("TYPE") && (p.getValue().equals("OUT") || p.getValue().equals("RECORDSET")))
               outArgs.add(arg.getValue());
         }
      } else {
         //JSON:
         spName = node.getParameter("PROPERTIES/spName/storedValue").getValue();
         //Arg is COLUMN
         List<INodeParameter> items = node.getParameter("PROPERTIES/spParameterTable/schemaColumns/storedValue/@items").getValues();
         List<INodeParameter> types = node.getParameter("PROPERTIES/spParameterTable/parameterTypes/storedValue/@items").getValues();
         for (int i = 0; i < items.size(); i++) {
            String value = items.get(i).getValue();
            String type = "IN";
            // When fewer types than columns are stored, the remaining columns default to IN.
            if (types.size() > i) type = types.get(i).getValue();
            if (type.equals("IN") || type.equals("INOUT")) inArgs.add(value);
            if (type.equals("OUT") || type.equals("INOUT") || type.equals("RECORDSET")) outArgs.add(value);
         }
      }
      // Context entries are resolved before the emptiness check, so a name that resolves to
      // nothing becomes No_name.
      if (spName == null || contextProcessor.parseContextEntries(node, spName).isEmpty())
         spName = "No_name";
      else
         spName = contextProcessor.parseContextEntries(node, spName);
      return spName + " ";
   }

}
