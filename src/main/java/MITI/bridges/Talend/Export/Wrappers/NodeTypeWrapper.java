package MITI.bridges.Talend.Export.Wrappers;

import MITI.bridges.Talend.Export.Wrappers.Db.DbMapDataWrapper;
import MITI.messages.MIRTalend.MBI_TALEND;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ElementValueTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.MetadataTypeImpl;
import org.talend.designer.dbmap.model.emf.dbmap.DBMapData;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.mapper.model.emf.mapper.MapperData;

/**
 * This basic class allows to manipulate with NodeType object.
 *
 */
public class NodeTypeWrapper {

   /**
    * Written as the component version of every node built through the String constructors; nodes
    * wrapped from an existing NodeType keep their own.
    */
   protected final static String COMPONENT_VERSION            = "2.1";
   /**
    * Connector names are matched by prefix, so a connector such as "RUN_IF1" also counts as an
    * activity connection. No entry is a prefix of another, so each connection matches at most one
    * entry.
    */
   private final static List<String> ACTIVITY_CONNECTIONS =
         Arrays.asList("SUBJOB_OK", "SUBJOB_ERROR", "RUN_IF", "COMPONENT_ERROR", "COMPONENT_OK", "ITERATE", "PARALLELIZE", "SYNCHRONIZE", "TRIGGER_OUTPUT" );

   protected org.talend.designer.core.model.utils.emf.talendfile.NodeType  _node;
   String _id;

   /**
    * The counters are static and shared by every wrapper, keyed by prefix, until resetUniqCounter
    * clears them.
    */
   static Map<String, Integer> componentNames = new HashMap<String, Integer>();

   /**
    * Generate new unique identificator using id networ used in Talend.
    *
    * @param prefix  base name of object used to generate uniq id name
    * @return        uniue name used by Talend designer
    */
   private static String generateUniqID(String prefix) {
      // The first id for a prefix is prefix_1. For "tMap" the calls give tMap_1, then tMap_2, and
      // so on. Ids already present in a loaded process are not consulted.
      if (!componentNames.containsKey(prefix))
         componentNames.put(prefix, new Integer(0));

      Integer counter = componentNames.get(prefix);
      Integer newcounter;
      componentNames.put(prefix, (newcounter = counter + 1));
      return prefix + "_" + newcounter.toString();
   }

   public String getDebugId() { return String.format("%s(%s)", getId(), getLabel()); }

   public static void resetUniqCounter() { componentNames.clear(); }

   /**
    * Construct this wrapper from existing node
    *
    * @param node node to be wrapped
    */
   public NodeTypeWrapper(NodeType node) {
      _node = node;
      // _id is a snapshot taken at construction. getId rereads UNIQUE_NAME every time, so the two
      // differ if the parameter is changed directly.
      _id = getParameterValue("UNIQUE_NAME");
   }

   /**
    * Construct new node
    *
    * @param connectorName Name of new component using the talendibry notation (ex. tOracationInput).
    */
   public NodeTypeWrapper(String connectorName) {
      // The id is taken from the shared counter before the node exists, so building a wrapper
      // always consumes a number even if the node is later discarded.
      this(connectorName, generateUniqID(connectorName), TalendFileFactory.eINSTANCE.createNodeType() );
   }
   protected NodeTypeWrapper(String connectorName, String id, NodeType node) {
      _node = node;
      _node.setComponentName(connectorName);
      _node.setComponentVersion(COMPONENT_VERSION);
      setId(id);
      // The label stays symbolic and getLabel resolves it against UNIQUE_NAME, so the label
      // follows later id changes.
      setLabel("__UNIQUE_NAME__");
   }

