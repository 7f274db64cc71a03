/*
 * Converts a MIR store model into an Informatica canonical data model and writes it to a file. run
 * builds a data type converter for the target, then exportModel creates the model and walks the
 * design packages recursively. Each class becomes an entity with its attributes and unique keys,
 * while associations and subtype generalization roles are only collected at that stage. Those
 * relationships are exported afterwards, because they look up parent entities, keys and
 * foreign-key attributes in infaObjectMap, which holds every MIR object already converted. Entity
 * and relationship names stay unique across the whole model, while attribute and key names are
 * unique only within one entity.
 */
package MITI.bridges.Informatica.Developer.Export;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelTest;
import MITI.messages.MIRInformaticaDesigner.MBE_IDES;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.MIRTypeValue;
import MITI.sdk.mix.MIRMixManager;

import com.informatica.metadata.canonical.datarecord.CanonicalDataModel;
import com.informatica.metadata.canonical.datarecord.CanonicalDataObject;
import com.informatica.metadata.canonical.datarecord.DataObjectKey;
import com.informatica.metadata.canonical.datarecord.DataObjectReference;
import com.informatica.metadata.common.core.NamedElement;
import com.informatica.metadata.common.typesystem.DataType;
import com.informatica.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.informatica.metadata.seed.platform.Platform;
import com.informatica.tools.model.common.util.NamedElementUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MIRInformaticaDeveloperExport extends JavaBridge implements ModelExport, ModelTest {

	/**
	 * Maps each converted MIR object (model, class, attribute, key, association, generalization
	 * role) to the Informatica element created for it; relationship export depends on entries
	 * added during entity export.
	 */
	private HashMap<MIRObject,NamedElement> infaObjectMap = new HashMap<MIRObject,NamedElement>();

	/**
	 * Associations are gathered while packages are walked and exported only after all entities
	 * exist; being a set, an association reached twice is exported once.
	 */
	private HashSet<MIRAssociation> associations = new HashSet<MIRAssociation>();;

	/**
	 * Subtype generalization roles, collected during the package walk and exported last.
	 */
	private HashSet<MIRGeneralizationRole> generalizations = new HashSet<MIRGeneralizationRole>();;

	/**
	 * Entity names already used, stored in lower case by createUniqueName so names differing only
	 * in case collide.
	 */
	private HashSet<String> entityNames = new HashSet<String>();

	/**
	 * Reference names shared by associations and generalizations, compared case-sensitively.
	 */
	private HashSet<String> relationshipNames = new HashSet<String>();

	/**
	 * Maximum length of generated names; longer names are cut, and names getting a numeric suffix
	 * are cut further so the result still fits.
	 */
	private static final int NAME_LENGTH = 128;
	
	/**
	 * Set in run before exportModel; exportAttribute relies on it being non-null.
	 */
	private MIRDataTypeConverter dataTypeConverter;

 	private void initAPI() {

 
	 }
	 
	/**
	 *Check the name passed in to verify it is valid and  unique according
	 * to the passed in HashSet

	 * @param newName What the name should initially be.
	 * @param nameSet Stores the names that should be unique.
	 * @param makeLowerCase Should the name be converted to lower case.
	 * @return String A valida and unique name.
	 */
	private String createUniqueName(String newName, HashSet<String> nameSet, boolean makeLowerCase) {
		// Trim the string if it is too long.
		if( newName.length() > NAME_LENGTH )
			newName = newName.substring(0,NAME_LENGTH);
		
		// Make sure that built names are unique.
		if( nameSet.add( makeLowerCase ? newName.toLowerCase() :  newName ) == false ) {
			// Example: if "Customer" is taken, tries "Customer1", "Customer2" and so on until the
			// set accepts one; the accepted form is added to the set, so later calls see it, and
			// the returned name keeps its case even when the set stores lower case.
			int suffix=0;
			while (true) {
				suffix++;
				String suffixStr = Integer.toString(suffix);
				// I need to make sure that the name will not be too long.
				if( newName.length() + suffixStr.length() > NAME_LENGTH )
					newName = newName.substring(0, NAME_LENGTH - suffixStr.length());
				// newName is shortened in place, so every later attempt keeps the shorter base,
				// e.g. a 128-character name is cut to 127 for suffix 1 and to 126 once the suffix
				// reaches 10.
				String tmpName = newName+suffix;

					if( nameSet.add( makeLowerCase ? tmpName.toLowerCase() :  tmpName ) == true ) {
						newName = tmpName;
						break;
					}
			}
		}
		// A name not yet in the set is returned unchanged apart from the length cut.
		return newName;
	}

	/**
	 * Converts a unique MIR key into a key of the entity, using attributes already exported by
	 * exportAttribute; attributes with no mapping are dropped from the key, so this must run after
	 * the entity's attributes.
	 */
	private void exportCandidateKey( CanonicalDataObject canonicalEntity, MIRCandidateKey mirkey, HashSet<String> infaNameCache ) {
		List<StructuralFeature> attrList = new ArrayList<StructuralFeature>();
		for (Iterator<MIRAttribute> ia = mirkey.getAttributeIterator(); ia.hasNext();) {
			MIRAttribute mirAttr = ia.next();
			StructuralFeature attr = (StructuralFeature)infaObjectMap.get(mirAttr);
			if (attr!=null)
				attrList.add( attr );
		}
		
		String keyName = mirkey.getName();
		// Empty key names fall back to "Key", which createUniqueName then suffixes (Key1, Key2)
		// when an entity has several unnamed keys.
		if( keyName.length() == 0 )
			keyName = "Key";


		// Key names are checked only against infaNameCache, the per-entity set, and
		// case-sensitively.
		String newName = createUniqueName( NamedElementUtils.sanitizeName(DataObjectKey.ICLASS,keyName), infaNameCache, false );

		DataObjectKey newkey = null;
		// A key that is the primary key of some class becomes a primary key; any other unique key
		// becomes a plain key.
		if( mirkey.getPrimaryOfClass() != null ) {
			newkey = FactoryUtils.addPrimaryKey(canonicalEntity, newName, attrList);
		} else {
			newkey = FactoryUtils.addKey(canonicalEntity, newName, attrList);
		}
		FactoryUtils.setDescription(newkey, MIRBridgeLib.getFormattedFullDescription( mirkey ) );

		// Registered so exportAssociation and exportGeneralization can find the referenced key.
		infaObjectMap.put(mirkey, newkey);
	}
	
	/**
	 * Maps the store datatype name returned by the converter to an Informatica platform type; a
	 * name not listed here gives null from get.
	 */
	private static HashMap<String, DataType > DatatypeMapping =
			new HashMap<String, DataType>();
	static {
		DatatypeMapping.put("bigint", Platform.bigIntegerDT);
		DatatypeMapping.put("binary", Platform.binaryDT);
		DatatypeMapping.put("date/time", Platform.dateDT);
		DatatypeMapping.put("decimal", Platform.decimalDT);
		DatatypeMapping.put("double", Platform.doubleDT);
		DatatypeMapping.put("integer", Platform.integerDT);
		DatatypeMapping.put("string", Platform.stringDT);
		DatatypeMapping.put("text", Platform.textDT);
		DatatypeMapping.put("any", Platform.anyDT);
	}
	
	/**
	 * Holds the converter's tool data string split at commas into up to four fields: hard-coded
	 * length, hard-coded scale, fallback length, fallback scale. Missing fields stay empty, which
	 * exportAttribute treats as absent. Example: "10,,255" gives hardCodedLength "10", empty
	 * hardCodedScale, fallBackLength "255" and empty fallBackScale.
	 */
	private static class ToolData {
		public String hardCodedLength = "";
		public String hardCodedScale = "";
		public String fallBackLength = "";
		public String fallBackScale = "";

		public ToolData( String toolDataString ) {
			if( toolDataString == null || toolDataString.length() == 0 )
				return;  // Missing data or no tool data

			// parse the tool data string here.
			String values[] = toolDataString.split(",");
			if( values != null ) {
				if( values.length >= 1 )
					hardCodedLength = values[0];
				if( values.length >= 2 )
					hardCodedScale = values[1];
				if( values.length >= 3 )
					fallBackLength = values[2];
				if( values.length >= 4 )
					fallBackScale = values[3];
			}
		}
	}
	

	/**
	 * Returns the larger of the given length and the length of the given string, if any.
	 *
	 * @return The maximum character length
	 */
	private int checkStringLength( int stringLength, String initialValue ) {

		if( initialValue != null )
			stringLength = Math.max( stringLength, initialValue.length() );
		return stringLength;
	}

	/**
	 * Builds one Informatica attribute at position idx, choosing length and scale from the
	 * converter's tool data and the MIR type.
	 */
	private void exportAttribute( CanonicalDataObject entity, MIRAttribute mirAttribute, int idx, HashSet<String> infaNameCache ) throws MIRException {
		MIRType mirType = mirAttribute.getType();
		ExportDataTypeInfo typeInfo = dataTypeConverter.getExportType(mirType);
		// I need to work on the data type.
		DataType infaDT = DatatypeMapping.get( typeInfo.getStoreDatatype() );
		List<MIRTypeValue> valueList = mirType.getTypeValueByPosition();

		List<MIRBusinessRule> brList = new ArrayList<MIRBusinessRule>();
		for(Iterator<MIRBusinessRule> ibr=mirAttribute.getAssociatedBusinessRuleIterator();ibr.hasNext();) {
			MIRBusinessRule br = ibr.next();
			// Only business rules of type 3 or 4 are passed on with the attribute; all other types
			// are ignored.
			switch (br.getType()) {
				case 4:
				case 3:
					brList.add(br);
			}

		}

		String initialValue = mirAttribute.getInitialValue();
		String minString = mirType.getLowerBound();
		String maxString = mirType.getUpperBound();

		// Longest text among initial value, lower bound, upper bound and enumerated values, e.g.
		// values "A" and "BBB" with initial value "CC" give 3; used only to widen a fallback
		// length.
		int length = 0;

		length = checkStringLength(length, initialValue );
		length = checkStringLength( length, minString );
		length = checkStringLength( length, maxString );

		for( Iterator<MIRTypeValue> iter = valueList.iterator(); iter.hasNext(); ) {
			MIRTypeValue currTV = iter.next();
			length = checkStringLength( length, currTV.getValue());
		}

		ToolData data = new ToolData(typeInfo.getToolData());

		int infaLength = 0;
		// Length order: a hard-coded tool length wins; otherwise the MIR type's length; only when
		// that is zero or negative and a fallback exists is the fallback used, raised to the
		// longest literal. Example: MIR length 0, fallback 50, longest value 80 gives 80. A
		// non-numeric field makes parseInt throw NumberFormatException.
		if( typeInfo.getHasLength() ) {
			if( data.hardCodedLength.length() > 0 ) {
				infaLength = Integer.parseInt( data.hardCodedLength );
			} else {
				infaLength = mirType.getLength();
				if( infaLength <= 0 ) {
					if( data.fallBackLength.length() > 0 ) {
						infaLength = Integer.parseInt( data.fallBackLength );
						if( length > infaLength ) {
							infaLength = length;
						}
					}
				}
			}
		}
		int infaScale = 0;
		// Scale follows the same order without the literal check: hard-coded, then MIR scale, then
		// the fallback when the MIR scale is zero or negative.
		if( typeInfo.getHasScale() ) {
			if( data.hardCodedScale.length() > 0 ) {
				infaScale = Integer.parseInt( data.hardCodedScale );
			} else {
				infaScale = mirType.getScale();
				if( infaScale <= 0 ) {
					if( data.fallBackScale.length() > 0 ) {
						infaScale = Integer.parseInt( data.fallBackScale );
					}
				}
			}
		}

		// Attribute names are sanitized, then made unique within the entity ignoring case.
		StructuralFeature infaAttr = FactoryUtils.addAttribute(entity, idx,
							createUniqueName( NamedElementUtils.sanitizeName(StructuralFeature.ICLASS, mirAttribute.getName()), infaNameCache, true ),
							infaDT,
							infaLength,
							infaScale,
							1,
							1,
							initialValue,
							null,
							mirAttribute.getOptional(),
							minString, maxString,
							valueList,
							brList
				);
		FactoryUtils.setDescription(infaAttr, MIRBridgeLib.getFormattedFullDescription( mirAttribute ) );
		// Recorded so keys and foreign-key references exported later can find this attribute.
		infaObjectMap.put(mirAttribute, infaAttr);
	}

	  /**
	   * Creates the entity for a class, then its attributes in feature order, then its unique
	   * keys; keys come last because they look up attributes in infaObjectMap.
	   */
	  private void exportEntity( CanonicalDataModel dataModel, MIRClass mirClass) throws MIRException{
		   String physicalName = null;
		   String entityName = null;

		   MIRDataPackage dp = mirClass.getDataPackage();
		   if( dp != null ) {
			   // Only a data package of element type 72 contributes its physical name as a prefix,
			   // e.g. prefix SALES and class Order give SALES_Order.
			   if( dp.getElementType() == 72)
				   physicalName = MIRBridgeLib.getPhysicalName( dp );
		   }
		   if( physicalName != null && physicalName.length() > 0 ) {
			   entityName = physicalName + "_" + mirClass.getName();
		   } else {
			   entityName = mirClass.getName();
		   }

		   // Entity names are unique across the whole model ignoring case; the unprefixed class
		   // name is passed as the third argument.
		   CanonicalDataObject canonicalEntity = FactoryUtils.addEntity(dataModel, createUniqueName( NamedElementUtils.sanitizeName(CanonicalDataObject.ICLASS, entityName ), entityNames, true ), mirClass.getName());
           FactoryUtils.setDescription(canonicalEntity, MIRBridgeLib.getFormattedFullDescription( mirClass ) );
		   infaObjectMap.put(mirClass, canonicalEntity);

		   int position = 0 ;
           HashSet<String> infaNameCache = new HashSet<String>();
		   // Each feature is cast to MIRAttribute, so every feature of the class must be an
		   // attribute.
		   for (Iterator<?> ia=mirClass.getFeatureByPosition().iterator(); ia.hasNext(); ) {
			   MIRAttribute mirAttr = (MIRAttribute) ia.next();
			   exportAttribute( canonicalEntity, mirAttr, position++, infaNameCache );
		   }

           // Clearing lets key names reuse names taken by attributes; keys are checked only
           // against each other.
           infaNameCache.clear();
           for (Iterator<MIRKey> ik=mirClass.getKeyIterator(); ik.hasNext(); ) {
               MIRKey mirKey = ik.next();
               // Only keys of element type 21, cast to MIRCandidateKey, that are flagged unique
               // are exported.
               if( mirKey.getElementType() == 21 &&
                	   ((MIRCandidateKey)mirKey).getUniqueKey() ) {
            	   exportCandidateKey( canonicalEntity, (MIRCandidateKey)mirKey, infaNameCache );
               }
           }
  }

	  /**
	   * Turns an association into a reference on the parent entity, built from the child role's
	   * foreign key.
	   */
	  private void exportAssociation( MIRAssociation assoc ) {
		  MIRAssociationRole theChild, theParent;
		  theChild = theParent = null;
		  
		  // Source roles fill the parent slot first, other roles the child slot first, and a
		  // second role of the same kind takes the remaining slot; e.g. two source roles make the
		  // first the parent and the second the child.
		  for ( Iterator<MIRAssociationRole> iar=assoc.getAssociationRoleIterator(); iar.hasNext();) {
			  MIRAssociationRole ar = iar.next();
			  if( ar.getSource() ) {
				  if( theParent == null ) 
					  theParent = ar;
				  else
					  theChild = ar;
			  } else {
				  if( theChild == null )
					  theChild = ar;
				  else
					  theParent = ar;
			  }
		  }
		  
		  // Associations lacking either role, a foreign key on the child, or an exported parent
		  // entity are skipped without error.
		  if( theParent == null || theChild == null )
			  return;
		  MIRForeignKey foreignKey = theChild.getForeignKey();
		  if( foreignKey == null )
			  return;
		  MIRCandidateKey mirKey = foreignKey.getCandidateKey();
		  MIRClass parentMIRClass = foreignKey.getAssociatedClass();
		  CanonicalDataObject parentEntity = (CanonicalDataObject)infaObjectMap.get(parentMIRClass);
		  if( parentEntity == null )
			  return;
		  // Null when the candidate key was not exported, e.g. a key not flagged unique.
		  DataObjectKey dok = (DataObjectKey)infaObjectMap.get(mirKey);
		  
		  String relationshipName = assoc.getName();
		  // Name order: association name, then the foreign key's physical name, then NEWREL;
		  // uniqueness is checked across all references.
		  if( relationshipName.length() == 0 ) {
			  // I need to get the relationshipName.
			  // Generate a name using the name of the foreign key.
			  relationshipName = MIRBridgeLib.getPhysicalName( foreignKey );
		  }
		  if( relationshipName.length() == 0 )
			  relationshipName = "NEWREL";
				  
		  String infaName = createUniqueName( NamedElementUtils.sanitizeName(DataObjectReference.ICLASS,relationshipName), relationshipNames, false);

		  List<StructuralFeature> attrList = new ArrayList<StructuralFeature>();
		  for(Iterator<MIRAttribute> ia = foreignKey.getAttributeIterator(); ia.hasNext();) {
			  MIRAttribute mirAttr = ia.next();
			  StructuralFeature attr = (StructuralFeature)infaObjectMap.get(mirAttr);
			  if (attr!=null)
				  attrList.add( attr );
		  }

		  DataObjectReference reference = FactoryUtils.addReference(parentEntity, infaName, dok, attrList);
          FactoryUtils.setDescription(reference, MIRBridgeLib.getFormattedFullDescription( assoc ) );
		  infaObjectMap.put(assoc, reference);
	  }

	/**
	 * Same steps as exportAssociation but for one subtype role of a generalization, using the
	 * role's own foreign key.
	 */
	private void exportGeneralization(  MIRGeneralizationRole gr ) {

		  // I need to get the supertype.
		  MIRGeneralization mirGeneralization = gr.getSubtypeOfGeneralization();

		  // get the parent class which will store the "Foreign" key
		  if( mirGeneralization.getSupertypeGeneralizationRoleCount() != 1 )
			  return;  // only a single supertype is handled.
		  
		  MIRForeignKey foreignKey = gr.getForeignKey();
		  if( foreignKey == null )
			  return;
		  
		  
		  MIRCandidateKey mirKey = foreignKey.getCandidateKey();
		  MIRClass parentMIRClass = foreignKey.getAssociatedClass();
		  CanonicalDataObject parentEntity = (CanonicalDataObject)infaObjectMap.get(parentMIRClass);
		  if( parentEntity == null )
			  return;
		  DataObjectKey dok = (DataObjectKey)infaObjectMap.get(mirKey);
		  
		  String relationshipName = gr.getName();
		  if( relationshipName.length() == 0 ) {
			  // I need to get the relationshipName.
			  // Generate a name using the name of the foreign key.
			  relationshipName = MIRBridgeLib.getPhysicalName( foreignKey );
		  }
		  if( relationshipName.length() == 0 )
			  relationshipName = "NEWREL";
				  
		  String infaName = createUniqueName( NamedElementUtils.sanitizeName(DataObjectReference.ICLASS,relationshipName), relationshipNames, false);

		  List<StructuralFeature> attrList = new ArrayList<StructuralFeature>();
		  for(Iterator<MIRAttribute> ia = foreignKey.getAttributeIterator(); ia.hasNext();) {
			  MIRAttribute mirAttr = ia.next();
			  StructuralFeature attr = (StructuralFeature)infaObjectMap.get(mirAttr);
			  attrList.add( attr );
		  }

		  DataObjectReference reference = FactoryUtils.addReference(parentEntity, infaName, dok, attrList);
          FactoryUtils.setDescription(reference, MIRBridgeLib.getFormattedFullDescription( gr ) );
		  infaObjectMap.put(gr, reference);
	  }

	  /**
	   * The first pass exports classes as entities and only collects associations and subtype
	   * roles; the second pass recurses into nested design packages, so a package's classes are
	   * exported before those of its subpackages.
	   */
	  private void exportDesignPackage( CanonicalDataModel dataModel, MIRDesignPackage parent ) throws MIRException {
		// find out what type of objects are stored in the parent design package.
		   for( Iterator<MIRNamespaceElement> in = parent.getNamespaceElementIterator(); in.hasNext(); ) {
			   MIRNamespaceElement nse = in.next();
			   // Element types 13, 17 and 16 are handled as class, association and generalization,
			   // as the casts below require.
			   if( nse.getElementType() == 13 ) {
				   MIRClass klass = (MIRClass)nse;
				   exportEntity(dataModel, klass);
			   } else if( nse.getElementType() == 17 ) {
					MIRAssociation assoc = (MIRAssociation)nse;
					associations.add( assoc );
			   } else if( nse.getElementType() == 16 ) {
				    MIRGeneralization generalization = (MIRGeneralization)nse;
				   	for(Iterator<MIRGeneralizationRole> igr = generalization.getSubtypeGeneralizationRoleIterator();
				   			igr.hasNext();) {
						MIRGeneralizationRole  gr = igr.next();
						generalizations.add( gr );
				   	}
			   }
		   }

		   // Now loop through and recurse for subpackages.
		   for( Iterator<MIRNamespaceElement> in = parent.getNamespaceElementIterator(); in.hasNext(); ) {
			   MIRNamespaceElement nse = in.next();
			   if( nse instanceof MIRDesignPackage ) {
				   exportDesignPackage(dataModel, (MIRDesignPackage)nse);
			   }
		   }
	  }

	  /**
	   * All entities, attributes and keys from every package exist before associations and then
	   * generalizations are exported, since those read infaObjectMap.
	   */
	  private void exportModel( MIRStoreModel mirStoreModel, String fullFileName ) throws MIRException{

		  initAPI();

		  MBE_IDES.STS_EXPORTING.log();

		  CanonicalDataModel dataModel = FactoryUtils.createDataModel(NamedElementUtils.sanitizeName(CanonicalDataModel.ICLASS,mirStoreModel.getName()));
		  FactoryUtils.setDescription(dataModel, MIRBridgeLib.getFormattedFullDescription( mirStoreModel ) );

		  infaObjectMap.put(mirStoreModel, dataModel);
		  
		  // Put the stuff into our maps and such
		  for ( Iterator<MIRDesignPackage> ipd=mirStoreModel.getDesignPackageIterator(); ipd.hasNext();) {
			  exportDesignPackage( dataModel, ipd.next() );
		  }

		  // Iteration follows HashSet order, not model order, which decides which duplicate
		  // relationship name receives a numeric suffix.
		  for( Iterator<MIRAssociation> iassoc = associations.iterator(); iassoc.hasNext(); ) {
			  MIRAssociation assoc = iassoc.next();
			  exportAssociation( assoc);
		  }

		  for( Iterator<MIRGeneralizationRole> igr = generalizations.iterator(); igr.hasNext(); ) {
			  MIRGeneralizationRole gr = igr.next();
			  exportGeneralization(gr);
		  }

            MBE_IDES.STS_WRITING_EXPORT_FILE.log();
			// Any exception while writing is wrapped in a MIRException carrying its message.
			try
			{
			  FactoryUtils.export(dataModel, fullFileName );
			}
			catch (Exception ex)
			{
				throw new MIRException( MBE_IDES.ERROR_WRITING_EXPORT_FILE.getMessage(new Object[] { ex.getMessage() }),ex);
			}

	  }

	  /**
	   * Reads the file option as required, prepares the converter for target INFORMATICA DEVELOPER
	   * 9.0.0, then exports; the converter must exist before exportModel runs.
	   */
	  public void run(MIRStoreModel mirStoreModel, BridgeOptions options, MIRMixManager parentMixManager) throws MIRException {
	     String fullFileName = options.getValue(MBE_IDES.BP_FILE,true);

		   MIRDataStoreVersion fileExportVersion = new MIRDataStoreVersion("INFORMATICA DEVELOPER", 9, 0, 0 );
		   dataTypeConverter = new MIRDataTypeConverter(fileExportVersion, "INFORMATICA DEVELOPER");

		  exportModel(mirStoreModel, fullFileName );
	   }

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		// Reports success without checking the options.
		return true;
	}

}
