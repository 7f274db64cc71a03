/*
 * Static helpers for the Informatica Developer import: they read elements of the exported XML
 * through direct-child lookups and URL-decoded attributes, and turn them into model objects such
 * as attributes with derived types, parameter definitions, store connections, shared connection
 * models and flat file descriptors. Type building runs from the create*Atribute/createAttribute
 * methods through getType, which picks a data type converter per data store. The static
 * failedConverter set is shared by type and connection lookups so that each warning is logged once
 * per run. Connection lookups also share the directory structure and bridge instance held by
 * MIRInformaticaDeveloperImport. getMappetObject only returns what putMappetObject stored earlier,
 * and saveAndDeleteModel is the last step for a model because it removes the model's content.
 */
package MITI.bridges.Informatica.Developer.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRInformaticaDesigner.MBI_IDES;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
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
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;
import MITI.sdk.MIR_Object;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Util
{
  static HashMap<String,List<Element>> hashRepository = new HashMap<String,List<Element>>();

  /**
   * Process-wide set of keys that already failed or were already warned about: data store version
   * strings whose converter could not be built, raw type names the converter left undefined, and
   * connection class names with no known system type. getType and getConnectionSystemType check it
   * before logging, so each warning appears once per run rather than once per column.
   */
  static HashSet<String> failedConverter = new HashSet<String>();

  /**
   * "YES" and "TRUE" in any case, or exactly "1", give true; "Yes" gives true, while "0", "N" or
   * "" give false.
   */
  static public boolean getBooleanValue(String value)
  {

    if ((0==value.compareToIgnoreCase("YES"))||(0==value.compareToIgnoreCase("TRUE"))
        || value.equals("1"))
      return true;
    else
      return false;
  }

  /**
   * Matches are exact and case-sensitive, so "primary key" in lower case falls through to
   * KEY_TYPE_NONE like any unlisted text; "PRIMARY/GENERATED KEY" counts as primary.
   */
  static public int getKeyTypeValue(String keyType)
  {
    if (0==keyType.compareTo("PRIMARY KEY"))
      return Constants.KEY_TYPE_PRIMARY;
    if (0==keyType.compareTo("PRIMARY/GENERATED KEY"))
      return Constants.KEY_TYPE_PRIMARY;
    if (0==keyType.compareTo("FOREIGN KEY"))
      return Constants.KEY_TYPE_FOREIGN;
    if (0==keyType.compareTo("NOT A KEY"))
      return Constants.KEY_TYPE_NONE;
    if (0==keyType.compareTo("PRIMARY/FOREIGN KEY"))
      return 3;
    if(keyType.isEmpty())
      return Constants.KEY_TYPE_NONE;
    if(0==keyType.compareTo("PEOPLESOFT KEY"))
      return Constants.KEY_TYPE_NONE;

    return Constants.KEY_TYPE_NONE;
  }



  /**
   * Only the exact text "NOTNULL" gives false; "NULL", the empty string and any other text all
   * count as nullable.
   */
  static public boolean getNullableValue(String nullable)
  {
    if (0==nullable.compareTo("NOTNULL"))
      return false;
    if (0==nullable.compareTo("NULL"))
      return true;
    if (nullable.isEmpty())
      return true;

    return true;
  }

  /**
   * The plain name is tried first; if setName throws, setUniqueName makes the name unique with '_'
   * as separator, so a name clash never aborts the import.
   */
  public static void setUniqueName(MIRObject obj, String name)
  {
    try {
      obj.setName(name);
    } catch (Exception e) {
      obj.setUniqueName(name, '_');
    }
  }

  public static String getName(Element elem)
  {
    return elem.getAttribute("name");
  }

  /**
   * Builds a descriptor from the first FlatByteDefinition under fileDefinitions, or returns null
   * when there is none. With a recordStrategy, its xsi:type picks delimited (contains
   * CharacterDelimitedRecordStrategy) or fixed width. Without one a fixed-width descriptor is
   * still returned, but no code page is set on it. Decimal separator and date format are set in
   * both cases.
   */
  public static MIRFlatFileDescriptor createFlatFileMetadata(Element elem)
  {
    MIRFlatFileDescriptor mirFileDesc =null;

    Element fileDefinitions = Util.getChildElementsFirst(elem, "fileDefinitions", "FlatByteDefinition");
    if(null == fileDefinitions)
      return null;


    String codepage = Util.getDecodedString(fileDefinitions, "codePageObject");
    // The code page attribute holds a reference path; removing the fixed prefix leaves only the
    // code page name.
    codepage = codepage.replace("smd:com.informatica.metadata.seed.platform.CodePages.codepagesystem/", "");

    String dateFormat =  Util.getDecodedString(fileDefinitions, "defaultDateFormat");
    String decimalSeparator =  fileDefinitions.getAttribute("defaultDecimalSeparator");

    Element recordStrategy = getElementsFirst(fileDefinitions, "recordStrategy");

    if(null != recordStrategy)
    {
      boolean isDelimitedType =   recordStrategy.getAttribute("xsi:type").contains("CharacterDelimitedRecordStrategy");

      String delimiter =      Util.getDecodedString(recordStrategy, "columnDelimiterCharacters");

      if(isDelimitedType)
        mirFileDesc = new MIRDelimitedFileDescriptor();
      else
        mirFileDesc = new MIRFixedWidthFileDescriptor();

      mirFileDesc.setCodePage(codepage);
      // Only a descriptor that passes this type check is cast and given the delimiter read above.
      if( mirFileDesc.isInstanceOf((short)325))
        ((MIRDelimitedFileDescriptor)mirFileDesc).setDelimiter(delimiter);
    }
    if(null == mirFileDesc)
      mirFileDesc = new MIRFixedWidthFileDescriptor();

    mirFileDesc.setDecimalSeparator(decimalSeparator);
    mirFileDesc.setDateFormat(dateFormat);

    return mirFileDesc;
  }


  /**
   * Picks the profile id stored on a model's metadata origin. Native type strings are tested
   * first, so "Mapping", "Mapplet" and "Workflow" decide the result before the type test runs; for
   * Mapping and for that type test, the content type chooses between the two profiles of each
   * pair. "CanonicalDataModel" gives 0, and any model matching nothing is treated as a data store.
   */
  static int getModelProfileId(MIRModel mirModel)
  {
    String nativeType = mirModel.getNativeType();
    if(nativeType.equals("CanonicalDataModel"))
      return 0;
    if(nativeType.equals("Mapping"))
    {
      if(mirModel.getContent().isInstanceOf((short)283))
        return ProfileIds.INFORMATICA_POWERDEVELOPER__EXPANDED_MAPPING;
      return ProfileIds.INFORMATICA_POWERDEVELOPER__MAPPING;
    }
    if(nativeType.equals("Mapplet"))
      return  ProfileIds.INFORMATICA_POWERDEVELOPER__MAPPLET;
    if(nativeType.equals("Workflow"))
      return  ProfileIds.INFORMATICA_POWERDEVELOPER__WORKFLOW;

    if(mirModel.isInstanceOf((short)258))
    {
      if(mirModel.getContent().isInstanceOf((short)283))
        return  ProfileIds.INFORMATICA_POWERDEVELOPER__GENERATED_WORKFLOW;
      return   ProfileIds.INFORMATICA_POWERDEVELOPER__REUSABLE_TRANSFORMATION;
    }
    return  ProfileIds.INFORMATICA_POWERDEVELOPER__DATA_STORE;
  }

  /**
   * Shorthand for the case where the property is named after the XML attribute it copies.
   */
  public  static void CreateFieldAttributeUdp(Element aiElem, MIRElement tx,String attrName)
  {
    CreateFieldAttributeUdp(aiElem, tx, attrName, attrName);
  }

  /**
   * Copies one XML attribute onto tx as a property; a missing attribute reads as "" and adds
   * nothing.
   */
  public static void CreateFieldAttributeUdp(Element aiElem, MIRElement tx, String attrName, String udpName)
  {
    String  value = aiElem.getAttribute(attrName);
    if(!value.isEmpty())
      Util.CreateTxUdp(tx,udpName,value);
  }

  /**
   * Fetches or creates the property type for tx's element type on its root model, with fixed
   * settings (language "INFA", data type SQL_VARCHAR, mandatory value), then stores udpValue on
   * tx. An empty value creates nothing and returns null, so callers must allow a null result.
   */
  public static MIRPropertyValue CreateTxUdp(MIRElement tx, String userDefinePropertyName, String udpValue)
  {
    if(udpValue.isEmpty())
      return null;
    byte udpUsage = 2;
    String language = "INFA";
    String engineeringReadUser = "";
    boolean valueIsMandatory = true;
    String userDefinedPropertyDataType = "SQL_VARCHAR";

    return MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(tx.getRootModel(),tx.getElementType(),userDefinePropertyName,udpUsage,
        language, engineeringReadUser,userDefinedPropertyDataType,valueIsMandatory), udpValue, tx);

  }

  /**
   * Find-or-create: looks for a named context either on a model or under a parent context,
   * depending on which type check the source passes. A new context with this name and native type
   * is attached only when none exists, and an existing context keeps its own native type. A source
   * passing neither check gets a fresh context that is attached nowhere.
   */
  static public MIRNamedParameterContext getNamedParameterContext(MIRElement source, String  name, String nativeType)
  {
    MIRNamedParameterContext context = null;

    if(source.isInstanceOf((short)258))
      context = (MIRNamedParameterContext)((MIRDiModel)source).getParameterContext(name) ;
    else
      if(source.isInstanceOf((short)303))
        context = (MIRNamedParameterContext)((MIRParameterContext)(Object)source).getChildParameterContext(name);


    if(null == context)
    {
      context = new MIRNamedParameterContext();
      context.setName (name);

      context.setNativeType(nativeType);

      if(source.isInstanceOf((short)258))
        ((MIRDiModel)source).addParameterContext(context);
      else
        if(source.isInstanceOf((short)303))
          ((MIRParameterContext)(Object)source).addChildParameterContext(context);

    }

    return context;
  }

  /*
    ------------------------------------ DefineParameter  ------------------------------
   */
  static MIRParameterDefinition defineParameter(MIRNamedParameterContext parameterContext, String name, String value)
  {
    // A repeated name reuses the definition, so the last value written wins: defining "$P" as "1"
    // and then as "2" leaves one definition holding "2".
    MIRParameterDefinition parameterDefinition = parameterContext.getParameterDefinition(name);
    if(null == parameterDefinition)
    {
      parameterDefinition = new  MIRParameterDefinition();
      parameterDefinition.setName(name);

      parameterContext.addParameterDefinition(parameterDefinition);
    }

    parameterDefinition.setValue(value);
    return parameterDefinition;
  }

  /**
   * Same find-or-create rule as the context overload, but on the model's own parameter
   * definitions.
   */
  static MIRParameterDefinition defineParameter(MIRDiModel diModel,  String name, String value)
  {
    MIRParameterDefinition parameterDefinition = diModel.getParameterDefinition(name);
    if(null == parameterDefinition)
    {
      parameterDefinition = new  MIRParameterDefinition();
      parameterDefinition.setName(name);

      diModel.addParameterDefinition(parameterDefinition);
    }

    parameterDefinition.setValue(value);
    return parameterDefinition;
  }

  /**
   * Puts the parameter in a context called contextName under the model, creating that context
   * first when needed.
   */
  static MIRParameterDefinition defineParameter(MIRDiModel diModel, String contextName, String contextNativeType,String parameterName, String parameterValue)
  {
    return defineParameter(getNamedParameterContext(diModel,contextName,contextNativeType),parameterName,parameterValue);
  }

  /**
   * Dispatches on the element kind: a named context or a model holds the parameter itself, and
   * elements matching the third check put it on their root model. Anything else gets a context
   * named after the element, with its native type, in the enclosing model. For an embedding that
   * model is the one of its client design content; otherwise it is the element's parent.
   */
  static MIRParameterDefinition defineParameter(MIRElement modelObject, String name, String value)
  {
    if(modelObject.isInstanceOf((short)302))
      return defineParameter((MIRNamedParameterContext)(Object)modelObject, name,value);
    if(modelObject.isInstanceOf((short)258))
      return defineParameter((MIRDiModel)modelObject, name,value);
    if(modelObject.isInstanceOf((short)79)&&!modelObject.isInstanceOf((short)257))
      return defineParameter((MIRDiModel)modelObject.getRootModel(), name,value);

    MIRDiModel diModel = null;

    if(modelObject.isInstanceOf((short)312))//Embedding in design Model
      diModel =  (MIRDiModel)((MIRDiEmbedding)modelObject).getClientDiDesignContent().getModel();
    else
      diModel =  (MIRDiModel)modelObject.getParent();

    return defineParameter(diModel,modelObject.getName(),modelObject.getNativeType(), name,value);
  }

  /**
   * The parameter name is the URL-decoded name attribute with a "$" prefix, so "Param%201" becomes
   * "$Param 1". The value is the valueLiteral of the defaultValue child, or "" when there is no
   * default.
   */
  public static MIRParameterDefinition defineParameter(Element fileDefinition, MIRElement contextSource)
  {
    String parameterName = "$"+ Util.getDecodedString(fileDefinition, "name");

    String value = "";
    Element parameterValue = Util.getElementsFirst(fileDefinition, "defaultValue");
    if(parameterValue != null)
    {
      value = Util.getDecodedString(parameterValue, "valueLiteral");
    }

    return defineParameter(contextSource,parameterName,value);
  }

  /**
   * Takes the parameter from the first input child and returns null when there is none. Only a
   * literal binding (xsi:type ending in RollupLiteralParameterValue) supplies a value, read from
   * the binding's own value child; any other binding defines the parameter with an empty value.
   */
  public static MIRParameterDefinition defineParameterBinding(Element input, MIRElement contextSource)
  {
    Element inputElement = Util.getElementsFirst(input, "input");
    if(inputElement != null)
    {
      String parameterName = "$"+ Util.getDecodedString(inputElement, "name");

      String  parameterValue="";
      Element binding = Util.getElementsFirst(input, "value");
      if(binding != null)
        if( binding.getAttribute("xsi:type").endsWith("RollupLiteralParameterValue"))

          parameterValue= Util.getDecodedString(Util.getElementAttribute(binding,"value", "valueLiteral"));

      return defineParameter(contextSource, parameterName, parameterValue);
    }

    return null;
  }


  /**
   * Decodes with UTF-8 URL rules, so "%20" and "+" both become a space: "a%20b+c" gives "a b c". A
   * missing attribute reads as "" and stays "". The catch can only fire for an unknown charset
   * name; malformed escapes raise IllegalArgumentException, which is not caught here.
   */
  public static String getDecodedString(Element elem, String attName)
  {
    String attValue = elem.getAttribute(attName);
    try {
      attValue = URLDecoder.decode(attValue, "UTF-8");
    } catch (UnsupportedEncodingException e) {

    }
    return attValue;
  }

  /**
   * Same decoding as the element overload, for a string already in hand.
   */
  public static String getDecodedString(String name)
  {
    try {
      name = URLDecoder.decode(name, "UTF-8");
    } catch (UnsupportedEncodingException e) {

    }
    return name;
  }

  static public String getAttributeOrEmtpy(Element elem,String attributeName)
  {
    return getAttributeOrDefault(elem,attributeName,"");
  }

  static public String getAttributeOrDefault(Element elem,String attributeName, String dftValue)
  {
    String result = elem.getAttribute(attributeName);
    if(result == null)
      result = dftValue;
    return result;
  }

  /**
   * The tags AbstractTransformation and IObject don't name the kind, so for them the prefixed
   * xsi:type supplies it; other elements use their own tag name.
   */
  static public String getNativeType(Element elm)
  {
    switch(elm.getTagName())
    {
      case "AbstractTransformation":
      case "IObject":
        return getNativeType(elm.getAttribute("xsi:type"));
      default:
        return getNativeType(elm.getTagName());
    }
  }
  /**
   * Drops everything up to the first colon: "mapping:Mapping" gives "Mapping". A string with no
   * colon, or with the colon at index 0, comes back unchanged.
   */
  static public String getNativeType(String xsiType)
  {

    int colonIndex = xsiType.indexOf(':');
    if (colonIndex > 0) {
      return xsiType.substring(colonIndex+1);
    }
    return xsiType;
  }

  /**
   * Copies name, native type, native id and description from the XML element to the model element.
   * The type comes from xsi:type, or from the tag name when that is empty, without its prefix. A
   * Mapping whose first characteristic is a MappletCharacteristic is recorded as "Mapplet", and
   * getModelProfileId later reads that native type. The description comes from the first
   * Annotation body and is set only when not empty, so an existing one is kept.
   */
  static public void setNamesAndDescriptions(Element elModel, MIRElement mirElement)
  {
    String descriptionModel ="";
    String nameModel = Util.getDecodedString(elModel, "name");
    String tabName ="";
    String elementType = elModel.getAttribute("xsi:type");
    String nativeId = elModel.getAttribute("imx:id");

    if(elementType.isEmpty())
      elementType = elModel.getTagName();

    String nativeType = Util.getNativeType(elementType);


    if(nativeType.equals("Mapping"))
    {
      Element prmCharact = Util.getChildElementsFirst(elModel,"characteristics","Characteristic");
      if((prmCharact != null) && prmCharact.getAttribute("xsi:type").endsWith(":MappletCharacteristic"))
        nativeType = "Mapplet";
    }

    Element annotations = Util.getChildElementsFirst(elModel,"annotations","Annotation");
    if(null != annotations)
      descriptionModel = Util.getDecodedString(annotations, "body");


    Util.setUniqueName(mirElement,nameModel);

    if (mirElement.isInstanceOf((short)59)&&((MIRModelObject)mirElement).getPhysicalName().isEmpty() && !tabName.isEmpty() )
    {
      ((MIRModelObject)mirElement).setPhysicalName(nameModel);
    }
    mirElement.setNativeType(nativeType);
    mirElement.setNativeId(nativeId);
    if(!descriptionModel.isEmpty())
      mirElement.setDescription(descriptionModel);

  }

  /**
   * HIVE and JDBC stores, like the Developer itself, convert types with the "INFORMATICA
   * DEVELOPER" tool; every other host name uses "INFORMATICA POWERCENTER". The switch is
   * case-sensitive, so host names must already be in upper case.
   */
  static public String getTypeTool(String hostName)
  {
    switch (hostName)
    {
      case  "INFORMATICA DEVELOPER":
      case  "HIVE":
      case  "JDBC":
        return "INFORMATICA DEVELOPER";
    }
    return "INFORMATICA POWERCENTER";
  }

  /**
   * Maps JDBC and HIVE to the Developer data store; any other name passes through and is used as
   * the data store type as it is.
   */
  static public String getDataStore(String hostName)
  {
    switch (hostName)
    {
      case "JDBC":
      case "HIVE":
        return "INFORMATICA DEVELOPER";
    }
    return hostName;
  }

  /**
   * Keeps only what follows ".typesystem/": "x.typesystem/string" gives "string". When the pattern
   * is absent, or found at index 0, the input is returned unchanged.
   */
  static public String normalazieDataType(String dType) {
    String pattern = ".typesystem/";
    int startIndex = dType.indexOf(pattern);
    if(startIndex>0)
      return dType.substring(startIndex+pattern.length());
    else
      return dType;
  }

  /**
   * Builds the derived type of one column. The data store version, always 1.0.0, comes from
   * getDataStore. If its converter cannot be built, the version goes into failedConverter so later
   * columns skip the attempt, and the Developer converter is used instead; null is returned only
   * when that fails too. The raw type is normalized before conversion. An undefined result is
   * warned about once per raw type, rule types excepted, but it is still returned and added to the
   * model.
   */
  static public MIRDerivedType getType(MIRModel mirModel,String dataStore, String dbType, int precision, int scale,String dftValue)
  {
    String pdType = Util.getDataStore(dataStore.toUpperCase());
      MIRDataStoreVersion mirDSVersion =new MIRDataStoreVersion(pdType,1,0,0);

    String tool = Util.getTypeTool(dataStore);
    MIRDataTypeConverter typeConverter =null;
    if(!failedConverter.contains(mirDSVersion.toString())) //maybe its permenent else exception will happen for each column
    {
      try {
        typeConverter = new MIRDataTypeConverter(mirDSVersion, tool);
      } catch (MIRException e) {
        MBI_IDES.WRN_MESSAGE.log(e.getMessage());
      }

    }
    // The fallback also replaces mirDSVersion, so the length rule below then sees the "INFORMATICA
    // DEVELOPER" store type.
    if(null == typeConverter)
    {
      failedConverter.add(mirDSVersion.toString());
      mirDSVersion =new MIRDataStoreVersion("INFORMATICA DEVELOPER".toUpperCase(),1,0,0);
      try {
        typeConverter = new MIRDataTypeConverter(mirDSVersion,"INFORMATICA DEVELOPER");
      } catch (MIRException e) {
        return null;
      }
    }
    String oldDType = dbType;
    pdType = Util.normalazieDataType(dbType);

    MIRDerivedType mirType = typeConverter.getImportType(pdType, precision, scale, pdType);

    if (typeConverter.isUndefined(mirType))
    {
      if(!failedConverter.contains(oldDType) && !oldDType.endsWith("InfaDynamicTypeSeed.Rule"))
      {
        MBI_IDES.WRN_UNSUPPORTED_OBJECT.log("type: ", oldDType,"");
        failedConverter.add(oldDType);
      }
    }


    assert mirType!=null;

    // varchar without a length, or a very large length, is treated as unlimited
    boolean unlimitedLenght = (mirDSVersion.getDataStoreType().equals("MICROSOFT SQL SERVER")||mirDSVersion.getDataStoreType().equals("INFORMATICA DEVELOPER")) && ((mirType.getDataType().equals("SQL_VARCHAR") && mirType.getLength() ==0) || (mirType.getLength() >= Constants.MAX_STRING_LEN));
    // Length -1 marks unlimited. The rule applies only to the SQL Server or Developer store, and
    // then to a SQL_VARCHAR of length 0 or to any type of at least MAX_STRING_LEN. For example, a
    // Developer varchar with precision 0 gets -1, while an Oracle varchar of length 0 keeps 0.
    if(unlimitedLenght)
      mirType.setLength(-1);

    if (!dftValue.isEmpty())
      mirType.setInitialValue(dftValue);

    // The model owns the type before it is linked to the base type that matches its logical data
    // type name.
    mirModel.addType(mirType);

    mirType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(mirModel, MIRBaseTypeList.getLogicalName(mirType.getDataType())));
    return mirType;
  }

  static public MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel mirModel,Element dataAttribute,String dataStore)
  {
    return createTransformationDataAtribute(mirModel,dataAttribute,dataStore, -1,true);
  }

  /**
   * Creates a port for a transformation data set. Precision and scale go through saveParseInt, so
   * missing values become 0. A position of 0 or more also creates a sort item that holds the
   * attribute, with that position and direction; the short overload passes -1, so it never creates
   * one.
   */
  static public MIRTransformationDataAttribute createTransformationDataAtribute(MIRModel mirModel,Element dataAttribute,String dataStore, int position, boolean ascending)
  {
    MIRTransformationDataAttribute mirDataAttribute = new MIRTransformationDataAttribute();
    setNamesAndDescriptions(dataAttribute, mirDataAttribute);
    String typeDecimalDigits ="";

    String typePrecision  ="";

    String  typeName = Util.getDecodedString(dataAttribute, "type");
    String nativeId = dataAttribute.getAttribute("imx:id");
    String   typeDefaultValue = Util.getDecodedString(dataAttribute, "defaults");
    typePrecision  = dataAttribute.getAttribute("precision");
    typeDecimalDigits  = dataAttribute.getAttribute("scale");

    MIRDerivedType mirType = getType(mirModel,dataStore, typeName, saveParseInt(typePrecision), saveParseInt(typeDecimalDigits), typeDefaultValue);
    mirDataAttribute.addType(mirType);
    mirDataAttribute.setNativeId(nativeId);


    if (position>=0)
    {
      MIRTransformationSortItem sorter = new MIRTransformationSortItem();
      sorter.setPosition(position);
      sorter.setAscending(ascending);
      sorter.setDescription(ascending? "Ascending" : "Descending");
      sorter.addTransformationDataAttribute(mirDataAttribute);
    }

    return mirDataAttribute;

  }

  /**
   * Same steps as the transformation variant, for connection data sets and without a sort item.
   */
  static public MIRConnectionDataAttribute createConnectionDataAtribute(MIRModel mirModel,Element dataAttribute,String dataStore)
  {
    MIRConnectionDataAttribute mirDataAttribute = new MIRConnectionDataAttribute();
    setNamesAndDescriptions(dataAttribute, mirDataAttribute);

    String typeDecimalDigits ="";//scale
    String typePrecision  ="";//precision

    String  typeName = Util.getDecodedString(dataAttribute, "type");
    String   typeDefaultValue = Util.getDecodedString(dataAttribute, "defaults");
    typePrecision  = dataAttribute.getAttribute("precision");
    typeDecimalDigits  = dataAttribute.getAttribute("scale");


    MIRDerivedType mirType = Util.getType(mirModel,dataStore,typeName, saveParseInt(typePrecision), saveParseInt(typeDecimalDigits), typeDefaultValue);
    mirDataAttribute.addType(mirType);

    mirDataAttribute.setNativeId(dataAttribute.getAttribute("imx:id"));

    return mirDataAttribute;

  }

  /**
   * Creates a store attribute. If a child anonymousType has the imx:id named by the type
   * attribute, its dataType, precision and scale replace the attribute's own, and the
   * valueQualifier children set upper and lower bounds; with several qualifiers the bounds of the
   * last one remain. Optionality comes from getBooleanValue on nullable, so only YES, TRUE or 1
   * make the attribute optional.
   */
  static public MIRAttribute createAttribute(MIRModel mirModel,Element dataAttribute,String dataStore)
  {
    MIRAttribute mirAttribute = new MIRAttribute();
    setNamesAndDescriptions(dataAttribute, mirAttribute);

    String typeName =  Util.getDecodedString(dataAttribute, "type");
    String typeDefaultValue = Util.getDecodedString(dataAttribute, "defaults");
    String typePrecision = dataAttribute.getAttribute("precision");
    String typeDecimalDigits = dataAttribute.getAttribute("scale");


    int prc =saveParseInt(typePrecision);
    int scale =saveParseInt(typeDecimalDigits);

    Element anonymousType = Util.getElementsFilteredFirst(dataAttribute,"anonymousType","imx:id", typeName);
    if(null!= anonymousType)
    {
      typeName = Util.getDecodedString(anonymousType, "dataType");
      prc =saveParseInt(anonymousType.getAttribute("precision"));
      scale =saveParseInt(anonymousType.getAttribute("scale"));
    }

    MIRDerivedType mirType = Util.getType(mirModel,dataStore,typeName, prc, scale, typeDefaultValue);
    if (anonymousType != null)
    {
      List<Element> mappingFields =  Util.getChildElements(dataAttribute,"valueQualifier", "ValueQualifier");
      for (Element fld : mappingFields)
      {
        mirType.setUpperBound(Util.getElementAttribute(fld,"maxValue","valueLiteral"));
        mirType.setLowerBound(Util.getElementAttribute(fld,"minValue","valueLiteral"));
      }
    }
    mirAttribute.addType(mirType);
    mirAttribute.setOptional(Util.getBooleanValue(dataAttribute.getAttribute("nullable")));
    mirAttribute.setNativeId(dataAttribute.getAttribute("imx:id"));

    return mirAttribute;

  }


  /**
   * Walks the source features in position order and links each one to the destination feature with
   * the same name; source features with no match in dest are skipped.
   */
  static void linkFeaturesByName(MIRClassifier dest, MIRClassifier source)
  {
    List<MIRFeature> feats = source.getFeatureByPosition();
    for (MIRFeature feat : feats)
    {
      MIRFeature x = dest.getFeature(feat.getName());
      if (x != null)
        DesignTreeProcessor.linkAttributes(x, feat, null);
    }
  }

  static class ResetGeneralPointer implements MIR_Object.MIRTraversalOperation {
    public boolean traverse(MIRObject anMIRObject) throws MIRException {
      return true;
    }

    public void pre_process(MIRObject anMIRObject, boolean visitOnlyOnce) {
    }

    public void post_process(MIRObject anMIRObject) {
    }
  }


  /**
   * Finishes, writes and then drops one model, which must have a parent. A model without a
   * metadata origin gets one with UTF-8 encoding and the profile from getModelProfileId, and its
   * types are factorized; a model that already has an origin skips both steps. Native ids are
   * cleared on every element before writing, so findByNativeId and findFeatureByNativeId no longer
   * match in this model afterwards. A type check on the content's parent decides between a partial
   * save and a full one.
   */
  static void saveAndDeleteModel(MIRModel mirModel) throws MIRException
  {
    assert mirModel.getParent() != null;

    MIRContent contentModel = mirModel.getContent();

    if(mirModel.getMetadataOrigin() == null)
    {
      MIRMetadataOrigin origin = MIRInformaticaDeveloperImport.bridgeInstance.generateMetadataOrigin();
      mirModel.addMetadataOrigin(origin);
      origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
      origin.setProfileId(getModelProfileId(mirModel));

      MIRTypeLib.factorizeTypes(mirModel);

    }

    class ResetNativeIds implements MIR_Object.MIRTraversalOperation
    {

      public boolean traverse(MIRObject anMIRObject) throws MIRException
      {
        return true;
      }

      public void pre_process(MIRObject anMIRObject, boolean visitOnlyOnce)
      {
        // Clears the native id of each object in the depth-first walk that passes the element
        // check.
        if(anMIRObject.isInstanceOf((short)0))
          ((MIRElement)anMIRObject).setNativeId("");
      }

      public void post_process(MIRObject anMIRObject) {
      }
    }

    mirModel.depthTraversal(new ResetNativeIds());
    mirModel.depthTraversal(new ResetGeneralPointer());

    if (contentModel.getParent().isInstanceOf((short) 286)) {
      MIRInformaticaDeveloperImport.xmiManager.savePartialModel(contentModel);
    }
    else {
      MIRInformaticaDeveloperImport.xmiManager.saveModel(contentModel);
    }

    // The content is removed only after it is saved, because saving reads it; the model has no
    // content after this method returns.
    mirModel.removeContent();
  }

  /**
   * Looks only at direct children with this tag; name and type must both match exactly, and the
   * first such child is returned, or null.
   */
  static Element findElementByNameAndType(Element parent,String tag,String fieldName,String fieldType) throws MIRException
  {

    List<Element>  elements =  Util.getElements(parent, tag);
    for (Element element : elements)
    {
      String name = element.getAttribute("name");
      String type = element.getAttribute("type");

      if (name.equals(fieldName) && type.equals(fieldType))
        return element;
    }
    return null;
  }

  /**
   * ("Conn", "") gives "Design:Conn" and ("Conn", "Var") gives "Design:Conn-Var".
   */
  static String getDesignConnectionName(String connectionName, String variableName)
  {
    if (variableName.isEmpty())
      return "Design:" + connectionName;
    else
      return "Design:" + connectionName + '-' + variableName;
  }



  /**
   * The instance's transformation attribute holds the imx:id of its definition. That id is looked
   * up among the AbstractTransformation children of the transformations element of the nearest
   * mapping:Mapping ancestor. The result is null when the instance is outside a mapping, the
   * mapping has no transformations element, or the id is not found.
   */
  static Element findTransformationByInstance(Element instance) throws MIRException
  {
    String instanceid = instance.getAttribute("transformation");
    Element transform = null;

    Element mappingElement = Util.getParentElement(instance, "mapping:Mapping");

    if (mappingElement != null)
    {
      Element trns = Util.getElementsFirst(mappingElement, "transformations");
      if (trns != null)
        transform = Util.getElementsFilteredFirst(trns, "AbstractTransformation", "imx:id", instanceid);
    }

    return transform;
  }



  /**
   * Linear search in the set's sort order; the first feature whose native id equals nativeId is
   * returned. saveAndDeleteModel clears native ids, so this only works before the model is saved.
   */
  static MIRFeature findFeatureByNativeId(MIRClassifier mirClassifier, String nativeId)
  {
    SortedSet<MIRFeature> feats = mirClassifier.getFeatures();

    for (MIRFeature feat :feats)
    {
      if (nativeId.equals(feat.getNativeId()))
        return feat;
    }
    return null;
  }



  /**
   * Generic form of the same first-match search over any sorted set of elements; it returns null
   * when nothing matches.
   */
  static <T extends MIRElement> T findByNativeId(SortedSet<T> elements, String nativeId)
  {
    T foundElement = null;
    for (T element : elements)
    {
      if (element.getNativeId().equals(nativeId))
      {
        foundElement = element;
        break;
      }
    }
    return foundElement;
  }

  /**
   * Compares with the physical name from MIRBridgeLib and ignores case, so "CUST_ID" matches a
   * feature whose physical name is "cust_id".
   */
  static  MIRFeature findFeature(MIRClassifier mirClassifier, String feildName)
  {
    SortedSet<MIRFeature> feats = mirClassifier.getFeatures();
    for (MIRFeature feat : feats)
    {
      String physicalName = MIRBridgeLib.getPhysicalName(feat);
      if (feildName.compareToIgnoreCase(physicalName) == 0)
        return feat;
    }
    return null;
  }


  /**
   * A transformation passing the type check is cast to MIRCallTransformation and its input
   * connection data sets are searched; any other one has its input transformation data sets
   * searched. Sets are tried in order, and the first port found by findFeature wins.
   */
  static MIRFeature findTransformationInputPort(MIRTransformation mirTransformation, String portName)
  {
    if (mirTransformation.isInstanceOf((short) 257)) {
      SortedSet<MIRConnectionDataSet> mirConnectionFields = ((MIRCallTransformation) mirTransformation).getInputConnectionDataSets();

      for (MIRConnectionDataSet connectionField : mirConnectionFields) {
        MIRFeature mirFeature = findFeature(connectionField, portName);
        if (mirFeature != null)
          return mirFeature;
      }
    } else {

      SortedSet<MIRTransformationDataSet> mirTransformFields = mirTransformation.getInputTransformationDataSets();

      for (MIRTransformationDataSet transformField : mirTransformFields) {
        MIRFeature mirFeature = findFeature(transformField, portName);
        if (mirFeature != null)
          return mirFeature;
      }
    }
    return null;
  }

  /**
   * Mirrors findTransformationInputPort for outputs. When an "SQL Transform" finds nothing in its
   * output transformation data sets, it is cast to MIRGenericConnectedTransformation and its
   * connection data sets are searched last.
   */
  static MIRFeature findTransformationOutputPort(MIRTransformation mirTransformation, String portName)
  {
    if (mirTransformation.isInstanceOf((short) 257)) {
      SortedSet<MIRConnectionDataSet> mirConnectionFields = ((MIRCallTransformation) mirTransformation).getOutputConnectionDataSets();

      for (MIRConnectionDataSet connectionField : mirConnectionFields) {
        MIRFeature mirFeature = findFeature(connectionField, portName);
        if (mirFeature != null)
          return mirFeature;
      }
    } else {

      SortedSet<MIRTransformationDataSet> mirTransformFields = mirTransformation.getOutputTransformationDataSets();

      for (MIRTransformationDataSet transformField : mirTransformFields) {
        MIRFeature mirFeature = findFeature(transformField, portName);
        if (mirFeature != null)
          return mirFeature;
      }

      if(mirTransformation.getNativeType().equals("SQL Transform"))
      {
        MIRGenericConnectedTransformation cmirTransformation =(MIRGenericConnectedTransformation)mirTransformation;
        SortedSet<MIRConnectionDataSet> cObjects = cmirTransformation.getConnectionDataSets();
        for (MIRConnectionDataSet connectionField : cObjects) {
          MIRFeature mirFeature = Util.findFeature(connectionField, portName);
          if (mirFeature != null)
            return mirFeature;
        }
      }
    }
    return null;
  }


  /**
   * Needs the XML element stored for tx with putMappetObject beforehand; that element is treated
   * as the instance and resolved to its transformation definition.
   */
  Element getTableElementByTransformation(MIRTransformation tx) throws MIRException
  {
    Element elem = (Element) Util.getMappetObject(tx);
    assert elem != null;


    return Util.findTransformationByInstance(elem);
  }

  /**
   * Returns the child folder with this name, or creates and adds one. If content with this name
   * exists but fails the type check, a new folder with the same name is added next to it.
   */
  static MIRFolder getDirectoryFolder(MIRFolder mirFolder, String folderName)
  {
    MIRFolderContent folderContent = mirFolder.getFolderContent(folderName);
    if (folderContent != null && folderContent.isInstanceOf((short) 157))
      return (MIRFolder) folderContent;
    MIRFolder dir = new MIRFolder();
    dir.setName(folderName);
    mirFolder.addFolderContent(dir);
    return dir;
  }

  /**
   * Recurses up the parents until it reaches an element of type 286, which yields "/"; each level
   * below it appends '/' and its own name.
   */
  static String getPath(MIRElement mirElement)
  {
    if (mirElement.getElementType() == 286) {
      return "/";
    }

    MIRElement parentDir = (MIRElement) mirElement.getParent();

    String elemName = "";

    if (parentDir != null)
      elemName = getPath(parentDir);

    return elemName + '/' + mirElement.getName();
  }

  /**
   * Like getPath, but a stopObjectType element whose parent is of another type returns its bare
   * name and ends the recursion. With folder as stop type, folders F1 and F2 and model M, and F1's
   * parent not a folder, M gives "F1/F2/M".
   */
  static String getPathFrom(MIRElement mirElement, short stopObjectType)
  {
    if (mirElement.getElementType() == 286)
      return "/";

    MIRElement parentDir = (MIRElement) mirElement.getParent();

    if (parentDir != null && (mirElement.getElementType() != stopObjectType || parentDir.getElementType() == stopObjectType)) {
      String elemName = getPathFrom(parentDir, stopObjectType);
      return elemName + '/' + mirElement.getName();
    } else {
      return mirElement.getName();
    }
  }

  /**
   * Walks up the DOM ancestors and returns the first element whose qualified node name, prefix
   * included, equals the given name, such as "mapping:Mapping"; it returns null when the document
   * root is passed without a match.
   */
  public static Element getParentElement(Element element, String parentElementFullName)
  {
    Node parent = element.getParentNode();

    while(parent!=null)
    {
      if(parent.getNodeType() == Node.ELEMENT_NODE && parent.getNodeName().equals(parentElementFullName))
        return (Element)parent;
      parent = parent.getParentNode();
    }

    return null;
  }

  static MIRFolder getPredefinedFolder(MIRFolder mirFolder, String folderName)
  {
    return null;
  }

  /**
   * Find-or-create on two levels: the connection is matched by name ignoring case, then the
   * package by variableName. A new connection named "Internal PowerCenter Repository Store" gets
   * native type "Variables" and is set as a source of this model.
   */
  static MIRConnectionPackage getConnectionPackage(MIRDiModel mirDiModel, String connectionName, String variableName)
  {
    MIRStoreConnection connection = Util.getStoreConnectionIgnoreCase(mirDiModel,connectionName);

    if (connection == null) {
      connection = new MIRStoreConnection();

      connection.setName(connectionName);
      mirDiModel.addStoreConnection(connection);

      if (connectionName.equals("Internal PowerCenter Repository Store")) {
        connection.setNativeType("Variables");

        connection.addSourceOfMappingModel(mirDiModel);
      }
    }
    MIRConnectionPackage connectionPackage = connection.getConnectionPackage(variableName);
    if (connectionPackage == null) {
      connectionPackage = new MIRConnectionPackage();
      connectionPackage.setName(variableName);

      connection.addConnectionPackage(connectionPackage);
    }

    return connectionPackage;
  }

  /**
   * The prefix test ignores case, and 11 is the length of "RELATIONAL:".
   */
  static String normalizeConnectionName(String objName)
  { //RELATIONAL:XYZ -> XYZ
    if (objName.toUpperCase().startsWith("RELATIONAL:"))
      return objName.substring(11);
    else
      return objName;
  }
 /**
  * Drops a leading "INFORMATICA DEVELOPER." (matched case-sensitively) and compares the rest in
  * upper case: "INFORMATICA DEVELOPER.Flat File" gives "FLAT FILE", a file store. An empty name
  * also counts as a file store.
  */
 static boolean isFileStore(String stName)
 {
   if(stName.startsWith("INFORMATICA DEVELOPER."))
     stName = stName.substring("INFORMATICA DEVELOPER".length()+1);

   stName= stName.toUpperCase();

   if(stName.isEmpty()||stName.equals("FILE")||stName.equals("FLAT FILE")||stName.equals("VSAM") ||stName.equals("XML")||stName.equals("IMS") ||stName.equals("SIEBEL"))
     return true;

   return false;
 }
  /**
   * Resolves a connection by name for the model. An empty name gives null. A connection already in
   * the model, matched ignoring case, is returned at once, and the input and output flags are then
   * not applied. Otherwise a shared store content of that name supplies the system type, versions
   * and native type; failing that, a new "Empty" connection is set up from nativeType. Only a
   * connection made here is added as source and/or destination.
   */
  static MIRStoreConnection getStroreConnection(String connectionName, MIRDiModel mirFolder, String nativeType, boolean input, boolean output) throws MIRException
  {
    if(connectionName.isEmpty())
      return null;

    MIRStoreConnection storeConn =  Util.getStoreConnectionIgnoreCase(mirFolder,connectionName);
    if (storeConn != null)
    {
      return storeConn;
    }

    //does not exist

    MIRStoreContent aConn = getStoreContentIgnoreCase(connectionName);

    // When the shared content has no model, no connection is made here and the new-connection
    // branch below builds one.
    if(aConn != null)// connection is shared
    {
      MIRStoreModel sharedModel = null;
        sharedModel = (MIRStoreModel)  aConn.getModel();


      if(sharedModel != null)
      {
        //connection is shared, and has not been added yet to the design
        storeConn = new MIRStoreConnection();
        storeConn.setName(connectionName);

        storeConn.setSystemType(sharedModel.getSystemType());
        storeConn.setSystemMajorVersion(sharedModel.getSystemMajorVersion());
        storeConn.setSystemMinorVersion(sharedModel.getSystemMinorVersion());
        storeConn.setNativeType(sharedModel.getNativeType());

        mirFolder.addStoreConnection(storeConn);
      }
    }

    // This ODBC default only affects a connection built in the branch below.
    if (nativeType.isEmpty())
      nativeType = "ODBC";

    if(storeConn == null)
    {
      storeConn = new MIRStoreConnection();
      storeConn.setName(connectionName);

      storeConn.setStereotype("Empty");

      String pdType = Util.getDataStore(nativeType.toUpperCase());

      MIRDataStoreVersion mirDSVersion =new MIRDataStoreVersion(pdType,1,0,0);
      String tool = Util.getTypeTool(nativeType);


      // When no import version is close enough for this store, the closest one to Developer 1.0.0
      // is used instead.
      MIRDataStoreVersion closestVersion = MIRDataTypeConverter.findClosestImportVersion(mirDSVersion, tool);
      if(closestVersion == null)
        closestVersion =MIRDataTypeConverter.findClosestImportVersion(new MIRDataStoreVersion("INFORMATICA DEVELOPER".toUpperCase(),1,0,0),"INFORMATICA DEVELOPER");

      MIRDataTypeLib.setDataStore(storeConn,closestVersion);
      String stType = storeConn.getSystemType();
      // Removes the "INFORMATICA DEVELOPER." prefix from the system type, as normilizeSystemType
      // does for store models.
      if(stType.startsWith("INFORMATICA DEVELOPER."))
        storeConn.setSystemType(stType.substring("INFORMATICA DEVELOPER".length()+1));

      // File-like stores get store type 2, the value that getConnectionModel treats as a file
      // store.
      if(isFileStore(nativeType))
       storeConn.setStoreType((byte)2);

      mirFolder.addStoreConnection(storeConn);

    }

    if (input)
      mirFolder.addSourceStoreConnection(storeConn);
    if (output)
      mirFolder.addDestinationStoreConnection(storeConn);
    return storeConn;
  }



  /**
   * Maps a connect-info class name to a data store system type; DB2 maps to "INFORMATICA
   * POWERCENTER.DB2". An unknown class is warned about once per run through failedConverter and
   * treated as ODBC.
   */
  static String getConnectionSystemType(String className)
  {
    switch (className)
    {

      case "com.informatica.metadata.relational.connectinfo.SQLServerNativeConnectInfo":
        return "MICROSOFT SQL SERVER";
      case "com.informatica.metadata.relational.connectinfo.DB2NativeConnectInfo":
        return  "INFORMATICA POWERCENTER."+ "DB2";
      case "com.informatica.metadata.relational.connectinfo.OracleNativeConnectInfo":
        return "ORACLE";
      case "com.informatica.adapter.Hive.HiveConnectInfo":
        return "HIVE";
      case "com.informatica.adapter.infajdbc.InfaJDBCConnectInfo":
        return "JDBC";
      default:
         if(!failedConverter.contains(className))
         {
            MBI_IDES.WRN_UNSUPPORTED_OBJECT.log("connection",className,"");
            failedConverter.add(className);
         }
          return "ODBC";
    }

  }

  static String getConnectionNativeType(String className)
  {
    return className;
  }
  static byte getConnectionStoreType(String className)
  {
    return 0;
  }



  /**
   * Searches the connection store contents of the shared directory structure, ignoring case; the
   * first match in set order wins, and null means none.
   */
  static MIRStoreContent getStoreContentIgnoreCase(String contentName)
  {
    MIRStoreContent content = null;
    SortedSet<MIRStoreContent> contents = MIRInformaticaDeveloperImport.directoryStructure.getConnectionStoreContents();
    for (MIRStoreContent storeContent : contents)
    {
      if (storeContent.getName().equalsIgnoreCase(contentName))
      {
        content = storeContent;
        break;
      }
    }
    return content;
  }
  /**
   * Same case-insensitive first-match search, over the model's own store connections.
   */
  static  MIRStoreConnection getStoreConnectionIgnoreCase(MIRDiModel mirFolder, String storeName)
  {
    MIRStoreConnection storeConnection = null;
    SortedSet<MIRStoreConnection> scs = mirFolder.getStoreConnections();
    for (MIRStoreConnection storeConn : scs)
    {
      if (storeConn.getName().equalsIgnoreCase(storeName))
      {
        storeConnection = storeConn;
        break;
      }
    }
    return storeConnection;
  }

  /**
   * Find-or-create of a shared connection model. An existing content with this name (ignoring
   * case) is returned unchanged, whatever the other arguments are. A new content gets one store
   * model whose data store is the closest import version of connString, or of "ODBC", or "FILE"
   * for store type 2, when connString is empty. If connString has no close version, the ODBC or
   * FILE id is tried instead: type 2 with an unmatched connString ends up with the FILE version.
   */
  static MIRStoreContent getConnectionModel(String name, String connString, byte type, String nativeType) throws MIRException
  {
    MIRStoreContent storeContent = null;

    storeContent = getStoreContentIgnoreCase(name);


    if (storeContent != null)
      return storeContent;

    storeContent = new MIRStoreContent();
    storeContent.setName(name);
    MIRInformaticaDeveloperImport.directoryStructure.addConnectionStoreContent(storeContent);

    MIRStoreModel storeModel = new MIRStoreModel();
    storeModel.setName(name);
    storeModel.setStoreType(type);
    storeModel.setNativeType(nativeType);

    storeContent.addModel(storeModel);
    storeContent.setNativeType(nativeType);

    String Id = "ODBC";
    if(type == 2)
      Id = "FILE";

    MIRDataStoreVersion mirDSVersion = new MIRDataStoreVersion(connString.isEmpty() ? Id:connString,1,0,0);

    String dsType = "INFORMATICA DEVELOPER";

    MIRDataStoreVersion closestVersion = MIRDataTypeConverter.findClosestImportVersion(mirDSVersion, dsType);
    if (null==closestVersion && (!connString.isEmpty()) && !Id.isEmpty())
    {
      mirDSVersion = new MIRDataStoreVersion(Id,1,0,0);//revert
      closestVersion = MIRDataTypeConverter.findClosestImportVersion(mirDSVersion, dsType);
    }
    MIRDataTypeLib.setDataStore(storeModel,closestVersion);

    normilizeSystemType(storeModel);

    return storeContent;
  }

  static  MIRStoreContent getConnectionModel(String name, String connString, byte type) throws MIRException
  {
    return getConnectionModel(name,connString, type,"");
  }
  /**
   * getConnectionStoreType returns 0 for every class, so this overload's fallback id is always
   * "ODBC", and the native type is the class name itself.
   */
  static  MIRStoreContent getConnectionModel(String name, String className) throws MIRException
  {
    byte type = Util.getConnectionStoreType(className);
    return  getConnectionModel(name,Util.getConnectionSystemType(className), type,Util.getConnectionNativeType(className));
  }

  /**
   * "INFORMATICA DEVELOPER.ORACLE" becomes "ORACLE".
   */
  static void normilizeSystemType(MIRModel model)
  {
    String stType = model.getSystemType();
    if(stType.startsWith("INFORMATICA DEVELOPER"))
      model.setSystemType(stType.substring("INFORMATICA DEVELOPER".length()+1));
  }




  /**
   * Null or empty text gives 0; other text goes to Integer.parseInt, which throws on non-numeric
   * text.
   */
  static int getInt(String value)
  {
    if ((value == null)||(value.isEmpty()))
      return 0;

    return Integer.parseInt(value);

  }

  /**
   * Strips only the last extension: "a.b.csv" gives "a.b". A dot at index 0, as in ".cfg", leaves
   * the name whole.
   */
  static String getFileName(String name)
  {
    int index = name.lastIndexOf(".");
    if (index > 0)
      return name.substring(0, index);
    else
      return name;
  }

  /**
   * Indexes the direct children with this tag by one attribute. A child lacking the attribute is
   * keyed by "", and when two children share a key the later one replaces the earlier.
   */
  public  static HashMap<String,Element> getElementsMap(Element parent,String tag,String attribute)
  {
    HashMap<String,Element> elements = new  HashMap<String,Element>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;

      if (tag.equals(child.getNodeName()))
        elements.put(((Element)child).getAttribute(attribute),(Element)child);
    }
    return elements;
  }
  /**
   * Scans direct children only, in document order. An empty tag matches any element, and the
   * attribute must equal value exactly; with findFirst the list holds at most one element.
   */
  public  static List<Element> getElementsFiltered(Element parent,String tag,String attribute, String value,boolean findFirst)
  {
    List<Element> elements = new ArrayList<Element>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;

      if ((tag.isEmpty() || tag.equals(child.getNodeName()))   && ((Element) child).getAttribute(attribute).equals(value))
      {
        elements.add((Element)child);
        if(findFirst)
          break;
      }
    }

    return elements;

  }

  /**
   * Returns the first direct child matching tag and attribute value, or null when none does.
   */
  public static Element getElementsFilteredFirst(Element parent,String tag,String attribute, String value)
  {
    List<Element> elements =getElementsFiltered(parent,tag,attribute, value,true);
    return elements.size()> 0 ? elements.get(0):null;
  }

  /**
   * Same walk as getElementsFiltered without the attribute test; an empty tag returns every child
   * element.
   */
  public  static ArrayList<Element> getElements(Element parent,String tag,boolean findFirst)
  {
    ArrayList<Element> elements = new ArrayList<Element>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeType() != Node.ELEMENT_NODE)
        continue;

      if ((tag.isEmpty() || tag.equals(child.getNodeName())))
      {
        elements.add((Element)child);
        if(findFirst)
          break;
      }
    }

    return elements;

  }
  public static ArrayList<Element> getElements(Element parent,String tag)
  {
    return getElements(parent,tag,false);
  }

  public static Element getElementsFirst(Element parent,String tag)
  {
    List<Element> elements = getElements(parent,tag,true);
    return elements.size()> 0 ? elements.get(0):null;
  }


  /**
   * Unlike getChildElements, this returns null rather than an empty list when the parentTag child
   * is missing.
   */
  public static List<Element> getChildElementsFiltered(Element parent,String parentTag,String tag,String attribute, String value)
  {
    Element child = Util.getElementsFirst(parent, parentTag);

    if(child != null)
      return getElementsFiltered(child, tag, attribute, value,false);
    return null;
  }

  /**
   * Searches only inside the first parentTag child, and returns null when there is no such child
   * or no match.
   */
  public static Element getChildElementsFilteredFirst(Element parent,String parentTag,String tag,String attribute, String value)
  {
     Element child = Util.getElementsFirst(parent, parentTag);

    if(child != null)
      return Util.getElementsFilteredFirst(child, tag,attribute, value);

    return null;
  }

  /**
   * A missing parentTag child and an empty child list both give null.
   */
  public static Element getChildElementsFirst(Element parent,String parentTag,String tag)
  {
    List<Element> eles = getChildElements(parent,parentTag,tag);


    if(null != eles  &&  eles.size() > 0)
      return eles.get(0);

    return null;
  }

  /**
   * Two-level lookup: the tag children of the first parentTag child, or an empty list when that
   * child is missing, so callers can loop without a null check.
   */
  public static ArrayList<Element> getChildElements(Element parent,String parentTag,String tag)
  {
    Element child = Util.getElementsFirst(parent, parentTag);
    if(child != null)
      return getElements(child, tag);
    return new ArrayList<Element>();
  }

  /**
   * Reads the attribute from the first child with this tag; the result is "" when either the child
   * or the attribute is missing.
   */
  static public String getElementAttribute(Element el,String parentTag, String attribute)
  {
    Element ele = getElementsFirst(el, parentTag);

    if(ele != null)
      return ele.getAttribute(attribute);

    return "";
  }

  /**
   * Same as getElementAttribute one level deeper: the first parentTag child, then its first tag
   * child.
   */
  static public String getChildElementAttribute(Element source,String parentTag,String tag, String attribute)
  {
    Element element = getChildElementsFirst(source, parentTag, tag);
    if(element != null)
      return element.getAttribute(attribute);

    return "";
  }

  /**
   * Reads targetAttribute from the first tag child, under the first parentTag child, whose
   * attributeName equals attributeValue; the result is "" when there is no such element.
   */
  static public String getChildElementFilteredAttribute(Element source,String parentTag,String tag,String attributeName, String attributeValue, String targetAttribute)
  {
    Element element = getChildElementsFilteredFirst(source, parentTag, tag, attributeName, attributeValue);
    if(element != null)
      return element.getAttribute(targetAttribute);

    return "";
  }

  static public int getElementsSize(Element el, String tag)
  {
    List<Element>  eles = getElements(el, tag);

    return eles.size();
  }


  /**
   * With no schema, the table is quoted unless it already starts with a quote. With a schema, one
   * leading and one trailing quote are stripped from each part before quoting, so schema dbo
   * written in its own quotes and table T give "dbo"."T".
   */
  public static String formatPhysicalName(String schemaName, String tableName)
  {
    if (schemaName.isEmpty())
      return  tableName.startsWith("\"")? tableName : String.format("\"%s\"",tableName);
    else
      return String.format("\"%s\".\"%s\"",schemaName.replaceAll("^\"|\"$",""), tableName.replaceAll("^\"|\"$",""));
  }

  /**
   * No quotes are stripped here; an empty database name gives the two-part quoted form.
   */
  public static String formatPhysicalName(String databaseName, String schemaName, String tableName)
  {
    if (databaseName.isEmpty())
      return String.format("\"%s\".\"%s\"",schemaName, tableName);
    else
      return String.format("\"%s\".\"%s\".\"%s\"",databaseName, schemaName, tableName);
  }


  /**
   * Empty text gives 0. Text beyond int range is parsed as a long and narrowed to int, keeping the
   * low 32 bits, so "4294967297" gives 1. Non-numeric text still throws NumberFormatException from
   * Long.parseLong.
   */
  static public int saveParseInt(String value)
  {
    if (value.isEmpty())
      return 0;

    int valueInt =0;
    try {
      valueInt = Integer.parseInt(value);
    }
    catch(NumberFormatException e)
    {
      valueInt = (int) Long.parseLong(value);
    }


    return valueInt;
  }
  /**
   * Records the source object of an element in the bridge instance's mappetObject map;
   * getMappetObject and getTableElementByTransformation read it back, so this call must come
   * first.
   */
  static void putMappetObject(MIRElement el, Object obj)
  {
     MIRInformaticaDeveloperImport.bridgeInstance.mappetObject.put(el,obj);
  }
  static Object getMappetObject(MIRElement el)
  {
    return MIRInformaticaDeveloperImport.bridgeInstance.mappetObject.get(el);
  }

  /**
   * Quotes a name that has a space after its first character: My Table comes back wrapped in
   * double quotes. A name with no space, or whose only spaces start at index 0, is returned as it
   * is.
   */
  static  String getDataBaseObjectName(String Name)
  {
    if(Name.indexOf(' ')>0)
      return  "\"" + Name +  "\"";
    return Name;
  }

}