   /**
    * Add or update parameter in the node
    *
    * @param field    is a talendibry field type (ex. TEXT or VALID_CHAR or TABLE)
    * @param name     is a talen name of the property
    * @param value    the value of the property
    */
   public void setParameter(String field, String name, String value) {
      // The lookup ignores case, so "unique_name" updates an existing UNIQUE_NAME entry and keeps
      // its original casing. setName then rewrites it in the given casing.
      ElementParameterType ep = getParameter(name);
      if(ep == null) {
         ep = TalendFileFactory.eINSTANCE.createElementParameterType();
         _node.getElementParameter().add(ep);
      }
      ep.setName(name);
      // A null field or value leaves the stored one unchanged. This means null cannot be used to
      // clear a value.
      if(field != null)
         ep.setField(field);
      if(value != null)
         ep.setValue(value);
   }
   /**
    * Add a sub element to a TABLE parameter, creating the parameter if needed.
    *
    * @param name        is a talen name of TABLE parameter.
    * @param elementRef  is a talen name of sub elemnt.
    * @param value       is a sub element value.
    */
   public void setParameterTable(String name, String elementRef, String value) {
      ElementParameterType element = getParameter(name);
      if(element == null){
         element = TalendFileFactory.eINSTANCE.createElementParameterType();
         _node.getElementParameter().add(element);
         element.setName(name);
         element.setField("TABLE");
      }

      // Each call appends a new element value and never replaces one, so repeating a call
      // duplicates the entry. A null ref or value only ensures the TABLE parameter exists.
      if(elementRef != null && value != null) {
         EList<ElementValueType> values = element.getElementValue();
         ElementValueType prop = TalendFileFactory.eINSTANCE.createElementValueType();
         prop.setElementRef(elementRef);
         prop.setValue(value);
         values.add(prop);
      }
   }

   /**
    * Add or update node metadata
    * @param metadata target medadata wrapper
    */
   public void setMetadata(MetadataTypeWrapper metadata) {
      MetadataTypeWrapper existing_metadata = null;
      List<MetadataTypeWrapper> metadatas = getOutputMetadataList();

      // The match is on exact, case-sensitive name across all connectors. The first metadata with
      // the same name is replaced.
      for (MetadataTypeWrapper m : metadatas) {
         if (m.getName().equals(metadata.getName()) ) {
            existing_metadata = m;
            break;
         }
      }

      EList<MetadataType> meta_list = _node.getMetadata();

      if (existing_metadata != null)
         meta_list.remove(existing_metadata.getMetadataType());

      // The replacement is appended at the end, so it moves to the end of the node's metadata
      // order.
      meta_list.add(metadata.getMetadataType());
   }

   /**
    * Get DataMapper realization from node. If it not exists, create new one.
    * @return The DataMapper Wrapper
    */
   public DbMapDataWrapper getDbMapperData() {

      DbMapDataWrapper result = null;

      AbstractExternalData abs = null;
      DBMapData mapper = null;

      abs = _node.getNodeData();

      // Node data of any other kind is replaced by a new, empty DB map, and the previous data is
      // dropped from the node.
      if (abs != null && abs instanceof DBMapData) {
         mapper = (DBMapData)abs;
         result = new DbMapDataWrapper(mapper);
      }
      else {
         result = new DbMapDataWrapper();
         _node.setNodeData(result.getMapData());
      }

      return result;
   }
   /**
    * Get DataMapper realization from node. If it not exists, create new one.
    * @return The DataMapper Wrapper
    */
   public MapperDataWrapper getMapperData() {

      MapperDataWrapper result = null;

      AbstractExternalData abs = null;
      MapperData mapper = null;

      abs = _node.getNodeData();

      // Node data of any other kind, such as a DB map, is replaced by a new, empty mapper.
      if (abs != null && abs instanceof MapperData) {
         mapper = (MapperData)abs;
         result = new MapperDataWrapper(mapper);
      }
      else {
         result = new MapperDataWrapper();
         _node.setNodeData(result.getMapperData());
      }

      return result;
   }

   /**
    * Check whether this node has no metadata
    * @return true if the node has no metadata
    */
   public boolean isActivity() {
      boolean result = false;
      EList<MetadataType> metadata = _node.getMetadata();
      // A node with no metadata is treated as an activity, meaning it has no schema.
      if (metadata == null || metadata.size() == 0)
         result = true;
      return result;
   }

