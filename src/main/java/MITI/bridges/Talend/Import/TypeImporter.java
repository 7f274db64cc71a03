/*
 * Converts a Talend type name into MIR types inside a given model, using per-model caches so each
 * base type and derived type is added to that model once. A static map gives each model its own
 * pair of caches. importType maps the name to an SDK type, finds or creates the base type, and
 * asks the converter for a derived type. It retries with a parsed name when the name has
 * parentheses. It returns the base type when the derived type stays undefined, and otherwise the
 * cached or newly registered derived type.
 */
package MITI.bridges.Talend.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

import java.util.Hashtable;

public class TypeImporter {

	public static class ModelTypeSpace {

		private Hashtable<String, MIRConcreteType> baseMIRTypesCashe;
		private Hashtable<String, MIRConcreteType> derivedMIRTypesCashe;
		
		public ModelTypeSpace() {
			baseMIRTypesCashe = new Hashtable<String, MIRConcreteType>();
			derivedMIRTypesCashe = new Hashtable<String, MIRConcreteType>();			
		}
	
		public MIRConcreteType getBaseTypeFromCache(String typeName) {
			return baseMIRTypesCashe.get(typeName);
		}
		
		public void putBaseTypeToCache(String typeName, MIRConcreteType mirType) {
			baseMIRTypesCashe.put(typeName, mirType);
		}		
		
		public MIRConcreteType getDerivedTypeFromCache(String typeName) {
			return derivedMIRTypesCashe.get(typeName);
		}
		
		public void putDerivedTypeToCache(String typeName, MIRConcreteType mirType) {
			derivedMIRTypesCashe.put(typeName, mirType);
		}

	}
	
	/**
	 * Caches are keyed by model instance, and entries stay in this static map for the life of the
	 * class.
	 */
	private static Hashtable<MIRModel, ModelTypeSpace> modelTypeSpacesList = new Hashtable<MIRModel, ModelTypeSpace>();
	
	public static MIRType importType(MIRDataTypeConverter converter, MIRModel mirModel, String talTypeName, long length, long precision, String pattern) {

		String logicalTypeName = null;
		String sdkTypeName = "";
		String errorTypeName = "";
		ModelTypeSpace mts = modelTypeSpacesList.get(mirModel);
		
		if (mts == null) {
			mts = new ModelTypeSpace();
			modelTypeSpacesList.put(mirModel, mts);
		}

		MIRDerivedType outDerivedType = null;
		try {

			sdkTypeName = converter.getImportTypeName(talTypeName);
			// A null or "undefined" mapping logs a warning and continues with "undefined", so a
			// base type is still produced.
			if (null == sdkTypeName || sdkTypeName.equals("undefined")) {
				sdkTypeName = "undefined";
				MBI_TALEND.WARN_UNDEFINED_FEATURE_TYPE.log(talTypeName);
			}

			logicalTypeName = MIRBaseTypeList.getLogicalName(sdkTypeName);
			String targetDataTypeName = MIRBaseTypeList.getDataTypeName(logicalTypeName);

			// The base type cache is keyed by logical name, so all Talend types that map to the
			// same logical type share one MIRBaseType in the model.
			String baseTypeUID = logicalTypeName;
			
			MIRBaseType mirBaseType = (MIRBaseType) mts.getBaseTypeFromCache(baseTypeUID);
			if (null == mirBaseType) {
				mirBaseType = new MIRBaseType();
				mirBaseType.setName(logicalTypeName);
				mirBaseType.setDataType(targetDataTypeName);
				mts.putBaseTypeToCache(baseTypeUID, mirBaseType);
				mirModel.addType(mirBaseType);
			}
			outDerivedType = converter.getImportType(talTypeName.trim(), (int)length, (int)precision, talTypeName.trim());
			
			// When the full name is undefined and contains "(", the first element returned by
			// parseDataType is tried in its place.
			if (outDerivedType.getName().equalsIgnoreCase("undefined") && talTypeName.contains("(")) {
				String[] parsedType = MIRBridgeLib.parseDataType(talTypeName);
				if (parsedType != null && parsedType.length != 0) {
					talTypeName = parsedType[0];
					outDerivedType = converter.getImportType(talTypeName.trim(), (int)length, (int)precision, talTypeName.trim());
				}
			}
			// When the derived type is still "undefined" after the parenthesised-name retry, the
			// base type is returned.
			if (outDerivedType.getName().equalsIgnoreCase("undefined")) {
				return mirBaseType;
			}

			outDerivedType.setPattern(pattern);
			// The derived cache key joins the model name and the derived type's name. On a hit,
			// the new object is dropped and the cached one is returned, keeping the pattern it was
			// first given. On a miss, the new type is linked to its base type and added to the
			// model.
			String derivedTypeUID = mirModel.getName() + outDerivedType.getName();
			MIRDerivedType outDerivedType1 = (MIRDerivedType) mts.getDerivedTypeFromCache(derivedTypeUID);
			if (null == outDerivedType1) {
				mts.putDerivedTypeToCache(derivedTypeUID, outDerivedType);
				outDerivedType.addDerivedFromConcreteType(mirBaseType);
				mirModel.addType(outDerivedType);
			}
			else {
				outDerivedType = outDerivedType1;
			}
		} catch (Exception ex) {
			MBI_TALEND.WARN_WRONG_FEATURE_TYPE.log(errorTypeName, sdkTypeName);
		}
		return outDerivedType;
	}
}
