/*
 * Extends hierarchical metadata processing by storing two user-defined properties on features in
 * an extensions model: a recordset-column flag and a JSON list of hierarchical paths. processModel
 * records the current model before the base processing runs, so getXPath and canRemove read those
 * properties from the model being processed. setHierarchicalUDP appends entries that
 * getHierarchicalUDP later looks up by source feature name and the name of that feature's
 * grandparent element.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.HierarchicalMetadataProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TalendHierarchicalProcessor extends HierarchicalMetadataProcessor {
	
	/**
	 * Set by processModel only when the model is a MIRDiModel; otherwise it keeps its earlier
	 * value or stays null.
	 */
	MIRDiModel currentModel;
	public TalendHierarchicalProcessor(DesignTreeProcessor metadataProcessor) {
		super(metadataProcessor);
	}

	/**
	 * Returns the path stored on the right feature for this left feature, or an empty string when
	 * there is no left feature or no matching entry.
	 */
	protected String getXPath(MIRFeature leftFeat, MIRFeature rightFeat)
	{
		if (leftFeat==null)
			return ("");
		
		String xPath = "";
		return getHierarchicalUDP(leftFeat, rightFeat, currentModel);
	}
	
	/*
	 * A left-only feature that does not retain records and feeds a recordset column is kept.
	 */
	@Override
	protected boolean canRemove(boolean isRecordsetMapping, MIRFeature leftFeat, MIRFeature rightFeat, MIRFeatureMap mirFm)
	{
		// Only a left feature with no right counterpart gets special handling. When lineage bit
		// 0x100 is clear and the feature is the source of a feature map, the first map's
		// destination decides, and the feature is kept if that destination is a recordset column.
		// Every other case falls through to the base rule.
		if (leftFeat!=null && rightFeat==null) {
			if (((leftFeat.getLineageOptions() & 0x100) 
					!= 0x100)
				&& leftFeat.getSourceOfFeatureMapCount()>0)
	
			{
					MIRFeature rightMostFeature = ((MIRFeatureMap)leftFeat.getSourceOfFeatureMaps()
						.first()).getDestinationFeature();
			
					if (rightMostFeature!=null) {
						return !isRecordsetColumn(rightMostFeature, currentModel);
					}
	
			}
		}
		return super.canRemove(isRecordsetMapping, leftFeat, rightFeat, mirFm);
	}
	
	@Override
	public void processModel(MIRModel model) throws MIRException {
		if (model instanceof MIRDiModel) {
			currentModel = (MIRDiModel)model;
		}
		super.processModel(model);
	}

	private static MIRPropertyType getPropertyType(String propertyName, MIRObject feature, MIRDiModel extensionsmodel)
	{
		return MIRUdpLib.fetchPropertyType(extensionsmodel, feature.getElementType(),
				propertyName,
				(byte) 0,
				"USER",
				"",
				"SQL_BINARY",
				true);
	}
	
	private static MIRPropertyType getRecordsetPropertyType(MIRFeature feature, MIRDiModel extensionsmodel)
	{
		return getPropertyType("RECORD_SET_COLUMN", feature, extensionsmodel);
	}

	private static MIRPropertyType getHierarchicalPropertyType(MIRFeature feature, MIRDiModel extensionsmodel)
	{
		return getPropertyType("Hierarchical", feature, extensionsmodel);
	}

	/**
	 * Flags the column with RECORD_SET_COLUMN=true and stores its name as PROPAGATE_RECORD_SET on
	 * its parent classifier, where getPropagateRecordsetFeatureName reads it back.
	 */
	public static void setRecordsetColumn(MIRFeature col, MIRDiModel extensionsmodel) {

		MIRUdpLib.setPropertyValue(
				getRecordsetPropertyType(col, extensionsmodel),
			"true",
			col);
		MIRClassifier parent = (MIRClassifier)col.getParent();
		MIRUdpLib.setPropertyValue(
				getPropertyType("PROPAGATE_RECORD_SET", parent, extensionsmodel),
			col.getName(),
			parent);
	}	

	public static String getPropagateRecordsetFeatureName(MIRClassifier parent, MIRDiModel extensionsmodel) {
		return MIRUdpLib.getPropertyValueValue(
				getPropertyType("PROPAGATE_RECORD_SET", parent, extensionsmodel),
				parent);
	}	

	public static boolean isRecordsetColumn(MIRFeature col, MIRDiModel extensionsmodel) {
		
		// Any stored value other than "true", including null, yields false.
		return "true".equals(MIRUdpLib.getPropertyValueValue(getRecordsetPropertyType(col, extensionsmodel),col));
	}

	public static class HierarchicalData {
		public String srcparent;
		public String srcfeature;
		public String value;
	}
	
	public static void setHierarchicalUDP(MIRFeature lsrcfeature, MIRFeature targetfeature, String xPath, MIRDiModel extensionsmodel) {
		
		MIRPropertyType mirPropertyType = getHierarchicalPropertyType(targetfeature, extensionsmodel);

		// Reads the existing list and appends to it, so repeated calls add entries. Duplicates for
		// the same source are not merged, and getHierarchicalUDP returns the first match.
		List<HierarchicalData> decodedHierarchical = decode(MIRUdpLib.getPropertyValueValue(mirPropertyType, targetfeature));

		HierarchicalData data = new HierarchicalData();
		data.srcparent = lsrcfeature.getParent().getParent().getName();
		data.srcfeature = lsrcfeature.getName();
		data.value = xPath;
		decodedHierarchical.add(data);

		MIRUdpLib.setPropertyValue(
				mirPropertyType,
			encode(decodedHierarchical),
			targetfeature);
	}	
	
	public static String getHierarchicalUDP(MIRFeature lsrcfeature, MIRFeature targetfeature, MIRDiModel extensionsmodel) {
		MIRPropertyType mirPropertyType = getHierarchicalPropertyType(targetfeature, extensionsmodel);
		
		String json = MIRUdpLib.getPropertyValueValue(mirPropertyType, targetfeature);
		
		if (json.isEmpty()) 
			return "";
		
		List<HierarchicalData> decodedHierarchical = decode(json);
		for (HierarchicalData h : decodedHierarchical) {
			if (h.srcfeature.equals(lsrcfeature.getName())) {
				if (h.srcparent.equals(lsrcfeature.getParent().getParent().getName())) {
					return h.value;
				}
			}
		}		
		
		return "";
	}

	
	/**
	 * JSON that cannot be parsed is logged at debug level and treated as an empty list, so the
	 * next setHierarchicalUDP call replaces such a value with only the new entry.
	 */
	private static List<HierarchicalData> decode(String json) {

		ObjectMapper mapper = new ObjectMapper();
		
		//Parse JSON to Java
		List<HierarchicalData> hierarchicalData = new ArrayList<HierarchicalData>();
		
		if ((json != null) && !json.isEmpty()) {
			try {
				hierarchicalData = mapper.readValue(json, 
				  new TypeReference<List<HierarchicalData>>(){});
			  } catch (IOException e) {
				  BLIB.DBG_DEBUG.log(e, e.getMessage());
			 }
		}
		
		return hierarchicalData;

	}
	
	/**
	 * An empty list encodes to an empty string rather than "[]", and getHierarchicalUDP treats an
	 * empty string as no data.
	 */
	private static String encode(List<HierarchicalData> decodedHierarchical) {
		String json = "";
		
		if (decodedHierarchical.size() > 0) {
			//Object to JSON in String
			ObjectMapper mapper = new ObjectMapper();
			try {
				json = mapper.writeValueAsString(decodedHierarchical);
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log(e, e.getMessage());
			}
		}
		
		return json;
	}
}