   /**
    * Check dose this node is ctivated in talen
    * @return
    */
   public boolean isEnabledInTalend () {
      // A missing ACTIVATE parameter means enabled. An ACTIVATE that is not a CHECK field reads as
      // false.
      boolean result = true;
      if (isParameterExists("ACTIVATE")) {
         result = getParameterAsBool("ACTIVATE");
      }
      return result;
   }

   /**
    *
    * @return is one ore more conections is enabled.
    */
   public boolean hasEnabledConnections() {
      boolean result = false;
      List<ConnectionTypeWrapper> conns = getOutputDataConnections();
      // addAll is allowed because getDataConnections always returns a new ArrayList. Only data
      // connections are considered, never activity ones.
      conns.addAll(getInputDataConnections());

      for (ConnectionTypeWrapper ct : conns) {
         if (ct.isEnabled()) {
            result = true;
            break;
         }
      }

      return result;
   }

   /**
    * @return is conection or node is enabels.
    */
   public boolean isEnabled () {
      boolean result = false;
      // A node whose ACTIVATE is false still counts as enabled while any of its data connections
      // is enabled.
      if (hasEnabledConnections() || isEnabledInTalend()) {
         result = true;
      }
      return result;
   }

   /**
    * Get unique name of this node.
    * @return unique name of this node
    */
   public String getId() { return getParameterValue("UNIQUE_NAME");  }

   /**
    * Set unique id of this node.
    * @param value Unique id tom this node.
    */
   public void setId(String value) { setParameter("TEXT", "UNIQUE_NAME", value); _id = value;  }


   /**
    * Set comment with my imformation of this node.
    * @param comment
    */
   public void setComment(String comment) {setParameter("MEMO", "COMMENT" ,  comment); }

   /**
    * Set label for this node. The label may reference other parameters as __NAME__.
    * @param name Text of the label. Usually __UNIQUE_NAME__"
    */
   public void setLabel(String name) {
      ElementParameterType ep = getParameter("LABEL");
      if(ep == null) {
         ep = TalendFileFactory.eINSTANCE.createElementParameterType();
         ep.setField("TEXT");
         ep.setName("LABEL");
         _node.getElementParameter().add(ep);
      }
      ep.setValue(name);
   }

   /**
    * Get the label of this node.
    * @return the real name of the label
    */
   public String getLabel(){
      if(isParameterExists("LABEL")) {
         String label = getParameterValue("LABEL");
         // Each __NAME__ is replaced by that parameter's value. For example, "__UNIQUE_NAME__"
         // with UNIQUE_NAME=tLogRow_1 gives "tLogRow_1". Unknown names stay literal, and each one
         // logs a not-found warning.
         if(label.matches(".*(__\\S+__).*")) {
            Pattern pattern = Pattern.compile("__(\\S+)__");
            Matcher matcher = pattern.matcher(label);

            // The matcher scans the original label, so text that was substituted in is not
            // expanded again.
            while (matcher.find()) {
               String parameterName = matcher.group(1);
               MBI_TALEND.DBG.log("matcher " + parameterName);
               String v2 = getParameterValue(parameterName);
               if (v2 != null)
                  label = label.replace("__"+parameterName+"__", v2);
            }

         }
         return label;
      }
      else
         return getId();
   }                    //the label of that node in Talend


   /**
    * return THe talend componentName of this node {<= tLogRow,tFileInputDelimited, etc.}
    * @return component name
    */
   public String getComponentName()                      { return _node.getComponentName(); }

   /**
    * Get the EMF node from wrapper.
    * @return The wrapped node from this entity.
    */
   public NodeType getNode() { return _node; };       //this is the EMF node, in case we need it


   /**
    *  Get a wrapper of  the process where the NodeType belongs to.
    * @return the Wrapped process.
    */
   public ProcessTypeWrapper getProcess() {
      // A new wrapper is built on every call. The cast requires the node's container to be a
      // ProcessType.
      ProcessType process = (ProcessType) _node.eContainer();
      if (process instanceof JobletProcess)
         return new JobletProcessWrapper((JobletProcess) process);
      else
         return new ProcessTypeWrapper(process);
   }

