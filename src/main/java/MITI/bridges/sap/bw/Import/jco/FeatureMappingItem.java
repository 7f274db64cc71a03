/*
 * Records one mapping inside a BW entity: a destination Feature, a set of source Features and an
 * operation string, with the entity identified by a BWObjectId built from its type and name.
 * Feature parses a full name of the form prefix-name, keeps the prefix before the first hyphen as
 * its entity data element, and derives its FeatureType from that prefix. The five-argument
 * constructor chains to the two-argument one, so the source set exists before the first source is
 * added.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class FeatureMappingItem
{
    private final BWObjectId entityId;
    private Feature _dstFeatureName;
    /**
     * Feature does not override equals or hashCode, so this set spots duplicates by identity, and
     * two Features built from the same name are both kept.
     */
    private Collection<Feature> _srcFeatures;
    private String _operation;

    public enum FeatureType
    {
        Undefined,
        FunctionNode,
        ExternalObject
    }

    public FeatureMappingItem(String entityType, String entityName)
    {
        this.entityId =  new BWObjectId(entityType, entityName);
        this._srcFeatures = new HashSet<Feature>();
    }

    public FeatureMappingItem(String entityType, String entityName, Feature srcFeature, Feature dstFeature, String operation)
    {
        this(entityType, entityName);
        this.setDstFeatureName(dstFeature);
        this.addSrcFeatureName(srcFeature);
        this.setOperation(operation);
    }

    public BWObjectId getEntityId()
    {
        return entityId;
    }

    public Feature getDstFeatureName()
    {
        return this._dstFeatureName;
    }

    public void setDstFeatureName(Feature featureName)
    {
        this._dstFeatureName = featureName;
    }

    /**
     * Returns the set's own iterator, so calling its remove deletes from this mapping; the order
     * is unspecified.
     */
    public Iterator<Feature> getSrcFeatureNames()
    {
        return this._srcFeatures.iterator();
    }

    public void addSrcFeatureName(Feature featureName)
    {
        this._srcFeatures.add(featureName);
    }

    public String getOperation()
    {
        return this._operation;
    }

    public void setOperation(String Operation)
    {
        this._operation = Operation;
    }

    public static class Feature
    {
        private final String SOURCE_FIELDS = "SOURCE_FIELDS";
        private final String RESULT_FIELDS = "RESULT_FIELDS";

        private final String _name;
        private final String _entityDataElement;
        private final FeatureType _type;

        //identifier of the entity the feature belongs to
        private BWObjectId _entityId;

        /**
         * fullName must be non-null. "SOURCE_FIELDS-AMOUNT" gives element "SOURCE_FIELDS" and
         * FunctionNode, "TAB-COL" gives ExternalObject, and both "COL" and "-COL" (hyphen at index
         * 0) give an empty element and Undefined.
         */
        public Feature(String fullName)
        {
            this._name = fullName;

            int idx = fullName.indexOf("-");
            if(idx > 0) this._entityDataElement = fullName.substring(0, idx);
            else this._entityDataElement = "";

            if(getEntityDataElement() == null || getEntityDataElement().length() == 0) _type = FeatureType.Undefined;
            else if (getEntityDataElement().equals(SOURCE_FIELDS) || getEntityDataElement().equals(RESULT_FIELDS)) _type = FeatureType.FunctionNode;
            else _type = FeatureType.ExternalObject;
        }

        public FeatureType getFeatureType()
        {
            return _type;
        }

        public String getName()
        {
            return _name;
        }

        /**
         * Drops the element and its hyphen, so "TAB-COL" yields "COL"; with an empty element the
         * full name, such as "-COL", comes back unchanged.
         */
        public String getFeatureName()
        {
            if(_entityDataElement.length() > 0) return this._name.substring(_entityDataElement.length()+1);
            else return this._name;
        }

        public String getEntityDataElement()
        {
            return _entityDataElement;
        }

        public void setEntityName(BWObjectId entityName)
        {
            _entityId = entityName;
        }

        public BWObjectId getEntityName()
        {
            return _entityId;
        }
    }
}
