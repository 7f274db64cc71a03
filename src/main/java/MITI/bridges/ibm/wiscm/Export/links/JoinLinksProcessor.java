/*
 * Completes an exported OLAP join. The join is added to the joins used by the exported collection
 * of each of its dimensions, and one join reference is created per join role, carrying side,
 * cardinality and joined object. The joined object comes from the role's classifier, or from the
 * first same-as classifier when the classifier has no exported counterpart. Every dimension must
 * have an exported collection, since each is used without a null check.
 */
package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.JoinCardinalityEnum;
import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPJoin;
import ASCLModel.ASCLBI.OLAPJoinRef;
import ASCLModel.Alias;
import ASCLModel.DataCollection;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.annotations.AttrMap;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRObject;

import java.util.Iterator;
import java.util.Set;

public class JoinLinksProcessor {
	
    private ExportUtil util = ExportUtil.getInstance();
    
    private static JoinLinksProcessor instance = null;
    
    public static JoinLinksProcessor getInstance() {
    	if (instance == null) {
    		instance = new JoinLinksProcessor();
    	}
    	return instance;
    }
    
    /**
     * For each role, the reference gets sequence 1 for the left side and 2 otherwise, a
     * cardinality taken from the multiplicity text, and a link to the joined object.
     */
    @ExportMap(
    	@ClassMap(
    		mirClass=MIRJoinRole.class,
    		toolClass=OLAPJoinRef.class,
    		attrs={
    			@AttrMap(
    				mirName="position",
    				toolName="sequence"
    			),
    			@AttrMap(
    				mirName="mutiplicity",
    				toolName="cardinality"
    			)
    		},
    		calls="MITI.bridges.ibm.wiscm.Export.ExportUtil.processNewObject"
    	)
    )
    public void postProcessLinks(MIRJoin aMirJoin) {
    	OLAPJoin wiscmJoin = (OLAPJoin) util.getMdsObject(aMirJoin);
		Iterator collsIter = aMirJoin.getDimensionIterator();
		while (collsIter.hasNext()) {
			MIRDimension dimension = (MIRDimension) collsIter.next();
			OLAPCollection wiscmColl = (OLAPCollection) util.getMdsObject(dimension);
			wiscmColl.getUses_OLAPJoin().add(wiscmJoin);
		}
		
		Iterator rolesIter = aMirJoin.getJoinRoleIterator();
		while (rolesIter.hasNext()) {
			MIRJoinRole role = (MIRJoinRole) rolesIter.next();
			OLAPJoinRef joinRef = util.getBiFactory().createOLAPJoinRef();
			util.processNewObject(role, joinRef, util.getDisplayName(role));
			
			joinRef.setOf_OLAPJoin(wiscmJoin);
			joinRef.setSequence(role.getLeft() ? 1 : 2);
			// Multiplicities n, n..m and 0 map to many-to-many, 1 and 0..1 to one-to-one, and 1..*
			// and 0..* to one-to-many. Any other text, including null, leaves the cardinality
			// unset.
			String mlt = role.getMultiplicity();
			if ("n".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.MANY_TO_MANY_LITERAL);
			} else if ("n..m".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.MANY_TO_MANY_LITERAL);
			} else if ("1".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.ONE_TO_ONE_LITERAL);
			} else if ("1..*".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.ONE_TO_MANY_LITERAL);
			} else if ("0".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.MANY_TO_MANY_LITERAL);
			} else if ("0..*".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.ONE_TO_MANY_LITERAL);
			} else if ("0..1".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.ONE_TO_ONE_LITERAL);
			} else if ("0".equals(mlt)) {
				joinRef.setCardinality(JoinCardinalityEnum.MANY_TO_MANY_LITERAL);
			}
			
			MIRClassifier classifier = role.getClassifier();
			MainObject cls = util.getMdsObject(classifier);
			if (cls == null) {
				MIRClassifier mirSupplierClassifier = findSupplierClassifier(classifier);
				if (mirSupplierClassifier != null) {
					cls = util.getMdsObject(mirSupplierClassifier);
				}
			}
			// Only the first matching type is linked, tested in the order join, data collection,
			// OLAP collection, alias. An object of none of these types still supplies its name
			// below.
			if (cls != null) {
				if (cls instanceof OLAPJoin) {
					joinRef.setJoins_OLAPJoin((OLAPJoin)cls);
				} else if (cls instanceof DataCollection) {
					joinRef.setJoins_DataCollection((DataCollection)cls);
				} else if (cls instanceof OLAPCollection) {
					joinRef.setJoins_OLAPCollection((OLAPCollection)cls);
				} else if (cls instanceof Alias) {
					joinRef.setJoins_Alias((Alias)cls);
				}
				// A name given by processNewObject is kept; a null or empty one is replaced by the
				// joined object's name.
				if (joinRef.getName() == null || joinRef.getName().length() == 0) {
					joinRef.setName(cls.getName());
				}
			}
		}
	}
    
	/**
	 * Returns the first element of ExportUtil's same-as set for the classifier when it is a
	 * classifier. Otherwise, and also for a null or empty set, it returns null.
	 */
	private MIRClassifier findSupplierClassifier(MIRClassifier aMirClasifier) {
		Set sameAsObjects = util.findSameObjects(aMirClasifier);
		if (sameAsObjects != null && sameAsObjects.size() > 0) {
			MIRObject object = (MIRObject) sameAsObjects.iterator().next();
			if (object instanceof MIRClassifier) {
				return (MIRClassifier) object;
			}
		}
		return null;
	}	
    
}