   public String getParameterValueUnwraped(String name) {
      String result = getParameterValue(name);
      // Only a leading quote is checked, then the first and last characters are removed. For
      // example, "\"abc\"" gives abc.
      if (result != null && result.startsWith("\"")) {
         result = result.substring(1, result.length()-1);
      }
      return result;
   }

   public boolean isParameterEmpty(String name) {
      String result = getParameterValueUnwraped(name);
      // Both a missing parameter and an empty value count as empty. A value of "\"\"" also counts
      // as empty after unwrapping.
      if (result == null)
         return true;
      else
         return result.isEmpty();
   }

   /**
    * Get the parameter name value.
    *
    * @param name  field name that exists
    * @return      walue of field
    */
   public String getParameterValue(String name) {
      String result = null;
      ElementParameterType paramtype = getParameter(name);
      // A missing parameter gives null and logs a warning. A parameter that exists but has no
      // value also gives null, without a warning.
      if(paramtype != null)
         result = paramtype.getValue();
      else
         MBI_TALEND.WARN_NODETYPE_PARAMETER_NOT_FOUND.log(name, getId());

      return result;
   }

   public String unwrapParameterValue(String value) {
      if (value.startsWith("\"")) {
         return value.substring(1, value.length()-1);
      }
      return value;

   }

    /**
    *
    * @param name field name that exists
    * @return
    */
   public boolean isParameterExists(String name) {
      return getParameter(name) != null;
   }

   /**
    * Get parameter name value as bool
    * @param name    Elemnt parameter name
    * @return        Bool value
    */
   public boolean getParameterAsBool(String name) {
      boolean result = false;
      ElementParameterType paramtype = getParameter(name);
      if(paramtype != null) {
         // The value is read only from CHECK fields. Any other field type gives false and a type
         // warning. Text that is not "true", ignoring case, parses as false.
         if(paramtype.getField().compareToIgnoreCase("CHECK") == 0) {
            String value = paramtype.getValue();
            result = Boolean.parseBoolean(value);
         }
         else {
            MBI_TALEND.WARN_NODETYPE_PARAMETER_TYPE_MISMATCH.log(name, getId());
         }
      }
      else {
         MBI_TALEND.WARN_NODETYPE_PARAMETER_NOT_FOUND.log(name, getId());
      }

      return result;
   }

   /**
    * Return the parameter of the name as int.
    *
    * @param name      Elemnt name
    * @return          Parsed int
    */
   public int getParameterAsInt(String name)  {
      // 0 is returned for a missing or unparsable value, the same as a real 0. Use
      // isParameterTypeInt to tell these cases apart.
      int result = 0;
      ElementParameterType paramtype = getParameter(name);
      if(paramtype != null) {
         String value = paramtype.getValue();
         try {
            Integer intvalue = Integer.parseInt(value);
            result = intvalue.intValue();
         }
         catch(java.lang.NumberFormatException ex) {
            MBI_TALEND.WARN_NODETYPE_PARAMETER_TYPE_MISMATCH.log(name, getId());
         }
      }
      else {
         MBI_TALEND.WARN_NODETYPE_PARAMETER_NOT_FOUND.log(name, getId());
      }
      return result;
   }

   public boolean isParameterTypeInt(String name) {
      boolean result = false;
      int value = 0;
      ElementParameterType paramtype = getParameter(name);
      if(paramtype != null) {
         String strValue = paramtype.getValue();
         try {
            value = Integer.parseInt(strValue);
            result = true;
         }
         catch(java.lang.NumberFormatException ex) {
         }
      }
      else {
         MBI_TALEND.WARN_NODETYPE_PARAMETER_NOT_FOUND.log(name, getId());
      }
      return result;

   }

