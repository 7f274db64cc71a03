/*
 * Static helpers that turn the DOM of a PowerCenter XML export into MIR model objects. They cover
 * child-element lookups, flat-file descriptors, user-defined properties (UDPs), data types and
 * data store versions, store connections, shortcut resolution, model saving and parameter-file
 * loading. Most helpers read attributes of an org.w3c.dom.Element and either return derived values
 * or attach new objects to a model passed in by the caller. Shared state lives in the static
 * failedConverter and missedShortCuts sets and in fields of MIRInformaticaPowerCenterImport. Edits
 * to shared model objects run under bridgeInstance.lock, and XMI saving runs under
 * bridgeInstance.lockSaver, so worker threads can call these helpers concurrently.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;
import MITI.sdk.MIR_Object;
import MITI.util.MachineInfo;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Util {
	static HashMap<String, List<org.w3c.dom.Element>> hashRepository = new HashMap<String, List<org.w3c.dom.Element>>();
	/**
	 * Names for which a data-type lookup already failed. getDataStoreVersion adds a database name
	 * so its debug message is logged only once. getType adds a data store version string so later
	 * calls skip straight to the generic PowerCenter converter instead of retrying a construction
	 * that threw.
	 */
	static HashSet<String> failedConverter = new HashSet<String>();
	
	/**
	 * The comparison ignores case, so "yes", "Yes" and "TRUE" all give true. Any other text,
	 * including the empty string returned for an absent DOM attribute, gives false.
	 */
	public static boolean getBooleanValue(String strBooValue){
		boolean bRetValue = false ;
		if ( strBooValue.compareToIgnoreCase("YES") == 0 || strBooValue.compareToIgnoreCase("TRUE") == 0 )
			bRetValue = true;
		return bRetValue ;
	}
	
	/**
	 * Matching is exact and case-sensitive. Both primary-key spellings map to KEY_TYPE_PRIMARY,
	 * and "PRIMARY/FOREIGN KEY" returns the literal 3. Empty text and "PEOPLESOFT KEY" quietly
	 * give KEY_TYPE_NONE, while any unrecognised text logs a warning and also falls back to
	 * KEY_TYPE_NONE.
	 */
	public static int getKeyTypeValue(String strKeyType){
		int nRetValue = Constants.KEY_TYPE_NONE;
		if (strKeyType.compareTo("PRIMARY KEY") == 0) 
			nRetValue = Constants.KEY_TYPE_PRIMARY;
		else if (strKeyType.compareTo("PRIMARY/GENERATED KEY") == 0) 
			nRetValue = Constants.KEY_TYPE_PRIMARY;
		else if (strKeyType.compareTo("FOREIGN KEY") == 0) 
			nRetValue = Constants.KEY_TYPE_FOREIGN;
		else if (strKeyType.compareTo("NOT A KEY") == 0) 
			nRetValue = Constants.KEY_TYPE_NONE;
		else if (strKeyType.compareTo("PRIMARY/FOREIGN KEY") == 0) 
			nRetValue = 3;
		else if (strKeyType.isEmpty()) 
			nRetValue = Constants.KEY_TYPE_NONE;
		else if (strKeyType.compareTo("PEOPLESOFT KEY") == 0) 
			nRetValue = Constants.KEY_TYPE_NONE;
		else
			MBI_IPC.WRN_UNKNOWN_PROPERTY_VALUE.log("KEYTYPE", strKeyType);
		
		return nRetValue;
	}

	/**
	 * Defaults to nullable: only the exact text "NOTNULL" gives false. "NULL" and empty text give
	 * true, and unknown text logs a warning and keeps true.
	 */
	public static boolean getNullableValue(String strNullableValue){
		boolean bRetValue = true;
		
		if (strNullableValue.compareTo("NOTNULL") == 0) 
			bRetValue = false;
		else if (strNullableValue.compareTo("NULL") == 0) 
			bRetValue = true;
		else if (strNullableValue.isEmpty()) 
			bRetValue = true;
		else
			MBI_IPC.WRN_UNKNOWN_PROPERTY_VALUE.log("NULLABLE", strNullableValue);
			
		return bRetValue;
	}
	
	/**
	 * A source without a FLATFILE child still gets a descriptor, because the default passed on is
	 * a fresh fixed-width descriptor.
	 */
	public static MIRFlatFileDescriptor createFlatFileMetadata(org.w3c.dom.Element xmlSource) {
		return Util.createFlatFileMetadataOrDefault(xmlSource, new MIRFixedWidthFileDescriptor());
	}
	
	/**
	 * Builds a delimited or fixed-width descriptor from the FLATFILE child when there is one;
	 * otherwise it falls back to desriptorDefault. In both cases the separators and the datetime
	 * format are then read from the source's TABLEATTRIBUTE children.
	 */
	public static MIRFlatFileDescriptor createFlatFileMetadataOrDefault(org.w3c.dom.Element xmlSource, MIRFlatFileDescriptor desriptorDefault) {
		MIRFlatFileDescriptor flatFileDesc = null;
		org.w3c.dom.Element xmlFlatFile = Util.getElementsFirst(xmlSource, "FLATFILE");
		if (xmlFlatFile != null) {
			if (Util.getBooleanValue(xmlFlatFile.getAttribute("DELIMITED")))
				flatFileDesc = new MIRDelimitedFileDescriptor();
			else
				flatFileDesc = new MIRFixedWidthFileDescriptor();
			flatFileDesc.setCodePage(xmlFlatFile.getAttribute("CODEPAGE"));
			flatFileDesc.setNullCharacterString(xmlFlatFile.getAttribute("NULL_CHARACTER"));
			// SKIPROWS is parsed strictly, so an empty or non-numeric value throws
			// NumberFormatException out of this method.
			flatFileDesc.setFirstRowsToSkip(Integer.parseInt(xmlFlatFile.getAttribute("SKIPROWS")));
			// The check matches the DELIMITED branch above, which is what makes the cast below
			// valid.
			if (flatFileDesc.isInstanceOf((short) 325)) { // delimited file descriptor
				MIRDelimitedFileDescriptor delimFlatFileDesc = (MIRDelimitedFileDescriptor) flatFileDesc;
				delimFlatFileDesc.setDelimiter(xmlFlatFile.getAttribute("DELIMITERS"));
				delimFlatFileDesc.setPreserveDelimiters(Util.getBooleanValue(xmlFlatFile.getAttribute("CONSECDELIMITERSASONE")));
				delimFlatFileDesc.setEscapeCharacter(xmlFlatFile.getAttribute("ESCAPE_CHARACTER"));
				delimFlatFileDesc.setTrimSpaces(Util.getBooleanValue(xmlFlatFile.getAttribute("STRIPTRAILINGBLANKS")));
			}
			else {
				MIRFixedWidthFileDescriptor fixedWidthFlatFileDesc = (MIRFixedWidthFileDescriptor) flatFileDesc;
				// PADBYTES is also parsed strictly and becomes the descriptor's suffix length.
				fixedWidthFlatFileDesc.setSuffixLength(Integer.parseInt(xmlFlatFile.getAttribute("PADBYTES")));
			}
		}
		else {
			// With no FLATFILE child and no default, null is returned at once and no table
			// attributes are applied.
			if (desriptorDefault == null)
				return desriptorDefault;
		}
		if (flatFileDesc == null)
			flatFileDesc = desriptorDefault;
		
		String strValue = null;
		// The value "none" in any case means no separator and is stored as an empty string. For
		// example, Thousand Separator="None" gives "". An absent attribute also yields "", since
		// getTableAttributeValue returns "" when nothing matches.
		strValue = Util.getTableAttributeValue(xmlSource, "Decimal Separator");
		if (strValue.compareToIgnoreCase("none") == 0)
				strValue = "";
		flatFileDesc.setDecimalSeparator(strValue);
			
		strValue = Util.getTableAttributeValue(xmlSource, "Thousand Separator");
		if (strValue.compareToIgnoreCase("none") == 0)
				strValue = "";
		flatFileDesc.setThousandsSeparator(strValue);
			
		flatFileDesc.setDateFormat(Util.getTableAttributeValue(xmlSource, "Datetime Format"));
		
		return flatFileDesc;		
	}
	
	/**
	 * Find-or-create for a named parameter context. It first looks up an existing child by name on
	 * a MIRDiModel or a MIRParameterContext; if none exists, it creates one with the given name
	 * and native type. The new context is attached only for those two element kinds, so for any
	 * other srcElement it is returned detached.
	 */
	public static MIRNamedParameterContext getNamedParameterContext(MIRElement srcElement, String name, String nativeType) {
		MIRNamedParameterContext namedParameterContext = null;
		if (srcElement.isInstanceOf((short) 258)) // MIRDiModel
			namedParameterContext = (MIRNamedParameterContext) ((MIRDiModel) srcElement).getParameterContext(name);
		else if (srcElement.isInstanceOf((short) 303)) // MIRParameterContext
			namedParameterContext = (MIRNamedParameterContext) ((MIRParameterContext) srcElement).getChildParameterContext(name);
		if (namedParameterContext == null) {
			namedParameterContext = new MIRNamedParameterContext();
			namedParameterContext.setName(name);
			namedParameterContext.setNativeType(nativeType);
			if (srcElement.isInstanceOf((short) 258))
				((MIRDiModel) srcElement).addParameterContext(namedParameterContext);
			else if (srcElement.isInstanceOf((short) 303))
				((MIRParameterContext) srcElement).addChildParameterContext(namedParameterContext);
		}
		return namedParameterContext;
	}

	/**
	 * Tries the plain name first. If setName throws any exception, the SDK's setUniqueName is used
	 * instead, with '_' as the separator character.
	 */
	public static void setUniqueName(MIRObject object, String name) {
		try
		{
			object.setName(name);
		}
		catch(Exception e) {
			object.setUniqueName(name, '_');
		}
	}
	
	/**
	 * BUSINESSNAME takes precedence over NAME whenever it is non-empty.
	 */
	public static String getName(org.w3c.dom.Element xmlItem) {
		String strName = xmlItem.getAttribute("NAME");
		String strBusinessName = xmlItem.getAttribute("BUSINESSNAME");
		if (strBusinessName.isEmpty())
			return strName;
		else
			return strBusinessName;
	}
		
	/**
	 * Copies one TRANSFORMFIELDATTR value into a UDP. When the attribute is missing or empty, no
	 * UDP is created, so absent values leave no empty properties behind.
	 */
	public static void createTxFieldAttributeUdp(org.w3c.dom.Element xmlTxField, MIRElement srcElement, String strFieldAttr, String strUdpProperty) {
		String strExpType = Util.getTxFieldAttribute(xmlTxField, strFieldAttr);
		if (!strExpType.isEmpty()) {
			Util.createTxUdp(srcElement, strUdpProperty, strExpType);
		}
	}
	
	/**
	 * Returns the first TRANSFORMFIELDATTR child whose NAME matches exactly (case-sensitive), or
	 * "" when there is none.
	 */
	public static String getTxFieldAttribute(org.w3c.dom.Element xmlTxField, String strFieldAttr) {
		List<org.w3c.dom.Element> xmlTxFieldAttrList = Util.getElements(xmlTxField, "TRANSFORMFIELDATTR");
		for (org.w3c.dom.Element xmlTxFieldAttr : xmlTxFieldAttrList) {
			if (xmlTxFieldAttr.getAttribute("NAME").equals(strFieldAttr)) {
				return xmlTxFieldAttr.getAttribute("VALUE");
			}
		}
		return "";
	}
	
	/**
	 * Turns every TRANSFORMFIELDATTR child with a non-empty VALUE into an "INFA" group UDP named
	 * after the attribute's NAME. Duplicate names go through createTxUdp again for the same
	 * property type.
	 */
	public static void createFieldAttributesUpp(org.w3c.dom.Element xmlField, MIRElement srcElement) {
		List<org.w3c.dom.Element> xmlTxFieldAttrList = Util.getElements(xmlField, "TRANSFORMFIELDATTR");
		for (org.w3c.dom.Element xmlTxFieldAttr : xmlTxFieldAttrList) {
			String attrName = xmlTxFieldAttr.getAttribute("NAME");
			String attrValue = xmlTxFieldAttr.getAttribute("VALUE");
			if (!attrValue.isEmpty()) {
				Util.createTxUdp(srcElement, attrName, attrValue);
			}
		}
	}
			
	/**
	 * Unlike the helpers above, reads a plain XML attribute of the field element itself, not a
	 * TRANSFORMFIELDATTR or TABLEATTRIBUTE child.
	 */
	public static void createFieldAttributeUdp(org.w3c.dom.Element xmlField, MIRElement srcElement, String strFlatfileKeyFieldName, String udpPropertyName) {
		String strField = xmlField.getAttribute(strFlatfileKeyFieldName);
		if (!strField.isEmpty()) {
			Util.createTxUdp(srcElement, udpPropertyName, strField);
		}
	}

	/**
	 * The TABLEATTRIBUTE name and the UDP name are the same here.
	 */
	public static void CreateTableAttributeUdp(org.w3c.dom.Element xmlTxTable, MIRElement srcElement, String udpPropertyName) {
		CreateTableAttributeUdp(xmlTxTable, srcElement, udpPropertyName, udpPropertyName);
	}

	/**
	 * Skips the UDP when the table attribute is absent or empty.
	 */
	public static void CreateTableAttributeUdp(org.w3c.dom.Element xmlTxTable, MIRElement srcElement, String strTableName, String udpPropertyName) {
		String strValue = Util.getTableAttributeValue(xmlTxTable, strTableName);
		if (!strValue.isEmpty()) {
			Util.createTxUdp(srcElement, udpPropertyName, strValue);
		}
	}
	
	/**
	 * Same as createTxUdp, but the property goes into the "INFA.OPTIONAL" group instead of "INFA".
	 */
	public static MIRPropertyValue createTxUdpOptinal(MIRElement srcElement, String udpPropertyName, String strUdpPropValue) {
		return Util.createTxUdp(srcElement, "INFA.OPTIONAL", udpPropertyName, strUdpPropValue);
	}

	/**
	 * Deletes the element's value for udpPropertyName. With onlyIfEmpty set, only an empty value
	 * is deleted. The property type is deleted too once no instantiated values remain, so unused
	 * UDP definitions don't linger in the model. Returns whether a value was deleted.
	 */
	public static boolean deleteTxUdp(MIRElement srcElement, String udpPropertyName, boolean onlyIfEmpty) {
		MIRPropertyValue propValue = srcElement.getPropertyValue(udpPropertyName);
		if (propValue != null) {
			MIRPropertyType propType = propValue.getPropertyType();
			if (!onlyIfEmpty || propValue.getValue().isEmpty()) {
				propValue.delete();
				// propType is read before propValue.delete() so the type can still be checked
				// after its value is gone.
				if (propType != null && propType.getInstanciatedPropertyValueCount() == 0)
					propType.delete();
				return true;
			}
		}
		return false;
	}

	public static MIRPropertyValue createTxUdp(MIRElement srcElement, String udpPropertyName, String strUdpPropValue) {
		return createTxUdp(srcElement, "INFA", udpPropertyName, strUdpPropValue);
	}
	
	/**
	 * Fetches or creates a SQL_VARCHAR property type in the element's root model, keyed by element
	 * type, name and group, then sets the value on the element. The shared lock serialises these
	 * model edits across worker threads.
	 */
	public static MIRPropertyValue createTxUdp(MIRElement srcElement, String udpPropertyGroup, String udpPropertyName, String strUdpPropValue) {
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(srcElement.getRootModel(), srcElement.getElementType(), udpPropertyName, (byte) 2, udpPropertyGroup, "", "SQL_VARCHAR", true);
			return MIRUdpLib.setPropertyValue(propertyType, strUdpPropValue, srcElement);
		}
	}
	
	/**
	 * Copies NAME, BUSINESSNAME, DESCRIPTION, COMMENTS, ISVALID and the tag name from an XML item
	 * onto a model element. The name is set only if the element has none yet, and ISVALID becomes
	 * a SQL_BOOLEAN "Is Valid" UDP defined in nameSpaceModel.
	 */
	public static void setNamesAndDescriptions(MIRModel nameSpaceModel, org.w3c.dom.Element xmlSource, MIRElement destObject) {
		String strName = xmlSource.getAttribute("NAME");
		String strBusinessName = xmlSource.getAttribute("BUSINESSNAME");
		String strNativaType = xmlSource.getTagName();
		String strDescription = xmlSource.getAttribute("DESCRIPTION");
		String strComments = xmlSource.getAttribute("COMMENTS");
		String strIsValid = xmlSource.getAttribute("ISVALID");
		// COMMENTS are placed before DESCRIPTION, with a blank line between them only when both
		// exist. For example, COMMENTS="C" and DESCRIPTION="D" give "C\n\nD".
		if (!strComments.isEmpty()) {
			if (!strDescription.isEmpty())
				strComments += "\n\n";
			strDescription = strComments + strDescription;
		}
		// An existing name is kept, so a caller that named the object first is not overwritten.
		// BUSINESSNAME wins over NAME here as well.
		if (destObject.getName().isEmpty()) {
			if (strBusinessName.isEmpty())
				Util.setUniqueName(destObject, strName);
			else
				Util.setUniqueName(destObject, strBusinessName);
		}
		// When the business name was used as the display name, the technical NAME is kept as the
		// physical name, provided the object is of kind 59 and has no physical name yet.
		if (destObject.isInstanceOf((short) 59) && ((MIRModelObject) destObject).getPhysicalName().isEmpty() && !strBusinessName.isEmpty()) {
			((MIRModelObject) destObject).setPhysicalName(strName);
		}
		destObject.setNativeType(strNativaType);
		if (!strDescription.isEmpty()) 
			destObject.setDescription(strDescription);
		if (!strIsValid.isEmpty()) 
			synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
				MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(nameSpaceModel, destObject.getElementType(), "Is Valid", (byte) 2, "INFA", "", "SQL_BOOLEAN", true);
				MIRUdpLib.setPropertyValue(propertyType, strIsValid, destObject);
			}
	}
	
	/**
	 * The fallback version is PowerCenter's own data store, version 1.0.0, so a lookup by database
	 * name always has a non-null default.
	 */
	public static MIRDataStoreVersion getLogicalDataStoreVersion(String strDBname) {
		MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("INFORMATICA POWERCENTER".toUpperCase(), 1, 0, 0);
		return getDataStoreVersion(strDBname, dataStoreVersion);
	}
	
	/**
	 * The default comes from the closest import version of either "Flat File" (for file stores) or
	 * the import's default database type. If that lookup throws, the default is null and
	 * getDataStoreVersion may return null.
	 */
	public static MIRDataStoreVersion getPhysicalDataStoreVersion(String strDBname) {
		MIRDataStoreVersion retDataStoreVersion = null;
		String strDbType = isFileStore(strDBname) ? "Flat File" : MIRInformaticaPowerCenterImport.defaultDbType;
		try {
				MIRDataStoreVersion bestVersion = new MIRDataStoreVersion(strDbType, 1, 0, 0);
				retDataStoreVersion = MIRDataTypeConverter.findClosestImportVersion(bestVersion, "INFORMATICA POWERCENTER");
		} catch (MIRException e) {
			retDataStoreVersion = null;
		}
		
		return getDataStoreVersion(strDBname, retDataStoreVersion);
	}

	/**
	 * Resolves a data store version in three steps. It first tries the upper-cased name itself,
	 * then the system type that getSystemType maps the name to, and finally returns
	 * defaultVersion. Exceptions from the first two lookups are swallowed, so each miss simply
	 * moves on to the next step.
	 */
	public static MIRDataStoreVersion getDataStoreVersion(String strDBname, MIRDataStoreVersion defaultVersion) {
		MIRDataStoreVersion retDataStoreVersion = null;
		try {
				// first, search for the dataStore version by instance name.
				MIRDataStoreVersion bestVersion = new MIRDataStoreVersion(strDBname.toUpperCase(), 1, 0, 0);
				retDataStoreVersion = MIRDataTypeConverter.findClosestImportVersion(bestVersion, "INFORMATICA POWERCENTER");
		} catch (MIRException e) {
		}
		if (retDataStoreVersion == null) {
			try {
				MIRDataStoreVersion bestVersion = new MIRDataStoreVersion(Util.getSystemType(strDBname), 1, 0, 0);
				retDataStoreVersion = MIRDataTypeConverter.findClosestImportVersion(bestVersion, "INFORMATICA POWERCENTER");
			} catch (MIRException e) {
				retDataStoreVersion = null;
			}
			if (retDataStoreVersion == null) {
				if ( defaultVersion != null ) {
					// The set keeps the debug message to one per database name, even though this
					// method can be called for every field.
					if (!failedConverter.contains(strDBname.toString())) {
						BLIB.DBG_DEBUG.log("Can't find dataStoreVersion " + strDBname);
						failedConverter.add(strDBname.toString());
					}
					// If not found, return default
					return defaultVersion; // ignore error
				} else {
					return retDataStoreVersion;
				}
			}
		}
		
		return retDataStoreVersion;
	}
	
	/**
	 * Builds a MIRDerivedType for one field and adds it to nameSpaceModel. The converter is chosen
	 * from the logical data store version of strDBname. Returns null only when even the generic
	 * PowerCenter converter cannot be built. The whole body runs under the shared lock because it
	 * edits the model and failedConverter.
	 */
	public static MIRDerivedType getType(MIRModel nameSpaceModel, String strDBname, String strDataType, int nPrecision, int nScale, String strInitialValue){
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) { 
			MIRDataStoreVersion dataStoreVersion = getLogicalDataStoreVersion(strDBname);
			
			// Get DataTypeConverter from datastore 
			MIRDataTypeConverter dataTypeConverter = null;
			// A version already in failedConverter is not retried, so a converter that once threw
			// is constructed only once.
			if (!failedConverter.contains(dataStoreVersion.toString())) {
				try {
					dataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "INFORMATICA POWERCENTER");
				} catch (MIRException e) {
					BLIB.DBG_DEBUG.log(e.getMessage());
				}
			}
			// Any failure, new or remembered, switches to the generic PowerCenter 1.0.0 converter.
			// dataStoreVersion is replaced too, so the length check below tests the store type
			// actually used.
			if (dataTypeConverter == null) {
				failedConverter.add(dataStoreVersion.toString());
				dataStoreVersion = new MIRDataStoreVersion("INFORMATICA POWERCENTER".toUpperCase(), 1, 0, 0);
				try {
					dataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "INFORMATICA POWERCENTER");
				} catch (MIRException e) {
					return null;
				}
			}
			
			// get data type
			MIRDerivedType derivedType = dataTypeConverter.getImportType(strDataType, nPrecision, nScale, strDataType);
			
			// Check for unbounded or very large lengths
			boolean bSpecialFormat = (dataStoreVersion.getDataStoreType().equals("MICROSOFT SQL SERVER") || dataStoreVersion.getDataStoreType().equals("INFORMATICA POWERCENTER") ) && 
									((derivedType.getDataType().equals("SQL_VARCHAR") && derivedType.getLength() == 0) || derivedType.getLength() >= Constants.MAX_STRING_LEN);
			// For SQL Server or PowerCenter stores, a SQL_VARCHAR with length 0, or any type whose
			// length is at least Constants.MAX_STRING_LEN, gets length -1. For example, a length
			// of 0 or MAX_STRING_LEN becomes -1, while a shorter nonzero length is kept.
			if (bSpecialFormat) {
				derivedType.setLength(-1);
			}
			
			// Set initial value
			if (!strInitialValue.isEmpty()) {
				derivedType.setInitialValue(strInitialValue);
			}
			
			// The type must be in nameSpaceModel before its base type is looked up and linked in
			// that same model below.
			nameSpaceModel.addType(derivedType);
			
			// Links the derived type to the concrete base type found under the logical name of its
			// SQL data type.
			derivedType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(nameSpaceModel, MIRBaseTypeList.getLogicalName(derivedType.getDataType())));
			
			return derivedType;
		}
	}

	/**
	 * No sort item is created (position -1). The last argument is passed on as the default
	 * datetime field size.
	 */
	public static MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel nameSpaceModel, org.w3c.dom.Element xmlField, String dataStoreName, int keyPosition) {
		return createTransformationDataAtribute(nameSpaceModel, xmlField, dataStoreName, -1, true, keyPosition);
	}
	
	/**
	 * No sort item and no default datetime size.
	 */
	public static MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel nameSpaceModel, org.w3c.dom.Element xmlField, String dataStoreName) {
		return createTransformationDataAtribute(nameSpaceModel, xmlField, dataStoreName, -1, true, 0);
	}
	
	/**
	 * Precision for a field. For "datetime" fields, a positive length read from PICTURETEXT wins;
	 * failing that, a positive defDateTimeFieldSize is used; failing both, PRECISION is kept. For
	 * example, PICTURETEXT "A 19 ..." gives 19, and an empty PICTURETEXT with a default of 26
	 * gives 26.
	 */
	static public int getFieldPrecision(org.w3c.dom.Element xmlField, int defDateTimeFieldSize) {
		String strDataType = xmlField.getAttribute("DATATYPE");
		int nPrecision = Util.saveParseInt(xmlField.getAttribute("PRECISION"));
		if (strDataType.equals("datetime")) {
			String strProperties = xmlField.getAttribute("PICTURETEXT");
			int nDateTimeFieldSize = 0;
			if (!strProperties.isEmpty()) {
				nDateTimeFieldSize = Util.getDateTimeLength(strProperties);
				if (nDateTimeFieldSize > 0) {
					nPrecision = nDateTimeFieldSize;
				}
				
			}
			// nDateTimeFieldSize stays 0 both when PICTURETEXT is empty and when it yields no
			// length, so both cases fall through to the default.
			if (nDateTimeFieldSize == 0 && defDateTimeFieldSize > 0 )
				nPrecision = defDateTimeFieldSize;

		}
		
		return nPrecision;
	}
	
	/**
	 * Creates an attribute that is named, described and typed from the XML field. SCALE goes
	 * through saveParseInt, and DEFAULTVALUE becomes the type's initial value.
	 */
	public static MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel nameSpaceModel, org.w3c.dom.Element xmlField, String dataStoreName, int nPosition, boolean osAscending, int defDateTimeFieldSize) {
		MIRTransformationDataAttribute resultAttr; 
		resultAttr = new MIRTransformationDataAttribute();
		Util.setNamesAndDescriptions(nameSpaceModel, xmlField, resultAttr);
		resultAttr.addType(Util.getType(nameSpaceModel, dataStoreName, xmlField.getAttribute("DATATYPE"), 
											getFieldPrecision(xmlField, defDateTimeFieldSize),
											Util.saveParseInt(xmlField.getAttribute("SCALE")),
											xmlField.getAttribute("DEFAULTVALUE")));
		// A non-negative position also creates a sort item that references the attribute. The
		// description records the sort direction in words.
		if ( nPosition >= 0 ) {
			MIRTransformationSortItem newSortItem = new MIRTransformationSortItem();
			newSortItem.setPosition(nPosition);
			newSortItem.setAscending(osAscending);
			newSortItem.setDescription(osAscending ? "Ascending" : "Descending");
			newSortItem.addTransformationDataAttribute(resultAttr);
		}
		
		return resultAttr;
	}

	
	/**
	 * Adding a feature whose name already exists in the data set raises IllegalArgumentException.
	 * That case is logged as a duplicate port, and the orphan feature is deleted so it doesn't
	 * stay in the model. Any other IllegalArgumentException is caught with no action.
	 */
	public static void addDataAttribute(MIRFeature feature, MIRClassifier dataSet) {
		try {
			dataSet.addFeature(feature);
		}
		catch(IllegalArgumentException e) {
			if (e.getMessage().contains("already contains")) {
				MBI_IPC.DEBUG_ERROR.log(String.format("Duplicate port \"%s\". Ignored",feature.getName()),dataSet.getPath());
				feature.delete();
			}
		}
	}

	/**
	 * PRECISION and SCALE are parsed with Integer.parseInt here, so empty or non-numeric values
	 * throw NumberFormatException.
	 */
	public static MIRDerivedType createFieldType(MIRModel nameSpaceModel, org.w3c.dom.Element xmlField, String dataStoreName) {
		return getType(nameSpaceModel, dataStoreName, 
				xmlField.getAttribute("DATATYPE"),
				Integer.parseInt(xmlField.getAttribute("PRECISION")),
				Integer.parseInt(xmlField.getAttribute("SCALE")),
				xmlField.getAttribute("DEFAULTVALUE"));
	}
	
	/**
	 * Connection attributes get their type through createFieldType, without the datetime
	 * picture-text handling that transformation attributes get.
	 */
	public static MIRConnectionDataAttribute createConnectionDataAtribute(MIRModel nameSpaceModel, org.w3c.dom.Element xmlField, String dataStoreName) {
		MIRConnectionDataAttribute resultAttr;
		resultAttr = new MIRConnectionDataAttribute();
		Util.setNamesAndDescriptions(nameSpaceModel, xmlField, resultAttr);
		resultAttr.addType(createFieldType(nameSpaceModel, xmlField, dataStoreName));
		return resultAttr;
	}
	
	/**
	 * Chooses the profile id from the model's native type. MAPPING is split by whether its content
	 * is of kind 283. Models with no recognised native type are split by whether they are a
	 * MIRDiModel, and everything else is a data store.
	 */
	static int getModelProfileId(MIRModel model) {
		String strNativeType = model.getNativeType();
		
		if (strNativeType.equals("MAPPING")) {
			if (model.getContent().isInstanceOf((short) 283))
				return ProfileIds.INFORMATICA_POWERCENTER__EXPANDED_MAPPING;
			else
				return ProfileIds.INFORMATICA_POWERCENTER__MAPPING;
		}
		if (strNativeType.equals("MAPPLET")) 
			return ProfileIds.INFORMATICA_POWERCENTER__MAPPLET;
		if (strNativeType.equals("WORKFLOW")) 
			return ProfileIds.INFORMATICA_POWERCENTER__WORKFLOW;
		if (strNativeType.equals("WORKLET")) 
			return ProfileIds.INFORMATICA_POWERCENTER__REUSABLE_WORKLET;
		if (strNativeType.equals("SESSION")) 
			return ProfileIds.INFORMATICA_POWERCENTER__REUSABLE_SESSION;
		if (model.isInstanceOf((short) 258)) {
			if (model.getContent().isInstanceOf((short) 283))
				return ProfileIds.INFORMATICA_POWERCENTER__GENERATED_WORKFLOW;
			else
				return ProfileIds.INFORMATICA_POWERCENTER__REUSABLE_TRANSFORMATION;
		}
		return ProfileIds.INFORMATICA_POWERCENTER__DATA_STORE;

	}


	/**
	 * Saves and then removes the model's content.
	 */
	static void saveAndDeleteModel(MIRModel model) throws MIRException {
		Util.saveAndDeleteModel(model, true);
	}
	
	/**
	 * Prepares a model for saving and then writes its content through the shared XMI manager. With
	 * -mt the write runs as a task on the saver pool; otherwise it runs inline. The model must
	 * have a parent, as the assertion states. When deleteModel is set, the model is released
	 * afterwards.
	 */
	static void saveAndDeleteModel(MIRModel model, boolean deleteModel) throws MIRException {
		assert model.getParent() != null;
		final MIRContent content = model.getContent();

		// Metadata origin, profile id and type factorisation are added only on the first save of a
		// model, which is marked by its missing origin.
		if (model.getMetadataOrigin() == null) {
			final MIRMetadataOrigin origin = MIRInformaticaPowerCenterImport.bridgeInstance.generateMetadataOrigin();
			model.addMetadataOrigin(origin);
			origin.setFormatName(MBI_IPC.BRIDGE_FORMAT_NAME.getText());
			origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
			origin.setProfileId(Util.getModelProfileId(model));
			MIRTypeLib.factorizeTypes(model);
		}

		// clear native ids and drop empty connection packages
		class ResetNativeIds implements MIR_Object.MIRTraversalOperation {
			@Override
			public boolean traverse(MIRObject modelObject) throws MIRException {
				return true;
			}

			@Override
			public void pre_process(MIRObject modelObject, boolean visited) {
				// Every object of kind 0 has its native id cleared before saving.
				if (modelObject.isInstanceOf((short) 0)) {
					((MIRElement) modelObject).setNativeId("");
				}
				// Only store connections inside models whose content is of kind 278 have their
				// connection packages pruned.
				if (modelObject.isInstanceOf((short) 216) &&
						modelObject.getRootModel().getContent().isInstanceOf((short) 278)) {
					MIRStoreConnection conn = (MIRStoreConnection)modelObject;
					// The loop iterates over an array copy so that deleting packages cannot
					// disturb the collection being walked. A package is deleted only when it has
					// no classifiers and no namespace or imported namespace elements.
					for (MIRConnectionPackage connectionPackage : conn.getConnectionPackages().toArray(new MIRConnectionPackage[conn.getConnectionPackageCount()])) {
						if (connectionPackage.getClassifierCount() == 0 &&
							connectionPackage.getImportedNamespaceElementCount() == 0 &&
							connectionPackage.getNamespaceElementCount() == 0) {
							connectionPackage.delete();
						}
					}
				}
			}

			@Override
			public void post_process(MIRObject modelObject) {
			}
		};

		ResetNativeIds resetNativeIds = new ResetNativeIds();
		model.depthTraversal(resetNativeIds);

		// With the -mt option, saving happens asynchronously on serviceSaver, and this method
		// returns before the content is written.
		if (MIRInformaticaPowerCenterImport.bridgeInstance.getMiscellaneousBoolean("-mt", false)) {
			MIRInformaticaPowerCenterImport.bridgeInstance.serviceSaver.submit(new SimpleTask() {

				@Override
				protected Boolean internalCall() {
					try {
						// The SDK case sensitivity is set again inside the task, so the worker
						// thread sees the same setting as the import.
						MIRObjectCollections.__setSdkCaseSensitive(MIRInformaticaPowerCenterImport.caseSensitive);
						synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lockSaver) {
							// The internal repository store and contents whose parent is of kind
							// 286 are written with savePartialModel; all other contents are
							// written in full.
							if (content.getName().equals("Internal PowerCenter Repository Store") || 
								content.getParent().isInstanceOf((short) 286))
								MIRInformaticaPowerCenterImport.xmiManager.savePartialModel(content);
							else
								MIRInformaticaPowerCenterImport.xmiManager.saveModel(content);
						}
						// Deletion takes the model lock, not the saver lock, because it changes
						// the shared model that other threads are editing.
						synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
							if (deleteModel) {
								model.delete();
							}
						}
					}
					catch(MIRException e){
						MBI_IPC.DEBUG_ERROR.log("Save error " + content.getPath(), e.getMessage());
					}
					return true;
				}
			});
		}
		else {
			// The inline path saves under the saver lock and then calls removeContent instead of
			// delete.
			synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lockSaver) {
				if (content.getName().equals("Internal PowerCenter Repository Store") || 
						content.getParent().isInstanceOf((short) 286)) {
					MIRInformaticaPowerCenterImport.xmiManager.savePartialModel(content);
				}
				else {
					MIRInformaticaPowerCenterImport.xmiManager.saveModel(content);
				}
				if (deleteModel) {
					model.removeContent();
				}
			}
		}
	}
	
	/**
	 * Scans direct children with tag `work` for an exact NAME and DBDNAME match. An empty dbName
	 * matches only elements whose DBDNAME is absent or empty.
	 */
	static org.w3c.dom.Element findElementByNameAndDbType(org.w3c.dom.Element element, String work, String name, String dbName) throws MIRException {
		List<org.w3c.dom.Element> elements = Util.getElements(element, work);
		for (org.w3c.dom.Element itemElement : elements) {
			String itemName = itemElement.getAttribute("NAME");
			String itemDbName = itemElement.getAttribute("DBDNAME");
			if (itemName.equals(name)  && dbName.equals(itemDbName))
				return itemElement;
		}
		return null;
	}

	/**
	 * Same scan as above, but it matches on the TYPE attribute instead of DBDNAME.
	 */
	static org.w3c.dom.Element findElementByNameAndType(org.w3c.dom.Element element, String work, String name, String type) throws MIRException {
		List<org.w3c.dom.Element> elements = Util.getElements(element, work);
		for (org.w3c.dom.Element itemElement : elements) {
			String itemName = itemElement.getAttribute("NAME");
			String itemType = itemElement.getAttribute("TYPE");
			if (itemName.equals(name)  && itemType.equals(type))
				return itemElement;
		}
		return null;
	}

	/**
	 * TABLEATTRIBUTE names are compared ignoring case. The first match's VALUE is returned, or ""
	 * when nothing matches.
	 */
	static public String getTableAttributeValue(org.w3c.dom.Element element, String attributeName) {
		List<org.w3c.dom.Element> xmlAttributeList = Util.getElements(element, "TABLEATTRIBUTE");
		for (org.w3c.dom.Element xmlAttr : xmlAttributeList) {
			if (xmlAttr.getAttribute("NAME").equalsIgnoreCase(attributeName)) {
				return xmlAttr.getAttribute("VALUE");
			}
		}
		return "";
	}

	/**
	 * Looks up the attribute on the field first and falls back to the table only when the field's
	 * value is empty. When both arguments are the same element, the second lookup is skipped.
	 */
	static public String getTableAttributeValue(org.w3c.dom.Element xmlTxField, org.w3c.dom.Element xmlTxTable, String attributeName) {
		String strValue = getTableAttributeValue(xmlTxField, attributeName);
		if (strValue.isEmpty() && xmlTxField != xmlTxTable)
			strValue = getTableAttributeValue(xmlTxTable, attributeName);
		return strValue;
	}
	
	/**
	 * Matches INSTANCE children by TRANSFORMATION_TYPE and NAME, both exactly.
	 */
	static org.w3c.dom.Element findInstanceElement(org.w3c.dom.Element xmlFolder, String type, String instanceName) {
		List<org.w3c.dom.Element> elements = Util.getElements(xmlFolder, "INSTANCE");
		for (org.w3c.dom.Element instanceElement : elements) {
			String instanceType = instanceElement.getAttribute("TRANSFORMATION_TYPE");
			String instanceElementName = instanceElement.getAttribute("NAME");
			if (instanceType.equals(type)  && instanceElementName.equals(instanceName))
				return instanceElement;
		}
		return null;
	}

	/**
	 * Finds a SHORTCUT child whose NAME, DBDNAME and OBJECTTYPE all match, where `work` is
	 * compared with OBJECTTYPE.
	 */
	static org.w3c.dom.Element findShortcutElementByNameAndType(org.w3c.dom.Element element, String work, String name, String dbName) {
		List<org.w3c.dom.Element> shortcuts = Util.getElements(element, "SHORTCUT");
		for (org.w3c.dom.Element shortcut : shortcuts) {
			String testName = shortcut.getAttribute("NAME");
			String testDbName = shortcut.getAttribute("DBDNAME");
			String objectType = shortcut.getAttribute("OBJECTTYPE");
			if (testName.equals(name)  && dbName.equals(testDbName)  && work.equals(objectType))
				return shortcut;
		}
		return null;
	}

	/**
	 * Serialises a node without the XML declaration. Any transformer failure is rethrown as
	 * MIRException.
	 */
	static String getNodeString(org.w3c.dom.Node node) throws MIRException {
		StringWriter writer = new StringWriter();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(writer));
		} catch (Exception e) {
			throw new MIRException(e);
		}
		return writer.toString();
	}
	
	/**
	 * Serialised shortcut nodes that were already reported as missing their repository. The set is
	 * created lazily and keeps each report to a single log line.
	 */
	static HashSet<String> missedShortCuts = null;
	
	/**
	 * Resolves a shortcut to the element it points at. It follows REPOSITORYNAME to the
	 * repository's folder map, then FOLDERNAME to the folder element, and then matches OBJECTTYPE,
	 * REFOBJECTNAME and REFERENCEDDBD in that folder. A missing folder or a missing object throws
	 * MIRException.
	 */
	static org.w3c.dom.Element resolveShortcut(org.w3c.dom.Element shortcut) throws MIRException {
		String repositoryName = shortcut.getAttribute("REPOSITORYNAME");
		String folderName = shortcut.getAttribute("FOLDERNAME");
		String dbName = shortcut.getAttribute("REFERENCEDDBD");
		String refObjectName = shortcut.getAttribute("REFOBJECTNAME");
		String objectType = shortcut.getAttribute("OBJECTTYPE");
		
		HashMap hashFolder = (HashMap) MIRInformaticaPowerCenterImport.hashRepository.get(repositoryName);
		assert hashFolder != null;
		// The serialised node is used as the key, so identical shortcuts repeated across mappings
		// are logged once.
		if (hashFolder == null) {
			// get the shortcut node 
			String strShortcutNode = Util.getNodeString(shortcut);
			if (missedShortCuts == null)
				missedShortCuts = new HashSet<String>();
			if (!missedShortCuts.contains(strShortcutNode)) {
				missedShortCuts.add(strShortcutNode);
				if (MIRInformaticaPowerCenterImport.hashRepository.size() > 0)
					MBI_IPC.DEBUG_ERROR.log("Repository referenced in the SHORTCUT was not found in the xml. Looking in current repository...", strShortcutNode);
				else 
					MBI_IPC.DEBUG_ERROR.log("Repository referenced in the SHORTCUT was not found in the xml:", strShortcutNode);
			}
			// When the named repository is missing, the folders of the first loaded repository are
			// searched instead. Only if no repository was loaded at all does the method throw.
			if (MIRInformaticaPowerCenterImport.hashRepository.size() > 0)
				hashFolder = (HashMap) MIRInformaticaPowerCenterImport.hashRepository.firstEntry().getValue();
			if (hashFolder == null)
				throw new MIRException(MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_OBJECT.getMessage(repositoryName, folderName, refObjectName));
		}
		org.w3c.dom.Element xmlFolder = (org.w3c.dom.Element) hashFolder.get(folderName);
		if (xmlFolder == null) {
			throw new MIRException(MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_FOLDER.getMessage(folderName));
		}
		org.w3c.dom.Element xmlObject = findElementByNameAndDbType(xmlFolder, objectType, refObjectName, dbName);
		if (xmlObject == null) {
			throw new MIRException(MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_OBJECT.getMessage(repositoryName, folderName, refObjectName));
		}
		
		return xmlObject;
	}
	
	static String getDesignConnectionName(String strConnection, String strDesigName) {
		if (strDesigName.isEmpty())
			return "Design:" + strConnection;
		return "Design:" + strConnection + "-" + strDesigName;
	}
	
	/**
	 * Locates the definition behind a mapping INSTANCE. Reusable instances, and every SOURCE or
	 * TARGET instance, are looked up in the grandparent folder. Non-reusable ones are looked up in
	 * the parent, where they are defined inline.
	 */
	static org.w3c.dom.Element findElementByInstance(org.w3c.dom.Element xmlInstance) throws MIRException {
		String strRealizable = xmlInstance.getAttribute("REUSABLE");
		boolean bRealizable = Util.getBooleanValue(strRealizable);

		String instanceName = xmlInstance.getAttribute("TRANSFORMATION_NAME");
		String dbName = xmlInstance.getAttribute("DBDNAME");
		String type = xmlInstance.getAttribute("TYPE");
		
		if (type.equals("SOURCE") || type.equals("TARGET"))
			bRealizable = true;
		
		org.w3c.dom.Element searchableFolder = (org.w3c.dom.Element) (bRealizable ? xmlInstance.getParentNode().getParentNode() : xmlInstance.getParentNode());
		
		org.w3c.dom.Element xmlFound = findElementByNameAndDbType(searchableFolder, type, instanceName, dbName);

		// An empty REUSABLE attribute gives bRealizable false, so the parent is searched first. If
		// that finds nothing, the folder is also tried.
		if (strRealizable.isEmpty() && xmlFound == null) {  // empty REUSABLE: also look in the folder
			searchableFolder = (org.w3c.dom.Element) xmlInstance.getParentNode().getParentNode();
			xmlFound = findElementByNameAndDbType(searchableFolder, type, instanceName, dbName);			
		}
		
		// Shortcuts are only followed for realizable instances, and they are looked for in the
		// same folder that was just searched.
		if (bRealizable && xmlFound == null) {
			// try to resolve Shortcut
			xmlFound = findShortcutElementByNameAndType(searchableFolder, type, instanceName, dbName);
			if (xmlFound != null) {
				xmlFound = Util.resolveShortcut(xmlFound);
			}
		}
		
		return xmlFound;
	}

	/**
	 * Mapplet instances name their mapplet in TRANSFORMATION_NAME.
	 */
	static org.w3c.dom.Element findMappletForSessionInstance(org.w3c.dom.Element xmlInstance) throws MIRException {
		String mappletName = xmlInstance.getAttribute("TRANSFORMATION_NAME");
		return findObjectForSessionInstance(xmlInstance, mappletName, "MAPPLET");
	}

	/**
	 * Session instances name their mapping in MAPPINGNAME.
	 */
	static org.w3c.dom.Element findMappingForSessionInstance(org.w3c.dom.Element xmlInstance) throws MIRException {
		String mappingName = xmlInstance.getAttribute("MAPPINGNAME");
		return findObjectForSessionInstance(xmlInstance, mappingName, "MAPPING");
	}

	/**
	 * Climbs from the instance up to the enclosing FOLDER element, then searches it for a
	 * definition with empty DBDNAME, falling back to a shortcut resolved through resolveShortcut.
	 */
	static org.w3c.dom.Element findObjectForSessionInstance(org.w3c.dom.Element xmlInstance, String objectName, String objectType) throws MIRException {
		org.w3c.dom.Element xmlFolder = (org.w3c.dom.Element) xmlInstance.getParentNode(); 
		while (xmlFolder.getTagName() != "FOLDER") {
			xmlFolder = (org.w3c.dom.Element) xmlFolder.getParentNode(); 
			assert xmlFolder != null;
		}
		assert xmlFolder != null;
		org.w3c.dom.Element xmlFound = findElementByNameAndDbType(xmlFolder, objectType, objectName, "");
		
		if (xmlFound == null) {
			xmlFound = findShortcutElementByNameAndType(xmlFolder, objectType, objectName, "");
			if (xmlFound != null) {
				xmlFound = Util.resolveShortcut(xmlFound);
			}
		}

		return xmlFound;
	}

	/**
	 * Finds a task definition for a TASKINSTANCE. SESSION and WORKLET task types are normalised to
	 * upper case so they match tag names. Reusable tasks are searched in the enclosing FOLDER, and
	 * non-reusable ones in the instance's parent.
	 */
	static org.w3c.dom.Element findElementByTaskInstance(org.w3c.dom.Element xmlInstance) throws MIRException {
		String strRealizable = xmlInstance.getAttribute("REUSABLE");
		boolean bRealizable = Util.getBooleanValue(strRealizable);
		String taskName = xmlInstance.getAttribute("TASKNAME");
		String taskType = xmlInstance.getAttribute("TASKTYPE");
		if (taskType.compareToIgnoreCase("SESSION") == 0)
			taskType = "SESSION";
		else if (taskType.compareToIgnoreCase("WORKLET") == 0) 
			taskType = "WORKLET";
		org.w3c.dom.Element searchableFolder = (org.w3c.dom.Element) xmlInstance.getParentNode(); 
		if (bRealizable) {
			while (searchableFolder.getTagName() != "FOLDER") {
				searchableFolder = (org.w3c.dom.Element) searchableFolder.getParentNode(); 
				assert searchableFolder != null;
			}
		}
		assert searchableFolder != null;
		return findElementByNameAndDbType(searchableFolder, taskType, taskName, "");
	}


	/*
	 * Method for search feature in data set with ignore case. 
	 * Try to use physical name only
	 */
	static MIRFeature findFeature(MIRClassifier dataSet, String featurePhysicalName) {
		/* Do physicalName search twice
		 * For first we have to use physical name only
		 */
		for(MIRFeature feature : dataSet.getFeatures()) {
			// Because the passes are separate, a physical-name match on any feature beats a name
			// match on an earlier feature. Both comparisons ignore case.
			if (featurePhysicalName.compareToIgnoreCase(MIRBridgeLib.getPhysicalName(feature)) == 0)
				return feature;			
		}
		// then fall back to the name
		for(MIRFeature feature : dataSet.getFeatures()) {
			if (featurePhysicalName.compareToIgnoreCase(feature.getName()) == 0)
				return feature;			
		}
		return null;	
	}
	
	/**
	 * Call transformations keep their inputs in connection data sets, and other transformations
	 * keep them in transformation data sets. The first data set containing a match wins.
	 */
	static MIRFeature findTransformationInputPort(MIRTransformation transformation, String featurePhysicalName) {
		if (transformation.isInstanceOf((short) 257)) { // MIRCallTransformation
			MIRCallTransformation callTransformation = (MIRCallTransformation) transformation;
			for(MIRConnectionDataSet dataSet : callTransformation.getInputConnectionDataSets()) {
				MIRFeature feature = findFeature(dataSet, featurePhysicalName);
				if (feature != null) 
					return feature;
			}
		} else {
			for(MIRTransformationDataSet dataSet : transformation.getInputTransformationDataSets()) {
				MIRFeature feature = findFeature(dataSet, featurePhysicalName);
				if (feature != null) 
					return feature;
			}
		}
		return null;	
	}

	/**
	 * Same search as findTransformationInputPort, but over outputs.
	 */
	static MIRFeature findTransformationOutputPort(MIRTransformation transformation, String featurePhysicalName) {
		if (transformation.isInstanceOf((short) 257)) { // MIRCallTransformation
			MIRCallTransformation callTransformation = (MIRCallTransformation) transformation;
			for(MIRConnectionDataSet dataSet : callTransformation.getOutputConnectionDataSets()) {
				MIRFeature feature = findFeature(dataSet, featurePhysicalName);
				if (feature != null) 
					return feature;
			}
		} else {
			for(MIRTransformationDataSet dataSet : transformation.getOutputTransformationDataSets()) {
				MIRFeature feature = findFeature(dataSet, featurePhysicalName);
				if (feature != null) 
					return feature;
			}
			// An "SQL Transform" is cast to MIRGenericConnectedTransformation, and its connection
			// data sets are also searched when no output data set matched.
			if (transformation.getNativeType().equals("SQL Transform")) {
				MIRGenericConnectedTransformation  callTransformation = (MIRGenericConnectedTransformation ) transformation;
				for(MIRConnectionDataSet dataSet : callTransformation.getConnectionDataSets()) {
					MIRFeature feature = findFeature(dataSet, featurePhysicalName);
					if (feature != null) 
						return feature;
				}
			}
		}
		return null;	
	}
	
	/**
	 * Matches a transformation by the NAME and TRANSFORMATION_TYPE of the XML element registered
	 * for it with putMappetObject. Transformations with no registered element are skipped.
	 */
	static MIRTransformation findTransformation(MIRDiModel mapping, String type, String transformationName) {
		for(MIRTransformation transformation : mapping.getTransformations()) {
			org.w3c.dom.Element xmlObject = (org.w3c.dom.Element) Util.getMappetObject(transformation);
			if (xmlObject == null)
				continue;
			String strName = xmlObject.getAttribute("NAME");
			String strTransformationType = xmlObject.getAttribute("TRANSFORMATION_TYPE");
			if (transformationName.equals(strName) && type.equals(strTransformationType))
				return transformation;
		}
		return null;
	}

	/**
	 * Matches session extension children by SINSTANCENAME and TRANSFORMATIONTYPE, both exactly.
	 */
	static org.w3c.dom.Element findSessionExtensionInstance(org.w3c.dom.Element parent, String sessionExtType, String instanceName, String transformationType) {
		List<org.w3c.dom.Element> sessionExtensiones = Util.getElements(parent, sessionExtType);
				
		for (org.w3c.dom.Element sessionExtension : sessionExtensiones ) {
			if (sessionExtension.getAttribute("SINSTANCENAME").equals(instanceName) &&
				sessionExtension.getAttribute("TRANSFORMATIONTYPE").equals(transformationType)) {
				return sessionExtension;
			}
		}
		return null;
	}
	
	static org.w3c.dom.Element findSessionExtension(org.w3c.dom.Element parent, String instanceName, String transformationType) {
		return findSessionExtensionInstance(parent, "SESSIONEXTENSION", instanceName, transformationType);
	}

	/**
	 * Both comparisons ignore case. An empty transformationType matches any type, so only the
	 * instance name is checked.
	 */
	static org.w3c.dom.Element findSessionTransformationItem(org.w3c.dom.Element parent, String sessionTransformTag, String instanceName, String transformationType) {
		List<org.w3c.dom.Element> list = Util.getElements(parent, sessionTransformTag);

		for (org.w3c.dom.Element element : list) {
			if (element.getAttribute("SINSTANCENAME").compareToIgnoreCase(instanceName) == 0 && 
					(transformationType.isEmpty() || element.getAttribute("TRANSFORMATIONTYPE").compareToIgnoreCase(transformationType) == 0))
				return element;
		}
		return null;
	}

	static org.w3c.dom.Element findSessionTransformationInstance(org.w3c.dom.Element parent, String instanceName, String transformationType) {
		return findSessionTransformationItem(parent, "SESSTRANSFORMATIONINST", instanceName, transformationType);
	}

	/**
	 * Returns the CONNECTIONREFERENCE of the first SESSIONEXTENSION whose TYPE and
	 * TRANSFORMATIONTYPE match. A matching extension without a reference is skipped and the search
	 * continues.
	 */
	static org.w3c.dom.Element findFirstConnection(org.w3c.dom.Element xmlTask, String sessionExtensionType, String sessionExtensionSource) {
		// Get session extensions
		List<org.w3c.dom.Element> sessionExtensiones = Util.getElements(xmlTask, "SESSIONEXTENSION");
				
		for (org.w3c.dom.Element sessionExtension : sessionExtensiones ) {
			String sessionExtensionElementType = sessionExtension.getAttribute("TYPE");
			String strTransformationType = sessionExtension.getAttribute("TRANSFORMATIONTYPE");
			if (sessionExtensionElementType.equals(sessionExtensionSource) &&
				strTransformationType.equals(sessionExtensionType)) {

				org.w3c.dom.Element elemConnectionRef = Util.getElementsFirst(sessionExtension, "CONNECTIONREFERENCE");
				if (elemConnectionRef != null)
					return elemConnectionRef;
			}
		}
		return null;
	}

	static public String getExtensionAttributeValue(org.w3c.dom.Element element, org.w3c.dom.Element xmlSessionExtension, String attributeName) {
		return getExtensionAttributeValueOrDefault(element, xmlSessionExtension, attributeName, "");
	}

	/**
	 * Reads an ATTRIBUTE child of the element. If it is absent and a session-extension parent is
	 * given, the lookup moves to the SESSIONEXTENSION matching the element's SINSTANCENAME and
	 * TRANSFORMATIONTYPE. That recursive call passes null as the parent, so the fallback goes at
	 * most one level. defaultValue is returned only when neither place has the attribute.
	 */
	static public String getExtensionAttributeValueOrDefault(org.w3c.dom.Element element, org.w3c.dom.Element xmlSessionExtension, String attributeName, String defaultValue) {
		String strValue = getAttributeOrDefault(element, attributeName, null);
		if (strValue == null && xmlSessionExtension != null) {
			element = findSessionExtension(xmlSessionExtension, element.getAttribute("SINSTANCENAME"), element.getAttribute("TRANSFORMATIONTYPE"));
			if (element != null)
				strValue = getExtensionAttributeValueOrDefault(element, null, attributeName, defaultValue);
		}
		return strValue == null? defaultValue : strValue;
	}

	/**
	 * ATTRIBUTE names are matched ignoring case. A present attribute with an empty VALUE returns
	 * "", not defaultAttrValue.
	 */
	static public String getAttributeOrDefault(org.w3c.dom.Element element, String attributeName, String defaultAttrValue) {
		List<org.w3c.dom.Element> xmlAttributeList = Util.getElements(element, "ATTRIBUTE");
		for (org.w3c.dom.Element xmlAttr : xmlAttributeList) {
			if (xmlAttr.getAttribute("NAME").compareToIgnoreCase(attributeName) == 0) {
				return xmlAttr.getAttribute("VALUE");
			}
		}
		return defaultAttrValue;
	}

	static public String getAttribute(org.w3c.dom.Element element, String attributeName) {
		return Util.getAttributeOrDefault(element, attributeName, "");
	}

	/**
	 * Goes from a transformation to the XML instance registered for it, then to that instance's
	 * definition through findElementByInstance.
	 */
	org.w3c.dom.Element getTableElementByTransformation(MIRTransformation transformation) throws MIRException {
		org.w3c.dom.Element element = (org.w3c.dom.Element) Util.getMappetObject(transformation);
		assert element != null;
		return Util.findElementByInstance(element);
	}

	/**
	 * Find-or-create of a child folder under the shared lock. A child with the same name that is
	 * not a MIRFolder is ignored, and a new folder is added.
	 */
	static MIRFolder getDirectoryFolder(MIRFolder parent, String name) {
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			MIRFolderContent oldChild = parent.getFolderContent(name);
			if (oldChild != null && oldChild.isInstanceOf((short) 157)) { // MIRFolder
				return (MIRFolder) oldChild;
			}
			MIRFolder newFolder = new MIRFolder();
			newFolder.setName(name);
			parent.addFolderContent(newFolder);
			return newFolder;
		}
	}
	
	/**
	 * Find-or-create of a store content under a folder. The native type is SOURCE or TARGET when
	 * the parent folder is named "Sources" or "Targets", and it is left unset otherwise.
	 */
	static MIRStoreContent getDirectoryDesignModel(MIRFolder parent, String name) {
		MIRFolderContent oldChild = parent.getFolderContent(name);
		if (oldChild != null && oldChild.isInstanceOf((short) 295)) { // MIRStoreContent
			return (MIRStoreContent) oldChild;
		}
		MIRStoreContent newContent = new MIRStoreContent();
		newContent.setName(name);
		if (parent.getName().equals("Sources"))
			newContent.setNativeType("SOURCE");
		else
		if (parent.getName().equals("Targets"))
			newContent.setNativeType("TARGET");
		// New contents take the import-wide last modification time.
		newContent.setLastModificationTime(MIRInformaticaPowerCenterImport.lastModificationTime);
		parent.addFolderContent(newContent);
		return newContent;
	}

	/**
	 * Builds a slash-separated path by recursing to the parent first. The recursion stops at an
	 * element of type 286, which contributes "/".
	 */
	static String getPath(MIRElement element) {
		if (element.getElementType() == 286) {
			return "/";
		}
		MIRElement parent = (MIRElement) element.getParent();
		String strPath = "";
		if (parent != null)
			strPath = getPath(parent);
		strPath += "/" + element.getName();
		return strPath;
	}
	
	/**
	 * Builds a path relative to the outermost element in an unbroken run of baseTypeId ancestors.
	 * For example, with root / F1 / F2 / X, where F1 and F2 have baseTypeId, the result is
	 * "F1/F2/X". Reaching the type-286 element instead yields "/" as the prefix.
	 */
	static String getPathFrom(MIRElement element, short baseTypeId) {
		if (element.getElementType() == 286) {
			return "/";
		}
		MIRElement parent = (MIRElement) element.getParent();
		if (parent != null && (element.getElementType() != baseTypeId || parent.getElementType() == baseTypeId)) {
			String strPath = getPathFrom(parent, baseTypeId);
			return strPath + "/" + element.getName();
		}
		return element.getName();
	}
	
	/**
	 * Packs a shortcut's target into general-purpose content fields. The name holds the directory,
	 * the description the object name, the author the repository and the native id the object
	 * type. getDesignContentByShortcut reads these fields back.
	 */
	static void defineShortcutParameters(MIRContent shortcutContent, String sourceType, String sourceDirectory, String sourceRep, String sourceObjectName) {
		shortcutContent.setNativeType("SHORTCUT");
		shortcutContent.setName(sourceDirectory);
		shortcutContent.setDescription(sourceObjectName);
		shortcutContent.setAuthor(sourceRep);
		shortcutContent.setNativeId(sourceType);
	}
	
	/**
	 * Reverses defineShortcutParameters. It finds the repository folder named by the author, then
	 * the predefined folder for the object type, then the child named by the description. A
	 * missing repository or object is logged, and the method returns null.
	 */
	static MIRContent getDesignContentByShortcut(MIRContent shortcutContent) throws MIRException {
		String strFolderName = shortcutContent.getDescription();
		String strRepository = shortcutContent.getAuthor();
		String strObjectType = shortcutContent.getNativeId();
		
		MIRDirectoryStructureModel directoryStructureModel = ((MIRDirectoryStructureModel) (Object) shortcutContent.getRootModel()); 
		MIRFolder repository = (MIRFolder) directoryStructureModel.getFolderContent(strRepository);
		MIRContent objectContent = null;
		
		if (repository == null) {
			MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_FOLDER.log(strRepository);
			return objectContent;
		}

		// getPredefinedFolder creates the type folder if it is missing, so only the final child
		// lookup can fail here.
		MIRFolder parentContent = getPredefinedFolder(repository, strObjectType);
		
		objectContent = (MIRContent) parentContent.getFolderContent(strFolderName);
		if (objectContent == null)
			MBI_IPC.ERR_CANNOT_FIND_SHORTCUT_OBJECT.log(strRepository, parentContent.getName(), strFolderName);
		
		return objectContent;
	}
	
	/**
	 * Maps an object type to its fixed subfolder under a repository, creating the subfolder on
	 * demand.
	 */
	static MIRFolder getPredefinedFolder(MIRFolder repository, String strObjectType) {
		if (strObjectType.equals("SOURCE"))
			return getDirectoryFolder(repository, "Sources");
		if (strObjectType.equals("TARGET"))
			return getDirectoryFolder(repository, "Targets");
		if (strObjectType.equals("TRANSFORMATION"))
			return getDirectoryFolder(repository, "Transformations");
		if (strObjectType.equals("MAPPLET"))
			return getDirectoryFolder(repository, "Mapplets");
		if (strObjectType.equals("MAPPING"))
			return getDirectoryFolder(repository, "Mappings");
		if (strObjectType.equals("SESSION"))
			return getDirectoryFolder(repository, "Sessions");
		if (strObjectType.equals("WORKLET"))
			return getDirectoryFolder(repository, "Worklets");
		if (strObjectType.equals("WORKFLOW"))
			return getDirectoryFolder(repository, "Workflows");

		// An unknown type trips the assertion when assertions are enabled; otherwise the
		// repository itself is returned.
		assert(false); 
		return repository;
	}
	
	/**
	 * Finds or creates the store connection (matched ignoring case) and then the named package
	 * under it. New connections get the "Empty" stereotype.
	 */
	static MIRConnectionPackage getConnectionPackage(MIRDiModel model, String connectionName, String packageName) {
		MIRStoreConnection storeConnection = getStoreConnectionIgnoreCase(model, connectionName);
		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setStereotype("Empty");
			storeConnection.setName(connectionName);
			model.addStoreConnection(storeConnection);
			// The internal repository store is marked "Variables" and registered as a source of
			// the mapping model as soon as it is created.
			if (connectionName.equals("Internal PowerCenter Repository Store")) {
				storeConnection.setNativeType("Variables");
				storeConnection.addSourceOfMappingModel(model);
			}
		}
		MIRConnectionPackage connectionPackage = storeConnection.getConnectionPackage(packageName);
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();
			connectionPackage.setName(packageName);
			storeConnection.addConnectionPackage(connectionPackage);
		}
		return connectionPackage;
	}
	
	/**
	 * Strips a leading "RELATIONAL:" in any case, which is 11 characters. For example,
	 * "Relational:ORA" becomes "ORA".
	 */
	static String normalizeConnectionName(String connectionName) {
		if (connectionName.toUpperCase().startsWith("RELATIONAL:"))
			return connectionName.substring(11);
		return connectionName;
	}
	
	/**
	 * Anything other than the listed file-like system types counts as a database. An empty system
	 * type counts as a file store. For example, "INFORMATICA POWERCENTER Flat File" normalises to
	 * "Flat File" and is a file store, while "Oracle" is not.
	 */
	static boolean isFileStore(String strDBType) {
		String strSysType = normilizeSystemType(strDBType).toUpperCase();
		if (!strSysType.isEmpty() && !strSysType.equals("FILE") && !strSysType.equals("FLAT FILE") && !strSysType.equals("VSAM") && !strSysType.equals("XML") && !strSysType.equals("IMS") && !strSysType.equals("SIEBEL") && !strSysType.equals("MQSERIES"))
			return false;
		return true;
	}
	
	/**
	 * Returns the model's store connection for a name, creating one when needed, and registers it
	 * as a source and/or destination. An empty name gives null. "$Source" and "$Target" without a
	 * database type also give null, because there is nothing to build from.
	 */
	static MIRStoreConnection getStroreConnection(String connectionName, MIRDiModel model, String dbType, boolean asSource, boolean asDestination) throws MIRException {
		if (connectionName.isEmpty())
			return null;
		
		if (dbType.isEmpty() && ("$Target".equalsIgnoreCase(connectionName) || "$Source".equalsIgnoreCase(connectionName)))
			return null;
		
		// An existing connection, matched ignoring case, is reused and still gets registered
		// below.
		MIRStoreConnection storeConnection = getStoreConnectionIgnoreCase(model, connectionName);
		if (storeConnection != null)
			return storeConnection;

		// When the directory structure already holds a store of that name, the new connection
		// copies its system type, version and native type.
		MIRStoreContent storeContent = getStoreContentIgnoreCase(connectionName);
		if (storeContent != null) {
			MIRStoreModel storeModel = (MIRStoreModel) storeContent.getModel();
			if (storeModel != null) {
				storeConnection = new MIRStoreConnection();
				storeConnection.setName(connectionName);
				storeConnection.setStereotype("Empty");
				storeConnection.setSystemType(storeModel.getSystemType());
				storeConnection.setSystemMajorVersion(storeModel.getSystemMajorVersion());
				storeConnection.setSystemMinorVersion(storeModel.getSystemMinorVersion());
				storeConnection.setNativeType(storeModel.getNativeType());
				model.addStoreConnection(storeConnection);
			}
		}

		// missed connection but attributes found in xml 
		if (storeConnection == null && !dbType.isEmpty()) {
			// With no known store but a database type from the XML, the connection is built from
			// the closest import version. If none is found, the version for the import's default
			// type is tried. A MIRException from these lookups propagates to the caller.
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(connectionName);
			storeConnection.setStereotype("Empty");
			MIRDataStoreVersion bestVersion = new MIRDataStoreVersion(dbType.isEmpty() ? MIRInformaticaPowerCenterImport.defaultDbType : dbType, 1, 0, 0);
			MIRDataStoreVersion dataStoreVersion = MIRDataTypeConverter.findClosestImportVersion(bestVersion, "INFORMATICA POWERCENTER");
			if( dataStoreVersion == null && !MIRInformaticaPowerCenterImport.defaultDbType.isEmpty()) {
				bestVersion = new MIRDataStoreVersion(MIRInformaticaPowerCenterImport.defaultDbType, 1, 0, 0);
				dataStoreVersion = MIRDataTypeConverter.findClosestImportVersion(bestVersion, "INFORMATICA POWERCENTER");
			} 
			MIRDataTypeLib.setDataStore(storeConnection, dataStoreVersion);
			storeConnection.setSystemType(Util.normilizeSystemType(storeConnection.getSystemType()));
			// File-like database types are marked with store type 2.
			if (Util.isFileStore(dbType))
				storeConnection.setStoreType((byte) 2); // file store
			model.addStoreConnection(storeConnection);
		}

		if (storeConnection != null) {
			if (asSource)
				model.addSourceStoreConnection(storeConnection);

			if (asDestination)
				model.addDestinationStoreConnection(storeConnection);
		}
	
		return storeConnection;
	}
	
	/**
	 * Maps a database name through the expression analyzer. A positive id is turned back into the
	 * canonical language name; otherwise the input is returned unchanged.
	 */
	static String getSystemType(String strSystemName) {
		int systemType = MIRExpressionAnalyzer.getExpressionDatabaseType(strSystemName);
		return systemType > 0 ? MIRExpressionLangType.getName(systemType) : strSystemName;
	}
	
	/**
	 * Derives the system type from a connection's type and subtype. An empty type means "Flat
	 * File". By default the subtype is used, with renamings by connection kind below.
	 */
	static String getConnectionSystemType(String dbType_t, String dbSubType_t) {
		if (dbType_t.isEmpty()) {
			return "Flat File";
		} else {
			String systemType = dbSubType_t;
	
			// External loaders keep only the first word of the subtype. For example, ("External
			// Loader", "Oracle External Loader") gives "Oracle".
			if (dbType_t.compareToIgnoreCase("External Loader") == 0) {
				int nPos = dbSubType_t.indexOf(' ');
				if (nPos > 0) {
					systemType = dbSubType_t.substring(0, nPos);
				}
			} else if (dbType_t.equals("FTP")) {
				systemType = "Flat File";
			} else if (dbType_t.toUpperCase().equals("APPLICATION")) {
				// Application subtypes that name cloud file storage map to "Flat File". Unlisted
				// subtypes go through getSystemType.
				switch (dbSubType_t) /* special renamings */
				{
				case "Teradata FastExport Connection":
					systemType = "Teradata";
					break;
				case "SnowflakeCloudDataWarehouseV2_table":
					systemType = "Snowflake";
					break;
				case "AmazonRedshiftV2_amazonredshift": 
					systemType = "AmazonRedshift";
					break;
				case "AmazonS3V2_amazons3":
				case "AzureBlobV3_blob":
				case "adlsgen2_adlsg2":
				case "Hadoop HDFS Connection":
					systemType = "Flat File";
					break;
				
				default:
					systemType = Util.getSystemType(dbSubType_t);
					break;
				}
			} else if (dbType_t.toUpperCase().equals("RELATIONAL")) {
	            switch (dbSubType_t)
	            {
	            case "Teradata PT Connection":
	               	systemType = "Teradata";
	               	break;
	            case "Vertica Bulk Connection":
	               	systemType = "Vertica";
	               	break;
	            }
			}
			
			return systemType;
		}
	}

	/**
	 * Builds a native type label: "FILE" or the subtype when the type is empty, the bare type when
	 * the subtype is empty, and the bare subtype for relational connections. For example,
	 * ("Application", "SAP") gives "Application:SAP", and ("Relational", "Oracle") gives "Oracle".
	 */
	static String getConnectionNativeType(String dbType_t, String dbSubType_t) {
		if (dbType_t.isEmpty()) {
			return dbSubType_t.isEmpty() ? "FILE" : dbSubType_t;	
		}
		else
			if (dbSubType_t.isEmpty())
				return dbType_t;
			else if (dbType_t.toUpperCase().equals("RELATIONAL"))
	            return dbSubType_t;
			else
				return dbType_t + ":" + dbSubType_t;
	}

	// 2 = file store, 0 = database
	static byte getConnectionStoreType(String dbType, String dbType_t, String dbSubType_t) {
		// The order of checks matters. External loaders are always databases (0), even when dbType
		// names a file, and message queues are always file stores (2). Application connections are
		// decided only by their subtype. Only after those checks does the "FILE " or XML
		// reader/writer prefix of dbType count.
		String strDBType = dbType.toUpperCase();
		
		boolean bFileStore = strDBType.startsWith("FILE ") || 
				strDBType.startsWith("XML WRITER") || strDBType.startsWith("XML READER"); 
				
		if (dbType_t.equals("External Loader"))
			return 0;
		if (dbSubType_t.equals("Message Queue"))
			return 2;
        else if (dbType_t.toUpperCase().equals("APPLICATION")) { 
        	switch(dbSubType_t) {
        	case "AmazonS3V2_amazons3":
        	case "AzureBlobV3_blob":
        	case "adlsgen2_adlsg2":
			case "Hadoop HDFS Connection":
        		return 2;
			}
			return 0;
        }
	    
		if (bFileStore)
			return 2;
		return 0;
	}
	
	/**
	 * Scans the directory structure's connection store contents and returns the first whose name
	 * matches ignoring case, or null.
	 */
	static MIRStoreContent getStoreContentIgnoreCase(String content) {
		MIRStoreContent retStoreContent = null;
		for (MIRStoreContent storeContent : MIRInformaticaPowerCenterImport.directoryStructure.getConnectionStoreContents()) {
			if (storeContent.getName().equalsIgnoreCase(content)) {
				retStoreContent = storeContent;
				break;
			}
		}
		return retStoreContent;
	}
	
	/**
	 * Returns the first store connection of the model whose name matches ignoring case, or null.
	 */
	static MIRStoreConnection getStoreConnectionIgnoreCase(MIRDiModel model, String connection) {
		MIRStoreConnection retStoreConnection = null;
		for (MIRStoreConnection storeConnection : model.getStoreConnections()) {
			if (storeConnection.getName().equalsIgnoreCase(connection)) {
				retStoreConnection = storeConnection;
				break;
			}
		}
		return retStoreConnection;
	}
	
	/**
	 * Finds or creates the store content behind a connection, under the shared lock. File stores
	 * (type 2) come from the bridge library's flat-file store content, which is then re-labelled.
	 * For databases, an existing content with the same name is reused as it is.
	 */
	static MIRStoreContent getConnectionModel(String strConnectonName, String strSystemType, byte nStoreType, String strNativeType) throws MIRException {
		MIRStoreModel retModel = null;
		MIRStoreContent storeContent = null; 
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			// For file stores, the native type is written to both the content and its model each
			// time, so the last caller's type wins.
			if (nStoreType == 2) 
			{
				String strDefContentName;
				strDefContentName = strConnectonName;
				storeContent = MIRBridgeLib.getFlatFileStoreContent(MIRInformaticaPowerCenterImport.directoryStructure, strDefContentName);
				storeContent.setNativeType(strNativeType);
				(((MIRStoreModel) storeContent.getModel())).setStoreType(nStoreType);
				storeContent.getModel().setNativeType(strNativeType);
			}
			else
			{
				// An existing database content is returned without updating its system type or
				// native type.
				storeContent = getStoreContentIgnoreCase(strConnectonName);
				if (storeContent != null) 
					return storeContent;  
					
				storeContent = new MIRStoreContent();
				storeContent.setName(strConnectonName);
				MIRInformaticaPowerCenterImport.directoryStructure.addConnectionStoreContent(storeContent);
				retModel = new MIRStoreModel();
				retModel.setName(strConnectonName);
				retModel.setStoreType(nStoreType);
				retModel.setNativeType(strNativeType);
				storeContent.addModel(retModel);
				storeContent.setNativeType(strNativeType);
				
				// An empty system type falls back to the default database type. If a given system
				// type has no import version, a warning is logged and the default is tried
				// instead, provided there is one.
				String strDefSystem = nStoreType == 2 ? "Flat File" : MIRInformaticaPowerCenterImport.defaultDbType;
				MIRDataStoreVersion bestVersion = new MIRDataStoreVersion(strSystemType.isEmpty() ? strDefSystem : strSystemType, 1, 0, 0);
				MIRDataStoreVersion dataStoreVersion = MIRDataTypeConverter.findClosestImportVersion(bestVersion, "INFORMATICA POWERCENTER");
				if (dataStoreVersion == null && !strSystemType.isEmpty() && !strDefSystem.isEmpty()) {
					MBI_IPC.WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY.log(strSystemType, strConnectonName);
					bestVersion = new MIRDataStoreVersion(strDefSystem, 1, 0, 0);
					dataStoreVersion = MIRDataTypeConverter.findClosestImportVersion(bestVersion, "INFORMATICA POWERCENTER");
				} 
				MIRDataTypeLib.setDataStore(retModel, dataStoreVersion);
				// Removes a "INFORMATICA POWERCENTER " prefix that the data store version may have
				// put on the system type.
				Util.normilizeSystemType(retModel);
			}
		}
		return storeContent;
	}
	

	static MIRStoreContent getConnectionModel(String strConnectonName, String strSystemType, byte nStoreType) throws MIRException {
		return getConnectionModel(strConnectonName, strSystemType, nStoreType, "");
	}

	/**
	 * Derives the system type, native type and store type from the connection attributes, then
	 * finds or creates the store through the main overload.
	 */
	static MIRStoreContent getConnectionModel(String name, String dbType, String dbType_t, String dbSubType_t) throws MIRException {
		String strSystemType = Util.getConnectionSystemType(dbType_t, dbSubType_t);
		String strNativeType = Util.getConnectionNativeType(dbType_t, dbSubType_t);
		byte nStoreType = Util.getConnectionStoreType(dbType, dbType_t, dbSubType_t);
		return Util.getConnectionModel(name, strSystemType, nStoreType, strNativeType );
	}
	
	/**
	 * Joins a path and a file name using the separator style found in either part: a backslash if
	 * one appears, otherwise "/". No separator is added when the path is empty, already ends with
	 * one, or the file name starts with one. For example, ("C:\\data", "a.txt") gives
	 * "C:\\data\\a.txt" and ("/tmp/", "x") gives "/tmp/x". An empty file name, or one equal to the
	 * path, returns the path alone.
	 */
	static String getFileConnectionName(String path, String fileName) {
		String SlashChar = (path + fileName).contains("\\") ? "\\" : "/";
		if (path.endsWith(SlashChar) || path.isEmpty() || fileName.startsWith(SlashChar))
			SlashChar = "";
		return fileName.isEmpty() || path.equals(fileName) ? path : path + SlashChar + fileName;
	}

	static void normilizeSystemType(MIRModel model) {
		String ret = Util.normilizeSystemType(model.getSystemType()); 
		model.setSystemType(ret);
	}

	/**
	 * The prefix is 23 characters; substring(24) also drops the separator after it. For example,
	 * "INFORMATICA POWERCENTER Oracle" gives "Oracle". Texts of 25 characters or fewer are kept
	 * whole.
	 */
	static String normilizeSystemType(String systemType) {
		if (systemType.startsWith("INFORMATICA POWERCENTER") && systemType.length() > 25)
			systemType = systemType.substring(24);
		return systemType;
	}
	
	/**
	 * null and empty give 0; other non-numeric text throws NumberFormatException.
	 */
	static int GetInt(String strNumber) {
		if (strNumber == null || strNumber.isEmpty())
			return 0;
		return Integer.parseInt(strNumber);
	}
	
	/**
	 * Uses the alias configured for the connection, falling back to the name itself when there is
	 * no entry or the alias is null.
	 */
	static String getConnectionNameAlias(String connectionName) {
		MIRInformaticaPowerCenterImport.ConnectionProperties property = MIRInformaticaPowerCenterImport.bridgeInstance.aliasConnectionNames.get(connectionName);
		if (property != null)  {
			return property.alias == null ? connectionName : property.alias;
		}
		return connectionName;
	}
	
	/**
	 * Returns "" when the connection has no configured properties.
	 */
	static String getConnectionDefaultPath(String connectionName) {
		MIRInformaticaPowerCenterImport.ConnectionProperties property = MIRInformaticaPowerCenterImport.bridgeInstance.aliasConnectionNames.get(connectionName);
		if (property != null)  {
			return property.defaultPath;
		}
		return "";
	}

	static String getConnectionDefaultSchema(String connectionName) {
		MIRInformaticaPowerCenterImport.ConnectionProperties property = MIRInformaticaPowerCenterImport.bridgeInstance.aliasConnectionNames.get(connectionName);
		if (property != null)  {
			return property.defaultSchema;
		}
		return "";
	}

	/**
	 * Turns a metadata extension into a UDP on the element. NUMERIC and BOOLEAN data types map to
	 * the matching SQL types, and any other type becomes text. Client-editable extensions go into
	 * the "USER" group instead of "INFA", and DOMAINNAME is passed as the property domain.
	 */
	static void AddMetadataExtensionUDP(MIRModel nameSpaceModel, MIRElement element, org.w3c.dom.Element xmlExtension) {

		String strUdpPropertyName =  xmlExtension.getAttribute("NAME");
		String strUdpPropertyValue = xmlExtension.getAttribute("VALUE");

		String strUdpPropertyType = "SQL_VARCHAR"; // text
		
		String strXmlUdpType = xmlExtension.getAttribute("DATATYPE");
		if ( 0 == strXmlUdpType.compareToIgnoreCase("NUMERIC") )
			strUdpPropertyType = "SQL_NUMERIC";
		else if ( 0 == strXmlUdpType.compareToIgnoreCase("BOOLEAN") )
			strUdpPropertyType = "SQL_BOOLEAN";  // For Boolean UDP
		
		String udpPropertyGroup = "INFA";
		boolean bClientEditable = getBooleanValue(xmlExtension.getAttribute("ISCLIENTEDITABLE"));
		if (bClientEditable)
			udpPropertyGroup = "USER";

		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(nameSpaceModel
					, element.getElementType()
					, strUdpPropertyName
					, (byte) 0
					, udpPropertyGroup
					, xmlExtension.getAttribute("DOMAINNAME")
					, strUdpPropertyType
					, true
					);
			
			// Here we need to set property value with exclusive lock
			if( !strUdpPropertyValue.isEmpty() ) {
				// An empty VALUE still defines the property type, but no value is set on the
				// element.
				MIRUdpLib.setPropertyValue(propertyType, strUdpPropertyValue, element);
			}
			// The description is written on the shared property type each time, so the last
			// extension processed wins.
			propertyType.setDescription(xmlExtension.getAttribute("DESCRIPTION"));
		}
	}
	
	/**
	 * Drops the last extension. For example, "params.txt" gives "params". A dot at index 0, as in
	 * ".cfg", leaves the name unchanged.
	 */
	static String getFileName(String strFileName) {
		int pos = strFileName.lastIndexOf(".");
		if (pos > 0)
			return strFileName.substring(0, pos);
		return strFileName;
	}
	
	/**
	 * Groups direct children with the given tag by the value of attrName. Document order is kept
	 * within each group, and children without the attribute are grouped under "", since DOM
	 * getAttribute returns "" for absent attributes.
	 */
	static public HashMap<String, LinkedHashSet<Element>> getElementsMap(org.w3c.dom.Element element, String work, String attrName) {
		HashMap<String, LinkedHashSet<Element>> result = new HashMap<String, LinkedHashSet<Element>>();
		
		for (org.w3c.dom.Node xmlNode = element.getFirstChild(); xmlNode != null; xmlNode = xmlNode.getNextSibling()) {
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				if (work.equals(xmlNode.getNodeName())) {
					LinkedHashSet<Element> member = result.get(((org.w3c.dom.Element)xmlNode).getAttribute(attrName));
					if(member == null) {
						member = new LinkedHashSet<Element>();
						result.put(((org.w3c.dom.Element)xmlNode).getAttribute(attrName), member);
					}				
					member.add((org.w3c.dom.Element) xmlNode);
				}
			}
		}
		
		return result;
	}

	/**
	 * Only direct children whose tag name matches exactly are returned, not deeper descendants.
	 * With onlyFirst set, the scan stops at the first match.
	 */
	static public List<org.w3c.dom.Element> getElements(org.w3c.dom.Element element, String work, boolean onlyFirst) {
		List<org.w3c.dom.Element> result = new ArrayList<org.w3c.dom.Element>();
		
		for (org.w3c.dom.Node xmlNode = element.getFirstChild(); xmlNode != null; xmlNode = xmlNode.getNextSibling()) {
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				if (work.equals(xmlNode.getNodeName())) {
					result.add((org.w3c.dom.Element) xmlNode);
					if (onlyFirst)
						break;
				}
			}
		}
		
		return result;
	}

	/**
	 * First child named childWork inside the first parentWork child, or null.
	 */
	static public org.w3c.dom.Element getChildElementsFirst(org.w3c.dom.Element element, String parentWork, String childWork) {
		List<org.w3c.dom.Element> list = getChildElements(element, parentWork, childWork);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Looks only inside the first parentWork child. When there is none, an empty list is returned,
	 * never null.
	 */
	static public List<org.w3c.dom.Element> getChildElements(org.w3c.dom.Element element, String parentWork, String childWork) {
		org.w3c.dom.Element xmlParent = getElementsFirst(element, parentWork);
		if ( xmlParent != null )
			return Util.getElements(xmlParent, childWork); 
		return new ArrayList<org.w3c.dom.Element>();
	}
	
	static public String getChildElementAttribute(org.w3c.dom.Element element, String parentWork, String childWork, String attrName) {
		org.w3c.dom.Element xmlChild = getChildElementsFirst(element, parentWork, childWork);
		if ( xmlChild != null )
			return xmlChild.getAttribute(attrName);
		return "";	
	}

	/**
	 * Attribute of the first filtered child inside the first parentWork child, or "" when either
	 * level is missing.
	 */
	static public String getChildElementFilteredAttribute(org.w3c.dom.Element element, String parentWork, String childWork, String keyFilterAttr, String valueFilterAttr, String attrName) {
		org.w3c.dom.Element xmlChild = getChildElementsFilteredFirst(element, parentWork, childWork, keyFilterAttr, valueFilterAttr);
		if ( xmlChild != null )
			return xmlChild.getAttribute(attrName);
		return "";	
	}

	static public org.w3c.dom.Element getChildElementsFilteredFirst(org.w3c.dom.Element element, String parentWork, String childWork, String keyFilterAttr, String valueFilterAttr) {
		org.w3c.dom.Element xmlParent = getElementsFirst(element, parentWork);
		if ( xmlParent != null )
			return getElementsFilteredFirst(xmlParent, childWork, keyFilterAttr, valueFilterAttr); 
		return null;	
	}

	static public List<org.w3c.dom.Element> getElements(org.w3c.dom.Element element, String work) {
		return getElements(element, work, false);
	}

	static public org.w3c.dom.Element getElementsFirst(org.w3c.dom.Element element, String work) {
		List<org.w3c.dom.Element> result = getElements(element, work, true);
		return result.size() > 0 ? result.get(0) : null;
	}

	static public int getElementsSize(org.w3c.dom.Element element, String work) {
		List<org.w3c.dom.Element> result = getElements(element, work);
		return result.size();
	}

	/**
	 * An empty `work` matches children with any tag. The filter compares attribute values exactly,
	 * so a filter value of "" also matches children that lack the attribute.
	 */
	static public List<org.w3c.dom.Element> getElementsFiltered(org.w3c.dom.Element element, String work, String keyFilterAttr, String valueFilterAttr, boolean onlyFirst) {
		List<org.w3c.dom.Element> result = new ArrayList<org.w3c.dom.Element>();
		
		for (Node xmlNode = element.getFirstChild(); xmlNode != null; xmlNode = xmlNode.getNextSibling()) {
			if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
				if (work.isEmpty() || work.equals(xmlNode.getNodeName())) {
					if (((org.w3c.dom.Element)xmlNode).getAttribute(keyFilterAttr).equals(valueFilterAttr)) {
						result.add((org.w3c.dom.Element) xmlNode);
						if (onlyFirst)
							break;
					}
				}
			}
		}
		
		return result;
	}

	static public org.w3c.dom.Element getElementsFilteredFirst(org.w3c.dom.Element element, String work, String keyFilterAttr, String valueFilterAttr) {
		List<org.w3c.dom.Element> result = getElementsFiltered(element, work, keyFilterAttr, valueFilterAttr, true);
		return result.size() > 0 ? result.get(0) : null;
	}

	static public String getElementFilteredAttribute(org.w3c.dom.Element element, String work, String keyFilterAttr, String valueFilterAttr, String valueAttr) {
		org.w3c.dom.Element xmlChild = getElementsFilteredFirst(element, work, keyFilterAttr, valueFilterAttr);
		if ( xmlChild != null )
			return xmlChild.getAttribute(valueAttr);
		return "";	
	}

	/**
	 * Reads an attribute with no namespace URI, and returns "" instead of null when it is absent.
	 */
	static public String getXMLStreamReaderAttribute(XMLStreamReader xmlReader, String attrName) {
		String strValue = xmlReader.getAttributeValue("", attrName);
		return strValue == null ? "" : strValue;
	}

	/**
	 * Values that overflow int but fit a long are parsed as long and narrowed by the cast, which
	 * keeps the low 32 bits. Text that is not a long throws NumberFormatException from
	 * Long.parseLong.
	 */
	static public int saveParseInt(String strValue) {
		int value;
		try {
			value = Integer.parseInt(strValue);
		} catch(NumberFormatException e) {
			value = (int) Long.parseLong(strValue);
		}
		return value;
	}

	/**
	 * Records which XML element a model element came from. The shared map is guarded by the model
	 * lock because worker threads fill it concurrently.
	 */
	static void putMappetObject(MIRElement element, Object object) {
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			MIRInformaticaPowerCenterImport.bridgeInstance.mappetObject.put(element, object);
		}
	}

	/**
	 * Returns null for elements that were never registered.
	 */
	static Object getMappetObject(MIRElement element) {
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			return MIRInformaticaPowerCenterImport.bridgeInstance.mappetObject.get(element);
		}
	}

	/**
	 * Drains the previous executor by shutting it down and waiting up to 24 hours. An interruption
	 * is swallowed, and the method moves on. With `create` set, it returns a fresh pool with one
	 * thread per available processor, or a single thread when onlyThread is set; otherwise it
	 * returns the old, shut-down executor.
	 */
	static ExecutorService waitOrCreateExecutor(ExecutorService executor, boolean onlyThread, boolean create) {
		if (executor != null) {
			executor.shutdown();
			try {
				executor.awaitTermination(24, TimeUnit.HOURS);
			} catch (InterruptedException e1) {
			}
		}
		if (create) {
			executor = new SimpleThreadPool("Worker thread" , (!onlyThread ? Runtime.getRuntime().availableProcessors() : 1));
		}
		return executor;
	}
	
	/**
	 * A space at index 0 alone does not trigger quoting, because only a space found after the
	 * first character does. For example, "my table" becomes "\"my table\"".
	 */
	static String getDataBaseObjectName(String objectName) {
		// Put into qouts if contains space 
		return objectName.indexOf(' ') > 0 ? "\"" + objectName + "\"" : objectName;
	}
	
	/**
	 * Splits the picture text on whitespace. When there are more than two tokens and the first is
	 * "A" or "F" in either case, the second token is the length. For example, "A 19 YYYY/MM/DD
	 * HH24:MI:SS" gives 19; shorter or other text gives 0.
	 */
	static int getDateTimeLength(String properties) {
		int size = 0;
		if (properties == null || properties.isEmpty())
			return 0;
		String[] arrProps = properties.split("\\s+");
		if (arrProps.length > 2 && (arrProps[0].equalsIgnoreCase("A") || arrProps[0].equalsIgnoreCase("F")))
			size = Util.GetInt(arrProps[1]);
		return size; 
	}
	
	/**
	 * Returns -1 unless an "NNN(F " or "NNN(A " marker is found after position 0 and is followed
	 * by digits and a dot. For example, "X NNN(F 12.3)" gives "12.3)" after the marker, then 12.
	 */
	static int getNumberLength(String strPicturText) {
		int iPosDelim;
		int size = -1;		
		iPosDelim = strPicturText.indexOf("NNN(F ");
		if (iPosDelim == -1)
			iPosDelim = strPicturText.indexOf("NNN(A ");
		if (iPosDelim > 0) {
			String strLen = strPicturText.substring(iPosDelim+6).trim();
			iPosDelim = strLen.indexOf(".");
			if (iPosDelim > 0) {
				size = Integer.parseInt(strLen.substring(0, iPosDelim));
			}
		}		
		return size;
	}

	/**
	 * Stores the picture text as a "Format" UDP. When a length can be read and exceeds the field
	 * scale, it also stores "Length" and "Padding" UDPs. For example, a length of 12 with scale 3
	 * stores Length 12 and Padding 9; equal values store neither.
	 */
	static void processPictureText(MIRModel nameSpaceModel, MIRFeature srcElement, int nFieldScale, String strPicturText) {
		
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(nameSpaceModel, srcElement.getElementType(), "Format", (byte) 2, "FlatFile.OPTIONAL", "", "SQL_CHAR", true);
			MIRUdpLib.setPropertyValue(propertyType, strPicturText, srcElement);
			
			// Get length
			int nLength = getNumberLength(strPicturText);
			if (nLength > 0) {
				int nPading = nLength - nFieldScale;
				if (nPading > 0) {
					propertyType = MIRUdpLib.fetchPropertyType(nameSpaceModel, srcElement.getElementType(), "Length", (byte) 2, "FlatFile.OPTIONAL", "", "SQL_INTEGER", true);
					MIRUdpLib.setPropertyValue(propertyType, String.valueOf(nLength), srcElement);
	
					propertyType = MIRUdpLib.fetchPropertyType(nameSpaceModel, srcElement.getElementType(), "Padding", (byte) 2, "FlatFile.OPTIONAL", "", "SQL_INTEGER", true);
					MIRUdpLib.setPropertyValue(propertyType, String.valueOf(nPading), srcElement);
				}
			}
		}
	}
	
	/**
	 * Prefixes the field name with the names of enclosing GRPITEM fields, outermost first. For
	 * example, AMT inside REC inside ROOT gives "ROOT.REC.AMT".
	 */
	static String getVSAMFeatureName(org.w3c.dom.Element xmlField) {
		StringBuilder name = new StringBuilder( xmlField.getAttribute("NAME"));
		org.w3c.dom.Element xmlSubfield = (org.w3c.dom.Element) xmlField.getParentNode();
		while (xmlSubfield != null && xmlSubfield.getAttribute("FIELDTYPE").equals("GRPITEM")) {
			name.insert(0, xmlSubfield.getAttribute("NAME")+".");
			xmlSubfield = (org.w3c.dom.Element) xmlSubfield.getParentNode();
		}
		return name.toString();
	}

	/**
	 * Parses an XML string with external general entities, external parameter entities and
	 * external DTD loading turned off. Any failure is logged and returns null.
	 */
	static org.w3c.dom.Element getXmlFromString(String xml) {
		org.w3c.dom.Element xmlElement = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlElement = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch(Exception e) {
			BLIB.DBG_DEBUG.log(e, "Can't get xml metadata");
		}
		return xmlElement; 
	}
	
	/**
	 * Keys are compared ignoring case. When two elements share a key, the later one replaces the
	 * earlier.
	 */
	static Map<String, org.w3c.dom.Element> createHashByAttribute(List<org.w3c.dom.Element> list, String attributeKey) {
		Map<String,org.w3c.dom.Element> result = new TreeMap<String,org.w3c.dom.Element>(String.CASE_INSENSITIVE_ORDER);
		for (org.w3c.dom.Element element : list)
			result.put(element.getAttribute(attributeKey), element);
		return result;
	}

	/**
	 * Resolves a parameter file and records which file was found. The search order is the cache,
	 * then the path as given, then (for non-absolute names) suffixes of the path under the
	 * variables directory. Returns whether a file was found.
	 */
	public static boolean loadParametersFile(String parameterFileName, MIRContent content, MIRDiEmbedding embedding, boolean absoluteParameterFilePath, boolean bForce) throws MIRException {
		// Off Windows, backslashes become the platform separator so Windows-style paths from the
		// export can still be opened.
		if (!MachineInfo.isWindows()) {
			parameterFileName = parameterFileName.replace('\\', File.separatorChar);
		}
		MBI_IPC.MSG_LOCATING_PARAMETER_FILE.log(parameterFileName);
		MIRDiDesignContent diDesignContent = MIRInformaticaPowerCenterImport.loadedParameterModels.get(parameterFileName);
		if (diDesignContent != null) {
			MBI_IPC.MSG_FOUND_PARAMETER_FILE.log(diDesignContent.getNativeId());
		}
		else {
			File variablesDirectory = new File(MIRInformaticaPowerCenterImport.variableFilesDir);
			
			// Try to open file if it is absolute path
			if (absoluteParameterFilePath)
				diDesignContent = loadParametersFileFromPath(parameterFileName, content, embedding);
			// try the path as given
			else {
				// A non-absolute name is tried first as given, relative to the working directory.
				diDesignContent = loadParametersFileFromPath(parameterFileName, content, embedding);
				// look in the Variables directory
				if (diDesignContent == null) {
					
					// Each pass cuts the name at the next separator and tries that suffix under
					// the variables directory. When no separator is left, the whole name is tried.
					// For example, "dir1/dir2/p.txt" tries varDir/dir2/p.txt, then varDir/p.txt,
					// then varDir/dir1/dir2/p.txt.
					for (int ofsPosition = 0; ofsPosition < parameterFileName.length(); ofsPosition++) {
						int nPosSeparator1 = parameterFileName.indexOf("/", ofsPosition);
						int nPosSeparator2 = parameterFileName.indexOf("\\", ofsPosition);
						int ofsCutPoint = -1;
						if (nPosSeparator1 < 0) {
							if (nPosSeparator2 < 0) {
								ofsPosition = parameterFileName.length();
								ofsCutPoint = 0;
							}
							else {
								ofsPosition = nPosSeparator2;
								ofsCutPoint = nPosSeparator2;
							}
						}
						else {					
							if (nPosSeparator2 < 0) {
								ofsPosition = nPosSeparator1;
								ofsCutPoint = nPosSeparator1;
							}
							else {
								ofsCutPoint = ofsPosition = (nPosSeparator1 < nPosSeparator2) ? nPosSeparator1 : nPosSeparator2; 
							}
						}
						File varFileAbsoulute = new File(variablesDirectory, parameterFileName.substring(ofsCutPoint));
						
						diDesignContent = loadParametersFileFromPath(varFileAbsoulute.getPath(), content, embedding);
						if (diDesignContent != null)
							break;
					}
				}
			}
		}

		if (diDesignContent == null) {
			String contentName = content.getPath();
			if (embedding != null)
				contentName += "/" + embedding.getName();
			// A missing file is reported when bForce is set or when the name contains no $-style
			// parameter references. Names that still hold unresolved parameters are not reported
			// unless forced.
			if (bForce || !hasParameters(parameterFileName) )
				MBI_IPC.MSG_NOTFOUND_PARAMETER_FILE.log(parameterFileName, contentName);
		}
		else {
			// The resolved path (the content's native id) goes into the embedding's description
			// or, with no embedding, the content's author.
			if (embedding != null)
				embedding.setDescription(diDesignContent.getNativeId());
			else
				if (content != null)
					content.setAuthor(diDesignContent.getNativeId());

			// Also caches the result under the name as requested, so a later call with the same
			// name hits the cache.
			if (MIRInformaticaPowerCenterImport.loadedParameterModels.get(parameterFileName) == null) {
				MIRInformaticaPowerCenterImport.loadedParameterModels.put(parameterFileName, diDesignContent);
			}
		}
		
		return diDesignContent != null;
	}
	
	/**
	 * Loads a parameter file under the shared lock. If that fails, it retries with the configured
	 * path prefix, and only for non-absolute names. If nothing loads, the requested name itself is
	 * stored where a resolved path would go.
	 */
	public static boolean loadDefinedParamterFile(String parameterFileName, MIRContent content, MIRDiEmbedding embedding, boolean bForce) throws MIRException {
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {			
			// Names starting with "/" are not treated as absolute here, so they also get the
			// relative and variables-directory search.
			boolean absoluteParameterFilePath = new File(parameterFileName).isAbsolute() && !parameterFileName.startsWith("/"); 
			boolean loaded = loadParametersFile(parameterFileName, content, embedding, absoluteParameterFilePath, bForce);
			if (!loaded && !MIRInformaticaPowerCenterImport.parameterFilePathPrefix.isEmpty() && !absoluteParameterFilePath ) {
				loaded = loadParametersFile(MIRInformaticaPowerCenterImport.parameterFilePathPrefix + parameterFileName, content, embedding, false, bForce);
			}
			if (!loaded) {
				if (embedding != null)
					embedding.setDescription(parameterFileName);
				else
					content.setAuthor(parameterFileName);
			}
			return loaded;
		}
	}
	

	/**
	 * Only an existing regular file counts. The parsed model is cached under the path exactly as
	 * given, so different spellings of one file can be parsed separately.
	 */
	public static MIRDiDesignContent loadParametersFileFromPath(String fileName, MIRContent cnt, MIRDiEmbedding embedding) throws MIRException {
		MBI_IPC.DEBUG_LOCATING_PARAMETER_FILE.log(fileName);
		File varFile = new File(fileName);
		if (varFile.exists() && varFile.isFile()) {
			MBI_IPC.MSG_FOUND_PARAMETER_FILE.log(fileName);
			MIRDiDesignContent diDesignContent = MIRInformaticaPowerCenterImport.loadedParameterModels.get(fileName);
			if (diDesignContent == null) {
				diDesignContent = createParameterModel(MIRInformaticaPowerCenterImport.directoryStructure, varFile, cnt);
				MIRInformaticaPowerCenterImport.loadedParameterModels.put(fileName, diDesignContent);
			}
			return diDesignContent;
		}
		else
			return null;
	}
	

	/**
	 * Creates a design content and a MIRDiModel for the file inside a folder, and fills the model
	 * with InfaParameterFileLoader. The result is cached under the file's path, and an already
	 * cached result is returned directly.
	 */
	public static MIRDiDesignContent createParameterModel(MIRFolder conteiner, File varFile, MIRFolderContent cnt) throws MIRException {
		MIRDiDesignContent diDesignContent = MIRInformaticaPowerCenterImport.loadedParameterModels.get(varFile.getPath());
		if (diDesignContent != null)
			return diDesignContent;
		diDesignContent = new MIRDiDesignContent();
		diDesignContent.setName(Util.getFileName(varFile.getName()));
		diDesignContent.setNativeId(varFile.getPath());
		diDesignContent.setLastModificationTime(new MIRDate(varFile.lastModified()));
		conteiner.addFolderContentUniqueName(diDesignContent);
		// The import-wide last modification time is raised to the file's time when the file is
		// newer.
		if ( MIRInformaticaPowerCenterImport.lastModificationTime.compareTo(diDesignContent.getLastModificationTime()) < 0) {
			MIRInformaticaPowerCenterImport.lastModificationTime = diDesignContent.getLastModificationTime();
		}

		MIRDiModel model = new MIRDiModel();
		model.setName(Util.getFileName(varFile.getName()));
		diDesignContent.addModel(model);
		InfaParameterFileLoader loader = new InfaParameterFileLoader(model, cnt);
		loader.loadFile(MIRInformaticaPowerCenterImport.logger, varFile);
		
		MIRInformaticaPowerCenterImport.loadedParameterModels.put(varFile.getPath(), diDesignContent);
		
		return diDesignContent;
	}
	
	/**
	 * Same as the folder overload, but it adds the content to the directory structure. Only the
	 * cache lookup is under the shared lock; the creation and loading that follow are not.
	 */
	static MIRDiDesignContent createParameterModel(MIRDirectoryStructureModel conteiner, File varFile, MIRFolderContent cnt) throws MIRException {
		MIRDiDesignContent diDesignContent = null;
		synchronized(MIRInformaticaPowerCenterImport.bridgeInstance.lock) {
			diDesignContent = MIRInformaticaPowerCenterImport.loadedParameterModels.get(varFile.getPath());
			if (diDesignContent != null)
				return diDesignContent;
		}
		
		diDesignContent = new MIRDiDesignContent();
		diDesignContent.setName(Util.getFileName(varFile.getName()));
		diDesignContent.setNativeId(varFile.getPath());
		diDesignContent.setLastModificationTime(new MIRDate(varFile.lastModified()));
		conteiner.addFolderContentUniqueName(diDesignContent);
		if ( MIRInformaticaPowerCenterImport.lastModificationTime.compareTo(diDesignContent.getLastModificationTime()) < 0) {
			MIRInformaticaPowerCenterImport.lastModificationTime = diDesignContent.getLastModificationTime();
		}

		MIRDiModel model = new MIRDiModel();
		model.setName(Util.getFileName(varFile.getName()));
		diDesignContent.addModel(model);
		InfaParameterFileLoader loader = new InfaParameterFileLoader(model, cnt);
		loader.loadFile(MIRInformaticaPowerCenterImport.logger, varFile);
		
		MIRInformaticaPowerCenterImport.loadedParameterModels.put(varFile.getPath(), diDesignContent);
		
		return diDesignContent;
	}
	
	/**
	 * Reports whether the text contains a "$" variable or a "$$" parameter reference. Each finder
	 * has its own set of terminating characters; only the "$$" set includes '.' and '@'. The
	 * finder array ends with null, which stops the loop, and the first finder with a match ends
	 * the search.
	 */
	public static boolean hasParameters(String strQuery) {
		MIRSimpleParameterFinder simpleVariableFinder = new MIRSimpleParameterFinder("$", "",  " ,;()[]+-=*/|\\\"'!`~%^&$#?<>\t\n\r");
		MIRSimpleParameterFinder simpleParameterFinder = new MIRSimpleParameterFinder("$$", "", " .,;()[]+-=*/|\\\"'!`~%^&$#@?<>\t\n\r");
		
		MIRSimpleParameterFinder[] parameterFinder = new MIRSimpleParameterFinder[]{simpleVariableFinder, simpleParameterFinder, null};
		
		MIRParameterFinder.Positions positions = new MIRParameterFinder.Positions(0,0);
		
		boolean hasParameters = false;
		for(int fIndex = 0; parameterFinder[fIndex] != null; fIndex++) {
			if (!parameterFinder[fIndex].findParameter(strQuery, positions).isEmpty()) {
				hasParameters = true;
				break;
			}
		}
		return hasParameters;
	}

	/**
	 * Walks folders recursively and maps the path of each WORKFLOW content of kind 278 to the
	 * given parameter content. A later call for the same path replaces the earlier mapping.
	 */
	public static void linkParameterToWorkflows(MIRFolderContent cnt, MIRDiDesignContent diDesignContent) {
		if (cnt.isInstanceOf((short) 157)) { // MIRFolder
			MIRFolder folder = (MIRFolder) cnt;
			for (MIRFolderContent subcnt : folder.getFolderContents()) {
				linkParameterToWorkflows(subcnt, diDesignContent);
			}
		} 
		else
		if (cnt.isInstanceOf((short) 278) && cnt.getNativeType().equals("WORKFLOW")) {
			MIRInformaticaPowerCenterImport.contentParameterModels.put(cnt.getPath(false), diDesignContent);
		}
	}


	/**
	 * Generate a UTF-8 decoded String
	 * @param value the encoded value
	 */
	public static String getDecodedString(String value) {
		try {
			// For example, "a%20b+c" decodes to "a b c". If decoding throws
			// UnsupportedEncodingException, the input is returned unchanged.
			value = URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return value;
	}
	
}
