package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Defines the base class for SAP queries and workbooks. 
 */
public abstract class BWReport extends BWObject
{
    /**
     * Associates DataProviders to an objectId
     */
    private final Map<BWObjectId, Collection<DataProvider>> _dataProviders =
        new HashMap<BWObjectId, Collection<DataProvider>>();

    /**
     * Defines the SAP dataprovider class.
     */
    public static class DataProvider
    {
        /**
         * The infocube id.
         */
        private final String _id;

        /**
         * The infocube name.
         */
        private final String _name;

        /**
         * Public constructor.
         * @param id The id.
         * @param name The name.
         */
        public DataProvider(String id, String name)
        {
            _id = id;
            _name = name;
        }
        
        /**
         * Gets the data provider id.
         * @return The id.
         */
        public String getId()
        {
            return _id;
        }

        /**
         * Gets the data provider name.
         * @return The name.
         */
        public String getName()
        {
            return _name;
        }
        
        /**
         * Overrides equals.
         * @param obj The object to compare to.
         * @return true if equal.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof DataProvider)
            {
                // Equality needs both name and id to match, and a null name or id throws
                // NullPointerException here.
                return _name.equals(((DataProvider) obj).getName()) &&
                       _id.equals(((DataProvider) obj).getId());
            }
            else
            {
                return false;
            }
        }
        
        /**
         * Overrides hashcode.
         * @return the hashcode.
         */
        @Override
        public int hashCode()
        {
            // The hash is taken over name followed by id, which keeps it consistent with equals;
            // null fields become the text "null" in this concatenation.
            return new String(_name + _id).hashCode();
        }
    }

    /**
     * Constructor.
     * @param id The part id.
     * @param objectType The SAP object type.
     */
    public BWReport(String id, BWObjectType2 objectType)
    {
        super(id, objectType);
    }
    
    /**
     * Gets the data provider associated with an object.
     * @param objectId The object id to use.
     * @return The data provider or null if not found.
     */
    public Collection<DataProvider> getDataProvider(BWObjectId objectId)
    {
        // Returns null, not an empty collection, for an object that has no providers.
        return _dataProviders.get(objectId);
    }

    public void putDataProvider(BWObjectId objectId, DataProvider dp)
    {
        // Each object id gets a set that is created the first time a provider is added for it, so
        // adding an equal provider again has no effect.
        Collection<DataProvider> dpSet = _dataProviders.get(objectId);
        if (dpSet == null)
        {
            dpSet = new HashSet<DataProvider>();
            _dataProviders.put(objectId, dpSet);
        }

        dpSet.add(dp);
    }
    
}