   /**
    * Return the parameter element type of the object
    * @param name Parameter name
    * @return oarameter element
    */
   private ElementParameterType getParameter(String name) {
      ElementParameterType result = null;
      EList<EObject> params = _node.getElementParameter();
      ElementParameterType param;

      // The name comparison ignores case, and the first match wins if names repeat.
      for(int i =0; i < params.size(); i++) {
         EObject ParamObjType = params.get(i);
         if(ParamObjType instanceof ElementParameterType) {
            param = (ElementParameterType)ParamObjType;
            if(param.getName().compareToIgnoreCase(name) == 0) {

               result = param;
               break;
            }
         }
      }
      return result;
   }

   /**
    *  Get the parameter with TABLE fields.
    * @param name          Parameter name
    * @return              List of element values in the parameter
    */
   public List<ElementValueType> getParameterValues(String name) {
      List<ElementValueType> result = new ArrayList<ElementValueType>();
      ElementParameterType paramtype = getParameter(name);
      if(paramtype != null) {
         EList<ElementValueType> list = paramtype.getElementValue();

         for(int i =0; i < list.size(); i++) {
            EObject valueObjType = list.get(i);

            // Only ElementValueTypeImpl instances are kept. The result is a new list, empty when
            // the parameter is missing, so changing it does not affect the node.
            if(valueObjType instanceof ElementValueTypeImpl) {
               ElementValueType elval = (ElementValueType)valueObjType;
               result.add(elval);
            }
         }
      }
      else {
         MBI_TALEND.WARN_NODETYPE_PARAMETER_NOT_FOUND.log(name, getId());
      }

      return result;
   }

   /**
    * Get the original TALEND list of the parameter.
    * @param name     Parameter name
    * @return         List of element values in the parameter
    */
   public EList<ElementValueType> getParameterEValues(String name) {
      ElementParameterType paramtype = getParameter(name);
      // This returns the node's live list, so changes to it alter the node. It gives null, with no
      // warning, when the parameter is missing.
      if(paramtype != null) {
         return paramtype.getElementValue();
      }
      return null;
   }

   /**
    *
    * @return list of all parameters
    */
   public List<ElementParameterType> getParameters() {

      EList<EObject> params = _node.getElementParameter();

      List<ElementParameterType> lResult = new ArrayList<>();

      for(int i =0; i < params.size(); i++) {
         EObject ParamObjType = params.get(i);
         if(ParamObjType instanceof ElementParameterType) {
            lResult.add((ElementParameterType)ParamObjType);
         }
      }

      return lResult;
   }

   /**
    * Return the output metadata of the node for the connector and metadata name.
    * @param connectorName name of the connection
    * @param metadataName name of the metadata
    * @return matching metadata wrapper or null
    */
   public MetadataTypeWrapper getOutputMetadataType(String connectorName, String metadataName) {

      MetadataTypeWrapper result = null;
      EList<EObject> metadatas = _node.getMetadata();
      MetadataTypeImpl metaData;

      for(int i =0; i < metadatas.size(); i++) {
         EObject metadataObj = metadatas.get(i);
         if(metadataObj instanceof MetadataTypeImpl) {
            metaData = (MetadataTypeImpl)metadataObj;
            String name = metaData.getName();
            String connector = metaData.getConnector();
            // A null or empty connector is read as FLOW. A null metadataName matches any name, and
            // names are compared ignoring case.
            if(connector == null || connector.isEmpty()) {
               connector = "FLOW";
            }
            boolean isNameEq = true;
            if(metadataName != null) {
               isNameEq = (name == null ? false : name.compareToIgnoreCase(metadataName) == 0);
            }
            if(connector.compareToIgnoreCase(connectorName) == 0 && isNameEq) {
               MetadataTypeWrapper meta = new MetadataTypeWrapper(metaData);
               result = meta;
               break;
            }
         }
      }

      return result;
   }


   /**
    * Return the first output metadata of the node for the connector.
    * @param connectorName      name of the connector
    * @return                  matching metadata wrapper or null
    */
   public MetadataTypeWrapper getOutputMetadataType(String connectorName) {
      MetadataTypeWrapper result = null;
      EList<EObject> metadatas = _node.getMetadata();
      MetadataTypeImpl metaData;

      for(int i =0; i < metadatas.size(); i++) {
         EObject metadataObj = metadatas.get(i);
         if(metadataObj instanceof MetadataTypeImpl) {
            metaData = (MetadataTypeImpl)metadataObj;
            String connector = metaData.getConnector();
            // Unlike the two-argument form, there is no FLOW default here, so metadata with a null
            // connector never matches.
            if(connector != null && connector.compareToIgnoreCase(connectorName) == 0) {
               MetadataTypeWrapper meta = new MetadataTypeWrapper(metaData);
               result = meta;
               break;
            }
         }
      }

      return result;
   }

   public List<MetadataTypeWrapper> getOutputMetadataList(String connectorName){
      List<MetadataTypeWrapper> result = new ArrayList<MetadataTypeWrapper>();
      EList<EObject> metadatas = _node.getMetadata();
      EObject metadata;

      for(int i =0; i < metadatas.size(); i++) {
         metadata = metadatas.get(i);
         if(metadata instanceof MetadataType) {
            String connector = ((MetadataType)metadata).getConnector();
            // Only a null connector defaults to FLOW. An empty string does not.
            if(connector == null) {
               connector = "FLOW";
            }
            if(connector.compareToIgnoreCase(connectorName) == 0) {
               MetadataTypeWrapper meta = new MetadataTypeWrapper((MetadataType)metadata);
               result.add(meta);
            }
         }
      }

      return result;
   }

   public List<MetadataTypeWrapper> getOutputMetadataList(){
      List<MetadataTypeWrapper> result = new ArrayList<MetadataTypeWrapper>();
      EList<EObject> metadatas = _node.getMetadata();
      EObject metadata;

      for(int i =0; i < metadatas.size(); i++) {
         metadata = metadatas.get(i);
         if(metadata instanceof MetadataType) {
            MetadataTypeWrapper meta = new MetadataTypeWrapper((MetadataType)metadata);
            result.add(meta);
         }
      }

      return result;
   }

   /**
    *
    * @param connectorName name of the connection
    * @return the output node wrapper for the first conector.
    */
   public NodeTypeWrapper getTargetNode(String connectorName) { return getTargetNode(connectorName, -1); }

   public NodeTypeWrapper getTargetNode(String connectorName, int outputIndex) {

      NodeTypeWrapper result = null;
      ProcessTypeWrapper process = getProcess();

      // -1 is passed through as the output index. A missing connection gives null.
      ConnectionTypeWrapper outputConnection = process.getConnection(connectorName, getId(), null, outputIndex);
      if(outputConnection != null) {
         result = outputConnection.getTargetNode();
      }
      return result;
   }


   /**
    * Return the input metadata type data for this node. Return null if the node has no input data connection
    *
    * @return  metadata contained data in this metadata
    */
   public MetadataTypeWrapper getInputMetadata() {
      MetadataTypeWrapper result = null;
      List<ConnectionTypeWrapper> connections = getInputDataConnections();

      // Only the first input data connection is used. The lookup first tries the connection's
      // metaname, then its connector name as the metadata name, and finally the source's only
      // metadata if it has exactly one.
      if(connections.size()>0) {
         ConnectionTypeWrapper connection = connections.get(0);
         NodeTypeWrapper sourceNode = connection.getSourceNode();

         result = sourceNode.getOutputMetadataType(connection.getConnectorName(), connection.getMetaname());
         if(result == null) {
            result = sourceNode.getOutputMetadataType(connection.getConnectorName(), connection.getConnectorName());
         }
         if(result == null) {
            List<MetadataTypeWrapper> metaList = sourceNode.getOutputMetadataList();
            if(metaList.size() == 1) {
               result = metaList.get(0);
            }
         }
      }
      return result;
   }

   /**
    * Return the input metadata types data for this node, one per input connection that has metadata.
    *
    * @return  Metadata contained data in this metadatas
    */
   public List<MetadataTypeWrapper> getInputMetadataList() {
      List<MetadataTypeWrapper> result = new ArrayList<>();

      ProcessTypeWrapper process =   getProcess();

      // All incoming connections are used here, including activity ones. Connections whose source
      // has no matching metadata are skipped.
      List<ConnectionTypeWrapper> connections = process.getConnections(null, null, getId());
      for(int i = 0; i < connections.size(); i++) {
         ConnectionTypeWrapper connection = connections.get(i);
         NodeTypeWrapper sourceNode = connection.getSourceNode();
         MetadataTypeWrapper metadata = sourceNode.getOutputMetadataType(connection.getConnectorName(), connection.getMetaname());
         if(metadata == null) {
            metadata = sourceNode.getOutputMetadataType(connection.getConnectorName(), null);
         }
         if(metadata != null)
            result.add(metadata);
      }

      return result;
   }

   private List<ConnectionTypeWrapper> getDataConnections(List<ConnectionTypeWrapper> left) {
      List<ConnectionTypeWrapper> result = new ArrayList<ConnectionTypeWrapper>();
      for (ConnectionTypeWrapper c : left) {

         boolean add = true;

         for (String k : ACTIVITY_CONNECTIONS ) {
            if ( c.getConnectorName().startsWith(k) ) {
               add = false;
               break;
            }
         }

         if (add)
            result.add(c);
      }
      return result;
   }

   private List<ConnectionTypeWrapper> getActivityConnections(List<ConnectionTypeWrapper> left) {
      List<ConnectionTypeWrapper> result = new ArrayList<ConnectionTypeWrapper>();

      for (ConnectionTypeWrapper c : left) {
         for (String k : ACTIVITY_CONNECTIONS ) {
            if ( c.getConnectorName().startsWith(k) )
               result.add(c);
         }
      }

      return result;
   }

   /**
    *
    * @return list of output data connections if exists
    */
   public List<ConnectionTypeWrapper> getOutputDataConnections() {
      ProcessTypeWrapper process =  getProcess();
      return getDataConnections(process.getConnections(null, getId(), null));
   }

   /**
    *
    * @return list of activity connections if exists
    */
   public List<ConnectionTypeWrapper> getOutputActivityConnections() {
      ProcessTypeWrapper process =  getProcess();
      return getActivityConnections(process.getConnections(null, getId(), null));
   }

   /**
    *
    * @return return list of activity input conections
    */
   public List<ConnectionTypeWrapper> getInputActivityConnections() {
      ProcessTypeWrapper process =  getProcess();
      return getActivityConnections(process.getConnections(null, null, getId()));
   }

   /**
    *
    * @return list of input data connection
    */
   public List<ConnectionTypeWrapper> getInputDataConnections() {
      ProcessTypeWrapper process =  getProcess();
      return getDataConnections(process.getConnections(null, null, getId()));
   }

   @Override
   public boolean equals( Object obj ) {
      if (obj instanceof NodeTypeWrapper) {
         // Identity is the current UNIQUE_NAME. Changing the id of a wrapper held in a hash
         // collection prevents it from being found there.
         return java.util.Objects.equals(((NodeTypeWrapper)obj).getId(), getId());
      }
      return false;
   }

   @Override
   public int hashCode() {
      return getId().hashCode();
   }

   /**
    * Create new metadata to this node
    * @param metadataName new name of the metadata
    * @return new metadata wrapper
    */
   public MetadataTypeWrapper createMetadata(String metadataName) {
      MetadataType metadata = TalendFileFactory.eINSTANCE.createMetadataType();
      // Each call appends new FLOW metadata, with no check for an existing name. Use setMetadata
      // to replace metadata by name.
      metadata.setConnector("FLOW");
      metadata.setName(metadataName);
      _node.getMetadata().add(metadata);
      return new MetadataTypeWrapper(metadata);
   }

}
